/*
 * Shows adapter-supplied actors as a horizontal strip of sections, one selected at a time, and
 * moves between them with animated scrolling driven by D-pad keys, touch drags or showSection.
 * setAdapter and notifyDataChanged lay out enough children to fill the width, starting near
 * mSelectionPosition. mActors mirrors the group's children and mStartPosition holds the adapter
 * position of its first entry, so every index-to-position lookup depends on both staying in step.
 * A selection change runs doOnItemChange, handleScrollForChangeSelection picks a distance, and
 * scrollBy recycles children leaving view into a per-type pool, adds new ones on the side coming
 * into view, then starts move actions whose end calls run(). In loop mode positions wrap around
 * the adapter count; otherwise reaching the last loaded section asks the page callback for more
 * data.
 */
package com.prirofen.lib.widget;

import android.annotation.SuppressLint;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.IFocusContainer;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

@Deprecated
@SuppressLint("UseSparseArrays")
public class PageView extends AdapterView implements ISectionLayout ,Runnable {
	private static final String TAG_POS = "TestListPosition";

	private static final String TAG = PageView.class.getSimpleName();

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Bit flags for mInterceptKey: each direction has its own bit, so setInterceptKey can OR
	 * several together and onKey tests one with a mask.
	 */
	private static int KEY_LEFT = 0x00000010;
	private static int KEY_RIGHT = 0x00000002;
	private static int KEY_DOWN = 0x00000004;
	private static int KEY_UP = 0x00000008;

	/**
	 * 总宽度
	 */
	float mWidth;
	/**
	 * 总高度
	 */
	float mHeight;
	/**
	 * view子控间距
	 */
	float mSpaceH = 0;
	/**
	 * Vertical gap; only getContainerHeight and vertical getSpacePlusEdge read it, since layout
	 * and scrolling act on the horizontal branch only.
	 */
	float mSpaceV = 0;
	/**
	 * EDGE宽度
	 */
	float mEdgeH = 0;
	float mEdgeV = 0;

	/**
	 * 一共滚动出的宽度
	 */
	float mScrollX = 0;
	/**
	 * Running totals of every scrollBy request, including vertical ones that produce no animation.
	 */
	float mScrollY = 0;

	/**
	 * True for HORIZONTAL; setupChildren, scrollBy and the add/remove helpers only do work when
	 * this is true.
	 */
	boolean isLandspace = true;
	/**
	 * 当前item位置,相对于水平或者垂直方向的item位置
	 */
	int mSelectionPosition = 0;

	/**
	 * Sets both paddings, truncated to int. The left padding shifts the first laid-out child in
	 * setupChildren and the extra list-mode scroll onto section 0; the right one is added to the
	 * list-mode scroll onto the last section.
	 */
	public void setPaddingH(float paddingH) {
		mPaddingLeft = mpaddingRight = (int) paddingH;
	}

	/**
	 * Width left after a gap and an edge on each side, e.g. 1000 wide with space 10 and edge 50
	 * gives 1000 - 20 - 100 = 880.
	 */
	protected float getContainerWidth() {
		return mWidth - mSpaceH * 2 - mEdgeH * 2;
	}

	protected float getContainerHeight() {
		return mHeight - mSpaceV * 2 - mEdgeV * 2;
	}

	ListAdapter mAdapter;

	/**
	 * Gates changeChildrenAlpha; zoomOutItem and forceScale still apply mChild_alpha when this is
	 * false.
	 */
	private boolean mChangeAlphaEnable = true;

	OnSelectionChangeListener mSectionChangeListener;
	/**
	 * Drawn under the focused child in draw(), at that child's bounds.
	 */
	Texture mFocusTexture;

	public void setChangeAlphaEnable(boolean enable) {
		mChangeAlphaEnable = enable;
	}

	/**
	 * Alpha given to non-selected children by changeChildrenAlpha, zoomOutItem and forceScale.
	 */
	public void setChangeAlphaValue(float alpha) {
		mChild_alpha = alpha;
	}

	public void setSelectedChangeListener(OnSelectionChangeListener section) {
		mSectionChangeListener = section;
	}

	public void setFocusTexture(Texture texture) {
		mFocusTexture = texture;
	}

	/**
	 * Y scale applied to non-selected children in page mode by zoomOutItem and forceScale.
	 */
	public void setZoomValue(float value) {
		this.zoom_value = value;
	}

	public void setPageCallback(ViewPager.PageCallback pageCallback) {
		this.mPageCallback = pageCallback;
	}

	/**
	 * 设置当前布局的方向
	 */
	public void setOrientation(int orientation) {
		// Any value other than HORIZONTAL is treated as vertical.
		this.isLandspace = (orientation == HORIZONTAL);
	}

	private boolean isLoop;

	/**
	 * 设置是否是循环显示
	 */
	public void setLoop(boolean isLoop) {
		// Takes effect only while the adapter has more than 3 sections; see isLoop().
		this.isLoop = isLoop;
	}

	public void setOnListItemClickListener(
			OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public Actor getSelectedActor() {
		Log.i(TAG, "getSelectedActor mSelectionPosition is " + mSelectionPosition + " mStartPosition is " + mStartPosition + " child count is " + getChildCount());
		// The child index is selection minus start position. For example, with mStartPosition -1
		// and selection 0 the index is 1. In loop mode the difference is wrapped so a selection
		// that has passed the end of the adapter still maps to a child. Returns null when the
		// index falls outside mActors.
		int indext = isLoop() ? clampSectionindex(mSelectionPosition - mStartPosition) : mSelectionPosition - mStartPosition;
		if(indext < 0 || indext > getChildCount() - 1) {
			return null;
		}
		return getChildAt(indext);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// Kept separately because layout, culling and scroll distances read mWidth/mHeight rather
		// than the group's own size.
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
		Log.i(TAG, "configCullingArea oX is " + getX() + " oy is " + getY() + " mWidth is " + mWidth);
		// The culling rectangle starts at the group's origin and spans the stored size, so
		// children scrolled outside it are not drawn.
		widgetAreaBounds.set(getOriginX(), getOriginY(), mWidth, mHeight);
		setCullingArea(widgetAreaBounds);
	}
	
	private final Rectangle widgetAreaBounds = new Rectangle();

	Rectangle mTempCullArea = new Rectangle();
	
	@Override
	public void notifyHasFocusChanged(Group sourceGroup, boolean hasFocus) {
		super.notifyHasFocusChanged(sourceGroup, hasFocus);
		// When focus enters from outside, the selection is re-derived from whichever child
		// contains the focused actor, so key handling starts from the right section.
		if(hasFocus) {
			int index = getSelectionPosWithFocusActor();
			mSelectionPosition = getActorPositionWithIndex(index);
			Log.i("temp", " index is " + index + " mSelectionPosition is " + mSelectionPosition);
		}
	}

	TextureRegion mContentBg;
	public void setContentBackgroud(TextureRegion bg) {
		this.mContentBg = bg;
	}
	
	/**
	 * Scans every child and keeps the last index whose subtree contains the current focus; if none
	 * does, index 0 is returned.
	 */
	private int getSelectionPosWithFocusActor() {
		int index = 0;
		for(int i = 0 ; i < getChildCount(); i++) {
			Actor actor = getChildAt(i);
			if(actor.isAscendantOf(getFocused())) {
				index = i;
			}
		}
		return index;
	}
	
	/**
	 * Order matters: the pool must exist before setupChildren, because getItem pops spare actors
	 * from it. Old children are dropped without being pooled, since the pool was just emptied for
	 * the new adapter.
	 */
	public void setAdapter(ListAdapter mAdapter) {
		if (mAdapter == null) {
			throw new IllegalAccessError("adapter 不能为空");
		}
		this.mAdapter = mAdapter;
		resetConvertPool();
		removeAll();
		setupChildren();
		configCullingArea();
	}

	private void resetConvertPool() {
		if(mActorPool == null) {
			mActorPool = new ConvertActorPool();
		} else {
			mActorPool.clear();
		}
	}

	private void removeAll() {
		// i-- then i++ keeps i at 0, so the first child is removed repeatedly until mActors is
		// empty.
		for(int i = 0; getChildCount() > 0; i--, i++) {
			Log.i(TAG, "recyclePool i is " + i + " count is " + getChildCount());
			Actor actor = getChildAt(i);
			removeActor(actor);
		}
	}

	/**
	 * Also appends to mActors, which getChildAt and getChildCount read, so every add must go
	 * through this or addActorAtFrists.
	 */
	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		mActors.add(actor);
	}

