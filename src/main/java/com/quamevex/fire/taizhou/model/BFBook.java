/*
 * Holds one bookshelf entry in memory: ids, file and cover locations, author, word counts, open
 * and update times, update and type flags, and a loaded cover Drawable. The type constants give
 * the values for mFileType and mBookType.
 */
package com.quamevex.fire.taizhou.model;

import android.graphics.drawable.Drawable;

public class BFBook {
    // "txt"文件类型
    public static final int FILE_TYPE_TXT = 0;
    // 连载
    public static final int BOOK_TYPE_LIANZAI = 0;
    // 全本
    public static final int BOOK_TYPE_QUANBEN = 1;

    public long mId = -1; // 记录图书的对应序列， "long"型。如果没有被赋值的话，默认为"-1"。
    public int mBookId; // 书的id
    public String mBookName; // 书名
    public String mBookPath; // 书的存储路径
    public String mBookPublish; // 出版社
    public String mCoverURL; // 封面图片的网络地址
    public String mCoverPath; // 封面的存储路径
    public String mBookAuthor; // 作者
    public int mWords; // 字数
    public long mWordtotal;
    public int mFinishFlag; // 完结标识
    public long mLastOpenTime; // 最近打开时间
    public long mLastUpTime; // 最近更新时间
    public int mHasUpdate; // 是否有更新
    public String mBookURL;
    public int mFileType; // 图书类型，标记txt，epub等
    public int mBookType; // 图书类型，是自带内容还是网络连载内容
    public long mAddTime;
    public Drawable mBookDrawable;


    /**
     * Both private flags start at 8, not at the int default of 0, and are reached only through the
     * getters and setters below.
     */
    private int isdelete = 8;   // 是否删除
    private int isonDown=8;


    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public int getIsonDown() {
        return isonDown;
    }

    public void setIsonDown(int isonDown) {
        this.isonDown = isonDown;
    }
}
