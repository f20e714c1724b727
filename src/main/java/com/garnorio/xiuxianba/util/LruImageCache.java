/*
 * Keeps decoded Bitmaps in memory, keyed by the URL string Volley passes in, so repeat loads of
 * the same URL can skip the network. Entries past the budget are evicted least-recently-used
 * first. instance() creates the cache lazily and returns that same object to every later caller.
 */
package com.garnorio.xiuxianba.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存，大小为可用内存的八分之一，全应用共用一个实例。
 */
public class LruImageCache implements ImageLoader.ImageCache {

    private static LruImageCache lruImageCache;

    private final LruCache<String, Bitmap> mMemoryCache;

    private LruImageCache() {
        // maxMemory and cacheSize are both in kilobytes, the unit sizeOf returns. For example, a
        // 256 MB heap gives 262144 KB and a 32768 KB budget.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes per row times height is the bitmap's pixel memory, divided by 1024 to
                // match the kilobyte budget.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static synchronized LruImageCache instance() {
        if (lruImageCache == null) {
            lruImageCache = new LruImageCache();
        }
        return lruImageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mMemoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
