/*
 * Correct answer for a graded question, as rightChoose and answer Strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TestOnlineResultRightAnswer implements Serializable {
    @Expose
    public String rightChoose;
    @Expose
    public String answer;
}
