package com.selvatix.video.coc.modules.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvatix.host.Device;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.manager.DownloadManagerImpl;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.modules.index.KyxVideoIndexPage;
import com.selvatix.video.coc.modules.moreapp.KyxMoreAppPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The exit dialog (DialogGroup) that KyxVideoIndexPage.onBackKeyDown shows. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void theDialogListsTheServersAppsOpensTheStoreAtOneAndQuits() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent());
		// KyxIndexActivity takes a BACK on home itself, so the page's own path is called here
		Gdx.app.postRunnable(() -> d.top().onBackKeyDown());
		// the posters come from the server (appid 35)
		String screen = d.screen();
		for (int i = 0; i < 100 && screen.split("图片:http://127.0.0.1:8765/files/img/exit").length < 4; i++)
			screen = d.run(100).screen();
		for (int n = 1; n <= 3; n++)
			assertTrue(screen, screen.contains("图片:http://127.0.0.1:8765/files/img/exit" + n + ".png"));
		assertEquals(1, d.dialogs().size());
		assertTrue(d.labels().containsAll(Arrays.asList("部落冲突", "海岛奇兵", "卡通农场", "退出")));
		assertEquals("部落冲突", Device.text(d.focus()));

		d.key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(d.top() instanceof KyxMoreAppPage);
		for (int i = 0; i < 100 && !(d.focus() != null && d.focus().getTag() instanceof GameItem); i++)
			d.run(100);
		GameItem app = (GameItem) d.focus().getTag();
		assertEquals("海岛奇兵", app.getTitle());
		d.run(1500);
		assertTrue(DownloadManagerImpl.getInstance(d.activity).getStatus(app) != DownloadStatus.NULL);

		// two BACKs in one frame: the store closes, and home takes the second one
		for (int i = 0; i < 2; i++) {
			d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		d.run(1000);
		assertTrue(d.top() instanceof KyxVideoIndexPage);
		assertEquals(1, d.dialogs().size());
		assertTrue(d.labels().contains("退出"));

		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("退出", Device.text(d.focus()));
		assertEquals(0, d.keyCatchingExit(KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void withNoAppsTheDialogOffersTheExit() throws Exception {
		Device.serverUp();
		JsonObject albums = Device.serverData().getAsJsonObject("index_album");
		JsonElement apps = albums.remove("35");
		try {
			Device d = new Device().launch(new Intent());
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					d.top().onBackKeyDown();
				}
			});
			d.run(2000);
			assertEquals(1, d.dialogs().size());
			assertFalse(d.labels().contains("部落冲突"));
			d.key(KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals("退出", Device.text(d.focus()));
		} finally {
			albums.add("35", apps);
		}
	}
}
