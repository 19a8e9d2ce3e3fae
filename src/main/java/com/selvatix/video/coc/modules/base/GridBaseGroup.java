/*
 * An abstract 1920x1080 scene2d group that subclasses use to build a left-hand category list and a
 * four-row content grid to its right. It also provides the selectors that mark the focused cell
 * and the highlighting for the chosen category label. The paging fields are state shared with
 * subclasses. The httpDaoListener moves each network callback onto the libGDX render thread before
 * it calls the abstract mOnLoaded or mOnError. On a failed next-page request it first steps
 * pagenum back, so the same page is asked for again.
 */
package com.selvatix.video.coc.modules.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.impl.HttpDaoListener;
import com.selvatix.video.coc.modules.category.Category;
import com.selvatix.video.coc.modules.category.CatetoryItemView;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.AbsListView;
import com.prirofen.lib.widget.Grid;

public abstract class GridBaseGroup extends Group {
	protected Grid categoryGrid;
	protected Grid videoGrid;
	protected int pagesize = 64;// 每页显示条数
	protected int pagenum = 1;// 页号
	protected int totalCount = 0;// 总记录数
	/**
	 * Set by subclasses while a next-page request is in flight; the error handler reads it to
	 * decide whether to roll pagenum back.
	 */
	protected boolean isScroll = false;
	protected int categoryWidth = 286;
	protected int leftMargin = 50;
	/**
	 * Divides 1920 by the application scale and truncates the result to an int.
	 */
	protected int mHeight = (int)(1920/CocApplication.scale);
	
	public GridBaseGroup(Page page) {
		super(page);
		setSize(1920, 1080);
	}
	
	protected void initCategoryList() {
		Image categoryImg = new Image(getPage());
		categoryImg.setDrawableResource(R.drawable.kyx_40ffffff_bg);
		// Heights switch on whether the scale equals exactly 4/3 as a float: the panel is 1060 and
		// the grid 1030 in that case, otherwise 790 and 760.
		categoryImg.setSize(categoryWidth,CocApplication.scale!=(float)4/3?790:1060);
		categoryImg.setPosition(leftMargin, 55);
		addActor(categoryImg);
		categoryGrid = new Grid(getPage());
		categoryGrid.setOrientation(AbsListView.ORIENTATION_VERTICAL);
		categoryGrid.setRowNum(1);
		categoryGrid
				.setSize(categoryWidth,CocApplication.scale!=(float)4/3?760:1030);
		categoryGrid.setGapLength(0);
		// The grid sits inside the backing panel: for a scale other than 4/3, the panel spans y 55
		// to 845 and the grid 70 to 830, a 15-pixel inset at both ends.
		categoryGrid.setPosition(leftMargin, CocApplication.scale!=(float)4/3?70:75);
        categoryGrid.addInterceptKey(Input.Keys.DPAD_DOWN);
	}

	protected void initGameContentGrid(){
		videoGrid = new Grid(getPage());
		videoGrid.setSize(1524, CocApplication.scale!=(float)4/3?810:1080);
		videoGrid.setOrientation(AbsListView.ORIENTATION_VERTICAL);
		videoGrid.setRowNum(4);
		// 356 is leftMargin 50 plus categoryWidth 286 plus a 20 gap, written as literals, so
		// changing those fields does not move this grid.
		videoGrid.setPosition(50+286+20, 45);
        videoGrid.addInterceptKey(Input.Keys.DPAD_DOWN);
	}
	
	/**
	 * Colours every category label in the grid white when its tag equals the tag of the label in
	 * actor, and the dimmer kyx_99ffffff colour otherwise. Only CatetoryItemView cells whose first
	 * child is a Label are touched, and the actor's label tag must be a non-null Integer.
	 */
	protected void setLabelSelector(Actor actor, Grid heroCategoryGrid) {
		if (actor instanceof CatetoryItemView) {
			if (((CatetoryItemView) actor).getChildren().get(0) instanceof Label) {// 根据类型处理
				for (int i = 0; i < heroCategoryGrid.getChildren().size; i++) {
					if (heroCategoryGrid.getChildren().get(i) instanceof CatetoryItemView) {
						CatetoryItemView heroCatetoryItemView = (CatetoryItemView) heroCategoryGrid.getChildren().get(i);
						Label actorC = (Label) ((CatetoryItemView) actor).getChildren().get(0);
						if(heroCatetoryItemView.getChildren().get(0) instanceof Label){
							Label label = (Label) heroCatetoryItemView.getChildren().get(0);
							if (((Integer)actorC.getTag()).equals(label.getTag())) {
								label.setTextColor(getPage().getActivity().getResources().getColor(R.color.kyx_ffffff));
							} else {
								label.setTextColor(getPage().getActivity().getResources().getColor(R.color.kyx_99ffffff));
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Uses the menu selector drawable; setGridConentSelector differs only in using the content
	 * selector drawable.
	 */
	protected void setGridSelector(Grid mGrid, Page page, int width, int height){
		Image image = new Image(page);
		image.setSize(width, height);
		image.setDrawableResource(R.drawable.kyx_selector_menu_bg1);
		mGrid.setSelecter(image, width, height);
	}
	
	protected void setGridConentSelector(Grid mGrid, Page page, int width, int height){
		Image image = new Image(page);
		image.setSize(width, height);
		image.setDrawableResource(R.drawable.kyx_selector_bg);
		mGrid.setSelecter(image, width, height);
	}
	
	protected abstract void mOnLoaded(String result);
	
	protected abstract void mOnError(int statusCode, Object tag);
	
	protected HttpDaoListener<ResponseResult<KyxItem, Category>> httpDaoListener = new HttpDaoListener<ResponseResult<KyxItem, Category>>() {

		@Override
		public void onLoaded(final String result, Object tag) {
			// Network callbacks may arrive off the render thread, so the scene graph is only
			// touched inside the posted runnable.
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					mOnLoaded(result);
				}
			});
		}

		@Override
		public void onError(final int statusCode, final Object tag) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					// Undoes the page increment made for the scroll, so the next attempt requests
					// the same page, and clears the flag before subclasses handle the error.
					if (isScroll) {// 下一页没取到,下次再取这一页
						pagenum--;
						isScroll = false;
					}
					mOnError(statusCode, tag);
				}
			});
		}
	};
	
}
