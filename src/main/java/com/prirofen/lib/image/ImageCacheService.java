package com.prirofen.lib.image;

import android.content.Context;

import com.prirofen.lib.cache.BytesBufferPool;
import com.prirofen.lib.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 处理后图片数据的磁盘缓存，存放在应用缓存目录的imgcache下，每个key一个文件。
 * 总大小超过MAX_BYTES时删除最旧的文件。
 */
public class ImageCacheService {
	private static final String TAG = "ImageCacheService";
	private static final String IMAGE_CACHE_DIR = "imgcache";
	private static final long MAX_BYTES = 20 * 1024 * 1024;

	private final File mCacheDir;
	private long mTotalBytes;

	public ImageCacheService(Context context) {
		mCacheDir = new File(context.getCacheDir(), IMAGE_CACHE_DIR);
		mCacheDir.mkdirs();
		for (File f : listFiles()) {
			mTotalBytes += f.length();
		}
	}

	/** 命中时把数据读入buffer(不够大时替换buffer.data)，返回true */
	public boolean getImageData(String key, BytesBufferPool.BytesBuffer buffer) {
		File file = new File(mCacheDir, fileName(key));
		int length = (int) file.length();
		if (length == 0) return false;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				if (buffer.data.length < length) {
					buffer.data = new byte[length];
				}
				int read = 0;
				while (read < length) {
					int n = in.read(buffer.data, read, length - read);
					if (n < 0) return false;
					read += n;
				}
				buffer.offset = 0;
				buffer.length = length;
				return true;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "getImageData failed " + e);
			return false;
		}
	}

	public void putImageData(String key, byte[] value) {
		File file = new File(mCacheDir, fileName(key));
		try {
			// 先写临时文件再改名，并发读取时不会读到半个文件
			File tmp = File.createTempFile("img", ".tmp", mCacheDir);
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(value);
			} finally {
				out.close();
			}
			synchronized (this) {
				mTotalBytes += value.length - file.length();
				if (!tmp.renameTo(file)) {
					tmp.delete();
					mTotalBytes -= value.length - file.length();
				}
				if (mTotalBytes > MAX_BYTES) {
					trim();
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "putImageData failed " + e);
		}
	}

	// 从最旧的文件开始删除，直到总大小降到MAX_BYTES的3/4
	private void trim() {
		File[] files = listFiles();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File f : files) {
			if (mTotalBytes <= MAX_BYTES * 3 / 4) break;
			long length = f.length();
			if (f.delete()) {
				mTotalBytes -= length;
			}
		}
	}

	private File[] listFiles() {
		File[] files = mCacheDir.listFiles();
		return files == null ? new File[0] : files;
	}

	private static String fileName(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