	/**
	 * Inserts at index 0 of both lists; callers decrement mStartPosition so index 0 still maps to
	 * the right adapter position.
	 */
	private void addActorAtFrists(Actor actor) {
		super.addActorAt(0, actor);
		mActors.add(0, actor);
	}

	/**
	 * Removes from mActors first so the mirror list and the group's children stay equal.
	 */
	@Override
	public boolean removeActor(Actor actor) {
		mActors.remove(actor);
		return super.removeActor(actor);
	}

	private void recyclePool() {
		if(mActorPool == null) {
			mActorPool = new ConvertActorPool();
		}
		int pos = 0;
		// Always removes index 0 while pos counts up. Since mStartPosition is not changed here,
		// pos is each child's original index, and removeActorForRecycle resolves the right adapter
		// position and type from it.
		for(int i = 0; getChildCount() > 0; i--, i++) {
			Log.i(TAG, "recyclePool i is " + i + " count is " + getChildCount());
			Actor actor = getChildAt(i);
			removeActorForRecycle(actor, pos);
			pos++;
		}
	}

	/**
	 * Keeps released actors in one LIFO stack per adapter view type, so getItem can hand a
	 * matching spare to ListAdapter.getActor.
	 */
	public final class ConvertActorPool {
		public static final String TAG = "ConvertPool";
		HashMap<Integer, Stack<Actor>> mPool = new HashMap<Integer, Stack<Actor>>();
		
		public void push(int type , Actor convertActor) {
			initStackIfNeed(type);
			mPool.get(type).push(convertActor);
			Log.i(TAG, "向缓存池中存入一个actor type is " + type + " actor is " + convertActor + " pool count is " + mPool.get(type).size());
		}
		
		/**
		 * Returns null when the type has no stack or its stack is empty; the adapter then receives
		 * a null spare actor.
		 */
		public Actor pop(int type) {
			if(mPool.containsKey(type)) {
				Stack<Actor> stack = mPool.get(type);
				if(!stack.isEmpty()) {
					Actor actor = stack.pop();
					Log.i(TAG, "从缓存池中拿取actor ,type is " + type + " actor is " + actor + " poll count is " + stack.size());
					return actor;
				}
			}
			Log.w(TAG, "缓存池中没有对应的actor type is " + type );
			return null;
		}
		
		private void initStackIfNeed(int type) {
			if(!mPool.containsKey(type)) {
				Stack<Actor> stack = new Stack<Actor>();
				mPool.put(type, stack);
			}
		}

		public void clear() {
			mPool.clear();
		}
	}

	/**
	 * Lays out children from the left until layoutX reaches mWidth. Loop mode starts from the last
	 * section with mStartPosition -1, so child 1 is section 0 and gets full scale. The first child
	 * is moved left to -width + mEdgeH + 50 so only its right edge shows. In the non-loop branch,
	 * if a section before the selection exists and mEdgeH > 0, that section is laid out first at
	 * -width + mEdgeH + mPaddingLeft. With width 300, edge 40 and no padding it sits at -260, and
	 * the next child lands at 40 + space, the same place it would take without the peeking
	 * neighbour.
	 */
	private void setupChildren() {
		Log.w(TAG, "setupChildren is called");
		if (isLoop()) {
			if (isLandspace) {
				float layoutX = getSpacePlusEdge() +50;
				int nexPosition = getSectionCount() - 1;
				mStartPosition = -1;
				for (int i = 0; layoutX < mWidth; i++) {
					Actor child = getItem(clampSectionindex(nexPosition++));
					child.setPosition(layoutX, 0);
					if(i == 0) {
						layoutX = -child.getWidth() + mEdgeH + 50;
						child.setPosition(layoutX, 0);
					}
					if(i == 1) {
						child.setOrigin(child.getWidth() / 2, child.getHeight() / 2);
						child.setScale(1);
						child.setColor(1, 1, 1 , 1);
					} else {
						zoomOutItem(child);
					}
					Log.v(TAG, "layoutChild x is " + layoutX + " child Width is " + child.getWidth() + " child is " + child + " mSelectionPosition is " + mSelectionPosition);
					layoutX += getScrollLengthPerPage(child);
					addActor(child);
				}
			}
		} else {
			if (isLandspace) {
				float layoutX = 0 + getSpacePlusEdge() + mPaddingLeft;
				
				// A selection beyond the loaded sections, e.g. after the data shrank, is pulled
				// back to the last one.
				if (mSelectionPosition > getSectionCount() - 1 && getSectionCount() > 0) {
					Log.i(TAG, "因为此时选中的页数大于总页数，所以显示最后一页");
					mSelectionPosition = getSectionCount() - 1;
				}
				
				int nexPosition = mSelectionPosition;
				boolean front = (mSelectionPosition > 0 && mEdgeH > 0); 
				if(front) {
					nexPosition = mSelectionPosition - 1;
					Log.i(TAG, "如果选中的不是第一个 layoutX is " + layoutX +" startPosition is " + nexPosition);
				}
				mStartPosition = nexPosition;
				// Stops at the right edge or when adapter positions run out, so a short list
				// leaves empty space on the right.
				for (int i = 0; layoutX < mWidth && nexPosition <= getSectionCount() - 1 && nexPosition >= 0; i++) {
					Actor child = getItem(nexPosition++);
					child.setPosition(layoutX, 0);
					if(i == 0) {
						if(front) {
							layoutX = -child.getWidth() + mEdgeH + mPaddingLeft;
							child.setPosition(layoutX, 0);
						}
						// The first laid-out child gets full scale and alpha here;
						// notifyDataChanged then re-applies scale and alpha by actual selection
						// through changeChildrenSacle and changeChildrenAlpha.
						child.setOrigin(child.getWidth() / 2, child.getHeight() / 2);
						child.setScale(1);
						child.setColor(1, 1, 1 , 1);
					} else {
						zoomOutItem(child);
					}
					Log.v(TAG, "layoutChild x is " + layoutX + " child Width is " + child.getWidth() + " child is " + child + " mSelectionPosition is " + mSelectionPosition);
					layoutX += getScrollLengthPerPage(child);
					addActor(child);
				}
			}
		}
	}

