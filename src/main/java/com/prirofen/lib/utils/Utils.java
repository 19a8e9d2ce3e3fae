package com.prirofen.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Texture;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.IMemoryManager;
import com.prirofen.lib.widget.AbsListView;

import java.util.List;

public class Utils {
	/** 网络图片纹理的类型（加载器setType(2)） */
	public static final int TYPE_NETWORK = 2;

	/** 回收Image当前图片的纹理 */
	public static void disposeImage(Image image) {
		Texture texture = getTexture(image);
		if (texture != null) {
			texture.dispose();
			image.setDrawable((Drawable) null);
		}
	}

	/** 只回收指定类型的纹理 */
	public static void disposeImage(Image image, int type) {
		Texture texture = getTexture(image);
		if (texture != null && texture.getType() == type) {
			disposeImage(image);
		}
	}

	public static void disposeNetworkImage(Image image) {
		disposeImage(image, TYPE_NETWORK);
	}

	private static Texture getTexture(Image image) {
		Drawable d = image.getDrawable();
		if (d instanceof TextureRegionDrawable) {
			return ((TextureRegionDrawable) d).getRegion().getTexture();
		}
		return null;
	}

	/** 释放Actor（和它的子孙）占用的纹理 */
	public static void freeActor(Actor actor) {
		free(actor);
		if (actor instanceof Group) {
			freeGroup((Group) actor);
		}
	}

	/** 释放Group所有子孙占用的纹理 */
	public static void freeGroup(Group group) {
		List<Actor> children = FocusFinder.findAllActorsInGroup(group);
		for (Actor a : children) {
			free(a);
		}
	}

	private static void free(Actor a) {
		if (a instanceof IMemoryManager) {
			((IMemoryManager) a).free();
		}
		if (a instanceof Image) {
			disposeImage((Image) a, TYPE_NETWORK);
		}
		if (a instanceof AbsListView) {
			((AbsListView) a).dispose();
		}
	}

	/** 滑动方向（设计坐标，y向上），见IDirection */
	public static int getDirection(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (Math.abs(dx) >= Math.abs(dy)) {
			return dx < 0 ? IDirection.LEFT : IDirection.RIGHT;
		}
		return dy < 0 ? IDirection.DOWN : IDirection.UP;
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 可在任何线程调用，在主线程弹出 */
	public static void showToast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
