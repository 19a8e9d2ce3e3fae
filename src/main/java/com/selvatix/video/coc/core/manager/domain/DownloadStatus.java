package com.selvatix.video.coc.core.manager.domain;

/**
 * 下载状态。 INSTALL_SUCCESS 只由界面使用
 */
public enum DownloadStatus {
	NULL, WAIT, STARTING, STARTED, STOPED, DOWNLOADED, ERROR, CANCLE, INSTALL_SUCCESS
}