	/**
	 * Looks up the view type for the position and passes a pooled actor of that type, or null, to
	 * the adapter.
	 */
	private Actor getItem(int nexPosition) {
		Log.i(TAG_POS, "getItem position is " + nexPosition);
		return getItem(nexPosition, mAdapter.getActorType(nexPosition));
	}

	private Actor getItem(int nexPosition, int type) {
		Actor actor = mAdapter.getActor(nexPosition, mActorPool.pop(type));
		return actor;
	}

	ConvertActorPool mActorPool;

	@Override
	public void layout() {
		super.layout();
	}

	/**
	 * 获取每个item在水平或者垂直方向需要滚动的距离
	 */
	protected float getScrollLengthPerPage(Actor child) {
		// Distance from one child's left edge to the next: its width plus the horizontal gap, or
		// height plus the vertical gap when vertical.
		return isLandspace ? (child.getWidth() + mSpaceH)
				: (child.getHeight() + mSpaceV);
	}

	/**
	 * Reads mActors rather than the group's children, so all index logic here depends on the
	 * overridden add/remove keeping them in step.
	 */
	private Actor getChildAt(int i) {
		return mActors.get(i);
	}

	private int getChildCount() {
		return mActors.size();
	}

	/**
	 * Adapter position of mActors index 0. In loop mode it can go below 0 and is wrapped by
	 * getActorPositionWithIndex.
	 */
	int mStartPosition;
	LinkedList<Actor> mActors;
	/**
	 * Result of the last FocusFinder search. When null, the add-at-end/start helpers take the
	 * selection as their anchor and may give focus to the first new actor.
	 */
	Actor mNextFocus = null;
	/**
	 * Previous selection, animated back to zoomed-out scale and faded alpha by forceScale.
	 */
	Actor mLastSelectedActor = null;

	protected boolean isLandscape() {
		return isLandspace;
	}

