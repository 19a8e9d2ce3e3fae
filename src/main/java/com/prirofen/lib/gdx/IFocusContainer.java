/*
 * Contract for a container that tracks which scene2d Actor holds focus and belongs to a Page. It
 * lets listeners observe hierarchy changes and see key codes both before and after dispatch.
 */
package com.prirofen.lib.gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface IFocusContainer {


	public abstract boolean doRequestFocus(Actor actor);

	public abstract void setFocusActor(Actor actor);

	public abstract Page getPage();

	void doNotifyActorChanged(Actor actor, boolean gainOrLost);

	public Actor getFocusActor();

	public abstract void registOnContainerHierarchyActorChangedListener(
			OnContainerHierarchyChangedListener listener);

	public abstract void unRigistOnContainerHierarchyActorChangedListener(
			OnContainerHierarchyChangedListener listener);

	public abstract void registOnKeyListener(OnKeyListener listener);

	public abstract void unRegistOnKeyListener(OnKeyListener listener);

	public interface OnContainerHierarchyChangedListener {

		public abstract boolean OnContainerHierarchyChanged(Actor oldFocusActor,
				boolean dispatchBack);

	}

	public interface OnKeyListener {

		/**
		 * The two key callbacks bracket the dispatch of the same key code, one before it and one
		 * after.
		 */
		public boolean onKeyBeforDispatch(int keyCode);

		public boolean onKeyAfterDispatch(int keyCode);

	}

}
