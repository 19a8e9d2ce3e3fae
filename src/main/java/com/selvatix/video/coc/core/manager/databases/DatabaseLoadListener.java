package com.selvatix.video.coc.core.manager.databases;

import com.selvatix.video.coc.core.download.domain.Downloadable;

import java.util.List;

/**
 * 数据库读取完成的回调，在子线程中调用
 */
public interface DatabaseLoadListener {

	void onLoaded(List<Downloadable> datas);

	void onError();
}
