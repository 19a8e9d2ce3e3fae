package com.selvatix.video.coc.core.http.impl;

import com.google.gson.JsonElement;
import com.selvatix.video.coc.core.http.DaoAPI;
import com.selvatix.video.coc.core.http.DaoListener;
import com.selvatix.video.coc.core.http.DaoRequest;
import com.selvatix.video.coc.core.http.utils.HttpErrors;

/**
 * 页面用的GET请求,经共享的DaoAPI(带缓存)取回json原文
 */
public class HttpRequestDao {
	// 缓存有效时间
	private static final long CACHE_TIME = 5 * 60 * 1000;

	private static DaoAPI sDaoAPI;

	/**
	 * 设置共享的DaoAPI,须在主线程创建并设好缓存目录(Application.onCreate中调用)
	 */
	public static void setDaoAPI(DaoAPI api) {
		sDaoAPI = api;
	}

	public <T> void httpGet(String url, boolean cache, final HttpDaoListener<T> listener) {
		DaoRequest req = new DaoRequest(url, url);
		req.setCache(cache, CACHE_TIME);
		// JsonElement为具体类型,Gson按原样解析,数字不变
		sDaoAPI.get(req, new DaoListener<JsonElement>() {
			@Override
			public void onPrepare() {
			}

			@Override
			public void onPrepareLoaded(Object tag) {
			}

			@Override
			public void onLoaded(JsonElement result, Object tag) {
				listener.onLoaded(result.toString(), tag);
			}

			@Override
			public void onError(int code, Object tag) {
				listener.onError(code, tag);
			}

			@Override
			public void onEmpty(Object tag) {
				// 空回应不是json,页面按出错处理,不再一直等
				listener.onError(HttpErrors.PARSEEXCEPTION, tag);
			}
		});
	}
}
