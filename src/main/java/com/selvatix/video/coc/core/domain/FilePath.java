package com.selvatix.video.coc.core.domain;

import java.io.Serializable;

/**
 * 游戏的一个文件。 fileType 1、4 为安装包（4 即保存路径），2、3 为 obb 数据包
 */
public class FilePath implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	private String fileName;

	private int fileType;

	private String packageName;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileType() {
		return fileType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
