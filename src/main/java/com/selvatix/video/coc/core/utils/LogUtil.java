package com.selvatix.video.coc.core.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "kyxcoc";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
