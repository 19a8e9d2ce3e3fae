package com.selvatix.video.coc.core.http;

import com.prirofen.lib.gdx.App;

/**
 * 接口地址,服务器地址取自字符串资源 api_base_url (res/values/config.xml)
 */
public class ApiUrl {

	private static String base() {
		int id = App.context.getResources().getIdentifier("api_base_url", "string",
				App.context.getPackageName());
		return App.context.getString(id);
	}

	// 首页推荐、退出推荐
	public static String video_index_album() {
		return base() + "video/index_album";
	}

	// 分类视频列表
	public static String video_video_list() {
		return base() + "video/video_list";
	}

	// 专辑视频列表
	public static String video_author_category_video_list() {
		return base() + "video/author_category_video_list";
	}

	// 视频播放地址
	public static String video_play() {
		return base() + "video/play";
	}

	// 应用列表
	public static String api_51kuaiapp_list() {
		return base() + "api/51kuaiapp_list";
	}
}
