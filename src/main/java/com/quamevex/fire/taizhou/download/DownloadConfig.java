package com.quamevex.fire.taizhou.download;

import com.quamevex.fire.taizhou.util.PATH;

public class DownloadConfig {
    /**
     * Folder that DownloadManager.add saves into, read when an entry is added; callers set it
     * before each add. The file takes the last segment of the URL as its name.
     */
    public static String DOWNLOAD_PATH = PATH.getWorkDir();
}
