/*
 * Supplies the colours and bitmaps the reading screen draws pages and backgrounds with. The
 * current-page and next-page bitmaps live in BitmapLoadManager under fixed keys. They are created
 * only when missing or recycled. Background bitmaps are cached per background index taken from
 * ReadStylePf.getReadBg. That index picks a colour from a string-array resource, or a drawable
 * from ReadbgList that is tiled to screen size.
 */
package com.quamevex.fire.taizhou.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.Toast;

import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.cache.BitmapLoadManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ReadUtil {

	public static final String CACHE_MEM_BITMAP_CUR_PAGE = "cur_page_bm";
	public static final String CACHE_MEM_BITMAP_NEXT_PAGE = "next_page_bm";
	public static final String CACHE_MEM_BITMAP_BG_PREFIX = "page_bg_";

	/**
	 * The list order is the meaning of the stored background index, so valid indices run from 0 to
	 * 7.
	 */
	public static final List<Integer> ReadbgList = Arrays.asList(
			R.drawable.bg1,
			R.drawable.bg2,
			R.drawable.bg3,
			R.drawable.bg4,
	        R.drawable.bg5, 
	        R.drawable.bg6,
	        R.drawable.bg7,
	        R.drawable.bg8);

	/**
     * 当前的BitMap对象（current）
     */
    public static synchronized Bitmap getCurPageBitMap(int width, int height) {
        // A cached bitmap is returned as is, even if width and height differ from the arguments.
        // The size only applies when a new bitmap has to be made.
        Bitmap b =  BitmapLoadManager.getBitmapFromCache(CACHE_MEM_BITMAP_CUR_PAGE);
        if(b == null || b.isRecycled()) {
            // RGB_565 has no alpha channel and uses two bytes per pixel.
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            BitmapLoadManager.putBitmapToCache(CACHE_MEM_BITMAP_CUR_PAGE, b);
        }
        return b;
    }

    /**
     * 下一页的内容（next）
     */
    public static synchronized Bitmap getNextPageBitMap(int width, int height) {
        Bitmap b =  BitmapLoadManager.getBitmapFromCache(CACHE_MEM_BITMAP_NEXT_PAGE);
        if(b == null || b.isRecycled()) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            BitmapLoadManager.putBitmapToCache(CACHE_MEM_BITMAP_NEXT_PAGE, b);
        }
        return b;
    }

	public static int getContentTextColor(int index) {
		String[] topTextColors =App.getContext().getResources()
				.getStringArray(R.array.read_text_color);

		// The index must be within the read_text_color array, and each entry must be a string
		// Color.parseColor accepts.
		return Color.parseColor(topTextColors[index]);
	}

	public static int getContentBgColor(int index) {
		String[] topTextColors = App.getContext().getResources()
				.getStringArray(R.array.read_bg_color);
		return Color.parseColor(topTextColors[index]);
	}

	public static int getContentBgBitmap(int index) {
		return ReadbgList.get(index);
	}

	public static void drawColorBg(Canvas canvas){
		int bgColor = ReadUtil.getContentBgColor(ReadStylePf.getReadBg());
		canvas.drawColor(bgColor);
	}
	
	/**
     * 绘制ITEM的背景图，到canvas上
     * @param activity
     * @param canvas
     */
    public static void drawBitmapBg(Activity activity, Canvas canvas) {
        // The key carries the background index, for example index 3 gives "page_bg_3", so each
        // background keeps its own cached tiled bitmap.
        String bgBmKey = CACHE_MEM_BITMAP_BG_PREFIX + ReadStylePf.getReadBg();
        Bitmap bgBm = BitmapLoadManager.getBitmapFromCache(bgBmKey);
        if(bgBm == null || bgBm.isRecycled()) {
            // pixs[0] and pixs[1] are used as the width and height of the tiled background.
            int [] pixs = PhoneUtils.getScreenPix(activity);
            int bg = ReadUtil.getContentBgBitmap(ReadStylePf.getReadBg());
            bgBm = PhoneUtils.createTiledBitmap(activity, bg, pixs[0], pixs[1]);
            BitmapLoadManager.putBitmapToCache(bgBmKey, bgBm);
        }
        canvas.drawBitmap(bgBm, 0, 0, null);
    }
    
    /**
	 * 动态创建一个平铺的BitMap
	 * 
	 * @param ctx
	 * @param resId
	 * @param expectedWidth
	 * @param expectedHeight
	 * @return
	 */
	public static Bitmap createTiledBitmap(Context ctx, int resId,
			int expectedWidth, int expectedHeight) {
		Bitmap temp = null;
		InputStream is = null;
		try {
			is = ctx.getResources().openRawResource(resId);
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inPurgeable = true;
	        options.inInputShareable = true;
	        options.inDither = false;
			temp = BitmapFactory.decodeStream(is, null, options);
			// The tiled copy is a separate bitmap built before the finally block runs, so
			// recycling the decoded tile there does not affect the result.
			return createTiledBitmap(temp, expectedWidth, expectedHeight);
		} finally {
			// The decoded tile is recycled and the stream closed whether tiling succeeded or
			// threw.
			if(temp != null && !temp.isRecycled()) {
                temp.recycle();
            }
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap createTiledBitmap(Bitmap tileBitmap, int expectedWidth,
			int expectedHeight) {
		int bitmapWidth = tileBitmap.getWidth();
		int bitmapHeight = tileBitmap.getHeight();

		Bitmap bitmap = Bitmap.createBitmap(expectedWidth, expectedHeight,
				Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(bitmap);
		// Tiles are drawn left to right, top to bottom from the origin, and tiles at the edges are
		// clipped. Example: a 100x100 tile on a 250x150 target draws at x 0, 100, 200 and y 0,
		// 100, six draws in all, with the last column and row partly cut off.
		for (int drawStartY = 0; drawStartY < expectedHeight; drawStartY += bitmapHeight) {
			for (int drawStartX = 0; drawStartX < expectedWidth; drawStartX += bitmapWidth) {
				c.drawBitmap(tileBitmap, drawStartX, drawStartY, null);
			}
		}
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		return bitmap;
	}
	
	 /**
     * 是否已经是第一页的提示
     * @param activity
     */
    public static void doStartPage(Activity activity) {
        // Short toast used when the reader tries to page back from the first page.
        ViewUtils.toastDialog(activity, "已经是第一页", Toast.LENGTH_SHORT);
    }
}
