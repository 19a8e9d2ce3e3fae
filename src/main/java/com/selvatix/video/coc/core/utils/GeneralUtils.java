package com.selvatix.video.coc.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Environment;

public class GeneralUtils {

	/**
	 * 外部存储根目录
	 */
	public static String getExternalMemoryPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 打开已安装的应用,无法打开时抛出异常
	 */
	public static void startApp(Activity activity, String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			throw new ActivityNotFoundException(packageName);
		}
		activity.startActivity(intent);
	}
}
