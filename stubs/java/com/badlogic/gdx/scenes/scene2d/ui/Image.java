// Stand-in for the forked libgdx Image: an Actor holding a Drawable, loaded from the Page's texture cache; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirofen.lib.gdx.Page;

public class Image extends Actor {
	private Drawable mDrawable;

	public Image(Page page) {
		super(page);
	}

	public Image(Page page, TextureRegion region) {
		super(page);
		setDrawable(region);
	}

	public Image(Page page, Texture texture) {
		this(page, new TextureRegion(texture));
	}

	/** 从Page的纹理缓存取资源图片，可重复调用 */
	public void setDrawableResource(int resId) {
		setDrawable(getPage().findTextureRegion(resId));
	}

	public void setDrawable(TextureRegion region) {
		setDrawable(region == null ? null : new TextureRegionDrawable(region));
	}

	/** 还没有尺寸的Image取图片的尺寸 */
	public void setDrawable(Drawable drawable) {
		mDrawable = drawable;
		if (drawable != null && getWidth() == 0 && getHeight() == 0) {
			setSize(drawable.getMinWidth(), drawable.getMinHeight());
		}
	}

	public Drawable getDrawable() {
		return mDrawable;
	}
}
