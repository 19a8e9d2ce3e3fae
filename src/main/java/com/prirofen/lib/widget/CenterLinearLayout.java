/*
 * Centers the stack of visible children as one block, in both vertical and horizontal modes. A
 * first loop sums the visible children's sizes plus the gaps between them. A second loop places
 * each child with setChildFrame and centers it on the cross axis. Null and hidden children take no
 * space. When the content is larger than the group, the block starts at the top or left edge
 * instead of a negative offset.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.gdx.Page;

/** 
 * 垂直居中和水平居中
 * @hide
 */
public class CenterLinearLayout extends LinearLayout {

	public CenterLinearLayout(Page page) {
		super(page);
	}

	@Override
	public void layoutVertical() {
		// childTop starts at the full height and moves down by each child's height before
		// placement. Example: height 300, two visible 100-high children and a gap of 20 give a
		// total of 220 and startY 40, so the children get y = 160 and y = 40.
		float childTop= this.getHeight();
		float childLeft;

		float selfWidth = this.getWidth();
		float selfHeight = this.getHeight();
		
		//计算所有子项的总体高度
		float allChildHeight =0;
		int visibleCount =0;
		int childCount=this.getChildren().size;
		SnapshotArray<Actor> childs= this.getChildren();
		for(int i=0;i<childCount;i++){
			Actor child=childs.get(i);
			if (child!=null&&child.isVisible()) {
				float childHeight=child.getHeight();
				allChildHeight +=childHeight;
				visibleCount++;
			}
			
		}
		// With no visible children this subtracts one gap, but the second loop then places
		// nothing, so it has no effect.
		allChildHeight +=mSpaceVertical*(visibleCount-1);
		float startY=(selfHeight-allChildHeight)/2;
		if (startY>0) {
			childTop -=startY ;
		}else{
			childTop -=0 ;
		}
		
		for(int i=0;i<childCount;i++){
			Actor child=childs.get(i);
			if (child==null||!child.isVisible()) {
				continue;
			}

			
			float childHeight=child.getHeight();
			float childWidth=child.getWidth();
			
			float startX = (selfWidth-childWidth)/2;
			if (startX>0) {
				childLeft=startX ;
			}else {
				childLeft=0 ;
			}
			
	

				childTop -= childHeight;
				setChildFrame(child, childLeft, childTop);
				childTop -= mSpaceVertical;
				

		}
	
	}

	@Override
	public void layoutHorizontal() {
		float childTop;
		float childLeft=0;

		float selfWidth = this.getWidth();
		float selfHeight = this.getHeight();
		
		
		
		//计算所有子项的总体宽度
		float allChildWidth =0;
		int visibleCount =0;
		int childCount=this.getChildren().size;
		SnapshotArray<Actor> childs= this.getChildren();
		for(int i=0;i<childCount;i++){
			Actor child=childs.get(i);
			if (child!=null&&child.isVisible()) {
				float childWidth=child.getWidth();
				allChildWidth +=childWidth;
				visibleCount++;
			}
			
		}
		allChildWidth +=mSpaceHorizontal*(visibleCount-1);
		// Example: width 300, children 80 and 60 wide and a gap of 10 give a total of 150, so the
		// children sit at x = 75 and x = 165.
		float startX=(selfWidth-allChildWidth)/2;
		if (startX>0) {
			childLeft +=startX ;
		}else{
			childLeft +=0 ;
		}
		
		for(int i=0;i<childCount;i++){
			Actor child=childs.get(i);
			if (child==null||!child.isVisible()) {
				continue;
			}
			float childWidth=child.getWidth();
			float childHeight=child.getHeight();
			
			float startY = (selfHeight-childHeight)/2;
			if (startY>0) {
				childTop=startY;
			}else {
				childTop=0;
			}
			
			setChildFrame(child, childLeft, childTop);
			childLeft += childWidth + mSpaceHorizontal;
		}
	
	}
}
