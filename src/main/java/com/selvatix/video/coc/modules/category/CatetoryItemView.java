/*
 * Builds one row of the category list: a background image with a centred-width text label over it,
 * both 78 high and as wide as the adapter asks. The row can take focus, and notifyFocusChanged
 * swaps the label colour and the background drawable between a focused and an unfocused pair.
 * CategoryListAdapter creates these rows and fills them through setLableTag and setItemContent.
 */
package com.selvatix.video.coc.modules.category;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.prirofen.lib.gdx.Page;

/**
 * 分类itemview
 *
 */

public class CatetoryItemView extends Group{
    private KyxLabel categoryLabel;

    Image descBg;

    public CatetoryItemView(Page page, int width) {
        super(page);
        this.setSize(width, 78);
        this.setFocusAble(true);
        // Scale growth applied by the focus handling of the base Group when the row is focused.
        this.setFocusScale(0.06f);
        //item背景
         descBg = new Image(getPage());
        descBg.setSize(width, 78);
        descBg.setPosition(0, 0);
        addActor(descBg);
        //分类内容
        categoryLabel = new KyxLabel(getPage());
        categoryLabel.setTextSize(36);
        // The label is inset 8 on each side: for a width of 300 it spans x 8 to 292.
        categoryLabel.setSize(width - 16, 78);
        categoryLabel.setPosition(8, 0);
        // Starts with the same colour that notifyFocusChanged restores on losing focus.
        categoryLabel.setTextColor(getPage().getActivity().getResources().getColor(R.color.kyx_bbffffff));
        categoryLabel.setAlignment(1);
        categoryLabel.setShadowLayer(0,0,0,page.getActivity().getResources().getColor(R.color.kyx_00000000));
        addActor(categoryLabel);

    }

    public void setLableTag(int position){
        categoryLabel.setTag(position);
    }

    public void setItemContent(String categoryName) {
        categoryLabel.setText(categoryName);
    }

    /**
     * 分类列表item获取焦点样式处理
     */
    @Override
    public void notifyFocusChanged(boolean getFocus) {
        // The superclass handles the focus change first; the text colour and background then
        // follow the new state.
        super.notifyFocusChanged(getFocus);
        //设置文字的颜色
        if (getFocus) {
            categoryLabel.setTextColor(getPage().getActivity().getResources().getColor(R.color.kyx_ffffff));
        } else {
            categoryLabel.setTextColor(getPage().getActivity().getResources().getColor(R.color.kyx_bbffffff));
        }
        //设置焦点item的阴影背景
        if (getFocus) {
            descBg.setDrawableResource(R.drawable.kyx_video_item_bottom_bg);
        } else {
            descBg.setDrawableResource(R.drawable.kyx_video_item_bottom_default);
        }
    }
}
