package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * 讨论信息及投票
 */

public class MeetingVote {
    /**
     * 讨论标题
     */
    @Expose
    public String title;
    /**
     * 投票数字
     */
    @Expose
    public String vote;
    /**
     * 结果
     */
    @Expose
    public String result;
}
