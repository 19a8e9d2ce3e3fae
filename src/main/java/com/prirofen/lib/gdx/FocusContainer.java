/*
 * Keeps one focused actor for a scene2d group and moves it in response to key codes.
 * doDispatchKeyEvent offers a key to dispatchKeyEvent first, then to the listeners' before-hooks,
 * then turns centre or enter into a click and D-pad keys into a directional search, and finally
 * runs the after-hooks. doRequestFocus switches the focused actor, brings it to front, notifies
 * both actors, recomputes hasFocus along their ancestor groups through scratch flags kept on each
 * Group, and plays scale animations. Hierarchy listeners can take over the default handling of
 * added and removed children.
 */
package com.prirofen.lib.gdx;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 *焦点分发类；用户添加Actor管理；处理点击事件 重要 维护一个独立的mFocusActor；通过遍历Actor下所有Group设置hasFocus属性
 */
public abstract class FocusContainer extends Group implements
		IFocusContainer, IDirection {
	public final static String TAG = "focus_dispatcher";
	public final static String FOCUS_TOP_ACTOR = "focus_top_actor";
	private final static float mFocusActionTime = 0.3f;
	

	/**
	 * Called in registration order; the first listener returning true stops the rest.
	 */
	ArrayList<OnKeyListener> listeners = new ArrayList<OnKeyListener>();
	ArrayList<OnContainerHierarchyChangedListener> OnContainerHierarchyChangedListeners = new ArrayList<OnContainerHierarchyChangedListener>();

	protected Actor mBackgroud;

	public FocusContainer(Page page) {
		super(page);
	}

	protected Actor mFocusActor = null;// 焦点Actor；唯一


	@Override
	public Actor getFocusActor() {
		return mFocusActor;
	}
	
	@Override
	public void setFocusActor(Actor actor) {
		Log.e(TAG, "setFocusActor actor is "+actor);
		mFocusActor = actor;
	}

	public Actor getBackgroud() {
		return mBackgroud;
	}

	public void setBackgroud(Actor backgroud) {
		this.mBackgroud = backgroud;
		// Sent behind all children and made fully transparent; a null argument throws
		// NullPointerException here.
		this.mBackgroud.toBack();
		this.mBackgroud.setAlpha(0);
	}

	/**
	 * 添加子Actor；当前无焦点时查找第一个焦点
	 */
	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		// The first focusable child is searched for only while nothing holds focus, so later
		// additions never take focus away.
		if (mFocusActor == null) {
			doFindFirstFocus();
		}
		/* 将FOCUS_TOP_ACTOR永久放于ZORDER-TOP */
		if (!FOCUS_TOP_ACTOR.equals(actor.getName()) && mFocusActor != null) {
			// For an actor not named FOCUS_TOP_ACTOR, the focused actor is raised above it; for
			// that name focus is not raised, so the just-added actor stays on top.
			mFocusActor.toFront();
		}
	}

	@Override
	public boolean doRequestFocus(Actor actor) {
		boolean isFocushange = true;
		// Returns false for a null actor or the one already focused. The field is updated before
		// any notification, so callbacks reading getFocusActor see the new actor.
		if (actor != null && actor != mFocusActor) {
			Log.i(TAG, "doRequestFocus:" + actor);
			Actor lastFocus = mFocusActor;
			mFocusActor = actor;
			
			actor.toFront();

			doNotifyFocusChanged(actor, lastFocus);
			doNotifyHasFocusChanged(actor, lastFocus);

			doFocusActorAction(lastFocus, false);
			doFocusActorAction(actor, true);
		}else{
			Log.e("focus", "doRequestFocus focusActor == actor");
			isFocushange = false;
		}
		return isFocushange;
	}

	/**
	 * 执行Actor焦点动画效果
	 * 
	 * @param actor
	 * @param focus
	 *            true = 展开选中效果 ； false = 失掉焦点
	 */
	protected static void doFocusActorAction(Actor actor, boolean focus) {
		if (actor == null) {
			return;
		}
		// A scale amount of zero or less disables the effect. scaleBy is relative, so gain and
		// loss cancel out: with 0.1, gaining focus goes from 1.0 to 1.1 and losing it returns to
		// 1.0, using the origin set on gain.
		if(actor.getFocusScaleRect()<=0){
			return;
		}
		if (focus) {
			actor.setOriginX(actor.getWidth() / 2f);
			actor.setOriginY(actor.getHeight() / 2f);

			actor.addAction(Actions.scaleBy(actor.getFocusScaleRect(),
					actor.getFocusScaleRect(), mFocusActionTime));
		} else {
			Action action = Actions.scaleBy(0 - actor.getFocusScaleRect(), 0
					- actor.getFocusScaleRect(), mFocusActionTime);
			actor.addAction(action);
		}
	}

	/**
	 * @param actor
	 *            当前焦点 ；lastFocus上次焦点
	 */
	protected void doNotifyFocusChanged(Actor actor, Actor lastFocus) {
		Log.e(TAG, "doNotifyFocusChanged focus is "+actor+" lost is "+lastFocus);
		if (lastFocus != null)
			lastFocus.notifyFocusChanged(false);
		if (actor != null)
			actor.notifyFocusChanged(true);
	}

	/**
	 * 通知hasFocus 此方法需要中间层支持，中间层需要将未获得焦点但包含被焦点的组件 保持与有焦点状态一致
	 * 
	 * @param actor
	 *            当前焦点
	 * @param lastFocus
	 *            上次焦点
	 */
	protected void doNotifyHasFocusChanged(Actor actor, Actor lastFocus) {
		// Skipped when both actors share a parent, since their ancestor chains match and no group
		// changes. actor must be non-null when lastFocus has a parent; doRequestFocus guarantees
		// that.
		if (lastFocus == null || lastFocus.getParent() == null
				|| !lastFocus.getParent().equals(actor.getParent())) {
			// 重置
			HashSet<Group> toBeChangedGroups = new HashSet<Group>();
			// 失去焦点
			saveFocusState(lastFocus, false, toBeChangedGroups);
			// 获得焦点
			saveFocusState(actor, true, toBeChangedGroups);
			// 最终效果
			checkFocusStateChange(toBeChangedGroups);
			toBeChangedGroups.clear();
		}
	}

	/**
	 * Walks from the focus's parent up to the root, saving each group's current temp flag before
	 * overwriting it with expect and collecting the group.
	 */
	private void saveFocusState(Actor focus, boolean expect,
			HashSet<Group> toBeChangedGroups) {
		if (focus != null) {
			Group g = focus.getParent();
			while (g != null) {
				g.savedHasFocusTemp = g.hasFocustemp;
				Log.v(TAG, "savedHasFocusTemp is "+savedHasFocusTemp+" this is "+g);
				g.expectHasFocusTemp = expect;
				g.hasFocustemp = expect;
				if (toBeChangedGroups != null) {
					toBeChangedGroups.add(g);
				}
				g = g.getParent();
			}
		}
	}

	/**
	 * 检查 toBeChangedGroups 中 有无改变焦点 ， 一条分支只能一个孩子有焦点；如果错那就是中间有没有移除焦点的人
	 * 
	 * @param toBeChangedGroups
	 */
	private void checkFocusStateChange(HashSet<Group> toBeChangedGroups) {
		Iterator<Group> iterator = toBeChangedGroups.iterator();
		// Each group appears once, but HashSet iteration order is unspecified, so the order of
		// notifications across groups is not fixed.
		while (iterator.hasNext()) {
			Group g = iterator.next();
			Log.v(TAG, "checkFocusStateChange g saveHasFocus is "+g.savedHasFocusTemp+" expect is "+g.expectHasFocusTemp+" group is "+g);
			boolean expect = g.expectHasFocusTemp;
			g.hasFocustemp = expect;
			// Because losing runs before gaining, a shared ancestor is saved as false and ends up
			// expecting true. Example: old focus in G1, new focus in G2, both under R. G1 goes
			// from saved true to expect false and is told false; G2 goes from false to true and is
			// told true. R also reads false to true, and only the isHasFocus check keeps it from
			// being notified.
			if (g.savedHasFocusTemp && !expect) {// 原有焦点 到 无焦点
				// 只有产生真正焦点改变时，才会触发
				if (g.isHasFocus()) {
					g.setHasFocus(false);
					Log.w(TAG, "notifyHasFocusChanged "+expect+" this is "+g);
					g.notifyHasFocusChanged(g, expect);
				}
			} else if (!g.savedHasFocusTemp && expect) {// 原无焦点 到 有焦点
				if (!g.isHasFocus()) {
					g.setHasFocus(true);
					Log.w(TAG, "notifyHasFocusChanged "+expect+" this is "+g);
					g.notifyHasFocusChanged(g, expect);
				}
			}
		}
	}

	protected void doNotifyClickListener() {
		if (mFocusActor != null) {
			mFocusActor.notifyClick();
		}
	}

	/**
	 * Returns true whenever something is focused, even when no neighbour exists in that direction;
	 * it returns false only if no first focus could be found. The move sound plays for any
	 * candidate found.
	 */
	protected boolean doFindFocus(int direction) {
		if (mFocusActor == null) {
			doFindFirstFocus();
		}

		if (mFocusActor == null) {
			return false;
		} else {
			Actor nextFocus = FocusFinder.findNextActorInGroup(mFocusActor,
					direction, this);
			Log.i(TAG, "doFindFocus nextFocus is " + nextFocus
					+ " mFocused is " + mFocusActor + " this is " + this);
			if (nextFocus != null) {
				Sound.movePlay();
				doRequestFocus(nextFocus);
			}
		}
		return true;
	}

	public void doFindFirstFocus() {
		if (mFocusActor == null) {
			Log.i(TAG, "doFindFirstFocus:" + this);
			Log.i("focus", "系统列表找寻第一个焦点: "+this);
			// If no actor qualifies, doRequestFocus receives null and focus stays empty.
			Actor first = FocusFinder.findFirstActor(this);
			doRequestFocus(first);
		}
	}

	protected boolean doDispatchKeyEvent(int keycode) {
		boolean handle = dispatchKeyEvent(keycode, mFocusActor);// hook
		Log.i("focus", "doDispatchKeyEvent handle is "+handle+" mFocusActor is "+mFocusActor);
		if (!handle) {// 至上而下分发

			handle = exeBeforListeners(keycode);

			if (!handle) {

				switch (keycode) {
				case Keys.DPAD_CENTER:
				case Keys.ENTER:
					doNotifyClickListener();
					break;
				case Keys.DPAD_LEFT:
					doFindFocus(LEFT);
					break;
				case Keys.DPAD_RIGHT:
					doFindFocus(RIGHT);
					break;
				case Keys.DPAD_UP:
					doFindFocus(UP);
					break;
				case Keys.DPAD_DOWN:
					doFindFocus(DOWN);
					break;
				default:
					break;
				}

				// For keys that reach the switch, the return value comes only from the
				// after-hooks, so a D-pad move on its own reports the key as unhandled.
				handle = exeAfterListeners(keycode);
			}

		}
		return handle;
	}

	private boolean exeBeforListeners(int keyCode) {
		boolean handle = false;
		for (OnKeyListener l : listeners) {
			handle = l.onKeyBeforDispatch(keyCode);
			if (handle) {
				break;
			}
		}
		return handle;
	}

	private boolean exeAfterListeners(int keyCode) {
		boolean handle = false;
		for (OnKeyListener l : listeners) {
			handle = l.onKeyAfterDispatch(keyCode);
			if (handle) {
				break;
			}
		}
		return handle;
	}

	@Override
	public void registOnKeyListener(OnKeyListener listener) {
		listeners.add(listener);
	}

	@Override
	public void unRegistOnKeyListener(OnKeyListener listener) {
		if (listeners.size() > 0) {
			listeners.remove(listener);
		}
	}

	@Override
	public void doNotifyActorChanged(Actor actor, boolean add) {
		if(getPage().isDisposed()){
			return;
		}
		
		// 监听器已处理时不再执行默认逻辑
		for (OnContainerHierarchyChangedListener l : OnContainerHierarchyChangedListeners) {
			// The first listener returning true skips the default logic and any later listeners.
			if (l != null && l.OnContainerHierarchyChanged(actor, add)) {
				return;
			}
		}

		if (add) {
			Log.v(TAG, "有添加 focusActor is "+mFocusActor);
			actor.notifyAddToPage(getPage());
			if (mFocusActor == null) {
				doFindFirstFocus();
			}
		} else {
			/**
			 * 只有actor是容器对象并且获得焦点。此判断才有效
			 */
			if (actor == mFocusActor && actor.getFocusContainer() == this && actor.isFocused()) {
				Log.e(TAG, "有删除 focusActor is "+actor);
				actor.onRemovedWithFocus(this);
			}
		}
	}

	@Override
	public void registOnContainerHierarchyActorChangedListener(
			OnContainerHierarchyChangedListener listener) {
		OnContainerHierarchyChangedListeners.add(listener);
	}

	@Override
	public void unRigistOnContainerHierarchyActorChangedListener(
			OnContainerHierarchyChangedListener listener) {
		OnContainerHierarchyChangedListeners.remove(listener);
	}
}
