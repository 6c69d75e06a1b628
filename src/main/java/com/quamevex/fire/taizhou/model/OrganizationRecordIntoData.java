/*
 * Reply wrapper for an organization record; success and msg surround the record in data.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * Its keys are success and msg, not result and message, so JSON using those other keys leaves them
 * null.
 */
public class OrganizationRecordIntoData {

    /**
     * result  成功    false表示失败
     */
    @Expose
    public String success;
    /**
     * msg  消息
     */
    @Expose
    public String msg;


    /**
     * 录入信息
     */
    @Expose
    public OrganizationRecordInto data;
}
