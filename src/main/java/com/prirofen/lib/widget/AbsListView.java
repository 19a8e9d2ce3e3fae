/*
 * Defines the abstract base for a focusable, scrollable list of item actors that is driven by
 * D-pad keys. Key presses go from onKey through dispatchKeyEvent, which tells single taps from
 * held-key repeats. They are offered first to the focused item, then to center-click or
 * directional handling in subclasses, and finally to an intercept mask. Scrolling is a manually
 * ticked TemporalAction that moves mOffset and reports start, progress and stop to several kinds
 * of listener. draw calls prepareFrame with the current offset so subclasses can lay items out
 * each frame. Removed items are reset, moved out of view and pushed into a per-type pool for
 * reuse.
 */
package com.prirofen.lib.widget;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.prirofen.lib.gdx.FocusContainer;
import com.prirofen.lib.gdx.IFocusContainer;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 某个方法既可以用于横屏也可以用于竖屏的，则使用后缀为scroll，否则使用Canvas
 * 
 */
public abstract class AbsListView extends AnimationSelecterGroup implements Disposable, OnClickListener {
	public static final String TAG = "AbsListView";

	public static final String TAG_TEST_FOCUS = "testFocus";
	
	//滚动的时候，引用中心线,改变item位置，绘制等,改变mSelectedPosition的值
	public static final int SCROLL_TYPE_REFER_CENTER_LINE = 0x0;
	//正常情况下滚动，只改变offset，不改变item本身的位置
	public static final int SCROLL_TYPE_NORMAL = 0x1;
	
	/**
	 * Defaults to SCROLL_TYPE_NORMAL; only read and written through the accessors below, so
	 * subclasses decide how it affects scrolling.
	 */
	private int scrollType = SCROLL_TYPE_NORMAL;
	


    public int getScrollType() {
		return scrollType;
	}

	public void setScrollType(int scrollType) {
		this.scrollType = scrollType;
	}

	
	private OnItemClickListener mItemClickListener;

	/**
	 * Throws IllegalArgumentException carrying the info text whenever the condition is false;
	 * otherwise does nothing.
	 */
	public static void ASSERT(boolean b, String info) {
		if (!b) {
			throw new IllegalArgumentException("AbsList Eorror : " + info);
		}
	}

	public static final int ORIENTATION_VERTICAL = 0;
	public static final int ORIENTATION_LANDSPACE = 1;

	int mOrientation = ORIENTATION_VERTICAL;

	protected Actor mFocused;// focused Actor,maybe null;

	/**
	 * Current scroll position; only ScrollToAction.update changes it here, and draw passes it to
	 * prepareFrame every frame.
	 */
	float mOffset = 0;

	protected int paddingLeft = 0;
	protected int paddingRight = 0;
	protected int paddingTop = 0;
	protected int paddingBottom = 0;
	protected float mPaddingHeader = 0;
	protected float mPaddingFooter = 0;

	protected Actor mHeader;
	protected Actor mFooter;

	/**
	 * Copies of the last size given through setSize, setWidth or setHeight; used as the frame
	 * height when flipping between top-left and bottom-left y coordinates.
	 */
	float mFrameWidth = 0;
	float mFrameHeight = 0;

	float mGapLength = 0;
	/**
	 * Custom gap set by setGapLength, kept apart from mGapLength; -1 is the starting value until a
	 * gap is set.
	 */
	float mGapLengthCustom = -1;

	protected TemporalAction mScrollAction;

	protected boolean isCull = false;
	
	/**
	 * Set to true by invalidate and never cleared in this class, so any subclass that reads it
	 * must reset it itself.
	 */
	protected boolean misNeedFresh = false;
	
	
	/**
	 * Cache filled lazily by getFocusContainer; once set, later calls return it without searching
	 * again.
	 */
	IFocusContainer mFocusContainer;

	public AbsListView(Page page) {
		super(page);
	}

	OnItemSelectedChangeListener mOnItemSelectedChangeListener;

	public float getmOffset() {
		return mOffset;
	}

