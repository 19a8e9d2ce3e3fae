package com.prirofen.lib.widget;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.prirofen.lib.gdx.Page;

/**
 * 裁剪孩子的Group：设置了cullingArea时只在该区域内绘制（scissor），null表示不裁剪
 */
public class CullGroup extends Group {
	private Rectangle mCullingArea;
	private final Rectangle mScissor = new Rectangle();

	public CullGroup(Page page) {
		super(page);
	}

	@Override
	public void setCullingArea(Rectangle cullingArea) {
		super.setCullingArea(cullingArea);
		mCullingArea = cullingArea;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (mCullingArea == null) {
			super.draw(batch, parentAlpha);
			return;
		}
		applyTransform(batch, computeTransform());
		ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), mCullingArea, mScissor);
		if (ScissorStack.pushScissors(mScissor)) {
			drawChildren(batch, parentAlpha);
			batch.flush();
			ScissorStack.popScissors();
		}
		resetTransform(batch);
	}
}
