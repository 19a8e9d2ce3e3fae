/*
 * Loads the texture data for one resource id on a thread pool worker, then builds a Texture from
 * it on the application thread, caches it in the texture manager and passes a TextureBundle to
 * every registered listener. Cancellation is checked before and after preparing the data on the
 * worker and again on the application thread; a cancelled result is disposed and never reaches
 * listeners.
 */
package com.prirofen.lib.image;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.prirofen.lib.gdx.GdxContext;
import com.prirofen.lib.gdx.ResourceTextureData;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;
import com.prirofen.lib.thread.ThreadPool;

import java.util.ArrayList;

/***
 * 异步本地纹理加载器
 * 
 */
public class ResourceImageLoader extends AbsTextureLoader{
	private ResourceTextureData data;
	private boolean isPixmap=true;
	private GdxContext context;
	private final int resid;
	ThreadPool mThreadPool;
	AsynTextureManager mTextureManager;
	ArrayList<AsynTextureManager.OnReourceLoadedListener> listeners;
	private Texture mTexture;
	
	public ResourceImageLoader(GdxContext context,ThreadPool threadPool,AsynTextureManager textureManager,int resid,boolean isPixmap)
	{
		this.context=context;
		this.resid=resid;
		this.isPixmap=isPixmap;
		this.mThreadPool = threadPool;
		mTextureManager = textureManager;
		this.listeners = new ArrayList<AsynTextureManager.OnReourceLoadedListener>();
	}
	
	public void addResourceLoadedListener(AsynTextureManager.OnReourceLoadedListener listenerTemp){
		// Once a texture exists, callListeners has already run, so a listener added late is
		// answered at once rather than queued.
		if (isDone() && mTexture != null) {
			AsynTextureManager.TextureBundle b=new AsynTextureManager. TextureBundle(mTextureManager, mTexture, resid);
			listenerTemp.onLoaded(b);
		}
		else{
			listeners.add(listenerTemp);
		}
	}
	
	@Override
	public ResourceTextureData run(ThreadPool.JobContext jc) {
		ResourceTextureData data=null;
		// cancel may arrive while prepare runs, so the flag is checked again afterwards and a
		// cancelled result is disposed and null returned.
		if(!isCancel())
		{
			this.data=new ResourceTextureData(context, resid, isPixmap, null);
			this.data.setTag(resid);
			this.data.prepare();
			if (isCancel())
			{
				this.data.dispose();
			}
			else
			{
				data=this.data;
			}
		}
		return data;
	}

	@Override
	public void cancel() {
		super.cancel();
		// data is only set inside run, so a cancel before the job starts has nothing to dispose.
		if (this.data!=null) {
			this.data.dispose();
		}
	}

	@Override
	public Future<TextureData> submitTask(FutureListener<TextureData> listener) {
		return mThreadPool.submit(this, listener);
	}
	
	@Override
	public void onFutureDone(Future<TextureData> future) {
		final ResourceTextureData data= (ResourceTextureData) future.get();
		// A null result means run saw a cancel, so no work is posted.
		if (future.get() != null) {
			// The Texture is created inside postRunnable because OpenGL textures must be made on
			// the rendering thread.
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					if (isCancel()) {
						// The task is removed even when cancelled so the manager stops tracking
						// this resource id.
						mTextureManager.removeTask(data.getmResId());
					} else {
						mTexture = mTextureManager.newTexture(data, null);
						mTextureManager.putTextureToCache(data.getmResId(), mTexture);
						mTextureManager.removeTask(data.getmResId());
						// A cancel can land after the texture was built; then the texture and data
						// are disposed and listeners are skipped.
						if (isCancel()) {
							data.dispose();
							mTexture.dispose();
							mTexture = null;
						} else {
							AsynTextureManager.TextureBundle b = new AsynTextureManager.TextureBundle(mTextureManager, mTexture, data.getmResId());
							callListeners(b);
							
						}

					}
				}
			});
			
					

		}
	}
	
	/**
	 * Listeners are called in the order they were added, on the calling thread.
	 */
	public void callListeners(AsynTextureManager.TextureBundle b) {
		for (AsynTextureManager.OnReourceLoadedListener l : listeners) {
			l.onLoaded(b);
		}
	}

}
