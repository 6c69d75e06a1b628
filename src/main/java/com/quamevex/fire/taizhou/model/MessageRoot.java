/*
 * One page of notices, a Message list plus its page number, which MessageData carries as data.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * page defaults to 0 if the JSON does not supply it.
 */
public class MessageRoot implements Serializable {


    /**
     * List  列表
     */
    @Expose
    public List<Message> data;

    /**
     * 页码      list
     */
    @Expose
    public int page;

}
