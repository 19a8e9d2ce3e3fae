package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;

import java.util.List;

/**
 * 网格列表：item按mOrientation排成行（0 自上而下的行，每行从左到右mRowNum个；1 自左而右的列），
 * 只创建可见行（及选中行）的item，滚出的item回收到mActorPool，交给adapter复用。
 */
public class Grid extends AbsListView {
	public static final String TAG = "Grid";

	/** 每行item个数 */
	protected int mRowNum = 1;

	private GridAdapter mAdapter;

	boolean isDisposed = false;

	/** mItemActors中第0个item的position */
	private int mFirstPosition = 0;

	private float mItemWidth = 0;
	private float mItemHeight = 0;

	/** 数据到达后要选中的position，-1表示没有 */
	private int mMarkedPosition = -1;

	public Grid(Page page) {
		super(page);
		mActorPool = new ConvertActorPool();
		clearItemActors();
	}

	/**
	 * 数据源；item actor 自己决定大小，convertActor 不为null时要复用它
	 */
	public static abstract class GridAdapter {

		public abstract int getCount();

		public abstract Actor getActor(int position, Actor convertActor);

		/** 数据总数（包括还没有拉取的） */
		public int getExpectedCount() {
			return getCount();
		}
	}

	public void setRowNum(int rowNum) {
		mRowNum = rowNum;
	}

	/**
	 * 设置数据源并立即摆放，adapter可以为null
	 */
	public void setAdapter(GridAdapter adapter) {
		recycleItemActorsWithDefaultType();
		mActorPool.freeAll();
		mActorPool.clear();
		mAdapter = adapter;
		mItemWidth = 0;
		mItemHeight = 0;
		mFirstPosition = 0;
		mSelectedPosition = -1;
		mMarkedPosition = -1;
		scrollAtOnce(0);
		doReMeasureWithDataChanged();
	}

	@Override
	public int getAdapterCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public int getTotalCount() {
		return mAdapter == null ? 0 : mAdapter.getExpectedCount();
	}

	@Override
	public void notifyDataChanged() {
		misNeedFresh = true;
		doReMeasureWithDataChanged();
	}

	/**
	 * 数据变化后重新摆放，保持当前的offset和选中项
	 */
	void doReMeasureWithDataChanged() {
		lastAdatperCount = getAdapterCount();
		mOffset = clampOffset(mOffset);
		prepareFrame(mOffset);
	}

	private void measureItem() {
		if (mItemWidth > 0 && mItemHeight > 0) {
			return;
		}
		Actor actor;
		if (mItemActors.size > 0) {
			actor = mItemActors.first();
		} else {
			actor = mAdapter.getActor(0, mActorPool.pop(0));
			mActorPool.push(0, actor);
		}
		mItemWidth = actor.getWidth();
		mItemHeight = actor.getHeight();
	}

	private float getGap() {
		if (mGapLengthCustom > -1) {
			return mGapLengthCustom;
		}
		mGapLength = calculateGapLength();
		return mGapLength;
	}

	/**
	 * 没有setGapLength时的间隔：item在一行里均匀铺满
	 */
	protected float calculateGapLength() {
		if (mRowNum < 2) {
			return 0;
		}
		float cross = isLandspace() ? mFrameHeight : mFrameWidth;
		return Math.max(0, (cross - mRowNum * getCrossItemLength()) / (mRowNum - 1));
	}

	/** 相邻两行之间的距离 */
	public float getUnitLength() {
		return (isLandspace() ? mItemWidth : mItemHeight) + getGap();
	}

	private float getCrossItemLength() {
		return isLandspace() ? mItemHeight : mItemWidth;
	}

	private float getFrameLength() {
		return isLandspace() ? mFrameWidth : mFrameHeight;
	}

	@Override
	public float getCanvasLength() {
		int count = getAdapterCount();
		if (count == 0) {
			return 0;
		}
		int lines = (count + mRowNum - 1) / mRowNum;
		return lines * getUnitLength() - getGap() + mPaddingHeader + mPaddingFooter;
	}

	@Override
	protected float clampOffset(float offset) {
		float max = Math.max(0, getCanvasLength() - getFrameLength());
		return Math.max(0, Math.min(offset, max));
	}

	/** item在Grid中的x */
	private float getItemX(int position, float offset) {
		float along = mPaddingHeader + position / mRowNum * getUnitLength() - offset;
		float cross = position % mRowNum * (getCrossItemLength() + getGap());
		return isLandspace() ? along : cross;
	}

	/** item在Grid中的y（坐标系方式，自下而上） */
	private float getItemY(int position, float offset) {
		float along = mPaddingHeader + position / mRowNum * getUnitLength() - offset;
		float cross = position % mRowNum * (getCrossItemLength() + getGap());
		return convertTraditional2CartesianY(isLandspace() ? cross : along, mItemHeight);
	}

