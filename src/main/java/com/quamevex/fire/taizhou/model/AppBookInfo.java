/*
 * Holds a book's author, id, name and description. The setters only store the values, and no
 * getter reads them back.
 */
package com.quamevex.fire.taizhou.model;

/**
 * "bookinfo" of an e-book's chapterInfo.json (see BookProtocolUtil).
 */
public class AppBookInfo {

    private String author;
    /**
     * An int, so only ids that fit in 32 bits can be held.
     */
    private int book_id;
    private String book_name;
    private String desciption;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }
}
