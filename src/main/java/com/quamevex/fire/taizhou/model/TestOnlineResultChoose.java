/*
 * One option in a graded question, where order is an int and the other fields are Strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TestOnlineResultChoose implements Serializable {
    @Expose
    public String chooseCode;
    @Expose
    public String choose;
    @Expose
    public int order;
}
