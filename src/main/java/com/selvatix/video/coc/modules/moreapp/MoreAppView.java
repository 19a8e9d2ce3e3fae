/*
 * Renders one tile of an app list in a libGDX scene: an icon, a status badge, a dimmed overlay,
 * and a bottom line that shows either the app title or a "downloaded" caption with a percentage.
 * All children sit inside a clipped container inset 30 units from the tile's origin. The list
 * calls setGameContent on each bind. It tags the children with the position, looks up the download
 * record, runs setStatus and then setStopedProgress, and starts the icon load, so the second step
 * can override the visibility the first one chose. onRecycle clears the title, and onLoadComplete
 * receives the loaded icon texture.
 */
package com.selvatix.video.coc.modules.moreapp;

import android.content.Context;
import android.text.TextUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.manager.DownloadManagerImpl;
import com.selvatix.video.coc.core.manager.ManagerBean;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.modules.base.ApplicationStore;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.selvatix.video.coc.modules.base.KyxUtil;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.image.LoaderListener;
import com.prirofen.lib.image.PageImageLoader;
import com.prirofen.lib.widget.AbsListView;
import com.prirofen.lib.widget.CullGroup;

import java.io.File;

/**
 * 软件管家每一个item的View
 *
 */
public class MoreAppView extends Group implements AbsListView.IListItem,LoaderListener {
    /**
     * Prefixes joined with the list position in setGameContent to form each child's tag; for
     * example, TITLE and position 3 give "title3".
     */
    public static final String  TITLE ="title";
    public static final String PROGRESS_TAIL = "progress_tail";
    public static final String CULLGROUP = "cullgroup";
    public static final String PROGRESS_HEAD = "progress_head";
    public static final String DOWN_BG = "down_bg";
    public static final String INSTALLED_BG = "installed_bg";
    private Image installOrDownImg;



    private Image downBg;
    private KyxLabel progress_tail;//下载的进度百分比
    private KyxLabel progress_head;//已经下载
    private KyxLabel titleLabel;//标题
    private Context mContext;
    /**
     * Layout constants in scene units. The icon's x inside the clipped container is leftMargin
     * minus nullWid (72 - 30 = 42), and the container is the tile shrunk by nullWid and nullHei.
     */
    private int leftMargin=72;
    private int nullWid=30;
    private int nullHei=30;
    private int iconWid=144;
    private int iconHei=iconWid;
    private Image image;
    private int cullGroupWid;
    private int cullGroupHei;
    private DownloadManagerImpl downloadManagerImpl;
    private PageImageLoader pageImageLoader;
    private CullGroup cullGroup;

