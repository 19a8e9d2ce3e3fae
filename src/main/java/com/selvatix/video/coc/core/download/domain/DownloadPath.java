package com.selvatix.video.coc.core.download.domain;

/**
 * 下载地址信息
 */
public interface DownloadPath {

	String getDefaultDownloadPath();

	String getDriveUrl();

	String[] getDrives();

	String getRealurl();

	void setRealurl(String realurl);

	int getDriveType();

	String getFileType();

	boolean needLoadUrl();
}
