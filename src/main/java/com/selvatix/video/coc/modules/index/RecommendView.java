/*
 * Builds the home recommendation panel from two sources: three fixed tiles (update check, history,
 * favourites) in the left column, and album tiles for recommended items fetched from the server,
 * placed in further columns. The constructor places the fixed tiles and then sends a GET request.
 * Its JSON reply is parsed on the libGDX render thread and turned into album tiles by
 * setItemGroup. Every tile sends clicks to onClick, which dispatches on the actor's name: the
 * fixed names open history or favourites or start an update check, and any other tile opens the
 * player for the album in its tag.
 */
package com.selvatix.video.coc.modules.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.http.ApiUrl;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.impl.HttpDaoListener;
import com.selvatix.video.coc.core.http.impl.HttpRequestDao;
import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.core.utils.UmengStatistics;
import com.selvatix.video.coc.modules.category.Category;
import com.selvatix.video.coc.modules.history.IndexUsersPage;
import com.selvatix.video.coc.modules.player.HistoryAndCollectManager;
import com.selvatix.video.coc.modules.player.KyxVideoPlayerPage;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.utils.Utils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendView extends Group implements OnClickListener {

	/**
	 * Left offset of the leftmost tile column; the constructor also subtracts it from the panel
	 * width.
	 */
	private int scrollviewMarginLeft;
	private Page mPage;

	private DisplayItemGroup moreApp;
	/**
	 * Y of the lowest tile row; higher rows add 205 or 410 times DisplayItemGroup.itemScale to it.
	 */
	private int bottomHeihgt;
	/**
	 * Album rows from the last successful reply; each index decides where setItemGroup places that
	 * album's tile.
	 */
	private List<KyxItem> datas;
	/**标识检查APP更新*/
	private final String MOREAPP = "moreapp";
	/**标识检查历史记录*/
	public static final String HISTORY = "history";
	/**标识检查收藏*/
	public static final String COLLECT = "collect";
	public RecommendView(Page page, int w) {
		super(page);
		// When scale is exactly 4/3 the margin is 40 and the bottom row sits at 380; any other
		// scale gives 130 and 180.
		scrollviewMarginLeft = CocApplication.scale != 4.0f / 3 ? 130:40;
		bottomHeihgt = CocApplication.scale != 4.0f / 3 ? 180:380;
		mPage = page;
		// Width is 1920 minus the left margin; height is 1920 times the app scale.
		this.setSize(1920 - scrollviewMarginLeft, 1920 * CocApplication.scale);
		// Fixed tiles are added before the request goes out, so they show even if it fails;
		// httpDaoListener is already set here because field initializers run before the
		// constructor body.
		initItemOne();
		requestVideoDatas();
	}
	/**
	 * 请求首页推荐数据
	 */
	private void requestVideoDatas() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", "40");
		String urlStr = ApiUrl.video_index_album() + "?"
				+ HttpUtils.convertParams(params);
		HttpRequestDao httpRequestDao = new HttpRequestDao();
		httpRequestDao.httpGet(urlStr, true, httpDaoListener);
	}
	

	/**
	 * Parses the reply inside Gdx.app.postRunnable so that actors are added on the render thread;
	 * onError does nothing, which leaves only the three fixed tiles.
	 */
	private HttpDaoListener<ResponseResult<KyxItem, Category>> httpDaoListener = new HttpDaoListener<ResponseResult<KyxItem, Category>>() {
		@Override
		public void onLoaded(final String result, Object tag) {
			
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					Gson gson = new Gson();
					ResponseResult<KyxItem, Category> videoAlbum = gson.fromJson(
							result, new TypeToken<ResponseResult<KyxItem, Category>>() {
							}.getType());
					
					// Tiles are built only for a non-empty row list, so a reply with no rows
					// changes nothing.
					if (videoAlbum != null && videoAlbum.getRows()!=null) {
						datas = videoAlbum.getRows();
						if (datas != null && datas.size() > 0) {
							setItemGroup();
						}
					}
				}
			});

		}

		@Override
		public void onError(int errorCode, Object tag) {

		}

	};

	/**
	 * Holds only the album tiles from setItemGroup, each named by its index; onKey relies on this
	 * to parse every name as an integer.
	 */
	private List<DisplayItemGroup> displayItemGroups = new ArrayList<DisplayItemGroup>();
	
	private void initItemOne() {
			// The names set on the fixed tiles must equal MOREAPP, HISTORY and COLLECT for onClick
			// to route them.
			moreApp = new DisplayItemGroup(getPage(),
					"检查更新", R.drawable.kyx_vedio_index_green_bg,
					R.drawable.kyx_video_update_icon, scrollviewMarginLeft, bottomHeihgt,
					(int) (40 * DisplayItemGroup.itemScale));
			moreApp.setOnClickListener(this);
			moreApp.setName("moreapp");
			addActor(moreApp);

			// The fixed tiles share one x and stack upward: update at bottomHeihgt, history 205
			// scaled units higher, favourites 410 higher.
			DisplayItemGroup displayItemHistory = new DisplayItemGroup(getPage(),
					"历史记录", R.drawable.kyx_vedio_index_yellow_bg,
					R.drawable.kyx_video_history_icon, scrollviewMarginLeft,
					(int) (205 * DisplayItemGroup.itemScale) + bottomHeihgt,
					(int) (62 * DisplayItemGroup.itemScale));
			displayItemHistory.setOnClickListener(this);
			displayItemHistory.setName("history");
			addActor(displayItemHistory);
			
			DisplayItemGroup displayItemCollect = new DisplayItemGroup(getPage(),
					"我的收藏", R.drawable.kyx_vedio_index_red_bg,
					R.drawable.kyx_video_collection_icon, scrollviewMarginLeft,
					(int) (410 * DisplayItemGroup.itemScale) + bottomHeihgt,
					(int) (55 * DisplayItemGroup.itemScale));
			displayItemCollect.setName("collect");
			displayItemCollect.setOnClickListener(this);
			addActor(displayItemCollect);
			
	}

	private void setItemGroup() {

		// The column step is (int)(399*itemScale)+15. Item 0 sits in column 1 and items from 4 on
		// sit in column i-1, all on the bottom row; items 1, 2 and 3 share column 2, from top to
		// bottom. With itemScale 1.0 the step is 414, so item 0 is at x 414+margin and item 4 is
		// at 1242+margin.
		for (int i = 0; i < datas.size(); i++) {
			DisplayItemGroup displayItem = null;
			if (i == 3) {
					displayItem = new DisplayItemGroup(getPage(),
							datas.get(i).getTitle(),
							datas.get(i).getImgurl(),
							((int) (399 * DisplayItemGroup.itemScale) + 15) * 2
									+ scrollviewMarginLeft, bottomHeihgt);
			} else if (i == 2) {
					displayItem = new DisplayItemGroup(getPage(),
							datas.get(i).getTitle(),
							datas.get(i).getImgurl(),
							((int) (399 * DisplayItemGroup.itemScale) + 15) * 2
									+ scrollviewMarginLeft,
							(int) (205 * DisplayItemGroup.itemScale)
									+ bottomHeihgt);
			} else if (i == 1) {
					displayItem = new DisplayItemGroup(getPage(), datas
							.get(i).getTitle(), datas.get(i).getImgurl(),
							((int) (399 * DisplayItemGroup.itemScale) + 15) * 2
									+ scrollviewMarginLeft,
							(int) (410 * DisplayItemGroup.itemScale)
									+ bottomHeihgt);
			} else {
				if (i == 0) {
					String title = datas.get(i).getTitle();
					if (!TextUtils.isEmpty(title) && title.contains("&")) {
						// A title such as "Hot&New" gives heading "Hot" and subtitle "New"; any
						// text after a second & is not shown.
						String[] titles = title.split("&", -1);// 保留"&"后的空描述
							displayItem = new DisplayItemGroup(getPage(),
									titles[0], titles[1], datas.get(i)
											.getImgurl(),
									((int) (399 * DisplayItemGroup.itemScale) + 15)
											* (i + 1) + scrollviewMarginLeft,
									bottomHeihgt);
					} else {
							// Without an &, the whole title becomes the heading and the subtitle
							// is empty.
							displayItem = new DisplayItemGroup(getPage(),
									datas.get(i).getTitle(), "", datas.get(i)
											.getImgurl(),
									((int) (399 * DisplayItemGroup.itemScale) + 15)
											* (i + 1) + scrollviewMarginLeft,
									bottomHeihgt);
					}
				} else {
					String title = datas.get(i).getTitle();
					if (!TextUtils.isEmpty(title) && title.contains("&")) {
						String[] titles = title.split("&", -1);// 保留"&"后的空描述
							displayItem = new DisplayItemGroup(getPage(),
									titles[0], titles[1], datas.get(i)
											.getImgurl(),
									((int) (399 * DisplayItemGroup.itemScale) + 15)
											* (i - 1) + scrollviewMarginLeft,
									bottomHeihgt);
					} else {
							displayItem = new DisplayItemGroup(getPage(),
									datas.get(i).getTitle(), "", datas.get(i)
											.getImgurl(),
									((int) (399 * DisplayItemGroup.itemScale) + 15)
											* (i - 1) + scrollviewMarginLeft,
									bottomHeihgt);
					}

				}
			}
			// The tag carries the KyxItem that onClick reads, and the name is the index that onKey
			// parses.
			addActor(displayItem);
			displayItem.setTag(datas.get(i));
			displayItem.setName(i + "");
			displayItem.setOnClickListener(this);
			displayItemGroups.add(displayItem);
		}

	}

	@Override
	public void onClick(Actor actor) {
		HistoryAndCollectManager historyAndCollectManager = HistoryAndCollectManager
				.getInstance();
		Bundle b = new Bundle();
		if (actor.getName() != null && actor.getName().equals(HISTORY)) {
			// An empty list only shows a toast; otherwise IndexUsersPage opens with the "page" key
			// set to history or collect.
			if (historyAndCollectManager.getHistoryList().size() == 0) {
				Utils.showToast(mPage.getActivity().getString(R.string.history_null));
			} else {
				b.putString("page", HISTORY);
				getPage().startPage(IndexUsersPage.class, b);
			}
		} else if (actor.getName() != null && actor.getName().equals(COLLECT)) {
			if (historyAndCollectManager.getCollectList().size() == 0) {
				Utils.showToast(mPage.getActivity().getString(R.string.collect_null));
			} else {
				b.putString("page", COLLECT);
				getPage().startPage(IndexUsersPage.class, b);
			}
		} else if (actor.getName() != null && actor.getName().equals(MOREAPP)) {
			// Starts the update check, then registers the result listener through
			// UmengUpdateCallback.
			UmengStatistics.checkUpdate(getPage().getActivity());
			UmengUpdateCallback();
		} else {
			KyxItem albumInfo = (KyxItem) actor.getTag();
			if (albumInfo != null && !TextUtils.isEmpty(albumInfo.getAppurl())) {
				String url = albumInfo.getAppurl();
				// appurl is read as two key=value pairs joined by &. Only when the first value is
				// "2" is the second value stored as appid and the player opened: "type=2&id=57"
				// gives appid 57, while "type=1&id=57" does nothing.
				String[] urls = url.split("&");
				if (urls != null && urls.length > 1) {
					String[] type = urls[0].split("=");
					String[] clickid = urls[1].split("=");
					if (type.length > 1 && clickid.length > 1 && type[1].equals("2")) {
						albumInfo.setAppid(clickid[1]);
						b.putSerializable("kyxItem", albumInfo);
						getPage().startPage(KyxVideoPlayerPage.class, b);
					}

				}
			}
		}
	}

	@Override
	public boolean onKey(int keycode) {
		switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// When moreApp has focus the key is consumed below. Otherwise it is consumed only if a
			// focused album tile is on the bottom row, meaning any index except 1 and 2; focus on
			// items 1 or 2 or on the history or favourites tiles falls through to super.onKey.
			if (!moreApp.isFocused()) {
				boolean isfocus = false;
				for (DisplayItemGroup displayItemGroup : displayItemGroups) {
					int verscrollValues = Integer.valueOf(displayItemGroup
							.getName());
					if (verscrollValues != 1 && verscrollValues != 2) {
						if (displayItemGroup.isFocused()) {
							isfocus = true;
							break;
						}
					}
				}
				if (isfocus) {
					return true;
				}
				break;
			}
			// bottom row items consume the down key
			return true;

		default:
			break;
		}
		return super.onKey(keycode);
	}
	/**
	 * 更新检查
	 */
	public void UmengUpdateCallback() {
		// Each call replaces the update listener; status codes other than 3 and 1 show no toast
		// here.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 3: // time out
					Toast.makeText(getPage().getActivity(), "检查更新超时，请重试。",
							Toast.LENGTH_SHORT).show();
					break;
				case 1: // already latest
					Toast.makeText(getPage().getActivity(), "已经是最新版本", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		});
	}


}
