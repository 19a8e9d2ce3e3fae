// Stand-in for the forked libgdx Label: Android text measured with a Paint into a text texture; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import android.graphics.Color;
import android.graphics.Paint;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.gdx.IMemoryManager;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.TextTextureData;

public class Label extends Actor implements IMemoryManager {
	private static final int DEFAULT_TEXT_SIZE = 24;

	/** Label文字的纹理 */
	public static class TextTexutre extends Texture {
		public TextTexutre(TextTextureData data) {
			super(data);
		}
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CharSequence mText = "";
	private int mTextSize = DEFAULT_TEXT_SIZE;
	private float mFontScale = 1;
	private TextTexutre mTexture;
	// 调用者设置过的尺寸不再跟随文字
	private boolean hasWidth = false;
	private boolean hasHeight = false;

	public Label(Page page) {
		super(page);
		if (App.font != null) {
			mPaint.setTypeface(App.font);
		}
		// 没设置颜色的文字是白色，写在深色的页面上
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(mTextSize);
	}

	public Label(Page page, CharSequence text) {
		this(page);
		setText(text);
	}

	public void setText(CharSequence text) {
		mText = text == null ? "" : text;
		reload();
	}

	public CharSequence getText() {
		return mText;
	}

	public void setTextColor(int argb) {
		mPaint.setColor(argb);
		reload();
	}

	public void setTextSize(int px) {
		mTextSize = px;
		mPaint.setTextSize(mTextSize * mFontScale);
		reload();
	}

	public void setFontScale(float scale) {
		mFontScale = scale;
		mPaint.setTextSize(mTextSize * mFontScale);
		reload();
	}

	public void setShadowLayer(int radius, int dx, int dy, int color) {
		mPaint.setShadowLayer(radius, dx, dy, color);
		reload();
	}

	// 对齐、跑马灯、最大行数只影响绘制，这里不绘制
	public void setAlignment(int alignment) {
	}

	public void setMarquee(boolean marquee) {
	}

	public void setMaxLine(int maxLine) {
	}

	/** 文字纹理的宽度，纹理还没有时为0 */
	public float getPrefWidth() {
		return mTexture == null ? 0 : mTexture.getWidth();
	}

	public float getContentWidth() {
		return getPrefWidth();
	}

	@Override
	public void setWidth(float width) {
		hasWidth = true;
		super.setWidth(width);
	}

	@Override
	public void setHeight(float height) {
		hasHeight = true;
		super.setHeight(height);
	}

	@Override
	public void setSize(float width, float height) {
		hasWidth = true;
		hasHeight = true;
		super.setSize(width, height);
	}

	/** 释放文字纹理 */
	@Override
	public void free() {
		if (mTexture != null) {
			mTexture.dispose();
			mTexture = null;
		}
	}

	/** 重新生成文字纹理，没设置尺寸时取文字的尺寸 */
	public void reload() {
		free();
		if (mText.length() > 0) {
			mTexture = new TextTexutre(new TextTextureData(mText.toString(), mPaint));
			getPage().onNewTextTexture(mTexture);
		}
		if (!hasWidth) {
			super.setWidth(getPrefWidth());
		}
		if (!hasHeight) {
			super.setHeight(mTexture == null ? 0 : mTexture.getHeight());
		}
	}
}
