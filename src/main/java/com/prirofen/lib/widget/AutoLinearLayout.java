/*
 * Places children in rows, or in columns for vertical layout, left to right from the top, wrapping
 * when the next child would cross the edge; the children snapshot is opened with begin() and
 * released with end().
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.utils.Log;

/**
 * 多行（多列）布局：子控件超出边界时直接换到下一行（列），不会先压缩控件。
 * 单行显示时请使用LinearLayout。
 */
public class AutoLinearLayout extends LinearLayout {

	public AutoLinearLayout(Page page) {
		super(page);
	}

	@Override
	public void layoutHorizontal() {
		float childTop = getHeight();
		float childLeft = 0;

		// 先从最上面一行开始布局
		Actor[] actors = this.getChildren().begin();

		Actor actor = actors[0];
		// The first row's top comes from the first slot's height.
		if (actor != null) {
			childTop -= actor.getHeight();
		}
		for (int i = 0; i < actors.length; i++) {
			actor = actors[i];
			if (actor == null) {
				continue;
			}
			Log.e("======AutoLinearLayout======"+actor.getName());
			float childWidth = actor.getWidth();
			float childHeight = actor.getHeight();
			// Example: with width 100 and spacing 10, 40-wide children land at 0 and 50; the third
			// gives 100+40+10 > 100 and wraps.
			if (childLeft + childWidth + mSpaceHorizontal > getWidth()) {
				// 超过视图边界，折到下一行
				childLeft = 0;
				// The new row drops by this child's height plus spacing, not by the previous row's
				// tallest child.
				childTop = childTop - mSpaceVertical - childHeight;
				setChildFrame(actor, childLeft, childTop);
			} else {
				// 如果加上本身的宽度没有超过视图边界，则继续在本行显示
				setChildFrame(actor, childLeft, childTop);
			}

			childLeft += mSpaceHorizontal + childWidth;
		}

		this.getChildren().end();

	}

	@Override
	public void layoutVertical() {
		float childTop = getHeight();
		float childLeft = 0;

		// 先从最左边一列的顶部开始布局
		Actor[] actors = this.getChildren().begin();

		for (int i = 0; i < actors.length; i++) {
			Actor actor = actors[i];
			if (actor == null) {
				continue;
			}
			float childHeight = actor.getHeight();
			float childWidth = actor.getWidth();
			if (childTop - childHeight - mSpaceVertical < 0) {
				// 超过视图下边界，折到下一列
				childTop = getHeight();
				// The new column shifts right by this child's width plus spacing.
				childLeft = childLeft + mSpaceHorizontal + childWidth;
			}
			childTop = childTop - childHeight;
			setChildFrame(actor, childLeft, childTop);
			childTop = childTop - mSpaceVertical;
		}

		this.getChildren().end();

	}
}
