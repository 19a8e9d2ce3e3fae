package com.selvatix.video.coc.core.manager.domain;

import com.selvatix.video.coc.core.manager.DownloadLimiter;
import com.selvatix.video.coc.core.manager.listener.DownloadManagerListener;

/**
 * 下载管理器的选项
 */
public class DownloadOptions {

	// 下载文件的保存目录
	public String downloadBasePath;

	// 并发数限制，必须的
	public DownloadLimiter limiter;

	// 数据库初始化回调，必须的
	public DownloadManagerListener managerListener;
}
