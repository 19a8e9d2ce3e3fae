package com.prirofen.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/** 网络图片的解码、缩放与圆形/圆角处理 */
public class TextureUtils {
	private static final String TAG = "TextureUtils";
	// 超过该边长的图片先缩小，避免纹理过大
	private static final int MAX_SIDE = 1920;

	/**
	 * 保证图片是Pixmap能解码的格式(jpg/png)且边长不超过MAX_SIDE，否则重新编码
	 */
	public static byte[] compressWebImage(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			Log.w(TAG, "compressWebImage can not decode image");
			return data;
		}
		boolean supported = "image/jpeg".equals(opts.outMimeType)
				|| "image/png".equals(opts.outMimeType);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		if (supported && sample == 1) {
			return data;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null) {
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bitmap.hasAlpha()) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		bitmap.recycle();
		return out.toByteArray();
	}

	public static Bitmap byteToBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 编码为PNG，保留透明通道 */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** 取中间的正方形切成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, side, side), paint);
		return output;
	}

	/** 圆角图，cutLength为圆角半径，小于0时切成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int cutLength) {
		if (cutLength < 0) {
			return toRoundBitmap(bitmap);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(0, 0, width, height), cutLength,
				cutLength, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** 等比缩放到刚好覆盖w*h，再居中裁剪为w*h */
	public static Bitmap ZoomcutBitmap(Bitmap bitmap, float w, float h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = Math.max(w / width, h / height);
		int cutWidth = Math.min(width, Math.round(w / scale));
		int cutHeight = Math.min(height, Math.round(h / scale));
		Matrix matrix = new Matrix();
		matrix.postScale(w / cutWidth, h / cutHeight);
		return Bitmap.createBitmap(bitmap, (width - cutWidth) / 2,
				(height - cutHeight) / 2, cutWidth, cutHeight, matrix, true);
	}

	/** 直接缩放为w*h */
	public static Bitmap ZoomBitmapMap(Bitmap bitmap, float w, float h) {
		return Bitmap.createScaledBitmap(bitmap, Math.round(w), Math.round(h), true);
	}
}