	/**
	 * Scrolls smoothly to the given offset. A negative duration derives one from the scroll length.
	 * @param to
	 * @param listener
	 * @param duration
	 */
	public void smoothScrollTo(float to, ScrollStatusListener listener, float duration) {
		// from is captured before clamping so the action starts exactly where the list currently
		// is, even if the target lies outside the range clampOffset allows.
		final float from = mOffset;
		to = clampOffset(to);
		Log.i(TAG, "smoothScrollTo start is " + from + " end is " + to);
		// When clamping leaves nothing to move, no action is made and only the edge hook runs; it
		// gets true only when both values are 0, meaning the list is already at its starting edge.
		if (from == to) {
			handleScrollOverEdge(from == 0 && to == 0);
			return;
		}
		ScrollToAction action = new ScrollToAction(from, to);
		// A negative duration means one second per 1000 units of distance, held within 0.2 to 0.4
		// s: 300 units gives 0.3 s, 1000 units gives 1.0 clamped to 0.4, and 100 units gives 0.1
		// raised to 0.2.
		if (duration < 0) {
			float length = Math.abs(to - from);
			float speed = 1 / 1000f;
			duration = length * speed; 
			if(duration>0.4f){
				duration = 0.4f;//at most 0.4f
			}
			if(duration < 0.2f){
				duration = 0.2f;//even if scroll one item , it would take at least 0.2f to scroll. 
			}
		}
		action.setDuration(duration);
		action.setInterpolation(Interpolation.sineOut);
		// Replacing the action calls stopScrolling on the running one first, so only one scroll is
		// active and act ticks only the newest.
		setScrollAction(action);
		// The listener is stored after the action has been built, and the action's constructor has
		// already fired onScrollStart, so a listener passed here gets progress and stop callbacks
		// for this scroll but not its start. A null listener leaves the previously stored one in
		// place.
		if(listener!=null){
			this.mScrollListener = listener;
		}
	}


	protected void handleScrollOverEdge(boolean isBegining) {
	}

	/**
	 * Subclasses map any requested offset into their scrollable range; smoothScrollTo compares its
	 * result with the current offset to decide whether a scroll is needed.
	 */
	protected abstract float clampOffset(float offset);

	public void smoothScrollBy(float delta) {
		smoothScrollTo(mOffset+delta);
	}

	public void smoothScrollBy(float delta, float duration) {
		smoothScrollTo(mOffset+delta, duration);
	}

	public void smoothScrollTo(float to) {
		smoothScrollTo(to, (ScrollStatusListener)null, -1);
	}

	public void smoothScrollTo(float to, float duration) {
		smoothScrollTo(to, (ScrollStatusListener)null, duration);
	}
	
	public void smoothScrollTo(float to, ScrollStatusListener listener) {
		smoothScrollTo(to, listener, -1);
	}

	public float getFrameWidth() {
		return mFrameWidth;
	}

	public float getFrameHeight() {
		return mFrameHeight;
	}

	private void setScrollAction(ScrollToAction action) {
		setScrollAction(action, true);
	}

	/**
	 * Calls finish on the current action before the field is overwritten; with cancalCurrent false
	 * the old action is simply dropped from the field.
	 */
	private void setScrollAction(TemporalAction action, boolean cancalCurrent) {
		if (cancalCurrent) {
			stopScrolling();
		}
		this.mScrollAction = action;
	}

	public void stopScrolling() {
		if (mScrollAction != null) {
			mScrollAction.finish();
		}
	}

	/**
	 * represent the offset scrolled by y which refer to cartesian,the value is a negative value in traditional ordinate system
	 * 
	 * @param offset
	 *            the value is a negative value in traditional ordinate system
	 */
	protected void onScroll(float offset) {
		// Listeners are notified in a fixed order: the custom listener set by
		// setScrollStatusListener, then the per-scroll listener from smoothScrollTo, then every
		// listener added through addScrollListener.
		Log.w(TAG, "onScroll " + offset);
		
		if(mCustomListener != null){
			mCustomListener.onScrolling(offset,getCanvasLength());	
		}
		
		if (mScrollListener != null) {
			mScrollListener.onScrolling(offset,getCanvasLength());
		}
		
		for(ScrollStatusListener listener: listeners){
			listener.onScrolling(offset,getCanvasLength());
		}
		
	}

	protected void onScrollStart(float offset) {
		
		if(mCustomListener != null){
			mCustomListener.onScrollStart(offset,getCanvasLength());	
		}
		
		if (mScrollListener != null) {
			mScrollListener.onScrollStart(offset,getCanvasLength());
		}
		
		for(ScrollStatusListener listener: listeners){
			listener.onScrollStart(offset,getCanvasLength());
		}
		
	}

	/**
	 * the offset scrolled the total scroll by y which refer to cartesian axis
	 * invoked in {@link TemporalAction} . {@link ScrollToAction} is a {@link TemporalAction} too.
	 * 
	 * @param offset
	 */
	protected void onScrollEnd(float offset) {
		// Clearing the action first makes isScrolling return false inside every stop callback, and
		// lets a listener start a new scroll from within the callback without it being wiped
		// afterwards.
		mScrollAction = null;
		
		if(mCustomListener != null){
			mCustomListener.onScrollStop(offset,getCanvasLength());	
		}
		
		if (mScrollListener != null) {
			mScrollListener.onScrollStop(offset,getCanvasLength());
		}
		
		for(ScrollStatusListener listener: listeners){
			listener.onScrollStop(offset,getCanvasLength());
		}
		
		// One-off listeners each get the end offset plus the tag they were built with, and are
		// taken out of the list as soon as they have run, so each one fires for exactly one scroll
		// end.
		for(Iterator<ScrollEndListener> it = mScrollEndListeners.iterator();it.hasNext();){
			ScrollEndListener listener = it.next();
			listener.onScrollEnd(offset,listener.tag);
			it.remove();
			mScrollEndListeners.remove(listener);
		}
	}
	
