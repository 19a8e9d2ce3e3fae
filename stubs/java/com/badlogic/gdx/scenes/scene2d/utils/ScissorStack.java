// Stands in for the forked libgdx's ScissorStack (0.9.8 calculateScissors signature): keeps the stack of clip rects, calls no GL.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class ScissorStack {
	private static final Array<Rectangle> scissors = new Array<Rectangle>();

	/** nothing is projected: the scissor is the area itself */
	public static void calculateScissors(Camera camera, Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
		scissor.set(area);
	}

	/** false for an empty rect, as in 0.9.9 */
	public static boolean pushScissors(Rectangle scissor) {
		if (scissor.width < 1 || scissor.height < 1) return false;
		scissors.add(scissor);
		return true;
	}

	public static Rectangle popScissors() {
		return scissors.pop();
	}
}
