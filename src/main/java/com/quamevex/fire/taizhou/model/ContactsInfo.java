/*
 * Holds one contact's name and number; the nested ContactsInfoData wraps a response whose list
 * field holds many of them.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 功能：定义Gson 用于反序列化使用
 */

public class ContactsInfo {
    @Expose
    public String name;
    @Expose
    public String number;

    public class ContactsInfoData {
        @Expose
        public List<ContactsInfo> list;
    }
}
