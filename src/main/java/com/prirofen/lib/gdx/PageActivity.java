/*
 * Android activity that hosts the page system. It picks the first page class, builds a PageManager
 * with the saved state merged with the launch intent's extras, and starts libgdx with it. Later
 * pause and resume events are posted to the libgdx render thread for the top page, while new
 * intents are passed to it directly on the calling thread.
 */
package com.prirofen.lib.gdx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.prirofen.lib.utils.Log;

public abstract class PageActivity extends AndroidApplication {
	private PageManager app;
    /**
     * Lets onResume skip the first resume that follows onCreate.
     */
    boolean isFirstStart=true;
    

    public abstract Class<? extends Page> configStartPage();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isFirstStart=true;
		Log.init(this);
		Class<? extends Page> startPage = getPage();
		if(savedInstanceState==null){
			savedInstanceState=new Bundle();
		}
		// Intent extras are written over the saved state, so a key present in both takes the
		// intent's value.
		if(getIntent().getExtras()!=null){
			savedInstanceState.putAll(getIntent().getExtras());
		}
		
		app = new PageManager(this,startPage,savedInstanceState);
		initialize(app,true);
		closeIMEKeyboard();
	}
	
	/**
	 * A "page" extra naming a Page subclass wins. If it is missing or blank, the class is not
	 * found, or it is not a Page, the exception is swallowed and configStartPage is used.
	 */
	public Class<? extends Page> getPage() {
		Class<? extends Page> startPage = null;

		String clzName = getIntent().getStringExtra("page");

		if (clzName != null && clzName.trim().length() > 0) {
			try {
				// Passing false loads the class without running its static initialisers.
				Class<?> cls = Class.forName(clzName, false, PageActivity.class.getClassLoader());
				startPage = cls.asSubclass(Page.class);
			} catch (Exception e) {
			}
		}
		if (startPage == null) {
			startPage = configStartPage();
		}
		return startPage;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e("Activity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		 app.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(this.isFirstStart){
			this.isFirstStart=false;
		}else{
			if(this.app==null || this.app.getTopPage()==null) 
				return;
			// Posted through Gdx.app.postRunnable so onResume runs on the render thread, not the
			// Android UI thread.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					app.getTopPage().onResume();
				}
				
			});
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(this.app==null ||  this.app.getTopPage()==null) return;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				app.getTopPage().onPause();
				
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(this.app==null ||  this.app.getTopPage()==null) return;		
		app.getTopPage().onAndoridNewIntent( intent);
	}
	
	
	/**
	 * With no focused view, there is no window token to hide the keyboard from, so it returns
	 * early.
	 */
	private void closeIMEKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}


}
