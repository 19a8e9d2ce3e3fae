/*
 * Stacks the visible children of this group in a row or a column. layout picks the vertical or
 * horizontal pass from the orientation, and each pass walks the children in order, skips null or
 * hidden ones, and places each one through setChildFrame with the configured spacing between
 * neighbours. Changing the orientation or spacing does not move anything until layout is called
 * again.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.Page;

public class LinearLayout extends CullGroup{
	
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    protected int mOrientation = HORIZONTAL;
    protected int mSpaceHorizontal = 0;
    protected int mSpaceVertical = 0;
	private float mChildTop = getHeight();

    public LinearLayout(Page page) {
    	super(page);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
        }
    }
        
    @Override
    public void addActor(Actor _child) {
    	super.addActor(_child);
    	// Every add repositions all children, but resizing a child does not, so call layout after
    	// size changes.
    	layout();
    }
    
    public void layout(){
    	if(mOrientation == VERTICAL)
    		layoutVertical();
    	else
    		layoutHorizontal();
    }
    
    protected void setChildFrame(Actor child , float left , float top){
    	child.setPosition(left, top);
    }
    
    public void layoutVertical(){
    	int count = getChildren().size;
    	// Starts at the group's top edge because y grows upward, and each child's bottom is placed
    	// at childTop minus its height. Example: group height 100, children 30 and 20 high,
    	// vertical space 5 put them at y 70 and 45.
    	float childTop = getHeight();
    	float childLeft = 0;
        SnapshotArray<Actor> actors = getChildren();
        Actor actor ;
		for (int i = 0; i < count; i++) {
			actor = actors.get(i);
			if (null == actor || !actor.isVisible()) {
				continue;
			}
			float height = actor.getHeight();
			childTop = childTop - height;
			setChildFrame(actor, childLeft, childTop);
			childTop -= mSpaceVertical;
		}
    }
    
    public void layoutHorizontal(){
    	float childTop = 0;
    	float childLeft = 0;
    	int count = getChildren().size;
        SnapshotArray<Actor> actors = getChildren();
        Actor actor ;
		for (int i = 0; i < count; i++) {
			actor = actors.get(i);
			if (null == actor || !actor.isVisible()) {
				continue;
			}
			float width = actor.getWidth();
			// All children sit on y 0, left to right. Example: widths 40 and 60 with horizontal
			// space 10 put them at x 0 and 50.
			setChildFrame(actor, childLeft, childTop);
			childLeft += mSpaceHorizontal + width;
		}
    }

	public int getSpaceHorizontal() {
		return mSpaceHorizontal;
	}

	public void setSpaceHorizontal(int mSpaceHorizotal) {
		this.mSpaceHorizontal = mSpaceHorizotal;
	}

	public int getSpaceVertical() {
		return mSpaceVertical;
	}

	public void setSpaceVertical(int mSpaceVertical) {
		this.mSpaceVertical = mSpaceVertical;
	}

	public float getChildTop() {
		return mChildTop;
	}

	public void setChildTop(float mChildTop) {
		this.mChildTop = mChildTop;
	}
	
}
