/*
 * Holds a status code and nested data giving a book id, new chapter count, download URL and file
 * name.
 */
package com.quamevex.fire.taizhou.model;

public class BookDownDirectoryBean {
    public int code;
    public BookDownDirectoryData data;

    public static final class BookDownDirectoryData{
        public String bookId;
        public int newChapNum;
        public String downloadURL;
        public String fileName;
    }
}
