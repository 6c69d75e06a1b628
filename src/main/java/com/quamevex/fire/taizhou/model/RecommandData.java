/*
 * Recommendation reply with two ContentItem lists, news and book, read from JSON keys of the same
 * names.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RecommandData {
    @Expose
    public List<ContentItem> news;
    @Expose
    public List<ContentItem> book;
}
