/*
 * Full content of one talk. It holds the text, the creator, images, attachments, the record and
 * server address, the subject and its id, the place, and two participants with their posts.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Every field is a String except fileTime, which is an int.
 */
public class TalkHistoryContent implements Serializable {

    /**
     * 内容
     */
    @Expose
    public String contents;
    /**
     * 创建日期
     */
    @Expose
    public String createDate;
    /**
     * 谈话人
     */
    @Expose
    public String creator;
    /**
     * id
     */
    @Expose
    public String ids;
    /**
     * 图片地址
     */
    @Expose
    public String image;
    /**
     * 评论
     */
    @Expose
    public String message;
    /**
     * 上传附件
     */
    @Expose
    public String names;

    /**
     * 记录
     */
    @Expose
    public String record;
    /**
     * 服务器地址
     */
    @Expose
    public String serverurl;
    /**
     * 标题
     */
    @Expose
    public String subject;
    /**
     * 设置标题ID
     */
    @Expose
    public String subjectId;
    /**
     * 谈话地点
     */
    @Expose
    public String talkAddr;
    /**
     * 谈话干部名称
     */
    @Expose
    public String talkOneName;
    /**
     * 谈话干部职务
     */
    @Expose
    public String talkOnePost;
    /**
     * Second participant's name, paired with talkTwoPost in the same way as talkOneName and
     * talkOnePost.
     */
    @Expose
    public String talkTwoName;
    @Expose
    public String talkTwoPost;
    /**
     * A single String, not a list.
     */
    @Expose
    public String userids;
    /**
     * An int that defaults to 0 when the JSON has no fileTime.
     */
    @Expose
    public int fileTime;

}
