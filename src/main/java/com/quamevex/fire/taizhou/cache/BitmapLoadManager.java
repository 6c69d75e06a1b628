/*
 * Loads bitmaps by path, checking the shared BMemCache singleton first and decoding on a miss.
 * Decoding reads an existing file, or an asset when the path starts with "/assets/", and caches
 * successful results. Raw resource IDs are decoded without caching, and getBitmapFromServer defers
 * to the local path. Exceptions and OutOfMemoryError are printed and produce null.
 */
package com.quamevex.fire.taizhou.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.util.FILE;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoadManager {

	public final static String suff = "/res/raw/";
	public final static String assert_suff = "/assets/";
	
	/**
	 * Every method here uses this single shared cache, keyed by picture path.
	 */
	private static BMemCache mBMemCache = BMemCache.getInstance();

	/**
	 * 从bitmap级别的内存缓存中获取数据
	 * 
	 * @param key
	 */
	public static Bitmap getBitmapFromCache(String key) {
		return mBMemCache.get(key);
	}

	/**
	 * 获取指定路径的bitmap 1、先从内存缓存级别获取指定bitmap数据，如果获取到的bitmap数据不存在或者已经被回收了
	 * 那么就从SD卡中获取，解析得到的bitmap数据更新缓存
	 * 
	 * @param picPath
	 * @return
	 */
	public static Bitmap getBitmapFromLocal(String picPath) {
		Bitmap bitmap = getBitmapFromCache(picPath);
		// A recycled cached bitmap counts as a miss, so it is decoded again and its cache entry is
		// replaced.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = decodeBitmap(picPath, null);
			// Failed decodes return null and leave the cache untouched.
			if (bitmap != null && !bitmap.isRecycled()) {
				mBMemCache.put(picPath, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 向缓存中插入bitmap数据
	 * 
	 * @param key
	 * @param bitmap
	 */
	public static void putBitmapToCache(String key, Bitmap bitmap) {
		mBMemCache.put(key, bitmap);
	}

	/**
	 * 获取指定路径的bitmap，目前只从本地获取，下载地址未使用
	 * @param file_path
	 * @param file_url
	 * @return
	 */
	public static Bitmap getBitmapFromServer(String file_path,String file_url){
		// file_url is not read, so the result equals getBitmapFromLocal(file_path).
		return getBitmapFromLocal(file_path);
	}
	
	/**
	 * 根据文件的路径将其解析成bitmap
	 * 
	 * @param pathName
	 * @param opts
	 * @return
	 */
	private static Bitmap decodeBitmap(String pathName, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		InputStream is = null;

		try {
			// A null or empty path skips all decoding and returns null.
			if (!TextUtils.isEmpty(pathName)) {// 表示读取的是存在于SD卡当中的图片
				// An existing file wins over the assets prefix, so a path like "/assets/x.png"
				// that exists on disk is read from disk.
				if (FILE.isExist(pathName)) {
					bitmap = decodeFile(pathName, opts);
				} else {
					if (pathName.startsWith(assert_suff)) {// 表示是存在于assets文件夹下面的图片
						is = App.getContext().getAssets().open(pathName.substring(assert_suff.length()));
					}
					// A path that neither exists nor starts with the prefix leaves is null, so the
					// method returns null.
					if (is != null) {
						bitmap = BitmapFactory.decodeStream(is, null, opts);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Opens the file as a stream and decodes it; errors, including out-of-memory, return null.
	 */
	private static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(pathName);
			bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A close failure is ignored, and an already decoded bitmap is still returned.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}
	
	/**
	 * 从资源文件中获取bitmap数据
	 * 
	 * @param resid
	 * @return
	 */
	public static Bitmap getBitmapFromRes(int resid) {
		Bitmap bitmap = null;
		try {
			// Passes null options, and the result is not put in the cache.
			bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), resid, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
