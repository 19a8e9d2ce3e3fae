package com.selvatix.video.coc.core.manager.domain;

/**
 * 安装状态
 */
public enum InstallStatus {
	NULL
}
