/*
 * Submission reply in which success, msg and data are all plain Strings; data is not a nested
 * object.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * It is Serializable, so the reply can be stored or passed as a whole.
 */
public class RecordInput implements Serializable {
    /**
     * success  成功    false表示失败
     */
    @Expose
    public String success;
    /**
     * msg  消息
     */
    @Expose
    public String msg;


    /**
     * 返回数据
     */
    @Expose
    public String data;
}
