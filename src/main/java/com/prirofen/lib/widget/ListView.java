/*
 * A horizontal, scrolling list widget built on a libGDX scene2d Group, fed by a ListAdapter that
 * builds or refills an Actor for each adapter position. mActors mirrors the children in display
 * order, and mStartPosition maps child index 0 to an adapter position, so child i shows position
 * mStartPosition + i (wrapped in loop mode). D-pad keys and drags change mSelectionPosition
 * through snapToNextSectionIfNeed and doOnItemChange, which first drop children that have left the
 * view into a type-keyed ConvertActorPool. scrollBy then appends or prepends enough actors to
 * cover the move and animates every child with moveBy, and the last child's action calls run() to
 * end the scroll. Reaching the end of loaded data asks the PageCallback for more, and
 * notifyDataPulled resumes filling.
 */
package com.prirofen.lib.widget;

import android.annotation.SuppressLint;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.IFocusContainer;
import com.prirofen.lib.gdx.OnTouchClickListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

/**
 * 
 * 水平横行的listview 
 */
@SuppressLint("UseSparseArrays") @Deprecated
public class ListView extends AdapterView implements ISectionLayout,Runnable,OnTouchClickListener {
	private static final String TAG_POS = "TestListPosition";
	private static final String TAG = "TuziListView";
	/**
	 * Orientation values for setOrientation; only HORIZONTAL lays out and scrolls children.
	 */
	public static final int HORIZONTAL = 0;

	public static final int VERTICAL = 1;
	/**
	 * Distinct bit flags (16, 2, 4, 8) that are OR-ed into mInterceptKey, one per direction.
	 */
	private static int KEY_LEFT = 1 << 4;
	private static int KEY_RIGHT = 1 << 1;
	private static int KEY_DOWN = 1 << 2;
	private static int KEY_UP = 1 << 3;
	/**
	 * Cached by setSize and used as the layout and culling bounds.
	 */
	float mHeight;
	float mWidth;
	/**
	 * Gap between neighbouring items; getContainerWidth and getContainerHeight subtract it once
	 * for each side.
	 */
	float mSpaceH = 0;
	float mSpaceV = 0;
	/**
	 * Outer edge insets; a non-zero mEdgeH lets setupChildren show a sliver of the item before the
	 * selection.
	 */
	float mEdgeH = 0, mEdgeV = 0;
	/**
	 * Running sum of every scrollBy offset; this class only writes it.
	 */
	float mScrollX = 0, mScrollY = 0;
	/**
	 * Set by setOrientation; false leaves setupChildren and the scroll code with nothing to do.
	 */
	boolean isLandspace = true;
	/**
	 * 当前获得焦点的item
	 */
	int mSelectionPosition = 0;
	/**
	 * Seconds of animation per pixel scrolled, so 300 px gives 300 * 0.00033 = 0.099 s before the
	 * 0.2 s cap in scrollBy.
	 */
	final float rate_length_duration = 0.00033f;
	ListAdapter mAdapter;
	/**
	 * 将要获得焦点的item
	 */
	Actor mNextFocus = null;
	
	OnSelectionChangeListener mSectionChangeListener;
	/**
	 * 选择改变了之后，最后一次的获得焦点的actor
	 */
	Actor mLastSelectedActor = null;
	/**
	 * 选择改变了之后，下一个获得焦点的actor
	 */
	Actor mNextSelectedActor = null;
	/**
	 * Incremented in doBeforScroll and decremented in afterScroll.
	 */
	int mScrollCount = 0;

	/**
	 * Alpha that forceScale fades the deselected actor to; set through setChangeAlphaValue.
	 */
	float mChild_alpha = 0.15f;

	/**
	 * Adapter position of child index 0. In loop mode it can be negative (setupChildren starts it
	 * at -1), and getActorPositionWithIndex wraps it.
	 */
	int mStartPosition = 0;

	/**
	 * Pixel padding; setupChildren uses it for the first x, and handleScrollForChangeSelection
	 * keeps the focus target inside it.
	 */
	int mPaddingLeft = 0;

	int mpaddingRight = 0;

	/**
	 * Reused rectangle handed to setCullingArea by configCullingArea.
	 */
	private final Rectangle widgetAreaBounds = new Rectangle();

	Texture mFocusTexture;

	/**
	 * Y scale that forceScale shrinks the deselected actor to; its x scale goes to 1.
	 */
	private float zoom_value = 0.85f;

	ViewPager.PageCallback mPageCallback;

	/**
	 * Set when a pull request is sent and cleared by notifyDataPulled, so only one onPullData call
	 * is outstanding at a time.
	 */
	private boolean isPullingData = false;

	private boolean mChangeAlphaEnable = true;

	/**
	 * Raw loop flag; the code reads isLoop(), which also needs more than three items.
	 */
	private boolean isLoop = false;
	
	protected boolean isScrolling = false;
	
	Rectangle mTempCullArea = new Rectangle();
	
	/**
	 * Direction bits for keys that onKey consumes even when the list could not move.
	 */
	private int mInterceptKey = 0;
	
	/**
	 * scrollBy only tests this for zero: zero makes scrolls take 0 seconds, and any other value
	 * leaves the length-based duration capped at 0.2 s.
	 */
	private float mScrollDuration = 0.15f;
 /**
  * Mirror of the group's children in display order; getChildAt and getChildCount read this list,
  * so every add and remove must go through the overrides below to keep indices matching.
  */
 LinkedList<Actor> mActors;
	public ListView(Page page) {
		super(page);
		mActors = new LinkedList<Actor>();
	}

	public void setPaddingH(float paddingH) {
		// Both sides get the same value, truncated to an int.
		mPaddingLeft = mpaddingRight = (int) paddingH;
	}

	protected float getContainerWidth() {
		// For example, width 1000, space 10 and edge 20 give 1000 - 20 - 40 = 940.
		return mWidth - mSpaceH * 2 - mEdgeH * 2;
	}

	protected float getContainerHeight() {
		return mHeight - mSpaceV * 2 - mEdgeV * 2;
	}

	public void setChangeAlphaEnable(boolean changeAlphaEnable) {
		this.mChangeAlphaEnable = changeAlphaEnable;
	}

	public void setChangeAlphaValue(float changeAlphaValue) {
		this.mChild_alpha = changeAlphaValue;
	}

	public void setSelectedChangeListener(
			OnSelectionChangeListener mSectionChangeListener) {
		this.mSectionChangeListener = mSectionChangeListener;
	}

