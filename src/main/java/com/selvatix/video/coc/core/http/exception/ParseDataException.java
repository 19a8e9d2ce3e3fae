package com.selvatix.video.coc.core.http.exception;

/**
 * 返回数据解析失败
 */
public class ParseDataException extends Exception {

	public ParseDataException(Exception e) {
		super(e);
	}
}
