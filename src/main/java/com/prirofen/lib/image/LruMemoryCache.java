package com.prirofen.lib.image;

import android.util.LruCache;

/** 按最近使用淘汰的内存缓存 */
public abstract class LruMemoryCache<K, V> extends LruCache<K, V> {

	public LruMemoryCache(int maxSize) {
		super(maxSize);
	}
}
