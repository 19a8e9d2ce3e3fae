/*
 * A group that keeps every child centered on both axes. Each child is positioned as it is added,
 * and every size change (setSize, setWidth, setHeight, size) reruns the centering for all children
 * through refreshChild. Subclasses change where children go by overriding layoutActor.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.Page;

/** 
 * 使子控件水平垂直居中显示的容器<br/>
 * 定义了两个方法 layoutActor 和 refreshChild ，子类可重写 layoutActor 来设计子控件的布局，
 * 而 refreshChild 对每个子项重新布局。
 * @hide
 */
public class CenterAxleView extends Group {

	public CenterAxleView(Page page) {
		super(page);
	}
	/**
	 * 指定宽高的构造函数 
	 * @param page
	 * @param width 宽
	 * @param height 高
	 * @hide
	 */
	public CenterAxleView(Page page,float width,float height){
		super(page);
		setSize(width, height);
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		layoutActor(actor);
	}

	/**
	 * 保证子元素水平垂直居中显示
	 * @param actor 子项控件
	 * @hide
	 */
	protected void layoutActor(Actor actor){
		if (actor!=null) {
			//水平垂直居中
			float left = (actor.getWidth()-getWidth())/2f;
			float top = (actor.getHeight()-getHeight())/2f;
			float x = -left;
			float y = -top;
				actor.setPosition(x, y);
		}
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		refreshChild();
	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		refreshChild();
	}

	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		refreshChild();
	}

	/**
	 * 设置正方形大小
	 * @param size 大小
	 * @hide
	 */
	@Override
	public void size(float size) {
		super.size(size);
		refreshChild();
	}

	@Override
	public void size(float width, float height) {
		super.size(width, height);
		refreshChild();
	}

	protected void refreshChild() {
		SnapshotArray<Actor> actors=getChildren();
		// begin/end lets children change during the loop. The backing array can be longer than the
		// child count, and layoutActor skips its null slots.
		Actor[] array=actors.begin();
		int len = array.length;
        for (int i = 0 ; i <len; i ++)
        {
        	layoutActor(array[i]);
        }
		getChildren().end();
	}
}
