package com.selvatix.video.coc.modules.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirofen.lib.widget.Grid;
import com.selvatix.host.Device;
import com.selvatix.video.coc.modules.category.CatetoryItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.Arrays;

/** The three list sections: categories and videos from the server, category reload, RIGHT back, paging. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, OK = KeyEvent.KEYCODE_DPAD_CENTER;

	/** the pager's category grid (0) or video grid (1) */
	static Grid grid(Device d, Class<? extends Actor> pager, int which) {
		return Device.find(d.find(pager).get(0), Grid.class).get(which);
	}

	static void keys(Device d, int key, int times) {
		for (int i = 0; i < times; i++)
			d.key(key);
	}

	/** [categories, videos] of a typeid in stubs/server/data.json */
	static int[] served(String typeid) throws Exception {
		JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/data.json")).getAsJsonObject();
		int videos = 0;
		for (JsonElement v : data.getAsJsonArray("videos"))
			if (v.getAsJsonObject().get("typeid").getAsString().equals(typeid))
				videos++;
		return new int[] { data.getAsJsonObject("categorys").getAsJsonArray(typeid).size(), Math.min(videos, 64) };
	}

	@Test
	public void eachListShowsTheServersCategoriesAndVideosWithTitlesAndPictures() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent()).run(1000);
		Class<?>[] pagers = { TeacherPager.class, CollectionPager.class, ZhenxingPager.class };
		String[] types = { "2", "4", "7" };
		for (int i = 0; i < 3; i++) {
			@SuppressWarnings("unchecked")
			Class<? extends Actor> pager = (Class<? extends Actor>) pagers[i];
			int[] served = served(types[i]);
			assertEquals(served[0], grid(d, pager, 0).getAdapterCount());
			assertEquals(served[1], grid(d, pager, 1).getAdapterCount());
		}

		d.key(RIGHT).run(1000);
		assertTrue(d.labels().containsAll(Arrays.asList("全部", "小鱼解说", "部落大叔", "老王说部落",
				"小鱼解说第1期", "小鱼解说第12期")));
		String screen = d.screen();
		assertTrue(screen.contains("image picture"));
		assertFalse(screen, screen.contains("kyx_default_img_video"));
	}

	@Test
	public void okOnACategoryReloadsItsFirstPageAndRightReturnsToTheLastVideo() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent()).run(1000);
		d.key(RIGHT).key(DOWN).key(RIGHT);
		keys(d, DOWN, 4);
		keys(d, UP, 2);
		assertEquals("小鱼解说第9期", Device.text(d.focus()));
		d.key(LEFT);
		assertTrue(d.focus() instanceof CatetoryItemView);
		d.key(RIGHT);
		assertEquals("小鱼解说第9期", Device.text(d.focus()));

		d.key(LEFT).key(DOWN).key(DOWN);
		assertEquals("部落大叔", Device.text(d.focus()));
		d.key(OK).run(1000);
		assertEquals(25, grid(d, TeacherPager.class, 1).getAdapterCount());
		d.key(RIGHT);
		assertTrue(Device.text(d.focus()).startsWith("部落大叔"));
	}

	@Test
	public void aCategoryWithNoVideosEmptiesTheListAndAnotherFillsIt() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent()).run(1000);
		Grid videos = grid(d, CollectionPager.class, 1);
		d.key(RIGHT).key(RIGHT).key(DOWN);
		keys(d, DOWN, 4);
		assertEquals("冠军杯集锦", Device.text(d.focus()));
		d.key(OK).run(1000);
		assertEquals(0, videos.getAdapterCount());
		d.key(UP).key(OK).run(1000);
		assertEquals(6, videos.getAdapterCount());
		d.key(RIGHT);
		assertTrue(Device.text(d.focus()).startsWith("部落搞笑瞬间"));
	}

	@Test
	public void theLastRowLoadsTheNextPageUpToTheTotalAndFailedRequestsLeaveTheList() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent()).run(1000);
		Grid videos = grid(d, TeacherPager.class, 1);
		d.key(RIGHT).key(DOWN);
		// a category request that fails leaves the list as it was
		Device.serverDown();
		d.key(DOWN).key(DOWN).key(OK).run(1000);
		assertEquals(64, videos.getAdapterCount());
		assertEquals("小鱼解说第1期", Device.text(videos.getActorAtPosition(0)));
		d.key(UP).key(UP).key(OK).run(1000);
		d.key(RIGHT);
		assertEquals("小鱼解说第1期", Device.text(d.focus()));

		// the last row: page 2 fails and the list stays; the next move in that row loads it
		keys(d, DOWN, 15);
		d.run(1000);
		assertEquals(64, videos.getAdapterCount());
		Device.serverUp();
		d.key(RIGHT).run(1000);
		assertEquals(70, videos.getAdapterCount());
		// the total bounds the paging
		keys(d, DOWN, 2);
		d.run(1000);
		assertEquals(70, videos.getAdapterCount());
		assertEquals("老王说部落第15期", Device.text(d.focus()));
	}

	@Test
	public void movesInTheLastRowBeforeThePageArrivesLoadItOnce() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent()).run(1000);
		Grid videos = grid(d, TeacherPager.class, 1);
		d.key(RIGHT).key(DOWN).key(RIGHT);
		keys(d, DOWN, 14);
		d.quick(DOWN, RIGHT, RIGHT);
		// the next page once, appended
		assertEquals(70, videos.getAdapterCount());
	}
}
