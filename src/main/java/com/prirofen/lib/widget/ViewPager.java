/*
 * A paging widget that shows pages produced by a PageAdapter inside a pool of at most four
 * reusable PageContainer groups, laid out in a row or a column. setAdapter clears old children,
 * builds and fills the containers with pages 0 to n-1, and positions them. It reads mWidth and
 * mHeight at that moment, so the size must be set first. A page turn comes from arrow keys in
 * onKey or from nextPage, previousPage or displayPage. updatePageInfo changes the page number; if
 * it did, changeContainerIfNeed moves an end container to the far side, and snap2Page moves the
 * cursor, refills the new current container and animates the slide. mCursorIndex links the page
 * state to a container through each container's fixed index field, and PageCallback hooks fire
 * before a change and after the entering animation ends.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.utils.Log;

@Deprecated
public class ViewPager extends WidgetGroup {

	public static final String TAG = "viewpager";

	/**
	 * Orientation values for setOrientation; any value other than HORIZONTAL gives vertical
	 * paging.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private PageAdapter mAdapter;

	/**
	 * Set only in configCullingArea during setAdapter, and used both as the culling area and as
	 * the scissor source in draw, so a later resize does not change the clipped region.
	 */
	private final Rectangle widgetAreaBounds = new Rectangle();
	private final Rectangle scissorBounds = new Rectangle();

	private int mScrollX = 0;
	private int mScrollY = 0;

	/**
	 * Kept in step with the actor size by the overridden setters; every layout and paging
	 * calculation reads these instead of getWidth/getHeight.
	 */
	protected float mWidth = 0;
	protected float mHeight = 0;

	/** 当前的页码 **/
	private int mCurrentPage = 0;

	/**
	 * Upper bound on the container pool; an adapter with more pages than this reuses containers by
	 * refilling them.
	 */
	private final int mConvertContainerCount = 4;

	/** 当前cursor ViewContainer的数组下标 **/
	private int[] mCursorArray = null; // 容器复用
	/**
	 * Holds the index field of the container showing the current page, not its position in the
	 * children list, which changes as containers are moved between ends. It steps by one with
	 * wraparound over the pool size.
	 */
	private int mCursorIndex = 0; // 光标指向，方便在ViewAnimation 时更新子对象

	private boolean isLandscape = true;
	private boolean isLoop = false;

	/** 进入动画 **/
	Action mInAction;
	/** 离开动画 **/
	Action mOutAction;

	Interpolation mInterpolationIn;
	Interpolation mInterpolationOut;

	/**
	 * Upper limit in seconds on the slide duration computed in snap2Page.
	 */
	private float MMAXCHANGEPAGEANIMATIONDURATION = 0.4f;

	boolean isHandleKeyEvent = false;
	/**
	 * Actor found by FocusFinder in onKey; it receives focus once the page turn it triggered has
	 * been accepted.
	 */
	Actor mNextFocus = null;
	boolean isFixedType = false;

	/**
	 * Per-side gaps, each applied twice. With width 1280, horizontal space 20 and edge 40, a
	 * container is 1280 - 40 - 80 = 1160 wide and one page scroll is 1180.
	 */
	private int mContainerSpaceHorizontal = 0;
	private int mContainerSpaceVertical = 0;

	private int mEdgeWidth = 0;
	private int mEdgeHeight = 0;

	public interface OnPagingListener {
		public void onPaging(int page, boolean isReload);
	}

	private OnPagingListener mOnPagingListener;

	@Deprecated
	public void setOnPagingListener(OnPagingListener mOnPagingListener) {
		this.mOnPagingListener = mOnPagingListener;
	}

	public void setContentSpaceHorizontal(int mContainerSpaceHorizontal) {
		this.mContainerSpaceHorizontal = mContainerSpaceHorizontal;
	}

	public void setContainerSpaceVertical(int mContainerSpaceVertical) {
		this.mContainerSpaceVertical = mContainerSpaceVertical;
	}

	public void setEdgeWidth(int mEdgeWidth) {
		this.mEdgeWidth = mEdgeWidth;
	}

	public void setEdgeHeight(int mEdgeHeight) {
		this.mEdgeHeight = mEdgeHeight;
	}

	/**
	 * Used only for the default moveBy slides; ignored when setPagingAction supplied actions.
	 */
	public void setInterpolation(Interpolation in, Interpolation out) {
		this.mInterpolationIn = in;
		this.mInterpolationOut = out;
	}

	/**
	 * These instances replace the default moveBy slides; the out action is restarted before each
	 * reuse and the in action is not.
	 */
	public void setPagingAction(Action in, Action out) {
		this.mInAction = in;
		this.mOutAction = out;
	}

	public ViewPager(Page page) {
		super(page);
		setFocusScale(-1f);
	}

	/**
	 * Keeps mWidth in sync, since all layout math reads it rather than the actor width.
	 */
	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		mWidth = width;
	}

	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		mHeight = height;
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		mWidth = width;
		mHeight = height;
	}

	protected void setHandleKeyEvent(boolean isHandleKeyEvent) {
		this.isHandleKeyEvent = isHandleKeyEvent;
	}

	/**
	 * A null adapter throws IllegalAccessError. The order matters: reset drops the old containers
	 * and page, setupContainer builds and fills new ones at the current size, the culling area is
	 * captured, and only then are the containers positioned.
	 */
	public void setAdapter(PageAdapter adapter) {
		if (adapter == null) {
			throw new IllegalAccessError("adapter不能为空");
		}
		this.mAdapter = adapter;

		reset();
		setupContainer();
		configCullingArea();
		layoutContainer();
	}

	private void configCullingArea() {
		// Uses the origin rather than the actor position, because the same rectangle later feeds
		// ScissorStack in local coordinates.
		widgetAreaBounds.set(getOriginX(), getOriginY(), mWidth, mHeight);
		setCullingArea(widgetAreaBounds);
	}

	public void setPageCallback(PageCallback pageCallback) {
		this.mPageCallback = pageCallback;
	}

	public void setOrientation(int mOrientation) {
		setLandscape(mOrientation == HORIZONTAL);
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public int getCurrentPage() {
		return this.mCurrentPage;
	}

	/**
	 * With no containers, for example an adapter whose getCount is 0, findContainerByIndex returns
	 * null here.
	 */
	public Actor getCurrentContentActor() {
		return getCurrentContainer().getContentActor();
	}

	/**
	 * position is an index into the children list, not a page number or a container index, and it
	 * refers to a different container after containerswap moves.
	 */
	public Actor getContentActor(int position) {
		PageContainer container = (PageContainer) getChildAt(position);
		return container.getContentActor();
	}

	/**
	 * The container's previous content actor is handed to the adapter as convertView so it can be
	 * reused. Old children are removed first, and the returned actor is forced to the container
	 * size at the container's own origin.
	 */
	private void freshContainer(PageContainer container, int postion) {
		if (container.getChildren().size > 0) {
			container.clear();
		}

		Log.v(TAG, "freshContainer position is " + postion);
		Actor child = mAdapter.getItem(container.getContentActor(), postion);
		// Sizes the new page actor to the container.
		child.size(getContainerWidth(), getContainerHeight());
		child.setPosition(0, 0);
		container.addActor(child);
		container.setContentActor(child);
	}

	protected float getContainerWidth() {
		return mWidth - mContainerSpaceHorizontal * 2 - mEdgeWidth * 2;
	}

	protected float getContainerHeight() {
		return mHeight - mContainerSpaceVertical * 2 - mEdgeHeight * 2;
	}

	protected PageContainer getCurrentContainer() {
		return findContainerByIndex(mCursorIndex);
	}

	/**
	 * Landscape places children left to right, one scroll length apart, starting at space+edge.
	 * With the numbers above the x values are 60, 1240, 2420 and 3600. Vertical starts at
	 * space+edge and steps downward because scene2d y grows upward, so later pages lie below.
	 */
	protected void layoutContainer() {
		Log.i(TAG, "widgetAreaBounds x is " + getOriginX() + " y is " + getOriginY() + " width is "
				+ mWidth + " mHeight is " + mHeight);
		if (isLandscape()) {
			int currentWidth = mContainerSpaceHorizontal + mEdgeWidth;
			for (int i = 0; i < getChildCount(); i++) {
				Actor child = getChildAt(i);
				child.setPosition(currentWidth, 0);
				Log.v(TAG, "layoutChild x is " + currentWidth + " child Width is " + child.getWidth());
				currentWidth += getScrollLengthPerPage();
			}
		} else {
			int currentHeight = mContainerSpaceVertical + mEdgeHeight;
			for (int i = 0; i < getChildCount(); i++) {
				Actor child = getChildAt(i);
				child.setPosition(0, currentHeight);
				Log.v(TAG, "layoutChild x is " + currentHeight);
				currentHeight -= getScrollLengthPerPage();
			}
		}
	}

	public int getChildCount() {
		return getChildren().size;
	}

	public Actor getChildAt(int index) {
		return getChildren().get(index);
	}

	/**
	 * One page step is one container plus one gap. It is the distance both the animations and the
	 * container moves use.
	 */
	public float getScrollLengthPerPage() {
		if (isLandscape()) {
			return getContainerWidth() + mContainerSpaceHorizontal;
		}
		return getContainerHeight() + mContainerSpaceVertical;
	}

	/**
	 * Builds min(getCount, 4) containers, each with index i and filled with page i. Only the first
	 * starts selected, so the others draw dimmed. A count of 0 builds nothing.
	 */
	private void setupContainer() {
		int containerCount = mAdapter.getCount();
		if (containerCount >= mConvertContainerCount) {
			containerCount = mConvertContainerCount;
		}
		resetCursor(containerCount);

		for (int i = 0; i < containerCount; i++) {
			Log.i(TAG, "建立PageContainer i is " + i);
			PageContainer container = new PageContainer(getPage());
			container.setIndex(i);
			container.setSize(getContainerWidth(), getContainerHeight());
			addActor(container);
			freshContainer(container, i);
			if (i == 0) {
				container.setSelected(true);
			}
		}
	}

	private void resetCursor(int containerCount) {
		mCursorIndex = 0;
		mCursorArray = new int[containerCount];
		for (int i = 0; i < containerCount; i++) {
			mCursorArray[i] = i;
		}
	}

	/**
	 * Wraps through clampValue: with four containers, forward from 3 gives 0 and back from 0 gives
	 * -1, which becomes 3.
	 */
	private int moveCursor(boolean isPrevious) {

		if (isPrevious) {
			mCursorIndex--;
		} else {
			mCursorIndex++;
		}
		mCursorIndex = clampValue(mCursorIndex, mCursorArray.length);
		return mCursorIndex;
	}

	public PageContainer getContainer(int cursorIndex) {
		return findContainerByIndex(cursorIndex);
	}

	protected PageContainer findContainerByIndex(int index) {
		PageContainer container = null;
		for (int i = 0; i < getChildCount(); i++) {
			PageContainer tmpContainer = (PageContainer) getChildAt(i);
			if (tmpContainer.index == index) {
				container = tmpContainer;
				break;
			}
		}
		return container;
	}

	/**
	 * Negative input always maps to total - 1, so -1 and -2 with total 4 both give 3; non-negative
	 * input wraps by modulo. A total of 0 makes the modulo throw ArithmeticException.
	 */
	public static int clampValue(int currentValue, int total) {
		if (currentValue < 0) {
			currentValue = total - 1;
		} else {
			currentValue = currentValue % total;
		}
		return currentValue;
	}

	private void reset() {
		mCurrentPage = 0;
		// Removes the containers built for any earlier adapter before new ones are created.
		clearChildren();// 去掉旧adapter的容器
	}

	/**
	 * Only stores the number; no container is refilled or moved and no callback fires.
	 */
	public void setCurrentPage(int page) {
		this.mCurrentPage = page;
	}

	public Actor getFocusActor() {
		return getFocusContainer().getFocusActor();
	}

	/**
	 * The current container gets the key first. If it does not consume the key, FocusFinder looks
	 * for the next actor in that direction. A page turn is tried only when that actor lies outside
	 * the widget bounds and the direction matches the orientation. If the turn happens, focus
	 * moves to that actor; otherwise the key goes to the superclass.
	 */
	@Override
	public boolean onKey(int keyCode) {
		Log.v(TAG, "viewpager dispatchKeyEvent!!! " + isHandleKeyEvent);
		// The child-count check short-circuits the call, so a pager without containers never calls
		// onKey on a null container.
		boolean eventComplete = getChildCount() > 0 && getCurrentContainer().onKey(keyCode);
		if (!eventComplete) {
			Actor nextChild = null;
			switch (keyCode) {
			case Input.Keys.UP:
				nextChild = FocusFinder.findNextActorInGroup(getFocusActor(), IDirection.UP, this);
				// Up means previous page: the target sits above the visible height.
				if (nextChild != null && nextChild.getRealityY() > mHeight) {
					mNextFocus = nextChild;
					eventComplete = doEventUpAndDown(false);
				}
				break;
			case Input.Keys.DOWN:
				nextChild = FocusFinder.findNextActorInGroup(getFocusActor(), IDirection.DOWN, this);
				if (nextChild != null && nextChild.getRealityY() < 0) {
					mNextFocus = nextChild;
					eventComplete = doEventUpAndDown(true);
				}
				break;
			case Input.Keys.LEFT:
				nextChild = FocusFinder.findNextActorInGroup(getFocusActor(), IDirection.LEFT, this);
				if (nextChild != null && nextChild.getRealityX() < 0) {
					mNextFocus = nextChild;
					eventComplete = doEventLeftAndRight(false);
				}
				break;
			case Input.Keys.RIGHT:
				nextChild = FocusFinder.findNextActorInGroup(getFocusActor(), IDirection.RIGHT, this);
				if (nextChild != null && nextChild.getRealityX() > mWidth) {
					mNextFocus = nextChild;
					eventComplete = doEventLeftAndRight(true);
				}
				break;
			default:
				break;
			}

			if (!eventComplete)
				return super.onKey(keyCode);
			// mNextFocus was assigned in the same branch that set eventComplete to true, so it is
			// never stale here.
			mNextFocus.requestFocus();// 翻页后焦点移到新页上
		}
		return true;
	}

	/**
	 * Acts only in vertical mode; down requests the next page and up the previous one.
	 */
	private boolean doEventUpAndDown(boolean isDown) {
		boolean flag = false;
		if (!isLandscape()) {
			if (isDown) {
				flag = this.nextPage(false, -1);
			} else {
				flag = this.nextPage(true, -1);
			}
		}
		return flag;
	}

	private boolean doEventLeftAndRight(boolean isRight) {
		boolean flag = false;
		if (isLandscape()) {
			if (isRight) {
				flag = this.nextPage(false, -1);
			} else {
				flag = this.nextPage(true, -1);
			}
		}
		return flag;
	}

	/**
	 * The slide direction comes from comparing pages: from page 2, displayPage(5) slides forward
	 * and displayPage(1) slides back. Requesting the current page does nothing.
	 */
	public void displayPage(int page) {
		nextPage(mCurrentPage > page, page);
	}

	/**
	 * Returns whether the page number changed; containers move and animate only in that case.
	 */
	protected synchronized boolean nextPage(boolean isPrevious, int requestPage) {
		boolean isChangePage = false;

		Log.i(TAG, "nextPage 子view个数：" + getChildCount());
		isChangePage = updatePageInfo(isPrevious, requestPage);
		if (isChangePage) {
			boolean isChangeContainer = changeContainerIfNeed(isPrevious);

			if (!isChangeContainer && requestPage < 0) {
				isChangeContainer = false;
			} else {
				isChangeContainer = true;
			}
			snap2Page(isPrevious, mCurrentPage, isChangeContainer);
		}

		return isChangePage;
	}

	/**
	 * 更新页面信息
	 * 
	 * @param isPrevious
	 * @param page
	 * @return 页面信息是否更新
	 */
	protected boolean updatePageInfo(boolean isPrevious, int page) {
		boolean isChange = false;
		int total = mAdapter.getCount();
		if (page >= 0) {
			if (page == mCurrentPage) {
				isChange = false;
			} else {
				beforPageChanged(mCurrentPage);
				mCurrentPage = page;
				Log.w(TAG, "直接展示第 " + page + "页");
				isChange = true;
			}
		} else if (isPrevious) {
			if (mCurrentPage > 0) {
				beforPageChanged(mCurrentPage);
				mCurrentPage--;
				isChange = true;
				Log.w(TAG, "上一页 游标值是 " + mCursorIndex + " currentPage is " + mCurrentPage);
			} else if (mCurrentPage == 0 && isLoop) {
				beforPageChanged(mCurrentPage);
				mCurrentPage = total - 1;
				isChange = true;
				Log.w(TAG, "上一页 游标值是 " + mCursorIndex + " currentPage is " + mCurrentPage);
			} else {
				Log.w(TAG, "已经是第一页");
			}
		} else {
			if (mCurrentPage < total - 1) {
				beforPageChanged(mCurrentPage);
				mCurrentPage++;
				isChange = true;
				Log.w(TAG, "下一页 游标值是 " + mCursorIndex + " currentPage is " + mCurrentPage);
			} else if (mCurrentPage == total - 1 && isLoop) {
				beforPageChanged(mCurrentPage);
				mCurrentPage = 0;
				isChange = true;
				Log.w(TAG, "下一页 游标值是 " + mCursorIndex + " currentPage is " + mCurrentPage);
			} else {
				Log.w(TAG, "已经是最后一页 getTotalPage() is " + mAdapter.getTotalCount() + " current page is " + mCurrentPage);
				if (mAdapter.getTotalCount() > mAdapter.getCount()) {
					// 需要拉取更多数据
					noticePullDataAndScrollPage(mCurrentPage + 1);
				}
			}
		}
		return isChange;
	}

	/**
	 * Does nothing without a PageCallback; the turn is retried only when the caller later invokes
	 * noticeDataPulled.
	 */
	private void noticePullDataAndScrollPage(int page) {
		Log.w(TAG, "需要拉取数据并且翻页 page is " + page + " totoal page Count is " + mAdapter.getTotalCount());
		if (mPageCallback != null) {
			mPageCallback.onPullData(this, page, mAdapter.getTotalCount());
		}
	}

	/**
	 * 表示数据已经拉取完成
	 */
	public void noticeDataPulled() {
		// Retries a forward turn. It succeeds only if the adapter's getCount has grown; otherwise
		// the pull callback is triggered again.
		nextPage();
	}

	/**
	 * 下一页
	 */
	public void nextPage() {
		nextPage(false, -1);
	}

	/**
	 * 上一页
	 */
	public void previousPage() {
		nextPage(true, -1);
	}

	/**
	 * All hooks are empty by default, so subclasses override only the ones they need.
	 */
	public static abstract class PageCallback {
		public void onPullData(ViewPager viewPager, int page, int totalCount) {
		}

		public void onPageChangeBefor(ViewPager viewPager, int page) {
		}

		public void onPageChangeAfter(ViewPager viewPager, int page) {
		}
	}

	protected void beforPageChanged(int page) {
		if (mPageCallback != null) {
			mPageCallback.onPageChangeBefor(this, page);
		}
	}

	PageCallback mPageCallback;

	/**
	 * Runs after the entering container's in-animation, so the after-change hook reports
	 * mCurrentPage once the new page has slid into place.
	 */
	Runnable mChangePageRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "移动动画结束");
			afterPageChanged(mCurrentPage);
		}
	};

	protected void afterPageChanged(int page) {
		if (mPageCallback != null) {
			mPageCallback.onPageChangeAfter(this, page);
		}
		dumpChildren("动画结束后：");
	}

	/**
	 * Logging only; it changes no state.
	 */
	public void dumpChildren(String tip) {
		for (int i = 0; i < getChildCount(); i++) {
			PageContainer child = (PageContainer) getChildAt(i);
			Log.d(TAG, tip + " dumpChildren container is " + child + " index is " + child.getIndex());
			Log.d(TAG, tip + " child position x is " + child.getX() + " y is " + child.getY());

			if (i == getChildCount() - 1) {
				Log.e(TAG, "最后一个container的 x is " + child.getX() + " y is " + child.getY());
			}
		}
	}

	/**
	 * 当前Item跟着移动，移动屏幕外的Item则更换为目标的callback
	 * 
	 * @param isPrevious
	 */
	private synchronized void snap2Page(boolean isPrevious, int page, boolean isNeedUpdateContainer) {
		// The old container is deselected, which dims it at once. The cursor then moves one step,
		// and the new container is selected and refilled with the target page before any animation
		// starts.
		PageContainer currentContainer = getCurrentContainer();
		currentContainer.setSelected(false);
		moveCursor(isPrevious);
		PageContainer currentContainernew = getCurrentContainer();
		currentContainernew.setSelected(true);

		updateNextItem(currentContainernew, page, isNeedUpdateContainer);

		// Both branches compute the same value: 0.00022 seconds per pixel of scroll length, capped
		// at 0.4. A scroll of 1180 gives about 0.26s; 2000 gives 0.44, capped to 0.4.
		float duration = isLandscape() ? (getScrollLengthPerPage() * 0.00022f) : (getScrollLengthPerPage() * 0.00022f);
		duration = duration > MMAXCHANGEPAGEANIMATIONDURATION ? MMAXCHANGEPAGEANIMATIONDURATION : duration;
		Log.i(TAG, "翻页动画时间为：" + duration + "computeDuration is " + ((isLandscape()) ? (getScrollLengthPerPage() * 0.00022f)
				: (getScrollLengthPerPage() * 0.00022f)));
		

		float scrollValue = getScrollLengthPerPage();
		// In landscape, forward slides content left (negative x) and back slides it right.
		// Vertical pages are stacked downward, so the sign is flipped and forward moves content
		// up.
		scrollValue = isPrevious ? scrollValue : -scrollValue;

		if (!isLandscape()) {
			scrollValue = -scrollValue;
		}

		int lastAppointIndex = currentContainer.getIndex();
		int nextAppointIndex = currentContainernew.getIndex();

		Interpolation inT = mInterpolationIn;
		Interpolation outT = mInterpolationOut;

		Log.i(TAG, "snap2Page lastIndex is " + lastAppointIndex + " nextIndex is " + nextAppointIndex
				+ " scrollLength is " + scrollValue + " getwidth is " + mWidth);

		if (isLandscape()) {
			Action outAnima = null;
			Action inAnima = null;
			if (mOutAction == null) {
				outAnima = outT == null ? Actions.moveBy(scrollValue, 0, duration) : Actions.moveBy(scrollValue, 0, duration,
						outT);
			} else {
				outAnima = mOutAction;
				outAnima.restart();// 同一个Action再次使用
			}
			if (mInAction == null) {
				inAnima = inT == null ? Actions.moveBy(scrollValue, 0, duration) : Actions.moveBy(scrollValue, 0, duration, inT);
			} else {
				inAnima = mInAction;
			}

			// The leaving and entering containers animate by the same offset, which keeps them
			// adjacent during the slide.
			currentContainer.addAction(outAnima);
			currentContainernew.addAction(Actions.sequence(inAnima, Actions.run(mChangePageRunnable)));

			// Every other container jumps immediately by the same offset, so the whole row keeps
			// its spacing for later turns.
			for (int i = 0; i < getChildCount(); i++) {
				PageContainer container = (PageContainer) getChildAt(i);
				int index = container.getIndex();
				if (index != lastAppointIndex && index != nextAppointIndex) {
					container.setPosition(container.getX() + scrollValue, container.getY());
					Log.i(TAG, "移动其他的container position x is " + container.getX() + " y is " + container.getY()
							+ " index is " + container.getIndex() + " i is " + i + " origin x is " + container.getOriginX());
				}
			}
			dumpChildren("更新其他坐标后: ");
		} else {
			Action outAnima = null;
			Action inAnima = null;
			if (mOutAction == null) {
				outAnima = outT == null ? Actions.moveBy(0, scrollValue, duration) : Actions.moveBy(0, scrollValue, duration,
						outT);
			} else {
				outAnima = mOutAction;
				outAnima.restart();
			}
			if (mInAction == null) {
				inAnima = inT == null ? Actions.moveBy(0, scrollValue, duration) : Actions.moveBy(0, scrollValue, duration, inT);
			} else {
				inAnima = mInAction;
			}

			currentContainer.addAction(outAnima);
			currentContainernew.addAction(Actions.sequence(inAnima, Actions.run(mChangePageRunnable)));

			for (int i = 0; i < getChildCount(); i++) {
				PageContainer container = (PageContainer) getChildAt(i);
				int index = container.getIndex();
				if (index != lastAppointIndex && index != nextAppointIndex) {
					container.setPosition(container.getX(), container.getY() + scrollValue);
					Log.i(TAG, "移动其他的container position x is " + container.getX() + " y is " + container.getY()
							+ " index is " + container.getIndex() + " i is " + i + " origin x is " + container.getOriginX());
				}
			}

			dumpChildren("更新其他坐标后: ");
		}
	}

	private void updateNextItem(PageContainer container, int page, boolean isNeedUpdateContainer) {
		Log.w(TAG, "更新下一个view index is " + container.getIndex() + " page is " + page);
		freshContainer(container, page);
	}

	/**
	 * 当前容器处于两端时，把另一端的容器移到前面复用
	 * 
	 * @param isPrevious
	 */
	private boolean changeContainerIfNeed(boolean isPrevious) {
		// When the current container is at the end of the children list in the travel direction,
		// the container at the other end is moved across so an adjacent container exists. The new
		// x or y equals the resting position space+edge plus or minus one scroll length; forward
		// in landscape gives 60 + 1180 = mWidth - mEdgeWidth = 1240. This assumes the current
		// container sits at its resting slot.
		boolean isNeedMoveContainer = isNeedMoveContainer(isPrevious);
		Log.i(TAG, "是否需要移动Container : " + isNeedMoveContainer);
		if (!isNeedMoveContainer) {
			isNeedMoveContainer = false;
		} else {
			if (isPrevious) {
				if (isLandscape()) {
					Actor leftChild = getChildAt(getChildCount() - 1);
					float destX = mContainerSpaceHorizontal + mEdgeWidth - getScrollLengthPerPage();
					removeActor(leftChild);
					addActorAt(0, leftChild);
					leftChild.setPosition(destX, 0);
					dumpChildren("更新actor在数组中的位置时：");
				} else {
					Actor leftChild = getChildAt(getChildCount() - 1);
					// Equals space + edge + one scroll length, which places the container directly
					// above the current one.
					float destX = (mHeight) - mEdgeHeight;
					removeActor(leftChild);
					addActorAt(0, leftChild);
					leftChild.setPosition(0, destX);
					dumpChildren("更新actor在数组中的位置时：");
				}

			} else {
				if (isLandscape()) {
					Actor rightChild = getChildAt(0);
					Actor leftChild = getChildAt(getChildCount() - 1);

					float destX = mWidth - mEdgeWidth;
					Log.v(TAG, "destX is " + destX);
					removeActor(rightChild);
					addActor(rightChild);
					rightChild.setPosition(destX, 0);
					dumpChildren("更新actor在数组中的位置时：");
				} else {
					Actor rightChild = getChildAt(0);

					float destX = mContainerSpaceVertical + mEdgeHeight - getScrollLengthPerPage();

					Log.v(TAG, "destX is " + destX);
					removeActor(rightChild);
					addActor(rightChild);
					rightChild.setPosition(0, destX);
					dumpChildren("更新actor在数组中的位置时：");
				}
			}
		}
		return isNeedMoveContainer;
	}

	/**
	 * Compares by identity with the first or last child. With a single container it is both ends,
	 * so it is always moved.
	 */
	private boolean isNeedMoveContainer(boolean isPrevious) {
		boolean isMove = false;
		PageContainer currentContainer = getCurrentContainer();
		if (isPrevious) {
			if (currentContainer == getChildAt(0)) {
				isMove = true;
			}

		} else {
			if (currentContainer == getChildAt(getChildCount() - 1)) {
				isMove = true;
			}
		}
		return isMove;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Children are drawn only when the scissor rectangle from widgetAreaBounds can be pushed,
		// so pages outside the widget area are clipped during slides. The transform is reset on
		// both paths.
		applyTransform(batch, computeTransform());
		ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), widgetAreaBounds, scissorBounds);
		if (ScissorStack.pushScissors(scissorBounds)) {
			super.drawChildren(batch, parentAlpha);
			ScissorStack.popScissors();
		}
		resetTransform(batch);
	}

	/**
	 * The index is fixed at creation and is what the cursor searches for. An unselected container
	 * draws its children at alpha 0.3 whatever the parent alpha.
	 */
	private final class PageContainer extends Group {
		Actor mContentActor;

		boolean isSelected = false;
		int index = -1;

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public PageContainer(Page page) {
			super(page);
			setFocusScale(-1f);
		}

		public Actor getContentActor() {
			return mContentActor;
		}

		public void setContentActor(Actor mContentActor) {
			this.mContentActor = mContentActor;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		@Override
		protected void drawChildren(SpriteBatch batch, float parentAlpha) {
			float alpha = parentAlpha;
			if (!isSelected) {
				alpha = 0.3f;
			}
			super.drawChildren(batch, alpha);
		}
	}

	public boolean isLandscape() {
		return isLandscape;
	}

	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	/**
	 * getCount is the number of pages currently loaded. The default getTotalCount of -1 never
	 * exceeds it, so pulling is off. getItem receives the container's previous content actor,
	 * which is null on the first fill.
	 */
	public abstract static class PageAdapter {

		public abstract int getCount();

		public int getTotalCount() {
			return -1;
		}

		public abstract Actor getItem(Actor convertView, int positon);

		public void destroyItem(Actor convertView, int position) {
		}
	}

}
