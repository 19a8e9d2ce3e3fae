/*
 * Downloads a Bitmap for a Page on a worker pool and wraps it in a BitmapTexture on the render
 * thread, then passes a TextureRegion to the listener. Each startLoadBitmap* overload writes its
 * request into instance fields, including isFilter, and calls startLoad. submitImageTask reads
 * those fields into an HttpBitmapRequest. When the result arrives, it is dropped and recycled if
 * the page is already disposed. Otherwise a texture is taken from bucket 0 of the static pool and
 * refilled with update, or a new one is created. recycle disposes the texture made by the latest
 * load.
 */
package com.prirofen.lib.image;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.TextureFactory;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;
import com.prirofen.lib.utils.BitmapTexture;
import com.prirofen.lib.utils.BitmapTextureData;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

public class PageBitmapLoader extends AbsBitmapLoader {
	public static final String TAG="ImageLoader";
	/**
	 * The owning page; its disposed state decides whether a finished load is delivered, and
	 * dispose routes mBindTexture through it.
	 */
	final  Page mPage;
	protected String mImageUrl;
	protected LoaderListener mListener;
	protected Object imageTag;
	protected String type;
	protected boolean needToCut =false;
	protected boolean isCircle=false;
	protected boolean isFilter=false;
	protected int cut_length=-1;
	protected float actor_width=0;
	protected float actor_height=0;
	/**
	 * Static, so every instance pops from the same pool; onLoadComplete only ever takes bucket 0.
	 */
	private static CachePool<BitmapTexture> mBitmapTextuePool=new CachePool<BitmapTexture>();
	/**
	 * Replaced on every delivered load and disposed by recycle when still alive.
	 */
	private BitmapTexture mBitmapTexture;
	private Texture mBindTexture;
	
