package com.selvatix.video.coc.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.Gson;
import com.selvatix.video.coc.core.domain.DownloadPaths;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.manager.checker.DownloadChecker;
import com.selvatix.video.coc.core.manager.databases.GameItemDatabaseProvider;
import com.selvatix.video.coc.core.manager.domain.DownloadOptions;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.core.manager.listener.DownloadManagerListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {

	private static final byte[] APK = new byte[256 * 1024];

	private HttpServer mServer;

	private Context mContext;
	private DownloadManagerImpl mManager;
	private volatile boolean mInited;

	@Before
	public void setUp() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/coc.apk", ex -> {
			ex.sendResponseHeaders(200, APK.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(APK);
			}
		});
		mServer.start();
		mContext = RuntimeEnvironment.getApplication();
		mManager = newManager();
		waitFor(() -> mInited);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	/** What the app does at start: getInstance on the main thread, then init. */
	private DownloadManagerImpl newManager() throws Exception {
		Field f = DownloadManagerImpl.class.getDeclaredField("INSTANCE");
		f.setAccessible(true);
		if (f.get(null) != null) {
			// the manager before (CocApplication's) finishes opening the same database first
			Field status = DownloadManagerImpl.class.getDeclaredField("initStatus");
			status.setAccessible(true);
			AtomicInteger initStatus = (AtomicInteger) status.get(f.get(null));
			waitFor(() -> initStatus.get() != -1);
		}
		f.set(null, null);
		mInited = false;
		DownloadManagerImpl manager = DownloadManagerImpl.getInstance(mContext);
		manager.setUpdateRate(5);
		DownloadOptions options = new DownloadOptions();
		options.downloadBasePath = new File(mContext.getFilesDir(), "download").getAbsolutePath();
		options.limiter = () -> 2;
		options.managerListener = new DownloadManagerListener() {
			@Override
			public void onDatabaseInited() {
				mInited = true;
			}

			@Override
			public void onDatabaseInitedError() {
			}
		};
		manager.init(new GameItemDatabaseProvider(), new DownloadChecker(), options);
		return manager;
	}

	/** A store row as the server sends it, prepared as KyxMoreAppPage.down does. */
	private GameItem storeItem() {
		String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/coc.apk";
		GameItem item = new Gson().fromJson("{\"appid\":1001,\"title\":\"部落冲突\",\"packagename\":\"com.supercell.clashofclans\","
				+ "\"downloadPaths\":[{\"id\":-3,\"url\":\"" + url + "\",\"backup\":\"\",\"parse\":false}]}", GameItem.class);
		DownloadPaths path = item.getDownloadPaths()[0];
		item.setApkpath(path.getUrl());
		item.setDriveType(path.getId());
		item.setDefaultDownloadPath(path.getBackup());
		item.setNeedLoadUrl(path.isParse());
		return item;
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	@Test
	public void startBeforeTheDatabaseHasLoadedIsKept() throws Exception {
		mManager = newManager();
		GameItem item = storeItem();
		mManager.start(item);
		waitFor(() -> mManager.getStatus(item) == DownloadStatus.DOWNLOADED);
	}

	@Test
	public void anItemPassedThroughAParcelKeepsItsDriveType() {
		GameItem item = storeItem();
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(item.getDriveType(), GameItem.CREATOR.createFromParcel(parcel).getDriveType());
		parcel.recycle();
	}
}
