// Stand-in for the forked libgdx Pixmap: an android Bitmap instead of native gdx2d memory, plus the fork's tag.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Pixmap implements Disposable {
	public enum Format {
		RGBA8888
	}

	private final Bitmap mBitmap;
	private int mColor;
	private String mTag;
	private boolean isDisposed = false;

	/** 解码编码过的图片数据（png、jpg...） */
	public Pixmap(byte[] encodedData, int offset, int len) {
		mBitmap = BitmapFactory.decodeByteArray(encodedData, offset, len);
		if (mBitmap == null) {
			throw new GdxRuntimeException("Couldn't load pixmap from image data");
		}
	}

	public Pixmap(int width, int height, Format format) {
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public void setColor(float r, float g, float b, float a) {
		mColor = ((int) (a * 255) << 24) | ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
	}

	public void setColor(Color color) {
		setColor(color.r, color.g, color.b, color.a);
	}

	public void fill() {
		mBitmap.eraseColor(mColor);
	}

	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public boolean isDisposed() {
		return isDisposed;
	}

	@Override
	public void dispose() {
		isDisposed = true;
		mBitmap.recycle();
	}

	@Override
	public String toString() {
		return "Pixmap[" + mTag + "]";
	}
}
