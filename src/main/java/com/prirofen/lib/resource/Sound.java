package com.prirofen.lib.resource;

/**
 * 界面音效：焦点移动、确认、到头、翻页。
 * 项目里没有音效资源（没有R.raw，文件名也不知道），所以这些方法什么都不做，只为调用者而存在。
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
