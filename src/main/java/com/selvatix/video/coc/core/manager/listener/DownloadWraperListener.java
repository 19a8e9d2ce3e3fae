package com.selvatix.video.coc.core.manager.listener;

import com.selvatix.video.coc.core.manager.ManagerBean;

/**
 * 界面使用的下载回调，都在主线程中调用。
 * 状态码：-10 等待，-1 开始中，-2 已开始，-3 停止中，-4 已停止，-5 取消中，-6 已取消，-9 完成
 */
public interface DownloadWraperListener {

	void onChangeStatus(int code, ManagerBean bean);

	void onDataChanged();

	void onError(long version, int code, int status, ManagerBean bean);

	void onProgress(ManagerBean bean, long current, long max, String size, String percent);

	void onDriveChanged(ManagerBean bean);

	void onUrlLoaded(ManagerBean bean);

	void onVCodeCall(String vcodeUrl, StringBuilder vcode);
}