	public void setFocusTexture(Texture texture) {
		mFocusTexture = texture;
	}

	public void setZoomValue(float zoomValue) {
		this.zoom_value = zoomValue;
	}

	public void setPageCallback(ViewPager.PageCallback pageCallback) {
		mPageCallback = pageCallback;
	}

	public void setOrientation(int orientation) {
		isLandspace = orientation == ListView.HORIZONTAL;

	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnListItemClickListener(OnItemClickListener itemClickListener) {
		mOnItemClickListener = itemClickListener;
	}

	/**
	 * Turns the selected adapter position into a child index by subtracting mStartPosition (start
	 * 3, selection 5 gives index 2), wrapping in loop mode. Returns null when that position is not
	 * laid out as a child.
	 */
	public Actor getSelectedActor() {
		Log.i(TAG, "getSelectedActor mSelectionPosition is "
				+ mSelectionPosition + " mStartPosition is " + mStartPosition
				+ " child count is " + getChildCount());
		int index = isLoop() ? clampSectionindex(mSelectionPosition - mStartPosition) : mSelectionPosition - mStartPosition;
		if (index >= 0 && index <= getChildCount() - 1) {
			return getChildAt(index);
		}
		return null;
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// The cached size is what setupChildren and configCullingArea use later.
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	@Override
	public void setOrigin(float originX, float originY) {
		super.setOrigin(originX, originY);
	}

	private void configCullingArea() {
		Log.i(TAG, "configCullingArea oX is " + getX()
				+ " oy is " + getY()
				+ " mWidth is " + mWidth);
		// The corner is taken from the origin, not from the position, with the cached size.
		widgetAreaBounds.set(getOriginX(),getOriginY(), mWidth, mHeight);
		setCullingArea(widgetAreaBounds);
	}

	@Override
	public void notifyHasFocusChanged(Group group, boolean hasFocus) {
		super.notifyHasFocusChanged(group, hasFocus);
		if (hasFocus) {
			int index = getSelectionPosWithFocusActor();
			mSelectionPosition = getActorPositionWithIndex(index);
			Log.i(TAG, " " + "listView 获得焦点" + "  " + "选中位置 : "+  index + " mSelectionPosition is " +mSelectionPosition);
		}
	}

	/**
	 * Returns the index of the last child that reports isFocused itself, or 0 when none does.
	 */
	private int getSelectionPosWithFocusActor() {
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			Actor actor = getChildAt(i);
			if (actor.isFocused()) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Throws IllegalAccessError on null. The order matters: the pool is reset before children are
	 * removed, so old actors are not reused for the new adapter; then children are laid out from
	 * the current mSelectionPosition and the culling area is set.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			throw new IllegalAccessError("adapter 不能为空");
		}
		mAdapter = adapter;
		resetConvertPool();
		removeAll();
		setupChildren();
		configCullingArea();
	}

	private void resetConvertPool() {
		
		// Created lazily; clearing drops actors cached for the previous adapter's types.
		if (mActorPool == null) {
			mActorPool = new ConvertActorPool();
			
		} else {
			mActorPool.clear();
		}
	}

	private void removeAll() {
			int i = 0;
			// always removes the first child until none is left
			while (getChildCount() > 0) {
				Log.i(TAG, "recyclePool i is " + i + " count is "
						+ getChildCount());
				// removeActor also removes the child from mActors, so the count shrinks on every
				// pass; these actors are not put into the pool.
				Actor child = getChildAt(i);
				removeActor(child);
			}
	}
	@Override
	public void addActor(Actor actor) {
		// Appends to mActors as well, keeping mirror index i equal to child index i.
		super.addActor(actor);
		mActors.add(actor);
	}
	
	/**
	 * Inserts at index 0 in both the group and mActors; used when filling in items on the left.
	 */
	private void addActorAtFrists(Actor actor){
		super.addActorAt(0, actor);
		mActors.add(0,actor);
	}
	
	@Override
	public boolean removeActor(Actor child) {
		// Removes from the mirror first, then from the group.
		mActors.remove(child);
		return super.removeActor(child);
	}
	
	/**
	 * Empties the list into the pool. j is the child's index in the original layout, so
	 * removeActorForRecycle can still work out each actor's adapter position and type while the
	 * list shrinks; with start 4 and three children, actors for positions 4, 5 and 6 are pooled.
	 */
	private void recyclePool() {
		if (mActorPool == null) {
			mActorPool = new ConvertActorPool();
		}
			int j = 0;
			int i = 0;
			// always removes the first child; j tracks its original index
			while (getChildCount() > 0) {
				Log.i(TAG, "recyclePool i is " + i + " count is "
						+ getChildCount());
				Actor child = getChildAt(i);
				removeActorForRecycle(child, j);
				j++;
			}
	}

	/**
	 * Takes effect on the next setupChildren, which setAdapter and notifyDataChanged run.
	 */
	public void reset() {
		mStartPosition = 0;
		mSelectionPosition = 0;
	}

	/**
	 * Rebuilds the visible row from the left until the next x reaches mWidth. In loop mode it
	 * starts at the last item (mStartPosition -1) with that item hanging off the left edge.
	 * Otherwise it starts at the selection, or one item earlier when an edge is set. When the list
	 * is not landscape, neither branch adds children.
	 */
	private void setupChildren() {
		boolean isLayoutFromPrevItem = false;
		Log.w(TAG, "setupChildren is called");
		int i = 0;
		int layoutCount = 0;
		float layoutX = 0;
		if (isLoop()) {
			if(isLandspace)
			{
				
				layoutX = getSpacePlusEdge()+50;
				// Starting at the last index puts the wrap-around item first; clampSectionindex
				// maps later indices back to 0, 1 and so on.
				i = getSectionCount() - 1;
				mStartPosition = -1;
				while (true) {
					// Only the width bounds this loop, because loop positions wrap and never run
					// out.
					if (!(layoutX < mWidth)) {
						break;
					}
					Actor child = getItem(clampSectionindex(i));
					child.setPosition(layoutX, 0);
					if(layoutCount == 0){
						// Moves the first child left so that only mEdgeH + 50 px of it shows; the
						// next child follows right after it.
						layoutX = 0-child.getWidth()+mEdgeH+50;
						child.setPosition(layoutX, 0);
					}
					// The second child is position 0, which is the initial selection, so it alone
					// gets full scale and opacity.
					if (layoutCount == 1) {
						child.setOrigin(child.getWidth() / 2, child.getHeight() / 2);
						child.setScale(1);
						child.setColor(1, 1, 1, 1);
					} else {
						zoomOutItem(child);
					}
					
					Log.v(TAG, "layoutChild" + " x is " + layoutX
							+ " child Width is " + child.getWidth() + " child is "
							+ child + " mSelectionPosition is "
							+ mSelectionPosition);

					layoutX += getScrollLengthPerPage(child);
					addActor(child);
					// Each new child is sent behind those already added.
					child.toBack();
					layoutCount++;
					i++;
				}
			}
			
		} else {
			if (isLandspace) {
				layoutX = getSpacePlusEdge()+mPaddingLeft;
				// Pulls a selection that is past the data (for example after a data change) back
				// to the last item.
				if ( mSelectionPosition > getSectionCount() - 1  && getSectionCount() > 0) {
					Log.i(TAG, "因为此时选中的页数大于总页数，所以显示最后一页");
					mSelectionPosition = getSectionCount() - 1;
				}
				i = mSelectionPosition;
				// With an edge set and something before the selection, the previous item is laid
				// out first so that its edge shows on the left.
				if (mSelectionPosition > 0 && mEdgeH > 0) {
					isLayoutFromPrevItem = true;
				}
				if (isLayoutFromPrevItem) {
					i = mSelectionPosition - 1;
					Log.i(TAG, "如果选中的不是第一个" + " layoutX is "
							+ layoutX + " startPosition is " + i);
				}
				// Records which adapter position child 0 holds; every index-to-position mapping
				// depends on this.
				mStartPosition = i;
				// Stops at the right border or at either end of the data.
				while (layoutX < mWidth && i <= getSectionCount() - 1 && i >= 0) {
					Actor child = getItem(i);
					child.setPosition(layoutX, 0);
					if (layoutCount == 0) {
						if (isLayoutFromPrevItem) {
							// For example, edge 40, padding 0 and width 300 give x = -260, so 40
							// px of the previous item is visible.
							layoutX = 0 - child.getWidth() + mEdgeH +mPaddingLeft;
							child.setPosition(layoutX, 0);
						}
						// The first child here is the selection, or in the edge case the previous
						// item, and it gets full scale and opacity.
						child.setOrigin(child.getWidth() / 2, child.getHeight() / 2);
						child.setScale(1);
						child.setColor(1, 1, 1, 1);
					} else {
						zoomOutItem(child);
					}
					Log.v(TAG, "layoutChild" + " x is " + layoutX
							+ " child Width is " + child.getWidth() + " child is "
							+ child + " mSelectionPosition is "
							+ mSelectionPosition);

					layoutX += getScrollLengthPerPage(child);
					addActor(child);
					layoutCount++;
					i++;
				}

			}
		}
	}

	/**
	 * Per-type recycled actors, handed back to the adapter as convertActor.
	 */
	ConvertActorPool mActorPool;

	/**
	 * Gets the item's type from the adapter, then builds the actor with a pooled actor of that
	 * type if one exists.
	 */
	private Actor getItem(int i) {
		Log.i(TAG_POS, "getItem position is " + i);
		return getItem(i, mAdapter.getActorType(i));
	}

	private Actor getItem(int pos, int type) {
		// pop returns null when nothing of that type is cached, and the adapter must then build a
		// new actor.
		Actor convertActor = mAdapter.getActor(pos, mActorPool.pop(type));
		// Registers this list so that taps on the item reach onTouchClick.
		convertActor.setOnTouchClickListener(this);
		return convertActor;
	}

	@Override
	public void layout() {
		super.layout();

	}

	/**
	 * One step along the main axis: the item's size plus the spacing.
	 */
	protected float getScrollLengthPerPage(Actor child) {
		return isLandspace ? child.getWidth() + mSpaceH : child.getHeight()
				+ mSpaceV;
	}

	private Actor getChildAt(int i){
		return mActors.get(i);
	}

	private int getChildCount() {
		return mActors.size();
	}

	protected boolean isLandscape() {
		return isLandspace;
	}

	@Override
	public float getFixedWidth() {
		return mWidth;
	}

	@Override
	public float getFixedHeight() {
		return mHeight;
	}

	@Override
	public void setSpaceHorizontal(float spaceh) {
		mSpaceH = spaceh;
	}

	@Override
	public void setSpaceVertical(float spacev) {
		mSpaceV = spacev;
	}

	@Override
	public void setEdgeWidth(float edgew) {
		mEdgeH = edgew;
	}

	@Override
	public void setEdgeHeight(float edgeh) {
		mEdgeV = edgeh;
	}

	/**
	 * Directional keys try to move the selection. If that fails but the direction's bit is set in
	 * mInterceptKey, the key is still consumed. ENTER and DPAD_CENTER click the selected item.
	 * Anything not handled falls through to super.
	 */
	@Override
	public boolean onKey(int key) {
		Log.v(TAG, "on Key");
		boolean handled = false;
		switch (key) {
		case Keys.DPAD_UP:
			handled = handleKeyUpAndDown(false);
			if(!handled && (mInterceptKey&KEY_UP) != 0)
			{
				handled = true;
			}
			break;
		case Keys.DPAD_DOWN:
			handled = handleKeyUpAndDown(true);
			if(!handled && (mInterceptKey&KEY_DOWN) != 0)
			{
				handled = true;
			}
			break;
		case Keys.DPAD_LEFT:
			handled = handleKeyRightAndLeft(false);
			Log.i("temp",""+"handleKeyRightAndLeft : " + handled+" mInterceptKey is "+mInterceptKey);
			if(!handled && (mInterceptKey&KEY_LEFT) != 0)
			{
				handled = true;
			}
			break;
		case Keys.DPAD_RIGHT:
			handled = handleKeyRightAndLeft(true);
			if(!handled && (mInterceptKey&KEY_RIGHT) != 0)
			{
				handled = true;
			}
			break;
		case Keys.ENTER:
		case Keys.DPAD_CENTER:
			handled = onItemClick();
			break;

		default:
			break;
		}

		if (!handled) {
			return super.onKey(key);
		} else {
			return true;
		}
	}

	/**
	 * Returns true whenever a selected actor exists, even with no listener; the OK sound plays
	 * only when a listener is set.
	 */
	private boolean onItemClick() {
		Actor actor = getSelectedActor();
		Log.v(TAG, "onItemClick selectedActor is " + actor);
		if (actor != null) {
			int position = mSelectionPosition;
			Log.i(TAG,
					"onItemClick position is " + position
							+ " mOnItemClickListener is "
							+ mOnItemClickListener);
			if (mOnItemClickListener != null) {
				Sound.okPlay();
				mOnItemClickListener.onItemClick(actor, position, this);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Blocks moves while a scroll animation is running, as reported by interruptLongKey. It stores
	 * the focus target in mNextFocus, which later steps read, and then steps the selection: right
	 * goes to the next position, left to the previous one.
	 */
	private synchronized boolean handleKeyRightAndLeft(boolean next) {
		if(interruptLongKey())
		{
			return true;
		}
		int direction = next ? IDirection.RIGHT : IDirection.LEFT;
		mNextFocus = FocusFinder.findNextActorInGroup(getFocused(), direction,
				this);
		Log.d(TAG, "找到的焦点是：" + mNextFocus + " getFocused is "
				+ getFocused());
		if (mNextFocus != null) {
			return snapToNextSectionIfNeed(!next);
		} else {
			return snapToNextSectionIfNeed(!next);
		}
	}

	/**
	 * When focus can move within the list, it moves and false is returned so that super still sees
	 * the key. With no target, only a vertical list steps the selection.
	 */
	private synchronized boolean handleKeyUpAndDown(boolean next) {
		if(interruptLongKey())
		{
			return true;
		}
		int direction = next ? IDirection.DOWN : IDirection.UP;

		mNextFocus = FocusFinder.findNextActorInGroup(getFocused(), direction,
				this);
		Log.d(TAG, "找到的焦点是：" + mNextFocus + " getFocused is "
				+ getFocused());
		if (mNextFocus != null) {
			float scrollLenth = calculateScrolllengthInCurrentSection(
					mNextFocus, !next);
			doSelectionChanged(mNextFocus);
			Log.i("temp","scrollLenth is " + scrollLenth);
			return false;
		} else {
			if (!isLandspace) {
				return snapToNextSectionIfNeed(!next);
			}
			return false;
		}
	}

	/**
	 * The flag is overwritten on each pass, so the result reflects the last child in mActors.
	 */
	private boolean interruptLongKey() {
		boolean isScrollingNow = false;
		for (int i = 0; i < getChildCount(); i++) {
			Actor child = getChildAt(i);
			if (child.getActions().size > 0) {
				isScrollingNow = true;
			} else {
				isScrollingNow = false;
			}
		}
		Log.i("temp","interruptLongKey hasAction is "+isScrollingNow);
		return isScrollingNow;
	}

	/**
	 * The target is the selection ±1, clamped or wrapped. Off-screen children on the side being
	 * left are recycled first. For a non-loop list of 5 at position 4 moving right, 5 clamps to 4
	 * and doOnItemChange returns false.
	 */
	private synchronized boolean snapToNextSectionIfNeed(boolean previous) {
		int nextSectionIndex = !previous ? mSelectionPosition + 1
				: mSelectionPosition - 1;
		Log.d(TAG, "snapToNextSectionIfNeed nextSectionIndex is "
				+ nextSectionIndex);
		nextSectionIndex = clampSectionindex(nextSectionIndex);
		Log.i(TAG, "snapToNextSectionIfNeed nextSectionIndex is "
				+ nextSectionIndex);
		removeInvisiableActor(previous);
		return doOnItemChange(nextSectionIndex, previous);
	}

	/**
	 * Outside loop mode it clamps to [0, count-1]; in loop mode it wraps. For 6 items, -1 gives (6
	 * + -1) % 6 = 5 and 13 gives 1. The loop branch needs isLoop(), which needs more than three
	 * items, so the modulo never divides by zero.
	 */
	private int clampSectionindex(int sectionIndex) {
		int nextSectionIndex = sectionIndex;
		if (!isLoop()) {
			if (sectionIndex < 0) {
				nextSectionIndex = 0;
			} else if (sectionIndex >= getSectionCount()) {
				nextSectionIndex = getSectionCount() - 1;
			}
		} else {
			int remainder = nextSectionIndex % getSectionCount();
			if (sectionIndex < 0) {
				nextSectionIndex = (getSectionCount() + remainder) % getSectionCount();
			} else if (sectionIndex >= getSectionCount()) {
				nextSectionIndex = 0 + remainder;
			}
		}
		return nextSectionIndex;
	}

	public int getSectionCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public int getCurrentItemPosition() {
		return mSelectionPosition;
	}

	/**
	 * Positive when the target sticks out past the left side and negative past the right, with
	 * edge and space added. For example, origin 0, realX -30, edge 20 and space 10 give 60. A
	 * vertical list always gets 0.
	 */
	private float calculateScrolllengthInCurrentSection(Actor nextFocus,
			boolean previous) {
		float length = 0;
		if (isLandspace) {
			if (previous) {
				float realX = nextFocus.getRealityX();

				float overLength = getOriginX() - realX;
				Log.v(TAG, "超出距离为:" + overLength + " realX is " + realX
						+ " getOriginX() is " + getOriginX());
				if (overLength > 0) {
					length = mEdgeH + overLength + mSpaceH;
				}
			} else {
				float actorRight = nextFocus.getRight();
				float overLength = actorRight - getRightMostX();
				Log.v(TAG, "超出距离为:" + overLength + " actorRight is "
						+ actorRight + " actor Width  is "
						+ nextFocus.getWidth() + " this right is "
						+ getRightMostX());
				if (overLength > 0) {
					length = -(mEdgeH + overLength + mSpaceH);
				}
			}
		}
		return length;
	}

	private float getSpacePlusEdge() {
		return isLandspace ? mSpaceH + mEdgeH : mSpaceV + mEdgeV;
	}

	private float getRightMostX() {
		return getRight();
	}

	/**
	 * The direction comes from comparing with the current selection. After a real change, if the
	 * list holds focus, focus moves to the first focusable actor inside the newly selected group.
	 */
	public void showSection(int position) {
		boolean changed = doOnItemChange(position, mSelectionPosition > position);
		boolean hasFocused = hasFocused();
		Log.i(TAG, "showSection hasFocused is " + hasFocused);
		if (changed && hasFocused) {
			if (getSelectedActor() instanceof Group) {
				Actor actor = FocusFinder
						.findFirstActor((Group) getSelectedActor());
				actor.requestFocus();
			}
		}
	}

	/**
	 * Focuses the first child in mActors, which is not necessarily the selected one; does nothing
	 * when the list is empty.
	 */
	@Override
	public void requestFocus() {

		if (getChildCount() > 0) {
			Actor child = getChildAt(0);
			if (child != null) {
				child.requestFocus();
			}
		}
	}

	public boolean hasFocused() {
		if (getFocused() != null) {
			return getFocused().isDescendantOf(this);
		}
		return false;
	}

	/**
	 * Due to operator precedence, a negative position is always rejected, while a position past
	 * the end is rejected only outside loop mode. Reading getSelectedActor before and after
	 * setting mSelectionPosition yields the old and new actors; focus moves to mNextFocus, the
	 * listener is told, and then the list scrolls.
	 */
	protected synchronized boolean doOnItemChange(int position,
			boolean needReverse) {
		Log.w(TAG, "doOnItemChange section is " + position + " get X is "
				+ getX() + " mSelection is " + mSelectionPosition
				+ " total Count is " + mAdapter.getTotalCount()
				+ " item count is " + getSectionCount());
		if (mSelectionPosition == position) {
			Log.w(TAG, "当前显示的正是此section");
			return false;
		}
		if (!isLoop() && position > getSectionCount() - 1 || position < 0) {
			Log.w(TAG, "doOnItemChange position 不合法！");
			return false;
		}
		mLastSelectedActor = getSelectedActor();
		mSelectionPosition = position;
		Log.e("testStartPosition", "改变mSelectionPosition : " + mSelectionPosition + " mStartPosition is " + mStartPosition);
		doSelectionChanged(mNextFocus);
		mNextSelectedActor = getSelectedActor();
		onSelectionChaned(position);
		return handleScrollForChangeSelection(needReverse, mLastSelectedActor);
	}

	protected void onSelectionChaned(int position) {
		if(mSectionChangeListener != null)
		{
			mSectionChangeListener.onSelectionChange(position);
		}
	}

	/**
	 * reverse means moving toward the start. With a focus target it scrolls just far enough to
	 * bring that target inside the padding; without one it scrolls by one item (the old item's
	 * width + space + edge) plus padding. For example, reverse with target x -50 and padding 20
	 * scrolls +70. It always returns true.
	 */
	protected synchronized boolean handleScrollForChangeSelection(
			boolean reverse, Actor lastActor) {
		if (isLandspace) {
			if (lastActor != null) {
				if (reverse) {
					float leftPadding = mPaddingLeft;
					if (mNextFocus != null) {
						float overLength = mNextFocus.getX() - leftPadding;
						if (overLength < 0) {
							float scrollLength = -overLength;
							scrollBy(scrollLength, 0);
						}
					} else {
						float scrollLength = lastActor.getWidth() + mSpaceH
								+ mEdgeH;
						Log.w(TAG, " " + "以list的方式滚动" + " scrollLength is "
								+ scrollLength + " mWidth is " + mWidth);
						scrollBy(scrollLength + leftPadding, 0);
					}

				} else {
					float rightPadding = mpaddingRight;
					if (mNextFocus != null) {
						float overLength = mNextFocus.getRight()
								- (getWidth() - rightPadding);

						Log.i(TAG, " " + "以list的方式滚动" + " overLength is "
								+ overLength + " mWidth is " + mWidth
								+ " mNextFocus != null mNextFocus.getRight()　is "
								+ mNextFocus.getRight() + " rightPadding is "
								+ rightPadding);

						if (overLength > 0) {
							float scrollLength = -overLength;
							scrollBy(scrollLength, 0);
						}
					} else {
						float scrollLength = lastActor.getWidth() + mSpaceH
								+ mEdgeH;
						Log.w(TAG, " " + "以list的方式滚动" + " scrollLength is "
								+ scrollLength + " mWidth is " + mWidth);
						scrollBy(-scrollLength - rightPadding, 0);
					}
				}
			} else {
				Log.e(TAG, "lastActor == null");
			}

		} else {
			Log.e(TAG, "lastActor == null");
		}
		return true;
	}

	/**
	 * Horizontal only: it fills in actors to cover the move, then animates. The duration is length
	 * × rate capped at 0.2 s, so -600 px gives 0.198 s and 1000 px gives 0.2 s.
	 */
	protected void scrollBy(float scrollLength, float f) {
		mScrollX += scrollLength;
		mScrollY += f;
		if (isLandspace && scrollLength != 0) {
			doBeforScroll(scrollLength, f);
			float duration = Math.abs(rate_length_duration * scrollLength);
			if(mScrollDuration == 0)
			{
				duration = mScrollDuration;
			}else
			{
				duration = 	duration < 0.2f ? duration : 0.2f;		
			}
			Log.i(TAG, "duration is " + duration);
			scrollAllChidren(scrollLength, 0, duration);
		}

	}

	private void forceScale(float duration) {
		if (mLastSelectedActor != null) {
			mLastSelectedActor.setOrigin(mLastSelectedActor.getWidth()/2,mLastSelectedActor.getHeight()/2);
			Action scaleTo = Actions.scaleTo(1, zoom_value, duration);
			Action alpha = Actions.alpha(mChild_alpha, duration);
			mLastSelectedActor.addAction(scaleTo);
			mLastSelectedActor.addAction(alpha);
		}
		if (mNextSelectedActor != null) {
			mNextSelectedActor.setOrigin(mNextSelectedActor.getWidth()/2, mNextSelectedActor.getHeight()/2);
			Action scaleTo = Actions.scaleTo(1, 1, duration);
			Action alpha = Actions.alpha(1, duration);
			mNextSelectedActor.addAction(scaleTo);
			mNextSelectedActor.addAction(alpha);
		}
		
	}

	/**
	 * A positive length moves content right, which uncovers the left side, so items are added at
	 * the start; a negative length adds them at the end.
	 */
	protected void doBeforScroll(float scrollLength, float f) {
		mScrollCount++;
		dumpChildren("删除完毕:");
		if (scrollLength > 0) {
			addActorAtStartIfNeed(scrollLength, f);
		} else {
			addActorAtEndIfNeed(scrollLength, f);
		}
		changeChildrenAlpha();
		dumpChildren("添加完毕@@@:");
	}

	/**
	 * fristX tracks the next free slot to the left of child 0, and realX is how much of the left
	 * side is already covered. Items are prepended until realX reaches |scrollLength|. For
	 * example, child 0 at -260 with space 10 gives realX 270; a 340 px scroll adds one 300 px
	 * item, reaching 580. Without a focus target the first prepended item is the new selection and
	 * takes focus.
	 */
	private synchronized void addActorAtStartIfNeed(float scrollLength, float f) {

		if (isLoop()) {
			Actor firstActor = getChildAt(0);
			if (isLandspace) {
				float fristX = firstActor.getX() - mSpaceH
						+ 0;
				float overLength = Math.abs(scrollLength);
				float realX = 0 - fristX;
				int startPosition = mNextFocus == null ? mSelectionPosition
						: getFirstActorPosition() - 1;
				Log.d(TAG, "addActorAtStartIfNeed fristX is " + fristX
						+ " overLength is " + realX + " scrollLength is "
						+ overLength + " getWidth is " + getWidth());
				int i = 0;
				while (realX < overLength) {
					// The position for the next pass, one further to the left.
					int pos = startPosition - 1;
					Actor pre = getItem(clampSectionindex(startPosition));
					fristX -= pre.getWidth();
					pre.setPosition(fristX, 0);
					// The loop branch lowers mStartPosition before inserting and the linear branch
					// after; either way child 0 maps to the right position once the step is done.
					decreaseStartPosition();
					addActorAtFrists(pre);
					if (i == 0 && mNextFocus == null) {
						doSelectionChanged(pre);
					} else {
						zoomOutItem(pre);
					}
					fristX -= mSpaceH;
					realX += getScrollLengthPerPage(pre);
					i++;
					startPosition = pos;
				}
			}
		} else {
			Actor firstActor = getChildAt(0);
			if (isLandspace) {
				float fristX = firstActor.getX() - mSpaceH
						+ 0;
				float overLength = Math.abs(scrollLength);
				float realX = 0 - fristX;
				int startPosition = mNextFocus == null ? mSelectionPosition
						: getFirstActorPosition() - 1;
				Log.d(TAG, "addActorAtStartIfNeed fristX is " + fristX
						+ " overLength is " + realX + " scrollLength is "
						+ overLength + " getWidth is " + getWidth());
				int i = 0;
				// Unlike the loop branch, this stops at either end of the data.
				while (realX < overLength && startPosition <= getSectionCount() - 1 && startPosition >= 0) {
					int pos = startPosition - 1;
					Actor pre = getItem(startPosition);
					fristX -= pre.getWidth();
					pre.setPosition(fristX, 0);
					addActorAtFrists(pre);
					if (i == 0 && mNextFocus == null) {
						doSelectionChanged(pre);
					} else {
						zoomOutItem(pre);
					}
					fristX -= mSpaceH;
					realX += getScrollLengthPerPage(pre);
					i++;
					decreaseStartPosition();
					startPosition = pos;
				}
			}
		
		}

	}

	private void zoomOutItem(Actor pre) {
	}

	/**
	 * Looping needs both the flag and more than three items; with three or fewer the list behaves
	 * linearly.
	 */
	public boolean isLoop() {
		return isLoop && getSectionCount() > 3;
	}

	/**
	 * lastX is the slot after the last child, and realX is how far that slot already lies past the
	 * right border. Items are appended until realX reaches |scrollLength|. For example, width 1000
	 * with the last right at 1100 and space 10 gives realX 110; a -400 scroll adds one 300 px
	 * item, reaching 420.
	 */
	protected synchronized void addActorAtEndIfNeed(float scrollLength, float f) {
		if (isLoop()) {
			Actor lastActor = getChildAt(getChildCount() - 1);
			if (isLandspace) {
				float lastX = lastActor.getRight() + mSpaceH - 0;
				float overLength = Math.abs(scrollLength);
				float realX = lastX - getWidth();
				Log.v(TAG, "addActorAtEndIfNeed nextFocus is " + mNextFocus);
				int startPosition = mNextFocus == null ? mSelectionPosition// 新选中的item还没有添加
						: getLastActorPosition() + 1;
				Log.w(TAG_POS, "addActorAtEndIfNeed lastX is " + lastX
						+ " overLength is " + realX + " scrollLength is "
						+ overLength + " getWidth is " + getWidth()
						+ " nextPosition is " + startPosition);
				int i = 0;
				while (realX < overLength) {
					int pos = startPosition + 1;
					Actor next = getItem(clampSectionindex(startPosition));
					next.setPosition(lastX, 0);
					addActor(next);
					if (i == 0 && mNextFocus == null) {
						Log.w(TAG, "此时焦点为空，将新添加的actor请求焦点");
						doSelectionChanged(next);
					} else {
						zoomOutItem(next);
					}

					lastX += getScrollLengthPerPage(next);
					realX += getScrollLengthPerPage(next);
					startPosition = pos;
					i++;
				}
			}
		} else {
			Actor lastActor = getChildAt(getChildCount() - 1);
			if (isLandspace) {
				float lastX = lastActor.getRight() + mSpaceH - 0;
				float overLength = Math.abs(scrollLength);
				float realX = lastX - getWidth();
				Log.v(TAG_POS, "addActorAtEndIfNeed nextFocus is " + mNextFocus);
				int startPosition = mNextFocus == null ? mSelectionPosition// 新选中的item还没有添加
						: getLastActorPosition() + 1;
				Log.w(TAG_POS, "addActorAtEndIfNeed lastX is " + lastX
						+ " overLength is " + realX + " scrollLength is "
						+ overLength + " getWidth is " + getWidth()
						+ " nextPosition is " + startPosition);
				int i = 0;
				while (realX < overLength) {
					
					// Stops at the end of the loaded data, possibly after asking for more, so
					// getItem is never called past getSectionCount.
					boolean isBreak = notifyPullDataIfNeed(startPosition);
					if (isBreak) {
						Log.w(TAG_POS, "addActorAtEndIfNeed 不符合规定 ，break");
						break;
					}
					int pos = startPosition + 1;
					Actor next = getItem(startPosition);
					next.setPosition(lastX, 0);
					addActor(next);
					// Each appended item is sent behind the children already present.
					next.toBack();
					if (i == 0 && mNextFocus == null) {
						Log.w(TAG, "此时焦点为空，将新添加的actor请求焦点 actor is "+  next);
						doSelectionChanged(next);
					} else {
						zoomOutItem(next);
					}
					lastX += getScrollLengthPerPage(next);
					realX += getScrollLengthPerPage(next);
					startPosition = pos;
					i++;
				}
			}
		}

	}

	/**
	 * Moves every child into the pool by its old position's type, then rebuilds from the current
	 * selection, so the adapter gets those actors back as convertActor.
	 */
	public void notifyDataChanged() {
		Log.w("ListCategoryView", "notifyDataChanged"
				+ "  is called section count is " + getSectionCount());
		recyclePool();
		setupChildren();
		changeChildrenAlpha();
		changeChildrenSacle();
	}

	private void changeChildrenSacle() {
	}
   /***
    * @param length  原长度 
    * @param scaleValue 放大的值
    * @return 因为放大而改变的位置
    */
	public static float caculateTranslateWithSacle(float length,
			float scaleValue) {
		// For example, length 200 at scale 1.1 becomes 220, giving (200 - 220) × 0.5 = -10.
		float sourceLenght = length;
		float destLenght = sourceLenght * scaleValue;
		float translateX = (length - destLenght) * 0.5f;
		return translateX;
	}

	/**
	 * Jumps without animation by rebuilding the whole row around the new position.
	 */
	public void setSelectionItem(int position) {
		if (position == mSelectionPosition) {
			Log.w(TAG, "当前正在显示此item");
			return;
		}
		mSelectionPosition = position;
		notifyDataChanged();
	}

	/**
	 * Recycled actors grouped by adapter type, each group a stack, so the most recently cached
	 * actor is reused first.
	 */
	public final class ConvertActorPool {
		public static final String TAG = "ConvertPool";
		HashMap<Integer, Stack<Actor>> mPool;

		public ConvertActorPool() {
			mPool = new HashMap<Integer, Stack<Actor>>();
		}

		/**
		 * The stack for a type is created on first use.
		 */
		public void push(int type, Actor actor) {
			initStackIfNeed(type);
			mPool.get(type).push(actor);
			Log.i(TAG, "向缓存池中存入一个actor type is " + type + " actor is "
					+ actor + " pool count is " + mPool.get(type).size());
		}

		public Actor pop(int type) {
			if (mPool.containsKey(type)) {
				Stack<Actor> stack = mPool.get(type);
				if (!stack.isEmpty()) {
					Actor actor = stack.pop();
					Log.i(TAG, "从缓存池中拿取actor ,type is " + type + " actor is "
							+ actor + " poll count is " + stack.size());
					return actor;
				} 
			} 
			Log.w(TAG, "缓存池中没有对应的actor type is " + type);
			return null;
		}

		private void initStackIfNeed(int type) {
			if (!mPool.containsKey(type)) {
				Stack<Actor> stack = new Stack<Actor>();
				mPool.put(type, stack);
			}
		}

		public void clear() {
			mPool.clear();
		}
	}

	/**
	 * True means "stop adding items". Exactly at the end of the loaded data with more in total, it
	 * asks for a pull (for example, count 20, total 50, position 20). Any other out-of-range
	 * position also returns true. With the adapter's default total of -1, reaching the end just
	 * stops.
	 */
	protected boolean notifyPullDataIfNeed(int nextPos) {
		Log.v(TAG_POS, "notifyPullDataIfNeed nextPos is " + nextPos
				+ " isPullingData is " + isPullingData);
		boolean excuted = false;
		if (nextPos == getSectionCount() && getTotalCount() > getSectionCount()) {
			excuted = onNoticePullData(nextPos, getTotalCount());
		} else if (nextPos < 0 || nextPos > getSectionCount() - 1) {
			// 序号越界
			excuted = true;
		}
		return excuted;

	}

	/**
	 * Always returns true, even with no callback or while a pull is pending; the flag keeps
	 * onPullData to one call until notifyDataPulled.
	 */
	protected boolean onNoticePullData(int nextPos, int totalCount) {
		if (mPageCallback != null && !isPullingData) {
			mPageCallback.onPullData(null, nextPos, totalCount);
			isPullingData = true;
		}
		return true;
	}

	public int getTotalCount() {
		return mAdapter != null ? mAdapter.getTotalCount() : 0;
	}

	public void dumpChildren(String tag) {
	}

	public float getRealityXIGroup(Actor child) {
		return child.getRealityX() - getX();
	}

	/**
	 * Focus moves only while the list already owns it, so an unfocused list never takes focus this
	 * way.
	 */
	protected void doSelectionChanged(Actor focus) {
		if (focus != null) {
			if (hasFocused()) {
				Log.d(TAG, "doSelectionChanged requestFocus focus is " + focus);
				focus.requestFocus();
			}
		}
		changeChildrenAlpha();
	}

	private void changeChildrenAlpha() {
	}

	public boolean isSelectedChild(int i) {
		return getActorPositionWithIndex(i) == mSelectionPosition;
	}

	/**
	 * Returns null unless the focus container's focused actor is inside this list.
	 */
	private Actor getFocused() {
		IFocusContainer container = getFocusContainer();
		if (container == null) {
			return null;
		}
		Actor focus = container.getFocusActor();
		if (focus == null || !focus.isDescendantOf(this)) {
			return null;
		}
		return focus;
	}

	/**
	 * Each child gets the same moveBy; only the last child's action runs this Runnable afterwards,
	 * so run() fires once per scroll.
	 */
	private void scrollAllChidren(float scrollLength, float f, float duration) {
		isScrolling = true;
		for (int i = 0; i < getChildCount(); i++) {
			Actor child = getChildAt(i);
			Action move = Actions.moveBy(scrollLength, f, duration);
			if (i == getChildCount() - 1) {
				child.addAction(Actions.sequence(move, Actions.run(this)));
			} else {
				child.addAction(move);
			}
		}
	}

	/**
	 * Both rely on mStartPosition mapping child 0, with children at consecutive positions.
	 */
	private int getLastActorPosition() {
		return mStartPosition + (getChildCount() - 1);
	}

	private int getFirstActorPosition() {
		return mStartPosition + 0;
	}

	/**
	 * In loop mode the raw position wraps, so start -1 with index 0 gives the last item.
	 */
	private int getActorPositionWithIndex(int i) {
		return isLoop() ? clampSectionindex(mStartPosition + i) : mStartPosition + i;
	}

	protected void afterScroll() {
		mScrollCount--;
		isScrolling = false;
	}

	@Override
	public void run() {
		Log.w(TAG, "滚动结束！childCount is " + getChildCount() + " selection is "
				+ getSelectedActor() + " mselectionPos is "
				+ mSelectionPosition);
		dumpChildren("滚动结束");
		afterScroll();
	}

	/**
	 * With previous, it removes children whose left edge is past the list's right side; otherwise
	 * it removes children that end before the list's left side and advances mStartPosition. i--
	 * keeps the scan on the child that slid into the freed slot, and j keeps counting original
	 * indices.
	 */
	private synchronized void removeInvisiableActor(boolean previous) {
		int j = 0;
		for (int i = 0; i < getChildCount(); i++) {
			Actor child = getChildAt(i);
			if (isLandspace) {
				float realX = child.getRealityX();
				if (previous) {
					if (realX > getRealityX() + getWidth()) {
						Log.w("temp", "删除后面不可见的actor i is " + i + " actor is "
								+ child + " child realX is " + realX
								+ " count is " + getChildCount());
						removeActorForRecycle(child, j);
						i--;
					}
				} else {
					if ((child.getWidth() + realX) < getRealityX()) {
						Log.w("temp", "删除前面不可见的actor i is " + i + " actor is "
								+ child + " child realX is " + realX
								+ " count is " + getChildCount());
						removeActorForRecycle(child, i);// 前面的已经删除，mStartPosition已经后移
						i--;
						increaseStartPosition();
					}
				}

			}
			j++;
		}
	}

	private synchronized void increaseStartPosition() {
		mStartPosition ++;
		int count = getChildCount();
		Log.i("testStartPosition", "increaseStartPosition : "+ mStartPosition + " count is "+ count);
	}
	
	private synchronized void decreaseStartPosition() {
		int count = getChildCount(); 
		mStartPosition--;
		Log.w("testStartPosition", "decreaseStartPosition : "+ mStartPosition + " count is "+ count);
	}

	/**
	 * The position is worked out from the index before removal, so the actor is pooled under its
	 * own type; pooling is skipped when the adapter has no items.
	 */
	private void removeActorForRecycle(Actor child, int i) {
		int pos = getActorPositionWithIndex(i);
		Log.i(ConvertActorPool.TAG, "removeActorForRecycle position is " + pos
				+ " type is " + mAdapter.getActorType(pos));
		removeActor(child);
		if (mAdapter.getCount() > 0) {
			mActorPool.push(mAdapter.getActorType(pos), child);
			onCacheActor(child);
		}
	}

	/**
	 * Walks groups recursively and passes each Image leaf to Utils.disposeNetworkImage.
	 */
	protected void onCacheActor(Actor child) {
		if (child instanceof Group) {
			Group group = (Group) child;
			for (int i = 0; i < group.getChildren().size; i++) {
				onCacheActor(group.getChildren().get(i));
			}
		} else if (child instanceof Image) {
			Utils.disposeNetworkImage((Image) child);
		}
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		super.drawChildren(batch, parentAlpha);

	}

	/**
	 * With new data loaded, it fills the gap past the right border, asking for enough actors to
	 * cover space plus right padding.
	 */
	public void notifyDataPulled() {
		Log.w("temp", "notifyDataPulled" + "  isPullingData is " + isPullingData);
		isPullingData = false;
		addActorAtEndIfNeed(mSpaceH+mpaddingRight, 0);
	}

	public static interface OnItemClickListener {
		public void onItemClick(Actor actor, int position, ListView listView);
	}

	/**
	 * getTotalCount's -1 default never exceeds getCount, so no pull is triggered. getActorType's 0
	 * default keeps every actor in one pool stack.
	 */
	public static abstract class ListAdapter {
		public abstract int getCount();

		public abstract Actor getActor(int i, Actor convertActor);
		
		public int getTotalCount()
		{
			return -1;
		}

		public int getActorType(int i) {
			return 0;
		}
	}
	
	/**
	 * The focus texture is drawn before the children, so it sits behind them, at the focused
	 * actor's own x, y and size.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		applyTransform(batch, computeTransform());
		Actor focus = getFocused();
		if (mFocusTexture != null && focus != null) {
			batch.draw(mFocusTexture,focus.getX(), focus.getY(), focus.getWidth(), focus.getHeight());
		}
		drawChildren(batch, parentAlpha);
		resetTransform(batch);
	}
	
	/**
	 * Bits only accumulate here; a key other than the four D-pad directions maps to KEY_LEFT.
	 */
	public void setInterceptKey(int key)
	{
		int aKey = switchKey(key);
		mInterceptKey |= aKey;
	}

	private int  switchKey(int key) {
		int aKey = KEY_LEFT;
		switch (key) {
		case Keys.DPAD_UP:
			aKey = KEY_UP;
			break;
		case Keys.DPAD_DOWN:
			aKey = KEY_DOWN;
			break;
		case Keys.DPAD_LEFT:
			aKey = KEY_LEFT;
			break;
		case Keys.DPAD_RIGHT:
			aKey = KEY_RIGHT;
			break;
		default:
			break;
		}
		return aKey;
	}
	
	public void setScrollActionDuration(float duration)
	{
		this.mScrollDuration = duration;
	}
	
	/**
	 * Dragging left advances to the next item, as DPAD_RIGHT does, and dragging right goes back;
	 * anything not handled goes to super.
	 */
	@Override
	public boolean notifyTouchDragged(int direction, int x, int y, int dx, int dy) {
		boolean handled = false;
		if(direction == IDirection.LEFT)
		{
			android.util.Log.i(TAG,"notifyTouchDragged left");
			handled = handleKeyRightAndLeft(true);
		}else if(direction == IDirection.RIGHT)
		{
			android.util.Log.i(TAG,"notifyTouchDragged right");
			handled = handleKeyRightAndLeft(false);
		}
		if(!handled){
			return super.notifyTouchDragged(direction, x, y, dx, dy);
		}else
		{
			return true;
		}
	};
	
	@Override
	public boolean notifyTouchClicked(int x, int y)
	{
		return super.notifyTouchClicked(x, y);
	}
	
	/**
	 * Maps the tapped direct child to its adapter position; it returns true for any direct child,
	 * even with no listener, and plays no sound, unlike onItemClick.
	 */
	@Override
	public boolean onTouchClick(Actor actor, int x, int y) {
		int index = findIndexWithActor(actor);
		Log.i(TAG,"onTouchClick index : "+ index);
		if(index >= 0)
		{
			int position = getActorPositionWithIndex(index);
			Log.d(TAG,"onTouchClick position : "+ position);
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(actor, position, this);
			}
			return true;
		}
		return false;
	}

	/**
	 * Compares with equals against the direct children only, returning -1 when there is no match.
	 */
	public int findIndexWithActor(Actor actor) {
		int index = -1;
		for(int i = 0;i < getChildCount();i ++)
		{
			Actor child = getChildAt(i);
			if(actor.equals(child))
			{
				return i;
			}
		}
		return index;
	}
	public static interface OnSelectionChangeListener
	{
		public void onSelectionChange(int position);
	}
	
	
}
