// Stands in for ijkplayer's VideoView: a plain player that opens the data source over HTTP, reads the mp4
// duration and keeps the position by the clock; nothing is decoded or drawn.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	private static final String TAG = "VideoView";
	private static final int MOOV = 0x6d6f6f76;
	private static final int MVHD = 0x6d766864;

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final IMediaPlayer mMediaPlayer = new IMediaPlayer() {
	};
	private int mCurrentState = STATE_IDLE;
	/** 每次打开加一，旧的打开结果作废 */
	private int mOpenId;
	private int mDuration = -1;
	/** 最近一次开始、暂停或跳转时的位置 */
	private int mPosition;
	/** 开始播放时的 uptimeMillis */
	private long mStartTime;
	private int mSeekWhenPrepared;
	private boolean mStartWhenPrepared;
	private View mMediaBufferingIndicator;
	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** null 表示重置 */
	public void setVideoURI(Uri uri) {
		release();
		if (uri == null) {
			return;
		}
		mCurrentState = STATE_PREPARING;
		showBuffering(true);
		final int openId = mOpenId;
		final String url = uri.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int duration;
				try {
					duration = readDuration(url);
				} catch (IOException e) {
					Log.e(TAG, "open " + url, e);
					duration = -1;
				}
				final int result = duration;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (openId != mOpenId) {
							return;
						}
						if (result < 0) {
							onError();
						} else {
							onPrepared(result);
						}
					}
				});
			}
		}).start();
	}

	private void onPrepared(int duration) {
		mCurrentState = STATE_PREPARED;
		mDuration = duration;
		mPosition = 0;
		showBuffering(false);
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, 100);
		}
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mMediaPlayer);
		}
		if (mSeekWhenPrepared != 0) {
			seekTo(mSeekWhenPrepared);
		}
		if (mStartWhenPrepared) {
			start();
		}
	}

	/** 打不开时按 Vitamio 的做法以播放完成结束 */
	private void onError() {
		mCurrentState = STATE_ERROR;
		showBuffering(false);
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(mMediaPlayer);
		}
	}

	/** 读到 moov/mvhd 为止，时长 = duration / timescale */
	private static int readDuration(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(conn.getInputStream()));
			while (true) {
				long size = in.readInt() & 0xffffffffL;
				int type = in.readInt();
				long header = 8;
				if (size == 1) {
					size = in.readLong();
					header = 16;
				}
				if (type == MOOV) {
					// 子box紧随其后
					continue;
				}
				if (type == MVHD) {
					int version = in.readInt() >>> 24;
					in.readFully(new byte[version == 1 ? 16 : 8]);
					long timescale = in.readInt() & 0xffffffffL;
					long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
					return (int) (duration * 1000 / timescale);
				}
				in.skipNBytes(size - header);
			}
		} finally {
			conn.disconnect();
		}
	}

	private void release() {
		mOpenId++;
		mHandler.removeCallbacks(mCompletion);
		mCurrentState = STATE_IDLE;
		mDuration = -1;
		mPosition = 0;
		mSeekWhenPrepared = 0;
		mStartWhenPrepared = false;
	}

	private boolean isInPlaybackState() {
		return mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
	}

	private void showBuffering(boolean show) {
		if (mMediaBufferingIndicator != null) {
			mMediaBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void start() {
		if (!isInPlaybackState()) {
			mStartWhenPrepared = true;
			return;
		}
		mStartTime = SystemClock.uptimeMillis();
		mCurrentState = STATE_PLAYING;
		mHandler.removeCallbacks(mCompletion);
		mHandler.postDelayed(mCompletion, mDuration - mPosition);
	}

	public void pause() {
		if (!isInPlaybackState()) {
			mStartWhenPrepared = false;
			return;
		}
		if (mCurrentState == STATE_PLAYING) {
			mPosition = getCurrentPosition();
			mCurrentState = STATE_PAUSED;
			mHandler.removeCallbacks(mCompletion);
		}
	}

	@Override
	public void seekTo(int msec) {
		if (!isInPlaybackState()) {
			mSeekWhenPrepared = msec;
			return;
		}
		mPosition = Math.max(0, Math.min(msec, mDuration));
		if (mCurrentState == STATE_PLAYING) {
			start();
		}
	}

	public boolean isPlaying() {
		return mCurrentState == STATE_PLAYING;
	}

	@Override
	public int getCurrentPosition() {
		if (mCurrentState == STATE_PLAYING) {
			return (int) Math.min(mPosition + SystemClock.uptimeMillis() - mStartTime, mDuration);
		}
		return isInPlaybackState() ? mPosition : 0;
	}

	@Override
	public int getDuration() {
		return isInPlaybackState() ? mDuration : -1;
	}

	public void stopPlayback() {
		release();
	}

	public void setMediaController(MediaController controller) {
		controller.setMediaPlayer(this);
		controller.setAnchorView((View) getParent());
	}

	public void setMediaBufferingIndicator(View mediaBufferingIndicator) {
		mMediaBufferingIndicator = mediaBufferingIndicator;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}
}
