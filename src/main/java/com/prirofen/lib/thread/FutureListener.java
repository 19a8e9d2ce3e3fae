package com.prirofen.lib.thread;

public interface FutureListener<T> {
	/** 在执行任务的线程上回调，任务被取消时也会回调 */
	public void onFutureDone(Future<T> future);
}
