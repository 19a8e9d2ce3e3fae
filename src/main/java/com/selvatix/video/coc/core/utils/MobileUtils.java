package com.selvatix.video.coc.core.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.prirofen.lib.gdx.App;

/**
 * 设备信息
 */
public class MobileUtils {
	// GPU型号,启动时检测或从设置读取
	public static String gpuModel;

	public static int getBuildSdk() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取已安装应用的签名,取不到时返回null
	 */
	public static String getApplicationSignature(String packageName) {
		try {
			return App.context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
		} catch (Exception e) {
			return null;
		}
	}
}
