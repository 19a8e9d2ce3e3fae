package com.selvatix.video.coc.core.download.domain;

/**
 * 可下载项，以 getKey() 存入数据库。 type -1 为下载中，-2 为已完成
 */
public interface Downloadable extends DownloadPath {

	long getDownloadUseTime();

	void setDownloadUseTime(long downloadUseTime);

	String getSession();

	void setSession(String session);

	long getDownloaderVersion();

	void setDownloaderVersion(long downloaderVersion);

	long getContentlength();

	void setContentlength(long contentlength);

	int getType();

	void setType(int type);

	String getSavePath();

	void setSavePath(String savePath);

	long getOperateTime();

	void setOperateTime(long operateTime);

	String getPackagename();

	String getDownloadPath();

	Object getKey();
}
