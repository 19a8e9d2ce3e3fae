/*
 * Hosts a libgdx page stack whose start page is KyxVideoIndexPage, and lays a video player layout
 * over it that stays hidden until a page asks to show it. Pages drive playback through the public
 * methods, each of which only posts a message to handler, so the VideoView and MediaController are
 * touched on the thread that built the activity. The isPlayerPage and isMenu flags decide how
 * dispatchKeyEvent reads remote-control keys: menu navigation, play/pause, seeking, volume, or a
 * two-press exit on the index page. A timer task reads this app's received-byte count every two
 * seconds while a player page is active and posts the difference back as a speed label.
 */
package com.selvatix.video.coc.modules.splash;

import android.content.Context;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.utils.MobileUtils;
import com.selvatix.video.coc.core.utils.SettingSharedPreferences;
import com.selvatix.video.coc.core.utils.UmengStatistics;
import com.selvatix.video.coc.modules.index.KyxVideoIndexPage;
import com.selvatix.video.coc.modules.player.HistoryAndCollectManager;
import com.selvatix.video.coc.modules.player.VideoparserFileUpdateManager;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.PageActivity;
import com.prirofen.lib.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

public class KyxIndexActivity extends PageActivity {

	private View libgdxView;

	/**
	 * 拖动
	 */

	private AudioManager mAudioManager;
	/**
	 * Highest music-stream volume, read once in onCreate; it sizes the volume step in
	 * dispatchKeyEvent and caps volumeUp.
	 */
	int max;

	/** 播放器类 */
	private MediaController mMediaController;
	/** 视图类 */
	private VideoView mVideoView;
	/** 缓冲指示视图 */
	private View mBufferingIndicator;

	/**
	 * Message codes for handler; they must stay distinct because one switch in handleMessage picks
	 * the action by code alone.
	 */
	private final int SHOW_VIDEOVIEW = 1003;
	// 播放视频
	private final int SET_VIDEOVIEW_URI = 1002;
	private final int START_VIDEOVIEW = 1004;
	private final int EXIT_VIDEOVIEW = 1005;
	private final int PAUSE_OR_STAR = 1006;
	private final int SEEK_VIDEOVIEW = 1007;
	private final int UPDATE_PROGRESS = 1008;
	private final int UPDATE_VOICE_PROGRESS = 1009;

	private final int SHOW_VIDEO_TITLE_PLAYING = 1011;
	private final int SHOW_VIDEO_TITLE_PAUSE = 1012;
	private final int SET_VIDEO_QUALITY = 1013;
	private final int SHOW_VIDEO_QUALITYMENU = 1014;
	private final int SET_VIDEO_QUALITYS = 1010;
	private final int SET_VIDEO_DEFAULTQUALITY = 1015;
	private final int TOAST_VIDEO_TIP = 1016;
	private final int SPEED = 1020;
	private final int ADD_COLLECT = 1021;
	private final int SET_KYXITEM = 1022;

	private final int CHANGE_MENU_ITEM = 1023;
	private final int OPERATE_MENU_ITEM = 1024;
	private final int SHOW_DIALOG = 1025;

	/**
	 * Set by pages through setPlayerPage; while false the key handler ignores player keys, the
	 * speed task posts nothing and getPosition returns 0.
	 */
	private boolean isPlayerPage = false;

	/**
	 * True while the quality menu is open, so D-pad and back keys go to the menu instead of the
	 * player; an item click in kyxListener also clears it.
	 */
	private boolean isMenu = false;

