/*
 * Pages a flat item adapter across a PageView: each page position holds either a header actor or a
 * Grid of mLineNum × mRowNum item cells. setAdapter computes the page counts and installs
 * PrivateListAdapter, which gives PageView the headers at the lowest positions and a Grid for each
 * later position. Each Grid's PrivateAdapterForEachGrid turns a cell index into a flat position
 * (page × cells per page + index) and asks the outer GridAdapter for that actor. Keys go first to
 * the selected Grid, which moves focus or fires item clicks, and fall back to PageView when the
 * Grid does not handle them. Every item actor gets this view as its touch listener, so
 * onTouchClick can report taps.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.IMemoryManager;
import com.prirofen.lib.gdx.OnTouchClickListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.ScreenAdapterUtil;

import java.util.ArrayList;

@Deprecated
public class GridView extends PageView implements OnTouchClickListener {
	/**
	 * Counts pages that were pulled while a scroll was running; afterScroll appends one page per
	 * finished scroll and decrements it.
	 */
	protected int mToBeAddActorCount ;
	public static final String TAG = "TuziGridView";
	
	/**
	 * The outer flat adapter; it stays null until setAdapter, and computePageInfo and
	 * computeItemCountForGrid read it without a null check.
	 */
	AdapterView.GridAdapter mAdatper;
	/**
	 * Pages for the items loaded now, by ceiling division of getCount; mTotalPage does the same
	 * for getTotalCount when that is positive.
	 */
	int mPageCount = 0 ;
	int mTotalPage = 0 ;
	Action mLayoutAction = null;
	
	/**
	 * computeSize divides the height by mLineNum and the width by mRowNum, so mLineNum counts
	 * cells down a page and mRowNum counts cells across it.
	 */
	private int mLineNum = 1;
	private int mRowNum = 1;
	/**
	 * Gaps between cells inside one Grid, kept apart from the PageView spacing that
	 * setSpaceHorizontal and setSpaceVertical forward to the base class.
	 */
	private int mSpaceHorizontal = 0;
	private int mSpaceVertical = 0;
	
	/**
	 * Each header takes one PageView position ahead of all grids, which shifts every grid's page
	 * index by getHeaderCount.
	 */
	private ArrayList<Actor> mHeaders  = null ;
	public static final int ACTOR_TYPE_HEADER= 100 ;
	public static final int ACTOR_TYPE_GRID= 200 ;
	private OnItemClickListener mOnItemClickListener;
	
	private boolean isDrawShadowEnable=true;//是否绘制焦点壳
	
	private Page page;
	
	/**
	 * Drawn once per Grid, centred on the grid width by mShadowDrawX, at a fixed y of -70.
	 */
	TextureRegion mShadow=null;
	public void setShadow(TextureRegion shadow) {
		mShadow = shadow;
	}
	
	public void setSpaceHorizontal(int space) {
		super.setSpaceHorizontal(space);
	}
	
	public void setGridSpaceHorizontal(int space) {
		mSpaceHorizontal = space;
	}
	
	/**
	 * Sets the cell gap that getSpaceVertical returns; setSpaceVertical instead changes the
	 * PageView spacing.
	 */
	public void setGridSpaceVertica(int space) {
		mSpaceVertical = space;
	}
	
	public int getSpaceVertical() {
		return mSpaceVertical;
	}
	public void setSpaceVertical(int space) {
		super.setSpaceVertical(space);
	}
	
	/**
	 * Keeps the page so that PrivateListAdapter can build new Grid instances later.
	 */
	public GridView(Page tuziPage) {
		super(tuziPage);
		this.page=tuziPage;
		initHeadListIfNeed();
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	// 需要屏蔽掉移动光标的状态 ，因为这些都交给Grid来做
	@Override
	public void notifyHasFocusChanged(Group p, boolean hasFocus) {
	}
	
	/**
	 * Left empty: item clicks reach callers only through setOnItemClickListener and the
	 * GridView.OnItemClickListener type.
	 */
	@Override
	@Deprecated
	public void setOnListItemClickListener(
			com.prirofen.lib.widget.PageView.OnItemClickListener onItemClickListener) {
	};
	
	private synchronized void initHeadListIfNeed() {
		if(mHeaders == null){
			mHeaders = new ArrayList<Actor>();
		}
	}
	
	public void addHeader(Actor header){
		mHeaders.add(header);
	}
	
	/**
	 * Rebuilds the pages only when an adapter has been set.
	 */
	public void onAndroidResume(){
		if(mAdatper != null ){
			notifyDataChanged(); 
		}
	}
	
	/**
	 * A single line forces HORIZONTAL and a single row forces VERTICAL; with both set to 1 the
	 * second check runs last, so VERTICAL wins, and any other shape leaves the orientation
	 * unchanged.
	 */
	public void setNums(int lineNum, int rowNum) {
		if (lineNum <= 0 || rowNum <= 0) {
			throw new IllegalArgumentException("GridView的参数不合法");
		}
		this.mLineNum = lineNum;
		this.mRowNum = rowNum;
		if(lineNum == 1){
			setOrientation(HORIZONTAL);
		}
		if(rowNum == 1){
			setOrientation(VERTICAL);
		}
	}

	public AdapterView.GridAdapter getAdatper() {
		return mAdatper;
	}
	
	/**
	 * Order matters: the base state is reset and the page counts are computed before
	 * PrivateListAdapter is installed, because that adapter's getCount reads mPageCount. A null
	 * adapter throws IllegalAccessError.
	 */
	public void setAdapter(AdapterView.GridAdapter adpter) {
		Log.i(TAG, "setAdatper adpter is " +adpter);
		if (adpter == null) {
			throw new IllegalAccessError("adapter不能为空");
		}
		
		
		mAdatper = adpter;
		
		reset();
		computePageInfo();
		setAdapter(new PrivateListAdapter());
	}
	
	@Override
	@Deprecated
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	};

	public int getHeaderCount(){
		return mHeaders.size() ;
	}
	
	/**
	 * Counts cells that are not hidden; updateChildren hides cells past the page's item count
	 * rather than removing them.
	 */
	private int getVisiableChildCount(Grid grid) {
		int child = 0;
		for (int i = 0; i < grid.getChildren().size; i++) {
			Actor childView = grid.getActorAt(i);
			if (childView.isVisible()) {
				child++;
			}
		}
		return child;
	}

	/**
	 * Turns the focused cell of the selected Grid into a flat position. With 1 header and 6 cells
	 * per page, cell 3 on PageView position 2 gives (2-1)*6+3 = 9.
	 */
	public int getSelectedItemPosition() {
		int  index =getCurrentGrid().getSelectedPosition();
		return computeViewPosition(index);
	}

	/**
	 * With 6 cells per page, position 14 splits into page 2 and remainder 2; the page number is
	 * used directly as an index into this view's children.
	 */
	public Actor getItemAtPosition(int position) {
		int covertCount = getConvertViewCount() ;
		int childCount = getChildren().size ;
		int remainder = position % covertCount ;
		int page = position / covertCount ;
		android.util.Log.i("TestGridItem", "GridView getItemAtPosition childCount is " + childCount+ " remainder is " + remainder + " covertCount is " + covertCount + " page is " + page);
		return  page <  childCount ? getGridWithIndex(page).getActorAt(remainder) : null ;
	}

	/**
	 * Focuses the first cell of the current grid, and does nothing when a header is the selected
	 * page.
	 */
	@Override
	public void requestFocus() {
		if(getCurrentGrid() != null){
			Actor actor = getCurrentGrid().getActorAt(0);
			if(actor != null){
				Log.v(TAG, "GridView request Focus item is " + actor);
				actor.requestFocus();
			}
		}
	}

	private Grid getCurrentGrid() {
		return getSelectedActor() instanceof Grid ? (Grid) getSelectedActor() : null;// 选中的可能是header
	}
	
	/**
	 * Casts child i to Grid, so i must point at a grid and not at a header.
	 */
	private Grid getGridWithIndex(int i){
		return (Grid)getChildren().get(i);
	}
	
	@Deprecated
	@Override
	public Actor getSelectedActor() {
		return super.getSelectedActor();
	}
	
	public Actor getSelectedItem() {
		return getCurrentGrid() != null ? getCurrentGrid().getSelectedActor() : null ;
	}

	/**
	 * With 14 items and 6 cells per page there are 3 pages: pages 0 and 1 get 6 cells, and page 2
	 * gets 14 % 6 = 2. With 4 items, any page gets 4.
	 */
	public int computeItemCountForGrid(int page) {
		int adpterCount = mAdatper.getCount();
		Log.i(TAG, "computeItemCountForGrid adpterCount is " + adpterCount);
		int convertCount = getConvertViewCount();
		int itemCount;
		if (adpterCount <= convertCount) {
			itemCount = adpterCount;
		} else if (page == getTotalPageCount() - 1 && adpterCount % convertCount != 0) {
			itemCount = adpterCount % convertCount;
		} else {
			itemCount = convertCount;
		}
		return itemCount;
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
	}

	
	

	private int getConvertViewCount() {
		return mLineNum * mRowNum;
	}

	/**
	 * Takes the page from the current PageView position minus the headers, then adds the cell
	 * index.
	 */
	private int computeViewPosition(int position) {
		int viewPosition = getCurrentItemPosition() - getHeaderCount() ;
		return viewPosition * getConvertViewCount() + position;
	}
	
	/**
	 * Integer division, so with 6 cells per page positions 12 to 17 all fall on page 2.
	 */
	private int compuetPageWithPosition(int position){
		int convertCount = getConvertViewCount();
		int page = position / convertCount;
		return page;
	}
	
	private int computeViewPosition(int page,int position) {
		return getConvertViewCount() * page + position ;
	}

	
	private Action getLayoutAction() {
		return mLayoutAction == null ? getDefaultLayoutAction() : mLayoutAction;
	}

	/**
	 * Gives a half-second FloatAction from 0 to 1 when no layout action has been set.
	 */
	private Action getDefaultLayoutAction() {
		FloatAction action = new FloatAction(0f, 1f);
		action.setDuration(.5f);
		return action;
	}

	protected void reset() {
		super.reset();
	}

	/**
	 * Ceiling division: 14 items at 6 per page give 3 pages, and a total of 20 gives mTotalPage 4;
	 * a count of 0 gives 0 pages.
	 */
	private void computePageInfo() {
		int pageSize = getConvertViewCount();
		 mPageCount = mAdatper.getCount() % pageSize == 0 ? mAdatper.getCount() / pageSize : mAdatper.getCount()/ pageSize + 1;
		 if(mAdatper.getTotalCount() > 0){
			 mTotalPage = mAdatper.getTotalCount() % pageSize == 0? mAdatper.getTotalCount()/pageSize : mAdatper.getTotalCount()/pageSize + 1;
		 }else{
			 mTotalPage = mPageCount ;
		 }
		 Log.v(TAG, "computePageInfo pageSize is " + pageSize +" pageCount is " + mPageCount);
	}

	public int getTotalPageCount() {
		return mPageCount;
	}
	
	public int getWishPageCount(){
		return mTotalPage ;
	}
	
	/**
	 * Reads the focus from the shared focus container, so each Grid compares its cells against the
	 * same focused actor.
	 */
	private Actor findFocused() {
		Actor foucus =  getFocusContainer().getFocusActor() ;
		Log.i(TAG,"findFocused is " + foucus );
		return foucus;
	}

	/**
	 * The selected page gets the key first, and only an unhandled key reaches PageView. This is
	 * how left or right past the edge of a grid reaches the base class.
	 */
	@Override
	public boolean onKey(int keyCode) {
		Log.i(TAG, "gridView dispatchKeyEvent!!!DDDD");
		boolean handle = false;
		Actor actor = getSelectedActor();
		if(actor != null){
			handle = actor.onKey(keyCode);
		}
		if(!handle){
			return super.onKey(keyCode);
		}
		
		return true;
	}

	/**
	 * One page of cells. mChildActors is the ordered list of cells that layout, lookup and focus
	 * use, and it is kept in step with the scene2d children by addActor and by the replace branch
	 * of updateChildren. setAdatper must run before any other method, because it creates that
	 * list.
	 */
	protected final class Grid extends Group {
		public static final String TAG = "TestGrid";
		public static final String TAG_ITEM = "GridItemPos"; 
		/**
		 * Holds a PrivateAdapterForEachGrid and hides the outer mAdatper inside this class.
		 */
		BaseAdapter mAdatper;
		public Array<Actor> mChildActors;
		private int mChildWidth = 0;
		private int mChildHeight = 0;
		private float mShadowDrawX = 0;
		Action mLayoutAction = null;

		public Grid( Page page) {
			super(page);
		}

		/**
		 * reset empties the cell list, computeSize fixes the cell size from the container, and
		 * updateChildren(true) fills the cells and lays them out.
		 */
		public void setAdatper(BaseAdapter adpter) {
			Log.i(TAG, "setAdatper adpter is " +adpter);
			if (adpter == null) {
				throw new IllegalAccessError("adapter不能为空");
			}
			mAdatper = adpter;
			reset();
			computeSize();
			updateChildren(true);
		}

		/**
		 * Scans the cells for the focused actor and returns -1 when the focus is outside this
		 * grid.
		 */
		public int getSelectedPosition() {
			for (int i = 0; i < getActorsCount(); i++) {
				Actor item = getActorAt(i);
				boolean isFocused = isFocused(item);
				if (isFocused) {
					return i;
				}
			}
			return -1;
		}
		
		public Actor getSelectedActor(){
			int position = getSelectedPosition();
			return position >= 0 ? getActorAt(position) : null ;
		}
		
		private boolean isFocused(Actor item) {
			return item == findFocused() ;
		}

		public void notifyDataChanged() {
			updateChildren(true);
		}

		/**
		 * Always reports the GridView height, so layout starts from the top of the whole view.
		 */
		@Override
		public float getHeight() {
			return GridView.this.mHeight;
		}

		public BaseAdapter getAdapter() {
			return mAdatper;
		}

		//更新
		private void updateChildren(boolean isLayout) {
			boolean needLayout = isLayout;
			int convertCount = getConvertViewCount();
			// Bounded by both this page's count and the whole adapter count. If the page holds 2
			// items and there are 6 cells, updateCount is 2.
			int totalCount = Math.min(mAdatper.getCount(), GridView.this.getItemCount());
			/**
			 * 如果当前grid中的view中的个数不足以填充完一页，则view的实际个数为id总个数，如果没有超出，则实际个数为convert个数
			 */
			int updateCount = totalCount < convertCount ? totalCount : convertCount;
			
			// Cells from the end down to updateCount are hidden, not removed, so a later refresh
			// with more items can show them again through the last branch below.
			if (updateCount < convertCount) { //未占满当前grid 的情况
				for(int i = getActorsCount() -1  ; i >updateCount - 1; i--){
					hideActorWithIndex(i);
					Log.w(TAG, "updateCount < converCount 证明需要删除不必要的convertView 删除第"+i + "个");
				}
				needLayout = true ;
			}

			Log.i(TAG, "updateChildren update count is " + updateCount + " convertCount is " + convertCount + " totalCount is " + totalCount + " actors count is " + getActorsCount() + " adatpter count is "+ mAdatper.getCount());
			
			// A null convert appends a new cell; a different actor replaces the recycled cell in
			// the same slot; the same actor only becomes visible again. The first two cases force
			// a relayout.
			for (int i = 0; i < updateCount; i++) {
				Actor convert = getActorAt(i);
				Actor actor = getActorFromAdapter(i, convert);
				// 如果convert等于null ,证明可用的childgroup不足，需要去adatper中获取。
				if (convert == null) {
					needLayout = true;
					addActor(actor);
				} else if (convert != actor) { 
					//  如果convert 不等于 actor ，证明convert为循环利用的，所以此时需要更换子Actor，并在上层调用中重新布局
					needLayout = true;
					removeActor(convert);
					// Replacing the slot in place keeps the cell order, so the index still matches
					// the flat position.
					mChildActors.set(i, actor);
					// Calls the Group method directly, because the local addActor would append a
					// second entry to mChildActors.
					super.addActor(actor);
				} else if(!convert.isVisible()){
					convert.setVisible(true);
				}
			}
			
			if (needLayout) {
				layoutChildren();
				
			}
		}

		/**
		 * Every cell gets this GridView as its touch listener, which is how taps reach
		 * onTouchClick.
		 */
		private Actor getActorFromAdapter(int i, Actor convert) {
			Actor actor = mAdatper.getActor(i, convert);
			if(actor != null ){
				actor.setOnTouchClickListener(GridView.this);
			}
			return actor;
		}

		private void hideActorWithIndex(int i) {
			getActorAt(i).setVisible(false);
		}

		private void removeActorWithIndex(int i) {
			removeActor(getActorAt(i));
			mChildActors.removeIndex(i);
		}

		/**
		 * Adds to both the ordered list and the scene2d children, so the two stay the same length.
		 */
		public void addActor(Actor actor) {
			mChildActors.add(actor);
			super.addActor(actor);
		}

		private Action getLayoutAction() {
			return mLayoutAction == null ? getDefaultLayoutAction() : mLayoutAction ;
		}
		
		private Action getDefaultLayoutAction() {
			FloatAction action = new FloatAction(0f, 1f);
			action.setDuration(.5f);
			return action;
		}
		
		/**
		 * In landscape, cells go row by row with mRowNum per row: 5 cells at 3 per row give 2
		 * rows, the last holding 2. Otherwise cells go column by column with mLineNum per column.
		 * Both start at y = height - cell height and step y down, since y grows upward in scene2d.
		 */
		private void layoutChildren() {
			int actorsCount = getActorsCount();
			int spacehl = mSpaceHorizontal ;
			int spacevt = mSpaceVertical ;
			int width = mChildWidth;
			int height = mChildHeight;
			if (GridView.this.isLandscape()) {
				int col = mRowNum;
				int finalColCount = actorsCount % col == 0 ? col : actorsCount % col;
				int row = actorsCount % col == 0 ? actorsCount / col : actorsCount / col + 1;
				int x = 0;
				int y = (int) (getHeight() - height);
				Log.v(TAG, "重新布局item getheight is " + getHeight() + " childHeight is " + height);
				int childCount = 0 ;
				for (int i = 0; i < row; i++) {
					x = 0;
					int colCount = i == row - 1 ? finalColCount : col;
					for (int j = 0; j < colCount; j++) {
						Actor childView = getActorAt(childCount);
						childCount ++;
						childView.setSize(width, height);
						childView.setPosition(x, y);
						Log.v(TAG, "重新布局item x is " + x + " y is " + y);
						x += width + spacehl;
					}
					y -= height + spacevt;
				}
				

			} else {
				int row = mLineNum;
				int finalRowCount = actorsCount % row == 0 ? row : actorsCount % row;
				int col = actorsCount % row == 0 ? actorsCount / row : actorsCount / row + 1;
				int x = 0;
				int y = (int) (getHeight() - height);
				Log.v(TAG, "重新布局item getheight is " + getHeight() + " childHeight is " + height);
				int childCount = 0 ;
				for (int i = 0; i < col; i++) {
					int rowCount = i == col - 1 ? finalRowCount : row;
					y = (int) (getHeight() - height);
					for (int j = 0; j < rowCount; j++) {
						Actor childView = getActorAt(childCount);
						childCount += 1 ;
						childView.setSize(width, height);
						childView.setPosition(x, y);
						Log.v(TAG, "重新布局item x is " + x + " y is " + y);
						y -= height + spacevt;
					}
					x += width + spacehl;
				}
				
			}
		}

		/**
		 * Returns null past the end instead of throwing, which lets updateChildren find slots it
		 * must fill.
		 */
		private Actor getActorAt(int i) {
			return i >= mChildActors.size ? null : mChildActors.get(i);
		}

		private int getActorsCount() {
			return mChildActors.size;
		}

		/**
		 * Keeps the existing list and clears it, so references to mChildActors remain valid.
		 */
		private void reset() {
			if (getActions() != null) {
				clearChildren();
			}

			if (mChildActors == null) {
				mChildActors = new Array<Actor>();
			} else {
				mChildActors.clear();
			}
		}

		/**
		 * Cell width is (width - gaps) / columns, rounded by adding 0.5: width 1000, 4 columns and
		 * a gap of 20 give (1000 - 60) / 4 = 235.
		 */
		private void computeSize() {
			float width = GridView.this.getContainerWidth() ;
			float height = GridView.this.getContainerHeight() ;
			
			if (mRowNum > 1) {
				mChildWidth = (int) ( ((width - (mRowNum-1) * mSpaceHorizontal)/mRowNum) + 0.5f);
			} else {
				mChildWidth = (int) width;
			}
			if (mLineNum > 1) {
				mChildHeight = (int) (((height - (mLineNum-1) * mSpaceVertical)/mLineNum) + 0.5f);
			} else {
				mChildHeight = (int) height;
			}
			Log.v(TAG, "computeSize mChildWidth is " + mChildWidth + " parentWidth is " + width  + " parentHeight is " + height);
			if(mShadow != null){
				mShadowDrawX = (width - mShadow.getRegionWidth()) * 0.5f;
			}
		}

		/**
		 * Any key not listed returns false, so it goes on to PageView.
		 */
		@Override
		public boolean onKey(int keyCode) {
			boolean handle = false;
			switch (keyCode) {
			case Keys.DPAD_UP:
				handle = doEventUpAndDown(false);
				break;
			case Keys.DPAD_DOWN:
				handle = doEventUpAndDown(true);
				break; 
			case Keys.DPAD_LEFT:
				handle = doEventLeftAndRight(false);
				break;
			case Keys.DPAD_RIGHT:
				handle = doEventLeftAndRight(true);
				break;
			case Keys.DPAD_CENTER:
			case Keys.ENTER:
				handle = onItemClick();
				break;
				}
			
			Log.d(TAG, "grid onKey keycode is " + keyCode + " handle is " + handle);
			return handle;
		}
		
		/**
		 * Returns true whenever a cell has focus, even with no listener set; the sound plays and
		 * the listener fires only when a listener exists.
		 */
		private boolean onItemClick() {
			Actor item = getSelectedActor() ;
			Log.v(TAG, "onItemClick selectedActor is " + item );
			boolean handle = false;
			if(item != null){
				int position = computeViewPosition(getSelectedPosition());
				handle = true;
				Log.i(TAG, "onItemClick position is "+ position + " mOnItemClickListener is " + mOnItemClickListener);
				if(mOnItemClickListener!=null){
					Sound.okPlay();
					mOnItemClickListener.onItemClick(item,position,GridView.this);					
				}
			}
			return handle ;
		}
		
		/**
		 * Handled only when FocusFinder finds a neighbour inside this grid. A null result returns
		 * false, so GridView.onKey passes the key on to PageView.
		 */
		private boolean doEventLeftAndRight(boolean right) {
			Actor nextFoucus = null;
			boolean handle = false ;
			if(right){
				nextFoucus = FocusFinder.findNextActorInGroup(findFocused(),IDirection.RIGHT,this);
				Log.i(TAG, "右键点击时，next foucus is " + nextFoucus + " this is " + this);
				handle = null == nextFoucus ? false : true ;
			}else{
				nextFoucus =  FocusFinder.findNextActorInGroup(findFocused(),IDirection.LEFT,this);
				Log.i(TAG, "右键点击时，next foucus is " + nextFoucus) ;
				handle = null == nextFoucus ? false : true ;
			}
			
			if(nextFoucus != null ){
				Log.i(TAG, "申请焦点 next is " + nextFoucus);
				nextFoucus.requestFocus();
				if(handle){
					Sound.movePlay();
				}
			}
			return handle ;
		}
		
		/**
		 * Same rule as left and right: no neighbour inside the grid means the key is not handled.
		 */
		private boolean doEventUpAndDown(boolean down) {
			Actor foucus = null ;
			boolean handle = false ;
			if(down){
				foucus = FocusFinder.findNextActorInGroup(findFocused(), IDirection.DOWN,this);
				Log.i(TAG, "下键点击时，next foucus is " + foucus);
				handle = null == foucus ? false :true ;
			}else{
				foucus = FocusFinder.findNextActorInGroup(findFocused(), IDirection.UP,this);
				Log.i(TAG, "上键点击时，next foucus is " + foucus);
				handle = null == foucus ? false :true ;
			}
			
			if(foucus != null ){
				Log.i(TAG, "申请焦点 next is " + foucus.toString());
				foucus.requestFocus();
				if(handle){
					Sound.movePlay();
				}
			}
			return handle;
		}

		/**
		 * The shared content background is drawn at the grid position, under the children.
		 */
		public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float parentAlpha) {
			if(GridView.this.mContentBg!=null){
				batch.draw(GridView.this.mContentBg,getX(),getY());
			}
			super.draw(batch, parentAlpha);
		};

		/**
		 * Skips children whose real x span lies fully off the screen. The shadow is drawn only
		 * when the grid has children and its x lies strictly between 0 and the view width. begin
		 * and end bracket the snapshot, so children may change during the loop.
		 */
		@Override
		protected void drawChildren(SpriteBatch batch, float parentAlpha) {
			parentAlpha *= getColor().a;
			SnapshotArray<Actor> childrens =  getChildren();
			Actor[] children = childrens.begin();
			int size = childrens.size;
			
			for(int i = 0 , n= size ; i < n ;i++){
				Actor child = children[i];
				if(child.isVisible()){
					float  realX = child.getRealityX();
					float rightXForActor = realX + child.getWidth();
					if(rightXForActor <=0 || realX >= ScreenAdapterUtil.getWidth()){
						//不绘制超出屏幕的actor
						continue;
					}
					child.draw(batch, parentAlpha);
				}
			}
			
			//判断显示焦点壳
			if(isDrawShadowEnable && mShadow != null ){
				if(size > 0 && getX()>0 && getX() < GridView.this.mWidth){///过渡动画刚开始时候不显示焦点壳
					batch.draw(mShadow, mShadowDrawX, -70);
				}
				
			}
			
			batch.flush();
			childrens.end();
		}
	}
	
	// 需要对Grid实现的adatper
	public abstract  static class BaseAdapter{
		public abstract int getCount();
		public abstract com.badlogic.gdx.scenes.scene2d.Actor getActor(int position, com.badlogic.gdx.scenes.scene2d.Actor convertActor);
	}
	
	/**
	 * Positions below getHeaderCount return header actors. Higher positions return a Grid: a new
	 * one bound to page position minus headers, or a recycled one whose adapter is moved to the
	 * new page and refreshed.
	 */
	private final class PrivateListAdapter extends ListAdapter{
		@Override
		public int getCount() {
			Log.i(TAG, "PrivateListAdapter getCount  is " +getHeaderCount()+getTotalPageCount());
			return getHeaderCount() + getTotalPageCount();
		}

		@Override
		public Actor getActor(int position, Actor convertActor) {
			Actor item = null ;
			if(getActorType(position) == ACTOR_TYPE_HEADER){
				Log.i(TAG, "获得头actor position is " +position);
				  item = mHeaders.get(position);
			}else if(getActorType(position) == ACTOR_TYPE_GRID){
				Grid grid  = null;
				if(convertActor == null){
					grid  = new Grid(GridView.this.page);
					grid.setSize(getContainerWidth(), getContainerHeight());
					PrivateAdapterForEachGrid gridAdatper = new PrivateAdapterForEachGrid();
					int pagePosition = position - getHeaderCount();
					gridAdatper.setPage(pagePosition);
					grid.setAdatper(gridAdatper);
				}else{
					grid  = (Grid) convertActor;
					PrivateAdapterForEachGrid gridAdapter = (PrivateAdapterForEachGrid ) grid.getAdapter();
					gridAdapter.setPage(position - getHeaderCount());
					grid.notifyDataChanged();
				}
				dumpGird(grid,"TestGridView"," psoition is " +position);
				item = grid;
			}
			return item;
		}

		public void dumpGird(Grid grid, String TAG, String msg) {
		}
		
		
		@Override
		public int getActorType(int position) {
			return position < getHeaderCount()? ACTOR_TYPE_HEADER : ACTOR_TYPE_GRID ;
		}

		/**
		 * Counts pages not yet loaded as well, so the base class can see that more data may
		 * follow.
		 */
		@Override
		public int getTotalCount() {
			return getWishPageCount() + getHeaderCount();
		}
		
	}
	
	/**
	 * Maps a cell to a flat position: page 2, cell 3, with 6 cells per page gives 15.
	 */
	private final class PrivateAdapterForEachGrid extends BaseAdapter{
		
		int page = 0 ;
		public void setPage(int page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return computeItemCountForGrid(page);
		}

		@Override
		public Actor getActor(int position, Actor convertActor) {
			position = computeViewPosition(page, position);
			Log.i(Grid.TAG_ITEM, "get grid item FromAdapter position is " + position + " convert is " + convertActor);
			return mAdatper.getActor(position,convertActor);
		}
		
	}
	
	public interface OnPagingListener extends ViewPager.OnPagingListener{

	};
	
	public interface OnItemClickListener{
		void onItemClick(Actor clickedItem,int position,GridView parent);
	}
	
	/**
	 * With 6 cells per page, pos 14 selects page 2 and then focuses cell 14 % 6 = 2 of the grid
	 * that is current after the selection.
	 */
	public void setselection(int pos ){
		Log.i("temp","setselection pos is " + pos);
		int page = compuetPageWithPosition(pos);
		Log.d("temp","setselection page is " + page);
		setSelectionItem(page);
		int index = computeIndexWithPosition(pos);
		Log.v("temp","setselection index is " + index);
		Actor foucs = getCurrentGrid().getActorAt(index);
		Log.v("temp","setselection foucs is " + foucs);
		foucs.requestFocus();
	}
	
	private int computeIndexWithPosition(int pos) {
		int c = getConvertViewCount();
		return pos % c;
	}

	/**
	 * 释放页面时调用，释放占用的图片内存
	 */
	public void free(){
		for (int i = 0; i < getChildren().size; i++) {
			if (!(getChildren().get(i) instanceof Group)) {// 不是Group的header
				continue;
			}
			Group grid = (Group)getChildren().get(i);
			Log.i(TAG," grid is " + grid);
			for ( int j = 0; j < grid.getChildren().size ; j ++){
				Actor item = grid.getChildren().get(j);
				Log.i(TAG," item is " + item);
				if(item instanceof IMemoryManager){
					((IMemoryManager)item).free();
				}
			}
		}
	}
	
	
	/**
	 * Subtracts the header count so that the base class receives grid page indices.
	 */
	protected void onSelectionChaned(int section){
		super.onSelectionChaned(section - getHeaderCount());
	}
	
	
	/**
	 * Both the position and the section count are shifted by the header count.
	 */
	protected void onNoticePullData(int nextPosition,int sectionCount){
		super.onNoticePullData(nextPosition - getHeaderCount(), sectionCount - getHeaderCount());
	}
	
	
	
	public int getCurrentItemPosition() {
		return super.getCurrentItemPosition();
	}

	

	
	
	/**
	 * Finds the tapped actor in the current grid. A tap on an actor outside that grid gives index
	 * -1, so no click is reported.
	 */
	@Override
	public boolean onTouchClick(Actor item, int x, int y) {
		boolean handle = false ;
		Log.v(TAG, "onTouchClick actor : "+ item);
		if(getCurrentGrid() != null ){
			int index = findIndexWithActorInGrid(getCurrentGrid(),item);
			int position = computeViewPosition(index);
			Log.i(TAG, "onTouchClick index : " + index + " position : " + position);
			if (index >= 0 && mOnItemClickListener!= null){
				mOnItemClickListener.onItemClick(item, position, this);
				handle = true;
			}
		}
		return handle;
	}

	/**
	 * Linear scan using equals; returns -1 when the actor is not a cell of the grid.
	 */
	public int findIndexWithActorInGrid(Grid grid ,Actor item ) {
		int index = -1;
		for (int i = 0; i < grid.getActorsCount(); i++) {
			Actor actorAt = grid.getActorAt(i);
			if (item.equals(actorAt)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Recomputes the page counts first. If no pages remain, it resets before the base class
	 * rebuilds.
	 */
	@Override
	public void notifyDataChanged() {
		if(mAdatper!=null){
			computePageInfo();
			if(mPageCount <= 0){
				reset();
			}
			Log.w("ListCategoryView","notifyDataChanged  is called section count is "+getSectionCount()+" mStartPosition is "+mStartPosition);
			super.notifyDataChanged();
			
		}
	}
	
	/**
	 * When the view is landscape and the last section is shown, it recomputes the pages and
	 * appends one more. While scrolling it only increments mToBeAddActorCount, and afterScroll
	 * then appends the page.
	 */
	@Override
	public void notifyDataPulled() {
		if(mAdatper!=null){
			super.notifyDataPulled();
			Log.w("ListCategoryView","notifyDataPulled  is called section count is "+getSectionCount()+" currentItem is "+super.getCurrentItemPosition());
			if(isLandspace && super.getCurrentItemPosition() == getSectionCount()-1){
				computePageInfo();
				Log.w("ListCategoryView","有需要在最后添加一个新的actor isScrolling is "+isScrolling);
				if(isScrolling){
					mToBeAddActorCount++;
				}else{
					addActorAtEndIfNeed(mSpaceH, 0);
				}
			}
			
		}
	};
	
	@Override
	public void notifyDataPullFial() {
		super.notifyDataPullFial();
		Log.e("ListCategoryView","notifyDataPullFial!!!");
	}
	
	/**
	 * Appends at most one deferred page per finished scroll, so several pulls during one scroll
	 * are added over later scrolls.
	 */
	@Override
	protected void afterScroll() {
		super.afterScroll();
		if(mToBeAddActorCount > 0){
			mToBeAddActorCount--;
			Log.i("ListCategoryView","结束滚动时，加入新拉到数据的actor mToBeAddActorCount is "+mToBeAddActorCount);
			addActorAtEndIfNeed(mSpaceH, 0);
		}
	}
	
	/**
	 * Returns 0 before setAdapter; Grid.updateChildren uses it as an upper bound.
	 */
	public int getItemCount(){
		return mAdatper != null ? mAdatper.getCount() : 0;
	}

	
	public void setDrawShadowEnable(boolean enable){
		isDrawShadowEnable=enable;
	}

	@Override
	protected void onCacheActor(Actor actor) {
		super.onCacheActor(actor);
	}

	

	
}
