// Stands in for the forked libgdx 0.9.x Actor: the 0.9.9 scene-graph node plus the fork's page, focus, key and touch members; draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.prirofen.lib.gdx.FocusContainer;
import com.prirofen.lib.gdx.IFocusContainer;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.OnTouchClickListener;
import com.prirofen.lib.gdx.Page;

public class Actor {
	private Page mPage;
	private Stage stage;
	private Group parent;
	private final Array<Action> actions = new Array<Action>(0);
	private String name;
	private boolean visible = true;

	float x, y;
	float width, height;
	float originX, originY;
	float scaleX = 1, scaleY = 1;
	final Color color = new Color(1, 1, 1, 1);

	// fork: focus
	private boolean mFocusAble;
	private boolean mFocused;
	private float mFocusScale;
	private String mNextFocusUp, mNextFocusDown, mNextFocusLeft, mNextFocusRight;
	private OnClickListener mOnClickListener;
	private OnFocusChangeListener mOnFocusChangeListener;
	private OnTouchClickListener mOnTouchClickListener;
	private Object mTag;

	public Actor() {
	}

	public Actor(Page page) {
		mPage = page;
	}

	public Page getPage() {
		return mPage;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
	}

	/** 0.9.9: finished actions are removed and get setActor(null) */
	public void act(float delta) {
		Array<Action> actions = this.actions;
		for (int i = 0; i < actions.size; i++) {
			Action action = actions.get(i);
			if (action.act(delta) && i < actions.size) {
				actions.removeIndex(i);
				action.setActor(null);
				i--;
			}
		}
	}

	public boolean remove() {
		if (parent != null) return parent.removeActor(this);
		return false;
	}

	/** 从父亲移除，不通知焦点容器 */
	public void removeFurtively() {
		if (parent != null) parent.detach(this);
	}

	public void addAction(Action action) {
		action.setActor(this);
		actions.add(action);
	}

	public void removeAction(Action action) {
		if (actions.removeValue(action, true)) action.setActor(null);
	}

	public Array<Action> getActions() {
		return actions;
	}

	public void clearActions() {
		for (int i = actions.size - 1; i >= 0; i--)
			actions.get(i).setActor(null);
		actions.clear();
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public boolean isDescendantOf(Actor actor) {
		Actor parent = this;
		while (true) {
			if (parent == null) return false;
			if (parent == actor) return true;
			parent = parent.parent;
		}
	}

	public boolean isAscendantOf(Actor actor) {
		while (true) {
			if (actor == null) return false;
			if (actor == this) return true;
			actor = actor.parent;
		}
	}

	public Group getParent() {
		return parent;
	}

	public void setParent(Group parent) {
		this.parent = parent;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void translate(float x, float y) {
		this.x += x;
		this.y += y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getRight() {
		return x + width;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** 0.9.9: adds to the size */
	public void size(float size) {
		width += size;
		height += size;
	}

	public void size(float width, float height) {
		this.width += width;
		this.height += height;
	}

	public float getOriginX() {
		return originX;
	}

	public void setOriginX(float originX) {
		this.originX = originX;
	}

	public float getOriginY() {
		return originY;
	}

	public void setOriginY(float originY) {
		this.originY = originY;
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public void setScale(float scale) {
		this.scaleX = scale;
		this.scaleY = scale;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void scale(float scaleX, float scaleY) {
		this.scaleX += scaleX;
		this.scaleY += scaleY;
	}

	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	/** the live colour: AlphaAction writes its a */
	public Color getColor() {
		return color;
	}

	public void setAlpha(float alpha) {
		color.a = alpha;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void name(String name) {
		this.name = name;
	}

	public void toFront() {
		setZIndex(Integer.MAX_VALUE);
	}

	public void toBack() {
		setZIndex(0);
	}

	public void setZIndex(int index) {
		if (index < 0) throw new IllegalArgumentException("ZIndex cannot be < 0.");
		Group parent = this.parent;
		if (parent == null) return;
		Array<Actor> children = parent.children;
		if (children.size == 1) return;
		if (!children.removeValue(this, true)) return;
		if (index >= children.size)
			children.add(this);
		else
			children.insert(index, this);
	}

	public int getZIndex() {
		if (parent == null) return -1;
		return parent.children.indexOf(this, true);
	}

	// ---------- fork: coordinates ----------

	/** 在舞台设计坐标中的绝对位置：自身及所有祖先x之和 */
	public float getRealityX() {
		return parent == null ? x : x + parent.getRealityX();
	}

	public float getRealityY() {
		return parent == null ? y : y + parent.getRealityY();
	}

	public ActorRect getRect() {
		return new ActorRect(getRealityX(), getRealityY(), width, height);
	}

	// ---------- fork: focus ----------

	public void requestFocus() {
		IFocusContainer container = getFocusContainer();
		if (container != null) container.doRequestFocus(this);
	}

	/** 最近的焦点容器祖先(RootView或Dialog)，未挂上时为null */
	public IFocusContainer getFocusContainer() {
		Group g = parent;
		while (g != null) {
			if (g instanceof IFocusContainer) return (IFocusContainer) g;
			g = g.getParent();
		}
		return null;
	}

	public boolean isFocused() {
		return mFocused;
	}

	public void setFocused(boolean focused) {
		mFocused = focused;
	}

	public boolean getFocusAble() {
		return mFocusAble;
	}

	public void setFocusAble(boolean focusAble) {
		mFocusAble = focusAble;
	}

	public void setFocusScale(float scale) {
		mFocusScale = scale;
	}

	public float getFocusScaleRect() {
		return mFocusScale;
	}

	public String getNextFocusUp() {
		return mNextFocusUp;
	}

	public String getNextFocusDown() {
		return mNextFocusDown;
	}

	public String getNextFocusLeft() {
		return mNextFocusLeft;
	}

	public String getNextFocusRight() {
		return mNextFocusRight;
	}

	public void setNextFocusDown(String name) {
		mNextFocusDown = name;
	}

	public void setNextFocusLeft(String name) {
		mNextFocusLeft = name;
	}

	public void setNextFocusRight(String name) {
		mNextFocusRight = name;
	}

	// ---------- fork: listeners and notifications ----------

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		mOnFocusChangeListener = listener;
	}

	public void setOnTouchClickListener(OnTouchClickListener listener) {
		mOnTouchClickListener = listener;
	}

	public void notifyClick() {
		if (mOnClickListener != null) mOnClickListener.onClick(this);
	}

	public void notifyFocusChanged(boolean focused) {
		mFocused = focused;
		if (mOnFocusChangeListener != null) mOnFocusChangeListener.onFocusChanged(this, focused);
	}

	/** 加入焦点容器时调用；无Page的Actor取得容器的Page */
	public void notifyAddToPage(Page page) {
		if (mPage == null) mPage = page;
	}

	/** 带焦点被移除：放弃焦点，移除完成后由容器重新找第一个焦点 */
	public void onRemovedWithFocus(final FocusContainer container) {
		container.setFocusActor(null);
		notifyFocusChanged(false);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				container.doFindFirstFocus();
			}
		});
	}

	/** 不向父亲冒泡 */
	public boolean onKey(int keycode) {
		return false;
	}

	public boolean notifyTouchClicked(int x, int y) {
		return mOnTouchClickListener != null && mOnTouchClickListener.onTouchClick(this, x, y);
	}

	public boolean notifyTouchDragged(int direction, int downX, int downY, int upX, int upY) {
		return false;
	}

	public void onResume() {
	}

	public void onAndroidResume() {
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}
}
