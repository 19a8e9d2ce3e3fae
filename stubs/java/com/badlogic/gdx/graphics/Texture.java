// Stand-in for the forked libgdx Texture: keeps size and the fork's bookkeeping (tag, type, use count), no GL.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.Disposable;

public class Texture implements Disposable {
	public enum TextureFilter {
		Nearest, Linear
	}

	public enum TextureWrap {
		MirroredRepeat, ClampToEdge, Repeat
	}

	private int mWidth;
	private int mHeight;
	private Object mTag;
	private int mType;
	private int mUseCount = 1;
	private boolean isDispose = false;

	public Texture(TextureData data) {
		load(data);
	}

	public Texture(Pixmap pixmap) {
		this(pixmap, false);
	}

	public Texture(Pixmap pixmap, boolean useMipMaps) {
		mWidth = pixmap.getWidth();
		mHeight = pixmap.getHeight();
	}

	/** 上传数据：这里只取尺寸 */
	protected void load(TextureData data) {
		if (!data.isPrepared()) {
			data.prepare();
		}
		mWidth = data.getWidth();
		mHeight = data.getHeight();
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getUseCount() {
		return mUseCount;
	}

	/** 释放一次使用，无人使用时回收 */
	public void free() {
		mUseCount--;
		if (mUseCount <= 0) {
			dispose();
		}
	}

	public boolean isDispose() {
		return isDispose;
	}

	@Override
	public void dispose() {
		mUseCount = 0;
		isDispose = true;
	}

	// called by the gdx Android backend when the GL context is lost or destroyed: nothing lives in GL here
	public static void invalidateAllTextures(Application app) {
	}

	public static void clearAllTextures(Application app) {
	}

	public static String getManagedStatus() {
		return "Managed textures: none";
	}
}
