package com.prirofen.lib.cache;

import java.util.ArrayList;

/** 复用固定大小的字节缓冲，避免解码缓存图片时频繁分配 */
public class BytesBufferPool {
	private final int mPoolSize;
	private final int mBufferSize;
	private final ArrayList<BytesBuffer> mList;

	public static class BytesBuffer {
		public byte[] data;
		public int offset;
		public int length;

		private BytesBuffer(int capacity) {
			this.data = new byte[capacity];
		}
	}

	public BytesBufferPool(int poolSize, int bufferSize) {
		mList = new ArrayList<BytesBuffer>(poolSize);
		mPoolSize = poolSize;
		mBufferSize = bufferSize;
	}

	public synchronized BytesBuffer get() {
		int n = mList.size();
		return n > 0 ? mList.remove(n - 1) : new BytesBuffer(mBufferSize);
	}

	public synchronized void recycle(BytesBuffer buffer) {
		if (buffer.data.length != mBufferSize) return;
		if (mList.size() < mPoolSize) {
			buffer.offset = 0;
			buffer.length = 0;
			mList.add(buffer);
		}
	}
}
