/*
 * A horizontal scroll strip for a scene graph that lays its child actors out left to right and
 * slides them all sideways, so that the focused item or a dragged page comes into view.
 * Focus-change callbacks from the children record which item is focused. onKey then asks
 * FocusFinder for the left or right neighbour, and tryMoveActor works out an offset that scrollBy
 * animates across every item. While that animation runs, isScrolling makes dispatchKeyEvent
 * swallow keys, so focus cannot move mid-scroll. Touch drags scroll by whole pages and report a
 * running page count through KeyListener.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.Page;

import java.util.LinkedList;

public class SrcollView extends Group implements OnClickListener,
		OnFocusChangeListener {

	/**
	 * Items in insertion order; the scrolling, lookup and index reporting all work over this list
	 * rather than over the group's children.
	 */
	private LinkedList<Actor> mActors = new LinkedList<Actor>();

	private float horizontalpaddingLeft = 0;

	private float horizontalpaddingRight = 0;

	private float verticalpadding = 0;

	private Actor mNextfocusActor, mFocusActor;

	private OnItemChangeListener mItemChangeListener;

	private OnItemClickListener mOnItemClickListener;

	private float itemPadding = 1;

	/**
	 * Stored by setPage_size but not read anywhere in this class.
	 */
	private int page_size = 0;

	/**
	 * Running page counter for drags: it goes down on each left page scroll and up on each right
	 * one, and is passed to KeyListener as its last argument.
	 */
	private int count = 0;

	private KeyListener keyListener;

	/**
	 * True from the moment scrollBy starts animating until a completion callback clears it; key
	 * dispatch and drags are ignored while it is set.
	 */
	private boolean isScrolling = false;

	/**
	 * Index in mActors of the most recently focused item, or -1 if that actor was never added to
	 * the list.
	 */
	private int nowPostion = 0;

	public SrcollView(Page tuziPage) {
		super(tuziPage);
	}

	public int getNowPostion() {
		return nowPostion;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public KeyListener getKeyListener() {
		return keyListener;
	}

	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public interface OnItemChangeListener {
		public void onItemSelect(Actor actor, int position, int size);
	}

	public interface OnItemClickListener {
		public void onItemClick(Actor actor, int position,
				SrcollView srcollView);
	}

	public void setItemChangeListener(OnItemChangeListener mItemChangeListener) {
		this.mItemChangeListener = mItemChangeListener;
	}

	public float getItemPadding() {
		return itemPadding;
	}

	public void setItemPadding(float itemPadding) {
		this.itemPadding = itemPadding;
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// Culling is limited to the view's own bounds, so items scrolled outside them are not
		// drawn.
		setCullingArea(new Rectangle(0, 0, width, height));
	}

	/**
	 * Unlike addActor, this keeps the actor's current position and does not attach the click
	 * listener; only focus changes are tracked.
	 */
	public void addActorByPosition(Actor actor) {
		actor.setOnFocusChangeListener(this);
		actor.toBack();
		mActors.add(actor);
		super.addActor(actor);
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		actor.setOnClickListener(this);
		actor.setOnFocusChangeListener(this);
		actor.toBack();
		// Items chain rightwards with itemPadding between them; for example, with a left padding
		// of 20, widths of 100 and an itemPadding of 1, successive items land at x = 20, 121, 222.
		if (mActors.isEmpty()) {
			actor.setPosition(horizontalpaddingLeft, verticalpadding);
		} else {
			Actor latActor = mActors.getLast();
			actor.setPosition(
					latActor.getRealityX() + latActor.getWidth() + itemPadding,
					verticalpadding);
		}
		mActors.add(actor);
	}

	@Override
	public boolean dispatchKeyEvent(int keycode, Actor mFocusActor) {
		// Returning true marks the key as handled, so it never reaches focus navigation until the
		// scroll finishes.
		if (isScrolling) {
			return true;
		} else {
			return super.dispatchKeyEvent(keycode, mFocusActor);
		}
	}

	@Override
	public boolean onKey(int keycode) {
		if (keyListener != null) {
			// Every key is reported with state 1; drags report state 2.
			keyListener.keyEvent(keycode, 1, false, 0);
		}
		switch (keycode) {
		case Keys.DPAD_LEFT:
			// The neighbour is searched only within this group, and mFocusActor must already have
			// been set by an earlier focus change. A null result means there is nothing further in
			// that direction, so nothing scrolls.
			mNextfocusActor = FocusFinder.findNextActorInGroup(mFocusActor,
					IDirection.LEFT, this);
			if (mNextfocusActor != null) {
				tryMoveActor();
			}
			break;
		case Keys.DPAD_RIGHT:
			mNextfocusActor = FocusFinder.findNextActorInGroup(mFocusActor,
					IDirection.RIGHT, this);
			if (mNextfocusActor != null) {
				tryMoveActor();
			}
			break;
		default:
			break;
		}
		return super.onKey(keycode);
	}

	@Override
	public boolean notifyTouchDragged(int direction, int sX, int sY, int mX,
			int mY) {
		if (!isScrolling) {
			switch (direction) {
			case IDirection.LEFT:
				Actor lastActor = getLastActor();
				if (lastActor != null) {
					// A left drag pages forward only while the rightmost item still extends past
					// 1280; the step is 1280 less twice the right padding. Otherwise the listener
					// is told the end has been reached, with isend set to true.
					if ((lastActor.getRealityX() + lastActor.getWidth() > 1280.0F)) {
						scrollBy(-(1280.0F - horizontalpaddingRight * 2));
						if (keyListener != null) {
							count--;
							keyListener.keyEvent(IDirection.LEFT, 2, false, count);
						}
					} else {
						if (keyListener != null) {
							keyListener.keyEvent(IDirection.LEFT, 2, true, 0);
						}
					}
				}
				break;
			case IDirection.RIGHT:
				Actor firstActor = getFirstActor();
				if (firstActor != null) {
					// A right drag pages back only while the leftmost item starts left of 0;
					// otherwise it reports the end has been reached.
					if (firstActor.getRealityX() < 0) {
						scrollBy(1280.0F - horizontalpaddingLeft * 2);
						if (keyListener != null) {
							count++;
							keyListener.keyEvent(IDirection.RIGHT, 2, false, count);
						}
					} else {
						if (keyListener != null) {
							keyListener.keyEvent(IDirection.RIGHT, 2, true, 0);
						}
					}
				}
				break;
			}
		}
		return true;
	}

	public void setHorizontalpadding(float horizontalpadding) {
		this.horizontalpaddingLeft = horizontalpadding;
		this.horizontalpaddingRight = horizontalpadding;
	}

	public void setHorizontalpaddingLeft(float horizontalpadding) {
		this.horizontalpaddingLeft = horizontalpadding;
	}

	public void setHorizontalpaddingRight(float horizontalpadding) {
		this.horizontalpaddingRight = horizontalpadding;
	}

	public void setVerticalpadding(float verticalpadding) {
		this.verticalpadding = verticalpadding;
	}

	/**
	 * Computes a horizontal offset that brings mNextfocusActor inside the padded viewport. Moving
	 * right past the right edge, it either pins the last item to the right padding or aligns the
	 * next item to the left padding, whichever keeps the strip filled. Example with width 1000 and
	 * both paddings at 20: the next item at 900 with width 200 overflows 979. The last item ends
	 * at 1700, so lenth = 800 < 980, pos = 780, and the last item at 1500 gives scroll_x = -720.
	 */
	private void tryMoveActor() {
		float scroll_x = 0;
		if (mNextfocusActor.getRealityX() > mFocusActor.getRealityX()) {
			if (mNextfocusActor.getRealityX() + mNextfocusActor.getWidth() > getWidth()
					- horizontalpaddingRight - 1) {
				Actor lastActor = getLastActor();
				float lenth = (lastActor.getRealityX() + lastActor.getWidth())
						- mNextfocusActor.getRealityX();
				if (lenth < getWidth() - horizontalpaddingRight) {
					float pos = getWidth() - horizontalpaddingRight
							- lastActor.getWidth();
					scroll_x = -(lastActor.getRealityX() - pos);
				} else {
					scroll_x = horizontalpaddingLeft
							- mNextfocusActor.getRealityX();
				}
			}
		} else if (mNextfocusActor.getRealityX() + 1 < horizontalpaddingLeft) {// 1为微调，就是到初始位置左右1像素都不移动。
			// Moving left past the left padding: if the distance from the first item is less than
			// the usable width, the first item snaps back to the left padding; for example, first
			// at -500 gives scroll_x = 520. Otherwise the next item's right edge is placed at
			// width minus the left padding.
			Actor firstActor = getFirstActor();
			float lenth = mNextfocusActor.getRealityX()
					- firstActor.getRealityX();
			if (lenth < getWidth() - horizontalpaddingLeft) {
				scroll_x = horizontalpaddingLeft - firstActor.getRealityX();
			} else {
				scroll_x = getWidth() - horizontalpaddingLeft
						- mNextfocusActor.getRealityX()
						- mNextfocusActor.getWidth();
			}
		}
		if (scroll_x != 0) {
			scrollBy(scroll_x);
		}
	}

	/**
	 * Every item gets the same 0.5 s pow4Out move. When it ends, the callback sets the item to its
	 * start position, truncated to int, plus move_x, so the end position is set exactly rather
	 * than left to the animation. isScrolling is cleared from these completion callbacks.
	 */
	private void scrollBy(final float move_x) {
		for (int i = 0; i < mActors.size(); i++) {
			isScrolling = true;
			final int old_x = (int) mActors.get(i).getX();
			final int old_y = (int) mActors.get(i).getY();
			final Actor actor = mActors.get(i);
			if (i == mActors.size() - 1) {
				MoveByAction moveAction = Actions.moveBy(move_x, 0, 0.5f);
				moveAction.setInterpolation(Interpolation.pow4Out);
				mActors.get(i).addAction(
						Actions.sequence(moveAction, Actions.run(new Runnable() {

							@Override
							public void run() {
								actor.setPosition(old_x + move_x, old_y);
								isScrolling = false;
							}
						})));
			} else {
				MoveByAction moveAction = Actions.moveBy(move_x, 0, 0.5f);
				moveAction.setInterpolation(Interpolation.pow4Out);
				mActors.get(i).addAction(
						Actions.sequence(moveAction, Actions.run(new Runnable() {

							@Override
							public void run() {
								actor.setPosition(old_x + move_x, old_y);
								isScrolling = false;
							}
						})));
			}
		}
	}

	@Override
	public void onFocusChanged(Actor actor, boolean getfocus) {
		if (getfocus) {
			nowPostion = mActors.indexOf(actor);
			if (mItemChangeListener != null) {
				mItemChangeListener.onItemSelect(actor, mActors.indexOf(actor),
						mActors.size());
			}
			mFocusActor = actor;
		}
	}

	@Override
	public void onClick(Actor actor) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(actor, mActors.indexOf(actor), this);
		}
	}

	/**
	 * Picks the item whose right edge is furthest right, whatever its list order; on an empty list
	 * getFirst throws, and the catch turns that into null.
	 */
	private Actor getLastActor() {
		try {
			Actor mlastActor = mActors.getFirst();
			for (int i = 0; i < mActors.size(); i++) {
				if (mlastActor.getRealityX() + mlastActor.getWidth() < mActors
						.get(i).getRealityX() + mActors.get(i).getWidth()) {
					mlastActor = mActors.get(i);
				}
			}
			return mlastActor;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Picks the item with the smallest x; an empty list yields null through the same catch.
	 */
	private Actor getFirstActor() {
		try {
			Actor mfirstActor = mActors.getFirst();
			for (int i = 0; i < mActors.size(); i++) {
				if (mfirstActor.getRealityX() > mActors.get(i).getRealityX()) {
					mfirstActor = mActors.get(i);
				}
			}
			return mfirstActor;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Removes the last item, and needs at least one item present. If that item holds focus, the
	 * view first scrolls toward the second-to-last item. With two items, both focus fields point
	 * at the same actor, so tryMoveActor takes its leftward branch. With more, the pair is set as
	 * a rightward step from the third-to-last item. Focus itself is not moved here.
	 */
	public void invalidate() {
		Actor mlastActor = mActors.get(mActors.size() - 1);
		if (mlastActor.isFocused()) {
			if (mActors.size() == 2) {
				mNextfocusActor = mActors.get(mActors.size() - 2);
				mFocusActor = mActors.get(mActors.size() - 2);
				tryMoveActor();
			} else if (mActors.size() > 2) {
				mNextfocusActor = mActors.get(mActors.size() - 2);
				mFocusActor = mActors.get(mActors.size() - 3);
				tryMoveActor();
			}
		}
		mlastActor.remove();
		mActors.remove(mlastActor);
	}

	public interface KeyListener {
		/**
		 * state is 1 for keys and 2 for drags; for drags, keycode carries an IDirection value and
		 * isend is true when no further scrolling is possible.
		 */
		public void keyEvent(int keycode, int state, boolean isend, int count);
	}

}
