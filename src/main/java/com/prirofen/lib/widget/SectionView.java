/*
 * Lays out child sections end to end, horizontally in landscape or downward otherwise, and scrolls
 * the whole group horizontally so that one section at a time is current. D-pad left and right move
 * focus through FocusFinder. When focus leaves the current section, or no actor lies that way, the
 * view snaps one section over; otherwise it scrolls just far enough to show the focused actor.
 * Each scroll queues an eased move on this group followed by run(), and onKey swallows every key
 * while any action is pending. commit() is called once the sections are added and sized, and
 * drawing skips sections that lie off screen and can paint a shadow under each one.
 */
package com.prirofen.lib.widget;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.FocusFinder;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.IFocusContainer;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.resource.Sound;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.ScreenAdapterUtil;

public class SectionView extends Group implements ISectionLayout, Runnable {

	private static final String TAG = "TuziSectionView";

	/**
	 * Gap after each section along the scroll axis: horizontal in landscape, vertical otherwise.
	 * It is also part of the leading offset returned by getSpacePlusEdge.
	 */
	float mSpaceH = 0f;

	float mSpaceV = 0f;

	/**
	 * Edge margin added once before the first section; the horizontal one is also the extra slack
	 * kept beyond a focused actor when scrolling within a section.
	 */
	float mEdgeH = 0f;

	float mEdgeV = 0f;

	/**
	 * Copies of the size given to setSize. mWidth is the visible width used as the right bound in
	 * the overflow check.
	 */
	float mWidth;

	float mHeight;

	/**
	 * Running total of every scrollBy offset. scrollTo moves this group's own x to this value, so
	 * it is an absolute target, not a delta.
	 */
	float mScrollX = 0f;

	float mScrollY = 0f;

	boolean isLandspace = true;

	/**
	 * Index into the children of the current section; only snapToSection changes it.
	 */
	int mCurrentSection = 0;

	OnSectionChangeListener mSectionChangeListener;// 栏目切换监听器

	/**
	 * Bit flags for mInterceptKey, one per D-pad direction; switchKey maps Android key codes onto
	 * them.
	 */
	private static int KEY_LEFT = 0x0010;

	private static int KEY_RIGHT = 0x0002;

	private static int KEY_DOWN = 0x0004;

	private static int KEY_UP = 0x0008;
	
	/**
	 * Seconds of scroll animation per pixel: a 1300 px scroll lasts 1300 × 0.00053 ≈ 0.69 s.
	 */
	final float rate_length_duration = 0.00053f;

	/**
	 * Called from snapToSection with the new index, before the scroll animation starts.
	 */
	public interface OnSectionChangeListener {
		public void onSectionChange(int index);
	}

	/**
	 * Result of the last left/right FocusFinder search, overwritten on each such key press.
	 */
	Actor mNextFocus = null;
	/**
	 * Scrolls started but not finished: beforScroll raises it when scrollBy animates, and run()
	 * lowers it when the queued sequence ends.
	 */
	int mScrollCount = 0;

	private float mZoom_value = 1f;// 未选中缩放比例
	final float child_alpha = 1f;// 非当前菜单的透明度

	/**
	 * Both are set by snapToSection and kept until the next section change, so every later
	 * scrollBy, even within a section, reapplies forceScale actions to the same pair.
	 */
	Actor mLastSelection;// 上次焦点所在的actor
	Actor mNextSelection = null; // 下次焦点即将所在的actor

	TextureRegion mShadow = null;// 布局阴影资源
	float mShadowDrawX = 0f;// 阴影绘制位置相对中间的偏移量

	public void setSectionChangeListener(
			OnSectionChangeListener mSectionChangeListener) {
		this.mSectionChangeListener = mSectionChangeListener;
	}

	public void setShadow(TextureRegion mShadow) {
		this.mShadow = mShadow;
	}

	public void setContentBackGround(TextureRegion mundefineTexturePackRegion) {

	}

	public SectionView(Page page) {
		super(page);
	}

	public void addSection(Actor actor) {
		actor.setColor(0, 0, 0, 1);
		actor.setScaleY(mZoom_value);// 设置未选中缩放比例
		addActor(actor);
	}

