package com.selvatix.video.coc.core.http.utils;

/**
 * 关于网络请求的一些错误Code
 */
public interface HttpErrors {

	// 没有网络连接的错误Code
	public static final int NETWORKDISABLE = -9996;
	// IO读写错误
	public static final int IOEXCEPTION = -9997;
	// 数据解析错误
	public static final int PARSEEXCEPTION = -9998;
	// 其它错误
	public static final int ORTHER = -9999;

}
