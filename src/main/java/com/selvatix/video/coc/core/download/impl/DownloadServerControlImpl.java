package com.selvatix.video.coc.core.download.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selvatix.video.coc.core.download.Downloader;
import com.selvatix.video.coc.core.download.FileDownloadListener;
import com.selvatix.video.coc.core.manager.ManagerBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http 下载任务：在自己的线程中下载到保存路径，已有的部分文件以 Range 续传
 */
public class DownloadServerControlImpl implements Downloader<ManagerBean> {

	// 网络读写错误
	private static final int ERROR_IO = -3010;
	// 服务器返回错误的状态码
	private static final int ERROR_HTTP = -3011;

	private static final int RUN = 0;
	private static final int STOP = 1;
	private static final int CANCEL = 2;

	private ManagerBean mBean;
	private String mUrl;
	private String mDefaultUrl;
	private String mSavePath;
	private long mUpdateRate = 1500;
	private long mContentLength = -1;
	private FileDownloadListener<ManagerBean> mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private volatile boolean mRunning;
	private volatile int mAction;

	public DownloadServerControlImpl(ManagerBean bean) {
		mBean = bean;
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public synchronized void start() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		mAction = RUN;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "download-" + mBean.getItem().getKey()).start();
	}

	@Override
	public void stop() {
		mAction = STOP;
	}

	@Override
	public void cancel() {
		mAction = CANCEL;
	}

	private void download() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onStarting(mBean);
			}
		});
		HttpURLConnection conn = null;
		try {
			File file = new File(mSavePath);
			file.getParentFile().mkdirs();
			long start = file.length();
			String url = TextUtils.isEmpty(mUrl) ? mDefaultUrl : mUrl;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				finish(ERROR_HTTP, code, "http " + code);
				return;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器不支持续传，从头下载
				start = 0;
			}
			long len = conn.getContentLength();
			long total = len < 0 ? mContentLength : start + len;
			if (len >= 0) {
				mContentLength = total;
				mListener.onLoadContentLength(total, mBean);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onStarted(mBean);
				}
			});

			long current = start;
			long last = System.currentTimeMillis();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, start > 0);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (mAction == RUN && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - last >= mUpdateRate) {
						last = now;
						progress(current, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (mAction == RUN) {
				progress(current, total);
			}
			finish(0, 0, null);
		} catch (IOException e) {
			finish(ERROR_IO, -1, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void progress(final long current, final long total) {
		mListener.onProgressPrepare(current, total, mBean);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onProgress(current, total, mBean);
			}
		});
	}

	/**
	 * 线程结束：按停止、取消、出错或完成回调
	 */
	private void finish(final int errorCode, final int status, final String msg) {
		mRunning = false;
		if (mAction == STOP) {
			mListener.onStopPrepare(mBean);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onStoping(mBean);
				}
			});
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onStoped(mBean);
				}
			});
		} else if (mAction == CANCEL) {
			mListener.onCancelPrepare(mBean);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onCanceling(mBean);
				}
			});
		} else if (errorCode != 0) {
			mListener.onErrorPrepare(mBean);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(errorCode, status, msg, mBean);
				}
			});
		} else {
			mListener.onCompletePrepare(mBean);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onComplete(mBean);
				}
			});
		}
	}

	@Override
	public void setUpdateRate(long rate) {
		mUpdateRate = rate;
	}

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public void setDefaultUrl(String url) {
		mDefaultUrl = url;
	}

	@Override
	public void setDriveType(int driveType) {
		// 只有普通 http 下载，网盘类型不影响下载
	}

	@Override
	public void setSavePath(String savePath) {
		mSavePath = savePath;
	}

	@Override
	public void setListener(FileDownloadListener<ManagerBean> listener) {
		mListener = listener;
	}

	@Override
	public void setContentLength(long contentLength) {
		mContentLength = contentLength;
	}
}
