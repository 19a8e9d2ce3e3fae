package com.selvatix.video.lol.modules.models;

/**
 * 视频解析数据 {videoid,ep,ip}
 */
public class VideoPariseData {
	private String videoid;
	private String ep;
	private String ip;

	public String getVideoid() {
		return videoid;
	}

	public String getEp() {
		return ep;
	}

	public String getIp() {
		return ip;
	}
}
