package com.selvatix.video.coc.core.security;

import java.security.MessageDigest;

public class SecurityUtils {

	/**
	 * 文本的md5(小写十六进制),text为null时返回null
	 */
	public static String getMd5(String text, String charset) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
