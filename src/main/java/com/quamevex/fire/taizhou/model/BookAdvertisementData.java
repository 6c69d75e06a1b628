/*
 * Holds a book advert response: an untyped data payload, err and msg strings, and a typed ItemData
 * with ids, rule text and title.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class BookAdvertisementData {

    @Expose
    public Object data;
    @Expose
    public String err;
    @Expose
    public String msg;
    public ItemData itemData;

    public static class ItemData{
        @Expose
        public String bid;
        @Expose
        public String gid;
        @Expose
        public String rule_desc;
        @Expose
        public String other_desc;
        @Expose
        public String title;
    }

}
