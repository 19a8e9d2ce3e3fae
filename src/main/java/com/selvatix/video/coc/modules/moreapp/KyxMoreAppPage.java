/*
 * Shows a grid of apps on a libGDX page and lets the user download, install, cancel or open each
 * one. initView builds the background images and the grid, then requests the app list. mOnLoaded
 * parses the JSON reply into appDatas, which feeds the adapter. It can also preselect the entry
 * whose id came in the "appid" bundle extra. The download and package listeners push status
 * changes back into the adapter. These listeners are registered in onResume through init and
 * unregistered in onDispose. downloadManagerImpl is only assigned in init, so clicks and the appid
 * handling rely on onResume having run.
 */
package com.selvatix.video.coc.modules.moreapp;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.domain.DownloadPaths;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.http.ApiUrl;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.impl.HttpRequestDao;
import com.selvatix.video.coc.core.manager.DownloadManagerImpl;
import com.selvatix.video.coc.core.manager.ManagerBean;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.core.manager.listener.DownloadWraperListener;
import com.selvatix.video.coc.core.utils.GeneralUtils;
import com.selvatix.video.coc.core.utils.LogUtil;
import com.selvatix.video.coc.core.utils.MobileUtils;
import com.selvatix.video.coc.modules.base.ApplicationStore;
import com.selvatix.video.coc.modules.base.BasePage;
import com.selvatix.video.coc.modules.base.KyxDialog;
import com.selvatix.video.coc.modules.base.KyxUtil;
import com.selvatix.video.coc.modules.category.Category;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.utils.Utils;
import com.prirofen.lib.widget.AbsListView;
import com.prirofen.lib.widget.Grid;

import java.util.Iterator;
import java.util.List;

