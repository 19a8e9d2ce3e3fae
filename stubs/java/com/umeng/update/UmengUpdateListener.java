// Stands in for the Umeng update SDK's result callback.
package com.umeng.update;

public interface UmengUpdateListener {

	/** 0 有更新, 1 没有更新, 2 非wifi, 3 超时 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
