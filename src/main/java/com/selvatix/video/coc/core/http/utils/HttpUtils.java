package com.selvatix.video.coc.core.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import com.selvatix.video.coc.core.utils.MobileUtils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具
 */
public class HttpUtils {

	/**
	 * 把参数拼成 k=v&k=v (已URL编码)
	 */
	public static String convertParams(HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 设备信息参数,不带前导?
	 */
	public static String createDefaultGetUrl(Context context) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sdk", Build.VERSION.SDK_INT);
		params.put("model", Build.MODEL);
		params.put("gpu", MobileUtils.gpuModel == null ? "" : MobileUtils.gpuModel);
		return convertParams(params);
	}

	/**
	 * 解码加密的返回内容 (Base64)
	 */
	public static String decodeResponse(String content) throws UnsupportedEncodingException {
		return new String(Base64.decode(content, Base64.DEFAULT), "UTF-8");
	}

	public static boolean isNetworkEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @param retry
	 *            失败重试次数
	 * @param timeout
	 *            连接和读取超时(ms)
	 */
	public static DefaultHttpClient createHttpClient(int retry, int timeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		DefaultHttpClient client = new DefaultHttpClient(params);
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retry, false));
		return client;
	}
}
