package com.prirofen.lib.http;

import android.content.Context;

import com.prirofen.lib.thread.ThreadPool;
import com.prirofen.lib.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步GET请求，回调在后台线程执行
 */
public class HttpManager {
	private static final int TIMEOUT = 15 * 1000;
	private final ThreadPool mThreadPool;

	public interface HttpCallBack {
		void httpDone(String data);

		void httpError(Exception e);
	}

	public HttpManager(Context context) {
		mThreadPool = new ThreadPool(2, 4);
	}

	public void getAsync(final String url, final HttpCallBack callBack) {
		mThreadPool.submit(new ThreadPool.Job<Void>() {
			@Override
			public Void run(ThreadPool.JobContext jc) {
				String data;
				try {
					data = get(jc, url);
				} catch (Exception e) {
					callBack.httpError(e);
					return null;
				}
				callBack.httpDone(data);
				return null;
			}
		}, null);
	}

	private String get(ThreadPool.JobContext jc, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			InputStream in = conn.getInputStream();
			try {
				return new String(StreamUtils.getBytes(jc, in, url), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
