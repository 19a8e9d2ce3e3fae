/*
 * A modal confirm dialog with a translucent background, a hidden icon slot, a title and two
 * buttons, cancel on the left and confirm on the right. Each button is a focusable label laid over
 * a background image. The constructor builds the children back to front and adds the dialog to the
 * page. A click is routed by actor name to DialogService: the confirm button passes the current
 * GameItem, and any other button calls navigativeButton. A focus listener swaps the button
 * backgrounds, while onKey keeps D-pad focus between the two buttons. show focuses the confirm
 * button; dimiss rebuilds the icon slot and hands focus back to requetFocusActor.
 */
package com.selvatix.video.coc.modules.base;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.domain.GameItem;
import com.prirofen.lib.gdx.Dialog;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.image.LoaderListener;
import com.prirofen.lib.image.PageImageLoader;

public class KyxDialog extends Dialog implements LoaderListener{
    private GameItem mGameItem;
    /**
     * Actor names that both listeners and the focus links in onKey use to tell the two buttons
     * apart.
     */
    public static final String POSITIVE = "positive";
    public static final String NAVIGATIVE = "navigative";
    
    private Image iconImg;
    private Image positiveBg ;
    private KyxLabel positiveLabel ;
    private Image navigationBg ;
    private KyxLabel navigationLabel;
    private KyxLabel titleLabel;
    
    private DialogService dialogService;
    /**
     * Actor that regains focus after dimiss; it may stay null, in which case focus is left as it
     * is.
     */
    private Actor requetFocusActor;
    private PageImageLoader pageImageLoader;
    private int dialogWid ,dialogHei;
    private Page mPage;
    
    public KyxDialog(Page page, int width,
			int height,int scrennX , int scrennY, DialogService dialogService) {
		super(page);
		setFocusAble(true);
		mPage = page;
		this.dialogWid = width;
		this.dialogHei = height;
		this.dialogService = dialogService;
		setSize(width, height);
		setPosition(scrennX, scrennY);
		// The background is added first so it is drawn beneath every later child, and each label
		// is added after its own background image so it is drawn on top.
		setBackGround(this);
		initIconIMg(this);
		initTitle(this);
		initNavigationBtn(this);
		initPositiveBtn(this);
		mPage.addActor(this);
	}
    