	/**
	 * Inner, non-static class, so instances must be created through a list instance; the tag
	 * passed in is handed back unchanged in onScrollEnd, and the no-argument form hands back null.
	 */
	public	abstract class ScrollEndListener {
		private final Object tag;
		
		public	ScrollEndListener(Object tag){
			this.tag = tag;
		};
		
		public	ScrollEndListener(){
			this.tag = null;
		}
		
		public	void onScrollEnd(float offset,Object tag){}
	}
	
	private ArrayList<ScrollEndListener> mScrollEndListeners = new ArrayList<ScrollEndListener>();
	public	void addScrollEndListenerOneOff(ScrollEndListener listener){
		mScrollEndListeners.add(listener);
	}
	
	protected ScrollStatusListener mScrollListener;
	
	ArrayList<ScrollStatusListener> listeners = new ArrayList<ScrollStatusListener>();
	
	protected void addScrollListener(ScrollStatusListener listener){
		listeners.add(listener);
	}
	
	protected void removeScrollListener(ScrollStatusListener listener){
		listeners.remove(listener);
	}
	
	protected void clearScrollListener(){
		listeners.clear();
	}

	/**
	 * Gap in milliseconds under which a repeat of the same key is treated as a held key rather
	 * than a new tap.
	 */
	static final int THRESHOLD_TIME = 200;
	long lastDownTime = 0;
	int lastKeyCode = -1;
	int downDuration = 0;

	public boolean dispatchKeyEvent(int keyCode){
		long now = SystemClock.uptimeMillis();
		boolean handle ;
		// A different key or the very first press always starts a fresh tap and resets the
		// accumulated hold time.
		if (keyCode != lastKeyCode || lastDownTime == 0) {
			downDuration = 0;
			handle = onSingleTap(keyCode);
		} else {
			long duration = now -lastDownTime;
			// Example with DPAD_DOWN arriving at 0, 120 and 240 ms: the first is a tap; the second
			// has a gap of 120 < 200, so downDuration becomes 120 and onLongKey runs; the third
			// brings it to 240. A gap of 200 ms or more resets it to 0 and counts as a tap again.
			if (duration < THRESHOLD_TIME) {// long key
				downDuration += duration;
				// A zero gap adds nothing to downDuration but is reported to onLongKey as 50 ms,
				// so the per-event duration is never 0.
				duration = duration > 0 ? duration : 50;
				handle = onLongKey(keyCode, duration, downDuration);
			} else {
				downDuration = 0;
				handle = onSingleTap(keyCode);
			}
		}
		// Updated after handling, whatever the result, so the next call measures its gap from this
		// press.
		lastDownTime = now;
		lastKeyCode = keyCode;
		return handle;
	}
	
	protected boolean onSingleTap(int keyCode) {
		return handleKeyEvent(keyCode, 0);
	}



	/**
	 * The default ignores the single gap and passes the accumulated hold time to handleKeyEvent as
	 * the key duration, which ends up in onKeyEvent.
	 */
	protected boolean onLongKey(int keyCode, long duration, int durationAccumulate) {
		return handleKeyEvent(keyCode, durationAccumulate);
	}

	
	// bit flags for mInterceptKey
	private static int KEY_LEFT = 16;
	private static int KEY_RIGHT = 2;
	private static int KEY_DOWN = 4;
	private static int KEY_UP = 8;

	private int mInterceptKey = 0;
	
	public void addInterceptKey(int key) {
		key = switchKey(key);
		mInterceptKey |= key;
	}

	/**
	 * Maps a D-pad key code to its bit; any key code not listed falls back to the left bit because
	 * aKey starts as KEY_LEFT.
	 */
	private int switchKey(int key) {
		int aKey = KEY_LEFT;
		switch (key) {
		case Keys.DPAD_DOWN:
			aKey = KEY_DOWN;
			break;
		case Keys.DPAD_LEFT:
			aKey = KEY_LEFT;
			break;
		case Keys.DPAD_RIGHT:
			aKey = KEY_RIGHT;
			break;
		case Keys.DPAD_UP:
			aKey = KEY_UP;

		default:
			break;
		}
		return aKey;
	}

	@Override
	public boolean onKey(int keycode) {
		boolean handle = false;
		handle = dispatchKeyEvent(keycode);
		Log.w(TAG, "dispatchKeyEvent handle is " + handle);
		if(!handle){
			handle = handleInterruptKey(keycode);
			Log.w(TAG, "handleInterruptKey handle is " + handle);
		}
		return handle ? true :super.onKey(keycode);
	}

