package com.selvatix.video.coc.core.http;

import java.util.List;

/**
 * 列表接口的返回结构
 * 
 * @param <R>
 *            rows 的类型
 * @param <C>
 *            categorys 的类型
 */
public class ResponseResult<R, C> {
	private int total;
	private List<R> rows;
	private List<C> categorys;

	public List<R> getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}

	public List<C> getCategorys() {
		return categorys;
	}
}
