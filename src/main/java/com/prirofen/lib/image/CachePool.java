/*
 * Pools reusable objects in lists keyed by an int type; push appends to that type's list, and pop
 * returns the oldest stored object for that type, or null when none is stored.
 */
package com.prirofen.lib.image;

import android.annotation.SuppressLint;

import com.prirofen.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class CachePool<T> {
	public static final String TAG = "CachePool";
	HashMap<Integer, ArrayList<T>> mPool;

	@SuppressLint("UseSparseArrays")
	public CachePool() {
		mPool = new HashMap<Integer, ArrayList<T>>();
	}

	public void push(int type, T texture) {
		initStackIfNeed(type);
		mPool.get(type).add(texture);
		Log.d(TAG, "向缓存池中存入一个Object ");
	}

	public T pop(int type) {
		if (mPool.containsKey(type)) {
			ArrayList<T> stack = mPool.get(type);
			if (!stack.isEmpty()) {
				// Index 0 holds the oldest entry, so objects come back first-in, first-out.
				T r = stack.remove(0);
				Log.i(TAG, "从缓存池中拿取Object ,池中还有 : " + stack.size());
				return r;
			}
		}
		Log.w(TAG, "缓存池中没有对应的Texture type is " + type);
		return null;
	}

	private void initStackIfNeed(int type) {
		if (!mPool.containsKey(type)) {
			ArrayList<T> stack = new ArrayList<T>();
			mPool.put(type, stack);
		}
	}
	
	public void clear(){
		mPool.clear();
	}
	/**
	 * Empties the list but keeps its key, so later pushes reuse it.
	 */
	public void clear(int type){
		if(mPool!=null&&mPool.get(type)!=null){
			mPool.get(type).clear();
		}
	}
}
