package com.prirofen.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prirofen.lib.cache.BytesBufferPool;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.thread.ThreadPool;
import com.prirofen.lib.utils.FilterConfigUtils;
import com.prirofen.lib.utils.TextureUtils;

/**
 * 与ImageCacheRequest相同的流程(缓存、压缩、模糊、圆角)，结果为Bitmap
 */
public abstract class BitmapCacheRequest implements ThreadPool.Job<Bitmap> {
	private static final int BYTESBUFFE_POOL_SIZE = 4;
	private static final int BYTESBUFFER_SIZE = 200 * 1024;
	private static final BytesBufferPool sMicroThumbBufferPool = new BytesBufferPool(BYTESBUFFE_POOL_SIZE, BYTESBUFFER_SIZE);
	private String mUrl;
	private boolean isCircle;
	private int cut_length;
	private float actor_width = 0;
	private float actor_height = 0;
	private boolean needToCut;
	private boolean isFilter;

	public BitmapCacheRequest(String Url, boolean isCircle, int cut_length,
			float actor_width, float actor_height, boolean needToCut,
			boolean isFilter) {
		mUrl = Url;
		this.isCircle = isCircle;
		this.cut_length = cut_length;
		this.actor_width = actor_width;
		this.actor_height = actor_height;
		this.needToCut = needToCut;
		this.isFilter = isFilter;
	}

	public abstract byte[] onDecodeOriginal(ThreadPool.JobContext jc, String url);

	public Bitmap run(ThreadPool.JobContext jc) {
		ImageCacheService cacheService = App.getImageCacheService();
		String key = mUrl + isCircle + cut_length + actor_width + actor_height + needToCut + isFilter;
		BytesBufferPool.BytesBuffer buffer = sMicroThumbBufferPool.get();
		try {
			boolean found = cacheService.getImageData(key, buffer);
			if (jc.isCancelled()) return null;
			if (found) {
				return BitmapFactory.decodeByteArray(buffer.data, buffer.offset, buffer.length);
			}
		} finally {
			sMicroThumbBufferPool.recycle(buffer);
		}

		byte[] data = onDecodeOriginal(jc, mUrl);
		if (data == null) return null;
		if (jc.isCancelled()) return null;

		data = TextureUtils.compressWebImage(data);
		if (isFilter) {
			data = TextureUtils.bitmapToByte(FilterConfigUtils.BoxBlurFilter(TextureUtils.byteToBitmap(data)));
		}
		if (isCircle) {
			Bitmap bm = TextureUtils.byteToBitmap(data);
			if (actor_width != 0) {
				if (needToCut) {
					bm = TextureUtils.ZoomcutBitmap(bm, actor_width, actor_height);
				} else if (cut_length != -1) {
					bm = TextureUtils.ZoomBitmapMap(bm, actor_width, actor_height);
				}
			}
			Bitmap round = TextureUtils.toRoundBitmap(bm, cut_length);
			data = TextureUtils.bitmapToByte(round);
			round.recycle();
		}
		if (jc.isCancelled()) return null;

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) return null;
		cacheService.putImageData(key, data);
		return bitmap;
	}
}
