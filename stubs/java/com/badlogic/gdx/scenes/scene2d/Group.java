// Stands in for the forked libgdx 0.9.x Group: the 0.9.9 child tree plus the fork's focus-container hooks, has-focus state, key and touch dispatch; draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.IFocusContainer;
import com.prirofen.lib.gdx.Page;

public class Group extends Actor {
	protected final SnapshotArray<Actor> children = new SnapshotArray<Actor>(true, 4, Actor.class);
	private final Matrix4 batchTransform = new Matrix4();
	private final Matrix4 oldBatchTransform = new Matrix4();
	private boolean transform = true;
	private Rectangle cullingArea;

	// FocusContainer的临时状态
	public boolean savedHasFocusTemp, hasFocustemp, expectHasFocusTemp;
	private boolean mHasFocus;

	public Group() {
	}

	public Group(Page page) {
		super(page);
	}

	public void act(float delta) {
		super.act(delta);
		Actor[] actors = children.begin();
		for (int i = 0, n = children.size; i < n; i++)
			actors[i].act(delta);
		children.end();
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		if (transform) applyTransform(batch, computeTransform());
		drawChildren(batch, parentAlpha);
		if (transform) resetTransform(batch);
	}

	/** 绘制可见的孩子；有cullingArea时只绘制与之相交的 */
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		parentAlpha *= color.a;
		Rectangle cull = cullingArea;
		Actor[] actors = children.begin();
		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = actors[i];
			if (!child.isVisible()) continue;
			if (cull != null && (child.x > cull.x + cull.width || child.y > cull.y + cull.height
					|| child.x + child.width < cull.x || child.y + child.height < cull.y)) continue;
			child.draw(batch, parentAlpha);
		}
		children.end();
	}

	protected void applyTransform(SpriteBatch batch, Matrix4 transform) {
		oldBatchTransform.set(batch.getTransformMatrix());
		batch.setTransformMatrix(transform);
	}

	protected Matrix4 computeTransform() {
		// Matrix4.mul is native in 0.9.9: set the values directly
		return batchTransform.setToTranslationAndScaling(x, y, 0, scaleX, scaleY, 1);
	}

	protected void resetTransform(SpriteBatch batch) {
		batch.setTransformMatrix(oldBatchTransform);
	}

	public void setTransform(boolean transform) {
		this.transform = transform;
	}

	public void setCullingArea(Rectangle cullingArea) {
		this.cullingArea = cullingArea;
	}

	protected void childrenChanged() {
	}

	public void addActor(Actor actor) {
		actor.remove();
		children.add(actor);
		attach(actor);
	}

	public void addActorAt(int index, Actor actor) {
		actor.remove();
		if (index >= children.size)
			children.add(actor);
		else
			children.insert(index, actor);
		attach(actor);
	}

	private void attach(Actor actor) {
		actor.setParent(this);
		actor.setStage(getStage());
		childrenChanged();
		IFocusContainer container = actor.getFocusContainer();
		if (container != null) container.doNotifyActorChanged(actor, true);
	}

	/** 通知焦点容器(仍挂着时)，再移除 */
	public boolean removeActor(Actor actor) {
		if (!children.contains(actor, true)) return false;
		IFocusContainer container = actor.getFocusContainer();
		if (container != null) container.doNotifyActorChanged(actor, false);
		return detach(actor);
	}

	/** 0.9.9的removeActor，不通知焦点容器 */
	boolean detach(Actor actor) {
		if (!children.removeValue(actor, true)) return false;
		actor.setParent(null);
		actor.setStage(null);
		childrenChanged();
		return true;
	}

	public void clearChildren() {
		Actor[] actors = children.begin();
		for (int i = 0, n = children.size; i < n; i++) {
			IFocusContainer container = actors[i].getFocusContainer();
			if (container != null) container.doNotifyActorChanged(actors[i], false);
		}
		for (int i = 0, n = children.size; i < n; i++) {
			actors[i].setStage(null);
			actors[i].setParent(null);
		}
		children.end();
		children.clear();
		childrenChanged();
	}

	public void clear() {
		clearActions();
		clearChildren();
	}

	/** 先找直接孩子，再深入子Group */
	public Actor findActor(String name) {
		SnapshotArray<Actor> children = this.children;
		for (int i = 0, n = children.size; i < n; i++)
			if (name.equals(children.get(i).getName())) return children.get(i);
		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = children.get(i);
			if (child instanceof Group) {
				Actor actor = ((Group) child).findActor(name);
				if (actor != null) return actor;
			}
		}
		return null;
	}

	public void setStage(Stage stage) {
		super.setStage(stage);
		Actor[] actors = children.begin();
		for (int i = 0, n = children.size; i < n; i++)
			actors[i].setStage(stage);
		children.end();
	}

	public SnapshotArray<Actor> getChildren() {
		return children;
	}

	// ---------- fork: has focus ----------

	public boolean isHasFocus() {
		return mHasFocus;
	}

	public void setHasFocus(boolean hasFocus) {
		mHasFocus = hasFocus;
	}

	/** FocusContainer在“包含焦点”状态翻转时调用 */
	public void notifyHasFocusChanged(Group source, boolean has) {
		onHasFocusChanged(has);
	}

	public void onHasFocusChanged(boolean has) {
	}

	/** 向上传递：parent为包含焦点的那个孩子 */
	public void notifySuperGetFocus(Actor focused, Group parent, boolean get) {
		if (getParent() != null) getParent().notifySuperGetFocus(focused, this, get);
	}

	// ---------- fork: keys ----------

	/** 沿焦点路径向下，回程时依次onKey(焦点、各祖先、直到自身)，第一个true停止 */
	public boolean dispatchKeyEvent(int keycode, Actor focus) {
		if (focus != null && focus != this) {
			Actor child = focus;
			while (child != null && child.getParent() != this)
				child = child.getParent();
			if (child instanceof Group) {
				if (((Group) child).dispatchKeyEvent(keycode, focus)) return true;
			} else if (child != null && child.onKey(keycode)) {
				return true;
			}
		}
		return onKey(keycode);
	}

	// ---------- fork: touch (design coordinates, y up) ----------

	public boolean dispatchTouchEventDown(int x, int y) {
		Group g = touchedGroup(x, y);
		return g != null && g.dispatchTouchEventDown(x, y);
	}

	public boolean dispatchTouchEventDragged(int x, int y) {
		Group g = touchedGroup(x, y);
		return g != null && g.dispatchTouchEventDragged(x, y);
	}

	public boolean dispatchTouchEventUp(int x, int y) {
		Group g = touchedGroup(x, y);
		return g != null && g.dispatchTouchEventUp(x, y);
	}

	/** 点击：从点中的最内层Actor向外notifyTouchClicked */
	public boolean dispatchTouchCliked(int x, int y) {
		for (Actor a = touchedActor(x, y); a != null; a = a == this ? null : a.getParent())
			if (a.notifyTouchClicked(x, y)) return true;
		return false;
	}

	/** 拖动：从按下点的最内层Actor向外notifyTouchDragged */
	public boolean dispatchTouchDragged(int direction, int downX, int downY, int upX, int upY) {
		for (Actor a = touchedActor(downX, downY); a != null; a = a == this ? null : a.getParent())
			if (a.notifyTouchDragged(direction, downX, downY, upX, upY)) return true;
		return false;
	}

	/** 最上层的、包含该点的可见孩子Group */
	private Group touchedGroup(int x, int y) {
		for (int i = children.size - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (child instanceof Group && child.isVisible() && child.getRect().contains(x, y)) return (Group) child;
		}
		return null;
	}

	/** 包含该点的最内层可见Actor，没有时为自身 */
	private Actor touchedActor(int x, int y) {
		for (int i = children.size - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.isVisible() || !child.getRect().contains(x, y)) continue;
			return child instanceof Group ? ((Group) child).touchedActor(x, y) : child;
		}
		return this;
	}
}
