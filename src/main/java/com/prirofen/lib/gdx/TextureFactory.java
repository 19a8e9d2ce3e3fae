package com.prirofen.lib.gdx;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.prirofen.lib.utils.BitmapTexture;
import com.prirofen.lib.utils.BitmapTextureData;

/**
 * 创建纹理并登记到GdxContext，context回收时一并回收；在GL线程调用
 */
public class TextureFactory {

	public static Texture newTexture(GdxContext context, TextureData data, Object tag) {
		return register(context, new Texture(data), tag);
	}

	public static Texture newTexture(GdxContext context, Pixmap pixmap, Object tag) {
		return register(context, new Texture(pixmap), tag);
	}

	public static Texture newTexture(GdxContext context, Pixmap pixmap) {
		return newTexture(context, pixmap, null);
	}

	public static Texture newTexture(Page page, Pixmap pixmap, boolean useMipMaps) {
		return register(page, new Texture(pixmap, useMipMaps), null);
	}

	public static BitmapTexture newTexture(GdxContext context, BitmapTextureData data) {
		BitmapTexture texture = new BitmapTexture(data);
		register(context, texture, null);
		return texture;
	}

	private static Texture register(GdxContext context, Texture texture, Object tag) {
		texture.setTag(tag);
		context.registerTexture(texture);
		return texture;
	}
}
