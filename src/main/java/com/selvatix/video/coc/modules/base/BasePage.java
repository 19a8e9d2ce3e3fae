/*
 * Base for screens: on create it draws a full-screen background, and on resume it hides the
 * activity's video view and sends statistics, which onPause also does. addHead builds a focusable
 * return header whose arrow images and focus frame switch with focus and whose click finishes the
 * page. HTTP callbacks are posted to the libGDX render thread and passed to the empty
 * mOnLoaded/mOnError hooks that subclasses override.
 */
package com.selvatix.video.coc.modules.base;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.impl.HttpDaoListener;
import com.selvatix.video.coc.core.utils.UmengStatistics;
import com.selvatix.video.coc.modules.category.Category;
import com.selvatix.video.coc.modules.splash.KyxIndexActivity;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.Page;

public class BasePage extends Page {
	protected Page page;

	protected int mWidth = 1920;
	/**
	 * Logical height follows the width-to-height scale; for example, a scale of 1.6 gives 1920/1.6
	 * = 1200.
	 */
	protected int mHeight = (int) (mWidth/CocApplication.scale);

	// 头部，返回
	protected Group headBtn;
	protected int hWid = 200;
	protected int hHei = 45;
	protected int headLeftMargin = 80;
	/**
	 * Declared after mHeight so it reads the computed value; with a height of 1200 the header sits
	 * at y = 1090, which is 110 below the top.
	 */
	protected int hTopMargin = mHeight - 110;

	protected final String HEADBTN = "HEADBTN";
	protected KyxLabel returnText;
	protected Image defaultImg;
	protected Image selectedImg;
	protected Image focusBg;
	protected String currentActor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The click listener calls page.finish(), so page must be set here before any click
		// arrives.
		this.page=this;
		setIndexBackground();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Assumes the host activity is KyxIndexActivity; any other activity makes this cast throw.
		KyxIndexActivity activity = ((KyxIndexActivity) this.getActivity());
		activity.hideVideoView();
		UmengStatistics.activityOnResume(this.getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengStatistics.activityOnPause(this.getActivity());
	}
	
	@Override
	public void onDispose() {
		super.onDispose();
	}
	
	protected void setIndexBackground() {
		Image indexBg = new Image(this);
		// The background is stretched to the real screen height rather than to mHeight.
		indexBg.setSize(mWidth, CocApplication.screenHeight);
		indexBg.setDrawableResource(R.drawable.kyx_video_bg);
		this.addActor(indexBg);
	}
	
	/**
	 * @Title: addHead
	 * @Description: 添加标题部分
	 */
	protected void addHead() {
		addActor(newHead(BasePage.this, hWid, hHei, headLeftMargin, hTopMargin, 30, 38));
	}
	
	protected Group newHead(Page page,int gWid, int gHei, int posX, int posY,int imgWid, int imgHei) {
		int focusBgWid = 244;
		int focusBgHei = 112;
		int marginLeft = 16;
		headBtn = new Group(page);
		headBtn.setName(HEADBTN);
		headBtn.setFocusAble(true);
		headBtn.setFocused(true);
		headBtn.setPosition(posX, posY);
		headBtn.setSize(gWid, gHei);

		focusBg = new Image(page);
		focusBg.setSize(focusBgWid, focusBgHei);
		// The focus frame goes on the page, not in the group, at the header's x and 28 lower, and
		// at 244x112 it is larger than the 200x45 header.
		focusBg.setPosition(posX, posY - 28);
		focusBg.setDrawableResource(R.drawable.kyx_video_focused_bg);
		page.addActor(focusBg);

		defaultImg = new Image(page);
		defaultImg.setSize(imgWid, imgHei);
		// Centres the arrow vertically with integer division: (45 - 38) / 2 = 3.
		defaultImg.setPosition(0, (gHei - imgHei) / 2);
		defaultImg.setDrawableResource(R.drawable.kyx_arrow_default);
		defaultImg.setTag(focusBg);
		// Both arrows start hidden, and only the focus listener attached below later shows one of
		// them.
		defaultImg.setVisible(false);
		headBtn.setTag(focusBg);
		headBtn.addActor(defaultImg);

		selectedImg = new Image(page);
		selectedImg.setSize(imgWid, imgHei);
		selectedImg.setPosition(0, (gHei - imgHei) / 2);
		selectedImg.setDrawableResource(R.drawable.kyx_arrow_selected);
		selectedImg.setTag(focusBg);
		selectedImg.setVisible(false);
		// This second setTag overwrites the focusBg tag set above, so the header's tag ends as
		// defaultImg.
		headBtn.setTag(defaultImg);
		headBtn.addActor(selectedImg);

		// Gives focusBg, selectedImg and defaultImg their final tags: focusBg points to
		// selectedImg, and both arrows point to focusBg.
		focusBg.setTag(selectedImg);

		returnText = new KyxLabel(this);
		returnText.setText(page.getActivity().getString(R.string.kyx_return));
		// The label fills the header after the arrow and margin: 200 - 30 - 16 = 154 wide,
		// starting at x = 46.
		returnText.setSize(gWid - imgWid - marginLeft, gHei);
		returnText.setTextSize(40);
		returnText.setPosition(imgWid + marginLeft, 0);
		returnText.setAlignment(8);
		headBtn.addActor(returnText);

		headBtn.setOnClickListener(onClickListener);
		headBtn.setOnFocusChangeListener(onFocusChangeListener);

		return headBtn;
	}
	
	/**
	 * Replaces the "return" text with a title, and does nothing if addHead has not built the label
	 * yet.
	 */
	protected void setPageTitle(String title) {
		if(returnText!=null){
			returnText.setText(title);
		}
	}
	
	/**
	 * @ClassName: onClickListener
	 * @Description: OnClickListener 点击事件
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(Actor actor) {
			page.finish();
		}
	};
	
	/**
	 * @ClassName: onFocusChangeListener
	 * @Description: OnFocusChangeListener 焦点改变事件
	 */
	private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChanged(Actor actor, boolean isFocused) {
			// Set on both gaining and losing focus, so it records the last actor whose focus
			// changed, not the one that holds focus now.
			currentActor = HEADBTN;
			if (isFocused) {
				selectedImg.setVisible(true);
				defaultImg.setVisible(false);
			} else {
				selectedImg.setVisible(false);
				defaultImg.setVisible(true);
			}

			focusBg.setVisible(isFocused);
		}
	};
	
	protected  void mOnError(int errorCode, Object tag){
		
	}

	protected  void mOnLoaded(final String result){
		
	}
	
	protected HttpDaoListener<ResponseResult<KyxItem, Category>> httpDaoListener=new HttpDaoListener<ResponseResult<KyxItem, Category>>() {

		@Override
		public void onLoaded(final String result, Object tag) {
			// Moves the call from the HTTP callback thread onto the render thread, so mOnLoaded
			// can change actors; the tag is not passed on.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					mOnLoaded(result);
				}
			});

		}

		@Override
		public void onError(final int errorCode, final Object tag) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					mOnError(errorCode, tag);
				}
			});
		}
	};
	
}
