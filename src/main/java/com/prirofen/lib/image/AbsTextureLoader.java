package com.prirofen.lib.image;

import com.badlogic.gdx.graphics.TextureData;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;
import com.prirofen.lib.thread.ThreadPool;

/**
 * 在工作线程准备TextureData的任务，submitTask(this)提交；cancel后run应尽早放弃
 */
public abstract class AbsTextureLoader implements ThreadPool.Job<TextureData>,
		FutureListener<TextureData> {
	private volatile boolean mIsCancel;
	private volatile Future<TextureData> mFuture;

	public boolean isCancel() {
		return mIsCancel;
	}

	public void cancel() {
		mIsCancel = true;
	}

	public boolean isDone() {
		return mFuture != null && mFuture.isDone();
	}

	public abstract Future<TextureData> submitTask(
			FutureListener<TextureData> listener);

	@Override
	public void onFutureDone(Future<TextureData> future) {
		mFuture = future;
	}

	@Override
	public abstract TextureData run(ThreadPool.JobContext jc);
}
