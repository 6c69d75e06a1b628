/*
 * User's answer for a graded question, as userChoose and userContent Strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TestOnlineResultUserAnswer implements Serializable {
    @Expose
    public String userChoose;
    @Expose
    public String userContent;
}