	@Override
	protected void prepareFrame(float offset) {
		if (isDisposed) {
			return;
		}
		int count = getAdapterCount();
		if (count != lastAdatperCount) {// 数据有增减（如追加了一页）却没有notify
			lastAdatperCount = count;
			offset = mOffset = clampOffset(offset);
		}
		if (count == 0) {
			recycleItemActorsWithDefaultType();
			mFirstPosition = 0;
			return;
		}
		measureItem();
		if (misNeedFresh) {
			misNeedFresh = false;
			for (int i = 0; i < mItemActors.size && mFirstPosition + i < count; i++) {
				mAdapter.getActor(mFirstPosition + i, mItemActors.get(i));
			}
		}
		// 可见的行，加上选中的行
		int lastDataLine = (count - 1) / mRowNum;
		int firstLine = 0;
		int lastLine = lastDataLine;
		float unit = getUnitLength();
		if (unit > 0) {
			firstLine = Math.min(lastDataLine, Math.max(0, (int) ((offset - mPaddingHeader) / unit)));
			lastLine = Math.max(firstLine, Math.min(lastDataLine, (int) Math.ceil((offset + getFrameLength() - mPaddingHeader) / unit) - 1));
		}
		if (mSelectedPosition > -1 && mSelectedPosition < count) {
			firstLine = Math.min(firstLine, mSelectedPosition / mRowNum);
			lastLine = Math.max(lastLine, mSelectedPosition / mRowNum);
		}
		int first = firstLine * mRowNum;
		int last = Math.min(count - 1, lastLine * mRowNum + mRowNum - 1);

		// 回收范围外的item
		while (mItemActors.size > 0 && mFirstPosition < first) {
			recycleChild(mItemActors.first());
			mFirstPosition++;
		}
		while (mItemActors.size > 0 && mFirstPosition + mItemActors.size - 1 > last) {
			recycleChild(mItemActors.peek());
		}
		if (mItemActors.size == 0) {
			mFirstPosition = first;
		}
		// 补上缺少的item
		while (mFirstPosition > first) {
			mFirstPosition--;
			addItemAt(obtainActor(mFirstPosition), 0);
		}
		while (mFirstPosition + mItemActors.size <= last) {
			addItem(obtainActor(mFirstPosition + mItemActors.size));
		}
		for (int i = 0; i < mItemActors.size; i++) {
			int position = mFirstPosition + i;
			getListItemAt(i).setPosition(getItemX(position, offset), getItemY(position, offset));
		}

		if (mMarkedPosition > -1 && mMarkedPosition < count) {
			int position = mMarkedPosition;
			mMarkedPosition = -1;
			if (hasFocus()) {
				setSelectionSmooth(position, true);
			}
		}
	}

	private Actor obtainActor(int position) {
		Actor actor = mAdapter.getActor(position, mActorPool.pop(0));
		addActorFurtively(actor);
		return actor;
	}

	@Override
	public Actor getActorAtPosition(int position) {
		return getListItemAt(position - mFirstPosition);
	}

	@Override
	public int findSelectedPosition() {
		int index = mFocused == null ? -1 : mItemActors.indexOf(mFocused, true);
		return index < 0 ? -1 : mFirstPosition + index;
	}

	/**
	 * 下一行同一列的position；下一行不够长时取最后一个，没有下一行时返回position
	 */
	public int findNextRowPosition(int position) {
		int last = getAdapterCount() - 1;
		if (position < 0 || position / mRowNum >= last / mRowNum) {
			return position;
		}
		return Math.min(position + mRowNum, last);
	}

	@Override
	public void setSelection(int position, boolean forceRequestFocus) {
		setSelectionSmooth(position, forceRequestFocus, 0);
	}

	@Override
	public void setSelectionSmooth(int position, boolean forceRequestFocus) {
		setSelectionSmooth(position, forceRequestFocus, -1);
	}

	/**
	 * 选中position：立即摆好item，滚动使其可见（duration为0时立即到位，小于0时按距离计算）
	 */
	@Override
	public void setSelectionSmooth(int position, boolean forceRequestFocus, float duration) {
		int count = getAdapterCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		mSelectedPosition = position;
		measureItem();
		float to = getOffsetToShow(position);
		if (duration == 0) {
			scrollAtOnce(to);
		} else {
			smoothScrollTo(to, null, duration);
		}
		prepareFrame(mOffset);
		if (forceRequestFocus || hasFocus()) {
			selectActor(getActorAtPosition(position), position, to);
		}
		onSetselection(position);
	}

	protected void onSetselection(int position) {
	}

	private void selectActor(Actor actor, int position, float offset) {
		if (actor == null) {// 已经dispose
			return;
		}
		if (mFocused != actor) {
			changeSelectedState(mFocused, false);
		}
		mFocused = actor;
		actor.requestFocus();
		if (mFocused != actor) {// 获得焦点的回调里已经选中了别的item
			return;
		}
		changeSelectedState(actor, true);
		if (mSelecter != null) {
			selecterScrollTo(getItemX(position, offset), getItemY(position, offset), isSelecterInitialized ? 0.1f : 0);
			isSelecterInitialized = true;
		}
		onItemSelectedChange(actor);
	}

