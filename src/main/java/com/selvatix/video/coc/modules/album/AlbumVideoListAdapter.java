/*
 * Feeds a Grid with one HistoryItemView per KyxItem in the held list. A view is built at the
 * stored item size or a recycled view is reused, and it is then filled with the item at that
 * position.
 */
package com.selvatix.video.coc.modules.album;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.selvatix.video.coc.modules.history.HistoryItemView;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.Grid;

import java.util.ArrayList;
import java.util.List;

public class AlbumVideoListAdapter extends Grid.GridAdapter {
	
	private List<KyxItem> datas=new ArrayList<KyxItem>();
	private Page page;
	private Context mContext;
	private int itemWid;
	private int itemHei;
	
	public AlbumVideoListAdapter(Page page, Context context) {
		super();
		
		this.page=page;
		this.mContext=context;
	}

	/**
	 * When add is false, the given list replaces the held one by reference, so later changes to it
	 * show here; a null list makes getCount return 0. When add is true, its items are appended to
	 * the current list.
	 */
	public void setDatas(List<KyxItem> datas, boolean add){
		if(!add){
			this.datas=datas;
		}else{
			this.datas.addAll(datas);
		}
	}
	
	public void setItemHei(int itemHei) {
		this.itemHei = itemHei;
	}
	
	public void setItemWid(int itemWid) {
		this.itemWid = itemWid;
	}

	public KyxItem getItem(int position) {
		if(datas!=null){
			// Relies on List.get, so a position outside 0..size-1 throws rather than returning
			// null.
			return datas.get(position);
		}else{
			return null;
		}
		
	}

	@Override
	public int getCount() {
		if(datas==null){
			return 0;
		}else{
			return datas.size();
		}
	}

	@Override
	public Actor getActor(final int position, Actor convertActor) {
		// itemWid and itemHei are read only when a new view is built, so set them before the grid
		// first asks for cells; a recycled convertActor is cast and must have come from this
		// adapter.
		HistoryItemView item=null;
		if(convertActor==null){
			item=new HistoryItemView(page,mContext,itemWid,itemHei);
		}else{
			item=(HistoryItemView) convertActor;
		}
		
		if(datas!=null&&datas.size()>0){
			item.setGameContent(datas.get(position));
		}
		
		return item;
	}

}
