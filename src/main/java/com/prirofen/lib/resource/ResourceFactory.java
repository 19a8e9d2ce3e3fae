package com.prirofen.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.ResourceTextureData;
import com.prirofen.lib.utils.BitmapTextureData;

import java.io.File;

/**
 * 把Android资源图片和图片文件做成Page的纹理（原始尺寸），Page按resId缓存结果
 */
public class ResourceFactory {

	public static Texture findTexture(Page page, File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		return page.newTexture(new BitmapTextureData(page, bitmap, false), file.getName());
	}

	public static Texture findTexture(Page page, int resId, boolean isPixmap, Pixmap.Format format) {
		ResourceTextureData data = new ResourceTextureData(page, resId, isPixmap, format);
		data.setTag(resId);
		data.prepare();
		Texture texture = page.newTexture(data, "资源:" + resId);
		data.dispose();
		return texture;
	}

	/** GL context重建时调用：这里没有跨context的静态缓存，纹理都由Page缓存 */
	public static void clear() {
	}
}
