/*
 * Prepares one given TextTextureData on a thread pool and passes it to an optional listener when
 * done, disposing it instead if the loader was cancelled.
 */
package com.prirofen.lib.image;

import com.badlogic.gdx.graphics.TextureData;
import com.prirofen.lib.gdx.TextTextureData;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;
import com.prirofen.lib.thread.ThreadPool;
import com.prirofen.lib.utils.Log;

public class TextTextureLoader extends AbsTextureLoader {
	TextTextureData base;
	ThreadPool threadPool;
	AsynTextureManager textureManager;

	AsynTextureManager.OnTextureLoadedListener listener;

	public TextTextureLoader(TextTextureData base, ThreadPool threadPool,
			AsynTextureManager textureManager,
			AsynTextureManager.OnTextureLoadedListener listener) {
		this.base = base;
		this.threadPool = threadPool;
		this.textureManager = textureManager;
		this.listener = listener;
	}

	@Override
	public TextureData run(ThreadPool.JobContext jc) {
		if(isCancel())
		{
			// 已经没有请求使用这个数据
			Log.v("TextureLoader", "Label canceled");
			base.dispose();
		}
		// The same base object is prepared and returned even when the cancel branch above has run.
		base.prepare();
		return base;
	}

	@Override
	public void onFutureDone(Future<TextureData> future) {
		// The base class handling runs first, then the cancel flag decides between disposing the
		// result and delivering it.
		super.onFutureDone(future);
		if (isCancel()) {
			Log.w("TextureLoader", "Label canceled");
			if (future.get() != null)
				future.get().dispose();
		} else {
			// With no listener, the prepared data is neither delivered nor disposed here.
			if (listener != null)
				listener.onLoaded(future.get());
		}
	}

	@Override
	public Future<TextureData> submitTask(FutureListener<TextureData> listener) {
		return threadPool.submit(this, listener);
	}

}
