package com.quamevex.fire.taizhou.model;

import java.util.ArrayList;

/**
 * Result of the e-book update check: code and one entry per book with new chapters (see
 * BookProtocolUtil.parserJson2BookCheckUp).
 */
public class BookCheckUpBean {
    public int code;
    /** null when no book has an update. */
    public ArrayList<BooksUpdateInfo> BooksUpdateInfos;

    public static class BooksUpdateInfo {
        public String bookId;
        public String fileName;
        public String directoryPath;
        public int newChapterCount;
    }
}
