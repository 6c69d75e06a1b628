/*
 * Response wrapper for one notice: a result flag and a message surround a single Message in data.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * Gson leaves data null when the JSON has no data key.
 */
public class MessageDetailData {

    /**
     * success  成功    false表示失败
     */
    @Expose
    public String result;
    /**
     * msg  消息
     */
    @Expose
    public String message;


    /**
     * 消息详情
     */
    @Expose
    public Message data;

}
