package com.selvatix.video.coc.modules.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.selvatix.host.Device;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Launch: the Umeng update answer, the 检查更新 tile, the video parser update from the online parameters. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchToastsTheUpdateAnswerAndFetchesTheParserTheStoredParametersAskFor() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent());
		assertTrue(d.toasts().contains("已经是最新版本"));
		// the parameters arrive in the background and are stored, as the SDK did; the first launch mostly reads
		// them before they arrive, but a fast answer may serve it too: the file of such a fetch goes
		File parser = new File(d.activity.getFilesDir(), "video/videoparser.apk");
		for (int i = 0; i < 20 && MobclickAgent.getConfigParams(d.activity, "isVideoParserNeedUpdate").isEmpty(); i++) {
			d.run(500);
		}
		d.run(1000);
		parser.delete();

		// the next launch reads the stored isVideoParserNeedUpdate = 1 and fetches videoParserNeedUpdateUrl
		d = new Device().launch(new Intent());
		for (int i = 0; i < 20 && parser.length() == 0; i++) {
			d.run(500);
		}
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/apk/videoparser.apk").toPath()),
				Files.readAllBytes(parser.toPath()));
	}

	@Test
	public void theUpdateTileToastsTheAnswer() throws Exception {
		Device.serverUp();
		// column 1 from the top: 我的收藏, 历史记录, 检查更新
		Device d = new Device().launch(new Intent()).key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_DOWN)
				.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.toasts();
		assertEquals("检查更新", Device.text(d.focus()));
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("[已经是最新版本]", d.toasts().toString());
	}
}
