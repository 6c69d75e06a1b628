/*
 * Token refresh reply. err and msg report the outcome, token and orgid carry the new values, and
 * three nested objects each expose one user field.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class RefreshTokenData {
    /**
     * 结果   true表示成功    false表示失败
     */
    @Expose
    public String err;
    /**
     * 结果描述
     */
    @Expose
    public String msg;
    @Expose
    public String token;
    @Expose
    public String orgid;

    /**
     * Each nested object is null when its JSON key is missing, so check it before reading its
     * field.
     */
    @Expose
    public Current_user current_user;

    @Expose
    public Des_user des_user;
    @Expose
    public Des_userinfo des_userinfo;

    /**
     * The nested classes are static, so each can be created without a RefreshTokenData instance.
     */
    public static class Des_userinfo {
        @Expose
        public String img;
    }

    public static class Current_user {
        @Expose
        public String ids;
    }

    public static class Des_user {
        @Expose
        public String username;
    }
}
