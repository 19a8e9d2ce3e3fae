/*
 * A horizontal strip of section actors placed side by side, which scrolls by animating every child
 * the same distance. A key press records its direction and the focus it leaves.
 * notifySuperGetFocus then calls moveActor, which either nudges the focused actor inside the
 * screen margins or turns a page to another section. Touch drags scroll within the current section
 * or step to its neighbour. The isScrolling flag drops keys and drags until the animation ends.
 * Section listeners are told when the current section changes. The screen width is taken as 1280
 * in every scroll calculation.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.ScreenAdapterUtil;

import java.util.LinkedList;

public class NewScrollView extends Group implements OnFocusChangeListener{
	/**
	 * Gap that addSection places before each section; it is also added to mEdgeH in every margin
	 * test.
	 */
	private float mSpaceH = 0;
	private float mEdgeH = 0;
	/**
	 * Sections in the order they were added; addSection positions each new one from the previous
	 * entry here.
	 */
	private LinkedList<Actor> mGroupActors = new LinkedList<Actor>();
	private Actor mFocusActor;
	/**
	 * Focus held before the current key press; onKey sets it to null when it lies outside this
	 * view, and notifySuperGetFocus then fills it in.
	 */
	private Actor mBeforeFocusActor;
	private Actor mNextfocusActor;
	/**
	 * Index of the section aligned to the left margin, used by dragging, moveActor and
	 * showSection.
	 */
	private int mCurrentSection=0;
	private OnSectionChangeListener sectionChangeListener;
	
	public interface OnSectionChangeListener  {
		public void onSectionChange(int section);
	}

	/**
	 * Compared with mCurrentSection by isturnRight to pick the scroll direction; it is -1 until a
	 * LEFT/RIGHT key, showSection or a drag sets it.
	 */
	private int mOldSection = -1;
	/**
	 * Last arrow key seen by onKey; other keys leave it unchanged.
	 */
	private int keyCode = 0;
	
	/**
	 * Set by scrollBy and cleared only by the run action on the last child; while true, keys and
	 * drags are consumed without effect.
	 */
	private boolean isScrolling = false;

	private int nowPostion;

	public NewScrollView(Page page) {
		super(page);
	}

	public int getNowPostion(){
		return this.nowPostion;
	}
	
	public void setSize(float width,float height){
		super.setSize(width, height);
		setCullingArea(new Rectangle(0,0,width,height));
	}
	
	public void setSpaceHorizontal(float space){
		this.mSpaceH = space;
	}
	
	public void setEdgeWidth(float edge){
		this.mEdgeH = edge;
	}
	

	public boolean dispatchKeyEvent(int keyCode, Actor nextFocusActor){
		// Returning true consumes the key, so focus cannot move while children are still
		// animating.
		if(isScrolling){
			return true;
		}
		return super.dispatchKeyEvent(keyCode, nextFocusActor);
	}
	
	@Override
	public boolean onKey(int keycode) {
		// Captured before super.onKey moves focus, so moveActor can compare the old and new focus
		// positions.
		mBeforeFocusActor = getFocusContainer().getFocusActor();
		if(!mBeforeFocusActor.isDescendantOf(this)){
			mBeforeFocusActor = null;
		}
		
		switch (keycode) {
		case Keys.LEFT:
			// An old index one above the current makes isturnRight return false (leftward); RIGHT
			// sets it one below, giving true. UP and DOWN record only the key.
			mOldSection = mCurrentSection +1;
			keyCode = Keys.LEFT;
			break;
		case Keys.RIGHT:
			mOldSection = mCurrentSection -1;
			keyCode = Keys.RIGHT;
			break;
		case Keys.DOWN:
			keyCode = Keys.DOWN;
			break;
		case Keys.UP:
			keyCode = Keys.UP;
			break;
		default:
			break;
		}
		return super.onKey(keycode);
	}

	/**
	 * Scrolls by drag direction: inside the current section while it still overflows the margin,
	 * otherwise by a full page to the neighbouring section.
	 */
	@Override
	public boolean notifyTouchDragged(int direction, int downPointerX,
			int downPointerY, int upPointerX, int upPointerY) {
		
		Log.d("Index", "direction="+direction+" downX="+downPointerX+" downY="+downPointerY+" upX="+upPointerX+" upY="+upPointerY);
		if(isScrolling){
			return true;
		}
		// Guards the get below when no section exists at the current index.
		if(getChildren().size<=mCurrentSection){
			return true;
		}
		
		switch(direction){
			case IDirection.LEFT:
				Log.d("Index", "Left");
				Actor a = getChildren().get(mCurrentSection);
				Log.d("Index", "Left a.getRealityX()+a.getWidth()" + (a.getRealityX()+a.getWidth()));
				// The right margin is 1280-mEdgeH-mSpaceH; while the section's right edge is past
				// it, the drag scrolls inside the section rather than changing section.
				if(a.getRealityX()+a.getWidth()>1280-mEdgeH-mSpaceH){
					// Scroll = drag distance, at least mEdgeH+mSpaceH, at most the overflow. E.g.
					// margins 40+20: margin 1220, right edge 1500, so deltaX2=280; a 100 px drag
					// scrolls -100, a 30 px drag scrolls -60, a 400 px drag scrolls -280.
					float deltaX1 = -upPointerX+downPointerX;
					float deltaX2 = a.getRealityX()+a.getWidth()-(1280-mEdgeH-mSpaceH);
					Log.d("Index", deltaX2+" ");
					if(deltaX2<=deltaX1 && deltaX2<=mEdgeH+mSpaceH){
						scrollBy(-deltaX2);
					}else if(deltaX2<=deltaX1 && deltaX2>mEdgeH+mSpaceH){
						scrollBy(-deltaX2);
					}else if(deltaX2>deltaX1 && deltaX2>mEdgeH+mSpaceH){
						if(deltaX1>mEdgeH+mSpaceH)
							scrollBy(-deltaX1);
						else
							scrollBy(-(mEdgeH+mSpaceH));
					}else if(deltaX2>deltaX1 && deltaX2<=mEdgeH+mSpaceH){
						scrollBy(-deltaX2);
					}
					
				}else{
					if(mCurrentSection<getChildren().size-1){
						mCurrentSection++;
						mOldSection++;
						// One page is the screen minus both edges and one gap, e.g.
						// 1280-(80+20)=1180; mOldSection moves with mCurrentSection so isturnRight
						// keeps its answer.
						scrollBy(-(1280-(2*mEdgeH+mSpaceH)));
						if(sectionChangeListener!=null){
							sectionChangeListener.onSectionChange(mCurrentSection);
						}
					}
				}
				break;
			case IDirection.RIGHT:
				Log.d("Index", "right");
				Actor a1 = getChildren().get(mCurrentSection);
				// Mirror of the LEFT case: the section's left edge is compared with the left
				// margin mEdgeH+mSpaceH, and the scroll is positive.
				if(a1.getRealityX()<mEdgeH+mSpaceH){
					float deltaX1 = upPointerX-downPointerX;
					float deltaX2 = -a1.getRealityX()+mEdgeH+mSpaceH;
					if(deltaX2<=deltaX1 && deltaX2<=mEdgeH+mSpaceH){
						scrollBy(deltaX2);
					}else if(deltaX2<=deltaX1 && deltaX2>mEdgeH+mSpaceH){
						scrollBy(deltaX2);
					}else if(deltaX2>deltaX1 && deltaX2>mEdgeH+mSpaceH){
						if(deltaX1>mEdgeH+mSpaceH)
							scrollBy(deltaX1);
						else
							scrollBy(mEdgeH+mSpaceH);
					}else if(deltaX2>deltaX1 && deltaX2<=mEdgeH+mSpaceH){
						scrollBy(deltaX2);
					}
				}else{
					if(mCurrentSection>0){
						mCurrentSection--;
						mOldSection--;
						scrollBy(1280-(2*mEdgeH+mSpaceH));
						if(sectionChangeListener!=null){
							sectionChangeListener.onSectionChange(mCurrentSection);
						}
					}
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Same scroll rules as moveActor, but compares mNextfocusActor with mFocusActor.
	 */
	private void tryMoveActor(int type){
		float srollX = 0;
		if(type == IN_SAME_PARENT_GROUP){
			if(mNextfocusActor.getRealityX()>mFocusActor.getRealityX()){// move left
				Log.d("Index",mNextfocusActor.getRealityX()+" "+mNextfocusActor.getWidth());
				if(mNextfocusActor.getRealityX()+mNextfocusActor.getWidth()>1280-mEdgeH-mSpaceH){
					srollX = 1280-mEdgeH-mSpaceH-mNextfocusActor.getRealityX()-mNextfocusActor.getWidth();
					Log.d("Index", "srollx= "+srollX);
				}
			}else{//翻页，向右
				if(mNextfocusActor.getRealityX()<mEdgeH+mSpaceH){
					srollX = mEdgeH+mSpaceH-mNextfocusActor.getRealityX();
				}
			}
		}else{//section change
			if(mNextfocusActor.getRealityX()>mFocusActor.getRealityX()){//page turn right
				mCurrentSection++;
				// The index is advanced before reading x, so the newly current section's left edge
				// is aligned to the margin.
				float x  = getChildren().get(mCurrentSection).getRealityX();
			    srollX = -(x-mSpaceH-mEdgeH);
			}else{
				float x = getChildren().get(mCurrentSection).getRealityX();
				srollX = (1280-mSpaceH-2*mEdgeH);
				mCurrentSection--;
			}
			if(sectionChangeListener!=null){
				sectionChangeListener.onSectionChange(mCurrentSection);
			}
		}
		Log.d("Index", "srollx= "+srollX);
		if(srollX!=0){
			scrollBy(srollX);
		}
	}
	
	/**
	 * Scrolls after focus has moved: within a section just enough to bring mFocusActor inside the
	 * margins, otherwise a page turn that may change mCurrentSection.
	 */
	private void moveActor(int type){
		float srollX = 0;
		if(type == IN_SAME_PARENT_GROUP){
			if(mFocusActor.getRealityX()>=mBeforeFocusActor.getRealityX()){// move left
				Log.d("Index",mFocusActor.getRealityX()+" "+mFocusActor.getWidth());
				// E.g. margin 1220, focus at x 1100 and width 200: right edge 1300, so srollX =
				// -80.
				if(mFocusActor.getRealityX()+mFocusActor.getWidth()>1280-mEdgeH-mSpaceH){
					srollX = 1280-mEdgeH-mSpaceH-mFocusActor.getRealityX()-mFocusActor.getWidth();
					Log.d("Index", "srollx= "+srollX);
				}
			}else{//翻页，向右
				// E.g. left margin 60, focus at x 10: srollX = 50.
				if(mFocusActor.getRealityX()<mEdgeH+mSpaceH){
					srollX = mEdgeH+mSpaceH-mFocusActor.getRealityX();
				}
			}
		}else{//section change
			if(mFocusActor.getRealityX()>mBeforeFocusActor.getRealityX()){//page turn right
				Log.e("Index","向右划一大屏当前的场景："+mCurrentSection+"上一个场景是："+mOldSection);
				// The index advances only when focus has actually left the current section.
				if(!mFocusActor.isDescendantOf(getChildren().get(mCurrentSection))){
					mCurrentSection++;
					mOldSection++;
				}
				Log.e("Index","向右划一大屏后当前的场景："+mCurrentSection+"上一个场景是："+mOldSection);
				float x  = getChildren().get(mCurrentSection).getRealityX();
			    srollX = -(x-mSpaceH-mEdgeH);
			}else{
				// A leftward page turn scrolls one fixed page width rather than aligning to a
				// section edge.
				if(!mFocusActor.isDescendantOf(getChildren().get(mCurrentSection))){
					float x = getChildren().get(mCurrentSection).getRealityX();
					srollX = (1280-mSpaceH-2*mEdgeH);
					mCurrentSection--;
					mOldSection--;
					// At the first section the decrement is undone, with mOldSection shifted too,
					// but srollX is still applied.
					if(mCurrentSection<0){
						mCurrentSection++;
						mOldSection++;
					}
				}
			}
			notifyPageSelctionChange();
			if(sectionChangeListener!=null){
				sectionChangeListener.onSectionChange(mCurrentSection);
			}
		}
		Log.d("Index", "srollx= "+srollX);
		if(srollX!=0){
			scrollBy(srollX);
		}
	}

	/**
	 * Each child gets a sequence that pins it at its current position, then moves it by move_x
	 * over 0.5 s with pow4Out. All moves share that duration, so only the last child carries the
	 * action that clears isScrolling. With no children the flag is never set.
	 */
	private synchronized void scrollBy(float move_x){
		Log.d("Index", "move_x="+move_x);
		for(int i =0;i<getChildren().size;i++){
			isScrolling = true;
			float old_x = getChildren().get(i).getX();
			float old_y = getChildren().get(i).getY();
			MoveToAction action = Actions.moveTo(move_x+old_x, old_y,0.5f);
			action.setInterpolation(Interpolation.pow4Out);
			if(i==getChildren().size-1){
				getChildren().get(i).addAction(Actions.sequence(Actions.moveTo(old_x, old_y),action,Actions.run(new Runnable() { 
					
					@Override 
					public void run() { 
						isScrolling = false;
					} 
				})));
			}else{
				getChildren().get(i).addAction(Actions.sequence(Actions.moveTo(old_x, old_y),action));
			}
		}
	}
	
	/**
	 * The first section goes at mSpaceH+mEdgeH; each later one at the previous section's x plus
	 * its width plus mSpaceH. E.g. margins 40+20 and width 1180: 60, then 1260.
	 */
	public void addSection(Actor actor){
		mGroupActors.add(actor);
		int index = mGroupActors.size();
		if(index-1==0){
			actor.setPosition(mSpaceH+mEdgeH, 0);
		}else{
			float x = mSpaceH+mGroupActors.get(index-2).getX();
			actor.setPosition(x+mGroupActors.get(index-2).getWidth(), 0);
		}
		Log.d("Index", "actor x: "+actor.getX()+" Y: "+actor.getY()+" width: "+actor.getWidth()+" height: "+actor.getHeight());
		super.addActor(actor);
	}
	
	
	/**
	 * Does nothing if the index is already current. Otherwise it asks the old section for a focus
	 * actor, if it is a ScrollListener, and aligns the target's left edge to the margin. E.g.
	 * target at 1320 with margins 60 scrolls -1260.
	 */
	public void showSection(int index){
		Log.d("Index", "startSection");
		if(mCurrentSection==index){
			return;
		}
		mOldSection = mCurrentSection;
		mCurrentSection = index;
		Log.e("Index","当前的场景："+mCurrentSection+"上一个场景是："+mOldSection);
		if(mGroupActors.get(mOldSection) instanceof ScrollListener){
			mBeforeFocusActor = ((ScrollListener)mGroupActors.get(mOldSection)).findFindActor();
		}
		float x = getChildren().get(mCurrentSection).getRealityX();
		float scroll_x = -(x-mSpaceH-mEdgeH);
		Log.d("Index", scroll_x+"");
		notifyPageSelctionChange();
		if(scroll_x!=0){
			scrollBy(scroll_x);
		}
	}
	
	
	/**
	 * Re-aligns the current section's left edge to the margin without changing the index or
	 * notifying listeners.
	 */
	public void showSection(){
		float x = getChildren().get(mCurrentSection).getRealityX();
		float scroll_x = -(x-mSpaceH-mEdgeH);
		Log.d("Index", scroll_x+"");
		if(scroll_x!=0){
			scrollBy(scroll_x);
		}
	}
	

	public void reLayout(){
		
	}
	
	@Override
	public void notifyHasFocusChanged(Group ancestor, boolean hasfocus) {
		Log.d("Index", ancestor.toString());
		super.notifyHasFocusChanged(ancestor, hasfocus);
	}

	private static final int IN_SAME_PARENT_GROUP = 1;
	private static final int NOT_IN_SAME_PARENT_GROUP = 2;

	/**
	 * Decides only by whether nextFocus lies inside the section at mCurrentSection.
	 */
	public boolean isInSameSection(Actor currentFocus,Actor nextFocus){
		return nextFocus.isDescendantOf(getChildren().get(mCurrentSection));
	}
	
	/**
	 * Used by notifySuperGetFocus to test whether the previous focus is inside the group that
	 * received focus.
	 */
	public boolean isInSameSection(Actor currentFocus, Group group) {
		return currentFocus.isDescendantOf(group);
	}
	
	/**
	 * Children whose real x range falls wholly outside the screen width are skipped. The snapshot
	 * begin/end pair keeps the loop stable if children change while drawing.
	 */
	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
	      SnapshotArray<Actor> children = getChildren();
	        Actor[] actors = children.begin();
	        int n = children.size;
	        for (int i = 0; i < n; i++) {
	            Actor child = actors[i];
	            
	            float realX = child.getRealityX();
	            
	            // skip children that lie completely outside the screen
	            if(realX + child.getWidth() <= 0 || realX  >= ScreenAdapterUtil.getWidth()){
	                continue;
	            }
	            
	            child.draw(batch, parentAlpha);
	        }
	        batch.flush();
	        children.end();
	
	}

	public void setSectionChangeListener(
			OnSectionChangeListener _sectionChangeListener) {
		sectionChangeListener = _sectionChangeListener;
	}
	/**
	 * Runs when focus lands inside this view. If onKey cleared mBeforeFocusActor because focus
	 * came from outside, it is guessed by searching from the new actor against the direction of
	 * travel.
	 */
	@Override
	public void notifySuperGetFocus(Actor actor, Group parent,boolean getfocus)
	{
		mFocusActor = actor;
		Log.e("Index","当前的场景："+mCurrentSection+"上一个场景是："+mOldSection);
		if (isturnRight()) {
			if (mBeforeFocusActor == null) {
				if(keyCode == Keys.UP){
					mBeforeFocusActor = FocusFinder.findNextActorInGroup(actor, IDirection.DOWN, this);
				}
				if(keyCode == Keys.DOWN){
					mBeforeFocusActor = FocusFinder.findNextActorInGroup(actor, IDirection.UP, this);
				}
				if (keyCode!=Keys.UP && keyCode!=Keys.DOWN) {
					mBeforeFocusActor = FocusFinder.findNextActorInGroup(actor, IDirection.LEFT, this);
				}
			}
		} else {
			if (mBeforeFocusActor == null) {
				if( keyCode == Keys.UP){
					mBeforeFocusActor = FocusFinder.findNextActorInGroup(actor, IDirection.DOWN, this);
				}
				if( keyCode == Keys.DOWN){
					mBeforeFocusActor = FocusFinder.findNextActorInGroup(actor, IDirection.UP, this);
				}
				if (keyCode!=Keys.UP && keyCode!=Keys.DOWN) {
					mBeforeFocusActor = FocusFinder.findNextActorInGroup(actor, IDirection.RIGHT, this);
				}
			}
		}

		// When no neighbour is found, the focus itself is used, so moveActor takes the
		// same-section path and only checks the right margin.
		if (mBeforeFocusActor == null) {
			mBeforeFocusActor = mFocusActor;
		}
		
		Log.e("Index","前一个焦点"+mBeforeFocusActor);
		Log.e("Index","当前焦点"+mFocusActor);
		Log.e("Index","当前焦点所属的父类"+parent.toString());
		// A previous focus inside the receiving group means a small in-section adjustment;
		// otherwise a page turn.
		if (isInSameSection(mBeforeFocusActor, parent)) {
			 moveActor(IN_SAME_PARENT_GROUP);
		} else {
			 moveActor(NOT_IN_SAME_PARENT_GROUP);
		}
		
		super.notifySuperGetFocus(actor, parent,getfocus);
	}

	@Override
	public void onFocusChanged(Actor actor, boolean getfocus) {
		
	}
	
	public interface OnItemChangeListener {
        public void onItemSelect(Actor actor, int direction,int last_position);
    }
	
	
	/**
	 * Calls onSectionShow on the current section and onSectionDismiss on all others; sections that
	 * are not ScrollListeners are skipped.
	 */
	private void notifyPageSelctionChange(){
		for(int i=0;i<mGroupActors.size();i++){
			if(mGroupActors.get(i) instanceof ScrollListener){
				if(i==mCurrentSection){
					((ScrollListener)mGroupActors.get(i)).onSectionShow();
				}else{
					((ScrollListener)mGroupActors.get(i)).onSectionDismiss();
				}
			}
		}
	}
	
	/**
	 * Defaults to rightward. When the indices are equal, it is leftward only if mOldSection equals
	 * the child count.
	 */
	private boolean isturnRight(){
		boolean isRight = true;
		if(mCurrentSection>mOldSection){
			isRight = true;
		}else if(mCurrentSection<mOldSection){
			isRight = false;
		}else{
			if(mCurrentSection==mOldSection && mOldSection == getChildren().size){
				isRight = false;
			}else{
				isRight = true;
			}
		}
		return isRight;
	}
}
