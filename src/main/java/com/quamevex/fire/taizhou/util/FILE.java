package com.quamevex.fire.taizhou.util;

import java.io.File;

/**
 * File system checks on path strings.
 */
public class FILE {

    /**
     * Creates the folder at path and any missing parents.
     */
    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Whether a file or folder exists at path.
     */
    public static boolean isExist(String path) {
        return new File(path).exists();
    }
}
