package com.selvatix.video.coc.modules.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.selvatix.host.Device;
import com.selvatix.video.coc.R;
import com.selvatix.video.lol.modules.models.KyxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

/** The player's keys, on 小鱼解说第1期 (60 s; a, b and c): OK, LEFT/RIGHT, UP/DOWN, MENU. */
@RunWith(RobolectricTestRunner.class)
public class PlayerKeysTest {

	private static Device playing() throws Exception {
		Device d = PlayTest.firstNarration().key(KeyEvent.KEYCODE_DPAD_CENTER).run(1000);
		assertTrue(d.activity.getVideoView().isPlaying());
		return d;
	}

	@Test
	public void okPausesWithTitleAndPauseIconAndResumes() throws Exception {
		Device d = playing();
		VideoView video = d.activity.getVideoView();
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(video.isPlaying());
		assertTrue(d.overlay().contains("小鱼解说第1期"));
		assertTrue(d.overlay().contains("播放"));
		int paused = video.getCurrentPosition();
		assertEquals(paused, d.run(2000).activity.getVideoView().getCurrentPosition());

		d.key(KeyEvent.KEYCODE_DPAD_CENTER).run(1000);
		assertTrue(video.isPlaying());
		assertTrue(video.getCurrentPosition() >= paused + 1000);
		assertFalse(d.overlay().contains("小鱼解说第1期"));
		assertFalse(d.overlay().contains("播放"));
	}

	@Test
	public void heldRightMovesTheSeekBarAndSeeksOnReleaseLeftSeeksBack() throws Exception {
		Device d = playing().key(KeyEvent.KEYCODE_DPAD_CENTER);
		VideoView video = d.activity.getVideoView();
		int start = video.getCurrentPosition();
		// each repeat adds 10 s + 1 % of the 60 s
		for (int i = 0; i < 3; i++) {
			d.activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, i));
			d.run(50);
		}
		assertEquals(start, video.getCurrentPosition());
		assertTrue(d.overlay().toString(), d.overlay().contains("mediacontroller_seekbar=" + (start + 31800) * 1000 / 60000 + "/1000"));
		d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		d.run(300);
		assertEquals(start + 31800, video.getCurrentPosition());

		d.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertEquals(start + 21200, video.getCurrentPosition());
	}

	@Test
	public void instantSeekingLandsWhereThePreviewShowed() throws Exception {
		Device d = playing().key(KeyEvent.KEYCODE_DPAD_CENTER);
		VideoView video = d.activity.getVideoView();
		int start = video.getCurrentPosition();
		MediaController controller = new MediaController(d.activity);
		controller.setMediaPlayer(video);
		controller.setInstantSeeking(true);
		controller.updateProgress(10600);
		controller.updateProgress(21200);
		assertEquals(start + 21200, video.getCurrentPosition());
		controller.seekto(21200);
		assertEquals(start + 21200, video.getCurrentPosition());
	}

	@Test
	public void upAndDownChangeTheVolumeByAStepWithTheVolumeBar() throws Exception {
		Device d = playing();
		AudioManager audio = (AudioManager) d.activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int start = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		d.key(KeyEvent.KEYCODE_DPAD_UP).key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(start + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(d.overlay().contains("seekbar_voice=" + (start + 2) + "/" + max));
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(start + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(d.overlay().contains("seekbar_voice=" + (start + 1) + "/" + max));
		assertFalse(d.run(2500).overlay().toString().contains("seekbar_voice"));
	}

	@Test
	public void menuSwitchesQualityKeepingThePositionAndAddsTheFavourite() throws Exception {
		Device d = playing();
		VideoView video = d.activity.getVideoView();
		d.key(KeyEvent.KEYCODE_MENU);
		assertTrue(d.overlay().contains("清晰度"));
		assertTrue(d.activity.findViewById(R.id.quality_gao).isSelected());
		d.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(d.activity.findViewById(R.id.quality_chao).isSelected());
		int before = video.getCurrentPosition();
		d.key(KeyEvent.KEYCODE_DPAD_CENTER).run(500);
		assertFalse(d.overlay().contains("清晰度"));
		assertTrue(video.isPlaying());
		assertTrue(video.getCurrentPosition() >= before && video.getCurrentPosition() < before + 1500);

		d.key(KeyEvent.KEYCODE_MENU);
		assertTrue(d.activity.findViewById(R.id.quality_chao).isSelected());
		d.key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(d.overlay().contains("已收藏"));
		KyxItem collected = HistoryAndCollectManager.getInstance().getCollectList().getFirst();
		assertEquals("1001", collected.getAppid());

		d.key(KeyEvent.KEYCODE_BACK);
		assertFalse(d.overlay().contains("清晰度"));
		assertTrue(d.top() instanceof KyxVideoPlayerPage);
		d.key(KeyEvent.KEYCODE_MENU).key(KeyEvent.KEYCODE_MENU);
		assertFalse(d.overlay().contains("清晰度"));
	}
}
