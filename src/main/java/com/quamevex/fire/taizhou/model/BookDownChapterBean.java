/*
 * Holds the status code, content path and file name for one downloaded chapter.
 */
package com.quamevex.fire.taizhou.model;

public class BookDownChapterBean {
    public int code;
    public String contentPath;
    public String fileName;
}
