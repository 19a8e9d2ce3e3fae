/*
 * Supplies a Grid with one CatetoryItemView per Category, reusing the view the grid passes back
 * when there is one and refilling it with the category's name, its position as the label tag and
 * its app id as the view tag. getCount reports zero for a null list, so the grid then asks for no
 * items.
 */
package com.selvatix.video.coc.modules.category;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.Grid;

import java.util.List;

public class CategoryListAdapter extends Grid.GridAdapter{
    private List<Category> datas;
    private Page page;
    int width;
    public CategoryListAdapter(Page page, List<Category> datas,int width) {
        this.datas = datas;
        this.page = page;
        this.width=width;
    }

    @Override
    public Actor getActor(int position, Actor convertActor) {
        CatetoryItemView itemView;
        if (convertActor == null) {
            itemView = new CatetoryItemView(page,width);
        } else {
            itemView = (CatetoryItemView) convertActor;
        }
        // The check only guards an empty or null list; datas.get(position) still expects position
        // to be below getCount().
        if (datas != null && datas.size()>0) {
            itemView.setLableTag(position);
            Category category = datas.get(position);
            // Appending "" turns the app id into a String tag, so an id of 12 is stored as "12".
            itemView.setTag(category.getAppid()+"");
            itemView.setItemContent(category.getName());
        }
        return itemView;
    }

    @Override
    public int getCount() {
        return datas!= null ? datas.size() : 0;
    }

}
