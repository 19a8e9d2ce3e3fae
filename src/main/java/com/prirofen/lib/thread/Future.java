package com.prirofen.lib.thread;

public interface Future<T> {
	public void cancel();

	public boolean isCancelled();

	public boolean isDone();

	/** 等待任务结束并返回结果，取消或出错时为null */
	public T get();
}
