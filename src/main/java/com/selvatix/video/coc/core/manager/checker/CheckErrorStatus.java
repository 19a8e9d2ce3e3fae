package com.selvatix.video.coc.core.manager.checker;

/**
 * 下载前检查的错误，ordinal() 作为 -6000 错误的 status
 */
public enum CheckErrorStatus {
	NETWORK_DISABLE, NETWORK_GPRS, SDCARD_UNMOUNTED, SDCARD_UNENOUGH, REQUIRED_GOOGLEPLAY, REQUIRED_ACCOUNT_GOOGLE, REQUIRED_BACKGROUNDDATA
}
