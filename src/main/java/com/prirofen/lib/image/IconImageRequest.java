package com.prirofen.lib.image;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.badlogic.gdx.graphics.Pixmap;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.PixmapFactory;
import com.prirofen.lib.thread.ThreadPool;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.TextureUtils;

/**
 * 读取已安装应用某个Activity的图标，按需缩放、切圆后生成Pixmap
 */
public class IconImageRequest implements ThreadPool.Job<Pixmap> {
	private static final String TAG = "IconImageRequest";
	private final Page mPage;
	private final String packageName;
	private final String activityName;
	private final boolean isCircle;
	private final float width;
	private final float height;
	private final int pixels;
	private final boolean needToCut;

	public IconImageRequest(Page page, String packageName, String activityName,
			boolean isCircle, float width, float height, int pixels,
			boolean needToCut) {
		mPage = page;
		this.packageName = packageName;
		this.activityName = activityName;
		this.isCircle = isCircle;
		this.width = width;
		this.height = height;
		this.pixels = pixels;
		this.needToCut = needToCut;
	}

	@Override
	public Pixmap run(ThreadPool.JobContext jc) {
		Drawable icon;
		try {
			icon = mPage.getActivity().getPackageManager()
					.getActivityIcon(new ComponentName(packageName, activityName));
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "icon not found " + packageName + "/" + activityName);
			return null;
		}
		if (jc.isCancelled()) return null;

		Bitmap bm = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
				Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		icon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
		icon.draw(canvas);
		if (width != 0) {
			bm = needToCut ? TextureUtils.ZoomcutBitmap(bm, width, height)
					: TextureUtils.ZoomBitmapMap(bm, width, height);
		}
		if (isCircle) {
			bm = TextureUtils.toRoundBitmap(bm, pixels);
		}
		byte[] data = TextureUtils.bitmapToByte(bm);
		bm.recycle();
		if (jc.isCancelled()) return null;

		Pixmap pixmap = PixmapFactory.newPixmap(mPage, data, 0, data.length);
		pixmap.setTag("应用图标：" + packageName);
		return pixmap;
	}
}
