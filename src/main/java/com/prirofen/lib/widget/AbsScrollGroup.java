package com.prirofen.lib.widget;

import android.os.SystemClock;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirofen.lib.gdx.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for group who can scroll. It cannot be used directly, but
 * derived by some other classes.
 * <p>
 * The scrolling of this class is controlled by onKey event.
 * <p>
 * The core class is CullGroup.
 *
 */
public abstract class AbsScrollGroup extends CullGroup {
	static final int THRESHOLD_TIME = 200;
	private static int KEY_LEFT = 16;
	private static int KEY_RIGHT = 2;
	private static int KEY_DOWN = 4;
	private static int KEY_UP = 8;
	/**
	 * a list contains all the added children
	 */
	protected List<Actor> mActors = new ArrayList<Actor>();
	/**
	 * AbsScrollGroup's width
	 */
	private float mWidth = 0;
	/**
	 * AbsScrollGroup's height
	 */
	private float mHeight = 0;

	/**
	 * padding for scroll end.
	 */
	protected float scrollPadding = 0;
	/**
	 * the current focused Actor
	 */
	protected Actor mFocused = null;
	private int mInterceptKey = 0;
	long lastDownTime = 0;
	int lastKeyCode = -1;
	int downDuration = 0;


	/**
	 * Constructor
	 * 
	 * @param page
	 *            the page this group belongs to
	 */
	public AbsScrollGroup(Page page) {
		super(page);
	}

	/**
	 * A scrollPadding will appear when the scrolling is end.
	 * 
	 * @param padding
	 *            The padding at the scroll end
	 */
	public void configScrollPadding(float padding) {
		scrollPadding = padding;
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		mWidth = width;
		mHeight = height;
		this.setCullingArea(new Rectangle(0, 0, width, height));
	}

	/**
	 * This method is used to distribute key events.
	 * 
	 * @param keyCode
	 */
	public boolean dispatchKeyEvent(int keyCode) {
		boolean handled = false;
		long currentTime = SystemClock.uptimeMillis();
		if (keyCode == lastKeyCode && lastDownTime != 0) {
			final long duration = currentTime - lastDownTime;
			if (duration < THRESHOLD_TIME) {
				/* Long Key */
				downDuration += duration;

				final long durationForMove;
				if (duration <= 0) {
					durationForMove = 50;
				} else {
					durationForMove = duration;
				}

				handled = onLongKey(keyCode, durationForMove, downDuration);
			} else {
				downDuration = 0;

				handled = onSingleTap(keyCode);
			}
		} else {
			downDuration = 0;

			handled = onSingleTap(keyCode);
		}

		lastDownTime = currentTime;
		lastKeyCode = keyCode;

		return handled;
	}

	protected boolean onSingleTap(int keyCode) {
		return handleKeyEvent(keyCode, 0);
	}

	protected boolean onLongKey(int keyCode, long duration,
			int durationAccumulate) {
		return handleKeyEvent(keyCode, durationAccumulate);
	}

	@Override
	public boolean onKey(int keycode) {
		boolean handled = dispatchKeyEvent(keycode);

		if (handled)
			return true;
		else
			return super.onKey(keycode);
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		mActors.add(actor);
	}

	/**
	 * This method is used to deal with Key events.
	 * 
	 * @param keycode
	 *            key code
	 * @param duration
	 *            press time
	 */
	public boolean handleKeyEvent(int keycode, int duration) {
		boolean handle = false;
		mFocused = getFocusContainer().getFocusActor();
		if (mFocused != null && mFocused.isDescendantOf(this)) {
			handle = mFocused.onKey(keycode);
			
			if (handle) {
				return handle;
				}
		}

		if (!handle) {
			switch (keycode) {
			case Input.Keys.DPAD_DOWN:
			case Input.Keys.DPAD_UP:
			case Input.Keys.DPAD_LEFT:
			case Input.Keys.DPAD_RIGHT:
				handle = onKeyEvent(keycode, duration);
				break;
			default:
				handle = false;
				break;
			}
		}

		return handle;
	}

	/**
	 * Actions defined by child classes when some KeyEvent listened
	 * 
	 * @param keyCode
	 *            A key code
	 * @param duration
	 *            Press time
	 * @return Event states, return true if the event was handled, false
	 *         otherwise.
	 */
	protected abstract boolean onKeyEvent(int keyCode, int duration);

	protected abstract boolean scrollTo(float des, int time);
}
