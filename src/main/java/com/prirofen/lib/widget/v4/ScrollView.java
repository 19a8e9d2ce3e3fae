/*
 * A horizontally scrolling focus container that shifts its children left or right by an animated
 * offset. Children added through addActor are moved right by the side padding, and the right edge
 * of the focusable ones sets the scrollable canvas length. Key presses go first to the focused
 * child; unhandled D-pad keys use FocusFinder to pick the next actor and scroll it inside the
 * padded area. Touch drags and flings also start ScrollToAction animations, which act() advances
 * and draw() applies to child positions before rendering.
 */
package com.prirofen.lib.widget.v4;

import android.os.SystemClock;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.ScreenAdapterUtil;
import com.prirofen.lib.widget.CullGroup;

import java.util.ArrayList;
import java.util.List;

public class ScrollView extends CullGroup {
	/**
	 * Scroll position the content should be drawn at; ScrollToAction writes it.
	 */
	private float mOffset = 0;
	/**
	 * Offset already applied to child positions, so layout moves children only by the difference.
	 */
	private float mOldOffset = 0;
	private List<Actor> mList = new ArrayList<Actor>();
	private ScrollToAction mScrollAction = null;
	private float mHorPadding = 70;
	private Actor mFocus = null;
	/**
	 * Right edge of the furthest focusable child, padding included; it limits clampOffset.
	 */
	private float mCanvasLength = 0;
	public ScrollView(Page page) {
		super(page);

	}
	public void configHorPadding(float mHorpadding){
		mHorPadding = mHorpadding;
	}
	public void setCullAble(boolean cull){
		if(cull){
			// The culling rectangle is sized from the current width and height, so this must be
			// called after the view is sized.
			setCullingArea(new Rectangle(0, 0, getWidth(), getHeight()));
		}
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if (mScrollAction != null) {
			mScrollAction.act(delta);
		}
			
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Child positions are brought up to date with the animated offset just before drawing.
		layoutAllActorPostion(mOffset);
		super.draw(batch, parentAlpha);

	}

