// Stands in for the Umeng analytics SDK: statistics do nothing, online parameters come from the API server replacement.
package com.umeng.analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class MobclickAgent {

	/** 在线参数 */
	private static volatile Map<String, String> mConfig = new HashMap<String, String>();

	public static void openActivityDurationTrack(boolean enable) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	/** 后台线程从 <api_base_url>umeng/config 取在线参数 */
	public static void updateOnlineConfig(Context context) {
		int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
		final String url = context.getString(id) + "umeng/config";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
						mConfig = new Gson().fromJson(s.useDelimiter("\\A").next(),
								new TypeToken<HashMap<String, String>>() {
								}.getType());
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static String getConfigParams(Context context, String key) {
		String value = mConfig.get(key);
		return value == null ? "" : value;
	}
}
