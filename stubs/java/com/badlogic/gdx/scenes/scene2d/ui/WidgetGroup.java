// Stands in for the forked libgdx's WidgetGroup: a Group with the fork's Page constructor and an overridable layout().
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.prirofen.lib.gdx.Page;

public class WidgetGroup extends Group {

	public WidgetGroup(Page page) {
		super(page);
	}

	public void layout() {
	}
}