	private void layoutAllActorPostion(float offset) {
		if (mOldOffset != offset) {

			// Only actors registered through addActor are moved. Example: old offset 0 and new
			// offset 100 move every listed actor 100 units left.
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setPosition(
						mList.get(i).getX() + mOldOffset - offset,
						mList.get(i).getY());
			

			}
			mOldOffset = offset;

		}
	}

	/**
	 * Reports whether a scroll by this amount would change the offset after clamping; the duration
	 * argument has no effect here.
	 */
	private boolean getIsScrollTo(float offset, float duration) {
		float start = mOffset;
		float end = clampOffset(mOffset + offset);
		if (start == end ){
			return false;
		} 
		return true;
	}

	public void smoothScrollTo(float offset, float duration) {
		float start = mOffset;
		float end = clampOffset(mOffset + offset);
		if (start == end )
			return;
		ScrollToAction action = new ScrollToAction(start, end);
		// A negative duration means the length is derived from the distance: 1 ms per unit, kept
		// between 0.2 and 0.4 s. Example: 300 units gives 0.3 s, 100 units gives 0.2 s, and 800
		// units gives 0.4 s.
		if (duration < 0) {
			float scrollLength = Math.abs(end - start);
			duration = scrollLength * 0.001f > 0.4f ? 0.4f : scrollLength
					* 0.001f;
			if (duration < 0.2f)
				duration = 0.2f;
		}
		action.setDuration(duration);
		action.setInterpolation(Interpolation.pow5Out);
		setScrollAction(action);

	}

	private float clampOffset(float offset) {
		// Upper bound is canvas length minus view width plus padding. Example: canvas 2000, width
		// 1280, padding 70 gives at most 790.
		if (offset < 0) {
			offset = 0;
		} else if (offset > mCanvasLength - getWidth() + mHorPadding) {
			offset = mCanvasLength - getWidth() + mHorPadding;
		}
		return offset;
	}

	private void setScrollAction(ScrollToAction action) {
		setScrollAction(action, true);
	}

	/**
	 * Finishing the running action first stops two actions from writing mOffset in turn.
	 */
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
		if (!handle) {
			handle = super.onKey(keycode);
		}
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
		// A repeat of the same key within THRESHOLD_TIME ms counts as a held key and scrolls with
		// the shorter 0.2 s duration. A first press, a different key or a slower repeat counts as
		// a single tap and uses 0.5 s.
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

		// Time and key are saved after every press, handled or not, so the next press is measured
		// against this one.
		lastDownTime = downTime;

		lastKeyCode = keyCode;

		return handle;
	}

	private boolean onLongKey(int keyCode, long delta,
			float downDuration) {
		
		return handleKeyEvent(keyCode, 0.2f);
	}

	private boolean onSingleTap(int keyCode) {

		return handleKeyEvent(keyCode, 0.5f);
	}

	private boolean handleKeyEvent(int keycode, float downDuration) {
		boolean handle = false;

		// The focused child gets the key first. Only D-pad keys it leaves unhandled can move focus
		// or scroll.
		if (mFocus != null) {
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

	private boolean onKeyEvent(int keycode, float downDuration) {
		boolean handler = false;
		// The focus is read from the focus container only when none is cached; smoothToTop,
		// smoothToButtom and focus changes reset or refresh it.
		if (mFocus == null) {
			mFocus = getFocusContainer().getFocusActor();
		}
		int direction = getDirection(keycode);
		Actor mNextActor = FocusFinder.findNextActorInGroup(mFocus, direction,
				this);

		if (mNextActor != null) {
			// Example with padding 70: a next actor at x 20 scrolls by -50, so it ends at x 70. An
			// actor whose right edge passes width minus 70 scrolls right by the overshoot. An
			// actor already inside the padded area moves focus without scrolling and returns
			// false.
			if (mNextActor.getX() < mHorPadding) {
				smoothScrollTo(mNextActor.getX() - mHorPadding, downDuration);
				handler = true;
				mNextActor.requestFocus();
			} else if (mNextActor.getX() + mNextActor.getWidth() > getWidth()
					- mHorPadding) {
				smoothScrollTo(mNextActor.getX() + mNextActor.getWidth()
						- getWidth() + mHorPadding, downDuration);
				handler = true;
				mNextActor.requestFocus();
			}
			mFocus = mNextActor;
		}
		// The move sound plays on every D-pad key that reaches this point, even when no next actor
		// is found.
		Sound.movePlay();
		return handler;
	}

	@Override
	public void addActor(Actor actor) {
		float oldX = actor.getX();
		// Example: with padding 70, an actor added at x 500 with width 200 is placed at 570. If it
		// is focusable, the canvas length grows to at least 770.
		actor.setPosition(mHorPadding+oldX, actor.getY());
		if(actor.getFocusAble()&&mCanvasLength < mHorPadding+oldX+actor.getWidth()){
			mCanvasLength = mHorPadding+oldX+actor.getWidth();
		}
		mList.add(actor);
		super.addActor(actor);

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
		
		// Children are drawn only when their on-screen span overlaps the range from 0 to the
		// screen width.
		float x = actor.getRealityX();
		if(actor.getWidth()+x>0&& x<ScreenAdapterUtil.getWidth()){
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
			// Only the offset changes; draw() moves the children later.
			mOffset = start + (end - start) * percent;
		}

		@Override
		protected void end() {

		}

	}
	
	public void smoothToTop(float during) {
		// Scrolling by -mOffset targets offset 0. Clearing mFocus makes the next key read the
		// focus from the container again.
		smoothScrollTo(-mOffset, during);
		mFocus = null;
	}

	public void smoothToButtom(float during) {
		// Scrolls only when the content is wider than the view; the target becomes canvas length
		// plus padding minus width.
		if (mCanvasLength+ mHorPadding > getWidth())
			smoothScrollTo(mCanvasLength+mHorPadding - getWidth()
					- mOffset, during);
		mFocus = null;
	}
	@Override
	public void notifyHasFocusChanged(Group group, boolean hasFocus) {
		if (hasFocus) {
			mFocus = getFocusContainer().getFocusActor();
			if (mFocus != null) {
				// When focus enters, the focused actor is scrolled into the padded area with the
				// same rules as key moves, over 0.5 s.
				if (mFocus.getX() < mHorPadding) {
					smoothScrollTo(mFocus.getX() - mHorPadding ,0.5f);
				} else if (mFocus.getX() + mFocus.getWidth() > getWidth()
						- mHorPadding) {
					smoothScrollTo(mFocus.getX() + mFocus.getWidth()
							- getWidth() + mHorPadding, 0.5f);
				}
			}
		}
		super.notifyHasFocusChanged(group, hasFocus);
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
		if (!this.getRect().contains(x, y))
			return false;
		// A touch halts any running scroll at its final offset before a drag starts.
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
	public boolean dispatchTouchEventDragged(int x, int y) {
		boolean handle = false;
		// Drags that began outside this view are passed on unchanged.
		boolean contains = this.getRect().contains(downX, downY);
		if (!contains) {
			handle = super.dispatchTouchEventDragged(x, y);
		} else {
			int dx = 0;
			// dx is the horizontal movement since the last event. It is positive when the finger
			// moves left, which scrolls the content forward.
			if (lastX > 0) {
				dx = lastX - x;
			}
			handle = onTouchDragged(x, y, dx, 0);
			lastY = y;
			lastX = x;
			if (!handle)
				handle = super.dispatchTouchEventDragged(x, y);
		}
		return handle;
	}
	protected boolean onTouchDragged(int x, int y, int deltaY, float downDuration) {
		// With a duration of 0 the scroll takes effect on the next act(). When the clamped offset
		// cannot change, false lets the parent handle the drag.
		if(!getIsScrollTo(deltaY, downDuration)){
			return false;
		}
		smoothScrollTo(deltaY, downDuration);
		dragX = x;
		dragY = y;
		return true;
	}
	@Override
	public boolean notifyTouchDragged(int direction, int downX, int downY, int upX, int upY) {
		boolean handle = false;
		if (!this.getRect().contains(downX, downY)) {
			handle = super.dispatchTouchEventUp(upX, upY);

		} else {

			// Fling distance is the whole press-to-release distance over 0.1 s. It applies only
			// while the offset is at neither end.
			int dx = downX - upX;

			if (mOffset != 0&&mOffset != mCanvasLength - getWidth()+mHorPadding) {
				long timeDuration = SystemClock.uptimeMillis() - downTime;
				getIsScrollTo(dx , 0f);
				float time = 0.1f;
				if (timeDuration != 0)
					smoothScrollTo(dx , time);
				handle = true;
			}

		}
		return handle;
	}
	
}
