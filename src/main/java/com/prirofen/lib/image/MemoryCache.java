/*
 * Keeps bitmaps in an LRU map keyed by string, holding each one only through a weak reference, so
 * a collected bitmap reads back as null even while its key is still stored.
 */
package com.prirofen.lib.image;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public class MemoryCache {

	private final LruMemoryCache<String, WeakReference<Bitmap>> mMemoryCache;

	public MemoryCache(int size) {
		mMemoryCache = new LruMemoryCache<String, WeakReference<Bitmap>>(size) {};
	}

	public void put(String key, Bitmap bitmap) {
		mMemoryCache.put(key, new WeakReference<Bitmap>(bitmap));
	}

	public Bitmap get(String key) {
		WeakReference<Bitmap> memBitmap = mMemoryCache.get(key);
		return memBitmap != null ? memBitmap.get() : null;
	}

	public void evictAll() {
		mMemoryCache.evictAll();
	}

	public void remove(String key) {
		mMemoryCache.remove(key);
	}
}
