/*
 * Pairs one book's metadata with its chapter list and finds a chapter by id through a linear scan
 * of that list.
 */
package com.quamevex.fire.taizhou.model;

import java.util.Iterator;
import java.util.List;

public class AppBook {

    private AppBookInfo bookinfo;

    private List<AppChapter> chapterinfo;

    public AppBookInfo getBookinfo() {
        return bookinfo;
    }

    public void setBookinfo(AppBookInfo bookinfo) {
        this.bookinfo = bookinfo;
    }

    public List<AppChapter> getChapterinfo() {
        return chapterinfo;
    }

    public void setChapterinfo(List<AppChapter> chapterinfo) {
        this.chapterinfo = chapterinfo;
    }

    /**
     * Walks chapterinfo in list order and returns the first chapter whose getId() equals
     * chapterId, or null if none matches; with duplicate ids the earliest wins. setChapterinfo
     * must have been given a non-null list first, because iterator() is called on the field
     * directly.
     */
    public AppChapter getByChapterId(int chapterId){
        Iterator<AppChapter> iterator = chapterinfo.iterator();
        while (iterator.hasNext()) {
            AppChapter chapter = iterator.next();
            if(chapter.getId() == chapterId){
                return chapter;
            }
        }
        return null;
    }


}
