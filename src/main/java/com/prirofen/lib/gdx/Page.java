/*
 * Runs one screen of a page-based libgdx UI: a Stage holding a background image, a RootView for
 * ordinary actors and any dialogs, plus per-page texture loading and cleanup. create() must run
 * first, because it builds the stage, texture cache and root view that nearly every other method
 * uses. Raw touch and key input passes through the open dialogs before it reaches the page and its
 * root view. Textures loaded by resource id are cached per page; dispose() and freeMemory()
 * release actors, cached textures and the texture manager. Navigation and finishing go through the
 * PageManager set by setManager.
 */
package com.prirofen.lib.gdx;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.prirofen.lib.image.AsynTextureManager;
import com.prirofen.lib.resource.ResourceFactory;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.ScreenAdapterUtil;
import com.prirofen.lib.utils.Utils;
import com.prirofen.lib.widget.AbsListView;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract  class Page extends GdxContext implements InputProcessor {
	public static final String TAG = "TuziPlage";
	public static final int MODEL_NORMAL = 1;
	public static final int MODEL_SINGLE_INSTANCE = 2;
	public static final int MODEL_SINGLE = 3;
	public static final int STATUE_CREATE = 1;
    public static final int STATUE_PAUSE = 2;
    public static final int STATUE_RESUME = 3;
    
    public static final int MIN_MEMORY_PER_APP=64;
    
	protected Image mBackgroud;
	private PageManager mManager;
	private Image mPrepageImage;
	private Stage mStage;
	/**
	 * Open dialogs in the order they were shown; the last one is the topmost and gets keys, back
	 * presses and click or drag gestures first.
	 */
	private LinkedList<Dialog> mDialogList=new LinkedList<Dialog>();
	private RootView mRootView;
	private boolean isPause=false;
	private boolean isTop = false;
	private boolean isRecycle=false;
	
    /**
     * Keyed by resource id; created in create(), so texture lookups before that fail.
     */
    private ObjectMap<Integer, Texture> mTextureCache;
    private boolean disposed=false;
    
    /**
     * Filled only while isDebug is true, so dumpTextures can list textures still held when the
     * page is disposed.
     */
    private LinkedList<Texture> mTextures = new LinkedList<Texture>();
    
    private AsynTextureManager mTextureManager;
    
    private boolean isDebug = false;
	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public ObjectMap<Integer, Texture> getTextureCache() {
		return mTextureCache;
	}
    
	protected void setManager(PageManager manager){
		this.mManager=manager;
	}

	public synchronized void setBackgroud(Texture region) {
		setBackgroud(new TextureRegion(region));
	}
	
	/**
	 * Passes the current image to Utils.disposeImage before giving it a new drawable, so repeated
	 * calls do not keep the old region on the image.
	 */
	public synchronized void setBackgroud(TextureRegion region) {
		Utils.disposeImage(mBackgroud);
		mBackgroud.setDrawable(new TextureRegionDrawable(region));
	}
	
	public synchronized void setBackGroundVisible(boolean visible) {
		mBackgroud.setVisible(visible);
	}
	
	public synchronized void disposeBackGroud(){
		mBackgroud.setVisible(false);
		Utils.disposeImage(mBackgroud);
	}

	
	public  Image getBackgroud(){
		return mBackgroud;
	}
	
	public boolean isRecycled() {
		return isRecycle;
	}

	/**
	 * Created lazily on first use and then reused for the rest of the page's life.
	 */
	public synchronized AsynTextureManager getTextureManager() {
		if (mTextureManager == null) {
			mTextureManager = new AsynTextureManager(this);
		}
		return mTextureManager;
	}

	/**
	 * Any previous pre-page image is detached, and if its drawable wraps a texture region, that
	 * texture is disposed. The new image goes directly on the stage and is moved in front of
	 * everything added so far.
	 */
	public void setPrepageImage(Image image){
		if(mPrepageImage != null){
			mPrepageImage.remove();
			Drawable d = mPrepageImage.getDrawable();
			if(d != null){
				if(d instanceof TextureRegionDrawable){
					((TextureRegionDrawable) d).getRegion().getTexture().dispose();
				}
			}
		}
		mPrepageImage = image;
		mStage.addActor(mPrepageImage);
		mPrepageImage.toFront();
	}
	/**
	 * Does nothing until create() has built the stage; act() runs before draw() so actions move
	 * actors before they are painted.
	 */
	public void render(float deltaTime) {
		if(mStage!=null){
			onRenderBefore(deltaTime);
			mStage.act();
			mStage.draw();
			onRender(deltaTime);
		}
	}
	public void onRenderBefore(float deltaTime) {
		
	}
	public void onRender(float deltaTime){
		
	}
	/**
	 * Order matters: the background is added before the root view, so it draws behind it, and
	 * onCreate runs last, so subclasses can already use addActor, findTexture and the stage.
	 */
	public void create(Bundle bundle){
		mStage=new Stage(this,Gdx.graphics.getWidth(),Gdx.graphics.getHeight(), false);
		mStage.setOriginScale(ScreenAdapterUtil.getWithdRate(), ScreenAdapterUtil.getHeightRate());
		mTextureCache=new ObjectMap<Integer, Texture>();
		
        addBackground();
         mRootView=new RootView(this);
		this.mStage.addActor(mRootView);
		isPause=false;
		onCreate(bundle);
		 
	}
	
	public abstract void onCreate(Bundle bundle);
	
	 /**
	  * The subclass hook runs first, so anything it adds sits behind the fixed 1280x720 background
	  * image, which in turn sits behind the root view.
	  */
	 private void addBackground() {
		 addPrivateBackground(mStage);
	     mBackgroud =new Image(this);
	     mBackgroud.setSize(1280, 720);
	     mStage.addActor(mBackgroud);
	}
	 
	protected void addPrivateBackground(Stage stage) {}
	 
	protected void setBackgroundAlpha(float alpha) {
		mBackgroud.setAlpha(alpha);
	}
	/**
	 * Hands the page to its manager; setManager must have been called, or this throws.
	 */
	public void finish(){
		 this.mManager.finishPage(this);
	}
	
	private void dumpTextures(){
		if (isDebug) {
			Log.e(TAG, "dumpTextures size is " + mTextures.size());
			if (mTextures != null) {
				Iterator<Texture> iter = mTextures.iterator();
				while(iter.hasNext()){
					Texture t = iter.next();
					Log.w(TAG, "Page被回收，剩下的纹理TAG ："+t.getTag()+" useCount is "+t.getUseCount());
				}
			}
		}
	}
	/**
	 * The disposed flag makes the cleanup steps run once: the onDispose hook, actor and texture
	 * release, the stage, then the texture manager. The finally block calls super.dispose on every
	 * call, including repeat calls that return early, and also when a step throws.
	 */
	@Override
	public void dispose() {
		try {
			if(disposed) {
				return;
			}
			disposed = true;
			onDispose();
			
			freeMemory();
			
			if (mStage != null) {
				mStage.dispose();
				mStage.clear();
			}
			
			if (getTextureManager() != null) {
				getTextureManager().dispose();
			}

			if (isDebug) {
				dumpTextures();
			}
		} finally {
			super.dispose();
		}
	}
	
	public boolean isDisposed() {
		return disposed;
	}
	
	protected void onFinished(){
		
	}
	public void onDispose(){
		
	}
	
	/**
	 * Walks every actor found under the stage root and applies each matching release step
	 * (IMemoryManager.free, network image disposal, list view disposal). Then it frees every
	 * cached texture and empties the cache, so later findTexture calls load again.
	 */
	public void freeMemory() {
	
		List<Actor> list = FocusFinder.findAllActorsInGroup(mStage.getRoot());
		if (list != null) {
			Iterator<Actor> iter = list.iterator();
			while (iter.hasNext()) {
				Actor a = iter.next();
				
				if (a instanceof IMemoryManager) {
					((IMemoryManager) a).free();
				}
				
				if (a instanceof Image) {
					Utils.disposeImage((Image) a,Utils.TYPE_NETWORK);
				}
				
				if (a instanceof AbsListView) {
					((AbsListView)a).dispose();
				}
				
			}
		}
		
		Log.e(TAG,"freeMemory count is "+mTextureCache.size);
		if (mTextureCache != null) {
			for (ObjectMap.Entry<Integer, Texture> entry : mTextureCache.entries()) {
				if (entry.value != null) {
					freeTexture(entry.value);
				}
			}
			mTextureCache.clear();
		}
	}
	
	public void recyclePage() {
		isRecycle = true;
	}
	
	protected void freeMomory() {}
	public void onNewCreate(Bundle data) {
		isPause=false;
	}
	/**
	 * Marks the page as top, not paused and no longer recycled, which undoes recyclePage.
	 */
	public void onResume() {
		isTop=true;
		isPause=false;
		isRecycle = false;
	}
	
	public void onContextReload() {
		
	}
	
	public void onNewPageInScreenAnimationPrepare() {
		
	}
	
	public Action onNewPageInScreenAnimation() {
		return null;
	}
	
	public Action onNewPageOutScreenAnimation() {
		return null;
	}
	
	public Action onFinishPageInScreenAnimation() {
		return null;
	}
	
	public Action onFinishPageOutScreenAnimation() {
		return null;
	}
	
	public void onAndroidResume() {
		notifyActorExeAndroidResume();
	}
	
	public void onAndoridNewIntent(Intent intent) {
		
	}
	
	// Only needed below API 11: every actor on the stage is told the activity resumed
	private void notifyActorExeAndroidResume() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			List<Actor> actorList = FocusFinder.findAllActorsInGroup(mStage.getRoot());
			if (actorList != null) {
				for (Actor actor : actorList) {
					actor.onAndroidResume();
				}
			}
		}
	}
	
	public void onPause() {
		isPause=true;
	}
	
	public void onAndroidPause() {}
	public void onResize(int width,int height){
		
	}
	
	
	public void onSaveInstanceState(Bundle outState){
		
	}
	
	public boolean onKeyDown(int keycode) {
		return false;
	}
	
	public boolean onBackKeyDown() {
		return false;
	}
	
	/**
	 * Dialogs go straight onto the stage, after the root view, so they draw above page content;
	 * every other actor goes into the root view.
	 */
	public void addActor(Actor actor){
		if(actor instanceof Dialog ){
			mStage.addActor(actor);
		}else{
			mRootView.addActor(actor);
		}
	}
	
	/**
	 * The root view's origin is set to the screen centre so scale or rotation actions pivot around
	 * the middle of the page.
	 */
	public void addAction(Action action){
		mRootView.setOrigin(ScreenAdapterUtil.getWidth()/2.0f, ScreenAdapterUtil.getHeight()/2.0f);
		mRootView.addAction(action);
	}
	
	/**
	 * The shorter overloads fill in an empty Bundle and MODEL_NORMAL, then all end in the
	 * manager's showPage.
	 */
	public void startPage(Class<? extends Page> clazz){
		startPage(clazz,new Bundle());
	}
	
	public void startPage(Class<? extends Page> clazz,Bundle data){
		startPage(clazz, data, MODEL_NORMAL);
	}
	
	 public void startPage(Class<? extends Page> clazz,boolean withAnimation){
			startPage(clazz,new Bundle(),withAnimation);
	}
	
	public void startPage(Class<? extends Page> clazz,Bundle data, boolean withAnimation){
		startPage(clazz, data, MODEL_NORMAL,withAnimation);
	}
	
	
	public void startPage(Class<? extends Page> clazz,Bundle data, int model){
		this.mManager.showPage(this,clazz, data, model);
	}
	
	public void startPage(Class<? extends Page> clazz,Bundle data, int model,boolean withAnimation){
		this.mManager.showPage(this,clazz, data, model,withAnimation);
	}
	
	/**
	 * A null dialog throws IllegalAccessError. The texture loads before the dialog is listed and
	 * attached, and focus is searched only after it is on the stage.
	 */
	public void dialogShow(Dialog dialog) {
		if(dialog==null) throw new IllegalAccessError("dialog is null");
		dialog.loadTexture();
		this.mDialogList.add(dialog);
		addActor(dialog);
		dialog.doFindFirstFocus();
	
	}
	
	/**
	 * Disposes the dialog, drops it from the dialog list and detaches it from its parent, so it no
	 * longer gets input.
	 */
	public void dialogDismiss(Dialog dialog) {
		android.util.Log.v(TAG, "dialogDismiss dialog is "+dialog);
		dialog.dispose();
		this.mDialogList.remove(dialog);
		dialog.remove();
	}
	
	/**
	 * The page's own key handler is skipped entirely while any dialog is open.
	 */
	private boolean dispatchPageOnkeyDown(int keycode){
		if (!mDialogList.isEmpty()) {
			return false;
		}else{
			return onKeyDown(keycode);
		}
	}
	
	/**
	 * With no dialog open, the page decides. Otherwise the topmost dialog may consume the back
	 * press; if it does not, it is dismissed. Either way, true is returned.
	 */
	protected boolean callAndroidBack(){
		if (mDialogList.isEmpty()) {
			return onBackKeyDown();
		}else{
			if (!mDialogList.getLast().onBackKeyDown()) {
				mDialogList.getLast().dismiss();
			}
			return true;
		}
    }
	
	
	/**
	 * Order: the topmost dialog if any; otherwise the page's onKeyDown, and if that returns false,
	 * the root view.
	 */
	@Override
	public boolean keyDown(int keycode) {
		Log.i(TAG, "keyDown mDialogList size is "+mDialogList.size());
		dumpDialogList();
		return ( !mDialogList.isEmpty() )?mDialogList.getLast().doDispatchKeyEvent(keycode):( dispatchPageOnkeyDown( keycode)?true:mRootView.doDispatchKeyEvent(keycode));
	}
	
	public void dumpDialogList() {
		if (mDialogList.size() > 0) {
			Iterator<Dialog> iter = mDialogList.iterator();
			while (iter.hasNext()) {
				Dialog d = iter.next();
				Log.i(TAG, "dumpDialogList dialog is  "+d);
			}
		}
		
	}
	
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}
	
	@Override
	public boolean scrolled(int amount) {
		return false;
	}
	
	/**
	 * Converted stage coordinates of the last touch-down, kept for the click and drag test in
	 * touchUp.
	 */
	private int touchDownX,touchDownY;
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Log.i("page", "touchDown: screenX:" + screenX +" screenY:"+ screenY+" width:"+Gdx.graphics.getWidth()+" height:"+Gdx.graphics.getHeight());
		// Screen y grows downward and stage y upward, so y is flipped, then both axes are divided
		// by the scale rates; with height 1080, rates of 1.5 and a touch at (300, 180), the result
		// is (200, 600).
		touchDownX = (int)(screenX/ScreenAdapterUtil.getWithdRate());
		touchDownY = (int)( (Gdx.graphics.getHeight() - screenY)/ScreenAdapterUtil.getHeightRate() );
		Log.i("page", "touchDown: screenX:" + touchDownX +" screenY:"+ touchDownY+" width:"+Gdx.graphics.getWidth()+" height:"+Gdx.graphics.getHeight());
		// Dialogs are asked in the order they were shown, and the first that consumes the touch
		// ends dispatch.
		boolean isTrue = handleTouchDownBydialog(touchDownX, touchDownY);
		if (isTrue) return true;
		boolean isAct = false;
		mRootView.dispatchTouchEventDown(touchDownX, touchDownY);
		// Unless a dialog consumed the touch, false is returned whatever the root view did.
		return isAct;
	}
	
	private boolean handleTouchDownBydialog(int screenX,int screenY){
		if (mDialogList == null) {
			return false;
		}
		Iterator<Dialog> iterator = mDialogList.iterator();
		while (iterator.hasNext()) {
			Dialog d = iterator.next();
			if(d.dispatchTouchEventDown(screenX, screenY)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same flip and scale as touchDown but does not store the point; only touchDown's
	 * point is kept.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Log.i("page", "touchDragged: screenX:" + screenX +" screenY:"+ screenY+" pointer:"+pointer);
		screenX = (int)(screenX/ScreenAdapterUtil.getWithdRate());
		screenY = (int)( (Gdx.graphics.getHeight() - screenY)/ScreenAdapterUtil.getHeightRate() );
		boolean isTrue = handleTouchDragBydialog(screenX, screenY);
		if (isTrue) return true;
		
		boolean isAct = false;
		
		mRootView.dispatchTouchEventDragged(screenX,screenY);
		return isAct;
	}
	
	private boolean handleTouchDragBydialog(int screenX,int screenY){
		if (mDialogList == null) {
			return false;
		}
		Iterator<Dialog> iterator = mDialogList.iterator();
		while (iterator.hasNext()) {
			Dialog d = iterator.next();
			Log.i(TAG, "handleTouchDragBydialog d is "+d);
			if(d.dispatchTouchEventDragged(screenX, screenY)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Log.i("page","touchUp: screenX:"+screenX+" screenY:"+screenY+" width:"+Gdx.graphics.getWidth()+" height:"+Gdx.graphics.getHeight());
		screenX = (int)(screenX/ScreenAdapterUtil.getWithdRate());
		screenY = (int)( (Gdx.graphics.getHeight() - screenY)/ScreenAdapterUtil.getHeightRate() );
		Log.i("page","touchUp: screenX:"+screenX+" screenY:"+screenY+" width:"+Gdx.graphics.getWidth()+" height:"+Gdx.graphics.getHeight());
		boolean isTrue = handleTouchUpBydialog(screenX, screenY);
		if (isTrue) return true;
		
		boolean isAct = false;

		mRootView.dispatchTouchEventUp(screenX,screenY);
		// A release within less than 2 units of the touch-down on both axes counts as a click: a
		// touch-down at (200, 600) and a release at (201, 601) is a click, while a release at
		// (203, 600) is a drag.
		final int TOUCH_STANDART_X = 2;
		final int TOUCH_STANDART_Y = 2;
		if(Math.abs(screenX - touchDownX) < TOUCH_STANDART_X && Math.abs(screenY - touchDownY)< TOUCH_STANDART_Y){
			isAct = ( !mDialogList.isEmpty() )?mDialogList.getLast().dispatchTouchCliked(screenX, screenY):mRootView.dispatchTouchCliked(screenX,screenY);
		}else{
			// The direction comes from the touch-down and release points and goes, with both
			// points, to the topmost dialog or, with none open, the root view.
			int direction = Utils.getDirection(touchDownX, touchDownY,screenX, screenY);
			isAct = ( !mDialogList.isEmpty() )?mDialogList.getLast().dispatchTouchDragged(direction,touchDownX, touchDownY,screenX, screenY):mRootView.dispatchTouchDragged(direction, touchDownX, touchDownY,screenX, screenY);
		}
		return isAct;
	}
	
	private boolean handleTouchUpBydialog(int screenX,int screenY){
		if (mDialogList == null) {
			return false;
		}
		Iterator<Dialog> iterator = mDialogList.iterator();
		while (iterator.hasNext()) {
			Dialog d = iterator.next();
			if(d.dispatchTouchEventUp(screenX, screenY)){
				return true;
			}
		}
		return false;		
	}
	
	public Activity getActivity(){
		return this.mManager.getActivity();
	}
	
	public RootView getRootView(){
		return mRootView;
	}
	
	
	public Texture findTexture(File file){
		return ResourceFactory.findTexture(this, file);
	}
	
	public Texture findTexture(int resId){
		return findTexture(resId,false,null);
	}
	
	public Texture findTexture(int resId,boolean isPixmap){
		return findTexture(resId,isPixmap,null);
	}
	
	public Texture findTexture(int resId, Pixmap.Format format) { 
		return findTexture(resId, false, format);
	}
	
	/**
	 * The cache key is only the resource id, so a later call with another isPixmap or format gets
	 * the texture first cached for that id. A cached texture that has since been disposed is
	 * dropped and loaded again by a recursive call.
	 */
	public Texture findTexture(int resId, boolean isPixmap, Pixmap.Format format) {
		Texture texture=mTextureCache.get(resId);
		Log.v(TAG, "findTexture count is "+mTextureCache.size);
		if(texture==null){
			
			texture = ResourceFactory.findTexture(this, resId, isPixmap, format);
			if (isDebug) {
				mTextures.add(texture);
			}
			mTextureCache.put(resId,texture);

		}else{
			if (texture.isDispose()) {
				mTextureCache.remove(resId);
				texture = findTexture(resId, isPixmap, format);
			}
		}
		return texture;
	}
	
	public Texture getTextureFormCache(int resId) {
		return mTextureCache.get(resId);
	}
	public void putTextureToCache(int resId ,Texture texture){
		mTextureCache.put(resId,texture);
	}
	
	
	
	public TextureRegion findTextureRegion(int resId){
		return findTextureRegion(resId, false, null);
	}
	
	public TextureRegion findTextureRegion(int resId, boolean isPixmap){
		return findTextureRegion(resId,isPixmap, null);
	}
	
	public TextureRegion findTextureRegion(int resId, Pixmap.Format format){
		return findTextureRegion(resId,false, format);
	}
	
	/**
	 * Each call returns a new region covering the whole cached texture, so callers share the
	 * texture but not the region.
	 */
	public TextureRegion findTextureRegion(int resId,boolean isPixmap, Pixmap.Format format){
		Texture texture=findTexture(resId,isPixmap,format);
        if(texture!=null){
        	return new TextureRegion(texture);
        }else {
			return null;
		}
	}
	
	public PageManager getManager() {
		return mManager;
	}

	public int getMinMemboryCconsumed() {
		return 32;
	}
	
	public Stage getStage() {
		return mStage;
	}
	
	public boolean isPause() {
		return isPause;
	}

	 /**
	  * Textures made here get linear min and mag filtering.
	  */
	 public Texture newTexture(TextureData data, Object tag) {
		 Texture text = TextureFactory.newTexture(this, data, tag);
		 text.setFilter(Texture.TextureFilter.Linear,
				 Texture.TextureFilter.Linear);
		 if (isDebug) {
				mTextures.add(text);
			}
		 return text;
	 }
	 
	 public Texture newTexture(Pixmap pixmap,Object tag) {
		 Texture text = TextureFactory.newTexture(this, pixmap, tag);
		 text.setFilter(Texture.TextureFilter.Linear,
				 Texture.TextureFilter.Linear);
		 if (isDebug) {
				mTextures.add(text);
			}
		 return text;
	 }
	 
	 public void onNewTextTexture(Label.TextTexutre text) {
		 if (isDebug) {
			 mTextures.add(text);
		 }
	 }
	 
	 public void disposeTexture(Texture texture) {
		 texture.dispose();
		 if (isDebug) {
				mTextures.remove(texture);
			}
	
	 }
	 
	 /**
	  * Frees the texture, then logs an error if getUseCount is still above zero afterwards; in
	  * debug mode it stops tracking the texture only once it reports disposed.
	  */
	 public void freeTexture(Texture texture) {
		 texture.free();
		 if (texture.getUseCount() > 0) {
			 Log.e(TAG, "freeTeture useCount > 0 texture is "+texture.getTag());
		 }
		 if (isDebug) {
				if (texture.isDispose()) {
					mTextures.remove(texture);
				}
			}
	 }

	/**
	 * The page counts as lost once dispose() has set the disposed flag.
	 */
	@Override
	public boolean isLose() {
		return isDisposed();
	}
}
