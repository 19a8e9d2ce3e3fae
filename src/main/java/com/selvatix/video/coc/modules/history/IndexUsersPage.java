/*
 * Shows either the user's collected videos or their watch history in a grid, chosen by the "page"
 * string in the creation bundle. onCreate reads that string, builds the header, title, grid and a
 * mode-specific control, loads the matching list from HistoryAndCollectManager, then attaches an
 * adapter. Clicking an item opens the player page with that item. The grid's selection listener
 * and focus listener update the shared position and isDeleteStatus fields, which the menu-key
 * handler uses to remove the selected collected item.
 */
package com.selvatix.video.coc.modules.history;

import android.os.Bundle;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.modules.base.BasePage;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.selvatix.video.coc.modules.player.HistoryAndCollectManager;
import com.selvatix.video.coc.modules.player.KyxVideoPlayerPage;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.AbsListView;
import com.prirofen.lib.widget.Grid;

import java.util.List;

public class IndexUsersPage extends BasePage{
	private String witchPage;//来自那一个页面
    private Grid grid;
    private IndexUsersAdapter adapter;
    private List<KyxItem> datas;//数据源
    private Page mPage;
    private Image clearBtn;
    private boolean isDeleteStatus = false;//是否在删除状态
    private int position = 0;
    /**
     * Item size in pixels, passed to the adapter and used for the grid width of four columns (4 ×
     * 406 = 1624).
     */
    private int itemHei= 301, itemWid = 406;
    /**
     * When the scale equals 1.3333334f the grid is four rows tall (4 × 301 = 1204), otherwise
     * three rows (903).
     */
    private int gridHei = CocApplication.scale == 1.3333334f ? itemHei * 4 : itemHei * 3;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mPage = this;
		// witchPage must be read first, because initViews and initdatas both branch on it.
		getBundleData(bundle);	
		initViews();
		initdatas();
		// Runs after initViews so the grid already exists when the adapter is attached.
		setContent();
	}
	
	private void setContent() {
		// An adapter is created only for a non-empty list, so an empty list leaves the grid
		// without one.
		if(datas != null && datas.size() > 0){
			adapter = new IndexUsersAdapter(page, getActivity(), datas);
			adapter.setItemHei(itemHei );
			adapter.setItemWid(itemWid );
			grid.setAdapter(adapter);
		}
	}
	
	/**
	 * 获得bundle数据
	 * @param bundle
	 */
	private void getBundleData(Bundle bundle) {
		if (bundle != null) {
			witchPage = bundle.getString("page");
		}	
	}

	private void initViews() {	
		addHead();
		setTitle();
		initGrid();
		if(witchPage.equals("collect")){
			addTip();
		}else if(witchPage.equals("history")){
			addClearHistory();
		}
	}

	
	/**
	 * 添加功能提示
	 */
	private void addTip() {
		Group group = new Group(mPage);
		group.setSize(400, 46);
		// Places the group so its right edge sits 76 units from the page's right edge and its top
		// 62 units below mHeight.
		group.setPosition(mWidth - 400 - 76, mHeight-46-62);
		addActor(group);
		
		Image btnMenu = new Image(mPage);
		btnMenu.setSize( 46,  46);
		btnMenu.setDrawableResource(R.drawable.collect_icon);
		group.addActor(btnMenu);
		
		KyxLabel lable = new KyxLabel(mPage);
		lable.setText("选中后按菜单键取消收藏");
		lable.setSize(342, 30);
		lable.setTextSize(30);
		lable.setPosition(58, 8);
		group.addActor(lable);
	}

	/**
	 * 添加清空历史记录按钮
	 */
	private void addClearHistory() {
		Group group = new Group(mPage);
		group.setSize(220, 70);
		// Places the button group so its right edge sits 100 units from the page's right edge and
		// its top 50 units below mHeight.
		group.setPosition(mWidth - 220 -100, mHeight-70-50);
		addActor(group);
		
		clearBtn = new Image(page);
		clearBtn.setSize(220, 70);
		clearBtn.setPosition(0, 0);
		clearBtn.setDrawableResource(R.drawable.btn_selector_default);
		group.addActor(clearBtn);
		
		KyxLabel lable = new KyxLabel(mPage);
		lable.setText("清空历史记录");
		lable.setSize(220, 70);
		lable.setTextSize(30);
		lable.setAlignment(1);
		lable.setPosition(0, 0);
		group.addActor(lable);
		
		group.setFocusAble(true);
		// Swaps the button image between the selected and default drawables as focus enters and
		// leaves the group.
		group.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChanged(Actor actor, boolean hasFocus) {
				if (hasFocus) {
					clearBtn.setDrawableResource(R.drawable.btn_selector_select);
				}else {
					clearBtn.setDrawableResource(R.drawable.btn_selector_default);
				}
			}
		});
		
		group.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(Actor actor) {
				// Clears the stored history, then asks the grid to redraw from its adapter.
				HistoryAndCollectManager.getInstance().clearHistory();
				grid.notifyDataChanged();
			}
		});
	}

	private void initGrid() {
		grid = new Grid(page);
		grid.setSize(itemWid * 4, gridHei);
		grid.setOrientation(AbsListView.ORIENTATION_VERTICAL);
		grid.setRowNum(4);
		grid.setPosition(150, CocApplication.scale == 1.3333334f ? 60 : 10);
		grid.setItemClickListener(onItemClickListener);
		grid.setOnItemSelectedChangeListener(itemSelectedChangeListener);
		grid.setOnHasFocusChangedListener(focusChangeListener);
		page.addActor(grid);
	}
	
    private AbsListView.OnItemClickListener onItemClickListener = new AbsListView.OnItemClickListener() {

        @Override
        public void onItemClick(Actor actor, int position, AbsListView parent) {
        	Bundle bundle = new Bundle();
        	// Sends the item at the clicked index to the player page under the key "kyxItem".
        	bundle.putSerializable("kyxItem",datas.get(position));
        	mPage.startPage(KyxVideoPlayerPage.class,bundle);
        }
    };    
	
    private AbsListView.OnItemSelectedChangeListener itemSelectedChangeListener = new AbsListView.OnItemSelectedChangeListener() {
        @Override
        public void onSelectedChanged(int index, Actor view) {
        	// Keeps the latest selected index so the menu-key handler knows which item to remove.
        	position = index;
        }
    };
    
    /**
     * 当grid获取焦点被改变的时候回调
     */
    AbsListView.OnHasFocusChangedListener focusChangeListener = new AbsListView.OnHasFocusChangedListener() {
        @Override
        public boolean onHasFocusedChanged(boolean hasFocus) {
        	// Deletion is allowed only while the grid holds focus.
        	if(hasFocus){
        		isDeleteStatus = true;
			}else {
				isDeleteStatus = false;
			}
            return false;
        }
    };

	private void initdatas() {
		if(witchPage.equals("collect")){
			datas = HistoryAndCollectManager.getInstance().getCollectList();
		}else if(witchPage.equals("history")){
			datas = HistoryAndCollectManager.getInstance().getHistoryList();
		}
	}
	
	private void setTitle() {
		// The value -1 marks "no matching page", so the title is set only for "history" or
		// "collect".
		int stringId = -1;
		if(witchPage.equals("history")){
			stringId = R.string.history;			
		}else if (witchPage.equals("collect")) {
			stringId = R.string.collect;	
		}
		if(-1 != stringId){
			setPageTitle(getActivity().getResources().getString(stringId));
		}
	}

	@Override
	public boolean onKeyDown(int keycode) {
		// Menu-key deletion needs all three conditions: the menu key, a focused grid and collect
		// mode.
		if(keycode == KeyEvent.KEYCODE_MENU && isDeleteStatus && witchPage.equals("collect")){
			if(witchPage.equals("collect")){
				HistoryAndCollectManager.getInstance().removeCollect(datas.get(position));
			}
			grid.notifyDataChanged();
			// Moves the selection back one place after a removal. For example, removing index 3
			// selects index 2.
			if (datas.size() > 0) {
				grid.setSelection(position-1, true);
			}
			// Once the list is empty, focus moves to the header button, and the delete flag is
			// cleared by hand because the grid will not report losing focus.
			if(adapter.getCount() == 0){
				isDeleteStatus = false;// 焦点容器已丢了网格里被回收的焦点,网格不会收到失去焦点的回调
				headBtn.requestFocus();
			}
		}
		// Always returns false, including after a deletion.
		return false;
	}
}