	public Actor getCurrentSection() {
		return getChildAt(mCurrentSection);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	/**
	 * Positions the sections, restores child 0 to full scale, and gives focus to the first
	 * focusable actor FocusFinder reports in this view.
	 */
	public void commit() {

		changeChildrenAlpha();
		layout();
		if (getChildAt(0) != null) {

			getChildAt(0).setScale(1f);// 设置获得焦点后的缩放值
			getChildAt(0).setColor(0, 0, 0, 1);
			Actor first = FocusFinder.findFirstActor(this);// 不取第0个: 获得焦点的子项会被toFront移到最后
			if (first != null)
				first.requestFocus();
		}

	}

	@Override
	public void layout() {
		Log.i(TAG, "widgetAreaBounds x is " + getOriginX() + " y is "
				+ getOriginY() + " width is " + mWidth + " mHeight is "
				+ mHeight);
		if (isLandscape()) {
			float x = getSpacePlusEdge();
			for (int index = 0; index < getChildCount(); index++) {
				Actor child = getChildAt(index);
				// Scale origin is the centre of this group's size, not the child's; forceScale
				// resets it to the child's own centre for the sections it animates.
				child.setOrigin(getWidth() / 2, getHeight() / 2);
				child.setPosition(x, 0);

				Log.v(TAG, "layoutChild x is " + x + " child Width is "
						+ child.getWidth());
				x += getScrollLengthPerPage(child);
			}

		} else {
			float y = getSpacePlusEdge();
			for (int index = 0; index < getChildCount(); index++) {
				Actor child = getChildAt(index);
				child.setPosition(0, y);
				Log.v(TAG, "layoutChild x is " + y);
				y -= getScrollLengthPerPage(child);

			}

		}
	}

	/**
	 * Step from one section's start to the next: its width plus mSpaceH in landscape, else its
	 * height plus mSpaceV.
	 */
	protected float getScrollLengthPerPage(Actor child) {
		return isLandspace ? child.getWidth() + mSpaceH : child.getHeight()
				+ mSpaceV;
	}

	/**
	 * Returns null at or past the end, so commit's null check covers an empty view.
	 */
	private Actor getChildAt(int index) {
		return index < getChildCount() ? getChildren().get(index) : null;
	}

	private int getChildCount() {
		return getChildren().size;
	}

	protected boolean isLandscape() {
		return isLandspace;
	}

	@Override
	public float getFixedWidth() {
		return mWidth;
	}

	@Override
	public float getFixedHeight() {
		return mHeight;
	}

	@Override
	public void setSpaceHorizontal(float space) {
		mSpaceH = space;
	}

	@Override
	public void setSpaceVertical(float space) {
		mSpaceV = space;
	}

	@Override
	public void setEdgeWidth(float space) {
		mEdgeH = space;
	}

	@Override
	public void setEdgeHeight(float space) {
		mEdgeV = space;
	}

	/**
	 * True while any action runs on this group itself, such as the sequence queued by scrollTo;
	 * scale and alpha actions on the children do not count.
	 */
	private boolean interruptLongKey() {
		return getActions().size > 0;
	}

	/**
	 * Bits only accumulate. A blocked direction makes onKey return true for that key without
	 * moving focus or passing the key on.
	 */
	public void setInterceptKey(int keyCode) {
		int localKey = switchKey(keyCode);
		mInterceptKey |= localKey;
	}

	/**
	 * Key codes other than the four D-pad codes fall back to KEY_LEFT.
	 */
	private int switchKey(int keyCode) {
		int localkeyCode = KEY_LEFT;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			localkeyCode = KEY_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			localkeyCode = KEY_RIGHT;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			localkeyCode = KEY_DOWN;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			localkeyCode = KEY_UP;
			break;
		}
		return localkeyCode;
	}

	private int mInterceptKey = 0x0000;