    /**
     * Builds every child once, and later binds only change drawables, text and visibility. The two
     * progress labels take their strings from the context argument, while the title colour and the
     * wait text use the page's activity.
     */
    public MoreAppView(Page page, Context context, int moreappItemW, int moreappItemH) {
        super(page);
        mContext = page.getActivity();
        downloadManagerImpl = DownloadManagerImpl.getInstance(page.getActivity());
        cullGroupWid = moreappItemW-nullWid;
        cullGroupHei = moreappItemH-nullHei;
        this.setSize(moreappItemW, moreappItemH);
        this.setFocusAble(true);
        this.setFocusScale(0.15f);

        //剪裁容器
        cullGroup = new CullGroup(getPage());
        // The culling rectangle is in the container's own coordinates and matches its size, so
        // children outside the inset area are clipped. For example, a 300x320 tile gives a 270x290
        // container placed at (30,30).
        cullGroup.setSize(cullGroupWid,cullGroupHei);
        cullGroup.setCullingArea(new Rectangle(0,0,cullGroupWid,cullGroupHei));
        cullGroup.setPosition(nullWid,nullHei);
        addActor(cullGroup);


        //软件图标初始化
        int imgLeft = leftMargin-nullWid;
        image = new Image(page);
        image.setSize(iconWid, iconHei);
        image.setPosition(imgLeft, 60);
        cullGroup.addActor(image);

        int btnSize =74;
        installOrDownImg = new Image(page);
        installOrDownImg.setVisible(false);
        installOrDownImg.setSize(btnSize,btnSize);
        // Places the 74-unit badge in the icon's corner: x = 144 - 74 + 42 = 112 and y = 144 - 74
        // + 60 = 130. Its far edges at 186 and 204 then line up with the icon's edges at 42 + 144
        // and 60 + 144.
        installOrDownImg.setPosition(iconWid - btnSize + imgLeft, iconHei - btnSize+60);
        cullGroup.addActor(installOrDownImg);

        //下载时 图标上的背景初始化
        downBg = new Image(page);
        downBg.setVisible(false);
        // The overlay has the icon's size and position, so it covers the icon exactly while a
        // download is queued or running.
        downBg.setSize(iconWid, iconHei);
        downBg.setPosition(imgLeft, 60);
        downBg.setDrawableResource(R.drawable.kyx_down_bg);
        cullGroup.addActor(downBg);



        //软件名称初始化
        titleLabel = new KyxLabel(getPage());
        // The title spans the container minus another 30 units and shares y = 15 with the two
        // progress labels, which replace it while a download is stopped or running.
        titleLabel.setSize(cullGroupWid -nullWid, 28);
        titleLabel.setPosition(0, 15);
        titleLabel.setTextSize(28);
        titleLabel.setAlignment(1);
        titleLabel.setMarquee(false);
        titleLabel.setTextColor(page.getActivity().getResources().getColor(R.color.kyx_ffffff));
        cullGroup.addActor(titleLabel);


        //下载应用已下载label初始化
        int progressTextWid= 84;
        progress_head = new KyxLabel(getPage());
        progress_head.setVisible(false);
        progress_head.setSize(progressTextWid, 28);
        progress_head.setText(context.getResources().getString(R.string.kyx_down_downloaded));
        progress_head.setPosition(imgLeft, 15);
        progress_head.setTextSize(28);
        progress_head.setAlignment(1);
        progress_head.setMarquee(false);
        progress_head.setTextColor(context.getResources().getColor(R.color.kyx_ffffff));
        cullGroup.addActor(progress_head);


        //下载应用已下载进度百分比label初始化
        progress_tail = new KyxLabel(getPage());
        progress_tail.setVisible(false);
        progress_tail.setSize(84, 28);
        // Sits right after the caption label at 42 + 84 = 126, so the caption and the percentage
        // read as one line.
        progress_tail.setPosition(imgLeft + progressTextWid, 15);
        progress_tail.setTextSize(28);
        progress_tail.setAlignment(8);
        progress_tail.setMarquee(false);
        progress_tail.setTextColor(context.getResources().getColor(R.color.kyx_ffae00));
        cullGroup.addActor(progress_tail);

    }

    /**
     * Binds a data item to this reused view, and the order of steps matters. setStatus sets the
     * badge and the wait state, then setLabelContent may hide the title and show progress, so a
     * STARTED or STOPED record overrides what setStatus chose.
     */
    public void setGameContent(GameItem gameItem, int position) {
        titleLabel.setTag(TITLE+position);
        progress_tail.setTag(PROGRESS_TAIL+position);
        cullGroup.setTag(CULLGROUP+position);
        progress_head.setTag(PROGRESS_HEAD+position);
        downBg.setTag(DOWN_BG+position);
        installOrDownImg.setTag(INSTALLED_BG+position);


        // onLoadComplete applies whatever region arrives without checking the url, so the loader
        // from the previous bind is cancelled before a new one is created for this item.
        if(pageImageLoader!=null){
            pageImageLoader.cancelLoad();
        }
        pageImageLoader = new PageImageLoader(getPage());
        // Prefers the active download record and falls back to the history record. Both may be
        // null, which setStopedProgress treats as never downloaded.
        ManagerBean downloadBean = downloadManagerImpl.getDownloadBean(gameItem);
        if (downloadBean == null) {
            downloadBean = downloadManagerImpl.getHistoryBean(gameItem);
        }
        titleLabel.setText(gameItem.getTitle());
        setStatus(gameItem,downloadBean);
        setLabelContent(gameItem,downloadBean);

        // The placeholder goes in first so a reused tile does not keep the previous app's icon
        // while the new one loads, or when the item has no icon path.
        image.setDrawableResource(R.drawable.kyx_helper_default_square_bg);
        String backgroudUrl = gameItem.getIconpath();
        if (!TextUtils.isEmpty(backgroudUrl) && image != null) {
            pageImageLoader.startLoadBitmap(backgroudUrl, "hero_list", this , backgroudUrl);
        }
    }

