package com.prirofen.lib.gdx;

/**
 * 持有一个GdxContext（通常是Page），供加载器创建纹理时使用
 */
public class GdxContextWrapper {
	private final GdxContext mContext;

	public GdxContextWrapper(GdxContext context) {
		mContext = context;
	}

	public GdxContext getGdxContext() {
		return mContext;
	}
}
