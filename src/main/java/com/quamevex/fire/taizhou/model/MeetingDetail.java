package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 三会一课内容
 */

public class MeetingDetail implements Serializable {
    /**
     * 会议标题
     */
    @Expose
    public String title;
    /**
     * 会议时间
     */
    @Expose
    public String meetingTime;
    /**
     * 创建时间
     */
    @Expose
    public String createTime;
    /**
     * 会议地点
     */
    @Expose
    public String address;
    /**
     * 出席人员
     */
    @Expose
    public String attendanceOfficer;
    /**
     * 主持人
     */
    @Expose
    public String moderator;
    /**
     * 记录人
     */
    @Expose
    public String meetingRecorder;
    /**
     * 正文
     */
    @Expose
    public String content;

    /**
     * 会议id
     */
    @Expose
    public String ids;

    /**
     * 附件信息
     */
    @Expose
    public List<Subsidiary> subsidiaryList;

    /**
     * 讨论信息
     */
    @Expose
    public List<Subject> subjectList;

    /**
     * 附件信息
     */
    public class Subsidiary implements Serializable{
        /**
         * 附件标题
         */
        @Expose
        public String title;
        /**
         * 附件网址
         */
        @Expose
        public String url;
        /**
         * 视频名称
         */
        @Expose
        public String video;
        /**
         * 表格名称
         */
        @Expose
        public String pic;
        /**
         * 附件id
         */
        @Expose
        public String ids;
    }

    /**
     * 讨论信息
     */
    public class Subject implements Serializable{
        /**
         * 讨论信息
         */
        @Expose
        public String subject;
        /**
         * 赞同数量
         */
        @Expose
        public String tyCount;
        /**
         * 不赞同数量
         */
        @Expose
        public String btyCount;
        /**
         * 弃权数量
         */
        @Expose
        public String qqCount;
        /**
         * 讨论事项id
         */
        @Expose
        public String subjectIds;
    }

}