	/**
	 * Returns true only for a D-pad direction whose bit was set through addInterceptKey, which
	 * swallows that key so it never reaches super.onKey.
	 */
	public boolean handleInterruptKey(int keycode) {
		Log.v(TAG, "on Key");
		Log.d("primary", "pageView on Key");
		boolean handle = false;
		switch (keycode) {
		case Keys.DPAD_DOWN:
			handle = (mInterceptKey & KEY_DOWN) != 0;
			break;
		case Keys.DPAD_LEFT:
			handle = (mInterceptKey & KEY_LEFT) != 0;
			break;
		case Keys.DPAD_RIGHT:
			handle = (mInterceptKey & KEY_RIGHT) != 0;
			break;
		case Keys.DPAD_UP:
			handle = (mInterceptKey & KEY_UP) != 0;
		default:
			break;
		}
		return handle;
	}

	private boolean handleKeyEvent(int keycode, int keyDuration) {
		boolean handle = false;
		// The focused item gets the key first; if it consumes it, no list-level handling happens.
		if( mFocused!= null){//交给具体的item处理
			handle = mFocused.onKey(keycode);
			if(handle){
				return handle ;
			}
		}

		switch (keycode) {
		// ENTER and CENTER return doCenterClick's result at once, so a false result there is never
		// passed on to the directional handling below.
		case Keys.ENTER:
		case Keys.CENTER:
			handle = doCenterClick();
			return handle;// 以免后面的default:也会执行.不要break;
		default:
			break;
		}
		if (!handle) {
			switch (keycode) {// TODO handleKey 的顺序有待改善
			case Keys.DPAD_DOWN:
			case Keys.DPAD_LEFT:
			case Keys.DPAD_RIGHT:
			case Keys.DPAD_UP:
				// Only the four D-pad keys reach the subclass, together with how long the key has
				// been held (0 for a tap).
				handle = onKeyEvent(keycode, keyDuration);
				break;
			default:
				handle = false;
				break;
			}
		}
		return handle;
	}

	protected boolean doCenterClick() {
		// Clicks are raised only for a focused actor that is not inside the header or footer; in
		// that case true is returned even when findSelectedPosition gives -1.
		if (mFocused != null 
				&& (mHeader == null || !mFocused.isDescendantOf(mHeader))
				&& (mFooter == null || !mFocused.isDescendantOf(mFooter))) {// TODO header 或者footer 下 无法接受焦点
			int position = findSelectedPosition();
			exeItemClick(mFocused,position);
			Log.i(TAG, "doCenterClick position is " + position + " actor is " + mFocused);
			return true;
		}
		return false;
	}

	protected void exeItemClick(Actor actor,int position) {
		Sound.okPlay();
		// The confirm sound plays on every call, but the click listener is told only when a
		// listener is set and the position is 0 or more.
		if(mItemClickListener != null && position >-1){
			mItemClickListener.onItemClick(actor,position,this);
		}
	}

	/**
	 * 主要用于Center的的点击.或者直接点击
	 */
	public void setItemClickListener(OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	public abstract void setSelectionSmooth(int position, boolean animate,float duration);
	
	 public abstract void setSelectionSmooth(int position, boolean animate);
	
	 public abstract void setSelection(int position, boolean animate);


	/**
	 * The header goes to the back of the child order, so it is drawn before the items; the footer
	 * below goes to the front and is drawn after them.
	 */
	public void addHeader(Actor header) {
		this.mHeader = header;
		addActor(mHeader);
		mHeader.toBack();
		Log.i(TAG_TEST_FOCUS, "addHeader is " + header + " findFocused is " + findFocused(this));
	}

	public void addFooter(Actor footer) {
		this.mFooter = footer;
		addActor(mFooter);
		mFooter.toFront();
	}

	@Override
	public void setSize(float width, float height) {
		// Only setSize rebuilds the culling rectangle for the new size; setWidth and setHeight
		// update the frame values but leave any existing rectangle as it was.
		super.setSize(width, height);
		mFrameWidth = width;
		mFrameHeight = height;
		setCull(isCull);
	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		mFrameWidth = width;
	}

	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		mFrameHeight = height;
	}

	public void setCull(boolean isCull) {
		this.isCull = isCull;
		if (isCull) {
			// The rectangle starts at the actor's origin and spans the current width and height;
			// turning culling off removes the area entirely.
			setCullingArea(new Rectangle(this.getOriginX(), this.getOriginY(), getWidth(), getHeight()));
		} else {
			setCullingArea(null);
		}
	}

	public abstract float getCanvasLength();

	public void notifyDataChanged() {
	}

	public void notifyDataChangedWithReset() {
	}

	public void setGapLength(float gap) {
		this.mGapLengthCustom = gap;
	}

	public void setOrientation(int orientation) {
		this.mOrientation = orientation;
	}

	protected int getItemCountInAbsList() {
		return mItemActors == null ? 0 : mItemActors.size;
	}

