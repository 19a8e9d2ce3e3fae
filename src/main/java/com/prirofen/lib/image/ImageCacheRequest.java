/*
 * Loads an image as a libGDX Pixmap inside a thread-pool job. It first looks the image up in the
 * app's image cache under a key built from the URL and every shaping option. On a miss it gets raw
 * bytes from the subclass hook, compresses them, optionally blurs and rounds them, then stores the
 * result back in the cache. Cancellation is checked between stages, and a cancelled job returns
 * null.
 */
package com.prirofen.lib.image;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.prirofen.lib.cache.BytesBufferPool;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.gdx.GdxContext;
import com.prirofen.lib.gdx.PixmapFactory;
import com.prirofen.lib.thread.ThreadPool;
import com.prirofen.lib.utils.FilterConfigUtils;
import com.prirofen.lib.utils.TextureUtils;

public abstract class ImageCacheRequest implements ThreadPool.Job<Pixmap>{
	private static final int BYTESBUFFE_POOL_SIZE = 4;
	private static final int BYTESBUFFER_SIZE = 200 * 1024;
	/**
	 * A pool of four 200 KB buffers shared by every request, reused for cache reads.
	 */
	private static final BytesBufferPool sMicroThumbBufferPool =  new BytesBufferPool(BYTESBUFFE_POOL_SIZE, BYTESBUFFER_SIZE);
	private final GdxContext context;
	private String mUrl;
	private boolean isCircle;
	private int cut_length;
	private float actor_width=0;
	private float actor_height=0;
	private boolean needToCut;
	private boolean isFilter;
	public ImageCacheRequest(GdxContext context,String Url,boolean isCircle,int cut_length,float actor_width,float actor_height,boolean needToCut,boolean isFilter) {
		this.context = context;
		mUrl = Url;
		this.isCircle=isCircle;
		this.cut_length=cut_length;
		this.actor_width=actor_width;
		this.actor_height=actor_height;
		this.needToCut=needToCut;
		this.isFilter=isFilter;
	}
	
	/**
	 * Subclasses supply the original image bytes; returning null makes run return null.
	 */
	public abstract byte[] onDecodeOriginal(ThreadPool.JobContext jc, String url) ;
	
	public Pixmap run(ThreadPool.JobContext jc) {
		ImageCacheService cacheService = App.getImageCacheService();
		BytesBufferPool.BytesBuffer buffer = sMicroThumbBufferPool.get();
		
			try {
				Pixmap pixmap = null;
				// The key joins the URL with all options, so the same URL with isCircle true and
				// with isCircle false is cached separately; the write below must build the
				// identical string.
				boolean found = cacheService.getImageData(mUrl+isCircle+cut_length+actor_width+actor_height+needToCut+isFilter, buffer);
				if (jc.isCancelled()) return null;
				if (found) {
					pixmap = PixmapFactory.newPixmap(context, buffer.data, buffer.offset, buffer.length);
					pixmap.setTag("缓存中获取的网络图片");
					return pixmap;
				}
			} finally {
				// The buffer goes back to the pool on every path, after a cache hit has already
				// built its pixmap from the buffer's contents.
				sMicroThumbBufferPool.recycle(buffer);
			}

		byte[] oldbyte = onDecodeOriginal(jc, mUrl);
		byte[] data = oldbyte;
		if (oldbyte == null) return null;
		if (jc.isCancelled()) return null;
		
		data=TextureUtils.compressWebImage(data);
		
		// Blurring runs before rounding, so a rounded result shows the blurred image.
		if(isFilter){
			Bitmap bitmap=TextureUtils.byteToBitmap(data);
			data=TextureUtils.bitmapToByte(FilterConfigUtils.BoxBlurFilter(bitmap));
		}
		if (isCircle) {
			Bitmap bm;
			// With cut_length -1, the image is zoom-cut to the actor size only when needToCut is
			// set and actor_width is nonzero; otherwise the whole image is rounded.
			if (cut_length == -1) {
				if(needToCut){
					if (actor_width != 0) {
						bm = TextureUtils.toRoundBitmap(
										TextureUtils.ZoomcutBitmap(TextureUtils.byteToBitmap(data),actor_width,actor_height),
										cut_length);
					} else {
						bm = TextureUtils.toRoundBitmap(
										TextureUtils.byteToBitmap(data));
					}
				}else{
					bm = TextureUtils.toRoundBitmap(
									TextureUtils.byteToBitmap(data));
				}
			} else {
				if (actor_width != 0) {
					if(needToCut){
						bm = TextureUtils.toRoundBitmap(
										TextureUtils.ZoomcutBitmap(TextureUtils.byteToBitmap(data),actor_width,actor_height),
										cut_length);
					}else{
						bm = TextureUtils.toRoundBitmap(
										TextureUtils.ZoomBitmapMap(TextureUtils.byteToBitmap(data),actor_width,actor_height),
										cut_length);
					}
				
				} else {
					bm = TextureUtils.toRoundBitmap(
								TextureUtils.byteToBitmap(data),
								cut_length);
				}
			}
			data = TextureUtils.bitmapToByte(bm);
			// Only the encoded bytes are kept, so the intermediate bitmap is released here.
			bm.recycle();
		}
		
		
		if (jc.isCancelled()) return null;

		Pixmap pixmap = PixmapFactory.newPixmap(context, data, 0, data.length);
		pixmap.setTag("网络图片：");
		// A pixmap built just before cancellation is disposed so that its memory is freed.
		if (jc.isCancelled()) {
			pixmap.dispose();
			return null;
		}
		
		// The processed bytes are cached, so later hits skip compression, blurring and rounding.
		cacheService.putImageData(mUrl+isCircle+cut_length+actor_width+actor_height+needToCut+isFilter, data);
		return pixmap;
	}
}
