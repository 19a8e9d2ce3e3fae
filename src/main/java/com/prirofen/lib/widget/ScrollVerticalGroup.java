/*
 * Scrolls a vertical group on up and down keys by shifting every child by scrollPadding, either
 * instantly or over 0.2 seconds. The key handler uses FocusFinder to find the focused actor's
 * neighbour in the key's direction and scrolls when that neighbour lies outside the group's
 * height. With no neighbour, it scrolls only if some child still extends beyond the bounds, and
 * otherwise applies a zero shift. Keys are never reported as consumed.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.Page;

public class ScrollVerticalGroup extends AbsScrollGroup {

	public ScrollVerticalGroup(Page page) {
		super(page);
	}

	@Override
	protected boolean onKeyEvent(int keyCode, int keyDuration) {
		if (mFocused != null) {
			calculateScrollWithDirection(mFocused, keyCode, keyDuration);
		}
		return false;
	}

	
	/**
	 * Highest top edge (getRealityY plus height) among the children, never below 0.
	 */
	private float getMaxPadding(){
		float maxPadding = 0;
		for(int i=0;i<mActors.size();i++){
			float maxY = mActors.get(i).getRealityY();
			if(maxPadding < mActors.get(i).getHeight() + maxY){
				maxPadding = mActors.get(i).getRealityY() + mActors.get(i).getHeight();
			}
		}
		return maxPadding;
	}
	
	/**
	 * Lowest bottom edge among the children, never above 0; a negative result means a child sits
	 * below the group.
	 */
	private float getMinPadding(){
		float minPadding = 0;
		for(int i=0;i<mActors.size();i++){
			if(minPadding > mActors.get(i).getRealityY()){
				minPadding = mActors.get(i).getRealityY();
			}
		}
		return minPadding;
	}
	private void calculateScrollWithDirection(Actor currentActor,
			int keyCode, int duration) {
		if (keyCode == Keys.DPAD_UP) {
			Actor aboveActor = FocusFinder.findNextActorInGroup(currentActor,
					IDirection.UP, this);
			if (aboveActor != null) {
				float position_Y = aboveActor.getRealityY();
				// The neighbour's top lies above the group, so the children move down.
				if ((position_Y + aboveActor.getHeight()) > getHeight()) {
					scrollTo(-scrollPadding, duration);
				}
			} else {
				float fullHeight = getMaxPadding();
				if(fullHeight>getHeight()){
					scrollTo(-scrollPadding, duration);
				}else{
					// A zero shift leaves positions unchanged but cancels any running scroll
					// animation.
					scrollTo(0, duration);
				}
			}
		}
		if (keyCode == Keys.DPAD_DOWN) {
			Actor belowActor = FocusFinder.findNextActorInGroup(currentActor,
					IDirection.DOWN, this);
			if (belowActor != null) {
				// The neighbour starts below the group's bottom, so the children move up.
				if (belowActor.getRealityY() < 0) {
					scrollTo(scrollPadding, duration);
				}			
			} else {
				if(getMinPadding()<0){
					scrollTo(scrollPadding, duration);
				}else{
					scrollTo(0, duration);
				}

			}
		}
	}

	@Override
	protected boolean scrollTo(float padding, int duration) {
		float animateDuration = 0;
		// A held key (duration above 0) moves instantly; a fresh press animates over 0.2 seconds.
		if(duration>0){
			animateDuration = 0;
		}else{
			animateDuration = 0.2f;
		}
		for(int i = 0; i< mActors.size();i++){
			float x = mActors.get(i).getX();
			float y = mActors.get(i).getY();
			// Clearing actions and first snapping to the current position stops any unfinished
			// move before the new offset is applied.
			mActors.get(i).clearActions();
			mActors.get(i).addAction(Actions.sequence(Actions.moveTo(x, y),Actions.moveTo(x, y + padding,animateDuration)));
		}
		return false;
	}
}
