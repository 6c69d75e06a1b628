package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TestCatItemData {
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
    public TestCatItemDataList data;

    /**
     * Non-static inner class, so each list holder keeps a hidden reference to its TestCatItemData.
     */
    public class TestCatItemDataList{
        /**
         * List  列表
         */
        @Expose
        public List<TestCatItem> list;
    }
}
