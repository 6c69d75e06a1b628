package com.quamevex.fire.taizhou.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Screen helpers for the reader.
 */
public class PhoneUtils {

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenPix(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * A width x height bitmap tiled with the drawable resource resId.
     */
    public static Bitmap createTiledBitmap(Activity activity, int resId, int width, int height) {
        return ReadUtil.createTiledBitmap(activity, resId, width, height);
    }
}
