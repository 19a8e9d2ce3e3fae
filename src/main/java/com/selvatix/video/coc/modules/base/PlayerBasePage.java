/*
 * Base page that reports each resume and pause of its activity to UmengStatistics and gives
 * subclasses default 1920 by 1080 dimensions.
 */
package com.selvatix.video.coc.modules.base;

import android.os.Bundle;

import com.selvatix.video.coc.core.utils.UmengStatistics;
import com.prirofen.lib.gdx.Page;

public class PlayerBasePage extends Page {
	protected int mHeight = 1080;
	protected int mWidth = 1920;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after super.onResume, so the page's own resume handling finishes before the
		// statistics call.
		UmengStatistics.activityOnResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengStatistics.activityOnPause(getActivity());
	}

	@Override
	public void onDispose() {
		super.onDispose();
	}
}
