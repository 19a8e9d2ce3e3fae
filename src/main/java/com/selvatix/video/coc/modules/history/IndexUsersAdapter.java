/*
 * Feeds HistoryItemView tiles to a Grid from a list passed at construction. It differs from the
 * history adapter in one way: isDeleteBtnShow picks how each tile is bound. When isDelete is
 * false, tiles use the plain binding, which hides the delete icon. When it is true, isShow decides
 * whether the icon is visible. For example, isDelete true with isShow false still uses the
 * two-argument call, but hides the icon.
 */
package com.selvatix.video.coc.modules.history;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.Grid;

import java.util.List;

public class IndexUsersAdapter extends Grid.GridAdapter {
	private List<KyxItem> datas; 

	private int itemWid , itemHei;
	private Context mContext;
	private Page page;
	
	 //是否显示删除图标 
	private boolean isDelete = false;
	
	/**
	 * Visibility passed to each tile's delete icon; it is used only while isDelete is true.
	 */
	private boolean isShow = false;

	public IndexUsersAdapter(){}
	
	public IndexUsersAdapter(Page page, Context mContext, List<KyxItem> datas) {
		this.datas = datas;
		this.page = page;
		this.mContext = mContext;
	}

	public void setItemHei(int itemHei) {
        this.itemHei = itemHei;
    }

    public void setItemWid(int itemWid) {
        this.itemWid = itemWid;
    }

    /**
     * @param isDelete  是否显示删除图标 
     * @param isShow    是否需要显示删除icon
     */
    public void isDeleteBtnShow(boolean isDelete, boolean isShow){
    	// These flags are read only in getActor, so tiles that are already bound keep their icon
    	// state until they are bound again.
    	this.isDelete = isDelete;
    	this.isShow = isShow;
    }
	
	@Override
	public int getCount() {
		// Counts the list held from construction; items added to that list later by its owner are
		// counted too.
		return datas.size();
	}

	@Override
	public Actor getActor(int position, Actor convertActor) {
		HistoryItemView item;
		if (convertActor == null) {
			item = new HistoryItemView(page, mContext, itemWid, itemHei);
		} else {
			item = (HistoryItemView) convertActor;
		}
		
		if (datas != null && datas.size() != 0) {
			KyxItem kyxVideo = datas.get(position);
			if(isDelete){
				item.setGameContent(kyxVideo,isShow);
			}else{
				item.setGameContent(kyxVideo);
			}
			if (position == 0) {
				// Names the first tile so it can be found by name among the grid's actors.
				item.setName("GRID_FIRST_ITEM");
			} 

		}
		return item;
	}
}