	@Override
	public boolean onKey( int keycode) {
		Log.v(TAG, "on Key mInterceptKey is " + mInterceptKey + " & right is "
				+ (mInterceptKey & KEY_RIGHT));
		Log.v("primary", "SectionView onkey");
		boolean consume = false;
		if (!interruptLongKey()) {
			switch (keycode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if ((mInterceptKey & KEY_RIGHT) != 0) {
					Log.i("demo89", "拦截右键");
					return true;
				} else {
					consume = handleKeyRightAndLeft(true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if ((mInterceptKey & KEY_LEFT) != 0) {
					return true;
				} else {
					consume = handleKeyRightAndLeft(false);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if ((mInterceptKey & KEY_DOWN) != 0) {
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if ((mInterceptKey & KEY_UP) != 0) {
					return true;
				}
				break;
			default:
				break;
			}
			if (!consume) {
				consume |= super.onKey(keycode);
			}
		} else {
			consume = true;
		}

		return consume;
	}

	/**
	 * Looks in this group for the next actor in the key's direction and focuses it. With no such
	 * actor it still tries the adjacent section, and it returns false only at the first or last
	 * section.
	 */
	private boolean handleKeyRightAndLeft(boolean keyRight) {

		boolean consume = false;
		int direction = keyRight ? IDirection.RIGHT : IDirection.LEFT;
		mNextFocus = FocusFinder.findNextActorInGroup(getFocused(), direction,
				this);
		if (mNextFocus != null) {
			boolean changePage = false;
			if (mCurrentSection >= getChildCount() || mCurrentSection < 0) {
				changePage = true;
			}
			// When the range check has already set changePage, this skips the descendant test and
			// changePage stays true.
			if (!changePage && mNextFocus.isDescendantOf(getCurrentSection())) {
				changePage = false;
			} else {
				changePage = true;
			}
			Log.i(TAG, "on key next Focus is " + mNextFocus + " x is "
					+ mNextFocus.getRealityX() + " y is "
					+ mNextFocus.getRealityY() + " change page is "
					+ changePage);
			if (changePage) {
				Sound.slidPlay();
			} else {
				Sound.movePlay();
			}
			mNextFocus.requestFocus();

			/*
			 * 请求焦点移动成功，需要考虑三种情况
			 * 1，还在当前的SECTION,但是已经滚过当前布局
			 * 2，在当前的SECTION,但是还没有滚到边界
			 * 3，已经跳转到下一个SECTION(或者上一个)
			 */

			if (changePage) {
				// Moves exactly one section toward the key, not necessarily to the section holding
				// mNextFocus.
				snapToNextSectionIfNeed(keyRight ? false : true);
			} else {
				float scrollLenth = calculateScrolllengthInCurrentSection(
						mNextFocus, keyRight ? false : true);
				scrollBy(scrollLenth, 0);
			}
			consume = true;
		} else {
			consume = snapToNextSectionIfNeed(keyRight ? false : true);
		}

		return consume;
	}

	/**
	 * Returns whether the index changed. With three sections and current 2, a right move gives 3,
	 * which is clamped to 2, so snapToSection returns false.
	 */
	private boolean snapToNextSectionIfNeed(boolean left) {
		int index = left ? mCurrentSection - 1 : mCurrentSection + 1;
		index = clampSectionindex(index);
		return snapToSection(index);
	}

	private int clampSectionindex(int index) {
		if (index < 0) {
			index = 0;
		} else if (index >= getSectionCount()) {
			index = getSectionCount() - 1;
		}
		return index;
	}

	public int getSectionCount() {
		return getChildCount();
	}

	public int getCurrentSectionIndex() {
		return mCurrentSection;
	}

	/**
	 * Returns the x shift that brings nexFocus inside the bounds from getOriginX() to getOriginX()
	 * + mWidth, plus mEdgeH of margin. It returns 0 when the actor already fits or the view is not
	 * landscape. Example: origin 0, mWidth 1280, actor at real x 1200 and 200 wide gives overflow
	 * 120, plus 40, so -160.
	 */
	private float calculateScrolllengthInCurrentSection(Actor nexFocus,
			boolean left) {
		float moveX = 0f;
		if (isLandspace) {
			if (left) {
				float x = nexFocus.getRealityX(); // 注意和getX的区别
				float overFlowledge = getOriginX() - x;
				Log.v(TAG, "超出距离为:" + overFlowledge + " realX is " + x
						+ " getOriginX() is " + getOriginX());
				if (overFlowledge > 0) {
					overFlowledge += mEdgeH;
					moveX = overFlowledge;
				}
			} else {
				float x = nexFocus.getRealityX(); // 注意和getX的区别
				float overFlowledge = nexFocus.getWidth() + x
						- getRightMostX();
				Log.v(TAG, "超出距离为:" + overFlowledge + " realX is " + x
						+ " actor Width  is " + nexFocus.getWidth());
				if (overFlowledge > 0) {
					overFlowledge += mEdgeH;
					moveX = -overFlowledge;
				}
			}
		}

		return moveX;
	}

	private float getSpacePlusEdge() {
		return isLandspace ? mSpaceH + mEdgeH : mSpaceV + mEdgeV;
	}

	private float getRightMostX() { // 获取右边最远的容积
		return  getOriginX() + mWidth;
	}

	private float getLeftMostX() {// 获取左边最远的容积
		return  getOriginX() ;
	}

	/**
	 * This path does not clamp the index, so callers pass 0 to getSectionCount() - 1. Focus moves
	 * only if the section changed and this view held focus.
	 */
	public void showSection(int index) {
		boolean switchResult = snapToSection(index);
		boolean hasFocus = hasFocused();
		Log.i(TAG, "showSection hasFocused is " + hasFocus);
		if (switchResult && hasFocus) {
			if (getCurrentSection() instanceof Group) {
				Group cur = (Group) getCurrentSection();
				Actor first = FocusFinder.findFirstActor(cur);
				if (first != null) {
					first.requestFocus();
				}

			}
		}

	}

	public boolean hasFocused() {
		return getFocused()!=null? getFocused().isDescendantOf(this):false;
	}

	/**
	 * Records the outgoing and incoming sections for forceScale, notifies the listener, and in
	 * landscape scrolls so that the group's x ends at minus the new section's layout offset.
	 */
	protected synchronized boolean snapToSection(int index) {
		if (mCurrentSection == index) {
			Log.w(TAG, "当前显示的正是此section");
			return false;
		} else {
			if (mCurrentSection > index) {

			}
			mLastSelection = getCurrentSection();
			mCurrentSection = index;
			mNextSelection = getCurrentSection();
			changeChildrenAlpha();

			if (mSectionChangeListener != null) {
				mSectionChangeListener.onSectionChange(index);
			}

			if (isLandspace) {
				float layoutX = caculateLayoutXWidthSectionIndex(index);
				// scrollBy adds its argument to mScrollX, which leaves mScrollX = -layoutX.
				// Example with 1280-wide sections and mSpaceH 20, going from section 1 (mScrollX
				// -1300) to section 2: layoutX 2600, scroll by -1300, target -2600.
				float scrollByExX = layoutX + mScrollX;
				float scrollByX = -scrollByExX;
				scrollBy(scrollByX, 0f);

				Log.d(TAG, "计算得的layoutX x 是：" + layoutX + " scroll Length is "
						+ scrollByExX + " scrollByX is " + scrollByX);
			}
			return true;
		}

	}
	private void changeChildrenAlpha() {
	}

	/**
	 * Sums the steps of all sections before index. The leading offset is added and then removed,
	 * so section 0 gives 0.
	 */
	private float caculateLayoutXWidthSectionIndex(int index) {
		float layoutX = getSpacePlusEdge();
		for (int i = 0; i < index; i++) {
			Actor child = getChildAt(i);
			layoutX += getScrollLengthPerPage(child);
			Log.i(TAG, "layoutX is " + layoutX);
		}
		layoutX -= getSpacePlusEdge();
		return layoutX;
	}

	/**
	 * Null without a focus container; otherwise the container's focused actor, which may lie
	 * outside this view.
	 */
	private Actor getFocused() {
		IFocusContainer container = getFocusContainer();
		return container == null ? null : container.getFocusActor();
	}

	/**
	 * Both totals always accumulate, but only a nonzero horizontal move in landscape starts an
	 * animation.
	 */
	protected void scrollBy(float x, float y) {
		mScrollX += x;
		mScrollY += y;
		if (isLandspace && x != 0) { // 只支持横向
			beforScroll();
			float duration = Math.abs(rate_length_duration * (x));
			scrollTo(mScrollX, getY(), duration);
			forceScale(duration);
		}
		return;
	}

	/**
	 * Eases the outgoing section to scale (1, mZoom_value) and the incoming one to (1, 1), both to
	 * full alpha, over the scroll's duration.
	 */
	private void forceScale(float duration) {
			if (mLastSelection != null) {
				mLastSelection.setOrigin(mLastSelection.getWidth() / 2,
						mLastSelection.getHeight() / 2);
				Action scaleAction = Actions.scaleTo(1f, mZoom_value, duration);
				Action alphaAction = Actions.alpha(1, duration);
				mLastSelection.addAction(scaleAction);
				mLastSelection.addAction(alphaAction);
			}

			if (mNextSelection != null) {
				mNextSelection.setOrigin(mNextSelection.getWidth() / 2,
						mNextSelection.getHeight() / 2);
				Action scaleAction = Actions.scaleTo(1f, 1f, duration);
				Action alphaAction = Actions.alpha(1f, duration);
				mNextSelection.addAction(scaleAction);
				mNextSelection.addAction(alphaAction);
			}
	}

	/**
	 * pow4Out starts the move fast and settles slowly. The sequence stays on this group until it
	 * ends, which blocks keys through interruptLongKey, and its run step calls run().
	 */
	public void scrollTo(float x, float y, float durationForOneStep) {
	
		Log.d(TAG, "移动至 x坐标 :" + x + " y坐标 : " + y);
		MoveToAction action = Actions.moveTo(x, y, durationForOneStep);
		action.setInterpolation(Interpolation.pow4Out);
		addAction(Actions.sequence(action, Actions.run(this)));
	}

	protected void beforScroll() {
		mScrollCount++;
	}

	protected void afterScroll() {
		mScrollCount--;
	}

	@Override
	public void run() {
		Log.w(TAG, "滚动结束！scrollCount is " + mScrollCount);
		afterScroll();
	}

	/**
	 * Offset of the shadow from each section's y; 0 disables shadows even when a texture is set.
	 */
	private float mDrawShadowY = 0;// 布局阴影绘制位置

	public void setDrawShadowY(float drawShadowY) {
		mDrawShadowY = drawShadowY;
	}

	@Override
	protected void drawChildren(SpriteBatch batch,
			float parentAlpha) {
		parentAlpha *= getColor().a;
		SnapshotArray<Actor> children = getChildren();
		Actor[] actors = children.begin();
		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = actors[i];
			if (!child.isVisible())
				continue;
			float cx = child.getX();// 获取子组件Actor的X
			float cy = child.getY();// 获取子组件Actor的Y
			float rx = child.getRealityX();// 获取子组件Actor的X位置

			if (rx + child.getWidth() <= 0
					|| rx >= ScreenAdapterUtil.getWidth()) {
				// 内容不在当前屏幕，所以不显示
			} else {
				child.draw(batch, parentAlpha);
				// 绘制阴影
				if (mDrawShadowY != 0 && mShadow != null) {
					// Centres the shadow horizontally under the child and draws it after the
					// child, at the child's local coordinates.
					float tx = (child.getWidth() - mShadow.getRegionWidth()) * 0.5f;
					batch.draw(mShadow, cx + tx, mDrawShadowY + cy);
				}
			}
		}
		batch.flush();
		children.end();
	}

	public void onDispose() {
	
	}

	@Override
	public boolean notifyTouchDragged(int direction, int startX, int startY,
			int endX, int endY) {
		boolean consume = false;
		if (IDirection.LEFT == direction) {
			android.util.Log.i(TAG, "notifyTouchDragged left");
			consume = snapToNextSectionIfNeed(false);
		} else if (IDirection.RIGHT == direction) {
			android.util.Log.i(TAG, "notifyTouchDragged right");
			consume = snapToNextSectionIfNeed(true);
		}
		if (!consume) {
			return super.notifyTouchDragged(direction, startX, startY, endX,
					endY);
		}
		return true;
	}
}
