/*
 * Shows a paged grid of videos next to a list of categories. The constructor wires up both grids
 * and requests page 1 of category "1". Each JSON reply arrives in mOnLoaded, which updates the
 * video adapter and, on the first reply that carries categories, builds the category list.
 * Selecting a cell in the last row of the video grid requests the next page, and clicking a
 * category resets paging and reloads. contentSelect and categorySelect remember each grid's
 * selection, so focus comes back to the same cell.
 */
package com.selvatix.video.coc.modules.index;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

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

public class TeacherPager extends GridBaseGroup {
	
	private Context mContext;
	/**
	 * Last selected video index; it is restored when the video grid regains focus or when right is
	 * pressed from the categories.
	 */
	private int contentSelect;
	private int categorySelect;
	/**
	 * Category sent with each request; it starts at "1" and is replaced by the appid of a clicked
	 * category.
	 */
	private String categoryid = "1";
	private List<Category> categories;
	private List<KyxItem> videoDatas;
	private VideoListAdapter videoListAdapter;
	private CategoryListAdapter categoryListAdapter;
	/**
	 * Stays true until the first reply that has categories, so the category adapter is built only
	 * once.
	 */
	private boolean isfirst = true;
	private boolean isCategoryfocus = false;


	public TeacherPager(Page page, Context mContext) {
		super(page);
		this.mContext = mContext;
		this.setSize(1920, mHeight);
		categories = new ArrayList<Category>();
		videoDatas = new ArrayList<KyxItem>();
		initCategoryList(page);
		initGameContentGrid(page, mContext);
		// The adapter is attached before the request goes out because mOnLoaded calls setDatas on
		// it.
		if (videoListAdapter == null) {
			videoListAdapter = new VideoListAdapter(getPage(), mContext, false);
			videoGrid.setAdapter(videoListAdapter);
		}
		requestVideoDatas();

	}

	private void initGameContentGrid(Page page, Context mContext) {
		initGameContentGrid();
		videoGrid.setItemClickListener(new AbsListView.OnItemClickListener() {

			@Override
			public void onItemClick(Actor itemView, int position, AbsListView grid) {
				Bundle b = new Bundle();
				b.putSerializable("kyxItem",
						videoListAdapter.getItem(position));
				getPage().startPage(KyxVideoPlayerPage.class, b);
	
			}
		});
		videoGrid
				.setOnItemSelectedChangeListener(new AbsListView.OnItemSelectedChangeListener() {

					@Override
					public void onSelectedChanged(int position, Actor actor) {
						contentSelect = position;
						int itemCount = videoListAdapter.getCount();
						// Loads the next page when the selection enters the last row (% 4 assumes
						// four columns), the server has more items and no page request is pending.
						// With 10 items lastrow is 2, so positions 8 and 9 trigger a load when
						// totalCount is above 10; with 12 items, positions 8 to 11 do.
						int lastrow = itemCount % 4;
						if (position >= itemCount - (lastrow == 0 ? 4 : lastrow)
								&& itemCount < totalCount && !isScroll) {// 下一页还没回来时不再请求
							pagenum = pagenum + 1;
							isScroll = true;
							requestVideoDatas();
						}

					}
				});
		videoGrid.setOnHasFocusChangedListener(new AbsListView.OnHasFocusChangedListener() {

			@Override
			public boolean onHasFocusedChanged(boolean isfocus) {

				if (isfocus) {
					videoGrid.setSelection(contentSelect, true);

				}
				return false;
			}
		});
		addActor(videoGrid);

	}

	private void initCategoryList(Page page) {
		initCategoryList();
		categoryGrid.addInterceptKey(KeyEvent.KEYCODE_DPAD_DOWN);
		categoryGrid.setOnItemSelectedChangeListener(new AbsListView.OnItemSelectedChangeListener() {

			@Override
			public void onSelectedChanged(int position, Actor actor) {
				categorySelect = position;
			}
		});
		categoryGrid.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChanged(Actor actor, boolean isfocus) {
			}
		});
		categoryGrid.setItemClickListener(new AbsListView.OnItemClickListener() {

			@Override
			public void onItemClick(Actor actor, int position, AbsListView grid) {
				// Resetting isScroll and pagenum makes the reply replace the list and notify the
				// grid, instead of adding a page.
				isScroll = false;
				pagenum = 1;
				categoryid = categories.get(position).getAppid();
				contentSelect = 0;
				requestVideoDatas();
			}
		});

		categoryGrid.setOnHasFocusChangedListener(new AbsListView.OnHasFocusChangedListener() {

			@Override
			public boolean onHasFocusedChanged(boolean isfocus) {

				if (isfocus) {
					isCategoryfocus = true;
					categoryGrid.setSelection(categorySelect, true);
				} else {
					isCategoryfocus = false;
				}

				return false;
			}
		});
		addActor(categoryGrid);

	}
	
	/************************ 数据请求 ********************************/
	/**
	 * 请求视频内容
	 */
	private void requestVideoDatas() {
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("typeid", "2");
		params.put("categoryid", categoryid);
		params.put("pagesize", pagesize);
		params.put("pagenum", pagenum);
		params.put("gameid", "4");
		String urlStr = ApiUrl.video_video_list() + "?" + HttpUtils.convertParams(params);
		HttpRequestDao httpRequestDao = new HttpRequestDao();
		httpRequestDao.httpGet(urlStr, true, httpDaoListener);
	}
	

	@Override
	protected void mOnError(int statusCode, Object tag) {}

	@Override
	protected void mOnLoaded(final String entity) {
				Gson gson = new Gson();
				ResponseResult<KyxItem, Category> videoList= gson.fromJson(
						entity, new TypeToken<ResponseResult<KyxItem, Category>>() {
						}.getType());

				if (videoList != null) {
					totalCount = videoList.getTotal();
					categories = videoList.getCategorys();
					videoDatas = videoList.getRows();
					// isScroll tells the adapter whether this reply came from a scroll-triggered
					// page request. Only a fresh load notifies the grid, and clearing the flag
					// afterwards lets the next page be requested.
					videoListAdapter.setDatas(videoDatas, isScroll);
					if (!isScroll) {
						videoGrid.notifyDataChanged();
					}
					isScroll = false;
					// Each reply replaces the categories field, which category clicks index into,
					// but the displayed list is built only from the first reply.
					if(isfirst &&categories != null){
					isfirst = false;
					categoryListAdapter = new CategoryListAdapter(getPage(),categories,categoryWidth);
					categoryGrid.setAdapter(categoryListAdapter);
					categoryGrid.notifyDataChanged();
					}
					
				}

	}

	@Override
	public boolean onKey(int keyCode) {
		// Pressing right from the category list jumps to the remembered video cell, but only when
		// the video grid has items.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isCategoryfocus && videoListAdapter.getCount() != 0) {
			videoGrid.setSelection(contentSelect, true);
			return true;
		} else {
			return super.onKey(keyCode);
		}

	}


}
