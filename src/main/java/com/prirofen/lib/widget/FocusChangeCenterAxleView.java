/*
 * Shows or hides the children of a CenterAxleView by name, depending on whether the view has
 * focus. The four name lists are filled by the config methods. Every config call, child addition,
 * focus change and reset runs showOrHideChild with the current or new focus state. That method
 * applies only the gained-focus lists when focused and only the lost-focus lists otherwise.
 * Children whose names appear in neither active list keep their visibility.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 在{@link CenterAxleView}的基础上，按子控件的name在获得或失去焦点时显示或隐藏子控件。
 * 
 * @hide
 */
public class FocusChangeCenterAxleView extends CenterAxleView{
	private List<String> getFocusShowList = new ArrayList<String>();//获得焦点后需要显示的child name列表
	private List<String> getFocusHideList = new ArrayList<String>();//获得焦点后需要隐藏的child name列表
	private List<String> lostFocusShowList= new ArrayList<String>();//失去焦点后需要显示的child name列表
	private List<String> lostFocusHideList= new ArrayList<String>();//失去焦点后需要隐藏的child name列表
	
	/**
	 * @param page
	 * @hide
	 */
	public FocusChangeCenterAxleView(Page page) {
		super(page);
		setFocusAble(true);
		setFocusScale(0.2f);
	}
	
	/**
	 * 设置宽高的构造函数
	 * @param page
	 * @param width
	 * @param height
	 * @hide
	 */
	public FocusChangeCenterAxleView(Page page, float width, float height) {
		super(page, width, height);
		setFocusAble(true);
		setFocusScale(0.2f);
	}

	/**
	 * 创建Actor在获得焦点后显示
	 * 显示的name数组，对应的就是Widget在布局中的name
	 * name为null或者0时不配置
	 * 包括显示和隐藏的控件都放在该容器内
	 * @hide
	 */
	public void configGetFocusShow(String... name) {
		// A null or empty call returns early and leaves the previous list in place, so this method
		// cannot empty the list.
		if (name==null || name.length==0) {
			return;
		}
		getFocusShowList.clear();
		for (String s : name) {
			if (s!=null) {
				getFocusShowList.add(s);
			}
		}
		// Applies the new list at once to existing children, using the current focus state.
		showOrHideChild(isFocused());
	}
	/**
	 * 创建Actor在获得焦点后隐藏
	 * 显示的name数组，对应的就是Widget在布局中的name
	 * name为null或者0时不配置
	 * 包括显示和隐藏的控件都放在该容器内
	 * @hide
	 */
	public void configGetFocusHide(String... name) {
		if (name==null || name.length==0) {
			return;
		}
		getFocusHideList.clear();
		for (String s : name) {
			if (s!=null) {
				getFocusHideList.add(s);
			}
		}
		showOrHideChild(isFocused());
	}
	/**
	 * 创建Actor在失去焦点后显示
	 * 显示的name数组，对应的就是Widget在布局中的name
	 * name为null或者0时不配置
	 * 包括显示和隐藏的控件都放在该容器内
	 * @hide
	 */
	public void configLostFocusShow(String... name) {
		if (name==null || name.length==0) {
			return;
		}
		lostFocusShowList.clear();
		for (String s : name) {
			if (s!=null) {
				lostFocusShowList.add(s);
			}
		}
		showOrHideChild(isFocused());
	}
	/**
	 * 创建Actor在失去焦点后隐藏
	 * 显示的name数组，对应的就是Widget在布局中的name
	 * name为null或者0时不配置
	 * 包括显示和隐藏的控件都放在该容器内
	 * @hide
	 */
	public void configLostFocusHide(String... name) {
		if (name==null || name.length==0) {
			return;
		}
		lostFocusHideList.clear();
		for (String s : name) {
			if (s!=null) {
				lostFocusHideList.add(s);
			}
		}
		showOrHideChild(isFocused());
	}
	
	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		// Gives a newly added child the visibility its name calls for under the current focus, so
		// children may be added before or after configuration.
		showOrHideChild(isFocused());
	}
	@Override
	public void notifyFocusChanged(boolean hasFocus) {
		super.notifyFocusChanged(hasFocus);
		showOrHideChild(hasFocus);
	}
	
	/**
	 * 按当前的焦点状态重新显示或隐藏子控件
	 * @hide
	 */
	public void reset() {
		showOrHideChild(this.isFocused());
	}
	
	private void showOrHideChild(boolean hasFocus){
		SnapshotArray<Actor> actors=getChildren();
		// begin() returns the snapshot backing array, which can be longer than the child count;
		// the null check below skips unused slots.
		Actor[] array=actors.begin();
		int len = array.length;
        for (int i = 0 ; i <len; i ++)
        {
        	Actor a = array[i];
        	if (a!=null) {
		        if(hasFocus){
		        	if (getFocusShowList.contains(a.getName())) {
		        		a.setVisible(true);
					}
		        	// Hide is tested after show, so a name in both gained-focus lists ends hidden:
		        	// show sets true, then hide sets false.
		        	if (getFocusHideList.contains(a.getName())) {
		        		a.setVisible(false);
					}
		        }else{
		        	if (lostFocusShowList.contains(a.getName())) {
		        		a.setVisible(true);
					}
		        	if (lostFocusHideList.contains(a.getName())) {
		        		a.setVisible(false);
					}
		        }
        	}
        }
		// Must pair with begin() above to release the snapshot.
		getChildren().end();
	}
}
