/*
 * Extends MyTaskEntity with two String fields, userIds and status, both included in Gson output.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MyTaskDetailEntity  extends MyTaskEntity implements Serializable {
    /**
     * 人员管理
     */
    @Expose
    public String userIds;

    /**
     * 状态管理
     */
    @Expose
    public String status;
}