public class KyxMoreAppPage extends BasePage{
	private Page mPage;
	private int gridWid = 1726;
	/**
	 * The grid is 840 tall only when CocApplication.scale is exactly 1.3333334F; any other scale
	 * gives 560.
	 */
	private int gridHei = CocApplication.scale != 1.3333334F ? 560 : 840;
	private int gridMarginTop = 478;
	private Grid grid;
	private int itemCount = 6;
	/**
	 * Integer division splits the grid width into six columns: 1726 / 6 = 287, and the remainder
	 * of 4 is dropped.
	 */
	private int itemWid = gridWid/itemCount;
	private int itenHei = 280;
	private DownloadManagerImpl downloadManagerImpl;
	private MoreAppAdapter adapter;
	private KyxDialog dialog;
	private List<GameItem> appDatas;
	/**
	 * Stays "" unless the creating bundle carries an "appid"; mOnLoaded checks it with
	 * TextUtils.isEmpty, which also covers a null from getString.
	 */
	private String appid = "";
	/**
	 * Chooses the action from install state first, then download status. The status is compared as
	 * an enum name string. An installed app gets the open dialog. DOWNLOADED installs the stored
	 * file, or downloads again if the file is gone. NULL or STOPED starts a download. STARTED or
	 * WAIT asks to cancel. Any other status, such as STARTING, does nothing.
	 */
	private AbsListView.OnItemClickListener onItemClickListener = new AbsListView.OnItemClickListener() {
		@Override
		public void onItemClick(Actor itemView, int position, AbsListView grid) {
			GameItem mGameItem = (GameItem) itemView.getTag();
			String status = downloadManagerImpl.getStatus(mGameItem).name();
			if(isInstalled(mGameItem)){
				showOpenlDialog(itemView, mGameItem);
			}else{
				if(DownloadStatus.DOWNLOADED.name().equals(status)){
					//安装下载
					ManagerBean downloadBean = downloadManagerImpl.getHistoryBean(mGameItem);
					if(null != downloadBean){
						GameItem downItem = (GameItem)downloadBean.getItem();
						if(null != downItem){
							if (!KyxUtil.isAppDownloaded(downItem)) {
								// 重新下载
								down(mGameItem);
							} else {
								KyxUtil.install(downItem,mPage);
							}
						}
					}
				}else if(DownloadStatus.NULL.name().equals(status) || DownloadStatus.STOPED.name().equals(status)){
					down(mGameItem);
				}else if(DownloadStatus.STARTED.name().equals(status) || DownloadStatus.WAIT.name().equals(status)){
					//	取消下载对话框
					showCancelDialog(itemView, mGameItem);
				}
			}
		}
	};
	 private KyxDialog.DialogService openService = new KyxDialog.DialogService() {
	        @Override
	        public void positiveButton(GameItem mItem){
				// Both dialog services dismiss the shared dialog field and then null it, so a
				// later show method always builds a fresh dialog.
				dialog.dimiss();
				dialog = null;
				try {
					GeneralUtils.startApp(mPage.getActivity(), mItem.getPackagename());
				} catch (Exception e) {
					// If launching the package throws, for example because it can no longer be
					// started, the app is downloaded again instead.
					down(mItem);
				}
	        }
	        
	        @Override
	        public void navigativeButton() {
				dialog.dimiss();
				dialog = null;
	        }
	 };
	 private KyxDialog.DialogService cancelService = new KyxDialog.DialogService() {
			@Override
			public void positiveButton(GameItem mItem) {
				cancel(mItem);
				dialog.dimiss();
				dialog = null;
			}

			@Override
			public void navigativeButton() {
				dialog.dimiss();
				dialog = null;
			}
		};
		private DownloadWraperListener downloadListener = new DownloadWraperListener() {

			@Override
			public void onVCodeCall(String callback, StringBuilder vcode) {
				LogUtil.d("onVCodeCall");
			}

			@Override
			public void onUrlLoaded(ManagerBean bean) {
			}

			@Override
			public void onProgress(ManagerBean bean, long progressl, long len,
					String speed, String percent) {
				// Limits refreshes to one per second per bean, measured against
				// bean.getUpdateTime(). Progress uses the bean's previous counters, so 512 of 2048
				// bytes gives 25. A 0/0 ratio is NaN, which casts to 0 and is skipped by the check
				// below.
				long time = System.currentTimeMillis();
				if (time - bean.getUpdateTime() > 1000) {
					int progress = (int) ((double) bean.getPreviousProgress()
							/ (double) bean.getPreviousLen() * 100);
					if (progress > 0) {
						GameItem item = (GameItem) bean.getItem();
						item.setProgress(progress);
						item.setCurrentSize(bean.getPreviousProgress());
						item.setSpeed(bean.getPreviousSpeedText());
						if (adapter != null)
							adapter.updateView(item, bean.getStatus());
					}
				}
			}

			@Override
			public void onError(long downloadVersion, int errorCode,int status, ManagerBean bean) {
			}

			@Override
			public void onDriveChanged(ManagerBean bean) {
			}

			@Override
			public void onDataChanged() {
			}

			@Override
			public void onChangeStatus(int id, ManagerBean bean) {
				DownloadStatus status = bean.getStatus();
				if (status == DownloadStatus.STARTING
						|| status == DownloadStatus.STARTED) {
					GameItem item = (GameItem) bean.getItem();
					if (adapter != null)
						adapter.updateView(item, bean.getStatus());
				}
				
				// A finished download refreshes its row and then starts installation straight
				// away, without any user click.
				if (status == DownloadStatus.DOWNLOADED){//下载完成
					GameItem item = (GameItem) bean.getItem();
					if (adapter != null) {
						adapter.updateView(item, bean.getStatus());
					}
					// 启动安装
					KyxUtil.install(item,mPage);
				}
				
				// WAIT and CANCLE only refresh the row, the same as STARTING and STARTED above.
				if (status == DownloadStatus.WAIT) {
					GameItem item = (GameItem) bean.getItem();
					if (adapter != null) {
						adapter.updateView(item, bean.getStatus());
					}
				}
				if (status == DownloadStatus.CANCLE){
					GameItem item = (GameItem) bean.getItem();
					if (null != adapter) {
						adapter.updateView(item, bean.getStatus());
					}
				}
			}
		};
		
