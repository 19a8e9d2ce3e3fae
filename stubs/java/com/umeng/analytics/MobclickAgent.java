// Stands in for the Umeng analytics SDK: statistics do nothing, online parameters come from the API server replacement.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class MobclickAgent {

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

	/** 后台线程从 <api_base_url>umeng/config 取在线参数，像 SDK 一样存下来，之后的读取（下次启动）可得 */
	public static void updateOnlineConfig(final Context context) {
		int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
		final String url = context.getString(id) + "umeng/config";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
						Map<String, String> config = new Gson().fromJson(s.useDelimiter("\\A").next(),
								new TypeToken<HashMap<String, String>>() {
								}.getType());
						SharedPreferences.Editor editor = config(context).edit();
						for (Map.Entry<String, String> e : config.entrySet()) {
							editor.putString(e.getKey(), e.getValue());
						}
						editor.commit();
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 存下的在线参数，没有时为 "" */
	public static String getConfigParams(Context context, String key) {
		return config(context).getString(key, "");
	}

	private static SharedPreferences config(Context context) {
		return context.getSharedPreferences("mobclick_agent_online_setting_" + context.getPackageName(),
				Context.MODE_PRIVATE);
	}
}
