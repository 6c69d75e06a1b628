package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * data is a list directly, not wrapped in a holder with a list field.
 */
public class TestOnlineResultData {

    /**
     * result  结果   true表示成功    false表示失败
     */
    @Expose
    public String result;
    /**
     * msg  消息
     */
    @Expose
    public String message;


    /**
     * List  列表
     */
    @Expose
    public List<TestOnlineResult> data;
}
