/*
 * Wraps a points response: success and msg strings plus a single GetMyPoints record.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetmyPointsData implements Serializable {

    @Expose
    public String success;
    @Expose
    public String msg;
    @Expose
    public GetMyPoints data;

}
