/*
 * Task detail reply that adds a list of MyTaskDetailEntity to the status fields from ResultData.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MyTaskDetailData extends ResultData {
    @Expose
    public List<MyTaskDetailEntity> data;
}
