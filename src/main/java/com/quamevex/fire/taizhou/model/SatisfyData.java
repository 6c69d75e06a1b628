/*
 * Survey reply. data holds a SatisfyContent, which holds a start time and a list of questions.
 * Each question carries a list of Answers under choose.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SatisfyData extends ResultData {
    @Expose
    public SatisfyContent data;

    /**
     * Its list holds the questions in the order the JSON gives them.
     */
    public class SatisfyContent {
        @Expose
        public String startTime;
        @Expose
        public List<SatisfyQuestion> list;
    }

    /**
     * questionIds links a question to its stored id, and choose holds the options for it.
     */
    public class SatisfyQuestion {
        @Expose
        public String question;
        @Expose
        public String questionType;
        @Expose
        public String questionIds;
        @Expose
        public List<Answers> choose;
    }

    /**
     * A single option: the display text in choose, plus chooseCode and order, both kept as
     * Strings.
     */
    public class Answers {
        @Expose
        public String choose;
        @Expose
        public String chooseCode;
        @Expose
        public String order;
    }
}
