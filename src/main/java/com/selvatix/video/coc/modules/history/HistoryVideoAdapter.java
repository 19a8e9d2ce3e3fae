/*
 * Feeds HistoryItemView tiles to a Grid from an internal list of items, one tile per list entry.
 * The item width and height setters must run before the grid asks for its first actor, because new
 * tiles are sized from them. setDatas either replaces the list or appends to it for paged
 * scrolling.
 */
package com.selvatix.video.coc.modules.history;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.Grid;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideoAdapter extends Grid.GridAdapter {
	private List<KyxItem> datas = new ArrayList<KyxItem>();  

	private int itemWid , itemHei;
	private Context mContext;
	private Page page;

	public HistoryVideoAdapter(){}
	
	public HistoryVideoAdapter(Page page, Context mContext) {
		this.page = page;
		this.mContext = mContext;
	}

	public void setItemHei(int itemHei) {
        this.itemHei = itemHei;
    }

    public void setItemWid(int itemWid) {
        this.itemWid = itemWid;
    }

	public void setDatas(List<KyxItem> datas, boolean isScroll) {
		if (!isScroll) {
			// Adopts the caller's list itself, so later appends add to that same list.
			this.datas = datas;
		} else {
			// Appends one more page after the items already held.
			this.datas.addAll(datas);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Actor getActor(int position, Actor convertActor) {
		HistoryItemView item;
		if (convertActor == null) {
			item = new HistoryItemView(page, mContext, itemWid, itemHei);
		} else {
			// Reused actors must be tiles that this adapter created.
			item = (HistoryItemView) convertActor;
		}
		
		if (datas != null && datas.size() != 0) {
			KyxItem kyxVideo = datas.get(position);
			item.setGameContent(kyxVideo);
			if (position == 0) {
				// Names the first tile so it can be found by name among the grid's actors.
				item.setName("GRID_FIRST_ITEM");
			} 

		}
		return item;
	}
}
