package com.selvatix.video.coc.core.manager.checker;

import android.content.Context;

import com.selvatix.video.coc.core.download.domain.Downloadable;
import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.core.manager.DownloadManager;

/**
 * 下载前的检查
 */
public class DownloadChecker {

	/**
	 * @return 错误状态，可以下载时返回 null
	 */
	public CheckErrorStatus check(Context context, Downloadable item, DownloadManager manager) {
		if (!HttpUtils.isNetworkEnable(context)) {
			return CheckErrorStatus.NETWORK_DISABLE;
		}
		return null;
	}
}
