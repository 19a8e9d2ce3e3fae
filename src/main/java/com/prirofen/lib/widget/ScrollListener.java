/*
 * Callbacks for a section being shown or dismissed, plus an Actor lookup.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ScrollListener {
	public void onSectionShow();
	public void onSectionDismiss();
	public Actor findFindActor();
}
