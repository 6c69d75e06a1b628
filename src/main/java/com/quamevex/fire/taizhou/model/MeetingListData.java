package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 三会一课数据
 */

public class MeetingListData {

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
     * 会议列表
     */
    @Expose
    public List<MeetingItem> data;
}
