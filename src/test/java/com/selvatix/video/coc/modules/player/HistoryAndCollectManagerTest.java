package com.selvatix.video.coc.modules.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.selvatix.video.coc.core.dir.DirManager;
import com.selvatix.video.lol.modules.models.KyxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndCollectManagerTest {

	private static KyxItem item(String json) {
		return new Gson().fromJson(json, KyxItem.class);
	}

	/** a manager as the program has it after a restart: new instance, readAll, reading done */
	private static HistoryAndCollectManager restart() throws Exception {
		Constructor<HistoryAndCollectManager> c = HistoryAndCollectManager.class.getDeclaredConstructor();
		c.setAccessible(true);
		HistoryAndCollectManager m = c.newInstance();
		m.readAll();
		finish(m);
		return m;
	}

	/** waits for the manager's queued reads and writes (its pool runs them in order) */
	private static void finish(HistoryAndCollectManager m) throws Exception {
		Field f = HistoryAndCollectManager.class.getDeclaredField("mThreadPool");
		f.setAccessible(true);
		((ExecutorService) f.get(m)).submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get(10, TimeUnit.SECONDS);
	}

	private static List<String> appids(List<KyxItem> items) {
		List<String> ids = new ArrayList<String>();
		for (KyxItem item : items) {
			ids.add(item.getAppid());
		}
		return ids;
	}

	@Test
	public void historyAndFavouritesPersistInTheUserFolder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DirManager.getInstance().init(context);
		String userDir = DirManager.getInstance().getPath("/cache/user");

		HistoryAndCollectManager m = restart();
		m.addHistory(item("{appid:1,title:'A'}"));
		m.addHistory(item("{appid:2,title:'B'}"));
		// 同一视频再次播放: 移到最前并记下位置
		m.addHistory(item("{appid:'1',title:'A',position:5000}"));
		m.addCollect(item("{appid:2,title:'B'}"));
		m.addCollect(item("{appid:3,title:'C'}"));
		finish(m);
		assertTrue(new File(userDir, "history.txt").isFile());
		assertTrue(new File(userDir, "collect.txt").isFile());

		m = restart();
		assertEquals(List.of("1", "2"), appids(m.getHistoryList()));
		assertEquals(List.of("3", "2"), appids(m.getCollectList()));
		assertEquals(1, m.isCollect(item("{appid:'2'}")));
		assertEquals(0, m.isCollect(item("{appid:'1'}")));
		assertEquals(1, m.isHistory(item("{appid:'2'}")));
		assertEquals(0, m.isHistory(item("{appid:'3'}")));
		KyxItem seen = m.getHistory(item("{appid:'1'}"));
		assertEquals(5000, seen.getPosition());
		assertEquals("A", seen.getTitle());

		m.removeCollect(item("{appid:'3'}"));
		m.removeHistory(item("{appid:'2'}"));
		finish(m);
		m = restart();
		assertEquals(List.of("1"), appids(m.getHistoryList()));
		assertEquals(List.of("2"), appids(m.getCollectList()));

		m.clearHistory();
		finish(m);
		m = restart();
		assertEquals(0, m.getHistoryList().size());
		assertEquals(List.of("2"), appids(m.getCollectList()));
	}
}
