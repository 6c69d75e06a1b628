/*
 * Task list reply that adds a list of MyTaskEntity to the status fields from ResultData.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MyTaskData extends ResultData {
    @Expose
    public List<MyTaskEntity> data;
}
