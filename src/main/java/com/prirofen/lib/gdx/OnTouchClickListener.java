package com.prirofen.lib.gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** 触摸点击；返回true表示已处理 */
public interface OnTouchClickListener {

	public boolean onTouchClick(Actor actor, int x, int y);

}
