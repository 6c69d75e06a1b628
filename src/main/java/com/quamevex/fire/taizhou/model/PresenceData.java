/*
 * Paged reply that adds a PresenceList of PresenceItem entries to the status fields from
 * ResultData.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PresenceData extends ResultData {

    /**
     * 列表
     */
    @Expose
    public PresenceList data;


    /**
     * This is a non-static inner class, so each instance belongs to an enclosing PresenceData.
     */
    public class PresenceList {
        /**
         * 列表内容
         */
        @Expose
        public List<PresenceItem> list;
        /**
         * 页数
         */
        @Expose
        public int page;
    }
}
