package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvatix.video.coc.R;
import com.selvatix.video.lol.modules.models.KyxItem;

import java.util.Locale;

/**
 * 播放控制层：加载提示、标题、暂停图标、进度、音量、清晰度菜单和收藏。
 * 由 VideoView 放到视频上层，按键由 KyxIndexActivity 转来。
 */
public class MediaController extends FrameLayout {

	public interface MediaPlayerControl {
		int getCurrentPosition();

		int getDuration();

		void seekTo(int pos);
	}

	/** url 为空表示暂停/继续，否则切换到该地址并保持进度 */
	public interface KyxListener {
		void onItemClick(View view, String url);

		void addCollect(KyxItem kyxItem);
	}

	/** 菜单项：清晰度、收藏 */
	private static final int MENU_QUALITY = 0;
	private static final int MENU_COLLECT = 1;

	private final Handler mHandler = new Handler();
	private MediaPlayerControl mPlayer;
	private KyxListener mKyxListener;
	private boolean mInstantSeeking;
	/** 正在预览拖动位置 */
	private boolean mDragging;
	/** 开始拖动时的位置,即时跳转时 delta 从这里算 */
	private int mDragStart;

	private View mRoot;
	private TextView mFileName;
	private TextView mFileName2;
	private View mPauseButton;
	private View mLoading;
	private View mLoading2;
	private TextView mSpeed;
	private TextView mSpeed2;
	private View mBottom;
	private View mMoveText;
	private TextView mSeekTime;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private View mVoice;
	private SeekBar mVoiceBar;
	private View mMenu;
	/** 0 超清(c) 1 高清(b) 2 流畅(a) */
	private TextView[] mQualityViews;
	private TextView mAddCollect;
	private View mDialog;

	private String[] mQualitys = { "", "", "" };
	/** 正在播放的清晰度 */
	private int mQualityDefault;
	/** 菜单中选中的清晰度 */
	private int mQualitySelect;
	private int mMenuItem = MENU_QUALITY;
	private KyxItem mKyxItem;
	private int mAddCollectState;

	private final Runnable mHideBottom = new Runnable() {
		@Override
		public void run() {
			showBottom(false, 0);
		}
	};

