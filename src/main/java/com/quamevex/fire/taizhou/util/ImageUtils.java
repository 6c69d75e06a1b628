package com.quamevex.fire.taizhou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for photo uploads: downsize a picked photo, save it as JPEG, clear the folder.
 */
public class ImageUtils {

    /** Longest sides a downsized photo keeps at least. */
    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;

    /**
     * Deletes everything inside dir (sub-folders too); dir itself stays.
     */
    public static void delAllFile(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }

    /**
     * Decodes the file at path at full size; null if it can't be decoded.
     */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Name for the saved copy of the photo at path: its file name with a ".jpg" ending, e.g.
     * "/sdcard/DCIM/a.png" gives "a.jpg".
     */
    public static String getPhotoFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name + ".jpg";
    }

    /**
     * Decodes the photo at path, sampled down by a power of two while both sides stay at least
     * 480x800; null if it can't be decoded.
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= SMALL_WIDTH
                && options.outHeight / (sampleSize * 2) >= SMALL_HEIGHT) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes bitmap as JPEG to dir/picName (creating dir) and returns the file.
     */
    public static File saveMyBitmap(String dir, String picName, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture to save as " + picName);
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, picName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