	/**
	 * Returns null for any index outside 0 to size-1; a valid item also gets this list set as its
	 * click listener on every call.
	 */
	public Actor getListItemAt(int index) {
		if (mItemActors == null || index < 0 || index > mItemActors.size - 1)
			return null;
		mItemActors.get(index).setOnClickListener(this);
		return mItemActors.get(index);
	}
	
	protected void recycleChild(Actor child){
		recycleChildForResetGrid(child, 0);
	}
	
	/**
	 * The actors are collected before any removal because removing one shifts the indexes of those
	 * after it, so removing by index inside the loop would hit the wrong items.
	 */
	protected void recycleChild(int[] toRemoveIndexs){
		//copy to a new array
		ArrayList<Actor> toremove = new ArrayList<Actor>();
		for(int i = 0;i < toRemoveIndexs.length;i++){
			toremove.add(getListItemAt(toRemoveIndexs[i]));
		}
		
		for(int i = 0;i < toremove.size();i++){
			recycleChildForResetGrid(toremove.get(i), 0);
		}
		toremove.clear();
	}

	/**
	 * Removes the item at this index from the item list and pushes it to the front of the type-0
	 * pool; unlike recycleChildForResetGrid it does not clear the focus container's focus actor.
	 */
	protected void recycleChildForScroll(int index) {
		if (index < 0) {
			Log.e(TAG,"recycleChild error index is " + index);
			return;
		}
		if (mItemActors.size > 0) {
			Actor forceRemove = mItemActors.removeIndex(index);
			Log.w(TAG, " forceRemove is " + forceRemove);
			if(forceRemove.isFocused()){
				forceRemove.setFocused(false);
			}
			onItemRemoved(forceRemove);
			forceRemove.removeFurtively();
			resetActor(forceRemove);
			mActorPool.push(0, forceRemove);
		}
	}
	
	protected void onItemRemoved(Actor actor){
		
	}

	/**
	 * The item is placed at x = -width with a top-left y equal to the frame height; with a frame
	 * of 720 and an item 200 tall this gives a bottom-left y of 720 - 720 - 200 = -200, fully
	 * below and left of the visible frame.
	 */
	private void resetActor(Actor actor) {
		if (actor instanceof IListItem) {
			((IListItem) actor).onRecycle();
		}
		actor.setScale(1);// 恢复缩小的的mItemActors
		actor.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
		layoutChildReferTraditionnal(actor, -actor.getWidth(), mFrameHeight);// Actor在pool中时放到显示区域之外
	}

	/**
	 * Order matters: the actor is reset and unfocused while it is still a child, the focus
	 * container's focus is cleared so it does not point at a pooled actor, and only then is it
	 * detached and moved to the pool for the given type.
	 */
	private void recycleChildForResetGrid(Actor actor, int type) {
		resetActor(actor);
		if (actor.isFocused()) {
			actor.setFocused(false);
			if (getFocusContainer() != null) {
				getFocusContainer().setFocusActor(null);
			}
		}
		onItemRemoved(actor);
		actor.removeFurtively(); 
		mItemActors.removeValue(actor, true);
		mActorPool.push(type, actor);
	}

	public static interface IListItem {
		public void onRecycle();

		/**
		 * cue this actor is or not unstable so as to redraw it with stencil or not.
		 * @param isActive
		 */
		public void onSelected(boolean isActive);
	}

	/**
	 * the origin pos is from left top which is refer to traditionnal <br>
	 * because Actor default origin pos from <b>left bottom</b>(refer to cartesian), we 'll translate.
	 * @param actor
	 * @param x
	 * @param y
	 */
	protected void layoutChildReferTraditionnal(Actor actor, float x, float y) {
		// Converts a top-left y to libGDX's bottom-left y; for a frame 720 high, y = 100 and an
		// item 200 high gives 720 - 100 - 200 = 420.
		float realY = convertTraditional2CartesianY(y,actor.getHeight());
		actor.setPosition(x, realY);
	}

	protected float convertTraditional2CartesianY(float y, float itemHeight) {
		return mFrameHeight - y - itemHeight;
	}

	protected void addItem(Actor child) {
		mItemActors.add(child);
	}

	protected void addItemAt(Actor child, int index) {
		mItemActors.insert(index, child);
	}

	protected void clearItemActors() {
		if (mItemActors != null) {
			mItemActors.clear();
		} else {
			mItemActors = new Array<Actor>();// TODO 实现DisposeAble，Garbage
		}
	}

	/**
	 * Always takes index 0, because recycleChild removes that actor from mItemActors by identity,
	 * so the array shrinks on each pass until it is empty.
	 */
	protected void recycleItemActorsWithDefaultType() {
		if (mItemActors != null) {
			// remove from item lis to mActorPool
			while (mItemActors.size > 0) {
				recycleChild(mItemActors.get(0));

			}
		} else {
			return;
		}
	}

	protected Array<Actor> mItemActors;// item view 的集合

	protected ConvertActorPool mActorPool;// 复用item actor 的缓存池
	
