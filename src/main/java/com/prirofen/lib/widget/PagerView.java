/*
 * A one-row Grid in which each adapter item is a page, with the shown page index kept in
 * currentPage. nextPage and prevPage clamp the index to the valid range and call
 * setDisplayPosition. That method scrolls smoothly over 0.5 s and requests focus only if the view
 * holds it. Arrow keys, taps and long presses go through onKeyEvent, and the page listener is
 * called from the grid's selection callback.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

public class PagerView extends Grid {
	public static final String TAG = PagerView.class.getSimpleName();
	
	public interface OnPageChangeListner {
		public void onDisplay(int position);
	}
	
	private OnPageChangeListner listner;

	public PagerView(Page page) {
		super(page);
		// Calls the parent directly because this class's own setRowNum override throws.
		super.setRowNum(1);

	}

	@Override
	public void setRowNum(int rowNum) {
		throw new RuntimeException("PagerView is not support this method ");
	}
	
	@Override
	public void setAdapter(GridAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	/**
	 * Updated both by setDisplayPosition and by every setSelectionSmooth call.
	 */
	int currentPage = 0;
	public int getPageCount(){
		return getAdapterCount();
	}
	
	public int getCurrentPagePosition(){
		return currentPage;
	}
	
	public Actor getCurrentPage(){
		return getActorAtPosition(currentPage);
	}
	
	public boolean nextPage(){
		// E.g. 5 pages while on page 4: the clamp gives 4, equal to the current page, so false is
		// returned and the key is not consumed.
		int next = clampPosition(currentPage + 1);
		Log.i(TAG, "next position is \t" + next);
		return setDisplayPosition(next);
	}
	
	public boolean prevPage(){
		int next = clampPosition(currentPage - 1);
		Log.i(TAG, "prev position is \t" + next);
		return setDisplayPosition(next);
	}
	
	private int clampPosition(int position){
		int result = position;
		// With zero pages the result becomes -1 here and is then raised to 0.
		if(result > getPageCount() - 1){
			result = getPageCount() - 1;
		}
		if(result < 0){
			result = 0;
		}
		return result;
	}
	
	public void setOnPageChangeListner(OnPageChangeListner listner){
		this.listner = listner;
	}
	
	@Override
	public void setSelectionSmooth(int p, boolean forceRequestFocus,
			float durationInSecond) {
		
		super.setSelectionSmooth(p, forceRequestFocus, durationInSecond);
		// Keeps currentPage in step when setSelectionSmooth is called directly rather than through
		// setDisplayPosition.
		currentPage = p;
	}
	
	@Override
	protected void onSetselection(int position) {
		Log.i(TAG, "");
		if(listner != null){
			listner.onDisplay(position);
		}
		
	}
	
	public boolean setDisplayPosition(int position){
		boolean changed = false;
		if(currentPage == position){
			Log.e(TAG, "当前显示的正在是此page");
		} else {
			currentPage = position;
			// The target item takes focus only if the pager already had it.
			if(isHasFocus()){
				setSelectionSmooth(position, true, computeDurationWithDestOffset(position));
			} else {
				setSelectionSmooth(position, false, computeDurationWithDestOffset(position));
			}
			changed = true;
		}
		
		return changed;
		
	}
	
	private float computeDurationWithDestOffset(float destOffset){
		return 0.5f;
	}
	
	public float getOffsetWithPosition(int position){
		if(isLandspace()){
			return getUnitLength() * position;
		} else {
			return getUnitLength() * position;
		}
	}
	
	@Override
	protected boolean onKeyEvent(int keycode, int duration) {
		// In landscape LEFT/RIGHT turn pages; otherwise DOWN goes back and UP goes forward. Any
		// other key, or a clamped step that changes nothing, returns false.
		if(isLandspace()){
			if(Keys.LEFT == keycode){
				return prevPage();
			} else if(Keys.RIGHT == keycode){
				return nextPage();
			}
		} else {
			if(Keys.DOWN == keycode){
				return prevPage();
			} else if(Keys.UP == keycode){
				return nextPage();
			}
		}
		return false;
		
	}
	
	
	@Override
	protected boolean onSingleTap(int keyCode) {
		return onKeyEvent(keyCode, 0);
	}

	@Override
	protected boolean onLongKey(int keyCode, long deltaTime, int duration) {
		return onKeyEvent(keyCode, duration);
	}

	@Override
	protected float calculateGapLength() {
		// Pages sit with no gap between them.
		return 0;
	}

    @Override
    protected void onItemRemoved(Actor item) {
        super.onItemRemoved(item);
        // Removed page actors are released through Utils.freeActor after the grid's own handling.
        Utils.freeActor(item);
    }
}
