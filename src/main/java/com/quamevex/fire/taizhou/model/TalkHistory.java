/*
 * One talk record in a history list, with avatar, id, name, subject text, title, place and time,
 * all as Strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * It is Serializable, so a record can be stored or passed whole.
 */
public class TalkHistory implements Serializable {
    /**
     * 头像地址
     */
    @Expose
    public String headpic;
    /**
     * id
     */
    @Expose
    public String ids;

    /**
     * 用户昵称
     */
    @Expose
    public String name;

    /**
     * 内容
     */
    @Expose
    public String subject;

    /**
     *  标题
     */
    @Expose
    public String subjectname;

    /**
     *  谈话地址
     */
    @Expose
    public String talkAddr;
    /**
     *  创建时间
     */
    @Expose
    public String time;
}
