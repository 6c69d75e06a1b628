/*
 * Builds absolute paths for the reader's folders, all under a single working folder inside the
 * storage directory. Each getter recomputes its path from the storage directory on every call.
 * init creates the work, book, cover and cache folders; the voice record and voice download
 * folders are not among them.
 */
package com.quamevex.fire.taizhou.util;

/*
 *  @文件名:   PATH
 *  @描述：    文件路径
 */
public class PATH {

    /**
     * Name of the chapter data file stored inside each book's folder.
     */
    private static final String CHAP_FILE_INFO = "chapterInfo.json";


    /**
     * 初始化所有依赖路径
     */
    public static void init() {
        FILE.createDir(getWorkDir());
        FILE.createDir(getBookDir());
        FILE.createDir(getCoverDir());
        FILE.createDir(getCacheDir());
    }

    /*KingReader工作目录*/
    public static String getWorkDir() {
        return SDCARD.getStorageDir() + "kingreader/";
    }

    /*电子书目录*/
    public static String getBookDir() {
        return SDCARD.getStorageDir() + "kingreader/books/";
    }

    /*录音存放目录*/
    public static String getVoiceDir() {
        return SDCARD.getStorageDir() + "kingreader/voice_record/";
    }

    /*录音下载目录*/
    public static String getVoiceDownloadDir() {
        return SDCARD.getStorageDir() + "kingreader/voice_download/";
    }

    /*封面目录*/
    public static String getCoverDir() {
        return SDCARD.getStorageDir() + "kingreader/cover/";
    }


    /*缓存目录*/
    public static String getCacheDir() {
        return SDCARD.getStorageDir() + "kingreader/tmp/";
    }

    /*电子书章节数据文件*/
    public static String getBookChapInfo(int bookid) {
        // For book id 12 this gives the book directory followed by "12/chapterInfo.json".
        return getBookDir() + bookid + "/" + CHAP_FILE_INFO;
    }

    /*电子书解压完成标志文件*/
    public static String getBookFilePathOk(int bookid) {
        // A file named "ok" in the same per-book folder, used as the unzip-complete marker.
        return getBookDir() + bookid + "/" + "ok";
    }
}
