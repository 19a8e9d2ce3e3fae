package com.selvatix.video.coc.core.dir;

/**
 * 应用目录,带DirTag的常量由DirManager创建
 */
public class Dir {

	// 用户数据(历史记录、收藏)
	@DirTag(type = 0)
	public static final String CACHE_USER = "/cache/user";

	// 网络请求缓存
	@DirTag(type = 0)
	public static final String CACHE_HTTP = "/cache/http";

	// 下载的安装包
	@DirTag(type = 0)
	public static final String DOWNLOAD = "/download";

	private String name;
	private String path;
	private int type;
	private String absolutePath;

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
}
