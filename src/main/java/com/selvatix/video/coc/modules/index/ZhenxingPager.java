/*
 * Builds a video home screen with a category grid and a paged video grid, both filled from the
 * same list request. The constructor lays out both grids, attaches the video adapter, then
 * requests the first page for the current category id. Each response in mOnLoaded refreshes the
 * video adapter. Only the first response that carries categories builds the category adapter.
 * Selecting a video in the last row requests the next page, and clicking a category resets paging
 * and reloads. Each grid restores its remembered selection when it regains focus.
 */
package com.selvatix.video.coc.modules.index;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.Input;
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

/**
 * 视频首页
 * 
 */
public class ZhenxingPager extends GridBaseGroup {

	private Context mContext;

	private VideoListAdapter videoListAdapter;

	private List<KyxItem> videoDatas;

	private List<Category> categories;

	private CategoryListAdapter categoryListAdapter;

	/**
	 * Sent as the categoryid parameter of every request until a category is clicked.
	 */
	private String categoryid = "1";
	/**
	 * Stays true until a response with a non-null category list arrives, so the category adapter
	 * is built once.
	 */
	private boolean isfirst = true;
	/**
	 * Last selected video position, restored on focus and by DPAD_RIGHT from the category grid.
	 */
	private int contentSelect;
	private int categorySelect;

	/**
	 * Tracks whether the category grid holds focus; onKey reads it to decide whether DPAD_RIGHT
	 * jumps to the videos.
	 */
	private boolean isCategoryfocus = false;

	/**
	 * 视频列表首页
	 * 
	 * @param page
	 * @param mContext
	 */
	public ZhenxingPager(final Page page, final Context mContext) {
		super(page);
		this.mContext = mContext;
		setSize(1920, mHeight);
		this.categories = new ArrayList<Category>();
		this.videoDatas = new ArrayList<KyxItem>();
		initCategoryList(page);
		initGameContentGrid(page, mContext);

		// The adapter must be attached before requestVideoDatas, because mOnLoaded calls setDatas
		// on it.
		if (videoListAdapter == null) {
			videoListAdapter = new VideoListAdapter(getPage(), mContext, false);
			videoGrid.setAdapter(videoListAdapter);
		}
		requestVideoDatas();
	}

	/**
	 * 配置视屏列表
	 * 
	 * @param page
	 * @param mContext
	 */
	private void initGameContentGrid(final Page page, final Context mContext) {
		initGameContentGrid();
		videoGrid.setItemClickListener(new AbsListView.OnItemClickListener() {
			@Override
			public void onItemClick(Actor itemView, int position, AbsListView adapterView) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("kyxItem",
						videoListAdapter.getItem(position));
				getPage().startPage(KyxVideoPlayerPage.class, bundle);
			}
		});

		videoGrid
				.setOnItemSelectedChangeListener(new AbsListView.OnItemSelectedChangeListener() {
					@Override
					public void onSelectedChanged(int position, Actor itemView) {
						 contentSelect = position;
						int allcout = videoListAdapter.getCount();
						// The threshold is the first index of the last row of four. With 10 items,
						// 10 % 4 = 2, so the threshold is 8. With 12 items, 12 % 4 = 0, so it is
						// also 8. A page is requested only while fewer than totalCount items are
						// loaded and no page load is pending.
						if (position >= allcout
								- (allcout % 4 == 0 ? 4 : allcout % 4)
								&& allcout < totalCount && !isScroll) {// 下一页还没回来时不再请求
							pagenum++;
							// Marks this as a paging load; mOnLoaded passes the flag to setDatas,
							// skips notifyDataChanged, then clears it.
							isScroll = true;
							requestVideoDatas();
						}
					}
				});
		videoGrid.setOnHasFocusChangedListener(new AbsListView.OnHasFocusChangedListener() {
			@Override
			public boolean onHasFocusedChanged(boolean focused) {
				if (focused){
					videoGrid.setSelection(contentSelect, true);
				}
				return false;
			}
		});
		addActor(videoGrid);
	}

	private void initCategoryList(Page page) {
		initCategoryList();
		categoryGrid.addInterceptKey(Input.Keys.DPAD_DOWN);

		categoryGrid
				.setOnItemSelectedChangeListener(new AbsListView.OnItemSelectedChangeListener() {
					
					@Override
					public void onSelectedChanged(int position, Actor itemView) {
						categorySelect = position;
					}
				});

		categoryGrid.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChanged(Actor actor, boolean getFocus) {
			}
		});

		categoryGrid.setItemClickListener(new AbsListView.OnItemClickListener() {
			@Override
			public void onItemClick(Actor itemView, int position, AbsListView adapterView) {
				// Starts a fresh load: with isScroll false, mOnLoaded notifies the grid, and
				// pagenum 1 restarts paging for the new category.
				isScroll = false;
				pagenum = 1;
				// Indexes the categories list, which every response replaces.
				categoryid = categories.get(position).getAppid();
				contentSelect = 0;
				requestVideoDatas();
			}
		});
		categoryGrid.setOnHasFocusChangedListener(new AbsListView.OnHasFocusChangedListener() {
			@Override
			public boolean onHasFocusedChanged(boolean focused) {
				if (focused) {
					isCategoryfocus=true;
					categoryGrid.setSelection(categorySelect, true);
				}else {
					isCategoryfocus =false;
				}
				return false;
			}
		});
		addActor(categoryGrid);
	}

	/**
	 * 获取各分类下视频列表
	 */
	private void requestVideoDatas() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// pagenum is advanced by the video selection listener when more pages remain.
		params.put("typeid","7");
		params.put("categoryid", categoryid);
		params.put("pagesize", pagesize);
		params.put("pagenum", pagenum);
		params.put("gameid", "4");
		String url = ApiUrl.video_video_list() + "?"
				+ HttpUtils.convertParams(params);
		HttpRequestDao mHttp = new HttpRequestDao();
		mHttp.httpGet(url, true, httpDaoListener);
	}

	@Override
	protected void mOnLoaded(String json) {
		Gson gson = new Gson();
		ResponseResult<KyxItem, Category> resultMeta = gson.fromJson(json,
				new TypeToken<ResponseResult<KyxItem, Category>>() {
				}.getType());
		// A null parse result leaves all state, including isScroll, unchanged.
		if (resultMeta != null) {

			totalCount = resultMeta.getTotal();
			categories = resultMeta.getCategorys();
			videoDatas = resultMeta.getRows();

			// isScroll tells the adapter whether this page continues a paging load. Only
			// non-paging loads notify the grid.
			videoListAdapter.setDatas(videoDatas, isScroll);
			if (!isScroll) {
				videoGrid.notifyDataChanged();
			}
			// Clearing the flag lets the selection listener request the next page.
			isScroll = false;

			if (isfirst && categories != null) {
				isfirst = false;
				categoryListAdapter = new CategoryListAdapter(getPage(),
						categories, categoryWidth);
				categoryGrid.setAdapter(categoryListAdapter);
				categoryGrid.notifyDataChanged();
			}
		}

	}

	@Override
	protected void mOnError(int errorCode, Object errorMessage) {
	}


	@Override
	public boolean onKey(int keyCode) {
		// Moves the selection from the category grid to the remembered video and consumes the key.
		// With no videos, the key falls through to the default handling.
		if (keyCode == Input.Keys.DPAD_RIGHT && isCategoryfocus ) {
			if (videoListAdapter.getCount() != 0) {
				videoGrid.setSelection(contentSelect, true);
				return true;
			}
		}
		return super.onKey(keyCode);
	}
}
