/*
 * One test paper, made of its name and its id, both Strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TestItem implements Serializable {
    @Expose
    public String paperName;
    @Expose
    public String paperIds;
}
