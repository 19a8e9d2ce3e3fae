package com.selvatix.video.coc.modules.category;

/**
 * 视频分类 {appid,name}
 */
public class Category {
	private String appid;
	private String name;

	public String getAppid() {
		return appid;
	}

	public String getName() {
		return name;
	}
}
