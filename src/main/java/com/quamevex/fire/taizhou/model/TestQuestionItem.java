/*
 * One test question with its text, type, id, option count, answer and options.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TestQuestionItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps older serialized forms readable.
     */
    private static final long serialVersionUID = -1008067941009081235L;
    @Expose
    public String question;
    @Expose
    public String questionType;
    @Expose
    public String questionIds;
    @Expose
    public int chooseCount;
    public String chooseId;
    @Expose
    public String answerChoose;
    @Expose
    public String questionTypeValue;
    @Expose
     public List<TestAnswerItem> choose;
    /**
     * A boolean that defaults to false when the JSON lacks it.
     */
    @Expose
    public boolean isAnswer;

    /**
     * The getter and setter here are the only accessors in the class.
     */
    public String getChooseId() {
        return chooseId;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }


}
