package com.prirofen.lib.utils;

import android.graphics.Bitmap;

/** 图片滤镜 */
public class FilterConfigUtils {
	private static final int RADIUS = 10;
	private static final int ITERATIONS = 2;

	/** 盒式模糊：水平、垂直两遍平均，重复ITERATIONS次 */
	public static Bitmap BoxBlurFilter(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bitmap.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			blur(in, out, width, height);
			blur(out, in, height, width);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(in, 0, width, 0, 0, width, height);
		return result;
	}

	// 对每一行做水平模糊，结果转置写入out，两次调用即完成水平和垂直方向
	private static void blur(int[] in, int[] out, int width, int height) {
		int div = RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int rgb = in[row + clamp(i, width)];
				ta += (rgb >>> 24);
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((ta / div) << 24) | ((tr / div) << 16)
						| ((tg / div) << 8) | (tb / div);
				int rgbIn = in[row + clamp(x + RADIUS + 1, width)];
				int rgbOut = in[row + clamp(x - RADIUS, width)];
				ta += (rgbIn >>> 24) - (rgbOut >>> 24);
				tr += ((rgbIn >> 16) & 0xff) - ((rgbOut >> 16) & 0xff);
				tg += ((rgbIn >> 8) & 0xff) - ((rgbOut >> 8) & 0xff);
				tb += (rgbIn & 0xff) - (rgbOut & 0xff);
			}
		}
	}

	private static int clamp(int x, int width) {
		return x < 0 ? 0 : (x >= width ? width - 1 : x);
	}
}
