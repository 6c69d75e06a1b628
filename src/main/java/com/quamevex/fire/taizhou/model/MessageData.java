package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * result is text, not a boolean; the list is nested inside MessageRoot.
 */
public class MessageData {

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
     * List  列表
     */
    @Expose
    public MessageRoot data;

}
