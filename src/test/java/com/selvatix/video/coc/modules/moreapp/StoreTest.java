package com.selvatix.video.coc.modules.moreapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirofen.lib.widget.Grid;
import com.selvatix.host.Device;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.manager.DownloadManagerImpl;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The app store page, opened as the start command opens it: page=...KyxMoreAppPage [appid=N]. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	static final List<String> TITLES = Arrays.asList("部落冲突", "海岛奇兵", "卡通农场", "皇室战争", "部落冲突攻略");
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	static final File COC = new File("stubs/server/files/apk/app1.apk"), CR = new File("stubs/server/files/apk/app4.apk");
	static boolean sSlow;

	@Before
	public void setUp() throws Exception {
		Device.serverUp();
		slowApks();
		freshStart();
	}

	@Test
	public void okDownloadsShowingWaitingThenProgressThenStartsTheInstaller() throws Exception {
		Device d = store(null);
		for (String title : TITLES)
			assertEquals(title, state(d, title));
		for (int i = 1; i <= 5; i++)
			assertTrue(icons(d).contains("图片:http://127.0.0.1:8765/files/img/app" + i + ".png"));

		d.key(OK).key(RIGHT).key(OK).key(RIGHT).key(OK);
		// two run at a time: the third waits
		waitFor(d, () -> state(d, "卡通农场").equals("等待中"));
		assertTrue(state(d, "部落冲突").startsWith("已下载 "));
		// a waiting app is cancelled before its turn
		d.key(RIGHT).key(OK);
		waitFor(d, () -> state(d, "皇室战争").equals("等待中"));
		d.key(OK).key(OK);
		waitFor(d, () -> state(d, "皇室战争").equals("皇室战争"));
		waitFor(d, () -> state(d, "部落冲突").matches("已下载 [1-9][0-9]*%"));
		waitFor(d, () -> state(d, "部落冲突").equals("部落冲突 [apk_state_downloaded]"));
		waitFor(d, () -> state(d, "卡通农场").startsWith("已下载 "));

		GameItem coc = item(d, "部落冲突");
		Intent installer = started(d, coc.getSavePath());
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(Files.readAllBytes(COC.toPath()),
				Files.readAllBytes(new File(coc.getSavePath()).toPath()));
		waitFor(d, () -> state(d, "卡通农场").equals("卡通农场 [apk_state_downloaded]"));
		assertEquals("皇室战争", state(d, "皇室战争"));
		assertEquals(DownloadStatus.NULL, DownloadManagerImpl.getInstance(d.activity).getStatus(item(d, "皇室战争")));
	}

	@Test
	public void okOnADownloadingAppCancelsItAndDeletesThePartialFile() throws Exception {
		Device d = store(null);
		d.key(RIGHT).key(RIGHT).key(RIGHT).key(OK);
		GameItem cr = item(d, "皇室战争");
		waitFor(d, () -> state(d, "皇室战争").startsWith("已下载 ") && new File(cr.getSavePath()).length() > 0);

		d.key(OK);
		assertTrue(d.labels().contains("确定取消下载吗？"));
		assertEquals("确定", Device.text(d.focus()));
		d.key(OK);
		waitFor(d, () -> state(d, "皇室战争").equals("皇室战争"));
		assertEquals("皇室战争", focused(d));
		waitFor(d, () -> !new File(cr.getSavePath()).exists());
		assertEquals(DownloadStatus.NULL, DownloadManagerImpl.getInstance(d.activity).getStatus(cr));
		assertFalse(d.labels().contains("确定取消下载吗？"));
	}

	@Test
	public void anInstalledAppShowsInstalledAndOkOpensIt() throws Exception {
		Device d = store(null);
		install("com.supercell.hayday");
		d.run(300);
		assertEquals("卡通农场 [apk_state_installed]", state(d, "卡通农场"));

		d.key(RIGHT).key(RIGHT).key(OK);
		assertTrue(d.labels().contains("已安装，是否打开？"));
		assertEquals("打开", Device.text(d.focus()));
		d.key(OK);
		assertEquals(new ComponentName("com.supercell.hayday", "com.supercell.hayday.Main"),
				shadowOf(d.activity).getNextStartedActivity().getComponent());
		assertEquals("卡通农场", focused(d));

		Device again = store("2003");
		assertEquals("卡通农场", focused(again));
		assertTrue(again.toasts().contains("已经安装过了，请点击打开"));
	}

	@Test
	public void openedWithAnAppidItSelectsAndDownloadsThatApp() throws Exception {
		Device d = store("2004");
		assertEquals("皇室战争", focused(d));
		waitFor(d, () -> state(d, "皇室战争").startsWith("已下载 "));
		waitFor(d, () -> state(d, "皇室战争").equals("皇室战争 [apk_state_downloaded]"));
		assertTrue(started(d, item(d, "皇室战争").getSavePath()) != null);

		Device again = store("2004");
		assertTrue(again.toasts().contains("已经下载过了，请点击安装"));
		assertEquals("皇室战争 [apk_state_downloaded]", state(again, "皇室战争"));
		assertEquals("皇室战争", focused(again));

		// the downloaded file is gone: OK downloads it again
		File apk = new File(item(d, "皇室战争").getSavePath());
		assertTrue(apk.delete());
		again.key(OK);
		waitFor(again, () -> state(again, "皇室战争").startsWith("已下载 "));
		waitFor(again, () -> state(again, "皇室战争").equals("皇室战争 [apk_state_downloaded]") && apk.length() == CR.length());
		assertTrue(started(again, apk.getPath()) != null);
	}

	@Test
	public void downloadsSurviveRestartsOfTheApp() throws Exception {
		Device d = store(null);
		d.key(OK);
		File apk = new File(item(d, "部落冲突").getSavePath());
		long partial = quitMidway(d, apk, 0);

		freshStart();
		Device d2 = store(null);
		assertEquals("已下载 " + partial * 100 / COC.length() + "%", state(d2, "部落冲突"));
		// resumed, and the app goes away again
		d2.key(OK);
		long more = quitMidway(d2, apk, partial);

		freshStart();
		Device d3 = store(null);
		assertEquals("已下载 " + more * 100 / COC.length() + "%", state(d3, "部落冲突"));
		d3.key(OK);
		waitFor(d3, () -> state(d3, "部落冲突").equals("部落冲突 [apk_state_downloaded]"));
		assertArrayEquals(Files.readAllBytes(COC.toPath()),
				Files.readAllBytes(apk.toPath()));

		freshStart();
		Device d4 = store(null);
		assertEquals("部落冲突 [apk_state_downloaded]", state(d4, "部落冲突"));
		d4.key(OK);
		assertTrue(started(d4, apk.getPath()) != null);
	}

	@Test
	public void anEmptyListLeavesThePageEmpty() throws Exception {
		JsonObject data = Device.serverData();
		JsonElement apps = data.remove("apps");
		data.add("apps", new JsonArray());
		try {
			Device d = new Device().launch(new Intent().putExtra("page", KyxMoreAppPage.class.getName())
					.putExtra("appid", "2004")).run(2000);
			assertTrue(d.top() instanceof KyxMoreAppPage);
			assertEquals(0, d.find(Grid.class).get(0).getAdapterCount());
		} finally {
			data.add("apps", apps);
		}
	}

	/** the app goes away while the file has grown past size but is not complete; returns its size */
	static long quitMidway(Device d, File apk, long size) {
		waitFor(d, () -> apk.length() > size);
		DownloadManagerImpl.getInstance(d.activity).stopAll();
		waitFor(d, () -> DownloadManagerImpl.getInstance(d.activity).getRunningCount() == 0);
		assertTrue(apk.length() < COC.length());
		return apk.length();
	}

	/** what the app does when it starts: CocApplication.onCreate with a new download manager */
	static void freshStart() throws Exception {
		Field f = DownloadManagerImpl.class.getDeclaredField("INSTANCE");
		f.setAccessible(true);
		Field status = DownloadManagerImpl.class.getDeclaredField("initStatus");
		status.setAccessible(true);
		// the manager the app made has read its database
		for (int i = 0; i < 500 && ((AtomicInteger) status.get(f.get(null))).get() != -2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		f.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
	}

	static Device store(String appid) {
		Intent intent = new Intent().putExtra("page", KyxMoreAppPage.class.getName());
		if (appid != null)
			intent.putExtra("appid", appid);
		Device d = new Device().launch(intent);
		for (int i = 0; i < 100 && icons(d).size() < TITLES.size(); i++)
			d.run(100);
		return d;
	}

	/** the pictures the items show */
	static List<String> icons(Device d) {
		List<Actor> shown = new ArrayList<Actor>();
		walk(d.top().getRootView().getStage().getRoot(), shown, true);
		List<String> icons = new ArrayList<String>();
		for (Actor a : shown)
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
				String tag = String.valueOf(((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture().getTag());
				if (tag.contains("/files/img/"))
					icons.add(tag);
			}
		return icons;
	}

	/** the server sends each APK an eighth at a time, half a second apart, so that downloads take a while */
	static void slowApks() throws Exception {
		if (sSlow)
			return;
		sSlow = true;
		Device.server().createContext("/files/apk/", ex -> {
			byte[] apk = Files.readAllBytes(new File("stubs/server" + ex.getRequestURI().getPath()).toPath());
			String range = ex.getRequestHeaders().getFirst("Range");
			int start = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
			if (range != null)
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
			ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - start);
			try (OutputStream out = ex.getResponseBody()) {
				while (start < apk.length) {
					int n = Math.min(apk.length / 8, apk.length - start);
					out.write(apk, start, n);
					out.flush();
					start += n;
					if (start < apk.length)
						Thread.sleep(500);
				}
			} catch (Exception e) {
				// the app stopped or cancelled the download
			}
		});
	}

	/** a package the store lists is installed, with a launcher activity, and announced */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
		android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(pm).addIntentFilterForActivity(main, filter);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	/** the installer started for the file at path, or null */
	static Intent started(Device d, String path) {
		Intent intent;
		while ((intent = shadowOf(d.activity).getNextStartedActivity()) != null)
			if (intent.getData() != null && path.equals(intent.getData().getPath()))
				return intent;
		return null;
	}

	/** the title of the focused app */
	static String focused(Device d) {
		return ((GameItem) d.focus().getTag()).getTitle();
	}

	static GameItem item(Device d, String title) {
		return (GameItem) view(d, title).getTag();
	}

	static MoreAppView view(Device d, String title) {
		List<Actor> all = new ArrayList<Actor>();
		walk(d.top().getRootView().getStage().getRoot(), all, false);
		for (Actor a : all)
			if (a instanceof MoreAppView && a.getTag() != null && title.equals(((GameItem) a.getTag()).getTitle()))
				return (MoreAppView) a;
		throw new AssertionError("no item " + title);
	}

	/** what an item shows: its visible texts, then its badge */
	static String state(Device d, String title) {
		List<Actor> shown = new ArrayList<Actor>();
		walk(view(d, title), shown, true);
		String texts = "", badge = "";
		for (Actor a : shown) {
			if (a instanceof Label && ((Label) a).getText().length() > 0)
				texts += " " + ((Label) a).getText();
			else if (a instanceof Image && a.getWidth() == 74) {
				Object tag = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture().getTag();
				badge = " [" + d.activity.getResources().getResourceEntryName(Integer.parseInt(String.valueOf(tag).substring(3))) + "]";
			}
		}
		return (texts + badge).trim();
	}

	private static void walk(Actor a, List<Actor> out, boolean visibleOnly) {
		if (visibleOnly && !a.isVisible())
			return;
		out.add(a);
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				walk(c, out, visibleOnly);
	}

	static void waitFor(Device d, BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			d.run(100);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
