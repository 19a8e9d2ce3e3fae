package com.selvatix.video.coc.core.download;

/**
 * 下载回调。 xxxPrepare 在下载线程中调用，其余在主线程中调用。
 * 
 * @param <T> 下载项
 */
public interface FileDownloadListener<T> {

	void onPrepare(T data);

	void onStarting(T data);

	void onStarted(T data);

	/**
	 * 下载线程中调用
	 */
	void onLoadContentLength(long len, T data);

	void onError(Integer errorCode, Integer status, String msg, T data);

	void onErrorPrepare(T data);

	void onStopPrepare(T data);

	void onStoping(T data);

	void onStoped(T data);

	void onCompletePrepare(T data);

	void onComplete(T data);

	void onProgressPrepare(long current, long max, T data);

	void onProgress(long current, long max, T data);

	void onCancelPrepare(T data);

	void onCanceling(T data);

	void onCanceled(T data);

	void onDriveChange(T data);

	void onUrlLoaded(T data, String url);

	void onShowVCode(String vcodeUrl, StringBuilder vcode);
}
