package com.prirofen.lib.image;

import android.graphics.Bitmap;

import com.prirofen.lib.gdx.GdxContext;
import com.prirofen.lib.gdx.GdxContextWrapper;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;

/**
 * 异步加载Bitmap的基类：子类提交任务，结果在工作线程交给onLoadComplete
 */
public abstract class AbsBitmapLoader extends GdxContextWrapper implements
		FutureListener<Bitmap> {
	private static final int STATE_INIT = 0;
	private static final int STATE_REQUESTED = 1;
	private static final int STATE_LOADED = 2;
	private static final int STATE_ERROR = 3;
	private static final int STATE_RECYCLED = 4;

	private int mState = STATE_INIT;
	private Future<Bitmap> mTask;
	private Bitmap mBitmap;

	public AbsBitmapLoader(GdxContext context) {
		super(context);
	}

	@Override
	public void onFutureDone(Future<Bitmap> future) {
		Bitmap bitmap;
		synchronized (this) {
			mTask = null;
			mBitmap = future.get();
			if (mState == STATE_RECYCLED || mState == STATE_INIT) {
				// 已回收或cancelLoad之后才返回的结果不再回调
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
				return;
			}
			if (future.isCancelled() && mBitmap == null) {
				if (mState == STATE_REQUESTED) {
					mTask = submitImageTask(this);
				}
				return;
			}
			mState = (mBitmap == null) ? STATE_ERROR : STATE_LOADED;
			bitmap = mBitmap;
		}
		onLoadComplete(bitmap);
	}

	protected synchronized void startLoad() {
		if (mState == STATE_INIT) {
			mState = STATE_REQUESTED;
			if (mTask == null) {
				mTask = submitImageTask(this);
			}
		}
	}

	public synchronized void cancelLoad() {
		if (mState == STATE_REQUESTED) {
			mState = STATE_INIT;
			if (mTask != null) {
				mTask.cancel();
			}
		}
	}

	// 之后返回的结果直接回收；Bitmap可能已交给纹理，这里只丢弃引用
	public synchronized void recycle() {
		mState = STATE_RECYCLED;
		mBitmap = null;
		if (mTask != null) {
			mTask.cancel();
		}
	}

	protected abstract Future<Bitmap> submitImageTask(
			FutureListener<Bitmap> futureListener);

	protected abstract void onLoadComplete(Bitmap bitmap);
}
