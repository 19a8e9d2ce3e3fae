package com.prirofen.lib.widget;

import java.util.List;

/**
 * 翻页数据拉取的回调，由IPagingActionFactory在数据到达或失败时调用
 */
public interface PagingDataObtainedCallback<T> {

	void onDataObtained(int page, List<T> data);

	void onDataObtainedFailed(int page);
}
