package com.selvatix.video.coc.modules.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.selvatix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The start: KyxIndexActivity shows the home page with the server's tiles, and BACK twice quits. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	static final List<String> FIXED = Arrays.asList("检查更新", "历史记录", "我的收藏");
	static final List<String> SECTIONS = Arrays.asList("首页", "解说", "集锦", "阵型");

	@Test
	public void homeShowsTheServersTilesAndQuitsOnTheSecondBack() throws Exception {
		Device.serverUp();
		Device device = new Device().launch(new Intent());
		assertTrue(device.top() instanceof KyxVideoIndexPage);
		List<String> labels = device.labels();
		assertTrue(labels.containsAll(FIXED));
		assertTrue(labels.containsAll(SECTIONS));
		// the appid 40 rows of stubs/server/data.json, "title&description" split on the first tile
		assertTrue(labels.containsAll(Arrays.asList("部落冲突精彩推荐", "每周精选视频", "三星进攻集锦", "小鱼解说最新一期",
				"七本防守阵型")));

		device.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("部落冲突精彩推荐", Device.text(device.focus()));

		assertEquals(-1, device.keyCatchingExit(KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("再按一次退出"), device.toasts().subList(1, 2));
		assertFalse(device.activity.isFinishing());
		assertEquals(0, device.keyCatchingExit(KeyEvent.KEYCODE_BACK));
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void aServerThatIsDownLeavesHomeWithItsFixedTiles() {
		Device.serverDown();
		Device device = new Device().launch(new Intent());
		assertTrue(device.top() instanceof KyxVideoIndexPage);
		assertTrue(device.labels().containsAll(FIXED));
		assertFalse(device.labels().contains("三星进攻集锦"));
		device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("我的收藏", Device.text(device.focus()));
	}

	@Test
	public void aTitleEndingInTheSeparatorShowsWithoutADescription() throws Exception {
		Device.serverUp();
		JsonObject first = Device.serverData().getAsJsonObject("index_album").getAsJsonArray("40").get(0)
				.getAsJsonObject();
		String title = first.get("title").getAsString();
		first.addProperty("title", "部落冲突精彩推荐&");
		try {
			Device device = new Device().launch(new Intent()).run(1000);
			assertTrue(device.labels().containsAll(Arrays.asList("部落冲突精彩推荐", "三星进攻集锦")));
			assertFalse(device.labels().contains("每周精选视频"));
		} finally {
			first.addProperty("title", title);
		}
	}
}