    /**
     * Chooses the badge and overlay from the install state first. For apps that are not installed,
     * it then uses the download record and the manager's current status.
     */
    private void setStatus(GameItem gameItem, ManagerBean downloadBean) {
        boolean isInstalled = ApplicationStore.getInstance().isAppExist(gameItem.getPackagename());
        if (isInstalled) {
            //已经安装
            installOrDownImg.setDrawableResource(R.drawable.apk_state_installed);
            installOrDownImg.setVisible(true);
            // 复用的item可能还显示着上一个应用的下载状态
            downBg.setVisible(false);
            progress_head.setVisible(false);
            progress_tail.setVisible(false);
            titleLabel.setVisible(true);
        } else {
            //未安装

            // 原有状态的图标全部为隐藏：
            installOrDownImg.setVisible(false);
            downBg.setVisible(false);
            progress_head.setVisible(false);
            progress_tail.setVisible(false);


            //先显示标题
            titleLabel.setText(gameItem.getTitle());
            titleLabel.setVisible(true);

            // A DOWNLOADED record shows the downloaded badge only when KyxUtil.isAppDownloaded
            // confirms it for the record's item; otherwise the badge stays hidden.
            if(downloadBean != null && DownloadStatus.DOWNLOADED.name().equals(downloadBean.getStatus().name())){
                GameItem downItem = (GameItem) downloadBean.getItem();
                if(KyxUtil.isAppDownloaded(downItem)){//判断是否安装包已下载
                    installOrDownImg.setDrawableResource(R.drawable.apk_state_downloaded);
                    installOrDownImg.setVisible(true);
                } else {
                    installOrDownImg.setVisible(false);
                }
            }
            // Asks the manager for the live status rather than the record, and runs even when the
            // record is null. A queued item swaps the title text for the wait string and shows the
            // overlay.
            if(DownloadStatus.WAIT.name().equals(downloadManagerImpl.getStatus(gameItem).toString())){
                //正在排队等待下载
                downBg.setVisible(true);
                progress_head.setVisible(false);
                progress_tail.setVisible(false);
                titleLabel.setText(mContext.getResources().getString(R.string.kyx_down_wait));
                titleLabel.setVisible(true);
            }
        }
    }

    private void setLabelContent(GameItem gameItem, ManagerBean downloadBean) {
        setStopedProgress(downloadBean);
    }

    /**
     * 设置下载 label
     */
    private void setStopedProgress(ManagerBean downloadBean) {
        // Statuses other than STOPED and STARTED, and records whose item is null, leave the
        // visibility that setStatus chose.
        if (downloadBean == null) {
            //未下载过
            downBg.setVisible(false);
            titleLabel.setVisible(true);
            progress_head.setVisible(false);
            progress_tail.setVisible(false);
            progress_tail.setText("");
        } else {
            GameItem gameItem = (GameItem) downloadBean.getItem();
            if(gameItem!=null){
                StringBuilder stopProgressBuilder = new StringBuilder("");
                if(DownloadStatus.STOPED.name().equals(downloadBean.getStatus().name())){
                    String savePath = gameItem.getSavePath();
                    if (savePath != null) {
                        File file = new File(savePath);
                        if(file.exists()){
                            // Stopped progress compares the partial file size with the item's
                            // content length. For example, 30,000,000 of 120,000,000 bytes gives
                            // (int) 25.0 = 25, shown as "25%". A content length of 0 makes the
                            // double division Infinity, or NaN for an empty file, and the cast
                            // turns these into Integer.MAX_VALUE or 0.
                            double currentLength = file.length();
                            double filelength = gameItem.getContentlength();
                            int prog = (int) ((currentLength / filelength)*100);
                            stopProgressBuilder.append(prog).append("%");
                        }
                    }
                    // If the save path is null or the file does not exist, the labels still switch
                    // over and the percentage is an empty string.
                    titleLabel.setVisible(false);
                    progress_head.setVisible(true);
                    progress_tail.setVisible(true);
                    progress_tail.setText(stopProgressBuilder.toString());
                } else if (DownloadStatus.STARTED.name().equals(downloadBean.getStatus().name())) {
                    // A running download uses the progress value stored on the record's item
                    // instead of measuring the file.
                    int progress = gameItem.getProgress();
                    stopProgressBuilder.append(progress).append("%");
                    downBg.setVisible(true);
                    titleLabel.setVisible(false);
                    progress_head.setVisible(true);
                    progress_tail.setVisible(true);
                    progress_tail.setText(stopProgressBuilder.toString());
                }
            }
        }
    }

    @Override
    public void onSelected(boolean isSelected) {
    }

    /**
     * Only the title is reset here. The next setGameContent sets the visibility of the badge, the
     * overlay and all three labels.
     */
    @Override
    public void onRecycle() {
        titleLabel.setText("");
        titleLabel.setMarquee(false);
        titleLabel.setAlignment(1);
    }

    @Override
    public void notifyFocusChanged(boolean focus) {
        super.notifyFocusChanged(focus);
    }

    @Override
    public void onLoadComplete(String url, TextureRegion rg, Object tag) {
        image.setDrawable(new TextureRegionDrawable(rg));

    }


}
