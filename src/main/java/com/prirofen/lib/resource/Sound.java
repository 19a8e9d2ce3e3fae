package com.prirofen.lib.resource;

/**
 * 界面音效：焦点移动、确认、到头、翻页。
 */
public class Sound {

	/** GL context创建时加载音效 */
	public static void load() {
	}

	public static void movePlay() {
	}

	public static void okPlay() {
	}

	public static void overPlay() {
	}

	public static void slidPlay() {
	}
}
