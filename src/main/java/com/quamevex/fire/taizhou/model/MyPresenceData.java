/*
 * Paged list reply that adds a PresenceList to the status fields inherited from ResultData.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MyPresenceData extends ResultData {

    /**
     * 列表
     */
    @Expose
    public PresenceList data;


    /**
     * This is a non-static inner class, so each instance is tied to an enclosing MyPresenceData.
     */
    public class PresenceList {
        /**
         * 列表内容
         */
        @Expose
        public List<MyPresenceItem> list;
        /**
         * 页数
         */
        @Expose
        public int page;
    }
}
