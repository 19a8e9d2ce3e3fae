package com.prirofen.lib.utils;

import com.badlogic.gdx.Gdx;

/**
 * 设计坐标和屏幕像素的换算：设计宽度固定为1920（应用界面按1920宽布局），高度按屏幕宽高比
 */
public class ScreenAdapterUtil {
	private static final float DESIGN_WIDTH = 1920;

	public static float getWidth() {
		return DESIGN_WIDTH;
	}

	public static float getHeight() {
		return DESIGN_WIDTH * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
	}

	/** 屏幕像素 / 设计像素 */
	public static float getWithdRate() {
		return Gdx.graphics.getWidth() / DESIGN_WIDTH;
	}

	public static float getHeightRate() {
		return Gdx.graphics.getHeight() / getHeight();
	}
}
