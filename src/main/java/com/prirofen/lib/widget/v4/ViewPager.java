/*
 * A paged horizontal container: pages are collected with addSection, laid out side by side by
 * commit, and shown one at a time by scrolling an animated offset. D-pad keys go first to the
 * focused actor. If FocusFinder then finds an actor outside the current page, the view scrolls to
 * that actor's page and tells the listener. Touch swipes of at least 5 px step one page back or
 * forward, and the page at the ends stays selected. act() advances the ScrollToAction that writes
 * mOffset, and draw() turns it into page positions before rendering.
 */
package com.prirofen.lib.widget.v4;

import android.os.SystemClock;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.Dialog;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.ScreenAdapterUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends Group {
	Dialog dialog ;
	private float mOffset = 0;
	/**
	 * Index into mList of the page currently shown.
	 */
	private int mCullentSelection = 0;
	private List<Actor> mList = new ArrayList<Actor>();
	private ScrollToAction mScrollAction = null;
	/**
	 * Offset last applied to page positions; pages are laid out again only when mOffset differs.
	 */
	private float moldoffset = 0;
	private Actor mFocus; 

	public ViewPager(Page page) {
		super(page);
	}
	
	private OnSectionChangeListener onSectionChangeListener;

	public void setOnSectionChangeListener(OnSectionChangeListener onSectionChangeListener) {
		this.onSectionChangeListener = onSectionChangeListener;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (mScrollAction != null)
			mScrollAction.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		layoutAllActorPostion(mOffset);
		super.draw(batch, parentAlpha);

	}

	private void layoutAllActorPostion(float offset) {
		if (moldoffset != offset) {

			for (int i = 0; i < mList.size(); i++) {
				// Pages get absolute positions: x is the page width times the index, minus the
				// offset. Example: width 1280 and offset 1280 put page 1 at x 0, and it becomes
				// the selection. The selection changes only when a page lands exactly at 0.
				mList.get(i).setPosition(
						mList.get(i).getWidth() * i - offset,
						0
						);
				if (mList.get(i).getX() == 0) {
					mCullentSelection = i;
				}
			}
			moldoffset = offset;

		}
	}
	/**
	 * The offset is not clamped here, and the slide sound plays whenever the target differs from
	 * the current offset.
	 */
	public void smoothScrollTo(float offset, float duration) {
		float start = mOffset;
		float end = mOffset + offset;
		if(start == end)
			return;
		Sound.slidPlay();
		ScrollToAction action = new ScrollToAction(start, end);
		// A negative duration becomes 1 ms per unit of distance, kept between 0.2 and 0.4 s.
		if (duration < 0) {
			float scrollLength = Math.abs(end - start);
			duration = scrollLength * 0.001f > 0.4f ? 0.4f : scrollLength
					* 0.001f;
			if (duration < 0.2f)
				duration = 0.2f;
		}
		action.setDuration(duration);
		action.setInterpolation(Interpolation.pow4Out);
		setScrollAction(action);

	}

	private void setScrollAction(ScrollToAction action) {
		setScrollAction(action, true);
	}

	private void setScrollAction(TemporalAction action, boolean cancalCurrent) {
		if (cancalCurrent)
			stopScrolling();
		this.mScrollAction = (ScrollToAction) action;
	}

	public void stopScrolling() {
		if (mScrollAction != null)
			mScrollAction.finish();
	}
	
	@Override
	public boolean onKey(int keycode) {
		boolean handle = dispatchKeyEvent(keycode);
		if (!handle)
			handle = super.onKey(keycode);
		return handle;
	}
	
	long lastDownTime = 0;
	int lastKeyCode = -1;
	int downDuration = 0;
	float volucity = 0;
	static final int THRESHOLD_TIME = 200;
	
	private boolean dispatchKeyEvent(int keyCode) {
		boolean handle = false;
		long downTime = SystemClock.uptimeMillis();
		// Repeats of the same key within 200 ms use the 0.2 s scroll; other presses use 0.5 s.
		if (keyCode == lastKeyCode && lastDownTime != 0) {
			long deltaTime = downTime - lastDownTime;
			if (deltaTime < THRESHOLD_TIME) {
				downDuration += deltaTime;
				if(deltaTime <= 0)
					deltaTime = 50;
				handle = onLongKey(keyCode, deltaTime, downDuration);
			} else {
				downDuration = 0;
				handle = onSingleTap(keyCode);
			}
		} else {
			downDuration = 0;
			handle = onSingleTap(keyCode);
		}
		lastDownTime = downTime;
		lastKeyCode = keyCode;
		return handle;
	}
	
	private boolean onLongKey(int keyCode, long delta, float downDuration) {
		return handleKeyEvent(keyCode, 0.2f);
	}
	
	private boolean onSingleTap(int keyCode) {
		return handleKeyEvent(keyCode, 0.5f);
	}

	private boolean handleKeyEvent(int keycode, float downDuration) {
		boolean handle = false;
		// The focused actor is read from the focus container on every key, so mFocus always
		// reflects the latest focus.
		mFocus = getFocusContainer().getFocusActor();
		if (mFocus != null)  {
			handle = mFocus.onKey(keycode);
			if (handle)
				return handle;
		}
		if (!handle) {
			switch (keycode) {
			case Keys.DPAD_UP:
			case Keys.DPAD_DOWN:
			case Keys.DPAD_LEFT:
			case Keys.DPAD_RIGHT:
				handle = onKeyEvent(keycode, downDuration);
				break;
			default:
				handle = false;
			}
		}
		return handle;
	}

	long time = 0;
	private boolean onKeyEvent(int keycode, float downDuration) {
		boolean handler = false;
		int direction = getDirection(keycode);
		Actor mNextActor = FocusFinder.findNextActorInGroup(mFocus, direction,
				this);

		if (mNextActor != null) {
			// A move that stays inside the current page is left to the normal focus handling; only
			// moves that cross pages scroll.
			if (mNextActor.isDescendantOf(getCullentSection())) {
				handler = false;
			} else {
				handler = true;
			}

			if (handler) {
				int nextSelection = actorBelongWhichSection(mNextActor);
				// The target page's current x is the distance to scroll, which brings that page to
				// x 0.
				smoothScrollTo(
						getChildren().get(nextSelection).getX()
						, downDuration);
				
				mNextActor.requestFocus();
				mCullentSelection =nextSelection;
				
			
				if (onSectionChangeListener != null)
					onSectionChangeListener.onSectionChange(mCullentSelection);
			}
		}
		return handler;
	}

	public void addSection(Actor section) {
		mList.add(section);
	}

	/**
	 * Must run after every addSection call. Pages are placed at their width times their index and
	 * then added as children.
	 */
	public void commit() {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setPosition(mList.get(i).getWidth() * i, 0);
			addActor(mList.get(i));
		}
	}

	public void setSection(int i) {
		long tmp = System.currentTimeMillis();
		float during ;
		// Calls more than 200 ms apart scroll over 0.5 s; quicker repeated calls use 0.2 s.
		if(tmp - time > 200){
			during = 0.5f;
		}else{
			during = 0.2f;
		}
		time = tmp;
		// Scrolling by the child's current x brings it to x 0; the index refers to the child list.
		smoothScrollTo(getChildren().get(i).getX(), during);
		mCullentSelection =i;
		if (onSectionChangeListener != null)
			onSectionChangeListener.onSectionChange(mCullentSelection);
	}

	public int getSection() {
		return mCullentSelection;
	}

	private Actor getCullentSection() {
		return mList.get(mCullentSelection);
	}

	private int actorBelongWhichSection(Actor actor) {
		for (int i = 0; i < mList.size(); i++) {
			if (actor.isDescendantOf(mList.get(i)))
				return i;
		}
		// An actor found in no page maps to page 0.
		return 0;
	}

	// Maps a D-pad key code to the direction value expected by FocusFinder.
	public static int getDirection(int keycode) {
		switch (keycode) {
		case Keys.DPAD_DOWN:
			return IDirection.DOWN;
		case Keys.DPAD_UP:
			return IDirection.UP;
		case Keys.DPAD_LEFT:
			return IDirection.LEFT;
		case Keys.DPAD_RIGHT:
			return IDirection.RIGHT;
		default:
			return 0;
		}
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		SnapshotArray<Actor> children = getChildren();
		Actor[] actorArray = children.begin();
		final int count = children.size;
		for (int i = 0; i < count; i++) {
			Actor actor = actorArray[i];
			float x = actor.getRealityX();
			// Only children overlapping the range from 0 to the screen width are drawn.
			if (actor.getWidth() + x > 0
					&& x < ScreenAdapterUtil.getWidth()) {
				actor.draw(batch, parentAlpha);
			}
		}
		batch.flush();
		children.end();
	}

	private final class ScrollToAction extends TemporalAction {
		private final float start, end;

		public ScrollToAction(float start, float end) {
			this.start = start;
			this.end = end;
		}

		protected void update(float percent) {
			mOffset = start + (end - start) * percent;
		}

		@Override
		protected void end() {

		}
	}

	public interface OnSectionChangeListener {
		void onSectionChange(int selection);
	}

	public int getCount() {
		return mList.size();
	}
	int downY = 0;
	int downX = 0;

	int lastY = 0;
	int lastX = 0;
	int dragY = 0;
	int dragX = 0;
	long downTime = 0;

	@Override
	public boolean dispatchTouchEventDown(int x, int y) {
		// A touch finishes any running page scroll, so the offset sits at its target before a
		// swipe is measured.
		stopScrolling();
		downY = y;
		downX = x;
		lastY = y;
		lastX = x;
		dragX = x;
		dragY = y;
		downTime = SystemClock.uptimeMillis();

		return super.dispatchTouchEventDown(x, y);
	}
	
	@Override
	public boolean notifyTouchDragged(int direction, int downX, int downY,
			int upX, int upY) {
		boolean handle = false;
		if (this.getRect().contains(downX, downY)) {
		
			// Swipes shorter than 5 px are ignored and return false. A negative dx means the
			// finger moved right, which selects the previous page; otherwise the next page is
			// selected. Both are clamped at the first and last child.
			if(Math.abs(upX - downX)>=5){
				int dx = downX-upX;
				if (SystemClock.uptimeMillis() - downTime != 0){
			
					if(dx<0){
						if (mCullentSelection == 0) {
							this.setSection(0);
						} else {
							this.setSection(mCullentSelection - 1);
						}
					}else{
						if (mCullentSelection == getChildren().size- 1) {
							this.setSection(mCullentSelection);
						} else {
							this.setSection(mCullentSelection + 1);
						}
					}
					
				}
				handle = super.notifyTouchDragged(direction, downX, downY, upX, upY);
			}
		} else {
			handle = false;
		}
		return handle;
	}
}
