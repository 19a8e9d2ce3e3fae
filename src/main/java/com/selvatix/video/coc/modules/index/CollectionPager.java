/*
 * Shows a paged grid of videos for one category, with a category list beside it that is filled
 * once from the first server reply. The constructor sets up both grids and the video adapter, then
 * sends the first request. Each reply arrives in mOnLoaded, which updates totalCount, the
 * categories and the video rows. Selecting an item in the last row of the video grid asks for the
 * next page. Clicking a category starts again from page 1. Paging state (pagenum, pagesize,
 * totalCount, isScroll) and both grids come from GridBaseGroup and are shared by all of these
 * callbacks.
 */
package com.selvatix.video.coc.modules.index;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvatix.video.coc.core.http.ApiUrl;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.impl.HttpRequestDao;
import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.modules.base.GridBaseGroup;
import com.selvatix.video.coc.modules.category.Category;
import com.selvatix.video.coc.modules.category.CategoryListAdapter;
import com.selvatix.video.coc.modules.player.KyxVideoPlayerPage;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.AbsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionPager extends GridBaseGroup{
	

	private VideoListAdapter videoListAdapter;
	private CategoryListAdapter categoryListAdapter;
	private List<KyxItem> videoDatas;
	private List<Category> categories;
	
	/**
	 * Kept up to date by the category grid's focus listener and read by onKey to decide whether
	 * RIGHT moves into the video grid.
	 */
	private boolean isCategoryfocus=false;
	private boolean isfirst=true;
	
	private int contentSelect;
	private int categorySelect;
	/**
	 * Sent with every request; "1" is what the first request from the constructor uses, and a
	 * category click replaces it.
	 */
	private String categoryid="1";
	

    private Context mContext;
    
	public CollectionPager(Page page,Context context) {
		super(page);
		mContext=context;
		setSize(1920, mHeight);
	
		categories = new ArrayList<Category>();
		videoDatas= new ArrayList<KyxItem>();
		
		initCategoryList(page);
		initGameContentGrid(page,context);
		// The adapter must exist before requestVideoDatas runs, because mOnLoaded hands its rows
		// to this adapter.
		if (videoListAdapter == null) {
			videoListAdapter = new VideoListAdapter(getPage(), context, false);
			videoGrid.setAdapter(videoListAdapter);	
		}
		
		requestVideoDatas();

	
	}

	private void initGameContentGrid(final Page page,Context context) {
		initGameContentGrid();
		videoGrid.setItemClickListener(new AbsListView.OnItemClickListener() {			
			@Override
			public void onItemClick(Actor itemView, int pos, AbsListView l) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("kyxItem", videoListAdapter.getItem(pos));
				getPage().startPage(KyxVideoPlayerPage.class, bundle);
			}
		});
		videoGrid.setOnItemSelectedChangeListener(new AbsListView.OnItemSelectedChangeListener() {
			
			@Override
			public void onSelectedChanged(int pos, Actor selectedView) {
				// Remembered so focus coming back from the category list, or a RIGHT key press,
				// lands on the same item.
				contentSelect=pos;
				int count=videoListAdapter.getCount();
				// The last row starts at count minus the size of the final row, assuming rows of
				// four: with count 10 that is 10 - 2 = 8, and with count 12 it is 12 - 4 = 8. A
				// page is only requested while fewer than totalCount items are loaded and no
				// earlier page request is still open.
				if (pos >= count - (count % 4 == 0 ? 4 : count % 4) && count < totalCount && !isScroll) {// 当选中最后一行的item时去拿下一页的数据,下一页还没回来时不再请求
					pagenum++;
					isScroll = true;
					requestVideoDatas();
				}
			}
		});	
		
		videoGrid.setOnHasFocusChangedListener(new AbsListView.OnHasFocusChangedListener() {
			
			@Override
			public boolean onHasFocusedChanged(boolean hasFocused) {
				// Restores the remembered item whenever the grid gets focus back.
				if(hasFocused)
					videoGrid.setSelection(contentSelect, true);
				return false;
			}
		});
		
		addActor(videoGrid);
	}
	
	private void initCategoryList(Page page) {
		initCategoryList();
		categoryGrid.addInterceptKey(Keys.DOWN);
		
		categoryGrid.setOnItemSelectedChangeListener(new AbsListView.OnItemSelectedChangeListener() {
			
			@Override
			public void onSelectedChanged(int pos, Actor selectedView) {
				categorySelect=pos;
			}
		});
		
		categoryGrid.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChanged(Actor actor, boolean hasFocused) {
				
		
			}
		});
		
		categoryGrid.setItemClickListener(new AbsListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(Actor itemView, int pos, AbsListView l) {
				// Clears the paging flag, so the reply is handled as a fresh list rather than as a
				// further page.
				isScroll=false;
				pagenum=1;
				categoryid=categories.get(pos).getAppid();			
				contentSelect=0;
				requestVideoDatas();
			}
	
		});
		
		categoryGrid.setOnHasFocusChangedListener(new AbsListView.OnHasFocusChangedListener() {
			
			@Override
			public boolean onHasFocusedChanged(boolean hasFocused) {
				if(hasFocused){
					isCategoryfocus=true;
					categoryGrid.setSelection(categorySelect, true);
				}else{
					isCategoryfocus=false;
				}
				return false;
			}
		});
		addActor(categoryGrid);
	}
	
	
	/**
	 * Builds a GET query from fixed type and game ids, the current category and the page position.
	 * The reply comes back through mOnLoaded or mOnError.
	 */
	private void requestVideoDatas() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("typeid", "4");
		params.put("categoryid", categoryid);
		params.put("pagesize", pagesize);
		params.put("pagenum", pagenum);
		params.put("gameid", "4");
		String url = ApiUrl.video_video_list() + "?" + HttpUtils.convertParams(params);
		HttpRequestDao dao = new HttpRequestDao();
		dao.httpGet(url, true, httpDaoListener);
	}
	
	
	@Override
	protected void mOnError(int code, Object returnObj) {
	
	}

	@Override
	protected void mOnLoaded(String result) {

		Gson gson=new Gson();
		ResponseResult<KyxItem, Category> videolist=gson.fromJson(result, new TypeToken<ResponseResult<KyxItem, Category>>(){}.getType());
		
		if(videolist!=null){
			// Each reply replaces totalCount and the category list with the server's latest
			// values.
			totalCount=videolist.getTotal();
			categories=videolist.getCategorys();				
			videoDatas=videolist.getRows();				
			// Passes isScroll so the adapter can tell a further page from a fresh load. The grid
			// is only told to refresh for a fresh load.
			videoListAdapter.setDatas(videoDatas, isScroll);
			if(!isScroll)videoGrid.notifyDataChanged();
			// Cleared so the next selection in the last row can request another page.
			isScroll = false;
			// The category grid is built only from the first reply that has categories. Later
			// replies update the categories list but not the grid's adapter.
			if(isfirst&& categories!=null){
				isfirst=false;
				categoryListAdapter = new CategoryListAdapter(getPage(), categories, categoryWidth);
				categoryGrid.setAdapter(categoryListAdapter);		
				categoryGrid.notifyDataChanged();	
				
			}			
		}		
	}
	
	@Override
	public boolean onKey(int keyCode) {
		// RIGHT from the category list jumps to the last selected video, but only when there are
		// videos. Other keys, or an empty grid, fall through to the base handling.
		if(keyCode==Keys.RIGHT && isCategoryfocus && (videoListAdapter.getCount()==0?false:true)){
			videoGrid.setSelection(contentSelect,true);
			return true;
		}else
		    return super.onKey(keyCode);
	}
	
	
}
