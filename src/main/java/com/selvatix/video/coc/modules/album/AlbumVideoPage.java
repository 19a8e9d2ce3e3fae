/*
 * Shows the videos of one album in a four-column grid and loads them page by page from the server.
 * onCreate reads the album item from the Bundle, builds the header and grid, attaches the adapter
 * and asks for page 1. Each response goes through mOnLoaded into the adapter. Selecting an item in
 * the last row asks for the next page. The isScroll and pagenum fields tie a next-page request to
 * its success or error handler.
 */
package com.selvatix.video.coc.modules.album;

import android.os.Bundle;
import android.text.TextUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.core.http.ApiUrl;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.impl.HttpRequestDao;
import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.modules.base.BasePage;
import com.selvatix.video.coc.modules.category.Category;
import com.selvatix.video.coc.modules.player.KyxVideoPlayerPage;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.AbsListView;
import com.prirofen.lib.widget.Grid;

import java.util.HashMap;

public class AlbumVideoPage extends BasePage {
	private Page mPage;
	
	private Grid grid;
	private AlbumVideoListAdapter adapter;
	private KyxItem item;
	
	private String appid;
	
	private int position = 0;
	private int pagesize = 64;
	private int pagenum = 1;
	private int totalCount=0;

	private boolean isScroll = false;
	/**
	 * Item size in pixels; the grid is four items wide, so its width is 406 * 4 = 1624.
	 */
	private int itemHei = 301;
	private int itemWid = 406;

	private int rowNum = 4;
	private int gridHei = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPage=this;
		// With scale 4/3 the grid is four rows high, 301 * 4 = 1204; otherwise it is three rows,
		// 903.
		gridHei = CocApplication.scale == 4f / 3 ? itemHei * 4 : itemHei * 3;
		// The order matters: initViews reads item's title, setAdapter needs the grid that
		// initViews builds, and the first response must find the adapter already set.
		getBundleData(savedInstanceState);
		initViews();
		setAdapter();
		requestVideoDatas();
	}
	
	private void setAdapter() {
		adapter = new AlbumVideoListAdapter(AlbumVideoPage.this,
				getActivity());
		adapter.setItemHei(itemHei);
		adapter.setItemWid(itemWid);
		grid.setAdapter(adapter);
	}
	
	private void getBundleData(Bundle savedInstanceState) {
		// appid stays null when there is no Bundle or item, and requestVideoDatas then sends
		// nothing.
		if(savedInstanceState!=null){
			item=(KyxItem) savedInstanceState.getSerializable("kyxItem");
			if(item!=null){
				appid=item.getAppid();
			}
		}
	}
	
	private  void initViews(){
		addHead();
		setTitle(item.getTitle());
		initGrid();
	}
	
	private void initGrid() {
		grid = new Grid(AlbumVideoPage.this);

		grid.setSize(itemWid * 4, gridHei);
		grid.setOrientation(AbsListView.ORIENTATION_VERTICAL);
		grid.setRowNum(rowNum);
		grid.setPosition(150, CocApplication.scale == 4f / 3 ? 60 : 10);
		grid.setItemClickListener(onItemClickListener);
		grid.setOnItemSelectedChangeListener(itemSelectedChangeListener);
		page.addActor(grid);
	}
	
	private void setTitle(String title){
		this.setPageTitle(title);
	}
	
	@Override
	protected void mOnError(int errorCode, Object tag) {
		super.mOnError(errorCode, tag);
		// A failed next-page request undoes its pagenum increment, so the next last-row selection
		// asks for the same page again.
		if (isScroll) {// 下一页没取到,下次再取这一页
			pagenum--;
			isScroll = false;
		}
	}

	@Override
	protected void mOnLoaded(String result) {
		super.mOnLoaded(result);
		Gson gson=new Gson();
		ResponseResult<KyxItem, Category> videoDatas=gson.fromJson(result,
				new TypeToken<ResponseResult<KyxItem, Category>>() {}.getType());
		if(videoDatas!=null){
			// totalCount decides in the selection listener whether more pages remain.
			totalCount=videoDatas.getTotal();
			if(videoDatas.getRows()!=null&&videoDatas.getRows().size()>0){
				// isScroll tells setDatas whether these rows answer a next-page request; the grid
				// is only told to redraw for the first load.
				adapter.setDatas(videoDatas.getRows(), isScroll);
				if(!isScroll){
					grid.notifyDataChanged();
				}
			}
			// Cleared even when no rows came back, so a later selection can trigger the next
			// request.
			isScroll=false;
		}
	}
	
	private void requestVideoDatas() {
		// The URL is the album video list endpoint plus "?" and the converted appid, pagesize (64)
		// and pagenum parameters.
		if(!TextUtils.isEmpty(appid)){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", this.appid);
			params.put("pagesize", this.pagesize);
			params.put("pagenum", this.pagenum);

			String url = new StringBuilder(String.valueOf(ApiUrl.video_author_category_video_list())).append("?")
					.append(HttpUtils.convertParams(params)).toString();
			HttpRequestDao httpRequestDao = new HttpRequestDao();
			httpRequestDao.httpGet(url, true, httpDaoListener);
		}
	}
	
	private AbsListView.OnItemClickListener onItemClickListener = new AbsListView.OnItemClickListener() {

		@Override
		public void onItemClick(Actor itemActor, int position, AbsListView l) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("kyxItem", adapter.getItem(position));
			mPage.startPage(KyxVideoPlayerPage.class, bundle);
		}
	};
	
	private AbsListView.OnItemSelectedChangeListener itemSelectedChangeListener = new AbsListView.OnItemSelectedChangeListener() {

		@Override
		public void onSelectedChanged(int position, Actor itemActor) {
			AlbumVideoPage.this.position = position;
			// The last row starts at count minus its item count: with 70 items and 4 per row that
			// is 70 - 2 = 68, and with 64 items it is 64 - 4 = 60.
			int count = adapter.getCount();
			// load the next page once the last row is selected, unless it is still on its way
			if (AlbumVideoPage.this.position >= (count - (count % rowNum==0?rowNum:count % rowNum)) && count<totalCount && !isScroll) {
				pagenum++;
				isScroll=true;
				requestVideoDatas();
			}
		}
	};
}