	public PageBitmapLoader(Page page) {
		super(page);
		mPage = page;

	}
	
	
	/**
	 * Resets needToCut, isCircle and isFilter but keeps cut_length and the actor sizes from
	 * earlier calls on this instance.
	 */
	public void startLoadBitmap(String imageUrl,String type, LoaderListener listener, Object tag) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		imageTag=tag;
		needToCut=false;
		isCircle=false;
		isFilter=false;
		startLoad();
	}
	
	/**
	 * Does not touch isCircle or cut_length, so their previous values carry over into this
	 * filtered request.
	 */
	public void startLoadBitmapSimpleByFliter(String imageUrl,String type, LoaderListener listener, Object tag) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		imageTag=tag;
		needToCut=false;
		isFilter=true;
		startLoad();
	}
	
	/**
	 * needToCut and the actor sizes are left as set by earlier calls.
	 */
	public void startLoadBitmap(String imageUrl,String type, boolean isCircle,int cutlength,LoaderListener listener,Object tag) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		imageTag=tag;
		cut_length=cutlength;
		this.isCircle=isCircle;
		this.isFilter=false;
		startLoad();
	}
	
	public void startLoadBitmapByFilter(String imageUrl,String type, boolean isCircle,int cutlength,LoaderListener listener,Object tag) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		imageTag=tag;
		cut_length=cutlength;
		this.isCircle=isCircle;
		this.isFilter=true;
		startLoad();
	}
	
	public void startLoadBitmapWithSize(String imageUrl,String type, boolean isCircle,int cutlength,float actor_width,float actor_height,LoaderListener listener,Object tag) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		imageTag=tag;
		cut_length=cutlength;
		this.isCircle=isCircle;
		this.actor_width=actor_width;
		needToCut=false;
		this.actor_height=actor_height;
		isFilter=false;
		startLoad();
	}
	
	public void startLoadBitmapWithSizeFilter(String imageUrl,String type, boolean isCircle,int cutlength,float actor_width,float actor_height,LoaderListener listener,Object tag) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		imageTag=tag;
		cut_length=cutlength;
		this.isCircle=isCircle;
		this.actor_width=actor_width;
		needToCut=false;
		this.actor_height=actor_height;
		isFilter=true;
		startLoad();
	}
	
	/**
	 * Same as startLoadBitmapWithSize, except needToCut is true.
	 */
	public void startLoadBitmapWithSizeByCut(String imageUrl,String type, boolean isCircle,int cutlength,float actor_width,float actor_height,LoaderListener listener,Object tag) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		cut_length=cutlength;
		this.isCircle=isCircle;
		this.actor_width=actor_width;
		needToCut=true;
		this.actor_height=actor_height;
		isFilter=false;
		imageTag=tag;
		startLoad();
	}
	public void startLoadBitmapWithSizeByCutWithFilter(String imageUrl,String type, boolean isCircle,int cutlength,float actor_width,float actor_height,LoaderListener listener,Object tag) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		cut_length=cutlength;
		this.isCircle=isCircle;
		this.actor_width=actor_width;
		needToCut=true;
		this.actor_height=actor_height;
		isFilter=true;
		imageTag=tag;
		startLoad();
	}
	
	/**
	 * Unlike ImageLoader's request, the filter flag here comes from isFilter, set by the overload
	 * used.
	 */
	protected Future<Bitmap> submitImageTask(FutureListener<Bitmap> l) {
		return App.getThreadPool(type).submit(
				new HttpBitmapRequest(this.getGdxContext(), mImageUrl,isCircle,cut_length,actor_width,actor_height,needToCut,isFilter),l);
	}
	
	public boolean isPageDisposed(){
		// A null page counts as disposed, so a loader built without a page drops every result.
		return  (mPage==null||(mPage != null && mPage.isDisposed()));
	}
	//从获取请求开始到网络请求结束有一段过程，在这段过程中page有可能destroy，所以要在加载返回时处理回收资源
	//返回的bitmap不会回调回去，直接回收
	@Override
	protected void onLoadComplete(final Bitmap data) {
		// Checked on the thread that delivers the result, before anything is posted. The bitmap is
		// recycled immediately and the listener is never called.
		if(isPageDisposed()){
			if(data!=null){
				data.recycle();
			}
			return;
		}
		if (data != null) {
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
				
					// If bucket 0 holds a texture, update(data) refills it with this bitmap
					// instead of allocating a new GL texture.
					mBitmapTexture = popTexture();
					//只在需要时创建
					
					if (mBitmapTexture == null) {
						// Created only when the pool has nothing to reuse; it is marked as a
						// network texture with linear filtering.
						mBitmapTexture = TextureFactory.newTexture(getGdxContext(),new BitmapTextureData(getGdxContext(), data,false));
						mBitmapTexture.setType(Utils.TYPE_NETWORK);
						mBitmapTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					}else{
						mBitmapTexture.update(data);
					}

					Log.i("bitmap", "mBitmapTexture is "+mBitmapTexture);
					
					TextureRegion textureRegion = new TextureRegion(mBitmapTexture);
					if (mListener != null) {
						mListener.onLoadComplete(mImageUrl, textureRegion, imageTag);
					}else{
						//没有回调
						Log.w(TAG,mImageUrl+"\n textureRegion load complete,but there is no listener to receive textureRegion.");
						// With no listener to take the region, recycle disposes the texture that
						// was just filled.
						recycle();
					}
				}
			});			
		}
	}
	@Override
	public synchronized void recycle() {
		super.recycle();
		if(mBitmapTexture!=null&&!mBitmapTexture.isDispose()){
			mBitmapTexture.dispose();
		}
	}
	
	/**
	 * Takes from the bucket for the given int type; the no-argument form below is bucket 0, the
	 * one onLoadComplete uses.
	 */
	public static BitmapTexture popTexture(int type) {
		return mBitmapTextuePool.pop(type);
	}
	public static BitmapTexture popTexture() {
		return mBitmapTextuePool.pop(0);
	}
	
	public static void pushTexture(Texture texture,String type) {
	}
	
	public static void dispose(String type){
	}
	
	
	public static void disposeAll(){
	}

	public void reuse() {
		if (mBindTexture != null) {
			pushTexture(mBindTexture, type);
		}
	}
	
	/**
	 * Needs both a bound texture and a page; disposal goes through the page's disposeTexture
	 * rather than calling dispose on the texture.
	 */
	public void dispose() {
		if (mBindTexture != null && mPage != null) {
			mPage.disposeTexture(mBindTexture);
		}
	}
}
