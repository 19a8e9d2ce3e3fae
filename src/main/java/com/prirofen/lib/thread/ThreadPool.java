package com.prirofen.lib.thread;

import com.prirofen.lib.utils.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可取消任务的线程池：任务在池中线程执行，结束后在同一线程回调FutureListener
 */
public class ThreadPool {
	private static final String TAG = "ThreadPool";
	private static final int CORE_POOL_SIZE = 4;
	private static final int MAX_POOL_SIZE = 8;
	private static final int KEEP_ALIVE_TIME = 10; // 秒

	public interface Job<T> {
		public T run(JobContext jc);
	}

	public interface JobContext {
		boolean isCancelled();
	}

	private final Executor mExecutor;

	public ThreadPool() {
		this(CORE_POOL_SIZE, MAX_POOL_SIZE);
	}

	public ThreadPool(int corePoolSize, int maxPoolSize) {
		mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				KEEP_ALIVE_TIME, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new PoolThreadFactory());
	}

	public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
		Worker<T> w = new Worker<T>(job, listener);
		mExecutor.execute(w);
		return w;
	}

	private class Worker<T> implements Runnable, Future<T>, JobContext {
		private final Job<T> mJob;
		private final FutureListener<T> mListener;
		private volatile boolean mIsCancelled;
		private boolean mIsDone;
		private T mResult;

		public Worker(Job<T> job, FutureListener<T> listener) {
			mJob = job;
			mListener = listener;
		}

		@Override
		public void run() {
			T result = null;
			if (!mIsCancelled) {
				try {
					result = mJob.run(this);
				} catch (Throwable ex) {
					Log.w(TAG, "Exception in running a job " + ex);
				}
			}
			synchronized (this) {
				mResult = result;
				mIsDone = true;
				notifyAll();
			}
			if (mListener != null) {
				mListener.onFutureDone(this);
			}
		}

		@Override
		public void cancel() {
			mIsCancelled = true;
		}

		@Override
		public boolean isCancelled() {
			return mIsCancelled;
		}

		@Override
		public synchronized boolean isDone() {
			return mIsDone;
		}

		@Override
		public synchronized T get() {
			while (!mIsDone) {
				try {
					wait();
				} catch (InterruptedException e) {
					Log.w(TAG, "get interrupted " + e);
				}
			}
			return mResult;
		}
	}

	private static class PoolThreadFactory implements ThreadFactory {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "pool-thread-" + mCount.getAndIncrement());
			t.setPriority(Thread.MIN_PRIORITY);
			return t;
		}
	}
}
