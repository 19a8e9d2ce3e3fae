package com.prirofen.lib.utils;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;

/**
 * 由Bitmap做成的纹理，可以用新的Bitmap重新上传以复用
 */
public class BitmapTexture extends Texture {

	public BitmapTexture(BitmapTextureData data) {
		super(data);
	}

	/** 把新的Bitmap传到这张纹理上 */
	public void update(Bitmap bitmap) {
		load(new BitmapTextureData(null, bitmap, false));
	}
}
