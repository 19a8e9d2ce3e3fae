package com.selvatix.video.lol.modules.models;

import java.io.Serializable;

/**
 * 播放地址: a 流畅, b 高清, c 超清
 */
public class KyxPlayUrl implements Serializable {
	private static final long serialVersionUID = 1L;

	private String a;
	private String b;
	private String c;

	public String getA() {
		return a;
	}

	public String getB() {
		return b;
	}

	public String getC() {
		return c;
	}
}
