/*
 * Holds one page of reading posts: total pages, total records, page size and current page, with
 * the LikeReadingitemData list.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LikeReadingData {

    @Expose
    public int totalPage;
    @Expose
    public int totalRecord;
    @Expose
    public int pageSize;
    @Expose
    public int currentPage;
    @Expose
    public List<LikeReadingitemData> list;
}
