package com.prirofen.lib.utils;

import com.prirofen.lib.thread.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	private static final String TAG = "StreamUtils";
	private static final int BUFFER_SIZE = 8 * 1024;

	/** 读完整个流；任务被取消时返回null */
	public static byte[] getBytes(ThreadPool.JobContext jc, InputStream in,
			String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) != -1) {
			if (jc.isCancelled()) {
				Log.d(TAG, "cancelled while reading " + url);
				return null;
			}
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
