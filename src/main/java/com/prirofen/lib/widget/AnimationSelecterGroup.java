/*
 * Keeps one selecter actor inside a culling group and moves it in content coordinates that the
 * subclass clamps. marginX and marginY are added when placing it and subtracted when reading its
 * position back. setSelecter adds it hidden, and the first scroll shows it.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.prirofen.lib.gdx.Page;

/**
 * The group that has a selecter.
 */
public abstract class AnimationSelecterGroup extends CullGroup {
	/**
	 * Null until setSelecter; each method that touches it checks for null, except runAction, which
	 * is only reached from a checked path.
	 */
	protected Actor mSelecter;
	protected float mSelecterAjustX;

	protected float mSelecterAjustY;

	protected float marginX;

	protected float marginY = 0;

	protected boolean isSelecterInitialized = false;
	public AnimationSelecterGroup(Page page) {
		super(page);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * Make mSelecter come to the front.
	 */
	public void bringSelecterToFront() {
		if (mSelecter != null) {
			mSelecter.toFront();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	/**
	 * Move the selecter to a offset.
	 * 
	 * @param deltaX
	 *            delta in x axis
	 * @param deltaY
	 *            delta in y axis
	 */
	public void selecterScrollBy(float deltaX, float deltaY) {
		// Subtracts the margins to get back to content coordinates: with marginX 20, a selecter at
		// x 120 and deltaX 50 give a target of 150, placed at 170 after clamping, moving over the
		// default 0.1 s.
		if (mSelecter != null) {
			float destX = mSelecter.getX() - marginX + deltaX;
			float destY = mSelecter.getY() - marginY + deltaY;
			selecterScrollTo(destX, destY);
		}
	}


	public void selecterScrollTo(float x, float y, float duration) {
		if (mSelecter != null) {
			float destX = clampSelecterX(x);
			float destY = clampSelecterY(y);
			// A zero or negative duration jumps at once; otherwise a moveTo action runs through
			// runAction, which subclasses can override.
			if (duration <= 0) {
				mSelecter.setPosition(marginX + destX, marginY + destY);
			} else {
				MoveToAction a = Actions.moveTo(marginX + destX,
						marginY + destY, duration);
				runAction(a);
			}
			mSelecter.setVisible(true);
		}
	}

	public void selecterScrollTo(float x, float y) {
		selecterScrollTo(x, y, 0.1f);
	}

	protected void runAction(Action a) {
		mSelecter.addAction(a);
	}

	protected boolean isSelecterVisable() {
		return mSelecter != null && mSelecter.isVisible();
	}

	/**
	 * Hidden until the first selecterScrollTo, and brought in front of siblings added before it.
	 */
	public void setSelecter(Actor actor, float width, float height) {
		mSelecter = actor;
		addActor(mSelecter);
		mSelecter.setVisible(false);
		mSelecter.setSize(width, height);
		mSelecter.toFront();
	}
	
	/**
	 * Also clears isSelecterInitialized.
	 */
	public void dismissSelecter(){
		if(mSelecter != null){
			mSelecter.setVisible(false);
		}
		isSelecterInitialized = false;
	}
	public float getSelecterWidth() {
		return mSelecter == null ? 0 : mSelecter.getWidth();
	}

	public float getSelecterHeight() {
		return mSelecter == null ? 0 : mSelecter.getHeight();
	}

	/**
	 * Clamp the selecter position in x axis.
	 * 
	 * @param x
	 */
	protected abstract float clampSelecterX(float x);

	/**
	 * Clamp the selecter position in y axis.
	 * 
	 * @param y
	 */
	protected abstract float clampSelecterY(float y);

}
