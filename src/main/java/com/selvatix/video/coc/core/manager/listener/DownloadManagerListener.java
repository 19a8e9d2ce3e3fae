package com.selvatix.video.coc.core.manager.listener;

/**
 * 下载管理器数据库初始化的回调
 */
public interface DownloadManagerListener {

	void onDatabaseInited();

	void onDatabaseInitedError();
}
