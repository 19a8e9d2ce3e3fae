package com.prirofen.lib.widget;

/**
 * @hide
 */
public interface ISectionLayout{
		
	/**
	 * 设置横向的间隔
	 * @hide
	 */
	void setSpaceHorizontal(float space);
	
	/**
	 * 设置纵向的间隔
	 * @hide
	 */
	void setSpaceVertical(float space);

	/**
	 * 排列子项控件
	 * @hide
	 */
	public void layout();
	
	/**
	 * 设置控件宽度
	 * @hide
	 */
	public void setEdgeWidth(float width);
	
	/**
	 * 设置控件高度
	 * @hide
	 */
	public void setEdgeHeight(float height);
	
	/**
	 * 获取固定的宽度
	 * @hide
	 */
	public float getFixedWidth();
	
	/**
	 * 获取固定的高度
	 * @hide
	 */
	public float getFixedHeight();
}
