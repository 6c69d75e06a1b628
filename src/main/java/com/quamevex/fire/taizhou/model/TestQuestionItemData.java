/*
 * Test paper reply. data holds a TestQuestionData with the question list, the question count, the
 * paper time, the paper type and the start time.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * The wrapper and its inner data class are Serializable, so a loaded paper can be passed as a
 * whole.
 */
public class TestQuestionItemData implements Serializable {

    /**
     * result  结果   true表示成功    false表示失败
     */
    @Expose
    public String result;
    /**
     * msg  消息
     */
    @Expose
    public String message;


    /**
     * 试卷数据
     */
    @Expose
    public TestQuestionData data;

    /**
     * A non-static inner class, so each instance belongs to an enclosing TestQuestionItemData.
     */
    public class TestQuestionData implements Serializable {

        @Expose
        public List<TestQuestionItem> list;
        /**
         * questionCount and paperTime are ints and default to 0, while paperType and startTime are
         * Strings.
         */
        @Expose
        public int questionCount;
        @Expose
        public int paperTime;
        @Expose
        public String paperType;
        @Expose
        public String startTime;

    }
}
