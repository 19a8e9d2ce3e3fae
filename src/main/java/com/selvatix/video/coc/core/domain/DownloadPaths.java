package com.selvatix.video.coc.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 游戏的一个下载地址（服务器 downloadPaths 中的一项）
 */
public class DownloadPaths implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	// 下载方式，-3 为普通下载
	private int id;

	// 安装包地址
	private String url;

	// 备用地址
	private String backup;

	// 是否需要解析地址
	private boolean parse;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getBackup() {
		return backup;
	}

	public boolean isParse() {
		return parse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(url);
		dest.writeString(backup);
		dest.writeInt(parse ? 1 : 0);
	}

	public static final Parcelable.Creator<DownloadPaths> CREATOR = new Parcelable.Creator<DownloadPaths>() {
		@Override
		public DownloadPaths createFromParcel(Parcel in) {
			DownloadPaths p = new DownloadPaths();
			p.id = in.readInt();
			p.url = in.readString();
			p.backup = in.readString();
			p.parse = in.readInt() == 1;
			return p;
		}

		@Override
		public DownloadPaths[] newArray(int size) {
			return new DownloadPaths[size];
		}
	};
}