	private final Runnable mHideVoice = new Runnable() {
		@Override
		public void run() {
			showVoiceRl(false, 0);
		}
	};

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			if (!mDragging) {
				showTime(mPlayer.getCurrentPosition());
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	public MediaController(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mediacontroller, this);
		mRoot = findViewById(R.id.popwindow);
		mFileName = (TextView) findViewById(R.id.mediacontroller_file_name);
		mFileName2 = (TextView) findViewById(R.id.mediacontroller_file_name2);
		mPauseButton = findViewById(R.id.mediacontroller_play_pause);
		mLoading = findViewById(R.id.video_loading_rl);
		mLoading2 = findViewById(R.id.video_loading_rl2);
		mSpeed = (TextView) findViewById(R.id.mediacontroller_loading_speed);
		mSpeed2 = (TextView) findViewById(R.id.mediacontroller_loading_speed2);
		mBottom = findViewById(R.id.bottom_rl);
		mMoveText = findViewById(R.id.movetextLayout);
		mSeekTime = (TextView) findViewById(R.id.dialogSeekTime);
		mProgress = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		mCurrentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
		mEndTime = (TextView) findViewById(R.id.mediacontroller_time_total);
		mVoice = findViewById(R.id.menu_connent_rl);
		mVoiceBar = (SeekBar) findViewById(R.id.seekbar_voice);
		mMenu = findViewById(R.id.menu_connent_rl2);
		mQualityViews = new TextView[] { (TextView) findViewById(R.id.quality_chao),
				(TextView) findViewById(R.id.quality_gao), (TextView) findViewById(R.id.quality_liu) };
		mAddCollect = (TextView) findViewById(R.id.add_collect);
		mDialog = findViewById(R.id.dialog_restart);

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mVoiceBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mKyxListener.onItemClick(v, "");
			}
		});
		findViewById(R.id.dialog_continue_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		findViewById(R.id.dialog_restart_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayer.seekTo(0);
				showDialog(0);
			}
		});
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	/** 控制层放到视频所在的布局里，盖在视频上面 */
	public void setAnchorView(View view) {
		((ViewGroup) view).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 为 true 时预览拖动就跳转 */
	public void setInstantSeeking(boolean seekWhenDragging) {
		mInstantSeeking = seekWhenDragging;
	}

	public void setKyxListener(KyxListener kyxListener) {
		mKyxListener = kyxListener;
	}

	public void showPopwindow() {
		mRoot.setVisibility(View.VISIBLE);
	}

	public void hidePopwindow() {
		mRoot.setVisibility(View.GONE);
	}

	public void show() {
		showBottom(true, 3000);
	}

	/** 1 显示加载 */
	public void showVideoLoading(int show) {
		mLoading.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
	}

	public void showVideoLoading2(int show) {
		mLoading2.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
	}

	public void setSpeed(String speed) {
		mSpeed.setText(speed);
		mSpeed2.setText(speed);
	}

	/** 加载时的标题，设置即显示，准备好后 showVideoTitle(false) 收起 */
	public void setFileName(String name) {
		mFileName.setText(name);
		showVideoTitle(true);
	}

	public void showVideoTitle(boolean show) {
		mFileName.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 暂停时的标题 */
	public void setFileName2(String name) {
		mFileName2.setText(name);
	}

	public void showVideoTitle2(boolean show) {
		mFileName2.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showPauseButton(boolean show) {
		mPauseButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** timeout 毫秒后隐藏，0 一直显示 */
	public void showBottom(boolean show, int timeout) {
		mHandler.removeCallbacks(mHideBottom);
		mHandler.removeCallbacks(mShowProgress);
		mBottom.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			mHandler.post(mShowProgress);
			if (timeout != 0) {
				mHandler.postDelayed(mHideBottom, timeout);
			}
		}
	}

	/** 预览 当前位置+delta */
	public void updateProgress(int delta) {
		if (!mDragging) {
			mDragStart = mPlayer.getCurrentPosition();
		}
		mDragging = true;
		int pos = target(delta);
		showTime(pos);
		mMoveText.setVisibility(View.VISIBLE);
		if (mInstantSeeking) {
			mPlayer.seekTo(pos);
		}
	}

	/** 跳到 当前位置+delta */
	public void seekto(int delta) {
		int pos = target(delta);
		mPlayer.seekTo(pos);
		mDragging = false;
		mMoveText.setVisibility(View.GONE);
		showTime(pos);
	}

	private int target(int delta) {
		// 即时跳转时播放器已被预览移动过
		int from = mInstantSeeking && mDragging ? mDragStart : mPlayer.getCurrentPosition();
		return Math.max(0, Math.min(from + delta, mPlayer.getDuration()));
	}

	private void showTime(int pos) {
		int duration = mPlayer.getDuration();
		mProgress.setProgress(duration > 0 ? (int) (1000L * pos / duration) : 0);
		mCurrentTime.setText(stringForTime(pos));
		mEndTime.setText(stringForTime(duration));
		mSeekTime.setText(stringForTime(pos));
	}

	private static String stringForTime(int ms) {
		int seconds = Math.max(ms, 0) / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public void showVoiceRl(boolean show, int timeout) {
		mHandler.removeCallbacks(mHideVoice);
		mVoice.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show && timeout != 0) {
			mHandler.postDelayed(mHideVoice, timeout);
		}
	}

	public void updateVoiceProgress(int vol) {
		mVoiceBar.setProgress(vol);
	}

	/** 打开时光标在正在播放的清晰度上 */
	public void showQualityMenu(boolean show) {
		if (show) {
			mMenuItem = MENU_QUALITY;
			mQualitySelect = mQualityDefault;
			updateMenu();
		}
		mMenu.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 0 超清 1 高清 2 流畅，"" 表示没有 */
	public void setQualitys(String[] qualitys) {
		mQualitys = qualitys;
		for (int i = 0; i < mQualityViews.length; i++) {
			mQualityViews[i].setVisibility(TextUtils.isEmpty(qualitys[i]) ? View.GONE : View.VISIBLE);
		}
	}

	public void setQualityDefault(Integer quality) {
		mQualityDefault = quality;
		mQualitySelect = quality;
		updateMenu();
	}

	/** 上下键在有地址的清晰度间移动 */
	public void setQuality(Integer keyCode) {
		if (mMenuItem != MENU_QUALITY) {
			return;
		}
		int step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1;
		for (int i = mQualitySelect + step; i >= 0 && i < mQualitys.length; i += step) {
			if (!TextUtils.isEmpty(mQualitys[i])) {
				mQualitySelect = i;
				break;
			}
		}
		updateMenu();
	}

	/** 左键清晰度，右键收藏 */
	public void changeMenuItem(Integer keyCode) {
		mMenuItem = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? MENU_QUALITY : MENU_COLLECT;
		updateMenu();
	}

	public void operateMenuItem() {
		if (mMenuItem == MENU_QUALITY) {
			showQualityMenu(false);
			mQualityDefault = mQualitySelect;
			mKyxListener.onItemClick(mQualityViews[mQualitySelect], mQualitys[mQualitySelect]);
		} else if (mAddCollectState == 0) {
			mKyxListener.addCollect(mKyxItem);
		}
	}

	private void updateMenu() {
		for (int i = 0; i < mQualityViews.length; i++) {
			select(mQualityViews[i], mMenuItem == MENU_QUALITY && i == mQualitySelect);
		}
		select(mAddCollect, mMenuItem == MENU_COLLECT);
	}

	private void select(View view, boolean selected) {
		view.setSelected(selected);
		view.setBackgroundResource(selected ? R.drawable.kyx_selector_menu_bg : 0);
	}

	public void setKyxItem(KyxItem kyxItem) {
		mKyxItem = kyxItem;
	}

	/** 1 已收藏 */
	public void setAddCollect(Integer isAddCollect) {
		mAddCollectState = isAddCollect;
		mAddCollect.setText(isAddCollect == 1 ? "已收藏" : "收藏");
	}

	/** 1 显示 继续/重新播放 */
	public void showDialog(int show) {
		mDialog.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
	}
}
