package com.prirofen.lib.image;

import com.badlogic.gdx.graphics.Pixmap;
import com.prirofen.lib.gdx.GdxContext;
import com.prirofen.lib.gdx.GdxContextWrapper;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;

/**
 * 异步加载Pixmap的基类：子类提交任务，结果在工作线程交给onLoadComplete
 */
public abstract class AbsImageLoader extends GdxContextWrapper implements
		FutureListener<Pixmap> {
	private static final int STATE_INIT = 0;
	private static final int STATE_REQUESTED = 1;
	private static final int STATE_LOADED = 2;
	private static final int STATE_ERROR = 3;

	private int mState = STATE_INIT;
	private Future<Pixmap> mTask;
	private Pixmap mPixmap;

	public AbsImageLoader(GdxContext context) {
		super(context);
	}

	@Override
	public void onFutureDone(Future<Pixmap> future) {
		synchronized (this) {
			mTask = null;
			mPixmap = future.get();
			if (mState == STATE_INIT) {
				// cancelLoad之后才返回的结果不再回调
				recyclePixmap(mPixmap);
				mPixmap = null;
				return;
			}
			if (future.isCancelled() && mPixmap == null) {
				if (mState == STATE_REQUESTED) {
					mTask = submitImageTask(this);
				}
				return;
			}
			mState = (mPixmap == null) ? STATE_ERROR : STATE_LOADED;
		}
		onLoadComplete(mPixmap);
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

	protected void recyclePixmap(Pixmap pixmap) {
		if (pixmap != null && !pixmap.isDisposed()) {
			pixmap.dispose();
		}
	}

	protected abstract Future<Pixmap> submitImageTask(
			FutureListener<Pixmap> futureListener);

	protected abstract void onLoadComplete(Pixmap pixmap);
}
