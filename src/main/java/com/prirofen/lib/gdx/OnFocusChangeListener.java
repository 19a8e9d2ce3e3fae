package com.prirofen.lib.gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** 焦点获得/失去 */
public interface OnFocusChangeListener {

	public void onFocusChanged(Actor actor, boolean getfocus);

}
