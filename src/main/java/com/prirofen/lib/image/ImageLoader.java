/*
 * Downloads an image on a worker pool and turns the decoded Pixmap into a texture on the render
 * thread, then hands the listener a TextureRegion. Each startLoadBitmap* overload stores the
 * request in instance fields and calls startLoad. submitImageTask then builds the HttpImageRequest
 * from those same fields, so they must be set before the load begins. The static mCacheTextures
 * pool is shared by every instance. The static dispose(int) and disposeAll free pooled textures,
 * while the instance dispose frees only this loader's own texture.
 */
package com.prirofen.lib.image;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.gdx.GdxContext;
import com.prirofen.lib.gdx.TextureFactory;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

@Deprecated
public class ImageLoader extends AbsImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();
	protected String mImageUrl;
	protected LoaderListener mListener;
	protected Object imageTag;
	protected String type;
	protected boolean needToCut =false;
	protected boolean isCircle=false;
	protected int cut_length=-1;
	protected float actor_width=0;
	protected float actor_height=0;
	protected static CachePool<Texture> mCacheTextures = new CachePool<Texture>();
	private Texture mBindTexture;
	public ImageLoader(GdxContext context) {
		super(context);
	}
	/**
	 * A null, empty or whitespace-only URL returns at once, with no field changed and no load
	 * started. Only needToCut and isCircle are reset here, so cut_length and the actor sizes keep
	 * whatever an earlier call on this instance stored.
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
		startLoad();
	}
	
	/**
	 * Leaves needToCut and imageTag untouched, so their values from the previous call on this
	 * instance carry over into this request.
	 */
	public void startLoadBitmap(String imageUrl,String type, boolean isCircle,int cutlength,LoaderListener listener) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		cut_length=cutlength;
		this.isCircle=isCircle;
		startLoad();
	}
	
	public void startLoadBitmapWithSize(String imageUrl,String type, boolean isCircle,int cutlength,float actor_width,float actor_height,LoaderListener listener) {
		if(imageUrl == null || imageUrl.trim().length() == 0){
			return;
		}
		mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		cut_length=cutlength;
		this.isCircle=isCircle;
		this.actor_width=actor_width;
		needToCut=false;
		this.actor_height=actor_height;
		startLoad();
	}
	
	/**
	 * Same as startLoadBitmapWithSize, except needToCut is true, which the request receives as its
	 * cut flag.
	 */
	public void startLoadBitmapWithSizeByCut(String imageUrl,String type, boolean isCircle,int cutlength,float actor_width,float actor_height,LoaderListener listener) {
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
		startLoad();
	}
	
	/**
	 * The worker pool is chosen by the type string, and the request is built from the fields set
	 * by the last startLoadBitmap* call.
	 */
	protected Future<Pixmap> submitImageTask(FutureListener<Pixmap> l) {
		return App.getThreadPool(type).submit(
				new HttpImageRequest(this.getGdxContext(), mImageUrl,isCircle,cut_length,actor_width,actor_height,needToCut,false),l);
	}
	
	protected void onLoadComplete(final Pixmap data) {
		if (data != null) {
			// Posted to the libGDX app thread because the texture must be created where the GL
			// context lives; a null Pixmap posts nothing and reaches no listener.
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {

					// A new texture is made only when none is bound or the bound one has been
					// disposed.
					if (mBindTexture == null || mBindTexture.isDispose()) {
						mBindTexture = TextureFactory.newTexture(getGdxContext(),data,"图片:"+imageTag);
						mBindTexture.setType(Utils.TYPE_NETWORK);
						mBindTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					}
					
					// The Pixmap goes to recyclePixmap on both the create and the keep path.
					recyclePixmap(data);
					
					TextureRegion textureRegion = new TextureRegion(mBindTexture);
					// With no listener nothing would hold the region, so the texture is disposed
					// right away.
					if (mListener != null) {
						mListener.onLoadComplete(mImageUrl, textureRegion, imageTag);
					}else{
						//没有回调
						mBindTexture.dispose();
						Log.w(TAG,mImageUrl+"\n textureRegion load complete,but there is no listener to receive textureRegion.");
					}
				}
			});			
		}
	}
	
	public static Texture popTexture(int type) {
		return mCacheTextures.pop(type);
	}
	
	public static void pushTexture(Texture texture,String type) {
	}
	
	/**
	 * Looks up the bucket for this int type, disposes each texture in it, then clears that bucket;
	 * an unknown type yields null and does nothing.
	 */
	public static void dispose(int type){
		ArrayList<Texture> textures = mCacheTextures.mPool.get(type);
		if(textures != null){
			for (Texture tx : textures) {
				tx.dispose();
			}
			mCacheTextures.clear(type);
		}
	}
	
	
	/**
	 * Disposes the textures in every bucket, skipping null lists, then empties the whole pool.
	 */
	public static void disposeAll(){
		for (Map.Entry<Integer, ArrayList<Texture>> e : mCacheTextures.mPool.entrySet()) {
			ArrayList<Texture> textures = e.getValue();
			if (textures != null) {
				for (Texture tx : textures) {
					tx.dispose();
				}
			}
		}
		mCacheTextures.clear();
	}
	
	public void reuse() {
		if (mBindTexture != null) {
			pushTexture(mBindTexture, type);
		}
	}
	
	/**
	 * Frees only this loader's bound texture. The field keeps pointing at it, so the isDispose
	 * check in onLoadComplete makes the next load create a fresh one.
	 */
	public void dispose() {
		if (mBindTexture != null) {
			mBindTexture.dispose();
		}
	}
}
