/*
 * Draws one 374 by 656 card on the exit page: a poster image, a bottom strip whose drawable
 * follows focus, a title along the top and a fixed download label inside the strip. setGameContent
 * binds a KyxItem: it cancels the loader kept from the previous binding, creates a new one, shows
 * a default picture and starts loading the item's image URL with this view as listener.
 * onLoadComplete then replaces the default picture with the loaded texture. onRecycle resets the
 * title when the list recycles the card.
 */
package com.selvatix.video.coc.modules.exit;

import android.content.Context;
import android.text.TextUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.core.manager.DownloadManagerImpl;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.image.LoaderListener;
import com.prirofen.lib.image.PageImageLoader;
import com.prirofen.lib.widget.AbsListView;
import com.prirofen.lib.widget.CullGroup;

/**
 * 退出页面的应用item
 *
 */
public class ExitItemView extends Group implements AbsListView.IListItem, LoaderListener {
    private Image image, imageDown;
    private KyxLabel titleLabel;
    private DownloadManagerImpl downloadManagerImpl;
    private PageImageLoader pageImageLoader;
    private CullGroup cullGroup;
    /**
     * Poster size; with x at 10 the 354 wide image leaves 10 on each side of the 374 wide card.
     */
    private int iconWid = 354;
    private int iconHei = 436;


    public ExitItemView(Page page, Context mContext) {
        super(page);
        downloadManagerImpl = DownloadManagerImpl.getInstance(page.getActivity());
        this.setSize(374, 656);
        this.setFocusAble(true);

        image = new Image(page);
        image.setSize(iconWid, iconHei);
        // Placed at y 138, the poster spans 138 to 574, above the 98 high strip and below the
        // title.
        image.setPosition(10, 138);
        addActor(image);

        imageDown = new Image(page);
        imageDown.setPosition(0, 0);
        imageDown.setSize(374, 98);
        imageDown.setDrawableResource(R.drawable.exit_btn_selector_default);
        addActor(imageDown);

        titleLabel = new KyxLabel(getPage());
        titleLabel.setSize(374, 36);
        // At y 618 with height 36 the title ends at 654, just inside the 656 high card.
        titleLabel.setPosition(0, 618);
        titleLabel.setTextSize(36);
        titleLabel.setMarquee(false);
        titleLabel.setTextColor(page.getActivity().getResources().getColor(R.color.kyx_ffffff));
        addActor(titleLabel);

        KyxLabel label = new KyxLabel(getPage());
        label.setSize(374, 34);
        // Sits at y 30 to 64, inside the strip that spans 0 to 98.
        label.setPosition(0, 30);
        label.setTextSize(34);
        label.setAlignment(1);
        label.setMarquee(false);
        label.setTextColor(page.getActivity().getResources().getColor(R.color.kyx_ffffff));
        label.setText("下载");
        addActor(label);

    }


    /**
     * @Description:绑定更多应用的相关数据
     */
    public void setGameContent(KyxItem item, int position) {
        // The loader from the last binding is cancelled before a new one replaces the reference.
        if (pageImageLoader != null) {
            pageImageLoader.cancelLoad();
        }
        pageImageLoader = new PageImageLoader(getPage());

        titleLabel.setText(item.getTitle());

        // The default picture stays up until onLoadComplete delivers the loaded image, and is all
        // that shows when the URL is empty.
        image.setDrawableResource(R.drawable.exit_image_default);
        String backgroudUrl = item.getImgurl();
        //加载图片
        if (!TextUtils.isEmpty(backgroudUrl) && image != null) {
            // This view is the listener and the URL doubles as the tag; onLoadComplete uses
            // neither the URL nor the tag.
            pageImageLoader.startLoadBitmap(backgroudUrl, "hero_list", this, backgroudUrl);
        }

    }

    @Override
    public void onRecycle() {
        // Clears the title and restores marquee and alignment settings for the next binding.
        titleLabel.setText("");
        titleLabel.setMarquee(false);
        titleLabel.setAlignment(1);
    }

    @Override
    public void onSelected(boolean  isSelected){
    }

    @Override
    public void notifyFocusChanged(boolean getFocus) {
        super.notifyFocusChanged(getFocus);
        //设置焦点item的阴影背景
        if (getFocus) {
            imageDown.setDrawableResource(R.drawable.exit_btn_selector_select);

        } else {
            imageDown.setDrawableResource(R.drawable.exit_btn_selector_default);
        }
    }

    @Override
    public void onLoadComplete(String imgUrl, TextureRegion textureRegion, Object tag) {
        // Wraps the loaded region in a drawable, replacing the default picture set in
        // setGameContent.
        image.setDrawable(new TextureRegionDrawable(textureRegion));

    }
}
