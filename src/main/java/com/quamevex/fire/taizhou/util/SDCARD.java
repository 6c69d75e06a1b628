/*
 * Reports whether external storage is mounted and how many whole megabytes are free there, using
 * StatFs on the storage root. The root path ends in a slash, or is "/" alone when nothing is
 * mounted. hasFreeSpace compares the free megabytes against the 10 MB threshold.
 */
package com.quamevex.fire.taizhou.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCARD {


    /**
     * Measured in megabytes. hasFreeSpace needs strictly more than this.
     */
    public static final int MIN_SDCARD_AVIABLE_MIN_FREESPACE = 10;


    /**
     * @return 是否存在SD卡。
     */
    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasFreeSpace() {
        if (getStorageFreeSpace() > MIN_SDCARD_AVIABLE_MIN_FREESPACE) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * SD卡根目录，无SD卡时为"/"
     */
    private static String getSDCardDir() {
        String mSDCardDir = "";
        if (hasSdcard()) {
            mSDCardDir = Environment.getExternalStorageDirectory().toString();
        }
        // The slash is always appended, so an unmounted card yields "/".
        mSDCardDir = mSDCardDir + "/";
        return mSDCardDir;
    }

    /**
     * 机器可用空间大小
     */

    public static int getStorageFreeSpace() {
        if (!hasSdcard()) {
            // Returning 0 makes hasFreeSpace report false when nothing is mounted.
            return 0;
        }
        String path = getStorageDir();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The multiply is done in long before the cast. Example: 2,000,000 blocks of 4096 bytes is
        // 8,192,000,000 bytes, which divides to 7812 MB after integer truncation.
        return (int) (availableBlocks * blockSize / 1024 / 1024);
    }


    public static String getStorageDir() {
        return getSDCardDir();
    }
}
