/*
 * Keeps a stack of pages for a libGDX Android app and acts as its application listener and its
 * input processor. Frames, resizes and input go to the current page, and lifecycle calls go to the
 * current page or, for pages still marked from the last resume, to a page once it is exposed
 * again. Pages are opened with one of three launch models and closed by the back key or
 * finishPage, each path playing out and in animations. The page leaving the screen is kept in
 * mPageTemp until its out animation ends, and is disposed there when it was closed.
 * onSaveInstanceState stores every stacked page under a "Page:index:className" key. After a
 * restart only the former top page is rebuilt, and the back key rebuilds the others one at a time
 * beneath the top.
 */
package com.prirofen.lib.gdx;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirofen.lib.resource.ResourceFactory;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.MemboryUtils;
import com.prirofen.lib.utils.ScreenAdapterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * The manager registers itself as the input processor in create, so every input event and every
 * frame reaches pages only through this class.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PageManager implements ApplicationListener, InputProcessor {

    /**
     * Live pages, with the bottom at index 0 and the top as the last element; mCurrentPage
     * normally matches the top.
     */
    private Stack<Page> screens = new Stack<Page>();
    /**
     * Saved pages not yet rebuilt after a restart; the top wrapper has the highest saved index and
     * is drained by showTopFuturePage and doBackPage.
     */
    Stack<pageWrapper> futurePages = new Stack<pageWrapper>();
    /**
     * Kept for the manager's lifetime because deferred pages read their own sub-bundles from it
     * long after startup.
     */
    private Bundle mSavedInstanceState;

    private static final String TAG = "App";
    private static final String TAG_PAGE_RECYCLE = "PageLifecycle";

    /**
     * mCurrentPage gets frames, resizes and input; mPageTemp is the page leaving the screen and is
     * still rendered until its transition ends.
     */
    private Page mCurrentPage;
    private Page mPageTemp;
    private Page mPrePage;
    private Class<? extends Page> startPageClazz;
    /**
     * Only stores its arguments; engine setup waits for create().
     */
    public PageManager(Activity activity,Class<? extends Page> aStartPageClazz,Bundle data) {
    	startPageClazz = aStartPageClazz;
        this.activity=activity;
        mSavedInstanceState = data;
    }

    @Override
    public void create() {
        Log.e(TAG, "PageManager create()");
        // Catching the back key sends it to keyDown instead of closing the activity, so doBackPage
        // can pop pages.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(this);
        // Both run before startShowPage, so they are done before the first page's create is
        // called.
        ResourceFactory.clear();
        Sound.load();
        
        startShowPage();
    }
    
    /**
     * Picks one of three starts: no saved state gives the start page a null bundle; saved state
     * without "Page:" keys gives the start page the whole bundle; otherwise the saved stack is
     * restored.
     */
    public void startShowPage() {
    	if (mSavedInstanceState != null) {
			List<pageWrapper> pageList = new ArrayList<PageManager.pageWrapper>();
			Set<String> keys = mSavedInstanceState.keySet();
			if (keys != null && !keys.isEmpty()) {
				for(String key : keys) {
					// A key such as "Page:2:com.example.Foo" qualifies; every other key in the
					// bundle is ignored here.
					if (pageWrapper.isPage(key)) {
						pageList.add(new pageWrapper(key));
					}
				}
				
				if (pageList.isEmpty()) {
					showPage(startPageClazz, mSavedInstanceState, Page.MODEL_NORMAL);
				} else {
					// Sorts by ascending saved index; for saved indexes 2, 0, 1 the list becomes
					// 0, 1, 2.
					Collections.sort(pageList, new Comparator<PageManager.pageWrapper>() {
						@Override
						public int compare(pageWrapper object1,
								pageWrapper object2) {
							return object1.index == object2.index ? 0 : (object1.index > object2.index ? 1 : -1);
						}
					});
					resumePagesWhenActivityRestart(pageList);
				}
			} else {
				showPage(startPageClazz, mSavedInstanceState, Page.MODEL_NORMAL);
			}
		} else {
			showPage(startPageClazz, null,  Page.MODEL_NORMAL);
		}
    }
    
    /**
     * activity重启后,将page状态重置为结束前状态
     */
    private void resumePagesWhenActivityRestart(List<pageWrapper> pageList) {
    	// Pushing in ascending order leaves the highest index, the former top page, on top of
    	// futurePages; only that page is shown now. A wrapper whose push throws is printed and
    	// skipped.
    	Log.e(TAG, "Activity重启，准备回复所有page");
    	for(pageWrapper page : pageList) {
    		try {
    			putFuturePage(page);
    		} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	showTopFuturePage();
    }
    
    /**
     * True from the start of a new page's transition until the old page's out animation finishes;
     * finishPage and doBackPage check it to set mark_for_cancel_in_animation.
     */
    private boolean isInShowPageAnimation = false;
    
    /**
     * Pops the top wrapper, loads its class by name and shows it with its own sub-bundle. An empty
     * stack, an unknown class or a failed cast ends in the catch, which only logs.
     */
    private void showTopFuturePage() {
    	try {
    		pageWrapper page = futurePages.pop();
    		@SuppressWarnings({ "rawtypes", "unchecked" })
			Class<? extends Page> clzz = (Class<? extends Page>) Class.forName(page.className);
			Log.w(TAG, "showTopFuturePage page is  " + clzz.getName());
			showPage(clzz,mSavedInstanceState.getBundle(page.toKey()),Page.MODEL_NORMAL);
    	} catch (Exception e) {
			e.printStackTrace();
			Log.e("showTopFuturePage error!");
		}
    }
    
    private void putFuturePage(pageWrapper wrapper) {  
    	futurePages.push(wrapper);
    }
    
    /**
     * PAGE 的包装类,用来在处理Activity onSaveInstanceState方法时，记录所有page的类型和顺序
     */
    public static class pageWrapper {
    	/**
    	 * Position of the page in screens when state was saved, with 0 for the bottom page.
    	 */
    	private int index;
    	private String className;

    	public int getIndex() {
    	return index;
    	}

    	public void setIndex(int index) {
    	this.index = index;
    	}

    	public String getClassName() {
    	return className;
    	}

    	public void setClassName(String className) {
    	this.className = className;
    	}

    	/**
    	 * Parses "Page:<index>:<className>". For "Page:3:a.b.C", indexOf1 is 4 and indexOf2 is 6,
    	 * so index is 3 and className is "a.b.C". A key with no second colon or a non-numeric
    	 * index throws.
    	 */
    	public pageWrapper(String key) {
    		int indexOf1 = key.indexOf(":");
    		int indexOf2 = key.indexOf(":", indexOf1 + 1);
    		index = Integer.valueOf(key.substring(indexOf1 + 1, indexOf2));
    		className = key.substring(indexOf2 + 1);
    	}

    	public pageWrapper (int index, String className) {
    	this.index = index;
    	this.className = className;
    	}
    	
    	/**
    	 * Builds the same format the string constructor parses, so a key round-trips through both.
    	 */
    	public String toKey() {
    		return "Page" + ":" + index + ":" + className;
    	}
    	
    	/**
    	 * Only the prefix is checked; the rest of the key is validated when the string constructor
    	 * parses it.
    	 */
    	public static boolean isPage(String key) {
    		return key != null && key.startsWith("Page:");
    	}
    }

    /**
     * Only the current page gets onDispose; the other stacked pages are not told here.
     */
    @Override
    public void dispose() {
        Log.e(TAG, "dispose()");
        if (mCurrentPage != null) {
            mCurrentPage.onDispose();
        }
        
    }
    
    /**
     * Snapshot of the stack taken at each resume. A page from it that later becomes the top after
     * a finish or back gets onAndroidResume once and is then dropped from the list.
     */
    List<Page> mOnAndroidResumeList = new ArrayList<Page>();

    private Activity activity;

    /**
     * Only the current page is told about the pause.
     */
    @Override
    public void pause() {
        Log.e(TAG, "pause()");
        if (mCurrentPage != null) {
        	mCurrentPage.onAndroidPause();
        }
        
    }

    @Override
    public void resume() {
        Log.e(TAG, "resume()");
        
        if (mCurrentPage != null) {
        	mCurrentPage.onAndroidResume();
        }
        
        // The snapshot also contains the current page, which already got onAndroidResume above.
        mOnAndroidResumeList.clear();
        for(int i = 0; i < screens.size(); i++) {
        	mOnAndroidResumeList.add(screens.get(i));
        }
    }

    @Override
    public void render() {
        // The screen is cleared to transparent black each frame before any page draws.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        float deltatime = Gdx.graphics.getDeltaTime();
        if(mCurrentPage!=null){
        	mCurrentPage.render(deltatime);
        }
        // While a transition runs, the outgoing page is rendered after the current page, so both
        // show at once.
        if (mPageTemp != null) {
        	mPageTemp.render(deltatime);
        }
        
        renderToast();

    }
    
    private void renderToast() {
    }

    /**
     * Only the current page gets the new size.
     */
    @Override
    public void resize(int width, int height) {
        Log.e(TAG, "resize()");
        if(mCurrentPage!=null){
        	mCurrentPage.onResize(width, height);
        }
        
    }

    private void setCurrentPage(Page page) {
        mCurrentPage = page;
    }
    
    /**
     * Writes one sub-bundle per stacked page. For a stack [A, B] the keys are "Page:0:<A's class>"
     * and "Page:1:<B's class>". An empty stack writes nothing, so a restart takes the start-page
     * path.
     */
    protected void onSaveInstanceState(Bundle outState) {
    	Log.e(TAG, "onSaveInstanceState");
    	if (screens == null || screens.empty()) {
    		return;
    	}
    	
    	for(int index = 0; index < screens.size(); index++) {
    		Page page = screens.get(index);
    		Bundle pageBundle = new Bundle();
    		page.onSaveInstanceState(pageBundle);
    		outState.putBundle(new pageWrapper(index, page.getClass().getName()).toKey(), pageBundle);
    	}
    }
    
    /**
     * Overload with no source page; the current page then acts as the source.
     */
    private void showPage(Class<? extends Page> pageClass,Bundle bundle,int model){
         showPage(null,pageClass,bundle,model);
    }
    
    /**
     * Overload that always animates the transition.
     */
    protected void showPage(Page source, Class<? extends Page> pageClass,Bundle bundle,int model){ 
    	showPage(source, pageClass,bundle,model,true);
    }
    
    /**
     * A model value other than the three constants is ignored and no page is shown.
     */
    protected void showPage(Page source, Class<? extends Page> pageClass,Bundle bundle,int model,boolean animation){
        switch (model) {
        case Page.MODEL_NORMAL:
            showPageNormal(source,pageClass,bundle,animation);
            break;

        case Page.MODEL_SINGLE_INSTANCE:
            showPageSingleInstance(source,pageClass,bundle,animation);
            break;

        case Page.MODEL_SINGLE:
            showPageSingle(source,pageClass,bundle,animation);
            break;

        default:
            break;
        }
    }
    
    /**
     * new一个新的Page在屏幕上显示
     * @param pageClass
     * @param bundle
     */
    private boolean mark_for_cancel_in_animation = false;
    /**
     * mExpectedPage is set to each page being created; if that page's create or onResume opens
     * another page, the field changes and the outer call stops before making its page current.
     */
    private Page mExpectedPage = null;//防止同时多次启动新页面
    /**
     * Creates a new page and makes it current. The new page is pushed before its create runs, and
     * the old page is paused only after the new one survives create.
     */
    private void showPageNormal(Page source, Class<? extends Page> pageClass,Bundle bundle,boolean animation){
        mark_for_cancel_in_animation=false;
        Log.i(TAG_PAGE_RECYCLE, "showPageNormal new Page is " + pageClass.getName());
        // An explicit source wins; otherwise the page being left is the current one.
        mPrePage=source==null?mCurrentPage:source;
        int sysRestMemboryBeforeNew = this.getSystemAvaialbeMemorySizeMB();
        int largeMemoryBeforeNew = this.getLargeMemboryForApp();
        Page newPage;
        try {
            // newInstance needs a public no-argument constructor; any failure here is rethrown as
            // a RuntimeException.
            newPage = pageClass.newInstance();
            
            //判断是否需要回收栈底Page
            if (screens.size() >= 1 && isFreeLastPage(newPage)) {
            	// Checked only when a page already exists; at most one page is recycled for each
            	// new page.
            	Log.w(TAG_PAGE_RECYCLE, "系统内存已经不够将新的page实例化，回收栈底page )");
                freeBottomPage();
            }
            screens.push(newPage);
            newPage.setManager(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // this may call showPage recursively, so do it before
        // pausing the current page
        mExpectedPage=newPage;
        newPage.create(bundle);
        if (newPage.isDisposed()) return; // the new page may have been disposed during create
        if(mCurrentPage!=null)
        {
        	mCurrentPage.setTop(false);
        	mCurrentPage.onPause();
        }
        newPage.onResume();
        if (newPage.isDisposed()) return; // the new page may have been disposed during resume
        if(mCurrentPage!=null)
        	mCurrentPage.onResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if(mExpectedPage!=newPage)
        {
        	Log.e(TAG, "mExpectedPage != newPage");
        	return;
        }
        
        // now we can safely set the current screen
        if(animation)
        setTempPage(source==null?mCurrentPage:source);//保存老的Page
        // With animation, the old page was saved in mPageTemp just above so render keeps drawing
        // it; without it, mPageTemp is left as it was.
        setCurrentPage(newPage);
        if(animation)
        startNewPageAnimation(mPageTemp);
        
    }
    
    /**
     * 取消新的入场动画
     * @param page
     */
    private void cancelnewInAnimation(Page page) {
    	// Removes the stored in-animation sequence from the page's root view; nothing happens if
    	// either is null.
    	if (mInPageAnimation != null && page != null)
    	page.getRootView().removeAction(mInPageAnimation);
    }
    
    /**
     * 将老的Page临时保存到mPageTemp
     * @param page
     */
    private void setTempPage(Page page) {
    	// Whatever is stored here is rendered every frame until a finish handler clears it.
    	mPageTemp = page;
    }
    
    /**
     * 取消上一个page的退场动画
     * @param page
     */
    private void cancelNewOutAnimation(Page page) {
    	// Removes the last out action taken from an old page, as stored before it was wrapped in a
    	// sequence.
    	Log.d(TAG, "cancelNewOutAnimation is " + mNewOutPageAnimation);
    	if (mNewOutPageAnimation != null && page != null) {
    	page.getRootView().removeAction(mNewOutPageAnimation);
    	}
    }
    
    /**
     * 回收最后一个page
     */
    private void freeBottomPage() {
        // Scans from the bottom and recycles only the first page not yet recycled. For [A
        // (recycled), B, C] it recycles B.
        Page freePage = null;
        for (int i = 0; i < screens.size(); i++) {
            freePage = screens.get(i);
            if (freePage != null && !freePage.isRecycled()) {
                freePage.recyclePage();
                Log.e(TAG_PAGE_RECYCLE, "回收栈底page ：" + freePage + " index is " + i);
                return;
            }
        }
    }
    
    /**
     * 判断是否需要回收底部Page
     * @param nextPage
     * @return
     */
    private boolean isFreeLastPage(Page nextPage) {
        // A device whose app memory limit is at most Page.MIN_MEMORY_PER_APP always recycles.
        // Otherwise free system memory in MB is compared with the page's minimum; free 80 against
        // a needed 100 gives true.
        boolean result=false;
        int restMemory = getSystemAvaialbeMemorySizeMB();
        int neededMemory =  nextPage.getMinMemboryCconsumed();
        Log.v(TAG_PAGE_RECYCLE, "启动新的page  系统剩余内存 is " + restMemory + " Page占用的最小内存 is " + neededMemory);
        
        if (getLargeMemboryForApp() <= Page.MIN_MEMORY_PER_APP) {
        	Log.e(TAG_PAGE_RECYCLE, "设备内存较小，回收栈底page");
        	result = true;
        } else {
        	if (restMemory < neededMemory) {
                Log.e(TAG_PAGE_RECYCLE, "内存不足需要回收Page");
                result = true;
            } else {
                Log.d(TAG_PAGE_RECYCLE, "内存正常可用，不需要回收");
                result = false;
            }
        }
        
        return result;
    }
    
    /**
     * 判断系统可用内存是否够用，如果不够则从栈底开始回收Page
     * @param wantSize
     */
    public void freePagesMembory(int wantSize) {
    	// Walks from the bottom up to, but not including, the top page; with a stack of 4, i runs
    	// 0 to 2. Free memory is read again before each unrecycled page, and the walk stops once
    	// it exceeds wantSize. A stack of one or none does nothing.
    	Page freePage = null;
    	int count = screens.size() - 1;
    	if (count > 0) {
    		for (int i = 0; i < count; i++) {
    			freePage = screens.get(i);
    			if (freePage != null && !freePage.isRecycled()) {
    				int restMembory = getSystemAvaialbeMemorySizeMB();
    				Log.i(TAG_PAGE_RECYCLE, "freePagesMembory restMembory is " + restMembory + " wantSize is " + wantSize);
    				if (restMembory > wantSize) {
    					Log.i(TAG_PAGE_RECYCLE, "剩余内存足够，不需要释放Page");
    					return;
    				} else {
    					freePage.recyclePage();
    	                Log.e(TAG_PAGE_RECYCLE, "freePagesMembory page ：" + freePage + " index is " + i);
    				}
    			}
    		}
    	}
    }

    /**
     * 系统可用内存数 返回Byte
     * @return
     */
    private long getSystemAvaialbeMemorySize() {
        return MemboryUtils.getRestMembory(getActivity());
    }

    /**
     * 系统可用内存数 返回MB
     * @return
     */
    private int getSystemAvaialbeMemorySizeMB() {
        // Divides bytes by 1,000,000 and truncates; 1,536,400,000 bytes gives 1536.
        int sysRestMem = (int) (getSystemAvaialbeMemorySize()/(1000*1000));
        Log.d(TAG_PAGE_RECYCLE, "当前系统可用内存MB :" + sysRestMem);
        return sysRestMem;
    }
    
    /**
     * 系统可用内存数 返回KB
     * @return
     */
    private int getSystemAvaialbeMemorySizeKB() {
        // Divides by 1,000, so 2,500,900 bytes gives 2500.
        int sysRestMem = (int) (getSystemAvaialbeMemorySize()/1000);
        Log.d(TAG_PAGE_RECYCLE, "当前系统可用内存KB :" + sysRestMem);
        return sysRestMem;
    }

    /**
     * 系统允许的最大内存数
     * @return
     */
    private int getLargeMemboryForApp() {
        int largeMemory = MemboryUtils.getAppLimitMemory(getActivity());
        Log.d(TAG_PAGE_RECYCLE, "系统允许的最大内存数 :" + largeMemory);
        return largeMemory;
    }

    /**
     * 获取栈底Page
     * @return
     */
    private Page getBottomPage() {
        // Returns null on an empty stack instead of throwing.
        return (screens.size() > 0) ? screens.get(0) : null;
    }
    
    /**
     * Page 出现、消失动画相关
     */
    private Action mNewOutPageAnimation = null;
    /**
     * mInPageAnimation holds the wrapped in sequence, so cancelnewInAnimation can remove that
     * exact action.
     */
    private Action mInPageAnimation = null;
    /**
     * The old page's out action gets a run step that calls doWhenOutAnimationFinished; a null
     * action finishes at once. A back or finish flagged during the new page's setup makes it
     * return early, skipping both the out action and the in animation.
     */
    private void startNewPageAnimation(final Page page) {
        isInShowPageAnimation = true;
        if(page != null) {
            Action action=page.onNewPageOutScreenAnimation();
            mNewOutPageAnimation = action;
            if(action != null) {
            	Log.e(TAG, "startNewPageAnimation start mPageTemp is " + page + " out is " + action);
                action=Actions.sequence(action, Actions.run(new Runnable(){
                    public void run() {
                        Log.w(TAG, "startNewPageAnimation done mPageTemp is " + String.valueOf(mPageTemp));
                        doWhenOutAnimationFinished(page);
                    }
                }));
                if (mark_for_cancel_in_animation) {
                	mark_for_cancel_in_animation = false;
                	isInShowPageAnimation = false;
                	Log.w(TAG, "被按了back键，不执行动画");
                	return;
                }
                
                page.addAction(action);
                
            } else {
            	doWhenOutAnimationFinished(page);
            }
        }
        // The new page's in animation starts right away, so it runs alongside the old page's out
        // animation.
        startCurrentPageInAnimation(mCurrentPage);
    }
    
    /**
     * Clears the flag and mPageTemp so render stops drawing the old page; that page stays in
     * screens and is not disposed.
     */
    private void doWhenOutAnimationFinished(Page page) {
        isInShowPageAnimation = false;
        Log.i(TAG, "doWhenOutAnimationFinished page is " + page + " mcurrent is " + mCurrentPage);
        if (page != null) {
        	resetPageAnimation(page);
        	mPageTemp = null;
        }
        mPageTemp=null;
    }
    
    private void resetPageAnimation(final Page currentPage) {
    }
    
    /**
     * 启动新页面的入场动画
     * @param currentPage
     */
    private void startCurrentPageInAnimation(final Page currentPage) {
        // The page is prepared before its in action is fetched; currentPage must not be null
        // because it is used directly.
        currentPage.onNewPageInScreenAnimationPrepare();
        Action inAction = currentPage.onNewPageInScreenAnimation();
        if(inAction != null) {
            mInPageAnimation = Actions.sequence(inAction, Actions.run(new Runnable(){
                    public void run() {
                        resetPageAnimation(currentPage);
                    }
                }));

                currentPage.addAction(mInPageAnimation);
        }
    }
    
    /**
     * 显示Page但当前只会有此一个实例,无论之前此Page被调用了多少次
     * @param pageClass
     * @param bundle
     */
    private void showPageSingle(Page source, Class<? extends Page> pageClass,Bundle bundle,boolean animation){
         // Calls finish() on each stacked page whose class name equals the requested one, then
         // pushes a fresh instance.
         for(Page page:screens){
             if(page.getClass().getName().equals(pageClass.getName())){
            	 page.finish();
             }
         }
         showPageNormal(source, pageClass, bundle, animation);
        
    }
    
    /**
     * 显示Page但是只有在栈中保证有一个实例，而且此Page去掉其上的Page后即为栈顶
     * @param pageClass
     * @param bundle
     */
    private void showPageSingleInstance(Page source, Class<? extends Page> pageClass,Bundle bundle,boolean animation){
         // If an instance exists, pages above the newest match are finished and that page gets
         // onNewCreate with the bundle. For [A, B, C], showing A finishes C and B. The animation
         // argument is used only when a new page is created.
         boolean hasExist=false;
         for(Page page:screens){
             if(page.getClass().getName().equals(pageClass.getName())){
                 hasExist=true;
             }
         }
         if(hasExist){
             boolean exe=false;
             // Each pass reads the top of screens again, so the loop relies on finish() taking
             // that page off the stack.
             while(!screens.lastElement().getClass().getName().equals(pageClass.getName())){
            	 screens.lastElement().finish();
                 exe=true;
             }

             screens.lastElement().onNewCreate(bundle);
             // The finish animation runs only when pages were removed, with source as the outgoing
             // page.
             if(exe)
             {
                 mPrePage=source;
                 mPageTemp = source;
                 startFinishPageAnimation();
             }
         }else{
             showPageNormal(source,pageClass, bundle,animation);
         }
    }
    
    /**
     * 删除指定Page
     * @param page
     */
    protected void removePage(Page page) {
        // Takes the page off the stack, makes the new top current and calls its onResume. An empty
        // stack ends the app. The removed page is not disposed here; that happens in
        // doWhenAnimationFinish.
        if (page != null) {
            unUsePage(page);
            Log.w(TAG_PAGE_RECYCLE, "finishPage page is " + page + " size is " + screens.size());
            Log.w(TAG, "finishPage page is " + page + " size is " + screens.size());
            if (screens.size() > 0) {
                setCurrentPage(screens.lastElement());
                mCurrentPage.onResume();
                Log.w(TAG, "finishPage page onResume page is  " + mCurrentPage + " size is " + screens.size());
            } else {
                finishApp();
            }
        }
    }
    
    /**
     * 结束指定page并启动退场动画
     * @param page
     */
    protected void finishPage(Page page) {
        // The page is stored in mPageTemp before removal, so it keeps rendering and is disposed
        // when its finish animation ends.
        if (page != null) {
        	if (isInShowPageAnimation) {
    			mark_for_cancel_in_animation = true;
    		}
            mPageTemp = page;
            removePage(page);
            if (!screens.isEmpty()) {
            	Page prePage = getTopPage();
                // The exposed page gets the onAndroidResume it missed while it was below the top.
                if(mOnAndroidResumeList.contains(prePage))
                {
                    prePage.onAndroidResume();
                    mOnAndroidResumeList.remove(prePage);
                }
                
                startFinishPageAnimation();
                
            }
        }
    }
    
    /**
     * 从栈中移除指定page
     * @param page
     */
    protected void unUsePage(Page page) {
        // Stack.remove(Object) removes the first equal element, so the contains check only avoids
        // a needless call.
        if (screens.contains(page)) {
            screens.remove(page);
        }
    }
    
    /**
     * 结束整个APP
     */
    public void finishApp() {
        // Kills its own process right after finishing the activity, so no code after this call
        // runs.
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());  
    }
    
    /**
     * 相应Back键
     */
    private void doBackPage() {
        // The top page can consume the back key by returning true from callAndroidBack. Otherwise
        // it follows the same removal and animation path as finishPage.
        if (isInShowPageAnimation) {
        	mark_for_cancel_in_animation = true;
        }
        
        Page topPage = getTopPage();
        if (topPage.callAndroidBack()) {
            return;
        } else {
        	// When only one live page is left but saved pages remain, the next saved page is
        	// rebuilt beneath the top, so popping does not end the app. After restoring indexes 0
        	// to 2, the first back rebuilds 1 under 2 before removing 2.
        	if (screens.size() == 1 && futurePages != null && futurePages.size() > 0) {
        		Log.w(TAG, "发现重启保存的page栈不为空,直接显示此栈顶page");
        		pushPageBeforTop(futurePages.pop());
        		Log.w(TAG, "futurePages size is " + futurePages.size());
              }
            mPageTemp = mCurrentPage;
            removePage(mPageTemp);  
            if (!screens.isEmpty()) {
            	Page prePage = getTopPage();
                if(mOnAndroidResumeList.contains(prePage))
                {
                    prePage.onAndroidResume();
                    mOnAndroidResumeList.remove(prePage);
                }
                
                startFinishPageAnimation();
                
            }
        }
    }
    
    /**
     * 将重启前保存的page插入到当前栈顶page之下
     * @param pageWrapper Page的包装类 需要启动显示Page
     */
    private void pushPageBeforTop(pageWrapper page) {
		// targetPosition is size - 1, the slot just below the current top; an empty stack inserts
		// nothing. Only ClassNotFoundException is caught here.
		if (page == null) {
			Log.e(TAG, "pushPageBeforTop pageWrapper is null");
			return;
		}
		
		int screenSize = screens.size();
        int targetPosition = screenSize - 1;
        if (targetPosition < 0) {
        	Log.e(TAG, "pushPageBeforTop targetPosition < 0");
        	return;
        }
		try {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Class<? extends Page> clzz = (Class<? extends Page>) Class.forName(page.className);
			Log.w(TAG, "pushPageBeforTop page is  " + clzz.getName());
			pushPageToLocation(clzz,mSavedInstanceState.getBundle(page.toKey()), targetPosition);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "pushPageBeforTop eror!!!");

		}
	}
    
    /**
     * Inserts the page at the given index and runs create, the animation replay, onContextReload
     * and onResume. It does not make the page current; removePage does that when the page above it
     * is removed. No memory check is made on this path.
     */
    private void pushPageToLocation(Class<? extends Page> pageClass,
			Bundle bundle, int location) {
		Log.d(TAG, "pushPageToLocation location is " + location);
		Page newPage;
		try {
			newPage = pageClass.newInstance();
			Log.v(TAG, "pushPageToLocation newInstance is " + newPage + " screens size is " + screens.size());
			screens.add(location, newPage);
			newPage.setManager(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		Log.d(TAG, "pushPageToLocation create is " + newPage + " screens size is " + screens.size());
		newPage.create(bundle);
		// 从新赋予动画
		addActionWhenActivityRestart(newPage);
		newPage.onContextReload();

		if (newPage.isDisposed())
			return; // the new page may have been disposed during create

		newPage.onResume();

		if (newPage.isDisposed())
			return; // the new page may have been disposed during resume

		mPrePage = newPage;
	}
    
    /**
     * Adds both transition actions, and those that are TemporalActions are finished at once, so
     * the rebuilt page shows its end-of-animation state.
     */
    private void addActionWhenActivityRestart(Page page) {
		Action in = page.onNewPageInScreenAnimation();
		Action out = page.onNewPageOutScreenAnimation();
		if (in != null) {
			page.addAction(in);
			if (in instanceof TemporalAction) {
				((TemporalAction)in).finish();//finish 动画执行了，因为恢复到绘制状态
			}
		} 
		
		if (out != null) {
			page.addAction(out);
			if (out instanceof TemporalAction) {
				((TemporalAction)out).finish();//finish 动画执行了，因为恢复到绘制状态
			}
		}
	}
    
    /**
     * 启动退场动画
     */
    private void startFinishPageAnimation() {
        // The outgoing page plays its finish out action and is disposed when it ends; with no page
        // or no action, disposal runs at once. The current page's finish in animation then starts
        // alongside it.
        if(mPageTemp != null) {
            Action out = mPageTemp.onFinishPageOutScreenAnimation();
            if (isInShowPageAnimation) {
            	resetPageAnimation(mCurrentPage);
            }
            if(out != null) {
                Log.i(TAG, "onFinishPageOut page is " + mPageTemp + " out is " + out);
                    mPageTemp.addAction(Actions.sequence(out, Actions.run(new Runnable(){
                                public void run() {
                                doWhenAnimationFinish();
                            }
                        })));
            } else{
                doWhenAnimationFinish();
            }
        } else {
            doWhenAnimationFinish();
        }
        
        startFinishCurrentPageAnimation();
    }
    
    /**
     * mPageTemp is cleared before dispose so render stops drawing the page; dispose runs before
     * onFinished, and nothing happens once the stack is empty.
     */
    private void doWhenAnimationFinish() {
        if (!screens.isEmpty()) {
            final Page prePage = mPageTemp;
            mPageTemp = null;
            if (prePage != null) {
            	Log.w(TAG, "doWhenAnimationFinish mPageTemp page is " + prePage);
                prePage.dispose();
                prePage.onFinished();
            } 
        }
    }

    /**
     * Builds a full-screen image with its origin at the screen centre, so actions on it pivot
     * about the middle.
     */
    private Image createAnimationImage(TextureRegion capture) {
        Image image = new Image(mCurrentPage, capture);
        image.setSize(ScreenAdapterUtil.getWidth(), ScreenAdapterUtil.getHeight());
        image.name("focus_top_actor");
        image.setOrigin(ScreenAdapterUtil.getWidth() / 2.0F, ScreenAdapterUtil.getHeight() / 2.0F);
        return image;
    }
    
    /**
     * mCurrentPage must not be null here; a null in action simply plays nothing.
     */
    private void startFinishCurrentPageAnimation() {
        Action inAction = mCurrentPage.onFinishPageInScreenAnimation();
        if(inAction != null) {
            Log.i(TAG, "startFinishCurrentPageInAnimation currentPage is " + mCurrentPage);
            mCurrentPage.addAction(inAction);
        } 
    }
        
    protected Activity getActivity()
    {
        return activity;
    }

    /**
     * Returns null on an empty stack instead of throwing like peek would.
     */
    public Page getTopPage() {
        return screens.isEmpty() ? null : screens.peek();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back is handled first, so the key is then sent to whichever page is current after the
        // pop.
        if(keycode == Keys.BACK) {
            doBackPage();
        }
        return (mCurrentPage != null) ? mCurrentPage.keyDown(keycode) : false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return (mCurrentPage != null) ? mCurrentPage.keyUp(keycode) : false;
    }

    @Override
    public boolean keyTyped(char character) {
        return (mCurrentPage != null) ? mCurrentPage.keyTyped(character) : false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Every input method returns false when no page is current, so the event counts as
        // unhandled.
        return (mCurrentPage != null) ? mCurrentPage.touchDown(screenX, screenY, pointer, button) : false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return (mCurrentPage != null) ? mCurrentPage.touchUp(screenX, screenY, pointer, button) : false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return (mCurrentPage != null) ? mCurrentPage.touchDragged(screenX, screenY, pointer) : false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return (mCurrentPage != null) ? mCurrentPage.mouseMoved(screenX, screenY) : false;
    }

    @Override
    public boolean scrolled(int amount) {
        return (mCurrentPage != null) ?mCurrentPage.scrolled(amount) : false;
    }

}
