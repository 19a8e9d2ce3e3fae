package com.selvatix.video.coc.core.http;

/**
 * 一次网络请求
 */
public class DaoRequest {

	public enum Mode {
		GET, POST
	}

	private Mode mMode = Mode.GET;
	private String mUrl;
	private Object mTag;
	private boolean mCache;
	// 缓存有效时间(ms)
	private long mCacheTime;
	private boolean mEncypt;
	private boolean mStoped;
	private byte[] mPostContent;

	public DaoRequest(String url, Object tag) {
		this.mUrl = url;
		this.mTag = tag;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		this.mMode = mode;
	}

	public String getUrl() {
		return mUrl;
	}

	public Object getTag() {
		return mTag;
	}

	public boolean isCache() {
		return mCache;
	}

	public long getCacheTime() {
		return mCacheTime;
	}

	/**
	 * @param cacheTime
	 *            大于0时,比它新的缓存文件代替网络请求
	 */
	public void setCache(boolean cache, long cacheTime) {
		this.mCache = cache;
		this.mCacheTime = cacheTime;
	}

	/**
	 * 返回内容是否经HttpUtils.decodeResponse解码
	 */
	public boolean isEncypt() {
		return mEncypt;
	}

	public boolean isStoped() {
		return mStoped;
	}

	public byte[] getPostContent() {
		return mPostContent;
	}
}
