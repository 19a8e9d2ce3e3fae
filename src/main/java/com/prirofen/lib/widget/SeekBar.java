package com.prirofen.lib.widget;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirofen.lib.gdx.Page;

public class SeekBar extends Group {

	/**
	 * The listener interface for receiving onSeekBarChange events.
	 */
	public interface OnSeekBarChangeListener {

		/**
		 * Notification that the progress level has changed. Clients can use the
		 * fromUser parameter to distinguish user-initiated changes from those
		 * that occurred programmatically.
		 *
		 * @param seekBar
		 *            The SeekBar whose progress has changed
		 * @param progress
		 *            The current progress level.
		 * @param fromUser
		 *            True if the progress change was initiated by the user.
		 */
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		/**
		 * Notification that the user has started a touch gesture.
		 * @param seekBar The SeekBar in which the touch gesture began
		 */
		void onStartTrackingTouch(SeekBar seekBar);

		/**
		 * Notification that the user has finished a touch gesture.
		 * @param seekBar The SeekBar in which the touch gesture began
		 */
		void onStopTrackingTouch(SeekBar seekBar);
	}

	
	private Image mImageBack;// 背景进度条
	private CullGroup mCullGroupProgress;// 进度进度条
	private CullGroup mCullGroupSecondaryProgress;// 次级进度进度条
	private Image mImageProgress;// 使用裁剪层保持进度长度不超过背景长度
	private Image mImageSecondaryProgress;// 使用裁剪层保持进度长度不超过背景长度
	
	private int textureIdBack = 0;// 背景资源,参照setDrawableResource
	private int textureIdSecondaryProgress = 0;// 次级进度条资源,参照setDrawableResource
	private int textureIdPrgress = 0;// 进度进度条资源,参照setDrawableResource
	private float currentProgressLength = 0;// 显示当前进度长度
	private float currentSecondProgressLength = 0;//显示当前次级进度长度

	public SeekBar(Page page) {
		super(page);
	}
	
	public float getCurrentProgressLength() {
		return currentProgressLength;
	}

	public float getCurrentSecondProgressLength() {
		return currentSecondProgressLength;
	}

	public void cofingSeekBarBackGround(int textureIdBack) {
		this.textureIdBack = textureIdBack;
	}
	public void cofingSeekBarSecondaryProgress(int textureIdSecondaryProgress) {
		this.textureIdSecondaryProgress = textureIdSecondaryProgress;
	}
	public void cofingSeekBarProgress(int textureIdPrgress) {
		this.textureIdPrgress = textureIdPrgress;
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
	}

	public void commit() {
		setFocusAble(true);
		// 创建背景进度条
		mImageBack = new Image(getPage());
		mImageBack.setDrawableResource(textureIdBack);
		mImageBack.setSize(getWidth(), getHeight());
		addActor(mImageBack);
		
		//创建次级进度条
		mCullGroupSecondaryProgress = new CullGroup(getPage());
		mCullGroupSecondaryProgress.setSize(getWidth(), getHeight());
		mCullGroupSecondaryProgress.setCullingArea(new Rectangle(0, 0, currentSecondProgressLength, getWidth()));
		addActor(mCullGroupSecondaryProgress);
		
		// 创建进度条
		mCullGroupProgress = new CullGroup(getPage());
		mCullGroupProgress.setSize(getWidth(), getHeight());
		mCullGroupProgress.setCullingArea(new Rectangle(0, 0, currentProgressLength, getWidth()));
		addActor(mCullGroupProgress);
		
		mImageSecondaryProgress = new Image(getPage());
		mImageSecondaryProgress.setDrawableResource(textureIdSecondaryProgress);
		mImageSecondaryProgress.setSize(getWidth(), getHeight());
		mCullGroupSecondaryProgress.addActor(mImageSecondaryProgress);
		//创建进度条图片
		mImageProgress = new Image(getPage());
		mImageProgress.setDrawableResource(textureIdPrgress);
		mImageProgress.setSize(getWidth(), getHeight());
		mCullGroupProgress.addActor(mImageProgress);
		
		
		
	}
	@Override
	public void onResume() {
		//重新设置图片资源
		if (textureIdSecondaryProgress != 0) {
			mImageSecondaryProgress.setDrawableResource(textureIdSecondaryProgress);
		}
		if (textureIdPrgress != 0) {
			mImageProgress.setDrawableResource(textureIdPrgress);
		}
		if (textureIdBack != 0) {
			mImageBack.setDrawableResource(textureIdBack);
		}
		super.onResume();
	}
	private float max;
	private float progress;
	private float secondaryPrgress;

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		if (max != 0) {
			float tmpPre = getWidth() * progress / max;
			if (tmpPre > getWidth()) {
				currentProgressLength = getWidth();
			} else if (tmpPre <= 0) {
				currentProgressLength = 0;
			} else {
				currentProgressLength = tmpPre;
			}
			mCullGroupProgress.setCullingArea(new Rectangle(0, 0, currentProgressLength, getHeight()));
		} else {
			mCullGroupProgress.setCullingArea(new Rectangle(0, 0, currentProgressLength, getHeight()));
		}
	}
	public void setSecondaryProgress(float progress) {
		this.secondaryPrgress = progress;
		if (max != 0) {
			float tmpSecond =  getWidth() * progress / max;
			if (tmpSecond > getWidth()) {
				currentSecondProgressLength = getWidth();
			} else if (tmpSecond <= 0) {
				currentSecondProgressLength = 0;
			} else {
				currentSecondProgressLength = tmpSecond;
			}
			mCullGroupSecondaryProgress.setCullingArea(new Rectangle(0, 0, currentSecondProgressLength, getHeight()));
		} else {
			currentSecondProgressLength = 0;
			mCullGroupSecondaryProgress.setCullingArea(new Rectangle(0, 0,
					currentSecondProgressLength, getHeight()));
		}
	}
	public float getProgress() {
		return progress;
	}
	public float getSecondaryPrgress() {
		return secondaryPrgress;
	}
}
