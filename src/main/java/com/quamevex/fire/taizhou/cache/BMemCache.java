package com.quamevex.fire.taizhou.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Shared in-memory bitmap cache: an LruCache sized in bytes, an eighth of the heap the VM may use.
 * The least recently used bitmaps are dropped when it is full.
 */
public class BMemCache implements LruCacheFace<Bitmap> {

    private static BMemCache instance;

    private final LruCache<String, Bitmap> cache;

    private BMemCache() {
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BMemCache getInstance() {
        if (instance == null) {
            instance = new BMemCache();
        }
        return instance;
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public void put(String key, Bitmap data) {
        cache.put(key, data);
    }

    @Override
    public void remove(String key) {
        cache.remove(key);
    }

    /**
     * Empties the cache. The bitmaps are not recycled, as views may still draw them.
     */
    @Override
    public void recycle() {
        cache.evictAll();
    }
}
