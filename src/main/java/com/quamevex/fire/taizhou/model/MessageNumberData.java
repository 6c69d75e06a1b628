/*
 * Response wrapper for the unread count: a result flag and a message surround a MessageNumber in
 * data.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * Read count values through data, which is null when the key is absent.
 */
public class MessageNumberData {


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
     * 未读数量
     */
    @Expose
    public MessageNumber data;

}
