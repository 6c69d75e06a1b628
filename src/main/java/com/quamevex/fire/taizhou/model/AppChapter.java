/*
 * Holds one chapter's id, src, title and url. Only id has a getter; the other three are only
 * stored.
 */
package com.quamevex.fire.taizhou.model;

/**
 * One entry of "chapterinfo" in an e-book's chapterInfo.json (see BookProtocolUtil).
 */
public class AppChapter {

    private int id;
    private String src;
    private String title;
    private String url;

    /**
     * The id is the only value this class lets callers read.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
