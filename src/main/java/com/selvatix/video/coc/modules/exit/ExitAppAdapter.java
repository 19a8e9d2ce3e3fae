/*
 * Feeds the exit page's grid with ExitItemView cards built from KyxItem data. setDatas either
 * swaps in a new list or, when isScroll is true, appends the new items to the list already held,
 * so later pages add to earlier ones. getActor reuses a recycled view, binds the item at the
 * position and names the card at position 0 so it can be found by that name.
 */
package com.selvatix.video.coc.modules.exit;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.Grid;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出页面 应用的adapter
 *
 */

public class ExitAppAdapter extends Grid.GridAdapter {

    private Page mPage;
    private List<KyxItem> datas = new ArrayList<KyxItem>();
    private Context mContext;
    private Grid grid;

    /**
     * @param grid the grid to set
     */
    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public ExitAppAdapter() {

    }

    public ExitAppAdapter(Page page, Context mContext) {
        this.mPage = page;
        this.mContext = mContext;

    }

    public void setDatas(List<KyxItem> datas, boolean isScroll) {
        if (!isScroll) {
            this.datas = datas;
        } else {
            // Appends into whatever list object is currently held; after a non-scroll call that is
            // the caller's own list.
            this.datas.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        return this.datas != null ? this.datas.size() : 0;
    }

    @Override
    public Actor getActor(int position, Actor convertActor) {
        ExitItemView itemView;
        if (convertActor == null) {
            itemView = new ExitItemView(mPage, mContext);
        } else {
            itemView = (ExitItemView) convertActor;
        }
        // With no data the view is returned unbound rather than indexing into an empty list.
        if (datas == null || datas.size() == 0) {
            return itemView;
        }
        KyxItem mGameItem = datas.get(position);
        itemView.setTag(mGameItem);

        itemView.setGameContent(mGameItem, position);
        // Only position 0 is given a name; other positions keep whatever name the reused view
        // already had.
        if (position == 0) {
            itemView.setName("GRID_FIRST_ITEM");
        }
        return itemView;
    }
}
