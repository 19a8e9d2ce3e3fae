package com.selvatix.video.coc.core.manager.command;

import android.content.Context;
import android.widget.Toast;

public class ToastCommand implements Runnable {

	private Context mContext;
	private String mText;

	public ToastCommand(Context context, String text) {
		mContext = context;
		mText = text;
	}

	@Override
	public void run() {
		Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
	}
}
