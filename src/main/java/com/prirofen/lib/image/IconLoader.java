/*
 * Loads an app icon, named by package and activity, through the shared image thread pool and
 * delivers it to a listener as a texture region tied to a Page. Each startLoad overload records
 * its options, then calls the inherited startLoad. submitImageTask wraps those options in an
 * IconImageRequest. onLoadComplete turns the resulting Pixmap into a texture on the render thread
 * and discards it if the page has been disposed.
 */
package com.prirofen.lib.image;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.TextureFactory;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;
import com.prirofen.lib.utils.Utils;

public class IconLoader extends AbsImageLoader {

	private String packageName;
	private String activityName;
	private IconLoaderListener mListener;
	private int pixals = -1;
	private boolean iscircle = false;
	private boolean needToCut = false;
	private float width = 0;
	private float height = 0;
	public IconLoader(Page page) {
		super(page);
		mPage = page;
	}
	private final Page mPage;
	/**
	 * Resets every option, so this load ignores circle, size and pixals values from an earlier
	 * call.
	 */
	public void startLoad(String packageName, String activityName,
			IconLoaderListener listener) {
		this.packageName = packageName;
		this.activityName = activityName;
		this.mListener = listener;
		this.iscircle = false;
		this.needToCut = false;
		this.width = 0;
		this.height = 0;
		this.pixals = -1;
		startLoad();
	}

	public void startLoad(String packageName, String activityName,
			boolean iscircle,int pixals,float width,float height,
			IconLoaderListener listener) {
		this.packageName = packageName;
		this.activityName = activityName;
		this.mListener = listener;
		this.iscircle = iscircle;
		this.width = width;
		this.height = height;
		this.pixals = pixals;
		this.needToCut = false;
		startLoad();
	}
	
	/**
	 * Cut mode also forces iscircle on.
	 */
	public void startLoadByCut(String packageName, String activityName,
			int pixals,float width,float height,
			IconLoaderListener listener) {
		this.packageName = packageName;
		this.activityName = activityName;
		this.mListener = listener;
		this.width = width;
		this.height = height;
		this.iscircle = true;
		this.needToCut = true;
		this.pixals = pixals;
		startLoad();
	}

	public boolean isPageDisposed() {
		return mPage == null || mPage.isDisposed();
	}
	
	@Override
	protected Future<Pixmap> submitImageTask(
			FutureListener<Pixmap> futureListener) {
		return App.getImageLoadThreadPool().submit(new IconImageRequest(mPage, packageName,
				activityName,iscircle,width,height, pixals,needToCut), futureListener);
	}

	/**
	 * Page disposal is checked twice. The first check runs before posting, to free the pixmap at
	 * once. The second runs inside the runnable, because the page may be disposed while the task
	 * waits for the render thread. In that case the texture is disposed right after the listener
	 * receives it.
	 */
	@Override
	protected void onLoadComplete(final Pixmap data) {
		if (isPageDisposed()) {
			if (data != null && !data.isDisposed()) {
				data.dispose();
			}
		} else {
			if (data != null) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Texture texture = TextureFactory.newTexture(
								getGdxContext(), data);
						texture.setType(Utils.TYPE_NETWORK);
						// The pixmap is disposed as soon as the texture is built from it, so
						// nothing may use it afterwards.
						recyclePixmap(data);

						texture.setFilter(Texture.TextureFilter.Linear,
								Texture.TextureFilter.Linear);
						TextureRegion textureRegion = new TextureRegion(
								texture);
						if (mListener != null) {
							mListener.onLoadComplete(packageName,
									activityName, textureRegion);
						} else {
							// Without a listener, nobody would own the texture, so it is freed
							// here.
							texture.dispose();
						}
						if (isPageDisposed()) {
							if(texture!=null){
								texture.dispose();
							}
						}
					}
				});
			}
		}
	}

	public static interface IconLoaderListener {
		void onLoadComplete(String packageName, String activityName,
				TextureRegion textureRegion);
	}
}
