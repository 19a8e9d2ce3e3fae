package tv.danmaku.ijk.media.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;
import android.view.View;

import com.selvatix.video.coc.R;
import com.selvatix.video.lol.modules.models.KyxItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerTest {

	private MediaController mController;
	private final List<String> mUrls = new ArrayList<String>();
	private KyxItem mCollected;

	@Before
	public void setUp() {
		mController = new MediaController(RuntimeEnvironment.getApplication());
		mController.setKyxListener(new MediaController.KyxListener() {
			@Override
			public void onItemClick(View view, String url) {
				mUrls.add(url);
			}

			@Override
			public void addCollect(KyxItem kyxItem) {
				mCollected = kyxItem;
			}
		});
	}

	@Test
	public void qualityMenuSkipsMissingQualitiesAndPlaysTheChosenUrl() {
		// 没有超清，正在播放高清
		mController.setQualitys(new String[] { "", "http://x/b.mp4", "http://x/a.mp4" });
		mController.setQualityDefault(1);
		mController.showQualityMenu(true);
		mController.setQuality(KeyEvent.KEYCODE_DPAD_UP);
		mController.operateMenuItem();
		mController.showQualityMenu(true);
		mController.setQuality(KeyEvent.KEYCODE_DPAD_DOWN);
		mController.setQuality(KeyEvent.KEYCODE_DPAD_DOWN);
		mController.operateMenuItem();

		assertEquals(Arrays.asList("http://x/b.mp4", "http://x/a.mp4"), mUrls);
		assertEquals(View.GONE, mController.findViewById(R.id.menu_connent_rl2).getVisibility());
		assertEquals(View.GONE, mController.findViewById(R.id.quality_chao).getVisibility());
	}

	@Test
	public void collectItemAddsOnceAndPauseButtonTogglesPause() {
		KyxItem item = new KyxItem();
		mController.setKyxItem(item);
		mController.setQualitys(new String[] { "", "", "http://x/a.mp4" });
		mController.setQualityDefault(2);
		mController.setAddCollect(0);
		mController.showQualityMenu(true);
		mController.changeMenuItem(KeyEvent.KEYCODE_DPAD_RIGHT);
		mController.operateMenuItem();
		assertSame(item, mCollected);

		mCollected = null;
		mController.setAddCollect(1);
		mController.operateMenuItem();
		assertNull(mCollected);

		mController.findViewById(R.id.mediacontroller_play_pause).performClick();
		assertEquals(Arrays.asList(""), mUrls);
	}
}
