/*
 * Loads a network image for a Page and hands it back as a TextureRegion. Each startLoad variant
 * stores its request settings in instance fields and calls startLoad; submitImageTask reads those
 * fields to build an HttpImageRequest on the thread pool chosen by type. The decoded Pixmap
 * reaches onLoadComplete, which posts texture creation to the libGDX application thread. Before
 * and after creating the texture it rechecks whether the page was disposed, so the pixmap and
 * texture can be released there. A static CachePool of textures is shared by every loader.
 */
package com.prirofen.lib.image;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.thread.Future;
import com.prirofen.lib.thread.FutureListener;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.Utils;

/**
 * 图片异步加载，返回TextureRegion
 * 
 */
public class PageImageLoader extends AbsImageLoader {
	public static final String TAG = "ImageLoader";
	protected LoaderListener mListener;
	protected String mImageUrl;
	final Page mPage;
	protected String type;
	protected boolean needToCut = false;// 是否需要切图，true=需要切图；false=不需要切图
	protected boolean isCircle = false;
	protected boolean isFilter = false;
	/**
	 * Passed unchanged into HttpImageRequest; only the circle, filter and size variants set it, so
	 * a plain startLoadBitmap call keeps the value from an earlier request.
	 */
	protected int cut_length = -1;
	/**
	 * Like cut_length, the two sizes are set only by the WithSize variants and otherwise keep
	 * their previous values, starting at 0.
	 */
	protected float actor_width = 0;
	protected float actor_height = 0;

	protected Object imageTag;
	/**
	 * Static, so one pool serves every loader instance; popTexture reads it by an int key.
	 */
	protected static CachePool<Texture> mCacheTextures = new CachePool<Texture>();
	/**
	 * The texture made from the most recent completed load; dispose releases it through the page.
	 */
	private Texture mBindTexture;

	public PageImageLoader(Page page) {
		super(page);
		this.mPage = page;
	}