	/**
	 * Created during field initialization, so it is bound to the looper of the thread building the
	 * activity; this lets the timer thread and any other caller hand player work to that thread,
	 * and messages are handled in the order they were sent.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_VIDEOVIEW:
				mMediaController.showPopwindow();
				mVideoView.setVisibility(View.VISIBLE);
				mMediaController.showVideoLoading(1);
				break;
			case SET_VIDEOVIEW_URI:
				String url = (String) msg.obj;
				if (!Utils.isNullOrEmpty(url)) {
					Uri uri = Uri.parse(url);
					mVideoView.setVideoURI(uri);
				}

				break;
			// The start offset is applied before start() so playback resumes from the given point
			// instead of the beginning.
			case START_VIDEOVIEW:
				int position = (Integer) msg.obj;
				mVideoView.seekTo(position);
				mVideoView.start();
				break;
			case EXIT_VIDEOVIEW:
				mMediaController.showPauseButton(false);
				mMediaController.showBottom(false, 0);
				mMediaController.showVoiceRl(false, 0);
				mMediaController.showVideoTitle(false);
				mMediaController.showQualityMenu(false);
				mMediaController.showVideoTitle2(false);
				mBufferingIndicator.setVisibility(View.GONE);
				mMediaController.showVideoLoading(0);
				mMediaController.showVideoLoading2(0);
				mMediaController.hidePopwindow();
				// The URI is cleared and playback stopped only after every controller overlay is
				// hidden, leaving nothing on screen for the released video.
				if (mVideoView != null) {
					mVideoView.setVideoURI((Uri) null);
					mVideoView.setVisibility(View.GONE);
					mVideoView.stopPlayback();
				}
				break;
			// A single toggle: pausing shows the paused title and pause button, resuming hides
			// that title; either way the bottom bar shows for 2000 ms.
			case PAUSE_OR_STAR:
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					mMediaController.showVideoTitle2(true);
					mMediaController.showPauseButton(true);
					mMediaController.showBottom(true, 2000);
				} else {
					mMediaController.showVideoTitle2(false);
					mVideoView.start();
					mMediaController.showPauseButton(false);
					mMediaController.showBottom(true, 2000);
				}

				break;

			case SEEK_VIDEOVIEW:
				mMediaController.showBottom(true, 2000);
				int index = (Integer) msg.obj;
				mMediaController.seekto(index);
				break;
			case UPDATE_PROGRESS:
				mMediaController.showBottom(true, 0);
				int progress = (Integer) msg.obj;
				mMediaController.updateProgress(progress);
				break;
			case UPDATE_VOICE_PROGRESS:
				mMediaController.showVoiceRl(true, 2000);
				int voice = (Integer) msg.obj;
				// The value is the running total from dispatchKeyEvent, not one step; a positive
				// total is added to the current volume and anything else, including 0, goes
				// through volumeDown.
				if (voice > 0) {
					volumeUp(voice);
				} else {
					volumeDown(voice);
				}

				break;
			case SET_VIDEO_QUALITYS:
				String[] indexs = (String[]) msg.obj;
				mMediaController.setQualitys(indexs);
				break;
			case SHOW_VIDEO_TITLE_PLAYING:
				String title = (String) msg.obj;
				mMediaController.setFileName(title);
				break;
			case SHOW_VIDEO_TITLE_PAUSE:
				String title2 = (String) msg.obj;
				mMediaController.setFileName2(title2);
				break;
			case SET_VIDEO_QUALITY:
				Integer keyCode = (Integer) msg.obj;
				mMediaController.setQuality(keyCode);
				break;
			case SHOW_VIDEO_QUALITYMENU:
				Integer showMenu = (Integer) msg.obj;
				if (showMenu == 1) {
					mMediaController.showQualityMenu(true);
				} else {
					mMediaController.showQualityMenu(false);

				}
				break;
			case SET_VIDEO_DEFAULTQUALITY:

				Integer qualitySelect = (Integer) msg.obj;
				mMediaController.setQualityDefault(qualitySelect);

				break;
			// Closes the player, clears isPlayerPage, then sends a synthetic back press through
			// dispatchKeyEvent so it is routed like a real key, and finally shows the tip text.
			case TOAST_VIDEO_TIP:
				hideVideoView();
				setPlayerPage(false);
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				dispatchKeyEvent(event);
				String tip = (String) msg.obj;
				Toast.makeText(KyxIndexActivity.this, tip, Toast.LENGTH_SHORT)
						.show();
				break;
			// The timer keeps running after the player closes, so a late message is dropped here
			// once isPlayerPage is false.
			case SPEED:
				if (isPlayerPage) {
					mMediaController.setSpeed(((Long) msg.obj) + "KB/S");
				}

				break;
			case ADD_COLLECT:
				Integer isAddCollect = (Integer) msg.obj;
				mMediaController.setAddCollect(isAddCollect);
				break;
			case SET_KYXITEM:
				KyxItem kyxItem = (KyxItem) msg.obj;
				mMediaController.setKyxItem(kyxItem);
				break;
			case OPERATE_MENU_ITEM:
				mMediaController.operateMenuItem();
				break;
			case CHANGE_MENU_ITEM:
				Integer keycode = (Integer) msg.obj;
				mMediaController.changeMenuItem(keycode);
				break;
			case SHOW_DIALOG:
				int showDialog = (Integer) msg.obj;
				mMediaController.showDialog(showDialog);
				break;
			default:
				break;
			}
			// Returning false lets Handler also call its own handleMessage after this callback.
			return false;
		}
	});

	private TimerTask task;
	private Timer timer;
	/**
	 * seek and vioce build up across repeated key-down events and are committed or reset on
	 * key-up.
	 */
	int seek = 0;
	int vioce = 0;

