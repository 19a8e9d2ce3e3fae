package com.selvatix.video.coc.core.manager.domain;

/**
 * 下载项绑定的界面
 */
public class ViewHolder {
}
