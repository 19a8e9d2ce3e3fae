package com.prirofen.lib.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prirofen.lib.utils.ScreenAdapterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives a PageActivity the way the app does: pages, focus, keys and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
	static final List<String> events = new ArrayList<String>();

	public static class TestActivity extends PageActivity {
		@Override
		public Class<? extends Page> configStartPage() {
			return FirstPage.class;
		}
	}

	/** a b on top, c d below (design coordinates, y up); c's right goes to b by name */
	public static class FirstPage extends Page {
		static FirstPage instance;
		Actor a, b, c, d;
		Dialog dialog;

		@Override
		public void onCreate(Bundle bundle) {
			instance = this;
			a = item(this, "a", 100, 500);
			b = item(this, "b", 300, 500);
			c = item(this, "c", 100, 300);
			d = item(this, "d", 300, 300);
			c.setNextFocusRight("b");
		}

		@Override
		public boolean onKeyDown(int keycode) {
			if (keycode == KeyEvent.KEYCODE_MENU) {
				startPage(SecondPage.class);
				return true;
			}
			if (keycode == KeyEvent.KEYCODE_1) {
				dialog = new Dialog(this);
				// a group on the focus path takes DOWN before the default navigation
				Group row = new Group(this) {
					@Override
					public boolean onKey(int keycode) {
						events.add("row " + keycode);
						return keycode == KeyEvent.KEYCODE_DPAD_DOWN;
					}
				};
				item(row, "x", 100, 100);
				item(row, "y", 300, 100);
				dialog.addActor(row);
				dialog.show();
				return true;
			}
			return false;
		}
	}

	public static class SecondPage extends Page {
		static SecondPage instance;

		@Override
		public void onCreate(Bundle bundle) {
			instance = this;
			item(this, "s", 100, 100);
		}
	}

	static Actor item(Object parent, final String name, float x, float y) {
		Page page = parent instanceof Page ? (Page) parent : ((Group) parent).getPage();
		Actor actor = new Actor(page);
		actor.setName(name);
		actor.setFocusAble(true);
		actor.setPosition(x, y);
		actor.setSize(100, 100);
		actor.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChanged(Actor actor, boolean getfocus) {
				events.add(name + (getfocus ? "+" : "-"));
			}
		});
		actor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(Actor actor) {
				events.add("click " + name);
			}
		});
		if (parent instanceof Page)
			((Page) parent).addActor(actor);
		else
			((Group) parent).addActor(actor);
		return actor;
	}

	TestActivity activity;

	@Before
	public void start() {
		events.clear();
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		frame();
	}

	void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	void key(int keycode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
		frame();
	}

	String focusName(FocusContainer container) {
		return container.getFocusActor() == null ? null : container.getFocusActor().getName();
	}

	@Test
	public void focusMovesWithDpadAndOkClicks() {
		FirstPage page = FirstPage.instance;
		assertSame(page, page.getManager().getTopPage());
		assertTrue(page.isTop());
		assertEquals("a", focusName(page.getRootView()));
		assertTrue(page.a.isFocused());

		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("b", focusName(page.getRootView()));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("d", focusName(page.getRootView()));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("c", focusName(page.getRootView()));
		key(KeyEvent.KEYCODE_DPAD_RIGHT); // by name, not to d
		assertEquals("b", focusName(page.getRootView()));
		key(KeyEvent.KEYCODE_DPAD_UP); // nothing above: stays
		assertEquals("b", focusName(page.getRootView()));
		key(KeyEvent.KEYCODE_DPAD_CENTER);

		assertEquals(Arrays.asList("a+", "a-", "b+", "b-", "d+", "d-", "c+", "c-", "b+", "click b"), events);
		assertFalse(page.a.isFocused());
		assertTrue(page.b.isFocused());
	}

	@Test
	public void secondPageAndBack() {
		FirstPage first = FirstPage.instance;
		key(KeyEvent.KEYCODE_MENU);
		SecondPage second = SecondPage.instance;
		assertNotNull(second);
		assertSame(second, first.getManager().getTopPage());
		assertTrue(second.isTop());
		assertTrue(first.isPause());
		assertEquals("s", focusName(second.getRootView()));

		key(KeyEvent.KEYCODE_BACK);
		assertSame(first, first.getManager().getTopPage());
		assertTrue(second.isDisposed());
		assertFalse(first.isPause());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("b", focusName(first.getRootView()));
	}

	@Test
	public void dialogTakesKeysUntilDismissed() {
		FirstPage page = FirstPage.instance;
		key(KeyEvent.KEYCODE_1);
		assertTrue(page.dialog.isShown());
		assertEquals("x", focusName(page.dialog));

		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("y", focusName(page.dialog));
		assertEquals("a", focusName(page.getRootView()));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(events.contains("row " + KeyEvent.KEYCODE_DPAD_DOWN));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(events.contains("click y"));
		assertFalse(events.contains("click a"));

		key(KeyEvent.KEYCODE_BACK);
		assertFalse(page.dialog.isShown());
		assertSame(page, page.getManager().getTopPage());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("b", focusName(page.getRootView()));
	}

	@Test
	public void aPageExtraThatNamesNoPageOpensTheStartPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
				.putExtra("page", TestActivity.class.getName());
		assertSame(FirstPage.class, Robolectric.buildActivity(TestActivity.class, intent).get().getPage());
	}

	/** press at (downX, downY), drag to (upX, upY) and lift there; design coordinates, y up */
	void touch(Page page, int downX, int downY, int upX, int upY) {
		float w = ScreenAdapterUtil.getWithdRate(), h = ScreenAdapterUtil.getHeightRate();
		int top = Gdx.graphics.getHeight();
		page.touchDown((int) (downX * w), (int) (top - downY * h), 0, 0);
		page.touchDragged((int) (upX * w), (int) (top - upY * h), 0);
		page.touchUp((int) (upX * w), (int) (top - upY * h), 0, 0);
	}

	@Test
	public void aVerticalSwipeIsNoTapButATapIs() {
		FirstPage page = FirstPage.instance;
		OnTouchClickListener listener = new OnTouchClickListener() {
			@Override
			public boolean onTouchClick(Actor actor, int x, int y) {
				events.add("touch " + actor.getName());
				return true;
			}
		};
		page.a.setOnTouchClickListener(listener);
		page.c.setOnTouchClickListener(listener);
		events.clear();

		touch(page, 150, 550, 150, 350); // from a down to c
		assertFalse(events.contains("touch c"));
		touch(page, 150, 350, 150, 350);
		assertEquals(Arrays.asList("touch c"), events);
	}
}
