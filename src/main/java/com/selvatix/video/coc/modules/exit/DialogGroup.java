/*
 * Shows a screen-sized exit dialog with a translucent backdrop, a one-row horizontal grid of more
 * apps loaded over HTTP, and an exit button. The constructor builds the grid, then the button,
 * then sends the request, so the adapter and grid already exist when the response handler fills
 * them. The response is moved onto the libGDX render thread, parsed with Gson, and its rows go
 * both to appDatas and to the adapter. Picking a grid item opens KyxMoreAppPage for that app,
 * while the exit button ends the activity and the process.
 */
package com.selvatix.video.coc.modules.exit;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.http.ApiUrl;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.impl.HttpDaoListener;
import com.selvatix.video.coc.core.http.impl.HttpRequestDao;
import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.selvatix.video.coc.modules.category.Category;
import com.selvatix.video.coc.modules.moreapp.KyxMoreAppPage;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Dialog;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.OnFocusChangeListener;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.widget.AbsListView;
import com.prirofen.lib.widget.Grid;

import java.util.HashMap;
import java.util.List;

public class DialogGroup extends Dialog {
    private Page page;
    private Image imageExit;
    /**
     * The height comes from the fixed 1920 width divided by CocApplication.scale and truncated by
     * the int cast; a scale of 1.6, for example, gives 1200.
     */
    private int mWidth = 1920, mHeight = (int) (1920.0F/CocApplication.scale);
    public static final String INDEX_URL_BIGIMG = "bigimg";
    private ExitAppAdapter adapter;
    private Grid grid;
    private List<KyxItem> appDatas;


    public DialogGroup(Page page) {
        super(page);
        this.page = page;
        setFocusAble(true);
        setSize(mWidth, mHeight);

        // The backdrop is added before the grid and exit button, so scene2d draws it underneath
        // them.
        Image group = new Image(page);
        group.setSize(mWidth, mHeight);
        group.setDrawableResource(R.drawable.kyx_60ffffff_bg);
        addActor(group);
        initView();
    }

    /**
     * mOnLoaded writes into adapter and grid, so both must be built before the request is sent.
     */
    private void initView() {
        initGameContentGrid(page);
        initExitButton();
        requestMoreAppDatas();

    }


    private void initExitButton() {
        Group exitGroup = new Group(page);
        exitGroup.setSize(374, 98);
        exitGroup.setPosition(783, 78);
        exitGroup.setFocusAble(true);
        addActor(exitGroup);

        imageExit = new Image(page);
        imageExit.setPosition(0, 0);
        imageExit.setSize(374, 98);
        imageExit.setDrawableResource(R.drawable.exit_btn_selector_default);
        // The grid names this actor in setNextFocusRight, so renaming it breaks focus movement
        // from the grid to the exit button.
        imageExit.setName("imageExit");
        exitGroup.addActor(imageExit);


        KyxLabel exitip = new KyxLabel(page);
        exitip.setSize(374, 98);
        exitip.setPosition(0, 0);
        exitip.setTextSize(34);
        exitip.setAlignment(1);
        exitip.setMarquee(false);
        exitip.setTextColor(page.getActivity().getResources().getColor(R.color.kyx_ffffff));
        exitip.setText("退出");
        exitGroup.addActor(exitip);

        // The button image follows focus, switching between the selected and default drawables.
        exitGroup.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChanged(Actor actor, boolean hasFocuse) {
                if (hasFocuse) {
                    imageExit.setDrawableResource(R.drawable.exit_btn_selector_select);
                } else {
                    imageExit.setDrawableResource(R.drawable.exit_btn_selector_default);
                }
            }
        });
        // Dismissing first removes the dialog, then the activity is finished and System.exit stops
        // the whole process.
        exitGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(Actor a) {
                DialogGroup.this.dismiss();
                page.getActivity().finish();
                System.exit(0);
            }
        });

    }

    /**
     * The position indexes appDatas, the same list given to the adapter in mOnLoaded, so clicked
     * cells match their data.
     */
    private AbsListView.OnItemClickListener onItemClickListener = new AbsListView.OnItemClickListener() {

        @Override
        public void onItemClick(Actor a, int position, AbsListView l) {
            DialogGroup.this.dismiss();
            Bundle bundle = new Bundle();
            // The chosen item's app url is passed to KyxMoreAppPage under the key "appid".
            bundle.putString("appid", appDatas.get(position).getAppurl());
            page.startPage(KyxMoreAppPage.class, bundle);
        }
    };


    /**
     * 初始化更多应用的Grid
     */
    private void initGameContentGrid(Page page) {
        grid = new Grid(page);
        grid.setSize(1508, 656);
        // With one row and landscape orientation, items run left to right, separated by gaps of
        // 108.
        grid.setOrientation(AbsListView.ORIENTATION_LANDSPACE);
        grid.setRowNum(1);
        grid.setPosition(206, 244);
        grid.setGapLength(108);
        grid.setNextFocusRight("imageExit");
        grid.setItemClickListener(onItemClickListener);

        addActor(grid);
        adapter = new ExitAppAdapter(page, page.getActivity());
        adapter.setGrid(grid);
        grid.setAdapter(adapter);

    }


    /**
     * Gdx.app.postRunnable runs both callbacks on the libGDX render thread, whatever thread the
     * HTTP layer calls from, so scene changes happen there.
     */
    protected HttpDaoListener<ResponseResult<KyxItem, Category>> httpDaoListener = new HttpDaoListener<ResponseResult<KyxItem, Category>>() {

        @Override
        public void onLoaded(final String result, final Object tag) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mOnLoaded(result);

                }
            });

        }

        @Override
        public void onError(final int responseCode, final Object tag) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mOnError(responseCode, tag);
                }
            });
        }
    };

    protected void mOnError(int responseCode, Object tag) {

    }

    protected void mOnLoaded(String result) {
        Gson gson = new Gson();
        // An anonymous TypeToken subclass keeps the generic arguments, letting Gson build KyxItem
        // rows rather than plain maps.
        @SuppressWarnings("serial")
        ResponseResult<KyxItem, Category> temp = gson.fromJson(result,
                new TypeToken<ResponseResult<KyxItem, Category>>() {

                }.getType());
        // Gson returns null for empty input, in which case the grid keeps its current content.
        if (temp != null) {
            appDatas = temp.getRows();
            adapter.setDatas(appDatas, false);
            // The grid is refreshed only after the adapter holds the new rows, so its cells are
            // rebuilt from them.
            grid.notifyDataChanged();
            if (adapter.getCount() > 0) {// 没有应用时焦点留给退出按钮
                // The count check keeps getActorAtPosition(0) from being called on an empty grid.
                grid.getActorAtPosition(0).requestFocus();
            }

        }

    }


    /**
     * 网络请求获取  相关更多应用数据
     */
    private void requestMoreAppDatas() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appid", "35");

        // The query string is the converted parameter map appended after a "?" to the album
        // endpoint.
        String url = ApiUrl.video_index_album() + "?"
                + HttpUtils.convertParams(paramsMap);

        HttpRequestDao dao = new HttpRequestDao();
        // The result is delivered asynchronously through httpDaoListener rather than returned
        // here.
        dao.httpGet(url, true, httpDaoListener);
    }


}
