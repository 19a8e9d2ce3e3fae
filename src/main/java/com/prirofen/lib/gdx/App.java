/*
 * Holds process-wide shared objects: the Application instance and its font, both assigned in
 * onCreate, plus a lazily built HTTP manager, image cache service, memory cache and a map of named
 * thread pools. Every getter is static synchronized, so the first caller builds the object and
 * later callers get that same instance. HttpManager and ImageCacheService are built from the
 * static context, which is assigned only in onCreate, so requesting them earlier passes null.
 */
package com.prirofen.lib.gdx;

import android.app.Application;
import android.graphics.Typeface;

import com.prirofen.lib.http.HttpManager;
import com.prirofen.lib.image.ImageCacheService;
import com.prirofen.lib.image.MemoryCache;
import com.prirofen.lib.thread.ThreadPool;

import java.util.HashMap;

public abstract class App extends Application {
	public static Typeface font;
	public static App context;
	private static HttpManager mHttpManager;
	private static ImageCacheService mImageCacheService;
	private static MemoryCache mMemoryCache;
	private static HashMap<String, ThreadPool> mPool = new HashMap<String, ThreadPool>();
	/**
	 * 1024 * 1024 * 8 = 8,388,608, passed to MemoryCache only on its first creation.
	 */
	private static int DEFAULT_MEMORY_SIZE = 1024 * 1024 * 8;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		font = getFontTypeface();
	}

	public static synchronized ThreadPool getThreadPool(String poolName) {
		ThreadPool mThreadPool = mPool.get(poolName);
		if (mThreadPool == null) {
			mThreadPool = new ThreadPool();
			mPool.put(poolName, mThreadPool);
		}

		return mThreadPool;

	}

	/**
	 * The sizes apply only when the name is new; an existing pool is returned exactly as it was
	 * first built.
	 */
	public static synchronized ThreadPool getThreadPool(String poolName,
			int corePoolSize, int maxPoolSize) {
		ThreadPool mThreadPool = mPool.get(poolName);
		if (mThreadPool == null) {
			mThreadPool = new ThreadPool(corePoolSize, maxPoolSize);
			mPool.put(poolName, mThreadPool);
		}
		return mThreadPool;
	}

	/**
	 * Shares the map with the named getters, so if getThreadPool("default") ran first, that pool
	 * is kept instead of a 6 core / 20 max one.
	 */
	public static synchronized ThreadPool getThreadPool() {
		ThreadPool mThreadPool = mPool.get("default");
		if (mThreadPool == null) {
			mThreadPool = new ThreadPool(6, 20);
			mPool.put("default", mThreadPool);
		}

		return mThreadPool;
	}

	/** 供图片异步加载的线程池 */
	public static synchronized ThreadPool getImageLoadThreadPool() {
		return getThreadPool("image");
	}

	public abstract Typeface getFontTypeface();

	public static synchronized HttpManager getHttpManager() {
		if (mHttpManager == null) {
			mHttpManager = new HttpManager(context);
		}
		return mHttpManager;
	}

	public static synchronized ImageCacheService getImageCacheService() {
		if (mImageCacheService == null) {
			mImageCacheService = new ImageCacheService(context);
		}
		return mImageCacheService;
	}

	public static synchronized MemoryCache getMemoryCache() {
		if (mMemoryCache == null) {
			mMemoryCache = new MemoryCache(DEFAULT_MEMORY_SIZE);
		}
		return mMemoryCache;
	}

	/**
	 * Drops only the reference; the next getImageCacheService call builds a new instance.
	 */
	public static void clearImageCacheService() {
		mImageCacheService = null;
	}
}
