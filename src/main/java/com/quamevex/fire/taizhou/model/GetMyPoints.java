/*
 * Holds one user's points record as strings: record id, user id, score, creation time and current
 * page. The class is Serializable.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 我的积分
 * ClassName:GetMyPoints.java
 */

public class GetMyPoints  implements Serializable {


    @Expose
    public String id;
    @Expose
    public String userId;
    @Expose
    public String userScore;
    @Expose
    public String createTime;
    @Expose
    public String currentPage;


}
