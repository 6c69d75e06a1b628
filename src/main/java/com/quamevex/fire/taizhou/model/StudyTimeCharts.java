/*
 * Study-time ranking row. It holds a user's totals, averages, daily times, rankings and score, and
 * also carries paging fields currentPage and pageSize.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Most values are Strings, but theDayBeforeYesterday and yesterdayRankings are ints.
 */
public class StudyTimeCharts implements Serializable{
    /**
     * 图片地址
     */
    @Expose
    public String imgUrl;
    /**
     * ID
     */
    @Expose
    public String id;
    /**
     * 用户名
     */
    @Expose
    public String nickName;
    /**
     * 总计时间
     */
    @Expose
    public String totalAccumulationTime;

    /**
     * 平均时间
     */
    @Expose
    public String averageTimeLength;

    /**
     * yesterday is a String, while theDayBeforeYesterday is an int that reads as 0 when absent.
     */
    @Expose
    public String yesterday;
    /**
     * 同一天
     */
    @Expose
    public String sameDay;
    /**
     * 前天
     */
    @Expose
    public int theDayBeforeYesterday;

     /**
     * 今日时间
     */
    @Expose
    public String todayLong;

     /**
     * 昨日排名
     */
    @Expose
    public int yesterdayRankings;

     /**
     * 最长时长
     */
    @Expose
    public String maximumDuration;

     /**
     * 用户分数
     */
    @Expose
    public String userScore;

    /**
     * 排名
     */
    @Expose
    public String todayRanking;

    /**
     * 创建时间
     */
    @Expose
    public String createTime;

     /**
     * useId
     */
    @Expose
    public String userId;

    /**
     * 当前页
     */
    @Expose
    public String currentPage;

    /**
     * 每页显示多少条数否
     */
    @Expose
    public String pageSize;


}
