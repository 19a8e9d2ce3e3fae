/*
 * Extends Grid so that items load one page at a time. obtainData asks the IPagingActionFactory for
 * page mPage of PAGESIZE items, and the factory answers later through onDataObtained or
 * onDataObtainedFailed. Forward key presses, drags and flings check whether focus or the scroll
 * offset is near the end of the loaded items while getTotalCount() still exceeds
 * getAdapterCount(), and if so request the next page. mDataObtainngPage marks a request in flight
 * and blocks overlapping ones until the result is applied on the render thread. setPagingAdapter
 * and setPagingActionFactory must both be called before obtainData.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid 翻页控件
 * You should call setPagingAdapter to set the paging adapter.
 * You may want to set paging listener by <setPagingListener>
 * You should call obtainData() to start obtain data.
 * 
 */
public class PagingGrid<T>  extends Grid implements PagingDataObtainedCallback<T>{
	
	public static final String TAG = "PagingGrid";
	PagingAdatper<T> mPagingAdatper;
	/**
	 * Items requested per page; handleAcrossOver also divides it by mRowNum to get the number of
	 * rows in a page.
	 */
	final int PAGESIZE;
	/**
	 * Next 1-based page to request: raised after each request and lowered again on failure so the
	 * same page is retried.
	 */
	int mPage = 1;
	/**
	 * Page currently being fetched, or 0 when idle; obtainData ignores calls while it is above 0.
	 */
	int mDataObtainngPage = 0;
	IPagingActionFactory<T> mPagingActionFactory;
	PagingListener mPagingListener = null;
	boolean isLoadingShown = false;
	/**
	 * Every item loaded so far, in order; DataAdapter takes its count from the size, page 1
	 * replaces the contents and later pages append.
	 */
	ArrayList<T> mDatalist = new ArrayList<T>();

	public PagingGrid(Page page, int PAGESIZE) {
		super(page);
		this.PAGESIZE = PAGESIZE; 
	}

	/**
	 * 设置翻页数据处理事件
	 * @param pagingDataFactory
	 */
	public void setPagingActionFactory(IPagingActionFactory<T> pagingDataFactory) {
		mPagingActionFactory = pagingDataFactory;
	}

