package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TestItemData {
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
    public TestItemDataList data;

    /**
     * Non-static inner class; each instance keeps a hidden reference to its TestItemData.
     */
    public class TestItemDataList{
        /**
         * List  列表
         */
        @Expose
        public List<TestItem> list;
    }
}
