/*
 * Holds one reading post: numeric id, title, content, commentNum and goodNum counts, the author's
 * User record and userids, creation time, record, bgm, memo, image and delete flag.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class LikeReadingitemData {

    @Expose
    public int ids;
    @Expose
    public String content;
    @Expose
    public String title;
    @Expose
    public String isDel;
    @Expose
    public int commentNum;
    @Expose
    public String record;
    @Expose
    public int goodNum;
    @Expose
    public User userinfo;
    @Expose
    public String creTime;
    @Expose
    public String bgm;
    @Expose
    public String userids;
    @Expose
    public String memo;
    @Expose
    public String img;
}
