// Stands in for the forked libgdx's rect returned by Actor.getRect(): a Rectangle in stage design coordinates with the focus-direction tests.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.math.Rectangle;

/** xInter: the other rect lies in that direction and overlaps on the other axis */
public class ActorRect extends Rectangle {

	public ActorRect(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public boolean downInter(ActorRect r) {
		return r.y + r.height <= y && overlapX(r);
	}

	public boolean upInter(ActorRect r) {
		return r.y >= y + height && overlapX(r);
	}

	public boolean leftInter(ActorRect r) {
		return r.x + r.width <= x && overlapY(r);
	}

	public boolean RightInter(ActorRect r) {
		return r.x >= x + width && overlapY(r);
	}

	private boolean overlapX(ActorRect r) {
		return r.x < x + width && r.x + r.width > x;
	}

	private boolean overlapY(ActorRect r) {
		return r.y < y + height && r.y + r.height > y;
	}
}