	/**
	 * 处理按键事件
	 */
	@Override
	protected boolean onKeyEvent(int keycode, int downDuration) {
		boolean isKeyShouldHandle = false;
		int direction = getDirection(keycode);
		// only the "advance" direction (right when landscape, down otherwise) may trigger paging
		if (isLandspace()) {
			if (direction == IDirection.RIGHT) {
				isKeyShouldHandle = true;
			} else {
				isKeyShouldHandle = false;
			}
		} else {
			if (direction == IDirection.DOWN) {
				isKeyShouldHandle = true;
			} else {
				isKeyShouldHandle = false;
			}
		}
		// Unless handleAcrossOver reports the key as consumed, the key falls through to Grid's own
		// navigation.
		if (isKeyShouldHandle) {
			boolean isKeyevent = handleAcrossOver();
			if (isKeyevent) {
				return isKeyevent;
			}

		}
		boolean isKeyevent = super.onKeyEvent(keycode, downDuration);
		if (isKeyevent) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean onTouchFlying(int lastScreenX, int lastScreenY, int startScreenX, int startScreenY, float volocityXInMs) {
		boolean isTouchEvent = super.onTouchFlying(lastScreenX, lastScreenY, startScreenX, startScreenY, volocityXInMs);
		Log.d(TAG, "onTouchFlying volucity is " + volocityXInMs);
		// A positive velocity counts as a forward fling; if the end is already visible the next
		// page is requested at once, otherwise a one-off listener checks again when the scroll
		// settles.
		if (volocityXInMs > 0) {
			if (isNeedPullData()) {
				onObtainMoreData();
				isTouchEvent =true;
			} else {
				addScrollEndListenerOneOff(new AbsListView.ScrollEndListener() {
					@Override
					public void onScrollEnd(float currentOffset, Object tag) {
						super.onScrollEnd(currentOffset, tag);
						if (isNeedPullData()) {
							onObtainMoreData();
						}
					}
				});
			}
		}
		return isTouchEvent;
	}

	/**
	 * 是否需要拉取后续数据
	 * @return
	 */
	private boolean isNeedPullData() {
		// At the end when mOffset plus the frame length along the scroll axis passes the canvas
		// length, e.g. offset 900 + frame 300 > canvas 1150; a zero canvas never counts, and a
		// pull also needs unloaded items.
		boolean isSlideToMax = false;
		float offsetCount = mOffset;
		float length = 0;
		length = isLandspace() ? getFrameWidth() : getFrameHeight(); 
		if (getCanvasLength() > 0 && offsetCount + length > getCanvasLength()) {
			Log.w(TAG, "\u6b64\u65f6\u8868\u660e\u5df2\u7ecf\u6ed1\u52a8\u5217\u8868\u6700\u540e");
			isSlideToMax = true;
		} else {
			Log.d(TAG, "\u6ca1\u6709\u6ed1\u52a8\u5230\u6700\u540e");
		}

		if (getTotalCount() > getAdapterCount() && isSlideToMax) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean onTouchDragged(int lastScreenX, int lastScreenY, int dragLength) {
		boolean isTouchEvent = super.onTouchDragged(lastScreenX, lastScreenY, dragLength);
		if (dragLength > 0) {
			if (isNeedPullData()) {
				onObtainMoreData();
			}
		}
		return isTouchEvent;
	}

	@Override
	protected boolean onOverStep() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setAdapter(GridAdapter adapter) {
		// Callers must go through setPagingAdapter; internal code reaches Grid via
		// super.setAdapter and so skips this assertion.
		ASSERT(false, "use <setPagingAdapter> instead of this method");
		super.setAdapter(adapter);
	}

	public void setPagingAdapter(PagingAdatper<T> adatper) {
		Log.v(TAG, "setPagingAdapter adapter is " + adatper);
		// A null or empty adapter clears the grid; otherwise the old Grid adapter stays until page
		// 1 arrives and initAdatper installs a new DataAdapter.
		if (adatper == null || adatper.getTotalCount() <= 0){
			super.setAdapter(null);
		}
		reset();
		mPagingAdatper = adatper;
	}

	/**
	 * 处理越界问题
	 * @return
	 */
	protected boolean handleAcrossOver() {
		boolean handleKey = false;
		if (SCROLL_TYPE_NORMAL == getScrollType()) {
			int currentPosition = findSelectedPosition();
			int adatperCount = getAdapterCount();
			// Worked example with mRowNum 4: 12 items give 3, reduced below to 2; 10 items give 2.
			// Either way rowCount ends as the index of the last row.
			int rowCount = adatperCount / mRowNum;
			int rowNum = currentPosition / mRowNum;
			Log.i(TAG, "rowCount is " + rowCount + " rowNum is " + rowNum + " getAdapterCount is " + adatperCount + " currentPosition is " + currentPosition);
			if (adatperCount != 0 && adatperCount % mRowNum == 0) {
				rowCount--;
			}
			// On the last loaded row: end-of-data handling if everything is loaded, otherwise show
			// loading and request more.
			if (rowNum >= rowCount) {
				if (getAdapterCount() >= getTotalCount()) {
					handleKey = handleOffsetAcrossOverMax();
				} else {
					if (mDataObtainngPage >= 0) {
						showLoading(true);
					}
					if (rowNum < 3 || mDataObtainngPage <= 0) {
						handleKey = onObtainMoreData();
					}
				}
			}
			// Prefetch two rows before the last row, e.g. rowNum 3 with rowCount 5.
			if (rowNum + 2 == rowCount && getTotalCount() > getAdapterCount()) {
				Log.v(TAG, "rowNum +2 == rowCount");
				handleKey = onObtainMoreData();
			}
		} else if (getScrollType() == SCROLL_TYPE_REFER_CENTER_LINE) {
			int currentPosition = findSelectedPosition();
			int nextPosition = findNextRowPosition(findSelectedPosition());
			Log.i(TAG, "handleAcrossOver currentPosition is " + currentPosition + " next is " + nextPosition + " totalCount is " + getTotalCount());
			// Equal positions mean no further row exists in the loaded items.
			if (nextPosition == currentPosition) {
				// First index of the next row, e.g. mRowNum 4 and current 13 give 12 + 4 = 16;
				// with a total of 16 this exceeds 15, so no more data exists.
				if (currentPosition / mRowNum * mRowNum + mRowNum > getTotalCount() - 1) {// 下一行的第一个也超出了总数
					handleKey = handleOffsetAcrossOverMax();
					return handleKey;
				}else{
					// Pages shorter than four rows request at once; longer ones request only when
					// no fetch is in flight.
					if(PAGESIZE/mRowNum<4){
						showLoading(true);
						handleKey = onObtainMoreData();
						return handleKey;
					}else{
						showLoading(true);
						if(mDataObtainngPage<=0){
							Log.e(TAG, "\u5df2\u7ecf\u8d70\u5230\u5217\u8868\u672b\u5c3e\uff0c\u6ca1\u6709\u5728\u62c9\u6570\u636e\uff0c\u91cd\u65b0\u62c9\u53d6");
							handleKey = onObtainMoreData();
							return handleKey;
						}
					}
				}
			}
			// Prefetch when the position three rows ahead lands just past the last loaded index,
			// e.g. mRowNum 4, 20 loaded, current 8: 20 is above 19 and below 23.
			int nextThreeRowPosition = currentPosition + mRowNum * 3;
			int maxPosition = getAdapterCount() - 1;
			Log.i(TAG, "nextThreeRowPosition is " + nextThreeRowPosition + " maxPosition is " + maxPosition + " currentPosition is " + currentPosition);
			if (nextThreeRowPosition > maxPosition && nextThreeRowPosition < maxPosition + mRowNum && getTotalCount() > getAdapterCount()) {
				handleKey = onObtainMoreData();
			}
		}
		return handleKey;
	}

	@Override
	protected void onMarkedNextFocusedWhenAdapterDataNoLeft(int nextPosition, int current) {
			if (getTotalCount() > getAdapterCount()) {
				// More data is coming, so the target is clamped to the last index of the full
				// total, e.g. 33 becomes 29 when the total is 30.
				onMarkedNextFocusedPosition(nextPosition > getTotalCount() - 1 ? getTotalCount() - 1 : nextPosition);
			}else{
				super.onMarkedNextFocusedWhenAdapterDataNoLeft(nextPosition, current);
			}		
	}

	/**
	 * 获取更多数据
	 * 
	 */
	private boolean onObtainMoreData() {
		Log.v(TAG, "\u9700\u8981\u83b7\u53d6\u66f4\u591a\u6570\u636e");
		// No loading view is shown here; the false result leaves the key unconsumed.
		obtainData(false);
		return false;
	}

	/**
	 * show the loading view.
	 * 
	 * @param b
	 */
	public void showLoading(boolean b) {
		isLoadingShown = b;
		Log.v(TAG, "showLoading b is " + b + " total Count is " + getTotalCount());
		// Requires the factory to be set.
		mPagingActionFactory.showLoading(b);
	}
	
	public List<T> getDataList(){
		return mDatalist;
	}

	/**
	 * obtain more data
	 * 
	 */
	public void obtainData(boolean isShowLoading) {
		// Shares the instance lock with onDataObtained, so the check and set of mDataObtainngPage
		// cannot interleave with it.
		synchronized (this) {
			ASSERT(mPagingAdatper != null, "pagingAdatper must not be null");
			ASSERT(mPagingActionFactory != null, "pagingDataFactory must not be null");
			if (isShowLoading) {
				showLoading(true);
			}
			if (mDataObtainngPage > 0) {
				Log.d(TAG, "\u6b63\u5728\u62c9\u53d6\u6570\u636e,\u65e0\u9700\u518d\u6b21\u62c9\u53d6\u6570\u636e page is " + mDataObtainngPage);
			} else {
				Log.w(TAG, "\u6267\u884c\u83b7\u53d6\u66f4\u591a\u6570\u636e mPage is " + mPage);
				// Recorded before the factory call so that repeat calls during the fetch are
				// ignored.
				mDataObtainngPage = mPage;
				mPagingActionFactory.obtainData(mPage, PAGESIZE, this);
				mPage++;
			}
		}
	}

	/**
	 * obtain more data
	 * 
	 */
	public void obtainData() {
		obtainData(true);
	}

	/**
	 * 处理越界
	 * @return
	 */
	private boolean handleOffsetAcrossOverMax() {
		boolean handleKey;
		Log.e(TAG, "\u5df2\u7ecf\u6ed1\u52a8\u81f3\u6240\u6709\u6570\u636e\u7684\u672b\u5c3e");
		// Plays the over-sound, notifies the listener and never consumes the key.
		Sound.overPlay();
		if (mPagingListener != null) {
			mPagingListener.onNoMoreData();
		}
		handleKey = false;
		return handleKey;
	}

	/** 清除数据 */
	private void clearData() {
		if (mDatalist != null) {
			mDatalist.clear();
		}
	}

	/** 初始化适配器 */
	private void initAdatper() {
		DataAdapter dataAdapter = new DataAdapter();
		super.setAdapter(dataAdapter);
	}

	/**
	 * 重置数据
	 */
	public void reset() {
		Log.v(TAG, "reset is called page is " + mPage);
		clearData();
		// Restarts paging from page 1 with nothing in flight and the scroll offset at 0; the
		// installed adapter is left in place.
		mPage = 1;
		mDataObtainngPage = 0;
		mOffset = 0;
	}

	/**
	 * Reports the items loaded so far as its count and the paging adapter's total as the expected
	 * count; actors come from the paging adapter by position.
	 */
	private class DataAdapter extends GridAdapter {

		@Override
		public int getCount() {
			return mDatalist.size();
		}

		@Override
		public Actor getActor(int position, Actor convertActor) {
			return mPagingAdatper.getActor(position, convertActor);
		}

		@Override
		public int getExpectedCount() {
			return mPagingAdatper.getTotalCount();
		}
	}

	@Override
	public synchronized void onDataObtained(final int page, final List<T> data) {
		try {
			if (data != null) {
				Log.i(TAG, " onDataObtained mPage is " + mPage + " page is " + page + " datacount is " + data.size());
			} else {
				Log.w(TAG, " onDataObtained datas is null");
			}
			// Results that arrive after disposal are dropped, but the finally block still hides
			// the loading view.
			if (isDisposed) {
				Log.e(TAG, "PaggingGrid \u5df2\u7ecf\u56de\u6536");
				return;
			}
			final boolean failed = data == null;
			// The list and adapter are changed on the render thread, not on whichever thread
			// delivers the result.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (!failed) {
						invalidate();
						if (page == 1) {
							clearData();
							mDatalist.addAll(data);
							initAdatper();
						} else {
							mDatalist.addAll(data);
						}

					} else {
						mPage--;// 和onDataObtainedFailed一样，下次重新拉取这一页
						// A failed first page leaves an empty list with a fresh adapter.
						if (page == 1) {
							clearData();
							initAdatper();
						}
					}
					doReMeasureWithDataChanged();
					// Cleared only after the data is applied, so no new request starts before the
					// new items are visible.
					mDataObtainngPage = 0;
					Log.w(TAG, "mDataObtainngPage \u7f6e0");
				}
			});
		} finally {
			// Runs immediately, before the posted runnable has applied the data.
			showLoading(false);
		}
	}

	@Override
	public void onDataObtainedFailed(int page) {
		// restore the value of mPage
		mDataObtainngPage = 0;
		// Undoes the increment made in obtainData so the failed page is requested again.
		mPage--;
		Log.w(TAG, "onDataObtainedFailed mPage is " + mPage + " page is ");
		showLoading(false);
	}

	/**
	 * 获取更多数据时需要调用此方法
	 */
	public interface IPagingActionFactory<T> {
		
		/**
		 * Must fetch the given 1-based page of PAGE_SIZE items and report back through callback.
		 */
		void obtainData(int page, int PAGE_SIZE, PagingDataObtainedCallback<T> callback);
		
		void showLoading(boolean show);
	}

	public interface PagingListener {
		/**
		 * Called when the user moves past the last item and every item is already loaded.
		 */
		void onNoMoreData();
	}

	public void setPagingListener(PagingListener pagingListener) {
		this.mPagingListener = pagingListener;
	}

	/**
	 * 不实现Actor和FocusActor也就少吧，DataProvider好处
	 * @param <T>
	 */
	public static abstract class PagingAdatper<T> {
		/**
		 * Count across all pages, not just the loaded ones; it bounds paging and focus clamping.
		 */
		public abstract int getTotalCount();

		public abstract Actor getActor(int position, Actor convertActor);

	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
