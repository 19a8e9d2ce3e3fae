/*
 * Keeps one shared factory that maps a download version number to a Downloader class and builds a
 * Downloader for a bean by reflection. The first getInstance call creates the factory and fills
 * the map. getDownloader then picks the class for the version, or the default class when no class
 * is mapped, and passes the bean to that class's constructor.
 */
package com.selvatix.video.coc.core.manager;

import android.util.SparseArray;

import com.selvatix.video.coc.core.download.Downloader;
import com.selvatix.video.coc.core.download.impl.DownloadServerControlImpl;

/**
 * 下载任务工厂类，也是单例模式
 */
public class DownloaderFactory {

	private static DownloaderFactory INSTANCE;

	/**
	 * Keyed by version number, and only VERSION_7 is registered, so every other version, such as 5
	 * or 6, falls back to DEFAULT.
	 */
	private SparseArray<Class<? extends Downloader>> downloadClazz = new SparseArray<Class<? extends Downloader>>();

	private static Class<? extends Downloader> DEFAULT;

	private DownloaderFactory() {
		downloadClazz
				.put(ManagerConstants.VERSION_7, DownloadServerControlImpl.class);
		DEFAULT = DownloadServerControlImpl.class;
		// Loads each registered class up front. A ClassNotFoundException is only printed, and the
		// entry stays in the map.
		for (int i = 0; i < downloadClazz.size(); i++){
			Class<? extends Downloader> clazz = downloadClazz.get(downloadClazz.keyAt(i));
			try {
				Class.forName(clazz.getName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取工厂的单例对象
	 * 
	 * @return
	 */
	public static synchronized DownloaderFactory getInstance() {
		if (INSTANCE == null){
			INSTANCE = new DownloaderFactory();
		}
		return INSTANCE;
	}

	/**
	 * 
	 * 创建 下载任务
	 * 
	 * @param version 版本的信息
	 * @param bean 下载项
	 * @return 返回对应的下载任务
	 */
	public <T> Downloader<T> getDownloader(int version,T bean){
		Downloader downloader = null;
		try {
			Class<? extends Downloader> clazz = downloadClazz.get(version);
			if(clazz == null)
				clazz = DEFAULT;
			// Takes the first public constructor that getConstructors returns and passes the bean
			// as its only argument. Any failure is printed and null is returned, so callers must
			// check for null.
			downloader = (Downloader) clazz.getConstructors()[0].newInstance(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloader;
	}
}
