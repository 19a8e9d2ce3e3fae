/*
 * Builds the video home page from an action bar of four text labels above a view pager of four
 * sections, added in the same order. Moving focus onto an action bar item switches the pager to
 * that index and points the bar's down focus at a named target for that section. In the other
 * direction, a pager section change selects the matching bar item. The static isIndexPage flag is
 * true while the page is resumed, and only then does the back key open the exit dialog instead of
 * the default handling.
 */
package com.selvatix.video.coc.modules.index;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.modules.base.BasePage;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.selvatix.video.coc.modules.exit.DialogGroup;
import com.prirofen.lib.gdx.Dialog;
import com.prirofen.lib.widget.ActionBar;
import com.prirofen.lib.widget.v4.ViewPager;

/** 视频首页. */
public class KyxVideoIndexPage extends BasePage{
	
	/**
	 * Static, so it is shared across instances. It starts true and is toggled by onResume and
	 * onPause.
	 */
	public static boolean isIndexPage=true;
	private Dialog dialogExit;
	private Context mContext;
	/**
	 * Uses a 180 top margin when the scale factor is exactly 1.3333334f, and 120 otherwise.
	 */
	private int headTopMargin = CocApplication.scale == 1.3333334f?180:120;
	private int topMarginLeft = 180;
	private int ActionBarHeight=75;
	
	/**
	 * Height scales with the app factor; for example, 1920 * 1.3333334 truncates to 2560.
	 */
	private int vpHeight= (int) (1920*CocApplication.scale);
    private int abFacousWidth = 180;
    private int mActionBarSpaceWidth = 140;
    private int aBTitleSize = 40;

	private ActionBar mActionBar;
	private ViewPager viewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		
		initActionBar();
	    initViewPager();
		
	}
	
	/**
	 * Keeps the action bar highlight in step when the pager changes section by any means.
	 */
	ViewPager.OnSectionChangeListener onSectionChangeListener = new ViewPager.OnSectionChangeListener(){

		@Override
		public void onSectionChange(int section) {
			mActionBar.setSelectIndex(section);
		}
		
	};

	private void initViewPager() {
		viewPager = new ViewPager(this);
		viewPager.setSize(mWidth, vpHeight);
		RecommendView recommendView = new RecommendView(this, 1);
		TeacherPager TeacherPager=new TeacherPager(this,mContext);
		CollectionPager CollectionPager=new CollectionPager(this,mContext);
		ZhenxingPager ZhenxingPager = new ZhenxingPager(this, mContext);
		
		viewPager.addSection(recommendView);
		viewPager.addSection(TeacherPager);
		viewPager.addSection(CollectionPager);
		viewPager.addSection(ZhenxingPager);
		
		// All sections are added before commit, and section 0 is shown to match the first action
		// bar item.
		viewPager.commit();
		viewPager.setSection(0);
		viewPager.setOnSectionChangeListener(onSectionChangeListener);
		viewPager.setTransform(false);
		 
		viewPager.setFocusAble(false);
		addActor(viewPager);
	}
	
	private void initActionBar() {
		mActionBar = new ActionBar(this);
		mActionBar.name("mActionBar");
		// Left and right both point back to the bar itself, so horizontal moves stay within the
		// bar.
		mActionBar.setNextFocusRight("mActionBar");
		mActionBar.setNextFocusLeft("mActionBar");
		// Matches the first item's down target, which is set again at 305 once items take focus.
		mActionBar.setNextFocusDown("collect");
		mActionBar.configFocusImage(R.drawable.actionbar_focus_bg,
				abFacousWidth, ActionBarHeight);
		mActionBar.setSpaceWidth(mActionBarSpaceWidth);
		mActionBar
				.setSize(abFacousWidth * 5 + 200, ActionBarHeight);
		// Places the bar below the top margin; with mHeight 1080 and margin 120 that is y = 1080 -
		// 120 - 75 = 885.
		mActionBar.setPosition(topMarginLeft, mHeight - headTopMargin
				- ActionBarHeight);
		mActionBar.setItemFocusChangeListener(new ActionBar.ItemFocusChangeListener() {
			@Override
			public void onItemFocusChanged(Actor actor, int aIndex, boolean hasFoucs) {
				if (!hasFoucs) {// 失去焦点的是前一项
					return;
				}
				// Item index equals section index because labels and sections are added in the
				// same order.
				if (aIndex != viewPager.getSection()) {
					viewPager.setSection(aIndex);
				}
				// Each item is a KyxLabel from addActionBarItem, read here as a Label. Its text is
				// compared with the same string resources used to create it, to choose the name of
				// the actor that DOWN should move to.
				if(getActivity().getString(R.string.action_bar_index).equals(((Label) actor).getText().toString())){
					mActionBar.setNextFocusDown("collect");
				}else if(getActivity().getString(R.string.action_bar_narrate).equals(((Label) actor).getText().toString())){
					mActionBar.setNextFocusDown("mine_collection1");
				}else if(getActivity().getString(R.string.action_bar_collection).equals(((Label) actor).getText().toString())){
					mActionBar.setNextFocusDown("mine_collection2");
				}else if(getActivity().getString(R.string.action_bar_zhen).equals(((Label) actor).getText().toString())){
					mActionBar.setNextFocusDown("mine_collection4");
				}
			}
		});
		addActionBarItem(mContext.getString(R.string.action_bar_index));
		addActionBarItem(mContext.getString(R.string.action_bar_narrate));
		addActionBarItem(mContext.getString(R.string.action_bar_collection));
		addActionBarItem(mContext.getString(R.string.action_bar_zhen));
		addActor(mActionBar);
	}
	
	private void addActionBarItem(String res) {
		KyxLabel itemLabel = new KyxLabel(this);
		itemLabel.setText(res);
		itemLabel.setSize(ActionBarHeight, ActionBarHeight);
		itemLabel.setTextSize(aBTitleSize);
		itemLabel.setAlignment(1);
		mActionBar.addActor(itemLabel);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isIndexPage=true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isIndexPage=false;
	}
	
	private void showDialogExit(){
		// A new dialog is created and added on every back press while this page is active.
		dialogExit=new DialogGroup(page);
		dialogExit.setFocusAble(true);
		addActor(dialogExit);
		dialogExit.show();
	}

	@Override
	public boolean onBackKeyDown() {
		// Returns true after the dialog is shown, so the back press is consumed here. Otherwise
		// the base class decides.
		boolean intercept = true;
    	if(isIndexPage){
    		showDialogExit();
    	}else{
    		intercept =  super.onBackKeyDown();
    	}
		return intercept;
	};
}
