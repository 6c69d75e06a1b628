package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * 三会一课详情数据
 */

public class MeetingDetailData {
    /**
     * 返回信息
     */
    @Expose
    public String message;
    /**
     * 返回状态标识
     */
    @Expose
    public String state;
    /**
     * 会议内容
     */
    @Expose
    public MeetingDetail data;
}
