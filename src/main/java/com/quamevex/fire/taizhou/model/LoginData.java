/*
 * Holds a login response: a result code string, a message and the UserInfo. The static strings
 * LOGIN_SUCCESS and LOGIN_Failed give the result values for success and failure.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * 功能：定义Gson 用于反序列化使用
 */

public class LoginData {
    public static String LOGIN_SUCCESS = "0";
    public static String LOGIN_Failed = "1";

    @Expose
    public UserInfo userInfo;
    @Expose
    public String  result;
    @Expose
    public String  message;



}
