/*
 * One graded question in an online test result.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * It links the right answer, the user's answer and the option list to the question text and its
 * type.
 */
public class TestOnlineResult implements Serializable {
    @Expose
    public TestOnlineResultRightAnswer rightAnswer;
    @Expose
    public TestOnlineResultUserAnswer userAnswer;
    @Expose
    public List<TestOnlineResultChoose> chooseCodes;
    @Expose
    public String question;
    @Expose
    public String questionType;
    @Expose
    public String questionTypeValue;
}
