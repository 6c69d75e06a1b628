/*
 * String codes that tell list pages apart. They are compared as text, so "4" and 4 do not match.
 */
package com.quamevex.fire.taizhou.model;

/**
 * 区分加载列表页面信息数据路径  0：新闻   1：书籍  2：期刊   3：视频  4：安全画报 5:谈心谈话 7:三会一课
 */
public class PageType {
    /**
     * Values 0 to 7 are the basic list pages; the later constants use three-digit codes.
     */
    public static final String News = "0";
    public static final String Books = "1";
    public static final String Category = "2";
    public static final String Video = "3";
    public static final String Meeting = "4";
    public static final String Tanxin = "5";
    public static final String TanxinHistory = "6";
    public static final String MeetingHistory = "7";
    /**
     * The 900 series: 901 is NoExecute, 902 is Execute and 903 is Expired.
     */
    public static final String Execute = "902";
    public static final String NoExecute = "901";
    public static final String Expired = "903";
    /**
     * The 700 series covers online tests: 701 for tests and 702 for the user's own.
     */
    public static final String OnlineTest = "701";
    public static final String OnlineTestMy = "702";
    // 题目页
    public static final String Investigation = "801";
    /**
     * The 600 series covers answers: 601 for AnswerType and 602 for MyQuestion.
     */
    public static final String AnswerType = "601";
    //答疑页
    public static final String MyQuestion = "602";
    //赣教云新闻页
    public static final String NEWS2 = "111";

}
