package com.selvatix.video.coc.core.http;

public interface DaoAPI {

	<T> void get(DaoRequest req, DaoListener<T> listener);

	<T> void post(DaoRequest req, DaoListener<T> listener);

	/**
	 * 缓存文件所在目录
	 */
	void setCachePath(String path);
}
