package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 文章内容
 */
public class PresenceItem implements Serializable {

    /**
     * ids
     */
    @Expose
    public String id;
    /**
     * 发送时间
     */
    @Expose
    public String createDate;

    /**
     * 用户名
     */
    @Expose
    public String name;

    /**
     * 用户头像
     */
    @Expose
    public String imgHead;

    /**
     * 内容
     */
    @Expose
    public String content;

    /**
     * 图片地址
     */
    @Expose
    public String imgContent;

    /**
     * 昵称
     */
    @Expose
    public String nickNames;

    /**
     * 评论数
     */
    @Expose
    public int commentCount;

    /**
     * 点赞数量
     */
    @Expose
    public int favorCount;

    /**
     * 是否点赞
     */
    @Expose
    public int bFavored;

    /**
     * 判断是哪种业务
     */
    @Expose
    public String entityType;


}
