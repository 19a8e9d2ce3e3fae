package com.selvatix.video.coc.core.http;

/**
 * 请求回调,在DaoAPI的Handler线程上调用
 * 
 * @param <T>
 *            返回json解析成的类型
 */
public interface DaoListener<T> {

	void onPrepare();

	void onPrepareLoaded(Object tag);

	void onLoaded(T result, Object tag);

	/**
	 * @param code
	 *            HttpErrors中的错误码
	 */
	void onError(int code, Object tag);

	void onEmpty(Object tag);
}
