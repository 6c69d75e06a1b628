/*
 * One course category, made of a course id and a display name.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TestCatItem implements Serializable {

    /**
     * 课程ID
     */
    @Expose
    public String courseIds;
    /**
     * 名称
     */
    @Expose
    public String name;

}
