package com.selvatix.video.coc.modules.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.prirofen.lib.widget.ActionBar;
import com.prirofen.lib.widget.v4.ViewPager;
import com.selvatix.host.Device;
import com.selvatix.video.coc.modules.category.CatetoryItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LEFT/RIGHT on the action bar switch the home sections and the ViewPager follows; DOWN enters the section. */
@RunWith(RobolectricTestRunner.class)
public class IndexSectionsTest {

	@Test
	public void actionBarSwitchesSectionsAndDownEntersTheContent() throws Exception {
		Device.serverUp();
		Device d = new Device().launch(new Intent());
		ActionBar bar = d.find(ActionBar.class).get(0);
		ViewPager pager = d.find(ViewPager.class).get(0);

		int[] keys = { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT };
		int[] sections = { 1, 2, 3, 3, 2 };
		for (int i = 0; i < keys.length; i++) {
			d.key(keys[i]);
			assertEquals(sections[i], bar.getSelectIndex());
			assertEquals(sections[i], pager.getSection());
			assertTrue(d.focus() instanceof ActionBar);
		}
		d.run(1000).key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(d.focus() instanceof CatetoryItemView);
		assertTrue(d.focus().isDescendantOf(d.find(CollectionPager.class).get(0)));
		assertEquals("全部", Device.text(d.focus()));
	}
}
