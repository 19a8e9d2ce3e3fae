package com.selvatix.video.coc.core.download;

/**
 * 下载任务接口
 * 
 * @param <T> 下载项
 */
public interface Downloader<T> {

	boolean isRunning();

	void start();

	void stop();

	/**
	 * 取消下载，文件由管理器删除
	 */
	void cancel();

	/**
	 * 进度回调的间隔，单位毫秒
	 */
	void setUpdateRate(long rate);

	void setUrl(String url);

	/**
	 * 备用下载地址
	 */
	void setDefaultUrl(String url);

	void setDriveType(int driveType);

	void setSavePath(String savePath);

	void setListener(FileDownloadListener<T> listener);

	void setContentLength(long contentLength);
}
