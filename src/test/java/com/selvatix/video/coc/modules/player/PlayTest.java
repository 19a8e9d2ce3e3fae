package com.selvatix.video.coc.modules.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selvatix.host.Device;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.modules.index.KyxVideoIndexPage;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Playing a video: from a list or a home tile, at the history position; leaving by BACK, by its end or by a failure. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/** OK on the focused video, then frames without waiting for the network: the overlay while loading */
	private static List<String> okWhileLoading(Device d) {
		d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			if (d.overlay().toString().contains("即将播放:")) {
				break;
			}
		}
		return d.overlay();
	}

	/** 解说, first video of 全部: 小鱼解说第1期 (appid 1001, a b c) */
	static Device firstNarration() throws Exception {
		Device.serverUp();
		return new Device().launch(new Intent()).key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_DOWN)
				.key(KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	/** the player waits a second (real time) before it gives up */
	private static Device untilToast(Device d) {
		for (int i = 0; i < 40; i++) {
			if (d.run(500).toasts().contains("视频无法播放")) {
				return d;
			}
		}
		throw new AssertionError("no 视频无法播放 toast");
	}

	private static String speed(Device d) {
		return ((TextView) d.activity.findViewById(R.id.mediacontroller_loading_speed)).getText().toString();
	}

	@Test
	public void okOnAListVideoShowsItsTitleWhileLoadingThenPlaysWithTheSpeed() throws Exception {
		Device d = firstNarration();
		assertEquals("小鱼解说第1期", Device.text(d.focus()));
		List<String> loading = okWhileLoading(d);
		assertTrue(loading.toString(), loading.contains("即将播放:小鱼解说第1期"));
		assertTrue(loading.toString(), loading.contains("正在加载..."));

		d.run(2500);
		assertTrue(d.top() instanceof KyxVideoPlayerPage);
		assertTrue(d.activity.getVideoView().isPlaying());
		assertFalse(d.overlay().contains("即将播放:小鱼解说第1期"));
		// the speed timer ticks every 2 s of real time
		for (int i = 0; i < 40 && speed(d).isEmpty(); i++) {
			d.run(500);
		}
		assertTrue(speed(d), speed(d).endsWith("KB/S"));
	}

	@Test
	public void aHomeTilePlaysItsClickidAndBackStoresThePositionPlayingAgainResumes() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent()).key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("部落冲突精彩推荐", Device.text(d.focus()));
		assertTrue(okWhileLoading(d).contains("即将播放:部落冲突精彩推荐&每周精选视频"));
		d.run(3000);
		assertTrue(d.activity.getVideoView().isPlaying());
		int played = d.activity.getVideoView().getCurrentPosition();
		assertTrue(String.valueOf(played), played > 2000);

		d.key(KeyEvent.KEYCODE_BACK);
		assertTrue(d.top() instanceof KyxVideoIndexPage);
		assertTrue(d.overlay().isEmpty());
		KyxItem stored = HistoryAndCollectManager.getInstance().getHistoryList().getFirst();
		assertEquals("1001", stored.getAppid());
		assertEquals("小鱼解说第1期", stored.getTitle());
		assertTrue(String.valueOf(stored.getPosition()), stored.getPosition() >= played && stored.getPosition() < played + 1000);

		d.key(KeyEvent.KEYCODE_DPAD_CENTER).run(500);
		int position = d.activity.getVideoView().getCurrentPosition();
		assertTrue(String.valueOf(position), position >= stored.getPosition() && position < stored.getPosition() + 1000);
	}

	@Test
	public void theEndOfAVideoWithOnlyALeavesThePlayerAndStoresTheEnd() throws Exception {
		Device.serverUp();
		// 集锦, 三星进攻集锦1 (appid 1071): only a, 45 s
		Device d = new Device().launch(new Intent()).key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_RIGHT)
				.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.key(KeyEvent.KEYCODE_MENU);
		assertTrue(d.activity.findViewById(R.id.quality_liu).isSelected());
		assertFalse(d.overlay().contains("高清"));
		d.key(KeyEvent.KEYCODE_MENU);

		d.run(45000);
		assertTrue(d.top() instanceof KyxVideoIndexPage);
		KyxItem stored = HistoryAndCollectManager.getInstance().getHistoryList().getFirst();
		assertEquals("1071", stored.getAppid());
		assertEquals(45000, stored.getPosition());
	}

	@Test
	public void aVideoWithoutPlayUrlToastsAndClosesThePlayer() throws Exception {
		Device.serverUp();
		// 阵型, category 十本阵型, 十本冲杯阵型7 (appid 1113): no play url in stubs/server/data.json
		Device d = new Device().launch(new Intent()).key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_RIGHT)
				.key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_DOWN)
				.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_CENTER).run(500);
		d.key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_RIGHT)
				.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("十本冲杯阵型7", Device.text(d.focus()));
		untilToast(d.key(KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(d.top() instanceof KyxVideoIndexPage);
		assertTrue(d.overlay().isEmpty());
		assertTrue(HistoryAndCollectManager.getInstance().getHistoryList().isEmpty());
	}

	@Test
	public void aServerThatIsDownToastsAndClosesThePlayer() throws Exception {
		Device d = firstNarration();
		Device.serverDown();
		try {
			untilToast(d.key(KeyEvent.KEYCODE_DPAD_CENTER));
			assertTrue(d.top() instanceof KyxVideoIndexPage);
			assertTrue(d.overlay().isEmpty());
		} finally {
			Device.serverUp();
		}
	}

	@Test
	public void anAnswerWithoutTheVideoToastsAndClosesThePlayer() throws Exception {
		Device d = firstNarration();
		HttpServer server = Device.server();
		server.createContext("/video/play", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = "{\"total\":0,\"rows\":[],\"categorys\":[]}".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		try {
			untilToast(d.key(KeyEvent.KEYCODE_DPAD_CENTER));
			assertTrue(d.top() instanceof KyxVideoIndexPage);
			assertTrue(d.overlay().isEmpty());
		} finally {
			server.removeContext("/video/play");
		}
	}
}
