package com.selvatix.video.coc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void resourcesResolveThroughTheFirstCommitsIds() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("首页", context.getString(R.string.action_bar_index));
		assertEquals(0xffffae00, context.getResources().getColor(R.color.kyx_ffae00));
		assertNotNull(context.getResources().getDrawable(R.drawable.kyx_video_bg));
	}
}
