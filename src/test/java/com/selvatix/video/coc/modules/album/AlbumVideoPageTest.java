package com.selvatix.video.coc.modules.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.prirofen.lib.widget.Grid;
import com.selvatix.host.Device;
import com.selvatix.video.coc.modules.player.KyxVideoPlayerPage;
import com.selvatix.video.lol.modules.models.KyxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** AlbumVideoPage started as PageActivity lets any page start: the album's videos, paged, OK plays. */
@RunWith(RobolectricTestRunner.class)
public class AlbumVideoPageTest {
	static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			OK = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_BACK;

	static Device album() throws Exception {
		Device.serverUp();
		Intent intent = new Intent().putExtra("page", AlbumVideoPage.class.getName()).putExtra("kyxItem",
				new Gson().fromJson("{\"appid\":\"64\",\"title\":\"解说全集\"}", KyxItem.class));
		return new Device().launch(intent).run(1000);
	}

	@Test
	public void theAlbumsVideosArePagedAndOkPlays() throws Exception {
		Device d = album();
		assertTrue(d.top() instanceof AlbumVideoPage);
		assertTrue(d.labels().contains("解说全集"));
		Grid grid = d.find(Grid.class).get(0);
		assertEquals(64, grid.getAdapterCount());
		assertTrue(d.labels().contains("小鱼解说第1期"));

		// page 2 fails: the list stays; the next move in the last row loads it, up to the total
		d.key(DOWN);
		Device.serverDown();
		for (int i = 0; i < 15; i++)
			d.key(DOWN);
		d.run(1000);
		assertEquals(64, grid.getAdapterCount());
		Device.serverUp();
		d.key(RIGHT).run(1000);
		assertEquals(70, grid.getAdapterCount());
		d.key(DOWN).key(DOWN).run(1000);
		assertEquals(70, grid.getAdapterCount());
		assertEquals("老王说部落第15期", Device.text(d.focus()));

		d.key(OK);
		assertTrue(d.top() instanceof KyxVideoPlayerPage);
		Field item = KyxVideoPlayerPage.class.getDeclaredField("kyxItem");
		item.setAccessible(true);
		assertEquals("1070", ((KyxItem) item.get(d.top())).getAppid());
		d.run(2000).key(BACK).run(1000);
		assertTrue(d.top() instanceof AlbumVideoPage);
	}

	@Test
	public void movesInTheLastRowWhileItsPageFailsLoadItOnTheNextMove() throws Exception {
		Device d = album();
		Grid grid = d.find(Grid.class).get(0);
		for (int i = 0; i < 15; i++)
			d.key(DOWN);
		// three moves into and along the last row in one frame, before any answer arrives
		Device.serverDown();
		d.quick(DOWN, RIGHT, RIGHT);
		assertEquals(64, grid.getAdapterCount());
		Device.serverUp();
		d.key(RIGHT).run(1000);
		assertEquals(70, grid.getAdapterCount());
	}
}
