/*
 * Horizontal tab bar driven by keys and touch. Items added through addActor are placed left to
 * right with a fixed gap, and a shared focus image, kept as child 0 ahead of every item, slides to
 * the selected item. Left and right keys pick the neighbour in actorList through FocusFinder, and
 * item touches and clicks route back into this bar. doChangeFocus keeps the selection, the grey
 * and white label colours and the focus listener in step. Because of child 0, every index reported
 * to listeners is the child index minus one, and layout is redone at draw time until every label
 * reports a measured width.
 */
package com.prirofen.lib.widget;

import android.graphics.Color;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.OnTouchClickListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ActionBar extends Group implements OnClickListener,
		OnFocusChangeListener, OnTouchClickListener {

	/**
	 * Items in insertion order, without the focus image, so entry i is child i + 1 when items only
	 * come in through addActor.
	 */
	private List<Actor> actorList = new ArrayList<>();

	private float mWidth;

	private float mHeight;

	/**
	 * mSelectActor is the item under the focus image; mClickActor is the last clicked item, which
	 * is highlighted again when the bar loses focus while flag is false.
	 */
	private Actor mSelectActor, mClickActor;
	/**
	 * While true, the default, onFocusChanged leaves label colours untouched.
	 */
	private boolean flag = true;
	private float spaceWidth;
	private float mfocusWidth;
	private Image mFocusImage;
	/**
	 * Result of a down key when no intercept listener is set, so true keeps the down key inside
	 * the bar.
	 */
	private boolean downState = false;
	private int mPressFocusImageSrc = 0;
	private int mFocusImageSrc = 0;
	/**
	 * False makes the next draw call relayout; relayout sets it back to false itself while label
	 * widths or the selected item are not ready yet.
	 */
	private boolean relayoutTag = false;
	/**
	 * Selected item position used by relayout to place the focus image; only setSelectIndex sets
	 * it.
	 */
	private int index = 0;

	public ActionBar(Page page) {
		super(page);
		setFocusAble(true);
		mFocusImage = new Image(page);
		mFocusImage.setVisible(true);
		super.addActor(mFocusImage);
	}

	/**
	 * When set, its return value becomes the result of every key that left or right movement did
	 * not consume, including up and down.
	 */
	public interface KeyEventInterceptListener {
		public boolean onkeyIntercept(int keycode);
	}

	public void setRelayoutTag(boolean relayoutTag) {
		this.relayoutTag = relayoutTag;
	}

	public void setDownState(boolean downState) {
		this.downState = downState;
	}

	private KeyEventInterceptListener mKeyEventInterceptListener;

	public void setKeyEventInterceptListener(
			KeyEventInterceptListener mKeyEventInterceptListener) {
		this.mKeyEventInterceptListener = mKeyEventInterceptListener;
	}

	/**
	 * The width is kept separately because the image is centred on an item by offsetting half the
	 * difference between the item width and this width.
	 */
	public void configFocusImage(int regionId, float width, float height) {
		mFocusImage.setSize(width, height);
		mfocusWidth = width;
		mFocusImageSrc = regionId;
	}

	/**
	 * A non-zero region keeps the focus image always shown, using this drawable while the bar is
	 * unfocused.
	 */
	public void configPressImage(int regionId) {
		mPressFocusImageSrc = regionId;
	}

	public List<Actor> getActorList() {
		return actorList;
	}

	/**
	 * A left or right key with a neighbour moves the selection and is consumed; the move sound
	 * plays even at either end. Otherwise the intercept listener decides, or without one a down
	 * key returns downState and other keys go to Group.
	 */
	public boolean onKey(int keycode) {
		boolean isHandlerKey = true;
		if (mSelectActor == null) {
			mSelectActor = FocusFinder.findFirstTheoreticActor(actorList);
		}
		if (mSelectActor == null) {
			return false;
		}
		if (mClickActor == null) {
			mClickActor = FocusFinder.findFirstTheoreticActor(actorList);
		}
		if (mSelectActor == null) {
			return false;
		}
		switch (keycode) {
		case Keys.DPAD_LEFT:
			Actor actorLeft = FocusFinder.findNextTheoreticActorInList(
					mSelectActor, IDirection.LEFT, actorList);
			Sound.movePlay();
			if (actorLeft != null) {
				doChangeFocus(actorLeft);
				return true;
			}
			break;
		case Keys.DPAD_RIGHT:
			Actor actorRight = FocusFinder.findNextTheoreticActorInList(
					mSelectActor, IDirection.RIGHT, actorList);
			Sound.movePlay();
			if (actorRight != null) {
				doChangeFocus(actorRight);
				return true;
			}
			break;
		default:
			break;
		}
		if (mKeyEventInterceptListener != null) {
			isHandlerKey = mKeyEventInterceptListener.onkeyIntercept(keycode);
		} else {
			if (keycode == Keys.DPAD_DOWN) {
				isHandlerKey = downState;
			} else {
				isHandlerKey = super.onKey(keycode);
			}
		}
		return isHandlerKey;
	}

	public Actor getSelectActor() {
		return mSelectActor;
	}

	/**
	 * Subtracts one for the focus image at child 0; when the selection is not among the children
	 * indexOf gives -1, so the result is -2.
	 */
	public int getSelectIndex() {
		return getChildren().indexOf(mSelectActor, true) - 1;
	}
	
	public ItemClickListener getItemClickListener() {
		return mItemClickListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	public ItemFocusChangeListener getItemFocusChangeListener() {
		return mItemFocusChangeListener;
	}

	public void setItemFocusChangeListener(
			ItemFocusChangeListener itemFocusChangeListener) {
		mItemFocusChangeListener = itemFocusChangeListener;
	}

	private ItemFocusChangeListener mItemFocusChangeListener;
	private ItemClickListener mItemClickListener;

	public interface ItemFocusChangeListener {
		public void onItemFocusChanged(Actor actor, int index,
				boolean hasFocused);
	}

	public interface ItemClickListener {
		public void onItemClick(Actor actor, int index);
	}

	/**
	 * Clamps to the item range before storing it for relayout, e.g. with three items (four
	 * children) 5 becomes 2 and -1 becomes 0.
	 */
	public void setSelectIndex(int index) {
		// child 0 is the focus image, so the last item index is size - 2
		if (index >= getChildren().size - 1) {
			index = getChildren().size - 2;
		}
		if (index < 0) {
			index = 0;
		}
		this.index = index;
		// Seeding the first item means that asking for that same item makes doChangeFocus return
		// at once, with no animation or listener call.
		if (mSelectActor == null) {
			mSelectActor = FocusFinder.findFirstTheoreticActor(actorList);
		}
		Actor actor = getChildren().get(index + 1);
		if (actor == null) {
			return;
		}
		doChangeFocus(actor);
		return;
	}

	public void setSize(float width, float height) {
		mWidth = width;
		mHeight = height;
		super.setSize(width, height);
	}

	public void setSpaceWidth(float width) {
		this.spaceWidth = width;
	}

	public void setWidth(float width) {
		super.setWidth(width);
		layout();
	}

	@Override
	public void addActor(Actor actor) {
		// Items are not focusable themselves; the bar holds focus and routes their touches and
		// clicks to its own handlers, and text starts in the unselected grey.
		actor.setOnTouchClickListener(this);
		if (this.getHeight() > 0) {
			actor.setHeight(this.getHeight());
		}
		actor.setFocusAble(false);
		actor.setOnClickListener(this);
		actor.setFocusScale(-1);
		if (actor instanceof Label) {
			((Label) actor).setTextColor(0xffa6a8aa);
		}
		actorList.add(actor);
		super.addActor(actor);
		layout();

	}

	/**
	 * Each item from child 1 is placed right after the previous one plus spaceWidth, e.g. widths
	 * 80 and 60 with a gap of 10 give x = 0, 90, 160. The focus image is then centred on the first
	 * item at the top edge of the bar and that label turns white.
	 */
	private void layout() {
		Actor[] items = this.getChildren().begin();
		int itemCount = items.length;
		float width = this.getWidth() / itemCount;
		int childCount = this.getChildren().size;
		for (int i = 1; i < childCount; i++) {
			if (i == 1) {
				items[i].setPosition(0, 0);
			} else {
				items[i].setPosition(
						spaceWidth + items[i - 1].getWidth()
								+ items[i - 1].getX(), 0);
			}
		}
		this.getChildren().end();

		if (childCount > 1) {
			Actor first = items[1];
			mFocusImage.setPosition(
					first.getX() + (first.getWidth() - mfocusWidth) / 2, first
							.getY()
							+ this.getHeight()
							- mFocusImage.getHeight());
			if (first instanceof Label) {
				((Label) first).setTextColor(Color.WHITE);

			}
		}

		this.setOnFocusChangeListener(this);
	}

	public void setActionBarState(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

		// Retries layout on every frame until relayout succeeds, since label widths are usable
		// only once non-zero.
		if (!relayoutTag) {
			relayout();
		}

		super.draw(batch, parentAlpha);
	}

	/**
	 * Returns early for null or for the current selection, so repeated requests make no listener
	 * calls. Otherwise the image glides to the new item in 0.2 s at its current y, every other
	 * label turns grey, and the listener hears first that the old item lost focus and then that
	 * the new one gained it.
	 */
	private void doChangeFocus(Actor actor) {
		if (actor == null) {
			return;
		}
		if (actor == mSelectActor) {
			return;
		}

		// Labels are centred on their content width rather than the actor width.
		if (actor instanceof Label) {
			mFocusImage.addAction(Actions.moveTo(
					actor.getX() + (((Label) actor).getContentWidth() - mfocusWidth) / 2,
					mFocusImage.getY(), 0.2f));
			((Label) actor).setTextColor(Color.WHITE);
		} else {
			mFocusImage.addAction(Actions.moveTo(
					actor.getX() + (actor.getWidth() - mfocusWidth) / 2,
					mFocusImage.getY(), 0.2f));
		}

		Actor tmpActor = new Actor(getPage());

		for (int i = 0; i < actorList.size(); i++) {
			if (actor != actorList.get(i)) {
				tmpActor = actorList.get(i);
				if (tmpActor instanceof Label) {
					((Label) tmpActor).setTextColor(0xffa6a8aa);
				}
			}
		}
		if (mSelectActor instanceof Label) {
			((Label) mSelectActor).setTextColor(0xffa6a8aa);
		}
		if (mItemFocusChangeListener != null && mSelectActor != null) {
			mItemFocusChangeListener.onItemFocusChanged(mSelectActor,
					getChildren().indexOf(mSelectActor, true) - 1, false);
		}
		mSelectActor = actor;

		if (mItemFocusChangeListener != null) {
			mItemFocusChangeListener.onItemFocusChanged(mSelectActor,
					getChildren().indexOf(mSelectActor, true) - 1, true);
		}

	}

	/**
	 * Forwards the bar's click to the selected item as well.
	 */
	public void notifyClick() {
		super.notifyClick();
		if (mSelectActor != null) {
			mSelectActor.notifyClick();
		}
	}

	@Override
	public void notifyFocusChanged(boolean getFocus) {
		super.notifyFocusChanged(getFocus);
		// With a press image the focus image stays visible and only swaps drawables; without one
		// it is shown only while the bar is focused. onResume applies the same rule from
		// isFocused.
		if (mPressFocusImageSrc != 0) {
			mFocusImage.setVisible(true);
			if (getFocus) {
				mFocusImage.setDrawableResource(mFocusImageSrc);

			} else {
				mFocusImage.setDrawableResource(mPressFocusImageSrc);

			}
		} else {
			mFocusImage.setDrawableResource(mFocusImageSrc);
			mFocusImage.setVisible(getFocus);
		}
		Log.d("actionBar", "nextFocusDown:" + getNextFocusDown());
	}
	@Override
	public void onResume() {
		if (mPressFocusImageSrc != 0) {
			mFocusImage.setVisible(true);
			if (isFocused()) {
				mFocusImage.setDrawableResource(mFocusImageSrc);

			} else {
				mFocusImage.setDrawableResource(mPressFocusImageSrc);

			}
		} else {
			mFocusImage.setDrawableResource(mFocusImageSrc);
			mFocusImage.setVisible(isFocused());
		}

		super.onResume();
	}

	/**
	 * Reports the click first, then makes the item both selected and clicked and recolours labels;
	 * the focus image is not moved here.
	 */
	@Override
	public void onClick(Actor actor) {
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(actor,
					getChildren().indexOf(actor, true) - 1);
		}

		Actor tmpActor = new Actor(getPage());

		mSelectActor = actor;
		mClickActor = actor;
		if (mSelectActor instanceof Label) {
			((Label) mSelectActor).setTextColor(Color.WHITE);
		}

		for (int i = 0; i < actorList.size(); i++) {
			if (mSelectActor != actorList.get(i)) {
				tmpActor = actorList.get(i);
				if (tmpActor instanceof Label) {
					((Label) tmpActor).setTextColor(0xffa6a8aa);
				}
			}
		}

	}

	/**
	 * Recolours only when flag is false: on gaining focus the selected item (the first item if
	 * none) turns white, on losing it the last clicked item (the first if none) does, and all
	 * others turn grey.
	 */
	@Override
	public void onFocusChanged(Actor actor, boolean hasFocus) {

		if (hasFocus) {
			if (flag == false) {
				Actor tmpActor = new Actor(getPage());
				if (mSelectActor == null && !actorList.isEmpty()) {
					mSelectActor = actorList.get(0);
				}
				if (mSelectActor instanceof Label) {
					((Label) mSelectActor).setTextColor(Color.WHITE);
				}
				for (int i = 0; i < actorList.size(); i++) {
					if (mSelectActor != actorList.get(i)) {
						tmpActor = actorList.get(i);
						if (tmpActor instanceof Label) {
							((Label) tmpActor).setTextColor(0xffa6a8aa);
						}
					}
				}
			}
		} else {
			if (mClickActor == null && !actorList.isEmpty()) {
				mClickActor = actorList.get(0);
			}

			if (mClickActor == null) {
				return;
			}
			if (flag == false) {
				Actor tmpActor = new Actor(getPage());

				if (mClickActor instanceof Label) {
					((Label) mClickActor).setTextColor(Color.WHITE);
				}

				for (int i = 0; i < actorList.size(); i++) {
					if (mClickActor != actorList.get(i)) {
						tmpActor = actorList.get(i);
						if (tmpActor instanceof Label) {
							((Label) tmpActor).setTextColor(0xffa6a8aa);
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike layout, sets each label to its preferred width before chaining positions. A label
	 * with zero preferred width stops the pass, ending the children iteration, and leaves
	 * relayoutTag false so the next draw tries again.
	 */
	private void relayout() {
		relayoutTag = true;
		Actor[] items = this.getChildren().begin();
		int childCount = this.getChildren().size;


		for (int i = 1; i < childCount; i++) {
			if (items[i] instanceof Label) {
				if (((Label) items[i]).getPrefWidth() == 0) {
					relayoutTag = false;
					this.getChildren().end();
					return;
				}
				items[i].setWidth(((Label) items[i]).getPrefWidth());
				if (i == 1) {
					items[i].setPosition(0, 0);
				} else {
					items[i].setPosition(
							spaceWidth + items[i - 1].getWidth() + items[i - 1].getX(), 0);
				}
			} else {
				if (i == 1) {
					items[i].setPosition(0, 0);
				} else {
					items[i].setPosition(
							spaceWidth + items[i - 1].getWidth()
									+ items[i - 1].getX(), 0);
				}
			}
		}
		this.getChildren().end();
		// 还没有项时，等加了项再重新布局
		if (childCount <= index + 1) {
			relayoutTag = false;
			return;
		}

		// Clearing actions cancels any running glide, so the image snaps to the item at index,
		// centred and at the top edge.
		Actor first = items[index +1];
		mFocusImage.clearActions();
		if (first instanceof Label) {
			mFocusImage.setPosition(
					first.getX()
							+ (first.getWidth() - mfocusWidth) / 2,
					first.getY() + this.getHeight() - mFocusImage.getHeight());
		} else {
			mFocusImage.setPosition(
					first.getX() + (first.getWidth() - mfocusWidth) / 2,
					first.getY() + this.getHeight() - mFocusImage.getHeight());
		}
	}

	/**
	 * A touch moves the focus image to the item and reports it as a click; the event is always
	 * consumed.
	 */
	@Override
	public boolean onTouchClick(Actor actor, int x, int y) {
		doChangeFocus(actor);
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(actor,
					getChildren().indexOf(actor, true) - 1);
		}
		return true;
	}

}
