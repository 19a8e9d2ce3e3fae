/*
 * Loads one image per instance as an Android Bitmap on a background future and turns it into a
 * libGDX texture region for a listener. A synchronized state machine in mState controls the flow.
 * A startLoadBitmap variant stores the URL and options and calls startLoad, which submits the
 * task. onFutureDone records the result, and onLoadComplete builds the texture on the render
 * thread. Textures are kept in a static pool, so recycle hands one back and a later load reuses
 * it.
 */
package com.prirofen.lib.image;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prirofen.lib.gdx.GdxContext;
import com.prirofen.lib.gdx.GdxContextWrapper;
import com.prirofen.lib.gdx.TextureFactory;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;
import com.prirofen.lib.utils.BitmapTexture;
import com.prirofen.lib.utils.BitmapTextureData;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

public class BitmapLoader extends GdxContextWrapper implements
		FutureListener<Bitmap> {
	private static final String TAG = PageImageLoader.class.getSimpleName();
	protected String mImageUrl;
	private Future<Bitmap> mTask;
	protected LoaderListener mListener;
	private Bitmap mBitmap;
	private BitmapTexture mBitmapTexture;
	protected Object imageTag;
	public BitmapLoader(GdxContext context) {
		super(context);
	}

	@Override
	public void onFutureDone(Future<Bitmap> future) {
		synchronized (this) {
			mTask = null;
			mBitmap = future.get();
			if (mState == STATE_RECYCLED) {
				if (mBitmap != null) {
					mBitmap = null;
				}
				return;
			}
			// Trace: startLoad submits task A, and cancelLoad sets INIT and cancels A. A second
			// startLoad sets REQUESTED but submits nothing, because mTask still holds A. When A
			// ends cancelled with no bitmap, this branch sees REQUESTED and submits the new task.
			if (future.isCancelled() && mBitmap == null) {
				if (mState == STATE_REQUESTED) {
					mTask = submitImageTask(this);
				}
				return;
			}
			mState = (mBitmap == null) ? STATE_ERROR : STATE_LOADED;
		}
		onLoadComplete(mBitmap);
	}

	private static final int STATE_INIT = 0;
	private static final int STATE_REQUESTED = 1;
	private static final int STATE_LOADED = 2;
	private static final int STATE_ERROR = 3;
	private static final int STATE_RECYCLED = 4;

	/**
	 * startLoad moves it from INIT to REQUESTED, and cancelLoad moves it back. onFutureDone sets
	 * LOADED or ERROR, and recycle sets RECYCLED. Only INIT accepts a start, so a start method
	 * called after LOADED updates the fields but loads nothing.
	 */
	private int mState = STATE_INIT;

	protected synchronized void startLoad() {
		if (mState == STATE_INIT) {
			mState = STATE_REQUESTED;
			if (mTask == null) {
				mTask = submitImageTask(this);
			}
		}
	}

	public synchronized void cancelLoad() {
		if (mState == STATE_REQUESTED) {
			mState = STATE_INIT;
			if (mTask != null) {
				mTask.cancel();
			}
		}
	}

	// Returns the texture to the shared pool instead of disposing it.
	public synchronized void recycle() {
		Log.e("bitmap", "recycle bmtexture is "+mBitmapTexture);
		mState = STATE_RECYCLED;
		if (mBitmapTexture!=null){
			pushTexture(mBitmapTexture);
			mBitmapTexture = null;
		}
	}

	public synchronized boolean isRequestInProgress() {
		return mState == STATE_REQUESTED;
	}

	/**
	 * Returns the bitmap of the last finished future: null before completion, after a failed load,
	 * or when the result arrived after recycle.
	 */
	public synchronized Bitmap getTextureRegion() {
		return mBitmap;
	}

	public synchronized boolean isRecycled() {
		return mState == STATE_RECYCLED;
	}

	protected void recyclePixmap(Pixmap pixmap) {
		if (pixmap != null && !pixmap.isDisposed()) {
			pixmap.dispose();
		}
	}

	/**
	 * Subclasses override this to create and submit the background job with this loader as its
	 * listener. The base version returns null, so startLoad leaves mTask unset.
	 */
	protected Future<Bitmap> submitImageTask(
			FutureListener<Bitmap> futureListener) {
		return null;
	}

	/**
	 * A null or blank URL is ignored without touching any state. This variant clears needToCut and
	 * isCircle but keeps cut_length and the actor sizes from any earlier call.
	 */
	public void startLoadBitmap(String url, String type, LoaderListener listener,Object tag) {
	
		if (url == null || url.trim().length() == 0) {
			return;
		}
		mImageUrl = url;
		mListener = listener;
		this.type = type;
		this.imageTag = tag;
		needToCut = false;
		isCircle = false;
		startLoad();
	}
	protected boolean needToCut = false;
	public void startLoadBitmap(String url, String type,boolean circle,int cut_length, LoaderListener listener) {
	
		if (url == null || url.trim().length() == 0) {
			return;
		}
		mImageUrl = url;
		mListener = listener;
		this.type = type;
		this.cut_length = cut_length;
		this.isCircle = circle;
		startLoad();
	}

	public void startLoadBitmapWithSize(String url, String type,boolean circle,int cut_length,float actor_width,
			float actor_height,LoaderListener listener) {

		if (url == null || url.trim().length() == 0) {
			return;
		}
		mImageUrl = url;
		mListener = listener;
		this.type = type;
		this.cut_length = cut_length;
		this.isCircle = circle;
		this.actor_width = actor_width;
		this.needToCut = false;
		this.actor_height = actor_height;
		startLoad();
	}
	public void startLoadBitmapWithSizeByCut(String url, String type,boolean circle,int cut_length,float actor_width,
			float actor_height,LoaderListener listener) {

		if (url == null || url.trim().length() == 0) {
			return;
		}
		mImageUrl = url;
		mListener = listener;
		this.type = type;
		this.cut_length = cut_length;
		this.isCircle = circle;
		this.actor_width = actor_width;
		this.needToCut = true;
		this.actor_height = actor_height;
		startLoad();
	}
	protected boolean isCircle = false;
	protected int cut_length = -1;
	protected String type;
	protected float actor_width = 0;
	protected float actor_height = 0;
	protected void onLoadComplete(final Bitmap data) {
		if (data != null) {
			// A null bitmap posts nothing, so on failure the listener is never called.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// A pooled texture is refilled with the new bitmap through update. Only when
					// the pool is empty is a new texture made, and only new ones get their type
					// and linear filtering set here.
					mBitmapTexture = popTexture();
					if (mBitmapTexture == null) {
						mBitmapTexture = TextureFactory
								.newTexture(
										getGdxContext(),
										new BitmapTextureData(
												getGdxContext(), data, false));
						mBitmapTexture.setType(Utils.TYPE_NETWORK);
						mBitmapTexture.setFilter(Texture.TextureFilter.Linear,
								Texture.TextureFilter.Linear);
					}else {
						mBitmapTexture.update(data);
					}
					
					Log.i("bitmap", "mBitmapTexture is "+mBitmapTexture);
					TextureRegion textureRegion = new TextureRegion(
							mBitmapTexture);
					if (mListener != null) {
						mListener.onLoadComplete(mImageUrl, textureRegion, imageTag);
					} else {
						Log.w(TAG,
								mImageUrl
										+ "\n textureRegion load complete,but there is no listener to receive textureRegion.");
						// With no listener, the texture goes straight back to the pool and the
						// loader becomes RECYCLED.
						recycle();
					}
				}
			});
		}
	}
	
	/**
	 * Shared by every loader, with all textures stored under key 0.
	 */
	private static CachePool<BitmapTexture> mBitmapTextuePool = new CachePool<BitmapTexture>();

	 public static BitmapTexture popTexture(){
		return  mBitmapTextuePool.pop(0);
	}
	
	 public static void pushTexture(BitmapTexture texture){
		 mBitmapTextuePool.push(0, texture);
	 }
	 
	 /**
	  * Pops and disposes pooled textures until the pool yields null, then clears key 0. Textures
	  * still held by loaders are left alone.
	  */
	 public static void disposeAll(){
		 BitmapTexture tx;
		 while ((tx = popTexture()) != null) {
			 tx.dispose();
		 }
		 mBitmapTextuePool.clear(0);
	 }
	 
	 public void dispose(){
		 if (mBitmapTexture!=null){
			 mBitmapTexture.dispose();
		 }
	 }
}
