package com.prirofen.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.PageActivity;
import com.selvatix.video.coc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each widget family doing its job once, on a page driven with keys. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	static final List<String> events = new ArrayList<String>();

	interface Builder {
		void build(HostPage page);
	}

	public static class TestActivity extends PageActivity {
		@Override
		public Class<? extends Page> configStartPage() {
			return HostPage.class;
		}
	}

	public static class HostPage extends Page {
		static HostPage instance;
		static Builder builder;

		@Override
		public void onCreate(Bundle bundle) {
			instance = this;
			builder.build(this);
		}
	}

	TestActivity activity;

	HostPage start(Builder builder) {
		events.clear();
		HostPage.builder = builder;
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		frames(20);
		return HostPage.instance;
	}

	void frames(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void key(int keycode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
		frames(600);
	}

	static Actor actor(Page page, String name, float w, float h) {
		Actor actor = new Actor(page);
		actor.setName(name);
		actor.setSize(w, h);
		actor.setFocusAble(true);
		return actor;
	}

	static Grid.GridAdapter adapter(final Page page, final int count, final float w, final float h) {
		return new Grid.GridAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Actor getActor(int position, Actor convertActor) {
				Actor item = convertActor == null ? actor(page, null, w, h) : convertActor;
				item.setName("item" + position);
				return item;
			}
		};
	}

	static Group group(Page page, float w, float h, Actor... items) {
		Group group = new Group(page);
		group.setSize(w, h);
		for (Actor item : items)
			group.addActor(item);
		return group;
	}

	@Test
	public void actionBarMovesItsSelectionAndClicksIt() {
		final ActionBar[] bar = new ActionBar[1];
		HostPage page = start(new Builder() {
			@Override
			public void build(HostPage page) {
				bar[0] = new ActionBar(page);
				bar[0].configFocusImage(R.drawable.actionbar_focus_bg, 140, 75);
				bar[0].setSize(600, 75);
				bar[0].setItemFocusChangeListener(new ActionBar.ItemFocusChangeListener() {
					@Override
					public void onItemFocusChanged(Actor actor, int index, boolean hasFocused) {
						events.add((hasFocused ? "focus " : "blur ") + index);
					}
				});
				bar[0].setItemClickListener(new ActionBar.ItemClickListener() {
					@Override
					public void onItemClick(Actor actor, int index) {
						events.add("click " + index);
					}
				});
				for (String text : new String[] { "首页", "解说", "收藏" })
					bar[0].addActor(new Label(page, text));
				page.addActor(bar[0]);
			}
		});
		assertSame(bar[0], page.getRootView().getFocusActor());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("blur 0", "focus 1", "blur 1", "focus 2", "blur 2", "focus 1", "click 1"), events);
	}

	@Test
	public void actionBarDrawnBeforeItsItemsPlacesALabelAfterAnIcon() {
		final ActionBar[] bar = new ActionBar[1];
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				bar[0] = new ActionBar(page);
				bar[0].configFocusImage(R.drawable.actionbar_focus_bg, 140, 75);
				bar[0].setSpaceWidth(10);
				bar[0].setSize(600, 75);
				bar[0].setWidth(600);
				bar[0].setPosition(0, 300);
				page.addActor(bar[0]);
				page.addActor(actor(page, "below", 100, 100));
			}
		});
		key(KeyEvent.KEYCODE_DPAD_DOWN);// the empty bar gives the focus away
		assertEquals("below", HostPage.instance.getRootView().getFocusActor().getName());
		Actor icon = actor(HostPage.instance, "icon", 50, 75);
		Label label = new Label(HostPage.instance, "解说");
		bar[0].addActor(icon);
		bar[0].addActor(label);
		frames(20);
		assertEquals(60, label.getX(), 0);
	}

	@Test
	public void buttonKeepsItsTitleAboveANewBackground() {
		final Button[] button = new Button[1];
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				button[0] = new Button(page, "部落冲突", 0, 0, 0, 0);
				button[0].setSize(200, 80);
				page.addActor(button[0]);
			}
		});
		button[0].configMaxTextLength(2);
		button[0].setBackgroud(R.drawable.kyx_down_bg);
		assertEquals("部落冲突", button[0].getText());
		Actor top = button[0].getChildren().peek();
		assertTrue(top instanceof CullGroup);
		assertEquals("部落", ((Label) ((Group) top).getChildren().get(0)).getText().toString());
	}

	@Test
	public void viewPagerPagesBackToItsEdgeAndReplaysItsOwnAction() {
		final ViewPager[] pager = new ViewPager[1];
		start(new Builder() {
			@Override
			public void build(final HostPage page) {
				pager[0] = new ViewPager(page);
				pager[0].setSize(400, 200);
				pager[0].setEdgeWidth(10);
				pager[0].setLoop(true);
				pager[0].setAdapter(pageAdapter(page, "p", 5));
				page.addActor(pager[0]);
			}
		});
		pager[0].previousPage();
		frames(600);
		assertEquals(4, pager[0].getCurrentPage());
		assertEquals(10, pager[0].getCurrentContentActor().getParent().getX(), 0.01);
		MoveByAction in = new MoveByAction(), out = new MoveByAction();
		in.setAmount(-380, 0);
		in.setDuration(0.1f);
		out.setAmount(-380, 0);
		out.setDuration(0.1f);
		pager[0].setPagingAction(in, out);
		for (int i = 0; i < 2; i++) {
			Actor leaving = pager[0].getCurrentContentActor().getParent();
			pager[0].nextPage();
			frames(600);
			assertEquals(-370, leaving.getX(), 0.01);
			assertEquals(10, pager[0].getCurrentContentActor().getParent().getX(), 0.01);
		}
		assertEquals("p1", pager[0].getCurrentContentActor().getName());
	}

	@Test
	public void viewPagerTakesANewAdapterAndAnEmptyOne() {
		final ViewPager[] pager = new ViewPager[1];
		HostPage page = start(new Builder() {
			@Override
			public void build(final HostPage page) {
				pager[0] = new ViewPager(page);
				pager[0].setSize(400, 200);
				pager[0].setAdapter(pageAdapter(page, "p", 3));
				page.addActor(pager[0]);
			}
		});
		pager[0].setAdapter(pageAdapter(page, "q", 2));
		assertEquals(2, pager[0].getChildCount());
		assertEquals("q0", pager[0].getCurrentContentActor().getName());
		pager[0].setAdapter(pageAdapter(page, "r", 0));
		pager[0].setFocusAble(true);
		pager[0].requestFocus();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSame(pager[0], page.getRootView().getFocusActor());
	}

	static ViewPager.PageAdapter pageAdapter(final Page page, final String name, final int count) {
		return new ViewPager.PageAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Actor getItem(Actor convertView, int position) {
				Actor item = convertView == null ? actor(page, null, 0, 0) : convertView;
				item.setName(name + position);
				return item;
			}
		};
	}

	@Test
	public void v4ScrollViewHandsADragThatCannotScrollToItsChildAsADrag() {
		final com.prirofen.lib.widget.v4.ScrollView[] view = new com.prirofen.lib.widget.v4.ScrollView[1];
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				view[0] = new com.prirofen.lib.widget.v4.ScrollView(page);
				view[0].setSize(500, 200);
				Group child = new Group(page) {
					@Override
					public boolean dispatchTouchEventDown(int x, int y) {
						events.add("down");
						return true;
					}

					@Override
					public boolean dispatchTouchEventDragged(int x, int y) {
						events.add("drag");
						return true;
					}
				};
				child.setSize(200, 200);
				view[0].addActor(child);
				page.addActor(view[0]);
			}
		});
		view[0].dispatchTouchEventDown(150, 100);
		view[0].dispatchTouchEventDragged(160, 100);// dragged right at the start: nothing to scroll
		assertEquals(Arrays.asList("down", "drag"), events);
	}

	@Test
	public void gridLayoutStacksARowDownwardsInLandscape() {
		GridLayout grid = new GridLayout(null);
		grid.setOrientation(GridLayout.ORIENTATION_LANDSPACE);
		grid.setSize(200, 90);
		grid.setRowNum(3);
		grid.bindData(adapter(null, 6, 0, 0));
		grid.commit();
		Actor last = grid.getChildren().get(5);
		assertEquals(100, last.getWidth(), 0);
		assertEquals(30, last.getHeight(), 0);
		assertEquals(100, last.getX(), 0);
		assertEquals(0, last.getY(), 0);
	}

	@Test
	public void selecterScrollsByAnOffsetInsideItsMargin() {
		AnimationSelecterGroup group = new AnimationSelecterGroup(null) {
			{
				marginX = 10;
			}

			@Override
			protected float clampSelecterX(float x) {
				return x;
			}

			@Override
			protected float clampSelecterY(float y) {
				return y;
			}
		};
		Actor selecter = actor(null, "s", 20, 20);
		group.setSelecter(selecter, 20, 20);
		group.selecterScrollTo(0, 0, 0);
		group.selecterScrollBy(30, 0);
		group.act(1);
		assertEquals(40, selecter.getX(), 0);
	}

	@Test
	public void v4ViewPagerSlidesToTheSectionTakingTheFocus() {
		final com.prirofen.lib.widget.v4.ViewPager[] pager = new com.prirofen.lib.widget.v4.ViewPager[1];
		final Group[] sections = new Group[2];
		HostPage page = start(new Builder() {
			@Override
			public void build(HostPage page) {
				pager[0] = new com.prirofen.lib.widget.v4.ViewPager(page);
				pager[0].setSize(1920, 800);
				for (int i = 0; i < 2; i++) {
					sections[i] = new Group(page);
					sections[i].setSize(1920, 800);
					Actor item = actor(page, "s" + i, 100, 100);
					item.setPosition(100, 300);
					sections[i].addActor(item);
					pager[0].addSection(sections[i]);
				}
				pager[0].commit();
				pager[0].setOnSectionChangeListener(new com.prirofen.lib.widget.v4.ViewPager.OnSectionChangeListener() {
					@Override
					public void onSectionChange(int section) {
						events.add("section " + section);
					}
				});
				page.addActor(pager[0]);
			}
		});
		assertEquals("s0", page.getRootView().getFocusActor().getName());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("s1", page.getRootView().getFocusActor().getName());
		assertEquals(1, pager[0].getSection());
		assertEquals(0, sections[1].getX(), 0);
		assertEquals(-1920, sections[0].getX(), 0);
		assertEquals(Arrays.asList("section 1"), events);
	}

	@Test
	public void buttonClicksUnlessMadeUnclickable() {
		final Button[] button = new Button[1];
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				button[0] = new Button(page, "确定", 0, 0, 0, 0);
				button[0].setSize(200, 80);
				button[0].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(Actor actor) {
						events.add("click");
					}
				});
				page.addActor(button[0]);
			}
		});
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		button[0].setClickable(false);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("click"), events);
	}

	@Test
	public void seekBarRevealsItsProgress() {
		final SeekBar[] bar = new SeekBar[1];
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				bar[0] = new SeekBar(page);
				bar[0].setSize(400, 10);
				bar[0].cofingSeekBarBackGround(R.drawable.kyx_down_bg);
				bar[0].cofingSeekBarSecondaryProgress(R.drawable.kyx_40ffffff_bg);
				bar[0].cofingSeekBarProgress(R.drawable.kyx_60ffffff_bg);
				bar[0].commit();
				bar[0].setMax(200);
				page.addActor(bar[0]);
			}
		});
		bar[0].setProgress(50);
		bar[0].setSecondaryProgress(500);
		frames(20);
		assertEquals(100, bar[0].getCurrentProgressLength(), 0);
		assertEquals(400, bar[0].getCurrentSecondProgressLength(), 0);
	}

	@Test
	public void layoutsPlaceTheirChildren() {
		LinearLayout row = new LinearLayout(null);
		row.setSpaceHorizontal(10);
		Actor a = actor(null, "a", 50, 20);
		Actor b = actor(null, "b", 60, 20);
		row.addActor(a);
		row.addActor(b);
		assertEquals(60, b.getX(), 0);

		LinearLayout column = new LinearLayout(null);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setSize(100, 100);
		Actor c = actor(null, "c", 50, 30);
		Actor d = actor(null, "d", 50, 30);
		column.addActor(c);
		column.addActor(d);
		assertEquals(70, c.getY(), 0);
		assertEquals(40, d.getY(), 0);

		AutoLinearLayout wrap = new AutoLinearLayout(null);
		wrap.setSize(100, 100);
		Actor e = actor(null, "e", 60, 20);
		Actor f = actor(null, "f", 60, 20);
		wrap.addActor(e);
		wrap.addActor(f);
		assertEquals(0, f.getX(), 0);
		assertEquals(60, f.getY(), 0);

		GridLayout grid = new GridLayout(null);
		grid.setSize(200, 100);
		grid.setRowNum(2);
		grid.bindData(adapter(null, 4, 0, 0));
		grid.commit();
		Actor last = grid.getChildren().get(3);
		assertEquals(100, last.getWidth(), 0);
		assertEquals(50, last.getHeight(), 0);
		assertEquals(100, last.getX(), 0);
		assertEquals(0, last.getY(), 0);
	}

	@Test
	public void pagerViewShowsTheNextPage() {
		final PagerView[] pager = new PagerView[1];
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				pager[0] = new PagerView(page);
				pager[0].setOrientation(AbsListView.ORIENTATION_LANDSPACE);
				pager[0].setSize(400, 200);
				pager[0].setOnPageChangeListner(new PagerView.OnPageChangeListner() {
					@Override
					public void onDisplay(int position) {
						events.add("display " + position);
					}
				});
				pager[0].setAdapter(adapter(page, 3, 400, 200));
				page.addActor(pager[0]);
			}
		});
		events.clear();
		pager[0].nextPage();
		frames(600);
		assertEquals(1, pager[0].getCurrentPagePosition());
		assertEquals("item1", pager[0].getCurrentPage().getName());
		assertEquals(400, pager[0].getmOffset(), 0);
		assertEquals(0, pager[0].getCurrentPage().getX(), 0);
		assertEquals(Arrays.asList("display 1"), events);
	}

	@Test
	public void pagingGridFetchesTheNextPageAtTheLastRow() {
		final PagingGrid<String>[] grid = new PagingGrid[1];
		final List<Integer> requested = new ArrayList<Integer>();
		HostPage page = start(new Builder() {
			@Override
			public void build(final HostPage page) {
				grid[0] = new PagingGrid<String>(page, 8);
				grid[0].setRowNum(4);
				grid[0].setSize(400, 200);
				grid[0].setPagingActionFactory(new PagingGrid.IPagingActionFactory<String>() {
					@Override
					public void obtainData(int pageNum, int size, PagingDataObtainedCallback<String> callback) {
						requested.add(pageNum);
						List<String> data = new ArrayList<String>();
						for (int i = 0; i < size; i++)
							data.add("v" + ((pageNum - 1) * size + i));
						callback.onDataObtained(pageNum, data);
					}

					@Override
					public void showLoading(boolean show) {
					}
				});
				grid[0].setPagingAdapter(new PagingGrid.PagingAdatper<String>() {
					@Override
					public int getTotalCount() {
						return 16;
					}

					@Override
					public Actor getActor(int position, Actor convertActor) {
						Actor item = convertActor == null ? actor(page, null, 100, 100) : convertActor;
						item.setName(grid[0].getDataList().get(position));
						return item;
					}
				});
				page.addActor(grid[0]);
				grid[0].obtainData();
			}
		});
		frames(20);
		assertEquals(8, grid[0].getAdapterCount());
		grid[0].getActorAtPosition(0).requestFocus();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("v4", page.getRootView().getFocusActor().getName());
		key(KeyEvent.KEYCODE_DPAD_DOWN);// last row: page 2 is fetched and its first row focused
		assertEquals(Arrays.asList(1, 2), requested);
		assertEquals(16, grid[0].getAdapterCount());
		assertEquals("v8", page.getRootView().getFocusActor().getName());
	}

	@Test
	public void centerAxleViewCentresItsChild() {
		CenterAxleView view = new CenterAxleView(null, 100, 100);
		Actor child = actor(null, "c", 50, 20);
		view.addActor(child);
		assertEquals(25, child.getX(), 0);
		assertEquals(40, child.getY(), 0);
	}

	@Test
	public void v4ScrollViewScrollsToTheFocusedItem() {
		final com.prirofen.lib.widget.v4.ScrollView[] view = new com.prirofen.lib.widget.v4.ScrollView[1];
		final Actor[] items = new Actor[4];
		HostPage page = start(new Builder() {
			@Override
			public void build(HostPage page) {
				view[0] = new com.prirofen.lib.widget.v4.ScrollView(page);
				view[0].setSize(500, 200);
				for (int i = 0; i < 4; i++) {
					items[i] = actor(page, "i" + i, 100, 100);
					items[i].setPosition(200 * i, 50);
					view[0].addActor(items[i]);
				}
				page.addActor(view[0]);
				items[0].requestFocus();
			}
		});
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(270, items[1].getX(), 0);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);// i2 ends past the right padding: scrolls it in
		assertSame(items[2], page.getRootView().getFocusActor());
		assertEquals(330, items[2].getX(), 0);
	}

	@Test
	public void srcollViewMovesTheFocusAndScrollsAtTheEnd() {
		final SrcollView[] view = new SrcollView[1];
		final Actor[] items = new Actor[5];
		HostPage page = start(new Builder() {
			@Override
			public void build(HostPage page) {
				view[0] = new SrcollView(page);
				view[0].setSize(500, 200);
				view[0].setItemPadding(10);
				view[0].setItemChangeListener(new SrcollView.OnItemChangeListener() {
					@Override
					public void onItemSelect(Actor actor, int position, int size) {
						events.add("select " + position);
					}
				});
				for (int i = 0; i < 5; i++) {
					items[i] = actor(page, "i" + i, 100, 100);
					view[0].addActor(items[i]);
				}
				page.addActor(view[0]);
			}
		});
		items[0].requestFocus();
		for (int i = 0; i < 4; i++)
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSame(items[4], page.getRootView().getFocusActor());
		assertEquals(400, items[4].getX(), 0);// the last item moved in to the right edge
		assertEquals(Arrays.asList("select 0", "select 1", "select 2", "select 3", "select 4"), events);
	}

	@Test
	public void listViewSelectsTheNextItemAndClicksIt() {
		final ListView[] list = new ListView[1];
		start(new Builder() {
			@Override
			public void build(final HostPage page) {
				list[0] = new ListView(page);
				list[0].setOrientation(ListView.HORIZONTAL);
				list[0].setSize(500, 100);
				list[0].setSelectedChangeListener(new ListView.OnSelectionChangeListener() {
					@Override
					public void onSelectionChange(int position) {
						events.add("select " + position);
					}
				});
				list[0].setOnListItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(Actor actor, int position, ListView listView) {
						events.add("click " + position + " " + actor.getName());
					}
				});
				list[0].setAdapter(new ListView.ListAdapter() {
					@Override
					public int getCount() {
						return 3;
					}

					@Override
					public Actor getActor(int i, Actor convertActor) {
						Actor item = convertActor == null ? actor(page, null, 200, 100) : convertActor;
						item.setName("item" + i);
						return item;
					}
				});
				page.addActor(list[0]);
				list[0].requestFocus();
			}
		});
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("select 1", "click 1 item1"), events);
	}

	@Test
	public void gridViewMovesInsideItsPageAndClicks() {
		final GridView[] grid = new GridView[1];
		HostPage page = start(new Builder() {
			@Override
			public void build(final HostPage page) {
				grid[0] = new GridView(page);
				grid[0].setSize(400, 200);
				grid[0].setNums(2, 2);
				grid[0].setOnItemClickListener(new GridView.OnItemClickListener() {
					@Override
					public void onItemClick(Actor item, int position, GridView parent) {
						events.add("click " + position + " " + item.getName());
					}
				});
				grid[0].setAdapter(new AdapterView.GridAdapter() {
					@Override
					public int getCount() {
						return 6;
					}

					@Override
					public Actor getActor(int position, Actor convertView) {
						Actor item = convertView == null ? actor(page, null, 0, 0) : convertView;
						item.setName("item" + position);
						return item;
					}
				});
				page.addActor(grid[0]);
			}
		});
		grid[0].requestFocus();
		assertEquals("item0", page.getRootView().getFocusActor().getName());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("item3", page.getRootView().getFocusActor().getName());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("click 3 item3"), events);
	}

	@Test
	public void verticalListViewClicksTheFocusedRow() {
		final VerticalListView[] list = new VerticalListView[1];
		HostPage page = start(new Builder() {
			@Override
			public void build(final HostPage page) {
				list[0] = new VerticalListView(page);
				list[0].setSize(200, 300);
				list[0].setmOnItemClickListener(new VerticalListView.OnItemClickListener() {
					@Override
					public void onItemClick(Actor actor, int position, VerticalListView list) {
						events.add("click " + position);
					}
				});
				list[0].setAdapter(new VerticalListView.ListAdapter() {
					@Override
					public int getCount() {
						return 3;
					}

					@Override
					public Actor getActor(int position, Actor convertView) {
						return actor(page, "row" + position, 200, 100);
					}
				});
				page.addActor(list[0]);
				list[0].setSelection(0);
			}
		});
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("row1", page.getRootView().getFocusActor().getName());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("click 1"), events);
	}

	@Test
	public void sectionViewSnapsToTheSectionTakingTheFocus() {
		final SectionView[] view = new SectionView[1];
		HostPage page = start(new Builder() {
			@Override
			public void build(HostPage page) {
				view[0] = new SectionView(page);
				view[0].setSize(800, 400);
				view[0].setSectionChangeListener(new SectionView.OnSectionChangeListener() {
					@Override
					public void onSectionChange(int index) {
						events.add("section " + index);
					}
				});
				for (int i = 0; i < 2; i++) {
					Actor item = actor(page, "s" + i, 100, 100);
					item.setPosition(100, 100);
					view[0].addSection(group(page, 800, 400, item));
				}
				page.addActor(view[0]);
				view[0].commit();
			}
		});
		assertEquals("s0", page.getRootView().getFocusActor().getName());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("s1", page.getRootView().getFocusActor().getName());
		assertEquals(-800, view[0].getX(), 0);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, view[0].getX(), 0);
		assertEquals(Arrays.asList("section 1", "section 0"), events);
	}

	@Test
	public void viewPagerPagesOnAKeyAndTellsItsCallback() {
		final ViewPager[] pager = new ViewPager[1];
		HostPage page = start(new Builder() {
			@Override
			public void build(final HostPage page) {
				pager[0] = new ViewPager(page);
				pager[0].setSize(400, 200);
				pager[0].setPageCallback(new ViewPager.PageCallback() {
					@Override
					public void onPageChangeBefor(ViewPager viewPager, int page) {
						events.add("before " + page);
					}

					@Override
					public void onPageChangeAfter(ViewPager viewPager, int page) {
						events.add("after " + page);
					}
				});
				pager[0].setAdapter(new ViewPager.PageAdapter() {
					@Override
					public int getCount() {
						return 3;
					}

					@Override
					public Actor getItem(Actor convertView, int position) {
						if (convertView != null)
							return convertView;
						Actor item = actor(page, "p" + position, 100, 100);
						item.setPosition(100, 50);
						return group(page, 0, 0, item);
					}
				});
				page.addActor(pager[0]);
			}
		});
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, pager[0].getCurrentPage());
		assertEquals("p1", page.getRootView().getFocusActor().getName());
		assertEquals(0, pager[0].getCurrentContentActor().getParent().getX(), 0.01);
		assertEquals(Arrays.asList("before 0", "after 1"), events);
	}

	@Test
	public void newScrollViewScrollsTheFocusedButtonIntoSight() {
		final NewScrollView[] view = new NewScrollView[1];
		final Button[] buttons = new Button[3];
		HostPage page = start(new Builder() {
			@Override
			public void build(HostPage page) {
				view[0] = new NewScrollView(page);
				view[0].setSize(1280, 400);
				view[0].setSectionChangeListener(new NewScrollView.OnSectionChangeListener() {
					@Override
					public void onSectionChange(int section) {
						events.add("section " + section);
					}
				});
				for (int i = 0; i < 3; i++) {
					buttons[i] = new Button(page, "b" + i, 0, 0, 0, 0);
					buttons[i].setSize(200, 100);
					buttons[i].setPosition(i == 1 ? 1100 : 100, 100);
				}
				view[0].addSection(group(page, 1300, 400, buttons[0], buttons[1]));
				view[0].addSection(group(page, 1280, 400, buttons[2]));
				page.addActor(view[0]);
				buttons[0].requestFocus();
			}
		});
		key(KeyEvent.KEYCODE_DPAD_RIGHT);// b1 ends 20 past the screen: all slide left by 20
		assertSame(buttons[1], page.getRootView().getFocusActor());
		assertEquals(1080, buttons[1].getRealityX(), 0);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);// the next section slides in
		assertSame(buttons[2], page.getRootView().getFocusActor());
		assertEquals(0, buttons[2].getParent().getX(), 0);
		assertEquals(Arrays.asList("section 1"), events);
	}

	// ---- lists, grids and paged views ----

	/** items as wide as widths gives them (cycling), their type their width; a reused item of another width is noted */
	static ListView listView(final Page page, final int count, final float... widths) {
		ListView list = new ListView(page);
		list.setSize(500, 100);
		list.setSelectedChangeListener(new ListView.OnSelectionChangeListener() {
			@Override
			public void onSelectionChange(int position) {
				events.add("select " + position);
			}
		});
		list.setOnListItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(Actor actor, int position, ListView listView) {
				events.add("click " + position + " " + actor.getName());
			}
		});
		list.setAdapter(new ListView.ListAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public int getActorType(int i) {
				return (int) widths[i % widths.length];
			}

			@Override
			public Actor getActor(int i, Actor convertActor) {
				if (convertActor != null && convertActor.getWidth() != getActorType(i))
					events.add("wrong " + i);
				Actor item = convertActor == null ? actor(page, null, getActorType(i), 100) : convertActor;
				item.setName("item" + i);
				return item;
			}
		});
		return list;
	}

	/** sections s0, s1 ... of the given widths (cycling), typed by width, with an item (and one at the end if wider than the view) */
	static PageView pageView(final Page page, final int count, final int total, final float... widths) {
		PageView view = new PageView(page);
		view.setSize(500, 100);
		view.setSelectedChangeListener(new PageView.OnSelectionChangeListener() {
			@Override
			public void onSelectionChange(int position) {
				events.add("select " + position);
			}
		});
		view.setOnListItemClickListener(new PageView.OnItemClickListener() {
			@Override
			public void onItemClick(Actor actor, int position, AdapterView adapterView) {
				events.add("click " + position + " " + actor.getName());
			}
		});
		view.setAdapter(new PageView.ListAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public int getTotalCount() {
				return total;
			}

			@Override
			public int getActorType(int i) {
				return (int) widths[i % widths.length];
			}

			@Override
			public Actor getActor(int i, Actor convertActor) {
				if (convertActor != null && convertActor.getWidth() != getActorType(i))
					events.add("wrong " + i);
				Group section = (Group) convertActor;
				if (section == null) {
					section = group(page, getActorType(i), 100, actor(page, null, 50, 50));
					if (getActorType(i) > 500) {
						Actor end = actor(page, null, 50, 50);
						end.setPosition(getActorType(i) - 50, 0);
						section.addActor(end);
					}
				}
				section.setName("s" + i);
				return section;
			}
		});
		return view;
	}

	@Test
	public void listViewInLoopModeWrapsBothWays() {
		final ListView[] list = new ListView[1];
		HostPage page = start(new Builder() {
			@Override
			public void build(HostPage page) {
				list[0] = listView(page, 5, 200);
				list[0].setLoop(true);
				list[0].setSpaceHorizontal(10);
				list[0].notifyDataChanged();
				page.addActor(list[0]);
			}
		});
		page.getRootView().dispatchTouchCliked(20, 50);// a touch on item4, laid out first to the left of item0
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("click 4 item4", "click 0 item0", "select 4", "click 4 item4", "select 0", "click 0 item0"), events);
	}

	@Test
	public void pageViewInLoopModeWrapsBothWays() {
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				PageView view = pageView(page, 5, -1, 460, 460, 460);
				view.setLoop(true);
				view.setEdgeWidth(20);
				view.notifyDataChanged();
				page.addActor(view);
			}
		});
		key(KeyEvent.KEYCODE_DPAD_CENTER);// s4 is laid out first, to the left of s0
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		for (int i = 0; i < 3; i++)
			key(KeyEvent.KEYCODE_DPAD_RIGHT);// the sections on the left go to the pool
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("click 0 s0", "select 4", "click 4 s4", "select 3", "select 2", "select 3", "select 4",
				"select 0", "click 0 s0"), events);
	}

	@Test
	public void listViewReusesEachItemForItsOwnType() {
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				page.addActor(listView(page, 12, 100, 100, 100, 100, 450));
			}
		});
		for (int i = 0; i < 5; i++)
			key(KeyEvent.KEYCODE_DPAD_RIGHT);// item4 pushes three narrow items out, the next key drops them at once
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("select 1", "select 2", "select 3", "select 4", "select 5", "click 5 item5"), events);
	}

	@Test
	public void pageViewReusesEachSectionForItsOwnType() {
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				PageView view = pageView(page, 6, -1, 50, 60, 1000);
				view.setEdgeWidth(150);
				view.notifyDataChanged();
				page.addActor(view);
			}
		});
		for (int i = 0; i < 4; i++)
			key(KeyEvent.KEYCODE_DPAD_RIGHT);// the third one scrolls inside s2, s0 and s1 go out; the fourth leaves s2
		assertEquals(Arrays.asList("select 1", "select 2", "select 3"), events);
	}

	@Test
	public void pageViewAsksAgainForMoreSectionsAtTheLastOne() {
		final PageView[] view = new PageView[1];
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				view[0] = pageView(page, 2, 4, 460);
				view[0].setEdgeWidth(20);
				view[0].notifyDataChanged();
				view[0].setPageCallback(new ViewPager.PageCallback() {
					@Override
					public void onPullData(ViewPager viewPager, int page, int totalCount) {
						events.add("pull " + page + " " + totalCount);
					}
				});
				page.addActor(view[0]);
			}
		});
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		view[0].notifyDataPullFial();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);// on the last section loaded
		assertEquals(Arrays.asList("select 1", "pull 2 4", "pull 2 4"), events);
	}

	@Test
	public void pagingGridAsksAgainForAPageThatCameBackEmpty() {
		final PagingGrid<String>[] grid = new PagingGrid[1];
		final List<Integer> requested = new ArrayList<Integer>();
		HostPage page = start(new Builder() {
			@Override
			public void build(final HostPage page) {
				grid[0] = new PagingGrid<String>(page, 8);
				grid[0].setRowNum(4);
				grid[0].setSize(400, 200);
				grid[0].setPagingActionFactory(new PagingGrid.IPagingActionFactory<String>() {
					@Override
					public void obtainData(int pageNum, int size, PagingDataObtainedCallback<String> callback) {
						List<String> data = new ArrayList<String>();
						for (int i = 0; i < size; i++)
							data.add("v" + ((pageNum - 1) * size + i));
						callback.onDataObtained(pageNum, requested.contains(pageNum) || pageNum == 1 ? data : null);
						requested.add(pageNum);
					}

					@Override
					public void showLoading(boolean show) {
					}
				});
				grid[0].setPagingAdapter(new PagingGrid.PagingAdatper<String>() {
					@Override
					public int getTotalCount() {
						return 16;
					}

					@Override
					public Actor getActor(int position, Actor convertActor) {
						Actor item = convertActor == null ? actor(page, null, 100, 100) : convertActor;
						item.setName(grid[0].getDataList().get(position));
						return item;
					}
				});
				page.addActor(grid[0]);
				grid[0].obtainData();
			}
		});
		frames(20);
		grid[0].getActorAtPosition(4).requestFocus();
		key(KeyEvent.KEYCODE_DPAD_DOWN);// page 2 comes back empty
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Arrays.asList(1, 2, 2), requested);
		assertEquals(16, grid[0].getAdapterCount());
		assertEquals("v8", page.getRootView().getFocusActor().getName());
	}

	@Test
	public void verticalListViewDragsBeforeAnyFocusAndTakesANewAdapter() {
		final VerticalListView[] list = new VerticalListView[1];
		HostPage page = start(new Builder() {
			@Override
			public void build(final HostPage page) {
				page.addActor(actor(page, "other", 100, 100));// takes the focus
				list[0] = new VerticalListView(page);
				list[0].setSize(200, 300);
				list[0].setmOnItemClickListener(new VerticalListView.OnItemClickListener() {
					@Override
					public void onItemClick(Actor actor, int position, VerticalListView list) {
						events.add("click " + position + " " + actor.getName());
					}
				});
				list[0].setAdapter(rows(page, "a", 3));
				page.addActor(list[0]);
			}
		});
		list[0].notifyTouchDragged(2, 0, 0, 0, 0);
		list[0].setAdapter(rows(page, "b", 4));
		list[0].setSelection(0);
		assertEquals("b0", page.getRootView().getFocusActor().getName());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("click 1 b1"), events);
		assertEquals(5, list[0].getChildren().size);// 4 rows and the selecter
	}

	static VerticalListView.ListAdapter rows(final Page page, final String name, final int count) {
		return new VerticalListView.ListAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Actor getActor(int position, Actor convertView) {
				return actor(page, name + position, 200, 100);
			}
		};
	}

	@Test
	public void gridViewTakesTheNewItemsItsAdapterGivesAndFreesBesideAHeader() {
		final GridView[] grid = new GridView[1];
		final int[] version = { 1 };
		HostPage page = start(new Builder() {
			@Override
			public void build(final HostPage page) {
				grid[0] = new GridView(page);
				grid[0].setSize(400, 200);
				grid[0].setNums(2, 2);
				grid[0].setOnItemClickListener(new GridView.OnItemClickListener() {
					@Override
					public void onItemClick(Actor item, int position, GridView parent) {
						events.add("click " + position + " " + item.getName());
					}
				});
				grid[0].setAdapter(new AdapterView.GridAdapter() {
					@Override
					public int getCount() {
						return 6;
					}

					@Override
					public Actor getActor(int position, Actor convertView) {
						return actor(page, "item" + position + "v" + version[0], 0, 0);
					}
				});
				page.addActor(grid[0]);
			}
		});
		version[0] = 2;
		grid[0].notifyDataChanged();
		grid[0].requestFocus();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("item1v2", page.getRootView().getFocusActor().getName());
		assertEquals(Arrays.asList("click 1 item1v2"), events);

		grid[0].addHeader(new Actor(page));
		grid[0].notifyDataChanged();
		grid[0].requestFocus();// the header is the current section
		grid[0].free();
	}

	@Test
	public void sectionViewCommitsBeforeItsSectionsArrive() {
		final SectionView[] view = new SectionView[1];
		start(new Builder() {
			@Override
			public void build(HostPage page) {
				view[0] = new SectionView(page);
				view[0].setSize(800, 400);
				page.addActor(view[0]);
				view[0].commit();
			}
		});
		assertEquals(null, view[0].getCurrentSection());
	}

	@Test
	public void absListViewInsertsFurtivelyBeforeTheGivenActor() {
		Grid grid = new Grid(null);
		Actor a = actor(null, "a", 10, 10);
		Actor b = actor(null, "b", 10, 10);
		Actor c = actor(null, "c", 10, 10);
		grid.addActor(a);
		grid.addActor(b);
		grid.addActorBeforeFurtively(b, c);
		assertEquals(grid.getChildren().indexOf(b, true) - 1, grid.getChildren().indexOf(c, true));
	}
}
