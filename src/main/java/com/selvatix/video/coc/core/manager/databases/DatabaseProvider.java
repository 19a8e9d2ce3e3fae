package com.selvatix.video.coc.core.manager.databases;

import android.content.Context;

import java.util.List;

/**
 * 下载记录的存储
 */
public interface DatabaseProvider<T> {

	void open(Context context, String name) throws Exception;

	List<T> queryAll() throws Exception;

	void save(T data);

	void update(T data);

	void delete(T data);

	T query(Object key);

	void close();
}
