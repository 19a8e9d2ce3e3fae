package com.selvatix.video.coc;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.prirofen.lib.gdx.App;
import com.selvatix.video.coc.core.dir.Dir;
import com.selvatix.video.coc.core.dir.DirManager;
import com.selvatix.video.coc.core.http.impl.HttpRequestDao;
import com.selvatix.video.coc.core.http.impl.URLConnectionDaoAPI;
import com.selvatix.video.coc.core.manager.DownloadLimiter;
import com.selvatix.video.coc.core.manager.DownloadManagerImpl;
import com.selvatix.video.coc.core.manager.checker.DownloadChecker;
import com.selvatix.video.coc.core.manager.databases.GameItemDatabaseProvider;
import com.selvatix.video.coc.core.manager.domain.DownloadOptions;
import com.selvatix.video.coc.core.manager.listener.DownloadManagerListener;
import com.selvatix.video.coc.modules.base.ApplicationStore;
import com.selvatix.video.coc.modules.player.HistoryAndCollectManager;

public class CocApplication extends App {
	/** 屏幕宽高比 */
	public static float scale;
	/** 背景高度(设计坐标) */
	public static int screenHeight;

	@Override
	public void onCreate() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = Math.max(dm.widthPixels, dm.heightPixels);
		int h = Math.min(dm.widthPixels, dm.heightPixels);
		scale = w * 3 == h * 4 ? 4f / 3 : (float) w / h;
		screenHeight = (int) (1920 / scale);
		super.onCreate();

		DirManager.getInstance().init(this);
		HistoryAndCollectManager.getInstance().readAll();

		ApplicationStore.getInstance().init(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(new ApplicationStore.PackageReceiver(), filter);

		URLConnectionDaoAPI api = new URLConnectionDaoAPI();
		api.setCachePath(DirManager.getInstance().getPath(Dir.CACHE_HTTP));
		HttpRequestDao.setDaoAPI(api);

		DownloadOptions options = new DownloadOptions();
		options.downloadBasePath = DirManager.getInstance().getPath(Dir.DOWNLOAD) + "/";
		options.limiter = new DownloadLimiter() {
			@Override
			public int getLimit() {
				return 2;
			}
		};
		options.managerListener = new DownloadManagerListener() {
			@Override
			public void onDatabaseInited() {
			}

			@Override
			public void onDatabaseInitedError() {
			}
		};
		DownloadManagerImpl.getInstance(getApplicationContext()).init(
				new GameItemDatabaseProvider(), new DownloadChecker(), options);
	}

	@Override
	public Typeface getFontTypeface() {
		return Typeface.DEFAULT;
	}
}
