/*
 * A grid tile for the history list: a thumbnail above a title strip, clipped inside an inset
 * container, plus a delete icon that starts hidden. An adapter creates or reuses the tile and
 * calls one of the setGameContent variants. Each variant shows a placeholder and starts an
 * asynchronous thumbnail load, and onLoadComplete swaps in the loaded texture. Focus changes
 * switch the title strip's background, text colour and marquee, and onRecycle clears the title
 * when the tile leaves use.
 */
package com.selvatix.video.coc.modules.history;

import android.content.Context;
import android.text.TextUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.image.LoaderListener;
import com.prirofen.lib.image.PageBitmapLoader;
import com.prirofen.lib.widget.AbsListView;
import com.prirofen.lib.widget.CullGroup;

public class HistoryItemView  extends Group implements AbsListView.IListItem, LoaderListener {

	
	private Page page;
	private Image image;
	private KyxLabel titleLabel;
	private Image deleteImg;  //删除图标展示。
	private CullGroup cullGroup;
	/**
	 * Holds the loader for the current thumbnail request, so a later bind can cancel it.
	 */
	private PageBitmapLoader pageImageLoader;
	private Image desbg;
	
	
	public HistoryItemView(Page page, Context mContext, int itemWid, int itemHei) {
		super(page);
		this.page = page;
		
		setSize(itemWid, itemHei);
		setFocusAble(true);
		setFocusScale(0.06f);
		
		// The container is inset 20 px on each side and 10 px at the bottom. For a 300x200 tile it
		// is 260x190, placed at (20, 10).
		int cullGroupWid = itemWid-40;
		int cullGroupHei = itemHei-10 ;

		cullGroup = new CullGroup(getPage());
		cullGroup.setSize(cullGroupWid, cullGroupHei);
		cullGroup.setPosition(20, 10);
		// The culling rectangle covers exactly the container, in its own coordinates.
		cullGroup.setCullingArea(new Rectangle(0, 0, cullGroupWid, cullGroupHei));
		
		addActor(cullGroup);
		
		desbg = new Image(page);
		// A 40 px strip at the container's bottom; the 28 px title sits on it at y = 0.
		desbg.setSize(cullGroupWid, 40);
		desbg.setPosition(0, 0);
		desbg.setDrawableResource(R.drawable.kyx_video_item_bottom_default);
		cullGroup.addActor(desbg);
		
		titleLabel = new KyxLabel(getPage());
		titleLabel.setPosition(0, 0);
		titleLabel.setSize(cullGroupWid, 28);
		titleLabel.setTextSize(28);
		titleLabel.setAlignment(4);
		titleLabel.setMarquee(false);
		titleLabel.setTextColor(page.getActivity().getResources().getColor(R.color.kyx_bbffffff));
		cullGroup.addActor(titleLabel);
		
		image = new Image(page);
		// The thumbnail starts above the 40 px strip and is itemHei-70 high. In the 200 px example
		// it spans y 40 to 170, leaving 20 px free at the top of the 190 px container.
		image.setSize(cullGroupWid, itemHei-70);
		image.setPosition(0, 40);
		cullGroup.addActor(image);
		
		deleteImg = new Image(page);
		deleteImg.setSize(30, 30);
		deleteImg.setPosition(100, 100);
		deleteImg.setDrawableResource(R.drawable.btn_close_selected);
		cullGroup.addActor(deleteImg);
		deleteImg.setVisible(false);
	}


	public void setGameContent(KyxItem kyxVideo) {
		deleteImg.setVisible(false);
		// onLoadComplete applies any result it receives, so the previous item's pending load is
		// cancelled first; otherwise it could overwrite this item's thumbnail.
		if (pageImageLoader != null) {
			pageImageLoader.cancelLoad();
		}
		pageImageLoader = new PageBitmapLoader(getPage());
		
		titleLabel.setText(kyxVideo.getTitle());

		// The placeholder stays until a load completes, and permanently if the URL is empty.
		image.setDrawableResource(R.drawable.kyx_default_img_video);

		String backgroudUrl = kyxVideo.getImgurl();
		if (!TextUtils.isEmpty(backgroudUrl) && image != null) {
			pageImageLoader.startLoadBitmap(backgroudUrl, "hero_list", this, backgroudUrl);
		}
	}
	
	/**
	 * Same binding flow as the one-argument version, except the delete icon's visibility comes
	 * from isShow.
	 */
	public void setGameContent(KyxItem kyxVideo,boolean isShow) {	
		deleteImg.setVisible(isShow);
		pageImageLoader = new PageBitmapLoader(getPage());
		
		titleLabel.setText(kyxVideo.getTitle());

		image.setDrawableResource(R.drawable.kyx_default_img_video);

		String backgroudUrl = kyxVideo.getImgurl();
		if (!TextUtils.isEmpty(backgroudUrl) && image != null) {
			pageImageLoader.startLoadBitmap(backgroudUrl, "hero_list", this, backgroudUrl);
		}
		
	}

	@Override
	public void onRecycle() {
		// Clears the title so a reused tile shows no stale text before it is bound again.
		titleLabel.setText("");
		titleLabel.setMarquee(false);
		titleLabel.setAlignment(1);
	}

	@Override
	public void onSelected(boolean isSelected) {

	}

	@Override
	public void onLoadComplete(String imageUrl, TextureRegion textureRegion, Object imageTag) {
		// Ignores the URL and tag and applies whatever texture arrives to the thumbnail.
		image.setDrawable(new TextureRegionDrawable(textureRegion));
	}
	
	@Override
	public void notifyFocusChanged(boolean getFocus) {
		super.notifyFocusChanged(getFocus);
		// The title scrolls only while the tile has focus.
		titleLabel.setMarquee(getFocus);
		if (getFocus) {
			desbg.setDrawableResource(R.drawable.kyx_video_item_bottom_bg);
			titleLabel.setTextColor(page.getActivity().getResources().getColor(R.color.kyx_ffffff));
		} else {
			desbg.setDrawableResource(R.drawable.kyx_video_item_bottom_default);
			titleLabel.setTextColor(page.getActivity().getResources().getColor(R.color.kyx_bbffffff));
		}	
	}
}
