package com.selvatix.video.coc.core.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.selvatix.video.coc.core.domain.DownloadPaths;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.manager.checker.DownloadChecker;
import com.selvatix.video.coc.core.manager.databases.GameItemDatabaseProvider;
import com.selvatix.video.coc.core.manager.domain.DownloadOptions;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.core.manager.listener.DownloadManagerListener;
import com.selvatix.video.coc.core.manager.listener.DownloadWraperListener;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {

	private static final byte[] APK = new byte[256 * 1024];
	private static final int HALF = APK.length / 2;

	private HttpServer mServer;
	// the server sends the first half, then waits for this gate
	private final CountDownLatch mGate = new CountDownLatch(1);
	private volatile String mRange;

	private Context mContext;
	private DownloadManagerImpl mManager;
	private volatile boolean mInited;
	private final List<DownloadStatus> mStatuses = new ArrayList<DownloadStatus>();
	private int mProgressCount;

	private final DownloadWraperListener mRecorder = new DownloadWraperListener() {
		@Override
		public void onChangeStatus(int code, ManagerBean bean) {
			mStatuses.add(bean.getStatus());
		}

		@Override
		public void onProgress(ManagerBean bean, long current, long max, String size, String percent) {
			mProgressCount++;
		}

		@Override
		public void onDataChanged() {
		}

		@Override
		public void onError(long version, int code, int status, ManagerBean bean) {
		}

		@Override
		public void onDriveChanged(ManagerBean bean) {
		}

		@Override
		public void onUrlLoaded(ManagerBean bean) {
		}

		@Override
		public void onVCodeCall(String vcodeUrl, StringBuilder vcode) {
		}
	};

	@Before
	public void setUp() throws Exception {
		new Random(7).nextBytes(APK);
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/coc.apk", ex -> {
			mRange = ex.getRequestHeaders().getFirst("Range");
			int start = mRange == null ? 0 : Integer.parseInt(mRange.substring(6, mRange.length() - 1));
			ex.sendResponseHeaders(start == 0 ? 200 : 206, APK.length - start);
			try (OutputStream out = ex.getResponseBody()) {
				if (start < HALF) {
					out.write(APK, start, HALF - start);
					out.flush();
					mGate.await(5, TimeUnit.SECONDS);
					start = HALF;
				}
				out.write(APK, start, APK.length - start);
			} catch (Exception e) {
				// the client went away (stop / cancel)
			}
		});
		mServer.start();
		mContext = RuntimeEnvironment.getApplication();
		mManager = newManager();
		waitFor(() -> mInited);
	}

	@After
	public void tearDown() {
		mGate.countDown();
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
		manager.registerWrapListener(mRecorder);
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

	private GameItemDatabaseProvider openDb() throws Exception {
		GameItemDatabaseProvider provider = new GameItemDatabaseProvider();
		provider.open(mContext, ManagerConstants.NAME_DB);
		return provider;
	}

	@Test
	public void downloadArrivesCompleteAndIsDownloaded() throws Exception {
		mGate.countDown();
		GameItem item = storeItem();
		mManager.start(item);
		waitFor(() -> mManager.getStatus(item) == DownloadStatus.DOWNLOADED);

		assertEquals(Arrays.asList(DownloadStatus.WAIT, DownloadStatus.STARTING, DownloadStatus.STARTED,
				DownloadStatus.DOWNLOADED), mStatuses);
		assertTrue(mProgressCount > 0);
		assertArrayEquals(APK, Files.readAllBytes(new File(item.getSavePath()).toPath()));
		assertEquals(item, mManager.getHistoryBean(item).getItem());
		assertEquals(-2, openDb().query(1001L).getType());
	}

	@Test
	public void startBeforeTheDatabaseHasLoadedIsKept() throws Exception {
		mGate.countDown();
		mManager = newManager();
		GameItem item = storeItem();
		mManager.start(item);
		waitFor(() -> mManager.getStatus(item) == DownloadStatus.DOWNLOADED);
	}

	@Test
	public void cancelDeletesThePartialFile() throws Exception {
		GameItem item = storeItem();
		mManager.start(item);
		waitFor(() -> item.getSavePath() != null && new File(item.getSavePath()).length() >= HALF);
		File file = new File(item.getSavePath());

		mManager.cancel(item);
		mGate.countDown();
		waitFor(() -> mStatuses.contains(DownloadStatus.CANCLE) && !file.exists());

		assertEquals(DownloadStatus.NULL, mManager.getStatus(item));
		assertNull(openDb().query(1001L));
	}

	@Test
	public void stoppedDownloadSurvivesRestartAndResumes() throws Exception {
		GameItem item = storeItem();
		mManager.start(item);
		waitFor(() -> item.getSavePath() != null && new File(item.getSavePath()).length() >= HALF);
		mManager.stop(item);
		mGate.countDown();
		waitFor(() -> mManager.getStatus(item) == DownloadStatus.STOPED
				&& !mManager.getDownloadBean(item).getTask().isRunning());
		File file = new File(item.getSavePath());
		long partial = file.length();
		assertTrue(partial < APK.length);

		// the app starts again: a new manager reads its state from the database
		mManager.release();
		mManager = newManager();
		waitFor(() -> mInited);
		GameItem again = storeItem();
		assertEquals(DownloadStatus.STOPED, mManager.getStatus(again));
		assertEquals(file.getAbsolutePath(), mManager.getDownloadBean(again).getItem().getSavePath());

		mManager.start(again);
		waitFor(() -> mManager.getStatus(again) == DownloadStatus.DOWNLOADED);
		assertEquals("bytes=" + partial + "-", mRange);
		assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
	}
}
