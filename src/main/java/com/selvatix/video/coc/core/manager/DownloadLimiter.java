package com.selvatix.video.coc.core.manager;

/**
 * 下载并发数限制接口
 */
public interface DownloadLimiter {

	/**
	 * 获取新的并发数限制
	 * 
	 * @return
	 */
	int getLimit();

}
