package com.prirofen.lib.image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.prirofen.lib.gdx.Page;

/**
 * 一个Page的异步纹理管理：ResourceImageLoader在工作线程准备资源纹理，经这里在GL线程生成并放进Page的纹理缓存。
 * 项目里没有地方发起异步加载（Image通过Page同步取资源纹理），所以没有登记中的任务。
 */
public class AsynTextureManager {
	private final Page mPage;

	public static class TextureBundle {
		public final AsynTextureManager manager;
		public final Texture texture;
		public final int resId;

		public TextureBundle(AsynTextureManager manager, Texture texture, int resId) {
			this.manager = manager;
			this.texture = texture;
			this.resId = resId;
		}
	}

	public interface OnReourceLoadedListener {
		public void onLoaded(TextureBundle bundle);
	}

	public interface OnTextureLoadedListener {
		public void onLoaded(TextureData data);
	}

	public AsynTextureManager(Page page) {
		mPage = page;
	}

	public Texture newTexture(TextureData data, Object tag) {
		return mPage.newTexture(data, tag);
	}

	public void putTextureToCache(int resId, Texture texture) {
		mPage.putTextureToCache(resId, texture);
	}

	/** 加载任务结束：没有登记中的任务，无事可做 */
	public void removeTask(int resId) {
	}

	/** Page回收：没有登记中的任务要取消 */
	public void dispose() {
	}
}
