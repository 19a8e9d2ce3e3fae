package com.prirofen.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A Grid on a page, driven with keys the way the app's grid screens are. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {
	static final List<String> events = new ArrayList<String>();

	public static class TestActivity extends PageActivity {
		@Override
		public Class<? extends Page> configStartPage() {
			return GridPage.class;
		}
	}

	/** 100×100 items named by position */
	static class Adapter extends Grid.GridAdapter {
		final Page page;
		int count;

		Adapter(Page page, int count) {
			this.page = page;
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Actor getActor(int position, Actor convertActor) {
			Actor item = convertActor;
			if (item == null) {
				item = new Group(page);
				item.setSize(100, 100);
				item.setFocusAble(true);
			}
			item.setName("item" + position);
			return item;
		}
	}

	/**
	 * "up" above the grid, "left" beside its second row, "down" below; the grid is 4 items a row, 2 rows
	 * visible, 10 items, DOWN intercepted.
	 */
	public static class GridPage extends Page {
		static GridPage instance;
		Actor up;
		Grid grid;
		Adapter adapter;

		@Override
		public void onCreate(Bundle bundle) {
			instance = this;
			up = button("up", 200, 600);
			button("left", 0, 350);
			button("down", 200, 0);
			grid = new Grid(this);
			grid.setSize(400, 200);
			grid.setOrientation(0);
			grid.setRowNum(4);
			grid.setPosition(200, 350);
			grid.addInterceptKey(Keys.DPAD_DOWN);
			grid.setOnItemSelectedChangeListener(new AbsListView.OnItemSelectedChangeListener() {
				@Override
				public void onSelectedChanged(int position, Actor child) {
					events.add("selected " + position);
				}
			});
			grid.setItemClickListener(new AbsListView.OnItemClickListener() {
				@Override
				public void onItemClick(Actor actor, int position, AbsListView list) {
					events.add("click " + position);
				}
			});
			grid.setOnHasFocusChangedListener(new AbsListView.OnHasFocusChangedListener() {
				@Override
				public boolean onHasFocusedChanged(boolean hasFocus) {
					events.add("hasFocus " + hasFocus);
					return false;
				}
			});
			addActor(grid);
			adapter = new Adapter(this, 10);
			grid.setAdapter(adapter);
		}

		Actor button(String name, float x, float y) {
			Actor actor = new Actor(this);
			actor.setName(name);
			actor.setFocusAble(true);
			actor.setSize(100, 100);
			actor.setPosition(x, y);
			addActor(actor);
			return actor;
		}
	}

	TestActivity activity;
	GridPage page;

	@Before
	public void start() {
		events.clear();
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		frames(20);
		page = GridPage.instance;
		page.up.requestFocus();
	}

	void frames(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void key(int keycode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
		frames(500);// the scroll ends
	}

	String focus() {
		Actor focus = page.getRootView().getFocusActor();
		return focus == null ? null : focus.getName();
	}

	@Test
	public void focusMovesAcrossColumnsAndDownRows() {
		assertEquals("up", focus());
		key(KeyEvent.KEYCODE_DPAD_DOWN);// into the grid: its first item
		assertEquals("item0", focus());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("item2", focus());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("item6", focus());
		key(KeyEvent.KEYCODE_DPAD_DOWN);// the last row has 2 items: clamps to the last
		assertEquals("item9", focus());
		assertEquals(100, page.grid.getmOffset(), 0);
		assertNull(page.grid.getActorAtPosition(0));// scrolled out and recycled
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);

		assertEquals(Arrays.asList("hasFocus true", "selected 0", "selected 1", "selected 2", "selected 6",
				"selected 9", "selected 8", "click 8"), events);
	}

	@Test
	public void edgesLeaveTheGridExceptAnInterceptedKey() {
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_LEFT);// column 0: leaves to the left
		assertEquals("left", focus());
		assertEquals("hasFocus false", events.get(events.size() - 1));

		page.grid.setSelection(9, true);
		assertEquals("item9", focus());
		key(KeyEvent.KEYCODE_DPAD_DOWN);// last row, DOWN intercepted: stays
		assertEquals("item9", focus());
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("item1", focus());
		key(KeyEvent.KEYCODE_DPAD_UP);// first row: leaves upward
		assertEquals("up", focus());
	}

	@Test
	public void grownAdapterGetsItsNewItems() {
		page.grid.setSelection(9, true);
		page.adapter.count = 14;// a page appended without notify
		frames(20);
		assertNotNull(page.grid.getActorAtPosition(10));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("item13", focus());
		assertEquals(200, page.grid.getmOffset(), 0);
	}

	@Test
	public void notifyDataChangedLaysOutAtOnce() {
		Grid grid = page.grid;
		page.adapter.count = 0;
		grid.notifyDataChanged();
		assertNull(grid.getActorAtPosition(0));
		page.adapter.count = 3;
		grid.notifyDataChanged();
		grid.getActorAtPosition(0).requestFocus();
		assertEquals("item0", focus());
		assertSame(grid, grid.getActorAtPosition(2).getParent());
		assertEquals(200, grid.getActorAtPosition(2).getX(), 0);
	}
}