		/**
		 * When a package is installed, the matching row is marked INSTALL_SUCCESS; removals are
		 * ignored.
		 */
		ApplicationStore.PackageListener packageListener = new ApplicationStore.PackageListener(){
			@Override
			public void packageAdded(String packagename) {
				GameItem item = getGameItem(packagename);
				if(null != item && null != adapter) {
						adapter.updateView(item, DownloadStatus.INSTALL_SUCCESS);
				}
			}
			@Override
			public void packageRemoved(String packagename) {
			}
		};
		
		
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// mPage holds this same page so the anonymous listeners can reach getActivity and pass the
		// page to KyxUtil.install.
		this.mPage = this;
		 if(bundle != null){
			 appid = bundle.getString("appid");
		 }
		initView();
	}
	
	private void init(){
		downloadManagerImpl = DownloadManagerImpl.getInstance(mPage.getActivity());
        downloadManagerImpl.registerWrapListener(downloadListener);
        ApplicationStore.getInstance().registerListener(packageListener);
	}
	
	private void initView(){
		Image image = new Image(page);
		image.setSize(874, 312);
        // libGDX places y from the bottom, so this centres the 874-wide tip image and sets its top
        // edge 150 units below the top of the page.
        image.setPosition((mWidth-874)/2, mHeight-312-150);
        image.setDrawableResource(R.drawable.kyx_moreapp_tip_bg);
        addActor(image);
        
		Image gridBg = new Image(page);
		gridBg.setSize(gridWid, gridHei);
        // The background shares the grid's exact size and position so the grid draws on top of it,
        // with its top edge gridMarginTop below the page top.
        gridBg.setPosition((mWidth - gridWid)/2, mHeight-gridMarginTop-gridHei);
        gridBg.setDrawableResource(R.drawable.kyx_video_grid_bg);
        addActor(gridBg);
        initGameContentGrid(page);
		requestMoreAppDatas();
	}
	private void initGameContentGrid(Page page) {
		//	游戏内容列表
		grid = new Grid(page);
		grid.setSize(gridWid, gridHei);
		grid.setOrientation(AbsListView.ORIENTATION_VERTICAL);
		// setRowNum is given itemCount (6), the same count used to divide gridWid into itemWid.
		grid.setRowNum(itemCount);
		grid.setPosition((mWidth-gridWid)/2, mHeight-gridMarginTop-gridHei);
		grid.addInterceptKey(Keys.DPAD_DOWN);
		grid.setItemClickListener(onItemClickListener);
		addActor(grid);
		
		// The adapter gets the same cell size and grid reference; mOnLoaded later supplies its
		// data.
		adapter = new MoreAppAdapter(page,getActivity());
		adapter.setItemWid(itemWid);
		adapter.setItemHei(itenHei);
		adapter.setGrid(grid);
		grid.setAdapter(adapter);
	}
	
	@Override
	protected void mOnError(int errorCode, Object tag) {
		super.mOnError(errorCode, tag);
	}
	
	@Override
	protected void mOnLoaded(String result) {
		super.mOnLoaded(result);
		Gson gson = new Gson();
		// The TypeToken keeps the generic types so Gson builds a ResponseResult of GameItem rows;
		// a null result leaves the grid unchanged.
		ResponseResult<GameItem,Category> responseResult = gson.fromJson(result, new TypeToken<ResponseResult<GameItem,Category>>() {}.getType());
		if(responseResult != null){
			appDatas = responseResult.getRows();
			adapter.setDatas(appDatas, false);
			grid.notifyDataChanged();
			// With no rows there is no actor at position 0, so the method returns before
			// requesting focus.
			if(appDatas.isEmpty()){//没有应用,无可选中
				return;
			}
			grid.getActorAtPosition(0).requestFocus();
			
			// Looks for the first row whose numeric appid matches. With no match, indx stays 0 and
			// gameItem stays null. The first row is then selected and no download or toast
			// follows.
			if(!TextUtils.isEmpty(appid)){
				int indx = 0;
				GameItem gameItem = null;
				for (int i = 0; i < appDatas.size(); i++) {
					if(appDatas.get(i).getAppid().longValue()==Long.valueOf(appid).longValue()){
						indx = i;
						gameItem = appDatas.get(i);
						break;
					}
				}
				grid.setSelection(indx, true);
				grid.getActorAtPosition(indx).requestFocus();
				if(null != gameItem){
					// Unlike a click, an installed app here only shows a toast telling the user to
					// open it, and no dialog appears.
					if(isInstalled(gameItem)){
						Utils.showToast("已经安装过了，请点击打开");
						return;
					}
					String status = downloadManagerImpl.getStatus(gameItem).name();
					// Mirrors the click flow without dialogs. A DOWNLOADED app whose file still
					// exists only gets a toast, while a missing file triggers a new download. NULL
					// or STOPED starts a download.
					if(DownloadStatus.DOWNLOADED.name().equals(status)){
						//安装下载
						ManagerBean downloadBean = downloadManagerImpl.getHistoryBean(gameItem);
						if(null != downloadBean){
							GameItem downItem = (GameItem)downloadBean.getItem();
							if(null != downItem){
								if (KyxUtil.isAppDownloaded(downItem)) {
									Utils.showToast("已经下载过了，请点击安装");
								} else {
									// 重新下载
									down(gameItem);
								}
							}
						}
					}else if(DownloadStatus.NULL.name().equals(status) || DownloadStatus.STOPED.name().equals(status)){
						down(gameItem);
					}
				}
			}
		}
	}
	
	private void requestMoreAppDatas() {
		StringBuilder url = new StringBuilder();
		// The list query fixes albumid to 16 and sends the device's build SDK as sysversion; the
		// reply goes to the httpDaoListener passed here.
		url.append(ApiUrl.api_51kuaiapp_list()).append("?albumid=16&sysversion=").append(MobileUtils.getBuildSdk());
		HttpRequestDao httpRequestDao = new HttpRequestDao();
		httpRequestDao.httpGet(url.toString(), true, httpDaoListener);
	}
	
	private void down(GameItem mGameItem){
		if (null != mGameItem) {
			// Only the first download path is used. Its url, id, backup path and parse flag are
			// copied onto the item before starting. Nothing starts if the item is null, the array
			// is null or empty, or the first entry is null.
			DownloadPaths[] downloadPaths = mGameItem.getDownloadPaths();
			if(null != downloadPaths && downloadPaths.length != 0){
				DownloadPaths downloadPath = downloadPaths[0];
				if(null != downloadPath){
					mGameItem.setApkpath(downloadPath.getUrl());
					mGameItem.setDriveType(downloadPath.getId());
					mGameItem.setDefaultDownloadPath(downloadPath.getBackup());
					mGameItem.setNeedLoadUrl(downloadPath.isParse());
					downloadManagerImpl.start(mGameItem);
				}
			}
		}
	}
	
	private void cancel(GameItem mGameItem) {
		if (null == mGameItem)
			return;
		downloadManagerImpl.cancel(mGameItem);
	}
	
	/**
	 * Installation is decided by package name through ApplicationStore, independent of download
	 * status.
	 */
	private boolean isInstalled(GameItem downedItem){
		if(null != downedItem){
			return ApplicationStore.getInstance().isAppExist(downedItem.getPackagename());
		}
		return false;
	}
	protected void showOpenlDialog(Actor itemView,GameItem mGameItem) {
		Resources resources = mPage.getActivity().getResources();
		int dialog_open_wid = 630;
		int dialog_open_hei = 332;
		// Both dialogs are 630 by 332 and centred by halving the leftover width and height; for a
		// width of 1920, the x is (1920 - 630) / 2 = 645.
		dialog = new KyxDialog(mPage, dialog_open_wid, dialog_open_hei, (mWidth-dialog_open_wid)/2, (mHeight-dialog_open_hei)/2, cancelService);
		dialog.setDialogService(openService);
		dialog.setIcon(mGameItem.getIconpath());
		dialog.setRequetFocusActor(itemView);
		dialog.setmGameItem(mGameItem);
		dialog.setNavigationButtonText(resources.getString(R.string.kyx_dialog_return));
		dialog.setPositiveButtonText(resources.getString(R.string.kyx_dialog_open));
		dialog.setTitle(resources.getString(R.string.kyx_dialog_open_question));
		dialog.show();
	}
	
	protected void showCancelDialog(Actor itemView, GameItem mGameItem) {
		Resources resources = mPage.getActivity().getResources();
		int dialog_cancel_wid = 630;
		int dialog_cancel_hei = 332;
		dialog = new KyxDialog(mPage, dialog_cancel_wid,dialog_cancel_hei,(mWidth-dialog_cancel_wid)/2,(mHeight-dialog_cancel_hei)/2,cancelService);
		dialog.setDialogService(cancelService);
		dialog.setIcon(mGameItem.getIconpath());
		dialog.setRequetFocusActor(itemView);
		dialog.setmGameItem(mGameItem);
		dialog.setTitle(resources.getString(R.string.kyx_dialog_cancel_question));
		dialog.setPositiveButtonText(resources.getString(R.string.kyx_dialog_sure));
		dialog.setNavigationButtonText(resources.getString(R.string.kyx_dialog_return));
		dialog.show();
	}
	
	/**
	 * Returns the first entry in appDatas with an equal package name, or null when none matches.
	 */
	private GameItem getGameItem(String packagename){
		GameItem mGameItem = null;
		Iterator<GameItem> iterator = appDatas.iterator();
		while(iterator.hasNext()){
			GameItem gameItem = iterator.next();
			if(packagename.equals(gameItem.getPackagename())){
				mGameItem = gameItem;
				break;
			}
		}
		return mGameItem;
	}
	
	@Override
    public void onDispose() {
    	// Unregisters the same listener objects that init registered, before the base page
    	// disposes.
    	downloadManagerImpl.unregisterWrapListener(downloadListener);
    	ApplicationStore.getInstance().unregisterListener(packageListener);
    	super.onDispose();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// init runs on every resume, so the download manager and both listeners are set up before
    	// any click or status update is handled.
    	init();
    }
}
