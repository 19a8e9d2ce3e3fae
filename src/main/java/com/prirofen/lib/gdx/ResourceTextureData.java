package com.prirofen.lib.gdx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

/**
 * 资源图片（R.drawable）的纹理数据：解码出原始像素尺寸的图片，可在工作线程准备
 */
public class ResourceTextureData implements TextureData {
	private final GdxContext mContext;
	private final int mResId;
	private Object mTag;
	private Bitmap mBitmap;

	// isPixmap和format决定fork上传像素的方式（gdx Pixmap或android Bitmap），没有GL时两者一样都是解码后的图片
	public ResourceTextureData(GdxContext context, int resId, boolean isPixmap, Pixmap.Format format) {
		mContext = context;
		mResId = resId;
	}

	public int getmResId() {
		return mResId;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	@Override
	public boolean isPrepared() {
		return mBitmap != null;
	}

	@Override
	public void prepare() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 不按屏幕密度缩放，取图片本身的尺寸
		options.inScaled = false;
		mBitmap = BitmapFactory.decodeResource(((Page) mContext).getActivity().getResources(), mResId, options);
	}

	@Override
	public int getWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public void dispose() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public String toString() {
		return "ResourceTextureData[" + mTag + "]";
	}
}
