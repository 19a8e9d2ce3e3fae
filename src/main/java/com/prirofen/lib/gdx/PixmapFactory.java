package com.prirofen.lib.gdx;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * 创建Pixmap并登记到GdxContext，context回收时一并回收；可在工作线程调用
 */
public class PixmapFactory {

	public static Pixmap newPixmap(GdxContext context, byte[] data, int offset, int len) {
		Pixmap pixmap = new Pixmap(data, offset, len);
		register(context, pixmap);
		return pixmap;
	}

	public static Pixmap newPixmap(Page page, int width, int height, Pixmap.Format format) {
		Pixmap pixmap = new Pixmap(width, height, format);
		register(page, pixmap);
		return pixmap;
	}

	// registerPixmap写的是非同步的LinkedList，工作线程并发调用时要加锁
	private static void register(GdxContext context, Pixmap pixmap) {
		synchronized (context) {
			context.registerPixmap(pixmap);
		}
	}
}