	public PageView(Page owner) {
		super(owner);
		mActors = new LinkedList<Actor>();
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
	public void setSpaceHorizontal(float width) {
		mSpaceH = width;
	}

	@Override
	public void setSpaceVertical(float height) {
		this.mSpaceV = height;
	}

	@Override
	public void setEdgeWidth(float width) {
		mEdgeH = width;
	}

	@Override
	public void setEdgeHeight(float height) {
		this.mEdgeV = height;
	}

	/**
	 * Each arrow key first tries the local handler. If that declines but the key's bit is set in
	 * mInterceptKey, the key is still reported as handled. Only unhandled, unintercepted keys
	 * reach super.onKey.
	 */
	@Override
	public boolean onKey(int keycode) {
		Log.v(TAG, "on Key");
		Log.d("primary", "pageView on Key");
		boolean isHandcled = false;

		switch (keycode) {
		case Input.Keys.DPAD_CENTER:
		case Input.Keys.ENTER:
			isHandcled = onItemClick();
			break;
		case Input.Keys.DPAD_UP:
			isHandcled = handleKeyUpAndDown(false);
			if (!isHandcled && (mInterceptKey & KEY_UP) != 0) {
				isHandcled = true;
			}
			break;
		case Input.Keys.DPAD_DOWN:
			isHandcled = handleKeyUpAndDown(true);
			if (!isHandcled && (mInterceptKey & KEY_DOWN) != 0) {
				isHandcled = true;
			}
			break;
		case Input.Keys.DPAD_LEFT:
			isHandcled = handleKeyRightAndLeft(false);
			Log.i("temp", "handleKeyRightAndLeft : " + isHandcled + " mInterceptKey is " + mInterceptKey);
			if (!isHandcled && (mInterceptKey & KEY_LEFT) != 0) {
				isHandcled = true;
			}
			break;
		case Input.Keys.DPAD_RIGHT:
			isHandcled = handleKeyRightAndLeft(true);
			if (!isHandcled && (mInterceptKey & KEY_RIGHT) != 0) {
				isHandcled = true;
			}
			break;
		}

		return isHandcled ? true : super.onKey(keycode);
	}

	/**
	 * Returns true whenever a selected child exists, even with no listener, so the key is
	 * consumed; the confirm sound plays only when a listener is called.
	 */
	private boolean onItemClick() {
		Actor selectedActor = getSelectedActor();
		Log.v(TAG, "onItemClick selectedActor is " + selectedActor);
		if (selectedActor != null) {
			int position = mSelectionPosition;
			Log.i(TAG, "onItemClick position is " + position + " mOnItemClickListener is " + mOnItemClickListener);
			if (mOnItemClickListener != null) {
				Sound.okPlay();
				mOnItemClickListener.onItemClick(selectedActor, position, this);
			}
			return true;
		}
		return false;
	}

	/**
	 * Consumes the key while the last child still has actions, and when there is no data. If focus
	 * can move inside the currently selected section, focus moves and the strip scrolls just
	 * enough to show it. Otherwise, including list mode and when no next focus exists, the
	 * selection steps one section. Right means forward, hence the !scrollNext passed as "prev".
	 */
	private synchronized boolean handleKeyRightAndLeft(boolean scrollNext) {
		if (interruptLongKey()){
			return true;
		}
		if(mAdapter == null || mAdapter.getCount() <= 0) {
			return true;
		}
		
		int direction = scrollNext ? IDirection.RIGHT : IDirection.LEFT;
		mNextFocus = FocusFinder.findNextActorInGroup(getFocused(),
				direction, this);
		
		Log.d(TAG, "找到的焦点是：" + mNextFocus + " getFocused is " + getFocused());
		
		if (mNextFocus != null) {
			if(!isScrollListMode()) {
				Sound.slidPlay();
				// A selection outside 0..count-1 forces a section change regardless of where the
				// next focus lies.
				boolean changePage = mSelectionPosition < getSectionCount() && mSelectionPosition >= 0 ? false : true;
				boolean belongToCurrentSection = mNextFocus.isDescendantOf(getSelectedActor());
				Log.i(TAG, "下一个焦点是属于当前item吗？" + belongToCurrentSection);
				changePage = !belongToCurrentSection || changePage ? true : false;
				Log.i(TAG, "on key next Focus is " + mNextFocus + " x is " + mNextFocus.getRealityX()
						+ " y is " + mNextFocus.getRealityY()
						+ " change page is " + changePage);
				Log.i(TAG, "on key next Focus is " + mNextFocus + " x is "
						+ " selected is " + getSelectedActor()
						+ " mSelectionPosition is " + mSelectionPosition);
				if (changePage) {
					snapToNextSectionIfNeed(!scrollNext);
				} else {
					Log.e(TAG, "不切换section");
					doSelectionChanged(mNextFocus);
					float scrollLenth = calculateScrolllengthInCurrentSection(
							mNextFocus, !scrollNext);
					scrollBy(scrollLenth, 0f);
				}
				return true;
			} else {
				return snapToNextSectionIfNeed(!scrollNext);
			}
		} else {
			return snapToNextSectionIfNeed(!scrollNext);
		}
	}
	
	/**
	 * Unlike left/right, no sound plays. When no next focus exists, only a vertical strip changes
	 * section, and a horizontal one returns false so onKey can pass the key on. In list mode focus
	 * moves but the method still returns false.
	 */
	private synchronized boolean  handleKeyUpAndDown(boolean scrollNext) {
		boolean handle = true;
		if(interruptLongKey()) {
			return handle;
		} else {
			handle = false;
		}
		int direction = scrollNext ? IDirection.DOWN : IDirection.UP;
		mNextFocus = FocusFinder.findNextActorInGroup(getFocused(),
				direction, this);
		
		Log.d(TAG, "找到的焦点是：" + mNextFocus + " getFocused is " + getFocused());
		
		if (mNextFocus != null) {
			if(!isScrollListMode()) {
				boolean changePage = mSelectionPosition < getSectionCount() && mSelectionPosition >= 0 ? false : true;
				boolean belongToCurrentSection = mNextFocus.isDescendantOf(getSelectedActor());
				Log.i(TAG, "下一个焦点是属于当前item吗？" + belongToCurrentSection);
				changePage = !belongToCurrentSection || changePage ? true : false;
				Log.i(TAG, "on key next Focus is " + mNextFocus + " x is " + mNextFocus.getRealityX()
						+ " y is " + mNextFocus.getRealityY()
						+ " change page is " + changePage);
				Log.i(TAG, "on key next Focus is " + mNextFocus + " x is "
						+ " selected is " + getSelectedActor()
						+ " mSelectionPosition is " + mSelectionPosition);
				if (changePage) {
					snapToNextSectionIfNeed(!scrollNext);
				} else {
					Log.e(TAG, "不切换section");
					float scrollLenth = calculateScrolllengthInCurrentSection(
							mNextFocus, !scrollNext);
					scrollBy(scrollLenth, 0f);
				}
				handle = true;
			} else {
				float scrollLenth = calculateScrolllengthInCurrentSection(mNextFocus, !scrollNext);
				doSelectionChanged(mNextFocus);
				Log.i("temp", "scrollLenth is " + scrollLenth);
			}
		} else if (!isLandspace) {
			handle = snapToNextSectionIfNeed(!scrollNext);
		}
		return handle;
	}
	
	/**
	 * Each iteration overwrites the flag, so the result reflects only the last child in mActors.
	 * That is the child scrollAllChidren gives the end-of-scroll callback to.
	 */
	private boolean interruptLongKey() {
		boolean hasAction = false;
		for(int i = 0 ; i< getChildCount(); i++ ){
			Actor actor = getChildAt(i);
			Array<Action> actions = actor.getActions();
			if(actions.size > 0) {
				hasAction = true;
			} else {
				hasAction = false;
			}
		}
		Log.i("temp", "interruptLongKey hasAction is " + hasAction);
		return hasAction;
	}

	/**
	 * 切换到前一个或后一个section
	 */
	private synchronized boolean snapToNextSectionIfNeed(boolean prev) {
		int nextSectionIndex = !prev ? mSelectionPosition + 1
				: mSelectionPosition - 1;
		Log.d(TAG, "snapToNextSectionIfNeed nextSectionIndex is "
				+ nextSectionIndex);
		nextSectionIndex = clampSectionindex(nextSectionIndex);
		boolean changePage = true;

		// 检测是否需要加载数据（nextSectionIndex已经限制在已有的section内）
		if (!prev && !isPullingData && mSelectionPosition + 1 >= getSectionCount()
				&& mSelectionPosition + 1 < getTotalCount()) {
			notifyPullDataIfNeed(mSelectionPosition + 1);
			return true;
		}
		if (isScrollListMode()) {
			removeInvisiableActor(prev);
		}
		changePage = doOnItemChange(nextSectionIndex, prev);

		return changePage;
	}

	/**
	 * Non-loop clamps into 0..count-1; with 0 sections, 0 becomes -1. Loop mode wraps using Java's
	 * signed %: with 5 sections, -1 gives remainder -1 and (5 + -1) % 5 = 4, and 7 gives 2.
	 * isLoop() requires more than 3 sections, so the modulo never divides by zero.
	 */
	private int clampSectionindex(int nextSectionIndex) {
		if (!isLoop()) {
			if (nextSectionIndex < 0) {
				nextSectionIndex = 0;
			} else if (nextSectionIndex >= getSectionCount()) {
				nextSectionIndex = getSectionCount() - 1;
			}
		} else {
			int remainder = nextSectionIndex % getSectionCount();
			if (nextSectionIndex < 0) {
				nextSectionIndex = (getSectionCount() + remainder) % getSectionCount();
			} else if (nextSectionIndex >= getSectionCount()) {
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
	 * 计算当前滚动的长度，由于在一个Section内，所以不会导致滚动出错
	 * 
	 * @param actor 下一个焦点
	 * @param isPrev 是否向前滚动
	 * @return 需要滚动的长度
	 */
	private float calculateScrolllengthInCurrentSection(Actor actor,
			boolean isPrev) {
		// Backward: if the actor's getRealityX() lies left of getOriginX() by d, the strip scrolls
		// right by d + edge + gap. Forward: if actor.getRight() passes this view's getRight(), it
		// scrolls left by the overshoot plus edge and gap. For example, right 1050 against 1000
		// with edge 40 and gap 10 gives -100. Vertical strips get 0.
		if (isLandspace) {
			float length = 0;
			if (isPrev) {
				float realX = actor.getRealityX();
				float overLength = getOriginX() - realX;
				Log.v(TAG, "超出距离为:" + overLength + " realX is " + realX
						+ " getOriginX() is " + getOriginX());
				if (overLength > 0) {
					length = overLength + mEdgeH + mSpaceH;
				}
			} else {
				float actorRight = actor.getRight();
				float overLength = actorRight - getRightMostX();
				Log.v(TAG, "超出距离为:" + overLength + " actorRight is "
						+ actorRight + " actor Width  is " + actor.getWidth()
						+ " this right is " + getRightMostX());
				if (overLength > 0) {
					length = -(overLength + mEdgeH + mSpaceH);
				}
			}
			return length;
		} else {
			return 0;
		}
	}

	/**
	 * 获取缝隙和边空的长度，以便计算出第一个item的左边位置
	 */
	private float getSpacePlusEdge() {
		return isLandspace ? mSpaceH + mEdgeH : mSpaceV + mEdgeV;
	}

	private float getRightMostX() {
		return getRight();
	}

	/**
	 * Direction comes from comparing the target with the current selection. Focus is moved into
	 * the new section, to its first focusable actor, only when the change happened, this view held
	 * focus and the new child is a Group.
	 */
	public void showSection(int section) {
		boolean changed = doOnItemChange(section, mSelectionPosition > section);
		boolean hasFocused = hasFocused();
		Log.i(TAG, "showSection hasFocused is " + hasFocused);
		if (changed && hasFocused) {
			if (getSelectedActor() instanceof Group) {
				FocusFinder.findFirstActor((Group) getSelectedActor())
						.requestFocus();
			}
		}
	}

	public boolean hasFocused() {
		return getFocused() != null ? getFocused().isDescendantOf(this) : false;
	}

	/**
	 * Returns false without scrolling when the position is already selected or invalid. By
	 * operator precedence a negative position is rejected even in loop mode, and an over-large one
	 * only outside loop mode. Otherwise it records the old and new selected children for
	 * forceScale, moves focus to mNextFocus, notifies the listener, then scrolls.
	 */
	protected synchronized boolean doOnItemChange(final int position,
			boolean prev) {
		if (mSelectionPosition == position) {
			Log.w(TAG, "当前显示的正是此section");
			return false;
		}
		if (!isLoop() && position > getSectionCount() - 1 || position < 0) {
			Log.w(TAG, "doOnItemChange position 不合法！");
			return false;
		}
		Actor lastActor = getSelectedActor();
		mLastSelectedActor = lastActor;
		mSelectionPosition = position;
		Log.e("testStartPosition", "改变mSelectionPosition : " + mSelectionPosition
				+ " mStartPosition is " + mStartPosition);
		doSelectionChanged(mNextFocus);
		mNextSelectedActor = getSelectedActor();
		
		onSelectionChaned(position);
		return handleScrollForChangeSelection(prev, lastActor);
	}

	protected void onSelectionChaned(int position) {
		if (mSectionChangeListener != null)
			mSectionChangeListener.onSelectionChange(position);
	}

	/**
	 * Page mode: going back scrolls right by mWidth - x - mEdgeH, where x is the old child's left
	 * edge in this group. With mWidth 1000, x 340 and edge 40 that is 620. Going forward scrolls
	 * left by x + width - edge; with x 40, width 300 and edge 40 that is -300. List mode scrolls
	 * only far enough to reveal mNextFocus, or by one child width plus gap and edge when it is
	 * null, adding the matching padding at either end. Always returns true, including when
	 * lastActor is null and nothing scrolls.
	 */
	protected synchronized boolean handleScrollForChangeSelection(boolean prev,
			Actor lastActor) {
		if (lastActor != null) {
			if (mScrollMode == SCROLL_MODE_PAGE) {
				if (isLandspace) {
					if (prev) {
						// When the section did not change and there is no edge, mNextFocus is
						// cleared, so the add-at-start helper treats the move as having no next
						// focus.
						if (lastActor.equals(getSelectedActor())
								&& mEdgeH == 0) {
							Log.w(TAG, "此时候edgeH为0");
							mNextFocus = null;
						}
						float x = 0 + getRealityXIGroup(lastActor);
						float scrollLength = mWidth - x - mEdgeH;
						float scrollLen = scrollLength;
						Log.d(TAG, "lastActor x 是：" + x + " scroll Length is "
								+ scrollLength + " scrollByX is " + scrollLen);
						scrollBy(scrollLen, 0f);
					} else {
						if (lastActor.equals(getSelectedActor())
								&& mEdgeH == 0) {
							Log.w(TAG, "此时候edgeH为0");
							mNextFocus = null;
							float x = lastActor.getRight();
							float scrollLength = -x;
							scrollBy(scrollLength, 0f);
						} else {
							float x = getRealityXIGroup(lastActor);
							float scrollLength = x + lastActor.getWidth()
									- mEdgeH;
							float scrollLen = -(scrollLength);
							Log.d(TAG, "lastActor x 是：" + x + " scroll Length is "
									+ scrollLength + " scrollByX is " + scrollLen + " lastActor is " + lastActor);
							scrollBy(scrollLen, 0f);
						}
					}
				}
			} else if (mScrollMode == SCROLL_MODE_LIST) {
				if (isLandspace){
					if (prev) {
						if (mNextFocus != null) {
							float leftOverLength = mNextFocus.getX();
							if (leftOverLength < 0) {
								float scrollLen = -leftOverLength;
								scrollBy(scrollLen, 0f);
							}
						} else {
							float scrollLength = lastActor.getWidth() + mSpaceH + mEdgeH;
							float scrollLen = scrollLength;
							boolean isFirst = mSelectionPosition == 0 ;
							if(isFirst) {
								Log.e(TAG, "第一个");
								scrollLen += mPaddingLeft;
							}
							Log.w(TAG, " 以list的方式滚动 scrollLength is " + scrollLength + " mWidth is " + mWidth);
							scrollBy(scrollLen, 0f);
						}
					} else {
						if (mNextFocus != null) {
							float overLength = mNextFocus.getRight() - getRight();
							Log.i(TAG, " 以list的方式滚动 overLength is " + overLength + " mWidth is " + mWidth + " mNextFocus != null mNextFocus.getRight()　is " + mNextFocus.getRight() );
							if (overLength > 0) {
								float scrollLen = -overLength;
								scrollBy(scrollLen, 0f);
							}
						} else {
							float scrollLength = lastActor.getWidth() + mSpaceH + mEdgeH;
							float scrollLen = scrollLength;
							boolean isLast = (mSelectionPosition == getSectionCount() - 1);
							scrollLen = -scrollLength;
							if(isLast) {
								Log.e(TAG, "最后一个");
								scrollLen -= mpaddingRight;
							}
							Log.w(TAG, " 以list的方式滚动 scrollLength is " + scrollLength + " mWidth is " + mWidth);
							scrollBy(scrollLen, 0f);
						}
					}
				}
				
			}
		}
		return true;
	}

	/**
	 * Only horizontal, non-zero moves animate. doBeforScroll runs first so new children are placed
	 * against current positions and then move with the rest. Duration is |0.0005 × dx| seconds,
	 * capped at 0.4 in page mode. In list mode it is 0 if setScrollActionDuration set 0, else
	 * capped at 0.3. For example, dx = -620 gives 0.31 s in page mode and 0.3 s in list mode.
	 */
	protected void scrollBy(float scrollByX, float y) {
		mScrollX += scrollByX;
		mScrollY += y;
		if (isLandspace) {
			if (scrollByX != 0) {
				doBeforScroll(scrollByX, y);
				float duration = Math.abs(rate_length_duration * scrollByX);
				if(isScrollListMode()) {
					if(mScrollDuration == 0) {
						duration = mScrollDuration;
					} else {
						duration = duration < 0.3f ? duration : 0.3f;
					}
					Log.i(TAG, "duration is " + duration);
				} else {
					duration = duration < 0.4f ? duration : 0.4f;
				}
				scrollAllChidren(scrollByX, 0, duration);
				if (mScrollMode == SCROLL_MODE_PAGE) {
					forceScale(duration);
				}
			}
		}
	}

	/**
	 * Runs alongside the move with the same duration. The old selection shrinks to zoom_value on Y
	 * and fades to mChild_alpha, while the new one grows back to full size and opacity.
	 */
	private void forceScale(float duration) {
		if(mLastSelectedActor != null){
			mLastSelectedActor.setOrigin(mLastSelectedActor.getWidth()/ 2, mLastSelectedActor.getHeight() / 2);
			Action scaleBy1 = Actions.scaleTo(1, zoom_value, duration);
			Action alphaBy = Actions.alpha(mChild_alpha, duration);
			mLastSelectedActor.addAction(scaleBy1);
			mLastSelectedActor.addAction(alphaBy);
		}
		
		if(mNextSelectedActor != null){
			mNextSelectedActor.setOrigin(mNextSelectedActor.getWidth() / 2, mNextSelectedActor.getHeight() / 2);
			Action scaleTo1 = Actions.scaleTo(1, 1, duration);
			Action alphaTo = Actions.alpha(1, duration);
			mNextSelectedActor.addAction(scaleTo1);
			mNextSelectedActor.addAction(alphaTo);
		}
	}
	
	/**
	 * 滚动之前的一些操作：删除不可见的item，在需要的一端增加item
	 */
	protected void doBeforScroll(float scrollByX, float y) {
		mScrollCount++;
		if(!isScrollListMode()) {
			boolean isPrev = isLandspace ? scrollByX > 0 : y > 0;
			removeInvisiableActor(isPrev);
		}
		dumpChildren("删除完毕:");
		if (scrollByX > 0) {
			addActorAtStartIfNeed(scrollByX, y);
		} else {
			addActorAtEndIfNeed(scrollByX, y);
		}
		changeChildrenAlpha();
		dumpChildren("添加完毕@@@:");
	}

	/**
	 * 在开头补充滚动后需要显示的item
	 */
	synchronized private void addActorAtStartIfNeed(float x, float y) {
		if (isLoop()) {
			Actor first = getChildAt(0);
			if (isLandspace) {
				float fristX = first.getX() - mSpaceH - 0;
				float scrollLength = Math.abs(x);
				float overLength = 0 - fristX;
				int nextPosition = mNextFocus == null ? mSelectionPosition : getFirstActorPosition() - 1;
				Log.d(TAG, "addActorAtStartIfNeed fristX is " + fristX
						+ " overLength is " + overLength + " scrollLength is "
						+ scrollLength + " getWidth is " + getWidth());
				for (int i = 0; overLength < scrollLength; i++) {
					Actor actor = getItem(clampSectionindex(nextPosition--));
					fristX -= actor.getWidth();
					actor.setPosition(fristX, 0);
					decreaseStartPosition();
					addActorAtFrists(actor);
					if(i == 0 && (mNextFocus == null)) {
						doSelectionChanged(actor);
					} else {
						zoomOutItem(actor);
					}
					fristX -= mSpaceH;
					overLength += getScrollLengthPerPage(actor);
				}
			}
		} else {
			Actor first = getChildAt(0);
			if (isLandspace) {
				float fristX = first.getX() - mSpaceH - 0;
				float scrollLength = Math.abs(x);
				float overLength = 0 - fristX;
				int nextPosition = getFirstActorPosition() - 1;
				Log.d(TAG, "addActorAtStartIfNeed fristX is " + fristX
						+ " overLength is " + overLength + " scrollLength is "
						+ scrollLength + " getWidth is " + getWidth() + " mNextFocus : " + mNextFocus);
				for (int i = 0;  overLength < scrollLength ; i++) {
					Log.v(TAG, " add at first : nexPosition is " + nextPosition);
					if(nextPosition > getSectionCount() -1 || nextPosition < 0) {
						return;
					}
					Actor actor = getItem(nextPosition--);
					fristX -= actor.getWidth();
					actor.setPosition(fristX, 0);
					addActorAtFrists(actor);
					if(i == 0 && (mNextFocus == null)) {
						doSelectionChanged(actor);
					} else {
						zoomOutItem(actor);
					}
					fristX -= mSpaceH;
					overLength += getScrollLengthPerPage(actor);
					decreaseStartPosition();
				}
			}
		}
	}

	/**
	 * Page mode only: shrinks Y around the centre and fades the child; list mode leaves children
	 * at full size.
	 */
	private void zoomOutItem(Actor actor) {
		if (mScrollMode == SCROLL_MODE_PAGE) {
			actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
			actor.setScaleY(zoom_value);
			actor.setColor(1, 1, 1 , mChild_alpha);
		}
	}

	/**
	 * Looping needs more than 3 sections; with fewer, wrapping is off even after setLoop(true).
	 */
	public boolean isLoop() {
		return isLoop && getSectionCount() > 3;
	}

	/**
	 * Appends children until content beyond the right edge covers the scroll distance. overLength
	 * starts as how far the last child's right plus gap already extends past getWidth(). Without a
	 * next focus the anchor is the selection plus one; list mode takes one less. In the non-loop
	 * branch, notifyPullDataIfNeed stops the loop at the end of data or while a pull is running,
	 * and may start one.
	 */
	protected synchronized void addActorAtEndIfNeed(float x, float y) {
		if (isLoop()) {
			Actor last = getChildAt(getChildCount() - 1);
			if (isLandspace) {
				float lastX = last.getRight() + mSpaceH - 0;
				float scrollLength = Math.abs(x);
				float overLength = lastX - getWidth();
				Log.v(TAG, "addActorAtEndIfNeed nextFocus is " + mNextFocus);
				int nextPosition = mNextFocus == null ? mSelectionPosition + 1 : getLastActorPosition() + 1;
				Log.w(TAG_POS, "addActorAtEndIfNeed lastX is " + lastX
						+ " overLength is " + overLength + " scrollLength is "
						+ scrollLength + " getWidth is " + getWidth() + " nextPosition is " + nextPosition);
				for (int i = 0; overLength < scrollLength; i++) {
					Actor actor = getItem(clampSectionindex(nextPosition++));
					actor.setPosition(lastX, 0);
					addActor(actor);
					if(i == 0 && (mNextFocus == null) && isScrollListMode()) {
						Log.w(TAG, "此时焦点为空，将新添加的actor请求焦点");
						doSelectionChanged(actor);
					} else {
						zoomOutItem(actor);
					}
					lastX += getScrollLengthPerPage(actor);
					overLength += getScrollLengthPerPage(actor);
				}
			}
		} else {
			Actor last = getChildAt(getChildCount() - 1);
			if (isLandspace) {
				float lastX = last.getRight() + mSpaceH - 0;
				float scrollLength = Math.abs(x);
				float overLength = lastX - getWidth();
				Log.v(TAG_POS, "addActorAtEndIfNeed nextFocus is " + mNextFocus);
				int nextPosition = mNextFocus == null ? mSelectionPosition + 1 : getLastActorPosition() + 1;
				if(mScrollMode == SCROLL_MODE_LIST) {
					nextPosition -= 1;
				}
				Log.w(TAG_POS, "addActorAtEndIfNeed lastX is " + lastX
						+ " overLength is " + overLength + " scrollLength is "
						+ scrollLength + " getWidth is " + getWidth() + " nextPosition is " + nextPosition);
				for (int i = 0; overLength < scrollLength;  i++) {
					boolean needBreak = notifyPullDataIfNeed(nextPosition);
					if(needBreak) {
						Log.w(TAG_POS, "addActorAtEndIfNeed 不符合规定 ，break");
						break;
					}
						
					Actor actor = getItem(nextPosition++);
					actor.setPosition(lastX, 0);
					addActor(actor);
					if(i == 0 && (mNextFocus == null) && isScrollListMode()) {
						Log.w(TAG, "此时焦点为空，将新添加的actor请求焦点 actor is " + actor);
						doSelectionChanged(actor);
					} else {
						zoomOutItem(actor);
					}
					lastX += getScrollLengthPerPage(actor);
					overLength += getScrollLengthPerPage(actor);
				}
			}
		}
	}

	/**
	 * Clears the pull flag, pools every child, and rebuilds from mSelectionPosition; setupChildren
	 * resets mStartPosition. Scale and alpha are then re-applied by actual selection.
	 */
	public void notifyDataChanged() {
		isPullingData = false;
		Log.w("ListCategoryView", "notifyDataChanged  is called section count is " + getSectionCount());
		recyclePool();
		setupChildren();
		changeChildrenAlpha();
		changeChildrenSacle();
	}

	private void changeChildrenSacle() {
		if(!isScrollListMode()) {
			for(int i = 0; i< getChildCount(); i++){
				Actor actor = getChildAt(i);
				if(isSelectedChild(i)) {
					actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
					actor.setScaleY(1);
				} else {
					zoomOutItem(actor);
				}
			}
		}
	}

	/**
	 * Offset that keeps a scaled length centred: 200 at scale 0.8 becomes 160, so each side moves
	 * in by (200 - 160) × 0.5 = 20.
	 */
	public static float caculateTranslateWithSacle(float sourceLenght,
			float scaleValue) {
		float destLenght = sourceLenght * scaleValue;
		float value = (sourceLenght - destLenght) * 0.5f;
		return value;
	}

	/**
	 * A different position triggers a full rebuild through notifyDataChanged; the same one does
	 * nothing.
	 */
	public void setSelectionItem(int position) {
		if (position == mSelectionPosition) {
			Log.w(TAG, "当前正在显示此item");
		} else {
			this.mSelectionPosition = position;
			notifyDataChanged();
		}
	}

	/**
	 * Returns true when appending must stop. That happens while a pull is pending with a callback
	 * set, at exactly the loaded count when the total is larger (a pull is then requested), or
	 * outside 0..count-1.
	 */
	protected boolean notifyPullDataIfNeed(int nextPos) {
		Log.v(TAG_POS, "notifyPullDataIfNeed nextPos is " + nextPos + " isPullingData is " + isPullingData);
		if (isPullingData && mPageCallback != null) {
			return true;
		}
		if (nextPos == getSectionCount() && getTotalCount() > getSectionCount()) {
			onNoticePullData(nextPos, getTotalCount());
			return true;
		} else if (nextPos < 0 || nextPos > getSectionCount() - 1) {
			return true;
		}
		return false;
	}

	/**
	 * Passes null, the first unloaded position and the total count. The flag is set only when a
	 * callback exists, so without one every check repeats.
	 */
	protected void onNoticePullData(int position, int wantCount) {
		if (mPageCallback != null && !isPullingData) {
			mPageCallback.onPullData(null, position, wantCount);
			isPullingData = true;
		}
	}

	/**
	 * Reads the adapter without a null check, so it needs setAdapter to have run; the adapter's
	 * default is -1.
	 */
	public int getTotalCount() {
		return mAdapter.getTotalCount();
	}

	public void dumpChildren(String tip) {
	}

	public float getRealityXIGroup(Actor child) {
		return child.getRealityX() - getX();
	}

	/**
	 * Set by onNoticePullData; cleared by notifyDataChanged, notifyDataPulled, notifyDataPullFial
	 * and reset.
	 */
	private boolean isPullingData = false;

	/**
	 * 根据position提供对应的actor
	 */
	public abstract static class ListAdapter {
		public int getActorType(int position) {
			return 0;
		}

		public int getTotalCount() {
			return -1;
		}

		public abstract Actor getActor(int position, Actor spareActor);

		public abstract int getCount();
	}

	public interface OnItemClickListener {
		void onItemClick(Actor actor, int position, AdapterView adapterView);
	}

	public interface OnSelectionChangeListener {
		void onSelectionChange(int position);
	}

	private OnItemClickListener mOnItemClickListener;
	ViewPager.PageCallback mPageCallback;

	/**
	 * Raised in doBeforScroll and lowered in afterScroll.
	 */
	int mScrollCount = 0;
	float mChild_alpha = 1;
	private float zoom_value = 1;
	private static final int SCROLL_MODE_PAGE = 0;
	private static final int SCROLL_MODE_LIST = 1;
	/**
	 * Starts in page mode; nothing in this class switches it to list mode.
	 */
	int mScrollMode = SCROLL_MODE_PAGE;

	/**
	 * Focus is only requested while this view already holds it, so programmatic selection changes
	 * do not take focus from elsewhere.
	 */
	protected void doSelectionChanged(Actor focus) {
		if (focus != null && hasFocused()) {
			Log.d(TAG, "doSelectionChanged requestFocus focus is " + focus);
			focus.requestFocus();
		}
		changeChildrenAlpha();
	}
	
	private boolean isScrollListMode() {
		return mScrollMode == SCROLL_MODE_LIST;
	}

	private void changeChildrenAlpha() {
		if(!isScrollListMode()) {
			if(mChangeAlphaEnable) {
				for (int i = 0; i < getChildCount(); i++) {
					Actor child = getChildAt(i);
					if (isSelectedChild(i)) {
						child.setColor(1, 1, 1, 1);
					} else {
						child.setColor(1, 1, 1, mChild_alpha);
					}
				}
			}
		}
	}

	/**
	 * Maps the child index to an adapter position, wrapping in loop mode, and compares it with the
	 * selection.
	 */
	public boolean isSelectedChild(int i) {
		return getActorPositionWithIndex(i) == mSelectionPosition;
	}

	Actor mNextSelectedActor;

	/**
	 * Returns the container's focus only when it lies inside this view, else null.
	 */
	private Actor getFocused() {
		IFocusContainer focusContainer = getFocusContainer();
		if(focusContainer == null) {
			return null;
		}
		Actor focus = focusContainer.getFocusActor();
		if (focus != null && focus.isDescendantOf(this)) {
			return focus;
		}
		return null;
	}
	
	protected boolean isScrolling = false;

	/**
	 * In scrollBy only whether this is zero matters in list mode; any non-zero value uses the
	 * length-based duration.
	 */
	private float mScrollDuration = 0.15f;
	
	/**
	 * Every child gets the same pow4Out move, and only the last child's move is followed by
	 * run(this), so afterScroll fires once per scroll. With no children no callback runs and
	 * isScrolling stays true.
	 */
	private void scrollAllChidren(float posX, float posY, float duration) {
		isScrolling = true;
		for (int i = 0; i < getChildCount(); i++) {
			Actor child = getChildAt(i);
			MoveByAction moveBy = Actions.moveBy(posX, posY, duration);
			moveBy.setInterpolation(Interpolation.pow4Out);
			if(i == getChildCount() -1 ) {
				child.addAction(Actions.sequence(moveBy, Actions.run(this)));
			} else {
				child.addAction(moveBy);
			}
		}
	}

	/**
	 * Seconds of animation per pixel scrolled: 400 px takes 0.2 s before the caps in scrollBy.
	 */
	final float rate_length_duration = 0.0005f;

	@Override
	public void run() {
		Log.w(TAG, "滚动结束！childCount is " + getChildCount() + " selection is " + getSelectedActor() + " mselectionPos is " + mSelectionPosition);
		dumpChildren("滚动结束");
		afterScroll();
	}

	private int getLastActorPosition() {
		return mStartPosition + (getChildCount() - 1);
	}

	private int getFirstActorPosition() {
		return mStartPosition;
	}

	/**
	 * Loop mode wraps the raw position; for example, with 5 sections and mStartPosition -1, index
	 * 0 is section 4.
	 */
	private int getActorPositionWithIndex(int i) {
		return isLoop() ? clampSectionindex(mStartPosition + i) : mStartPosition + i;
	}

	protected void afterScroll() {
		mScrollCount--;
		isScrolling = false;
	}

	/**
	 * i-- after a removal re-reads the same index so the next child is not skipped. In the
	 * backward branch mStartPosition is unchanged, so the separate position counter supplies each
	 * child's original index. In the forward branch only leading children are removed, and
	 * mStartPosition moves up with each removal.
	 */
	private synchronized void removeInvisiableActor(boolean isPrev) {
		for(int i = 0, position = 0  ; i< getChildCount(); i++, position++){
			Actor actor = getChildAt(i);
			Log.v(TAG, "removeInvisiableActor i is " + i + " actor is " + actor);
			if(isLandspace) {
				float x = actor.getRealityX();
				if(isPrev) {
					if(x > getRealityX() + mWidth) {
						removeActorForRecycle(actor, position);
						i--;
					}
				} else {
					if(actor.getWidth() + x <  getX()) {
						removeActorForRecycle(actor, i);// 前面的已经删除，mStartPosition已经后移
						i--;
						increaseStartPosition();
					}
				}
			}
		}
	}
	
	private synchronized void increaseStartPosition() {
		
		mStartPosition ++;
		int count = getChildCount();
		Log.i("testStartPosition", "increaseStartPosition : " + mStartPosition + " count is " + count);
	}
	
	private synchronized void decreaseStartPosition() {
		int count = getChildCount();
		mStartPosition --;
		Log.w("testStartPosition", "decreaseStartPosition : " + mStartPosition + " count is " + count);
	}

	/**
	 * Resolves the position and type before recycling so the actor goes back under the type the
	 * adapter gave it. Nothing is pooled when the adapter is empty.
	 */
	private void removeActorForRecycle(Actor actor, int i) {
		int position = getActorPositionWithIndex(i);
		Log.i(ConvertActorPool.TAG, "removeActorForRecycle position is " + position + " type is " + mAdapter.getActorType(position));
		removeActor(actor);
		if(mAdapter.getCount() > 0) {
			mActorPool.push(mAdapter.getActorType(position), actor);
			onCacheActor(actor);
		}
	}
	
	/**
	 * 缓存对象，提供回调给子类或其他类实现自定义的缓存机制，比如网络图片的清楚
	 * @param actor
	 */
	protected void onCacheActor(Actor actor) {
		if(actor instanceof Group) {
			Group group = (Group) actor;
			for(int i = 0; i < group.getChildren().size; i++) {
				onCacheActor(group.getChildren().get(i));
			}
			return;
		}
		if(actor instanceof Image) {
			Utils.disposeNetworkImage((Image)actor);
		}
	}

	/**
	 * Resets indices and the pull flag only; children stay until the next rebuild.
	 */
	protected void reset() {
		this.mSelectionPosition = 0;
		this.mStartPosition = 0;
		this.isPullingData = false;
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		super.drawChildren(batch, parentAlpha);
	}

	public void notifyDataPulled() {
		Log.v(TAG_POS, "notifyDataPulled  isPullingData is " + isPullingData);
		isPullingData = false;
	}

	public void notifyDataPullFial() {
		isPullingData = false;
	}
	
	/**
	 * Draws the focus texture at the focused actor's own x, y and size under this group's
	 * transform, before the children, so the highlight sits beneath them.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		applyTransform(batch, computeTransform());
		Actor actor = getFocused();
		if(mFocusTexture != null && actor != null) {
			batch.draw(mFocusTexture, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
		}
		drawChildren(batch, parentAlpha);
		resetTransform(batch);
	}
	
	private int mInterceptKey = 0;

	int mPaddingLeft = 0;

	int mpaddingRight = 0;
	
	/**
	 * Bits are only ever added here, so interception accumulates across calls.
	 */
	public void setInterceptKey(int keycode) {
		int intercept = switchKey(keycode);
		mInterceptKey = mInterceptKey | intercept;
	}

	/**
	 * Any keycode other than the four arrows maps to the left bit.
	 */
	private int switchKey(int keycode) {
		int intercept = KEY_LEFT;
		switch(keycode) {
		case Input.Keys.DPAD_UP:
			intercept = KEY_UP;
			break;
		case Input.Keys.DPAD_RIGHT:
			intercept = KEY_RIGHT;
			break;
		case Input.Keys.DPAD_LEFT:
			intercept = KEY_LEFT;
			break;
		case Input.Keys.DPAD_DOWN:
			intercept = KEY_DOWN;
			break;
		}
		return intercept;
	}
	
	public void setScrollActionDuration(float duration) {
		mScrollDuration  = duration;
	}

	/**
	 * A leftward drag advances to the next section and a rightward drag goes back; if no change
	 * happens, the drag is passed to super.
	 */
	@Override
	public boolean notifyTouchDragged(int direction, int startX, int startY, int finishX,
			int finishY) {
		boolean result = false;
		if (direction == IDirection.LEFT) {
			result = snapToNextSectionIfNeed(false);

		} else if (direction == IDirection.RIGHT) {
			result = snapToNextSectionIfNeed(true);
		}
		return result ? true : super.notifyTouchDragged(direction, startX, startY, finishX, finishY);
	}
}