    /**
     * With no DialogService set, clicks are ignored; a click on any actor not named POSITIVE
     * counts as cancel.
     */
    private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(Actor actor) {
			String name = actor.getName();
			if(dialogService != null){
				if(POSITIVE.equals(name)){
					dialogService.positiveButton(mGameItem);
				}else{
					dialogService.navigativeButton();
				}
			}
		}
	};
    
    OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChanged(Actor actor, boolean has) {
			String name = actor.getName();
			if(POSITIVE.equals(name)){
				if(has){
					positiveBg.setDrawableResource(R.drawable.btn_selector_select);
				}else{
					positiveBg.setDrawableResource(R.drawable.btn_selector_default);
				}
			}else if(NAVIGATIVE.equals(name)){
				if(has){
					navigationBg.setDrawableResource(R.drawable.btn_selector_select);
				}else{
					navigationBg.setDrawableResource(R.drawable.btn_selector_default);
				}
			}
		}
	};
    
    private void initIconIMg(Group kyxDialog){
    	// Same top offset as the title: with a dialog height of 400 this gives 273, and the icon
    	// is placed 18 lower, at y 255, to the left of the title.
    	int marginTop = dialogHei - 91 - 36;
    	int marginLeft = 36 + 60;
		iconImg = new Image(mPage);
		// Starts hidden; only a finished image load in onLoadComplete makes it visible.
		iconImg.setVisible(false);
		iconImg.setSize(72, 72);
		iconImg.setPosition(marginLeft, marginTop - 18);
		kyxDialog.addActor(iconImg);
    }
    
    public void setDialogService(DialogService dialogService){
    	this.dialogService = dialogService;
    }
    
    public void setRequetFocusActor(Actor requetFocusActor){
    	this.requetFocusActor = requetFocusActor;
    }
    
    public void setmGameItem(GameItem mGameItem){
    	this.mGameItem = null;
    	this.mGameItem = mGameItem;
    }
    
    private void initNavigationBtn(Group group){
		int wid = 220,hei = 70 , marginBottom = 60,marginLeft = 60; 
		navigationBg = new Image(mPage);
		navigationBg.setDrawableResource(R.drawable.btn_selector_default);
		navigationBg.setSize(wid, hei);
		navigationBg.setPosition(marginLeft, marginBottom);
		group.addActor(navigationBg);
		int textSize = 28;
		navigationLabel = new KyxLabel(mPage);
		navigationLabel.setFocusAble(true);
		navigationLabel.setName(NAVIGATIVE);
		navigationLabel.setSize(wid, hei);
		navigationLabel.setText(mPage.getActivity().getResources().getString(R.string.kyx_dialog_cancel));
		navigationLabel.setTextSize(textSize);
		navigationLabel.setPosition(marginLeft, marginBottom);
		navigationLabel.setMaxLine(1);
		navigationLabel.setAlignment(1);
		navigationLabel.setMarquee(false);
		navigationLabel.setTextColor(mPage.getActivity().getResources().getColor(R.color.kyx_ffffff));
		navigationLabel.setOnClickListener(onClickListener);
		navigationLabel.setOnFocusChangeListener(onFocusChangeListener);
		group.addActor(navigationLabel);
	}
    
    private void initPositiveBtn(Group group){
    	// Mirrors the cancel button from the right edge: with a dialog width of 800, x is 800 -
    	// 220 - 60 = 520, so the button ends 60 pixels from the right edge.
    	int wid = 220,hei = 70 , marginBottom = 60,marginLeft = dialogWid - wid - 60;
		int textSize = 28;
		positiveBg = new Image(mPage);
		positiveBg.setDrawableResource(R.drawable.btn_selector_default);
		positiveBg.setSize(wid, hei);
		positiveBg.setPosition(marginLeft, marginBottom);
		group.addActor(positiveBg);
		
		positiveLabel = new KyxLabel(mPage);
		positiveLabel.setFocusAble(true);
		positiveLabel.setName(POSITIVE);
		positiveLabel.setSize(wid, hei);
		positiveLabel.setTextSize(textSize);
		positiveLabel.setText(mPage.getActivity().getResources().getString(R.string.kyx_dialog_sure));
		positiveLabel.setPosition(marginLeft, marginBottom);
		positiveLabel.setMaxLine(1);
		positiveLabel.setAlignment(1);
		positiveLabel.setMarquee(false);
		positiveLabel.setTextColor(mPage.getActivity().getResources().getColor(R.color.kyx_ffffff));
		positiveLabel.setOnClickListener(onClickListener);
		positiveLabel.setOnFocusChangeListener(onFocusChangeListener);
		group.addActor(positiveLabel);
    }
	
	private void initTitle(Group group){
		int textSize = 36;
		int marginTop = dialogHei - 91 - 36;
		titleLabel = new KyxLabel(mPage);
		// Spans the full dialog width so the centred text sits in the middle of the dialog.
		titleLabel.setSize(dialogWid, textSize);
		titleLabel.setTextSize(textSize);
		titleLabel.setPosition(0, marginTop);
		titleLabel.setMaxLine(1);
		titleLabel.setAlignment(1);
		titleLabel.setMarquee(false);
		titleLabel.setTextColor(mPage.getActivity().getResources().getColor(R.color.kyx_ffffff));
		group.addActor(titleLabel);
		
	}
	
	public void setTitle(String title){
		// The labels are created in the constructor, so these null checks only matter if a setter
		// is reached before construction has finished.
		if( titleLabel != null) titleLabel.setText(title);
	}
	
	public void setNavigationButtonText(String navigationButtonText){
		if(navigationLabel != null) navigationLabel.setText(navigationButtonText);
	}
	
	public void setPositiveButtonText(String positiveButtonText){
		if(positiveLabel != null) positiveLabel.setText(positiveButtonText);
	}
	
	private void setBackGround(Group group) {
		Image image = new Image(mPage);
		image.setDrawableResource(R.drawable.kyx_60ffffff_bg);
		image.setSize(dialogWid, dialogHei);
		image.setPosition(0, 0);
		group.addActor(image);
	}

	@Override
	public void show() {
		// Focus goes to the confirm button before the dialog is shown, so pressing the D-pad
		// centre key right away confirms.
		positiveLabel.setFocusAble(true);
		positiveLabel.requestFocus();
		super.show();
	}
	
	
	
	public void dimiss() {
		super.dismiss();
		// The old icon is discarded and a fresh hidden one is built, so an icon loaded for this
		// showing does not appear the next time the dialog opens.
		iconImg.remove();
		iconImg = null;
		initIconIMg(this);
		if(requetFocusActor != null) requetFocusActor.requestFocus();
		System.gc();
	}

	@Override
	public boolean onKey(int keycode) {
		// Up and down are consumed so focus cannot leave the dialog's single row of buttons.
		if(Input.Keys.DPAD_UP == keycode || Input.Keys.DPAD_DOWN == keycode)
			return true;
		if(Input.Keys.DPAD_LEFT == keycode){
			//如果是第一个按钮，左是按钮拦截。
			if(navigationLabel.isFocused()){
				return true;
			}
			//如果是第二个按钮左 是第一个按钮
			if(positiveLabel.isFocused()){
				// Links each button to the other by name before handing the key to Dialog.onKey
				// for the focus move.
				positiveLabel.setNextFocusLeft(NAVIGATIVE);
			}
		}
		
		if(Input.Keys.DPAD_RIGHT == keycode){
			if(navigationLabel.isFocused()){
				navigationLabel.setNextFocusRight(POSITIVE);
			}
			
			if(positiveLabel.isFocused()){
				return true;
			}
		}
		
		return super.onKey(keycode);
	}

	public void setIcon(String iconUrl){
		// A null URL hides the icon; otherwise a new loader starts an async load tagged with the
		// URL, and the image appears only once onLoadComplete runs.
		if(iconUrl == null){
			iconImg.setVisible(false);
		}else{
			pageImageLoader = new PageImageLoader(getPage());
			pageImageLoader.startLoadBitmap(iconUrl, "icon", this, iconUrl);
		}
	}
	
	@Override
	public void onLoadComplete(String imageUrl, TextureRegion textureRegion,
			Object imageTag) {
		iconImg.setDrawable(new TextureRegionDrawable(textureRegion));
		iconImg.setVisible(true);
	}
	/**
	 * Callbacks for the two buttons; the confirm callback receives the item last set with
	 * setmGameItem, which may be null.
	 */
	public interface DialogService{
		public void positiveButton(GameItem gameItem);
		public void navigativeButton();
	}
}