	/**
	 * A null or blank url returns before any field changes, so the listener is never called for
	 * it. This variant clears the cut, circle and filter flags.
	 */
	public void startLoadBitmap(String imageUrl, String type,
			LoaderListener listener, Object tag) {
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return;
		}
		this.mImageUrl = imageUrl;
		this.mListener = listener;
		this.type = type;
		this.imageTag = tag;
		needToCut = false;
		isCircle = false;
		isFilter = false;
		startLoad();
	}

	/***
	 * 切圆形图
	 */
	public void startLoadBitmap(String imageUrl, String type, boolean isCircle,
			int cutlength, LoaderListener listener, Object tag) {
		// Unlike the plain variant, needToCut is left as an earlier call set it, as are
		// actor_width and actor_height.
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return;
		}
		this.mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		this.cut_length = cutlength;
		this.isCircle = isCircle;
		this.isFilter = false;
		this.imageTag = tag;
		startLoad();
	}
	
	
	/***
	 * 切圆形图
	 */
	public void startLoadBitmapByFilter(String imageUrl, String type, boolean isCircle,
			int cutlength, LoaderListener listener, Object tag) {
		// Same as the circle variant except that the filter flag is set to true.
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return;
		}
		this.mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		this.cut_length = cutlength;
		this.isCircle = isCircle;
		this.isFilter = true;
		this.imageTag = tag;
		startLoad();
	}

	/**
	 * The size variants set needToCut explicitly: false here and in the filter-with-size variant,
	 * true in the two ByCut variants.
	 */
	public void startLoadBitmapWithSize(String imageUrl, String type,
			boolean isCircle, int cutlength, float actor_width,
			float actor_height, LoaderListener listener, Object tag) {
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return;
		}
		this.mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		this.cut_length = cutlength;
		this.isCircle = isCircle;
		this.actor_width = actor_width;
		needToCut = false;
		this.actor_height = actor_height;
		this.isFilter = false;
		this.imageTag = tag;
		startLoad();
	}

	public void startLoadBitmapWithSizeBySizeAndFilter(String imageUrl, String type,
			boolean isCircle, int cutlength, float actor_width,
			float actor_height, LoaderListener listener, Object tag) {
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return;
		}
		this.mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		this.cut_length = cutlength;
		this.isCircle = isCircle;
		this.actor_width = actor_width;
		needToCut = false;
		this.actor_height = actor_height;
		this.isFilter = true;
		this.imageTag = tag;
		startLoad();
	}
	
	
	public void startLoadBitmapWithSizeByCut(String imageUrl, String type,
			boolean isCircle, int cutlength, float actor_width,
			float actor_height, LoaderListener listener, Object tag) {
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return;
		}
		this.mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		this.cut_length = cutlength;
		this.isCircle = isCircle;
		this.actor_width = actor_width;
		needToCut = true;
		this.actor_height = actor_height;
		this.isFilter = false;
		this.imageTag = tag;
		startLoad();
	}
	
	public void startLoadBitmapWithSizeByCutWithFilter(String imageUrl, String type,
			boolean isCircle, int cutlength, float actor_width,
			float actor_height, LoaderListener listener, Object tag) {
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return;
		}
		this.mImageUrl = imageUrl;
		mListener = listener;
		this.type = type;
		this.cut_length = cutlength;
		this.isCircle = isCircle;
		this.actor_width = actor_width;
		needToCut = true;
		this.actor_height = actor_height;
		this.isFilter = true;
		this.imageTag = tag;
		startLoad();
	}

	@Override
	protected Future<Pixmap> submitImageTask(FutureListener<Pixmap> listener) {
		// Every setting comes from the fields at submit time, so a later startLoad call on this
		// loader replaces them.
		return App.getThreadPool(type).submit(new HttpImageRequest(
				getGdxContext(), mImageUrl, isCircle, cut_length, actor_width,
				actor_height, needToCut,isFilter), listener);
	}

	/**
	 * A null page counts as disposed, so every later check treats a loader without a page as
	 * finished.
	 */
	public boolean isPageDisposed() {
		return mPage == null || mPage.isDisposed();
	}

	@Override
	protected void onLoadComplete(final Pixmap data) {
		// If the page is gone, the pixmap is released at once and nothing is posted; a null pixmap
		// ends the load with no listener call.
		if (isPageDisposed()) {
			if (data != null && !data.isDisposed())
				data.dispose();
			return;
		}
		if (data == null) {
			return;
		}
		// Texture creation goes to the application thread through postRunnable, so the page may be
		// disposed before this runs, which is why disposal is checked again here.
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				boolean created = false;
				try {
					Log.v(TAG, "创建纹理前 isPageDisposed is " + isPageDisposed()
							+ " imagetag is " + imageTag);
					if (isPageDisposed()) {
						recyclePixmap(data);
					} else {
						// The page creates the texture and keeps track of it under a label built
						// from the tag.
						mBindTexture = mPage.newTexture(data, "图片:"+imageTag);
						created = true;
					}
				} catch (Throwable e) {
					Log.w(TAG, "创建纹理后 isPageDisposed is " + isPageDisposed()
							+ " imagetag is " + imageTag);
					if (isPageDisposed()) {
						recyclePixmap(data);
						if (mBindTexture != null) {
							mBindTexture.dispose();
						}
						return;
					}
					throw e;
				}
				Log.w(TAG, "创建纹理后 isPageDisposed is " + isPageDisposed()
						+ " imagetag is " + imageTag);
				if (!created) {
					// page was already disposed before the texture was created
					if (isPageDisposed()) {
						recyclePixmap(data);
						if (mBindTexture != null) {
							mBindTexture.dispose();
						}
					}
					return;
				}
				// Covers a page disposed while newTexture was running.
				if(isPageDisposed())
				{
					recyclePixmap(data);
					mBindTexture.dispose();
					return;
				}
				mBindTexture.setType(Utils.TYPE_NETWORK);
				mBindTexture.setFilter(Texture.TextureFilter.Linear,
						Texture.TextureFilter.Linear);
				// After upload the pixmap is no longer needed, so it is recycled before the region
				// is built.
				recyclePixmap(data);
				TextureRegion textureRegion = new TextureRegion(
						mBindTexture);
				// The region shares mBindTexture; with no listener the texture goes straight back
				// to the page for disposal.
				if (mListener != null) {
					mListener.onLoadComplete(mImageUrl, textureRegion,
							imageTag);
				} else {
					mPage.disposeTexture(mBindTexture);
					Log.w(TAG,
							mImageUrl
									+ "\n textureRegion load complete,but there is no listener to receive textureRegion.");
				}
				// The listener callback may itself dispose the page, so the texture is released
				// through the page in that case.
				if (isPageDisposed() && mBindTexture!=null) {
					mPage.disposeTexture(mBindTexture);
				}
			}
		});
	}
	
	public static Texture popTexture(int type)
	{
		return mCacheTextures.pop(type);
	}
	
	public static void pushTexture(Texture texture, String type) {
	}
	
	public static void dispose(String type) {
	}
	
	public static void disposeAll() {
	}
	
	/**
	 * Passes the current texture to pushTexture under this loader's string type.
	 */
	public void reuse() {
		if (mBindTexture != null) {
			pushTexture(mBindTexture, type);
		}
	}

	public void dispose() {
		// Does nothing when no texture was created or there is no page.
		if (mBindTexture != null && mPage!=null) {
			mPage.disposeTexture(mBindTexture);
		}
	}
}
