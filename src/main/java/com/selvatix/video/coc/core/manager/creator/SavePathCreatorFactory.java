package com.selvatix.video.coc.core.manager.creator;

/**
 * 保存路径生成器工厂，所有下载版本用同一种路径
 */
public class SavePathCreatorFactory {

	private static SavePathCreatorFactory INSTANCE;

	private SavePathCreator mCreator = new SavePathCreator();

	public static synchronized SavePathCreatorFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SavePathCreatorFactory();
		}
		return INSTANCE;
	}

	public SavePathCreator getCreator(int version) {
		return mCreator;
	}
}
