/*
 * Lays out adapter-supplied actors on a grid with a fixed number of items per line, all of one
 * computed size. setRowNum, setOrientation, setGapLength, bindData and the size must be set before
 * commit. commit checks the adapter and size, measures the items, then asks the adapter for every
 * position and adds each actor. In vertical mode lines fill from the top down. In landscape mode
 * each line is a column filled top to bottom, and the columns run left to right. dispose passes
 * the group to Utils.freeGroup.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

/** 
 * 只负责将子控件摆好。
 * 指定每行多少个，而ITEM的宽高是通过计算得出来的，不考虑各个ITEM大小不一样的情况。
 * 一行固定N个，最后一行是小于等于N个。
 * 
 * @hide
 */
public class GridLayout extends CullGroup implements Disposable{
	/** 
	 * 相邻控件之间的间隔默认是0f
	 * 
	 */
	float mGapLength = 0;
	
	public static final int ORIENTATION_VERTICAL = 0;
	public static final int ORIENTATION_LANDSPACE = 1;
	/* 方向，默认是垂直，0 为垂直 1 为水平 */
	int mOrientation = ORIENTATION_VERTICAL;

	public int mRowNum = 1;// 每行的ITEM个数，默认1
	// 每个ITEM的宽度和高度
	private float mItemWidth = 0;
	
	private float mItemHeight = 0;
	
	/* 自定义的间隔，大于-1时代替mGapLength */
	float mGapLengthCustom = 0;
	
	private static final String TAG = GridLayout.class.getSimpleName() ;
	protected Array<Actor> mItemActors = new Array<Actor>();
	
	Grid.GridAdapter adapter;
	
	/**
	 * @hide
	 */
	public GridLayout(Page webPage) {
		super(webPage);
	}
	
	protected boolean isLandspace(){
		return mOrientation == ORIENTATION_LANDSPACE;		
	}
	
	public void setGapLength(float gap){
		mGapLengthCustom = gap;
	}
	
	/**
	 * 
	 * 获取数据源个数
	 * 
	 */
	public int getCount() {
		return adapter.getCount();
	}
	
	private void measureItem() {
		// Sizes are computed once. After a positive result, later commits reuse them even if the
		// group size or the item count has changed.
		if (mItemWidth > 0 && mItemHeight > 0) {
			return ;
		}
		// 按固定的每行个数算出每个ITEM的宽高
		mItemWidth = (getWidth() - (mRowNum - 1)* getGap()) / (float)mRowNum;
		int lineNum;
		if(getCount()%mRowNum == 0){
			lineNum = getCount()/mRowNum ;
		}else{
			lineNum = getCount()/mRowNum + 1;
		}
		mItemHeight = (getHeight() - (lineNum - 1) * getGap()) / (float)lineNum;
		if(isLandspace()){
			// 水平方向时一行的ITEM竖着排，行横着排
			mItemHeight = (getHeight() - (mRowNum - 1)* getGap()) / (float)mRowNum;
			mItemWidth = (getWidth() - (lineNum - 1) * getGap()) / (float)lineNum;
		}
		Log.i(TAG, "measureItem itemWidth is " + mItemWidth + " itemheight is " + mItemHeight +" lineNum is " + lineNum);
		// Too many items or too large a gap for the group size leaves a non-positive item size,
		// and this throws.
		if(mItemWidth <= 0 || mItemHeight <= 0){
			throw new IllegalArgumentException("item size is unavailable");
		}
	}
	
	public void setOrientation(int orientation){
		mOrientation = orientation;
	}

	public void bindData(Grid.GridAdapter adapter){
		this.adapter = adapter;
	}
	
	/**
	 * 设置每行的ITEM个数
	 * @param rowNum 每行的ITEM个数
	 * @hide
	 */
	public void setRowNum(int rowNum){
		mRowNum = rowNum;
	}
	
