/*
 * Gson model for one notice, with title, summary, id, body, creator, status and creation date all
 * held as Strings. Each field is marked @Expose, so it stays in the JSON when Gson skips
 * unannotated fields.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * It is Serializable, so a whole notice can be stored or passed as one object.
 */
public class Message implements Serializable{

    /**
     * 标题
     */
    @Expose
    public String title;

    /**
     * 简介
     */
    @Expose
    public String description;

    /**
     * ID
     */
    @Expose
    public String ids;

    /**
     * 内容
     */
    @Expose
    public String content;

    /**
     * 创建人
     */
    @Expose
    public String createName;


    /**
     * 状态
     */
    @Expose
    public String noticeStatus;

    /**
     * 创建时间
     */
    @Expose
    public String createDate;
}
