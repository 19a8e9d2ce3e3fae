package com.prirofen.lib.image;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** 图片加载完成的回调，在GL线程执行 */
public interface LoaderListener {
	void onLoadComplete(String url, TextureRegion textureRegion, Object tag);
}
