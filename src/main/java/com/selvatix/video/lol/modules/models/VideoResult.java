package com.selvatix.video.lol.modules.models;

import java.util.List;

/**
 * 视频解析接口的返回 {"data":[...]}
 */
public class VideoResult<T> {
	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