	/**
	 * Both hold kilobytes from getUidRxBytes; old_KB is the previous reading and new_KB the
	 * difference over one timer period.
	 */
	private long new_KB = 0;
	private long old_KB = 0;

	private MediaController.KyxListener kyxListener = new MediaController.KyxListener() {

		@Override
		public void onItemClick(View view, String url) {

			// An empty URL from the controller means toggle play/pause rather than switch source.
			if (TextUtils.isEmpty(url)) {
				stopOrPlayVideoView();
			} else {
				// Switching quality closes the menu and keeps the viewer's place: the current
				// position is read before the new URI replaces the stream, then restored with
				// seekTo before starting.
				isMenu = false;
				Uri uri = Uri.parse(url);
				int position = mVideoView.getCurrentPosition();
				mVideoView.pause();
				mVideoView.setVideoURI(uri);
				mVideoView.seekTo(position);
				mVideoView.start();
			}

		}

		@Override
		public void addCollect(KyxItem kyxItem) {
			HistoryAndCollectManager.getInstance().addCollect(kyxItem);
			mMediaController.setAddCollect(1);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*******************************************************************
		 * 友盟检查版本更新
		 ******************************************************************/
		UmengStatistics.checkUpdate(this.getApplicationContext());
		UmengUpdateCallback();
		MobclickAgent.updateOnlineConfig(this.getApplicationContext());

		String isNeedUpdate;
		String updateUrl = "";
		// If reading or trimming the online parameter, or building the download URL, throws, the
		// update is treated as "0" and updateUrl stays empty.
		try {
			isNeedUpdate = MobclickAgent.getConfigParams(
					this.getApplicationContext(), "isVideoParserNeedUpdate")
					.trim();
			updateUrl = VideoparserFileUpdateManager.getInstance().upateKyxDUrl(
					this.getApplicationContext(), isNeedUpdate);
		} catch (Throwable t) {
			isNeedUpdate = "0";
		}

		// The parser file lives under the app's private files directory, in a video subfolder.
		String path = getFilesDir().getAbsolutePath() + "/video/videoparser.apk";

		VideoparserFileUpdateManager.getInstance().updateVideoParserFile(path,
				isNeedUpdate, updateUrl);

		/**
		 * 
		 * 拖动
		 */
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		Gdx.graphics.setContinuousRendering(true);
		FrameLayout conentFrame = (FrameLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_player, null);
		mBufferingIndicator = conentFrame.findViewById(R.id.buffering_indicator);
		mVideoView = (VideoView) conentFrame.findViewById(R.id.video_view);

		// A stored GPU string skips the GPU check view and is copied straight into
		// MobileUtils.gpuModel.
		String gpu = SettingSharedPreferences.getInstance().getGpuInfo();
		if (TextUtils.isEmpty(gpu)) {
			GpuManager.getInstance().gpuView(conentFrame, this);
		} else {
			MobileUtils.gpuModel = gpu;
		}

		// The overlay frame cannot take focus, so key focus lands on the video view or, after the
		// request below, on the libgdx decor view.
		conentFrame.setFocusable(false);
		conentFrame.setFocusableInTouchMode(false);
		mVideoView.setFocusable(true);
		mVideoView.setFocusableInTouchMode(true);
		addContentView(conentFrame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mMediaController = new MediaController(this);
		mMediaController.setInstantSeeking(false);
		mMediaController.setKyxListener(kyxListener);
		// 设置播放器
		mVideoView.setMediaController(mMediaController);
		// 设置缓冲(异步加载)控制器
		mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
		mVideoView.requestFocus();
		mVideoView.setZOrderOnTop(true);
		// 设置异步准备OK,开始视频时进行操作
		mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// 隐藏视频标题
				mMediaController.showVideoTitle(false);
				// 打开加载视频视图
				mMediaController.show();
				mMediaController.showVideoLoading(0);
			}
		});

