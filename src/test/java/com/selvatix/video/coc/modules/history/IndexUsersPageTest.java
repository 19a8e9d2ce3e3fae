package com.selvatix.video.coc.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.prirofen.lib.widget.Grid;
import com.selvatix.host.Device;
import com.selvatix.video.coc.modules.index.KyxVideoIndexPage;
import com.selvatix.video.coc.modules.player.HistoryAndCollectManager;
import com.selvatix.video.coc.modules.player.KyxVideoPlayerPage;
import com.selvatix.video.lol.modules.models.KyxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 历史记录 / 我的收藏 tiles on 首页 and IndexUsersPage. */
@RunWith(RobolectricTestRunner.class)
public class IndexUsersPageTest {
	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, OK = KeyEvent.KEYCODE_DPAD_CENTER,
			MENU = KeyEvent.KEYCODE_MENU, BACK = KeyEvent.KEYCODE_BACK;

	static KyxItem video(String appid, String title) {
		return new Gson().fromJson("{\"appid\":\"" + appid + "\",\"title\":\"" + title
				+ "\",\"imgurl\":\"http://127.0.0.1:8765/files/img/video1.png\"}", KyxItem.class);
	}

	/** launches home with these stored (the first added is the oldest) */
	static Device home(List<KyxItem> history, List<KyxItem> collects) throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent()).run(500);
		HistoryAndCollectManager m = HistoryAndCollectManager.getInstance();
		m.getHistoryList().clear();
		m.getCollectList().clear();
		for (KyxItem item : history)
			m.addHistory(item);
		for (KyxItem item : collects)
			m.addCollect(item);
		d.toasts();
		return d;
	}

	static List<String> titles(Device d) {
		Grid grid = d.find(Grid.class).get(0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapterCount(); i++)
			out.add(Device.text(grid.getActorAtPosition(i)));
		return out;
	}

	static int count(Device d) {
		return d.find(Grid.class).get(0).getAdapterCount();
	}

	@Test
	public void withNothingStoredTheTilesToast() throws Exception {
		Device d = home(Arrays.<KyxItem>asList(), Arrays.<KyxItem>asList());
		d.key(DOWN).key(OK);
		assertEquals(Arrays.asList("暂无收藏"), d.toasts());
		d.key(DOWN).key(OK);
		assertEquals(Arrays.asList("暂无历史记录"), d.toasts());
		assertTrue(d.top() instanceof KyxVideoIndexPage);
	}

	@Test
	public void historyListsNewestFirstPlaysAndClears() throws Exception {
		Device d = home(Arrays.asList(video("1001", "小鱼解说第1期"), video("1031", "部落大叔第1期"),
				video("1071", "三星进攻集锦1")), Arrays.<KyxItem>asList());
		d.key(DOWN).key(DOWN).key(OK);
		assertTrue(d.top() instanceof IndexUsersPage);
		assertEquals(3, count(d));
		assertTrue(d.labels().contains("历史记录"));
		assertEquals(Arrays.asList("三星进攻集锦1", "部落大叔第1期", "小鱼解说第1期"), titles(d));

		d.key(DOWN).key(RIGHT);
		assertEquals("部落大叔第1期", Device.text(d.focus()));
		d.key(OK);
		assertTrue(d.top() instanceof KyxVideoPlayerPage);
		Field item = KyxVideoPlayerPage.class.getDeclaredField("kyxItem");
		item.setAccessible(true);
		assertEquals("1031", ((KyxItem) item.get(d.top())).getAppid());
		d.run(2000).key(BACK).run(1000);
		assertTrue(d.top() instanceof IndexUsersPage);

		d.key(UP).key(RIGHT).key(RIGHT).key(RIGHT);
		assertEquals("清空历史记录", Device.text(d.focus()));
		d.key(OK);
		assertEquals(0, count(d));
		assertEquals(0, HistoryAndCollectManager.getInstance().getHistoryList().size());
		d.key(LEFT);
		assertEquals("HEADBTN", d.focus().getName());
		d.key(OK);
		assertTrue(d.top() instanceof KyxVideoIndexPage);
	}

	@Test
	public void menuRemovesTheSelectedFavouriteAndTheHeadButtonReturns() throws Exception {
		Device d = home(Arrays.<KyxItem>asList(), Arrays.asList(video("1001", "小鱼解说第1期"),
				video("1031", "部落大叔第1期"), video("1071", "三星进攻集锦1")));
		d.key(DOWN).key(OK);
		assertTrue(d.top() instanceof IndexUsersPage);
		assertEquals(Arrays.asList("三星进攻集锦1", "部落大叔第1期", "小鱼解说第1期"), titles(d));
		d.key(DOWN).key(RIGHT).key(MENU);
		assertEquals(Arrays.asList("三星进攻集锦1", "小鱼解说第1期"), titles(d));
		assertEquals("三星进攻集锦1", Device.text(d.focus()));
		d.key(MENU).key(MENU);
		assertEquals(0, count(d));
		assertEquals(0, HistoryAndCollectManager.getInstance().getCollectList().size());
		assertEquals("HEADBTN", d.focus().getName());
		d.key(MENU).key(OK);
		assertTrue(d.top() instanceof KyxVideoIndexPage);
	}
}
