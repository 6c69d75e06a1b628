/*
 * Describes one forum group by id and name; the nested Data holds a list of groups, and
 * ChatGroupData adds that Data to the shared ResultData fields.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 功能：定义Gson 用于反序列化使用
 */

public class ChatGroup {
    @Expose
    public String forumId;
    @Expose
    public String forumName;


    public class Data {
        @Expose
        public List<ChatGroup> group;
    }

    public class ChatGroupData extends ResultData {
        @Expose
        public Data data;
    }

}
