/*
 * Supplies a Grid with one MoreAppView per GameItem and pushes download-status changes into cells
 * that are already built. getActor creates or reuses a view and fills it from the list. updateView
 * copies the progress fields from an incoming item onto the stored item with the same appid, then
 * asks the grid for the actor at that index and changes its labels and images through
 * refreshStatus. setGrid must be called before updateView, and itemWid and itemHei must be set
 * before the grid asks for its first actor, because new views are sized from them.
 */
package com.selvatix.video.coc.modules.moreapp;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.SnapshotArray;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.CullGroup;
import com.prirofen.lib.widget.Grid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreAppAdapter extends Grid.GridAdapter{
	private Page mPage;
	private Context mContext;
	private List<GameItem> datas = new ArrayList<GameItem>();
	private Grid grid;
	private int itemWid;
	private int itemHei;
	public void setGrid(Grid grid) {
		this.grid = grid;
	}
	public int getItemWid() {
		return itemWid;
	}
	public void setItemWid(int itemWid) {
		this.itemWid = itemWid;
	}
	public int getItemHei() {
		return itemHei;
	}
	public void setItemHei(int itemHei) {
		this.itemHei = itemHei;
	}
	
	
	public MoreAppAdapter(){
	}
	public MoreAppAdapter(Page page,Context context) {
		this.mPage = page;
		this.mContext = context;
	}
	
	/**
	 * When isScroll is false the caller's list object itself becomes the held list, so later
	 * changes to that list show up here; when true the items are appended, as for a further page.
	 */
	public void setDatas(List<GameItem> datas,boolean isScroll){
		if(!isScroll){
			this.datas = datas;
		} else {
			this.datas.addAll(datas);
		}
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Actor getActor(int position, Actor convertActor) {
		MoreAppView item;
		// A null convertActor means there is no recycled cell; any non-null one is cast, so it
		// must be a MoreAppView.
		if(convertActor==null){
			item = new MoreAppView(mPage,mContext,itemWid,itemHei);
		}else{
			item = (MoreAppView) convertActor;
		}
		if(datas!=null&&datas.size()!=0){
			GameItem mGameItem = datas.get(position);
			item.setTag(mGameItem);
			item.setGameContent(mGameItem,position);
			// Only position 0 gets this name, so the first cell can be found by name.
			if(position==0){
				item.setName("GRID_FIRST_ITEM");
			}
		}
		return item;
	}
	
	/**
	 * Only the first item with an equal appid is updated; with no match nothing changes. If the
	 * grid has no actor at that index, only the data changes, and getActor shows it when it next
	 * fills that position.
	 */
	public void updateView(GameItem gameItem,DownloadStatus status){
		int indx = -1;
		for(int i=0;i<datas.size();i++){
			GameItem item = datas.get(i);
			if(item.getAppid().equals(gameItem.getAppid())){
				indx = i;
				item.setProgress(gameItem.getProgress());
				item.setCurrentSize(gameItem.getCurrentSize());
				item.setSpeed(gameItem.getSpeed());
				item.setSize(gameItem.getSize());
				break;
			}
		}
		if(indx!=-1){
			Actor actor = grid.getActorAtPosition(indx);
			if(null != actor){
				GameItem item = datas.get(indx);
				refreshStatus(actor, item, gameItem,status,indx);
			}
		}
	}
	
	/**
	 * progress is read from nativeItem, which updateView has just updated, so STARTED with
	 * progress 42 shows "42%".
	 */
	private void refreshStatus(Actor actor,GameItem nativeItem,GameItem downItem,DownloadStatus status,int position){
		int progress = nativeItem.getProgress();
		ActorHolder holder = getRefreshActors(actor,position);
		if(null != holder){
			KyxLabel titleLabel = holder.titleLabel;
			KyxLabel progress_head = holder.progress_head;
			KyxLabel progress_tail = holder.progress_tail;
			Image downBg = holder.downBg;
			Image installOrDownImg =  holder.installOrDownImg;
			// DOWNLOADED and CANCLE both reset progress to 0 and bring back the title; only
			// DOWNLOADED then shows the downloaded icon.
			if(DownloadStatus.DOWNLOADED.name().equals(status.name()) || DownloadStatus.CANCLE.name().equals(status.name())){
				progress_head.setVisible(false);
				progress_tail.setVisible(false);
				downBg.setVisible(false);
				progress_tail.setText("0%");
				nativeItem.setProgress(0);
				titleLabel.setText(nativeItem.getTitle());
				titleLabel.setVisible(true);
				
				if(DownloadStatus.DOWNLOADED.name().equals(status.name())){
					//下载成功，显示安装
					installOrDownImg.setDrawable(mPage.findTextureRegion(R.drawable.apk_state_downloaded));
					installOrDownImg.setVisible(true);
				}else{
					installOrDownImg.setVisible(false);
				}
			}else if(DownloadStatus.WAIT.name().equals(status.name())){
				//等待下载
				downBg.setVisible(true);
				progress_head.setVisible(false);
				progress_tail.setVisible(false);
				titleLabel.setText(mPage.getActivity().getResources().getString(R.string.kyx_down_wait));
				titleLabel.setVisible(true);
			}else if(DownloadStatus.STARTED.name().equals(status.name())){
				String showedString = (progress)+"%";
				progress_tail.setText(showedString);
				titleLabel.setText(nativeItem.getTitle());
				titleLabel.setVisible(false);
				progress_head.setVisible(true);
				progress_tail.setVisible(true);
				downBg.setVisible(true);
			}else if(DownloadStatus.INSTALL_SUCCESS.name().equals(status.name())){
				//安装成功，显示已经安装
				installOrDownImg.setDrawableResource(R.drawable.apk_state_installed);
				installOrDownImg.setVisible(true);
			}
			
		}

	}
	
	/**
	 * Any part whose tag is not found stays null.
	 */
	private class ActorHolder{
		public Image downBg;
		public KyxLabel progress_head;
		public KyxLabel progress_tail;
		public KyxLabel titleLabel;
		private Image installOrDownImg;
	}
	
	/**
	 * Tags end in the cell's position, so position 3 looks for "cullgroup3" and then for
	 * "down_bg3", "title3" and the other tags inside that group. The method returns null only for
	 * a null actor; otherwise it returns a holder, whose fields may still be null.
	 */
	private ActorHolder getRefreshActors(Actor actor,int position){
		ActorHolder holder = new ActorHolder();
		CullGroup cullGroup = null;
		Group itemGroup = (Group) actor;
		if(null != itemGroup){
			SnapshotArray<Actor> children = itemGroup.getChildren();
			Iterator<Actor> iterator = children.iterator();
			while(iterator.hasNext()){
				Actor act = iterator.next();
				// Every direct child is cast to a String tag and equals is called on that tag, so
				// each child must carry a non-null String tag.
				String tag = (String)act.getTag();
				if(tag.equals("cullgroup"+position)){
					cullGroup = (CullGroup)act;
					break;
				}
			}
			
			if(null != cullGroup){
				for(Actor act : cullGroup.getChildren()){
					String tag = (String)act.getTag();
					if(("down_bg"+position).equals(tag)){
						holder.downBg = (Image)act;
					}else if(("installed_bg"+position).equals(tag)){
						holder.installOrDownImg = (Image)act;
					}else if(("title"+position).equals(tag)){
						holder.titleLabel = (KyxLabel)act;
					}else if(("progress_head"+position).equals(tag)){
						holder.progress_head = (KyxLabel)act;
					}else if(("progress_tail"+position).equals(tag)){
						holder.progress_tail = (KyxLabel)act;
					}
				}
			}
			return holder;
		}
		
		return null;
	}

}
