/*
 * Gathers the shared constants of the download manager: the database file name, downloader version
 * numbers, action suffixes, negative error codes, the values of ManagerBean.type and two marker
 * values. As interface fields, all of them are implicitly public, static and final.
 */
package com.selvatix.video.coc.core.manager;

/**
 * 下载管理器所需的常用常量类。
 */
public interface ManagerConstants {

	final static String NAME_DB = "selvatix_downloads.db";

	/**
	 * 下载版本 5
	 */
	final int VERSION_5 = 5;

	/**
	 * 下载版本 6
	 */
	final int VERSION_6 = 6;

	/**
	 * 下载版本 7
	 */
	final int VERSION_7 = 7;

	final static String ACTION_INSTALL = "_install";
	final static String ACTION_START = "_start";
	final static String ACTION_SCAN = "_scan";

	/**
	 * Error codes are negative and grouped: -6000 alone, -7000 to -7006 for adding, removing,
	 * starting and installing items, and -8000 for an uninitialised database.
	 */
	final static int ERROR_CHECK = -6000;
	final static int ERROR_ADD_DOWNLOAD_ITEM = -7000;
	final static int ERROR_REMOVE_DOWNLOAD_ITEM = -7001;
	final static int ERROR_ADD_HISTORY_ITEM = -7002;
	final static int ERROR_REMOVE_HISTORY_ITEM = -7003;
	final static int ERROR_START_ITEM = -7004;
	final static int ERROR_REMOVE_ITEM = -7005;
	final static int ERROR_INSTALL_ITEM = -7006;

	final static int ERROR_UNINIT_DB = -8000;

	final static int GAP_TIME = 1500;
	/**
	 * 只是个标记，目前下载中的数量
	 */
	final static int DOWNLOADING = -1;

	final static int TYPE_DOWNLOAD = 0;
	final static int TYPE_HISTORY = 1;
	final static int TYPE_UPDATE = 2;
	final static int TYPE_INSTALLED = 3;


	/**
	 * 只是个标记，历史记录
	 */
	final static int HISTORY = -2;

	final static String LOG = "mzw_download";

}
