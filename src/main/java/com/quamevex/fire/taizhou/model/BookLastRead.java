package com.quamevex.fire.taizhou.model;

/**
 * All fields are 0 or null until assigned; nothing is checked here.
 */
public class BookLastRead {
    public int mBookId;// 图书id
    public int mChapId;// 最新的章节
    public int mLastOffSet;// 上次阅读的位置
    public long mUpTime;// 上次阅读的时间
    public String mChapName;// 章节名
    public String mChapFileName; // 相应章节的文件名
}
