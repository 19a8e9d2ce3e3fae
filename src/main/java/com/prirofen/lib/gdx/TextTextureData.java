package com.prirofen.lib.gdx;

import android.graphics.Paint;

import com.badlogic.gdx.graphics.TextureData;

/**
 * Label文字的纹理数据：用Android的Paint量出文字的尺寸，可在工作线程准备
 */
public class TextTextureData implements TextureData {
	private final String mText;
	private final Paint mPaint;
	private boolean isPrepared = false;
	private int mWidth;
	private int mHeight;

	public TextTextureData(String text, Paint paint) {
		mText = text;
		// 复制一份，Label之后改动Paint不影响这份数据
		mPaint = new Paint(paint);
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void prepare() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		mWidth = (int) Math.ceil(mPaint.measureText(mText));
		mHeight = (int) Math.ceil(fm.descent - fm.ascent);
		isPrepared = true;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public void dispose() {
		isPrepared = false;
	}
}
