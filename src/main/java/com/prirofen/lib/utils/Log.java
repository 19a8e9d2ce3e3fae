package com.prirofen.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * android.util.Log的开关封装：init时按应用是否可调试打开
 */
public class Log {
	private static final String TAG = "prirofen";
	private static boolean isDebug = false;

	public static void init(Context context) {
		isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void v(String tag, String msg) {
		if (isDebug) android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug) android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug) android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug) android.util.Log.e(tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