	/** 显示position所在行需要的offset */
	private float getOffsetToShow(int position) {
		float itemLength = isLandspace() ? mItemWidth : mItemHeight;
		float start = mPaddingHeader + position / mRowNum * getUnitLength();
		float frame = getFrameLength();
		float to = mOffset;
		if (getScrollType() == SCROLL_TYPE_REFER_CENTER_LINE) {
			to = start + itemLength / 2 - frame / 2;
		} else if (start < mOffset) {
			to = start;
		} else if (start + itemLength > mOffset + frame) {
			to = start + itemLength - frame;
		}
		return clampOffset(to);
	}

	private void scrollAtOnce(float to) {
		if (mScrollAction != null) {
			mScrollAction.finish();
			mScrollAction.act(0);
		}
		mOffset = to;
	}

	@Override
	protected void onGainFocus() {
		Actor last = mFocused;
		super.onGainFocus();
		int position = findSelectedPosition();
		if (mFocused != last && position > -1) {// 焦点从外面进来
			setSelectionSmooth(position, false);
		}
	}

	public static int getDirection(int keycode) {
		return com.prirofen.lib.widget.v4.ScrollView.getDirection(keycode);
	}

	/**
	 * 方向键移动选中项；到了边上返回false，让焦点离开Grid
	 */
	@Override
	protected boolean onKeyEvent(int keycode, int keyDuration) {
		int count = getAdapterCount();
		int current = findSelectedPosition();
		int direction = getDirection(keycode);
		if (count == 0 || current < 0 || direction == 0) {
			return false;
		}
		boolean forward = direction == IDirection.DOWN || direction == IDirection.RIGHT;
		boolean acrossLines = isLandspace() ? direction > 2 : direction < 3;
		int next;
		if (acrossLines) {
			next = forward ? current + mRowNum : current - mRowNum;
			if (next < 0 || (forward && current / mRowNum == (count - 1) / mRowNum && next / mRowNum > (getTotalCount() - 1) / mRowNum)) {
				return onOverStep();// 列表的两端
			}
			if (next >= count) {
				onMarkedNextFocusedWhenAdapterDataNoLeft(next, current);
				return true;
			}
		} else {
			int column = current % mRowNum;
			if (forward ? column == mRowNum - 1 || current + 1 >= count : column == 0) {
				return false;
			}
			next = forward ? current + 1 : current - 1;
		}
		Log.d(TAG, "onKeyEvent from " + current + " to " + next);
		setSelectionSmooth(next, true);
		Sound.movePlay();
		return true;
	}

	/**
	 * 下一行的position超出了已有数据：还有下一行时移到最后一个，下一行还没有拉取时记下，数据到达后选中
	 */
	protected void onMarkedNextFocusedWhenAdapterDataNoLeft(int nextPosition, int current) {
		int last = getAdapterCount() - 1;
		if (current / mRowNum < last / mRowNum) {
			setSelectionSmooth(last, true);
			Sound.movePlay();
		} else {
			onMarkedNextFocusedPosition(Math.min(nextPosition, getTotalCount() - 1));
		}
	}

	/** 记下数据到达后要选中的position */
	protected void onMarkedNextFocusedPosition(int position) {
		mMarkedPosition = position;
	}

	/**
	 * 走到列表两端时的反馈，返回true表示消费这个按键
	 */
	protected boolean onOverStep() {
		Sound.overPlay();
		return false;
	}

	@Override
	public boolean notifyTouchDragged(int direction, int downX, int downY, int upX, int upY) {
		int dragLength = isLandspace() ? downX - upX : upY - downY;
		return onTouchFlying(upX, upY, downX, downY, dragLength) || super.notifyTouchDragged(direction, downX, downY, upX, upY);
	}

	/**
	 * 拖动，dragLength大于0表示向列表末尾
	 */
	protected boolean onTouchDragged(int lastX, int lastY, int dragLength) {
		float to = clampOffset(mOffset + dragLength);
		if (to == mOffset) {
			return onOverStep();
		}
		scrollAtOnce(to);
		return true;
	}

	/**
	 * 滑动，velocity大于0表示向列表末尾
	 */
	protected boolean onTouchFlying(int lastX, int lastY, int startX, int startY, float velocity) {
		float to = clampOffset(mOffset + velocity);
		if (to == mOffset) {
			return onOverStep();
		}
		smoothScrollTo(to);
		return true;
	}

	@Override
	public void onClick(Actor actor) {
		int index = mItemActors.indexOf(actor, true);
		exeItemClick(actor, index < 0 ? -1 : mFirstPosition + index);
	}

	/**
	 * FocusFinder 不进入AbsListView：只提供选中的item（没有时第一个）
	 */
	@Override
	public void addFocusables(List<Actor> list) {
		Actor actor = getActorAtPosition(mSelectedPosition);
		if (actor == null && mItemActors.size > 0) {
			actor = mItemActors.first();
		}
		if (actor != null && actor.isVisible() && actor.getFocusAble()) {
			list.add(actor);
		}
	}

	@Override
	public void dispose() {
		isDisposed = true;
		stopScrolling();
		mActorPool.freeAll();
		mActorPool.clear();
		clearItemActors();
		clear();
	}
}