	/**
	 * 测量并摆放所有ITEM
	 * 
	 * @hide
	 */
	public void commit(){
		if(adapter == null){
			throw new IllegalArgumentException("GridLayout adapter must not be null");
		}
		// A width or height of zero or less is rejected before any measuring.
		if(getWidth() <= 0 || getHeight() <= 0){
			throw new IllegalArgumentException(" GridLayout's size is invalid");
		}
		measureItem();
		// The end position is inclusive, so this covers 0 to count-1. Each commit calls getActor
		// and addActor again for every position.
		layoutGrid(0, 0, adapter.getCount() - 1);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
	}
	
	protected void addItem(Actor a){
		mItemActors.add(a);
	}
	
	protected void addItemAt(Actor a,int index){
		mItemActors.insert(index, a);
	}
	
	
	
	/**
	 * 摆放从startPosition到endPosition的ITEM
	 * @param drawStart 第一行的位置
	 * @param startPosition
	 * @param endPosition 注意闭区间
	 * @return 下一行的位置
	 * @hide
	 */
	
	private float layoutGrid(float drawStart, int startPosition, int endPosition) {
		 float srcX = 0;
		 float srcY = drawStart;
		 // srcX moves along a line by step (item plus gap), and srcY jumps by unitLength once
		 // mRowNum items are placed. In landscape the two are swapped when the item is positioned.
		 float unitLength = getUnitLength(); // 行与行之间的距离
		 float
		 step; // 同一行中相邻ITEM之间的距离
         if(isLandspace()){
		 step = mItemHeight + getGap();
         }else{
        	 step = mItemWidth + getGap();
         }

		int rowIndex = 0;
		for (int i = startPosition; i < endPosition + 1; i++) {
			// 当前行已摆满则换到下一行
			if(rowIndex >= mRowNum){
				srcY += unitLength;
				srcX = 0;
				// 行序号清0
				rowIndex = 0;
			}
		
			Actor a = obtainItemActor(i);
			// layout child position
			a.setSize(mItemWidth, mItemHeight);
			// The actor is added first. Its final position comes from
			// layoutChildReferTraditionnal, which overrides the one addActor gives it.
			addActor(a);
			if(isLandspace()){
				layoutChildReferTraditionnal(a, srcY , srcX);
			}else{
				layoutChildReferTraditionnal(a, srcX, srcY);
			}
			srcX += step;
			rowIndex++;
		}
		
		return srcY + unitLength;
	}
	
	/**
	 * 将传统布局方式（自上而下）的Y值转换为坐标系方式的Y值
	 * @param y
	 * @param itemHeight
	 * @hide
	 */
	protected float convertTraditional2CartesianY(float y,float itemHeight){
		// Example: with height 220, a top-down y of 0 and an item height of 66.67, the result is
		// 153.33, so the first line sits at the top edge.
		return getHeight() - y - itemHeight;
	}
	
	protected void layoutChildReferTraditionnal(Actor a,float x,float y){
		//传入传统的Y 值，转换成坐标系的值
		float realY = convertTraditional2CartesianY(y,a.getHeight());
		
		a.setPosition(x, realY);
		Log.i(TAG, "layoutChildReferTraditionnal x is " + x + " real Y is " + realY);
	}
	
	
	/**
	 * 获取位于Position位置的Item
	 * @hide
	 */
	private Actor obtainItemActor(int position){
           Actor actor = adapter.getActor(position, null);
           return actor;
    }
	
	/**
	 * 相邻两行之间的距离
	 * @return
	 * @hide
	 */
	public float getUnitLength(){
		if(isLandspace()){
			return mItemWidth + getGap();
		}else{
			return mItemHeight + getGap();
		}
	}
	
	public float getGap(){
		// mGapLengthCustom starts at 0, so the default gap is 0. Any custom value above -1 is
		// used, and -1 or less falls back to mGapLength.
		return mGapLengthCustom > -1 ? mGapLengthCustom : mGapLength;
	}
	
	/**
	 * @hide
	 */
	@Override
	public void dispose() {
		Utils.freeGroup(this);
	}
}
