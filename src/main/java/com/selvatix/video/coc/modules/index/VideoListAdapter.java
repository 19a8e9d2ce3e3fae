/*
 * Supplies a scene2d grid with one item view per KyxItem, reusing views the grid hands back and
 * refilling them with the item at each position. setDatas either replaces or extends the list that
 * getCount, getItem and getActor read.
 */
package com.selvatix.video.coc.modules.index;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.Grid;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends Grid.GridAdapter {
	private List<KyxItem> datas = new ArrayList<KyxItem>();
	private boolean isAlbum = false;
	private Page page;
	private Context mContext;

	public VideoListAdapter() {
		super();
	}

	public VideoListAdapter(Page page, Context mContext, boolean isAlbum) {
		super();
		this.page = page;
		this.mContext = mContext;
		this.isAlbum = isAlbum;
	}

	public void setDatas(List<KyxItem> datas, boolean isScroll) {
		if (!isScroll) {
			// The caller's list is kept as is, so a later scrolling call appends into that same
			// list.
			this.datas = datas;
		} else {
			this.datas.addAll(datas);
		}
	}

	public KyxItem getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Actor getActor(int position, Actor convertActor) {
		VideoListItemView item;
		if (convertActor == null) {
			item = new VideoListItemView(page, mContext, isAlbum);
		} else {
			// The cast works only if the grid returns views this adapter created.
			item = (VideoListItemView) convertActor;
		}
		if (datas != null && datas.size() > 0) {
			item.setGameContent(datas.get(position));
		}
		return item;
	}

}
