package com.prirofen.lib.utils;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.TextureData;
import com.prirofen.lib.gdx.GdxContext;

/**
 * 由Android Bitmap做成的纹理数据，Bitmap已经解码好
 */
public class BitmapTextureData implements TextureData {
	private final Bitmap mBitmap;

	// useMipMaps：没有GL时不用
	public BitmapTextureData(GdxContext context, Bitmap bitmap, boolean useMipMaps) {
		mBitmap = bitmap;
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void prepare() {
	}

	@Override
	public int getWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return mBitmap.getHeight();
	}

	/** Bitmap属于加载器（可能还在缓存里），这里不回收 */
	@Override
	public void dispose() {
	}
}
