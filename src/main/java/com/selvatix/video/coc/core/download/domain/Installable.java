package com.selvatix.video.coc.core.download.domain;

/**
 * 可安装项
 */
public interface Installable {

	Downloadable getItem();

	void setSize(long size);
}
