package com.prirofen.lib.gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** 确定键点击 */
public interface OnClickListener {

	public void onClick(Actor actor);

}