		/** 播放完成后进行 */
		mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				dispatchKeyEvent(event);
			}
		});
		/** 缓冲进度监听 **/
		mVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(IMediaPlayer mp, int percent) {
				/** 第二参数为缓冲进度百分比 **/
			}
		});
		// 让libgdx视图获取焦点
		libgdxView = super.getWindow().getDecorView();
		// Focus goes back to the libgdx view, so keys reach the pages while the player is hidden;
		// mVideoView stays invisible until SHOW_VIDEOVIEW.
		libgdxView.requestFocus();
		// 设置视图不可见
		mVideoView.setVisibility(View.INVISIBLE);

		// 创建速度显示的timer,2秒检查一次
		timer = new Timer();
		// First reading after 1 s, then every 2 s, on the timer's own thread; task is already set
		// because the instance initializer runs before onCreate.
		timer.schedule(task, 1000, 2000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the speed task from posting to handler after the activity is gone.
		timer.cancel();// 速度timer随界面销毁
		super.onDestroy();
	}

	{
		// Built in an instance initializer so task exists before onCreate passes it to
		// timer.schedule.
		task = new TimerTask() {
			@Override
			public void run() {
				if (isPlayerPage) {

					// On the first reading old_KB is still 0, so new_KB keeps its old value and
					// only the baseline is stored; e.g. readings 5000 then 5200 give new_KB 200,
					// shown as "200KB/S".
					if (old_KB != 0) {
						new_KB = getUidRxBytes() - old_KB;
					}
					old_KB = getUidRxBytes();
					Message msg = new Message();
					msg.what = SPEED;
					msg.obj = new_KB;
					handler.sendMessage(msg);
				}

			}
		};
	}

	public void setPlayerPage(boolean isPlayerPage) {
		this.isPlayerPage = isPlayerPage;
	}

	/**
	 * 显示播放窗口,异步加载
	 */
	public void showVideoView() {
		handler.obtainMessage(SHOW_VIDEOVIEW).sendToTarget();
	}

	/**
	 * 隐藏控制器-隐藏播放器-关闭之前视图-回收资源
	 */
	public void hideVideoView() {
		handler.sendEmptyMessage(EXIT_VIDEOVIEW);
	}

	/**
	 * 设置要播放视频地址
	 * 
	 * @param url
	 */
	public void setVideoUri(String url) {
		handler.obtainMessage(SET_VIDEOVIEW_URI, url).sendToTarget();
	}

	/**
	 * 开始播放
	 * 
	 * @param position
	 */
	public void startVideo(int position) {
		handler.obtainMessage(START_VIDEOVIEW, position).sendToTarget();
	}

	/**
	 * 播放和停止播放
	 * 
	 */
	public void stopOrPlayVideoView() {
		handler.sendEmptyMessage(PAUSE_OR_STAR);
	}

	/**
	 * seek player
	 * 
	 * @param index
	 */
	public void seekPlayer(int index) {
		handler.obtainMessage(SEEK_VIDEOVIEW, index).sendToTarget();
	}

	/**
	 * updateSeekBarProgress
	 * 
	 * @param seek
	 */
	public void updateSeekBarProgress(int seek) {
		handler.obtainMessage(UPDATE_PROGRESS, seek).sendToTarget();
	}

	/**
	 * updateVioceProgress
	 * 
	 * @param voice
	 */
	public void updateVioceProgress(int voice) {
		handler.obtainMessage(UPDATE_VOICE_PROGRESS, voice).sendToTarget();
	}

	/**
	 * setVideoTitle
	 * 
	 * @param title
	 */
	public void setVideoTitle(String title) {
		handler.obtainMessage(SHOW_VIDEO_TITLE_PLAYING, title).sendToTarget();
	}

	/***
	 * setVideoTitle2 &mediacontroller
	 * 
	 * @param title
	 */
	public void setVideoTitle2(String title) {
		handler.obtainMessage(SHOW_VIDEO_TITLE_PAUSE, title).sendToTarget();
	}

	public void setQuality(int index) {
		handler.obtainMessage(SET_VIDEO_QUALITY, index).sendToTarget();
	}

	public void showQualityMenu(int index) {
		handler.obtainMessage(SHOW_VIDEO_QUALITYMENU, index).sendToTarget();
	}

	/**
	 * Both messages go to the same handler, so the quality list is always set before the default
	 * selection is applied to it.
	 */
	public void setDefaultQuality(int selector, String[] indexs) {
		handler.obtainMessage(SET_VIDEO_QUALITYS, indexs).sendToTarget();
		handler.obtainMessage(SET_VIDEO_DEFAULTQUALITY, selector).sendToTarget();
	}

	public void changeMenuItem(int keycode) {
		handler.obtainMessage(CHANGE_MENU_ITEM, keycode).sendToTarget();
	}

	public void operateMenuItem() {
		handler.obtainMessage(OPERATE_MENU_ITEM).sendToTarget();
	}

	public VideoView getVideoView() {
		return mVideoView;
	}

	public void finishPlayer(String tip) {
		handler.obtainMessage(TOAST_VIDEO_TIP, tip).sendToTarget();
	}

	public void showIsAddCollect(int isAddCollect) {
		handler.obtainMessage(ADD_COLLECT, isAddCollect).sendToTarget();
	}

	public void setKyxItem(KyxItem kyxItem) {
		handler.obtainMessage(SET_KYXITEM, kyxItem).sendToTarget();
	}

	public void showPlayDialog(int showDialog) {
		handler.obtainMessage(SHOW_DIALOG, showDialog).sendToTarget();
	}

	/**
	 * getPosition
	 * 
	 * @return
	 */
	public int getPosition() {

		// Returns 0 whenever no player page is active, even if a video view still holds a
		// position.
		return (mVideoView != null && isPlayerPage) ? mVideoView
				.getCurrentPosition() : 0;
	}

	@Override
	public Class<? extends Page> configStartPage() {
		return KyxVideoIndexPage.class;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When true, the event is reported as consumed and not passed to PageActivity.
		boolean isLanxun = false;

		int keycode = event.getKeyCode();

		// Back while the menu is open only closes the menu; the page stack never sees that key
		// press.
		if (isMenu && keycode == KeyEvent.KEYCODE_BACK) {
			showQualityMenu(0);
			isMenu = false;
			isLanxun = true;
		} else if (isPlayerPage && isMenu) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
					setQuality(keycode);
				} else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
					setQuality(keycode);
				} else if (keycode == KeyEvent.KEYCODE_MENU) {
					// isMenu is always true inside this branch, so the menu key here closes the
					// menu.
					if (isMenu) {
						showQualityMenu(0);
						isMenu = false;
					} else {
						showQualityMenu(1);
						isMenu = true;
					}
				} else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
					changeMenuItem(keycode);
				} else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					changeMenuItem(keycode);
				} else if (keycode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keycode == KeyEvent.KEYCODE_ENTER) {
					operateMenuItem();
				}

			}
		} else if (isPlayerPage) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keycode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keycode == KeyEvent.KEYCODE_ENTER) {
					stopOrPlayVideoView();
				} else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Each step is 10 s plus 10 ms per second of duration; for a 600000 ms video,
					// time = 600 * 10 = 6000, so each repeat moves seek by 16000.
					int time = mVideoView.getDuration() / 1000 * 10;
					seek = seek - 10000 - time;
					updateSeekBarProgress(seek);
				} else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					int time = mVideoView.getDuration() / 1000 * 10;
					seek = seek + 10000 + time;
					updateSeekBarProgress(seek);
				} else if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
					// The step is 5% of max, rounded; with max 15 it is round(0.75) = 1, and since
					// vioce accumulates, repeats raise the volume by 1, then 2, then 3, until
					// clamped.
					int delta = Math.round(max / 100F * 5);
					vioce = vioce + delta;
					updateVioceProgress(vioce);
				} else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
					int delta = Math.round(max / 100F * 5);
					vioce = vioce - delta;
					updateVioceProgress(vioce);
				}

			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				// Releasing left or right sends the total offset built during the press once, then
				// resets it for the next press.
				if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
					seekPlayer(seek);
					seek = 0;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					seekPlayer(seek);
					seek = 0;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
					vioce = 0;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
					vioce = 0;
				} else if (keycode == KeyEvent.KEYCODE_MENU) {
					showQualityMenu(1);
					isMenu = true;
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keycode == KeyEvent.KEYCODE_BACK && KyxVideoIndexPage.isIndexPage) {
			// Back on the index page, outside the player, is consumed here and routed through the
			// two-press exit.
			exit1();
			return true;
		}

		// Any key not consumed above, including a back press during playback with no menu open,
		// reaches PageActivity's handling.
		return isLanxun ? isLanxun : super.dispatchKeyEvent(event);
	}

	/**
	 * delatY is zero or negative here; the result is clamped at 0 before it is applied and shown
	 * on the voice bar.
	 */
	private void volumeDown(float delatY) {
		int mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVol += delatY;
		mVol = Math.max(mVol, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, 0);
		mMediaController.updateVoiceProgress(mVol);
	}

	private void volumeUp(float delatY) {
		int mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVol += delatY;
		mVol = Math.min(mVol, max);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, 0);
		mMediaController.updateVoiceProgress(mVol);
	}

	/**
	 * 获取接收的总流量(KB)，不支持流量统计时返回0
	 * 
	 * @return
	 */
	public long getUidRxBytes() {
		// Counts bytes received by this app's UID since boot, in whole kilobytes; an unsupported
		// result becomes 0, so the speed task never sets a baseline.
		long totol_download = TrafficStats.getUidRxBytes(getApplicationInfo().uid);
		if (totol_download == TrafficStats.UNSUPPORTED) {
			return 0;
		} else {
			return totol_download / 1024;
		}
	}
	
	/**
	 * 设置友盟更新检查结果回调，无更新或超时时给出提示
	 */
	public void UmengUpdateCallback() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only statuses 1 and 3 show a toast; any other status, including an available
				// update, adds nothing here.
				switch (updateStatus) {
				case 1: // 无更新
					Toast.makeText(KyxIndexActivity.this, "已经是最新版本",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // 超时
					Toast.makeText(KyxIndexActivity.this, "检查更新超时，请重试。",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}

	private boolean isExit = false;

	/**
	 * The first press shows a hint and opens a 2000 ms window; a second press inside it finishes
	 * the activity and ends the process with System.exit.
	 */
	private void exit1() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, getString(R.string.kyx_click_exit),
					Toast.LENGTH_LONG).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Its only job is to clear isExit when the delayed message from exit1 arrives, which closes
	 * the two-press window.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};


}