	public abstract int getAdapterCount();
	

	@SuppressLint("UseSparseArrays")
	public final class ConvertActorPool {
		public final static String TAG = "ConvertPool";

		HashMap<Integer, Stack<Actor>> mPool = new HashMap<Integer, Stack<Actor>>();

		public void push(int type, Actor actor) {
			initStackIfNeed(type);
			mPool.get(type).push(actor);
		}

		public Actor pop(int type) {
			Actor actor = null;
			if (mPool.containsKey(type)) {
				Stack<Actor> stack = mPool.get(type);
				if (!stack.isEmpty()) {
					actor = stack.pop();
				}
			}
			return actor;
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
		
		/**
		 * Frees every pooled actor through Utils.freeActor but leaves the stacks and their entries
		 * in place; clear is the separate call that drops them.
		 */
		public void freeAll() {
			Iterator<Integer> it = mPool.keySet().iterator();
			 while(it.hasNext()){
				 Stack<Actor> actors = mPool.get(it.next());
				 if(actors != null){
					 Iterator<Actor> actorIt = actors.iterator();
					 while(actorIt.hasNext()){
						Actor	actor = actorIt.next();
						 Log.w(TAG, "回收缓存池中的actor");
							Utils.freeActor(actor);
					 }
				 }
			 }
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The scroll action is not added to the actor's action list, so it runs only because it is
		// ticked here each frame; once it finishes, onScrollEnd sets the field to null and ticking
		// stops.
		if (mScrollAction != null) {
			mScrollAction.act(delta);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The offset is handed to the subclass before children are drawn, so item positions always
		// match the current scroll position in the same frame.
		prepareFrame(mOffset);
		super.draw(batch, parentAlpha);
	}

	protected abstract void prepareFrame(float to);

	private final class ScrollToAction extends TemporalAction {
		private final float start;
		private final float end;

		public ScrollToAction(float from, float to) {
			this.start = from;
			this.end = to;
			// Start listeners fire as soon as the action is built, before it is installed or
			// ticked.
			onScrollStart(from);
		}

		@Override
		protected void update(float percent) {
			// percent has already been shaped by the action's interpolation (sineOut here); for
			// start 0, end 300 and percent 0.5 the offset becomes 150.
			mOffset = start + ((end - start) * percent);
			onScroll(mOffset);
		}

		@Override
		protected void end() {
			// Reports the target end value instead of the last computed offset.
			onScrollEnd(end);
		}
	}

	//for  logic
	public interface ScrollStatusListener {
		/**
		 * while the scroll action star ,then this method will callback first.
		 * @param offset
		 * @param canvasLength
		 */
		void onScrollStart(float offset,float canvasLength);
		
		/**
		 * while the scroll action runs, this method is called on every update.
		 * @param offset
		 * @param canvasLength
		 */
		void onScrolling(float offset,float canvasLength);
		
		/**
		 * called once when the scroll action ends.
		 * @param offset
		 * @param canvasLength
		 */
		void onScrollStop(float offset,float canvasLength);
		
	}
	
	
	protected ScrollStatusListener mCustomListener;
	
	/**
	 * it is used for logic scroll listener
	 * @param listener
	 */
	public void setScrollStatusListener(ScrollStatusListener listener){
		mCustomListener = listener;
	}
	 
	/**
	 * Adds up the x of the actor and each ancestor up to, but not including, the first AbsListView
	 * above it; without such an ancestor the sum runs up to the root.
	 */
	public float getXInFrameReferCartesian(Actor actor) {
		float x = actor.getX();
		Actor parent = actor.getParent();
		while (parent != null) {
			Log.v(TAG, "getXInFrameReferCartesian parent is " + parent);
			if (parent instanceof AbsListView) {// 找到自身，依次累加
				break;
			}
			x += parent.getX();
			parent = parent.getParent();
		}
		return x;
	}

	public float getYInFrameReferCartesian(Actor actor) {
		float y = actor.getY();
		Actor parent = actor.getParent();
		while (parent != null) {
			Log.v(TAG, "getXInFrameReferCartesian parent is " + parent);
			if (parent instanceof AbsListView) {// 找到自身，依次累加
				break;
			}
			y += parent.getY();
			parent = parent.getParent();
		}
		return y;
	}

	//TODO 这个只能用于Canvas 中
	public float getXInCanvas(Actor actor) {
		float x = getXInFrameReferCartesian(actor);
		return x  + mOffset;
	}

	/**
	 * Flips the bottom-left y into the frame's top-left measure and adds the scroll offset; with a
	 * frame of 720, y = 500 and offset 100 this gives 720 - 500 + 100 = 320.
	 */
	public float getYInCanvas(Actor actor) {
		float y = getYInFrameReferCartesian(actor);
		//该方法返回的y是从Canvas的top到获取到焦点的top，所以要换算成traditionnal（Canvas的bottom到获取焦点的actor的bottom）
		return mFrameHeight - y + mOffset;
	}


	public boolean isScrolling() {
		return mScrollAction != null;
	}


	public void setHeadPadding(float padding) {
		this.mPaddingHeader = padding;
	}

	public void setFootPadding(float padding) {
		this.mPaddingFooter = padding;
	}

	protected void onGainFocus() {
		// Picks up whichever descendant is focused after the list gains focus; if none is found,
		// the previous mFocused is kept.
		Actor actor = findFocused(this);
		if (actor != null) {
			mFocused = actor;
		}
	}

	/**
	 * 以免多个Actor同时拥有Focus
	 * 
	 * @param actor
	 * @return
	 */
	public Actor findFocused(Actor actor) {
		// Searches depth-first in pre-order and returns the first focused actor in child order,
		// starting with the given actor itself.
		if (actor.isFocused()) {
			return actor;
		}

		if (actor instanceof Group) {
			Group g = (Group) actor;
			for (int i = 0; i < g.getChildren().size; i++) {
				Actor a = g.getChildren().get(i);
				Actor r = findFocused(a);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	protected float getPaddingHeader() {
		return mPaddingHeader;
	}

	protected float getPaddingFooter() {
		return mPaddingFooter;
	}

	public void removeFooter(Actor footer) {
		// Removes whatever header or footer is stored, not the argument, and only while it is
		// still inside this list.
		if (mFooter != null && mFooter.isDescendantOf(this)) {
			mFooter.remove();
			this.mFooter = null;
		}
	}

	public void removeHeader(Actor header) {
		if (mHeader != null && mHeader.isDescendantOf(this)) {
			mHeader.remove();
			this.mHeader = null;
		}
	}
	
	public void seleterToFocused(Actor focused){
		seleterToFocused(focused, -1);
	}

	public void seleterToFocused(Actor focused,float animDuration) {
		if (focused != null) {
			float focusedX = getXInFrameReferCartesian(focused);
			float focusedY = getYInFrameReferCartesian(focused);
			// Any duration of -1 or above is passed on; a lower value, as in the one-argument
			// form, uses the selecter's default timing.
			if(animDuration > -1){
				selecterScrollTo(focusedX, focusedY,animDuration);
			}else{
				selecterScrollTo(focusedX, focusedY);
			}
		}
	}

	@Override
	protected float clampSelecterY(float dstY) {
		// Clamps only in vertical layout, to the range 0 to height - selecterHeight + adjustY -
		// marginY; for example 720 - 100 + 10 - 20 = 610.
		if (!isLandspace()) {
			if (dstY < 0) {
				dstY = 0;
			} else if (dstY > getHeight() - getSelecterHeight() + mSelecterAjustY - marginY) {
				dstY = getHeight() - getSelecterHeight() + mSelecterAjustY - marginY;
			}
		}
		return dstY;
	}

	@Override
	protected float clampSelecterX(float dstX) {
		// Clamps only in landscape layout, in the same way as the vertical case but along the
		// width.
		if (isLandspace()) {
			if (dstX < 0) {
				dstX = 0;
			} else if (dstX > getWidth() - getSelecterWidth() + mSelecterAjustX - marginX) {
				dstX = getWidth() - getSelecterWidth() + mSelecterAjustX - marginX;
			}
		}
		return dstX;
	}

	public abstract Actor getActorAtPosition(int position);
	
	protected boolean isLandspace() {
		return mOrientation == ORIENTATION_LANDSPACE;
	}

	protected abstract boolean onKeyEvent(int keycode, int keyDuration);
	
	public void clearFocus() {//TODO 将Selecter移动到左上角触发setFocusActor(null)
		// The old focused item is told it is no longer selected before the reference is dropped,
		// and the selecter is then hidden.
		changeSelectedState(mFocused, false);
		mFocused = null;
		mHasFocus = false;
		dismissSelecter();
	}
	
	protected void changeSelectedState(Actor selected,boolean active){
		if(selected instanceof IListItem){
			((IListItem)selected).onSelected(active);
		}
	}

	boolean mHasFocus = false;

	public boolean hasFocus() {
		return mHasFocus;
	}

	/**
	 * 开始滚动的时候返回 -1 前一个poistion 的结束后mOffset 的位置 ；如果滚动done返回 selectedPosition ，且mOffset 的位置与之对应；
	 * 
	 * @return
	 */
	public abstract int findSelectedPosition();

	protected int mSelectedPosition = -1;

	public int lastAdatperCount = 0;

	public void setOnItemSelectedChangeListener(OnItemSelectedChangeListener listener) {
		this.mOnItemSelectedChangeListener = listener;
	}

	public Actor getSelectedActor() {
		return this.mFocused;
	}
	
	/**
	 * Stores the position that findSelectedPosition returns before notifying, so the listener and
	 * mSelectedPosition always agree.
	 */
	protected void onItemSelectedChange(Actor child) {
		Log.e(TAG,"onItemSelectedChange is " + child);
		int position = findSelectedPosition();
		mSelectedPosition = position;
		 if(mOnItemSelectedChangeListener != null){
			 mOnItemSelectedChangeListener.onSelectedChanged(position, child);
		 }
	}

	public static interface OnItemClickListener {
		/**
		 * callback when click on any item.
		 * 
		 * @param actor
		 *            the actor clicked
		 * @param selecterPosition
		 *            the position currently selected.
		 * @param absList
		 *            the AbsList clicked
		 */
		public void onItemClick(Actor actor, int selecterPosition, AbsListView absList);
	}

	public static interface OnItemSelectedChangeListener {
		public void onSelectedChanged(int position, Actor child);
	};

	public void invalidate(){
		misNeedFresh = true;
	}
	
	public void addFocusables(List<Actor > list){
		
	}

	@Override
	public void onHasFocusChanged(boolean hasFocus) {
		super.onHasFocusChanged(hasFocus);
		Log.v(TAG, "onHasFocusChanged hasFocus : " + hasFocus + " this is " + this);
		// The focus flag is updated first, whether or not a custom listener then takes over the
		// gain and loss handling.
		mHasFocus = hasFocus;
		
		// A custom listener that returns true replaces the default onGainFocus and onLoseFocus
		// handling entirely.
		if(!handleFocusChangedCustome(hasFocus)){
			if (hasFocus) {
				Log.i(TAG, "onGainFocus  this is " + this);
				onGainFocus();
			} else {
				onLoseFocus();
			}
		}
		
	}
	
	private OnHasFocusChangedListener onHasFocusChangedListener;
	/**
	 * true means handle it custome,or false means still handle it as oldversion do
	 * @param hasFocus
	 * @return
	 */
	protected boolean handleFocusChangedCustome(boolean hasFocus){
		if(onHasFocusChangedListener != null){
			return	onHasFocusChangedListener.onHasFocusedChanged(hasFocus);
		}else{
			return false;
		}
	}
	public static interface OnHasFocusChangedListener {
		/**
		 * @param hasFocus
		 * @return True means custome handle it.
		 */
		boolean onHasFocusedChanged(boolean hasFocus);
	}
	/**
	 * also can be user custom to provide onHasFocusedChanged.
	 * @param listener
	 */
	public void setOnHasFocusChangedListener(OnHasFocusChangedListener listener){
		onHasFocusChangedListener = listener;
	};

	/**
	 * important for focus
	 */
	protected void onLoseFocus() {
		Log.w(TAG, "onLoseFocus " + this);
		clearFocus();
	}

	@Override
	public IFocusContainer getFocusContainer(){
		// Checks the cached value first, then the superclass result, then walks the ancestors
		// starting at the grandparent for a FocusContainer, caching any hit.
		if(mFocusContainer != null){
			return mFocusContainer;
		}else if(super.getFocusContainer() != null){
			mFocusContainer = super.getFocusContainer();
			return mFocusContainer;
		}
		Group parent = getParent();
		while(parent != null){
			parent = parent.getParent();
			if(parent != null && parent instanceof FocusContainer){
				mFocusContainer = (IFocusContainer)parent;
				return mFocusContainer;
			}
		};
		return super.getFocusContainer();
	};
	
	/**
	 * add a actor in Group's children and render it first, without going through addActor.
	 * @param actor
	 */
	public void addActorFurtively(Actor actor) {
		// Puts the actor straight into the children list, skipping addActor, then sets its parent
		// and stage; toBack moves it to index 0 so it is drawn first.
		actor.removeFurtively();
	    children.add(actor);
	    actor.setParent(this);
		actor.setStage(getStage());
	    actor.toBack();
	    childrenChanged();
	}
	
	public void addActorBeforeFurtively(Actor actorBefore,Actor actor) {
		actor.removeFurtively();
		// Inserting at actorBefore's index pushes actorBefore one slot later, so the new actor is
		// drawn just before it.
		int at = children.indexOf(actorBefore, true);
	    children.insert(at, actor);
	    actor.setParent(this);
		actor.setStage(getStage());
	    childrenChanged();
	}
	
	public void addActorAfterFurtively(Actor actorAfter, Actor actor) {
		actor.removeFurtively();
		int at = children.indexOf(actorAfter, true);
		if(at == children.size){
			children.add(actor);//add to last
		}else{
			children.insert(at + 1, actor);
		}
	    
	    actor.setParent(this);
		actor.setStage(getStage());
	    childrenChanged();
	}
	
	public void addActorAtFurtively(int index,Actor actor) {
		actor.removeFurtively();
		// Any index at or past the end appends the actor, so it is drawn last.
		if(index >= children.size){
			children.add(actor);
		}else{
			children.insert(index, actor);
		}
	    actor.setParent(this);
		actor.setStage(getStage());
	    childrenChanged();
	}
	
}
