package com.selvatix.video.coc.core.manager.command;

import android.content.Context;

import com.selvatix.video.coc.core.download.domain.Downloadable;
import com.selvatix.video.coc.core.manager.databases.DatabaseLoadListener;
import com.selvatix.video.coc.core.manager.databases.DatabaseProvider;

/**
 * 打开数据库并读出所有下载记录
 */
public class InitDataBaseCommand implements Runnable {

	private DatabaseProvider<Downloadable> mProvider;
	private Context mContext;
	private DatabaseLoadListener mListener;
	private String mName;

	@SuppressWarnings("unchecked")
	public InitDataBaseCommand(DatabaseProvider provider, Context context, DatabaseLoadListener listener, String name) {
		mProvider = provider;
		mContext = context;
		mListener = listener;
		mName = name;
	}

	@Override
	public void run() {
		try {
			mProvider.open(mContext, mName);
			mListener.onLoaded(mProvider.queryAll());
		} catch (Exception e) {
			e.printStackTrace();
			mListener.onError();
		}
	}
}
