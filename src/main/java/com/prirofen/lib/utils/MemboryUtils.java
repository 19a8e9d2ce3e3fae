package com.prirofen.lib.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemboryUtils {

	/** 系统剩余可用内存，单位Byte */
	public static long getRestMembory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	/** 应用可用的最大堆内存，单位MB */
	public static int getAppLimitMemory(Context context) {
		return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}
}
