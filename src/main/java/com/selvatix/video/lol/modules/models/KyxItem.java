package com.selvatix.video.lol.modules.models;

import java.io.Serializable;

/**
 * 视频或推荐位,同一appid视为同一视频(历史记录、收藏按它查找)
 */
public class KyxItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appid;
	private String title;
	private String imgurl;
	private String appurl;
	private String sourcetype;
	private String videoid;
	private KyxPlayUrl playurl;
	// 上次播放位置(ms)
	private int position;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getAppurl() {
		return appurl;
	}

	public String getSourcetype() {
		return sourcetype;
	}

	public String getVideoid() {
		return videoid;
	}

	public KyxPlayUrl getPlayurl() {
		return playurl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof KyxItem)) {
			return false;
		}
		String other = ((KyxItem) o).appid;
		return appid == null ? other == null : appid.equals(other);
	}

	@Override
	public int hashCode() {
		return appid == null ? 0 : appid.hashCode();
	}
}
