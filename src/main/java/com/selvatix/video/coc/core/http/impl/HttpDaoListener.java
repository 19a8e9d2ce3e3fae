package com.selvatix.video.coc.core.http.impl;

/**
 * HttpRequestDao 的回调,可在任意线程调用
 * 
 * @param <T>
 *            json 对应的类型,仅作标记
 */
public interface HttpDaoListener<T> {

	/**
	 * @param json
	 *            服务器返回的json原文
	 */
	void onLoaded(String json, Object tag);

	/**
	 * @param code
	 *            HttpErrors中的错误码
	 */
	void onError(int code, Object tag);
}
