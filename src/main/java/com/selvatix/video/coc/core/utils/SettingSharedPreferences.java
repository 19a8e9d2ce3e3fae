package com.selvatix.video.coc.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirofen.lib.gdx.App;

/**
 * 应用设置
 */
public class SettingSharedPreferences {
	private static final String NAME = "setting";
	private static final String GPU_INFO = "gpu_info";

	private static SettingSharedPreferences INSTANCE = new SettingSharedPreferences();

	private SettingSharedPreferences() {
	}

	public static SettingSharedPreferences getInstance() {
		return INSTANCE;
	}

	private SharedPreferences getPreferences() {
		return App.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return GPU信息,未检测时为空串
	 */
	public String getGpuInfo() {
		return getPreferences().getString(GPU_INFO, "");
	}

	public void putGpuInfo(String gpuInfo) {
		getPreferences().edit().putString(GPU_INFO, gpuInfo).apply();
	}
}
