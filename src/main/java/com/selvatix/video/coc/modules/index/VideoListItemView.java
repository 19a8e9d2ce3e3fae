/*
 * Builds one fixed-size tile of a focusable video list: a clipped cover image with a caption strip
 * along its bottom and a one-line title, plus an album badge when the constructor flag is set.
 * setGameContent cancels any earlier image load, shows a default picture and the title, then
 * starts an asynchronous fetch; onLoadComplete swaps in the downloaded texture. notifyFocusChanged
 * switches the title marquee, strip background and text color, and onRecycle clears the title when
 * the tile is reused.
 */
package com.selvatix.video.coc.modules.index;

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

/**
 * 视频列表对应的每个item项
 * 
 */
public class VideoListItemView extends Group implements AbsListView.IListItem,
		LoaderListener {

	private CullGroup cullGroup;
	private CullGroup titleCul;
	/**
	 * The tile is 20 pixels larger than the image each way, so placing the image group at (10, 10)
	 * leaves a 10-pixel margin on every side.
	 */
	private static final int itemWidth = 381;
	private static final int itemHeigth = 270;
	private static final int imageWidth = 361;
	private static final int imageHeight = 250;
	private Image image;
	private Image descBg;
	private KyxLabel titleLabel;

	private PageBitmapLoader pageImageLoader;

	private boolean isAlbum = false;

	public VideoListItemView(Page page, Context mContext, boolean isAlbum) {
		super(page);
		setSize(itemWidth, itemHeigth);
		setFocusAble(true);
		setFocusScale(0.06f);

		this.isAlbum = isAlbum;

		cullGroup = new CullGroup(getPage());
		cullGroup.setSize(imageWidth, imageHeight);
		cullGroup.setCullingArea(new Rectangle(0, 0, imageWidth, imageWidth));
		cullGroup.setPosition(10, 10);
		addActor(cullGroup);

		image = new Image(getPage());
		image.setSize(imageWidth, imageHeight);
		image.setPosition(0, 0);
		cullGroup.addActor(image);

		descBg = new Image(getPage());
		descBg.setSize(imageWidth, 50);
		descBg.setPosition(0, 0);
		descBg.setDrawableResource(R.drawable.kyx_90ffffff_bg);
		cullGroup.addActor(descBg);

		titleCul = new CullGroup(getPage());
		titleCul.setSize(imageWidth, imageHeight);

		if (isAlbum) {
			Image icon = new Image(getPage());
			icon.setSize(58, 30);
			icon.setPosition(10, 10);
			icon.setDrawableResource(R.drawable.album_icon);
			cullGroup.addActor(icon);
			titleCul.setPosition(78, 0);
			// With the album badge, the title starts at x = 78 (10 margin, 58 icon, 10 gap) and is
			// clipped to 361 - 10 - 58 - 20 = 273 pixels wide and 50 high, the caption strip's
			// height.
			titleCul.setCullingArea(new Rectangle(0, 0, imageWidth - 10 - 58
					- 20, 50));
		} else {
			titleCul.setPosition(10, 0);
			titleCul.setCullingArea(new Rectangle(0, 0, imageWidth - 20, 50));
		}

		cullGroup.addActor(titleCul);

		titleLabel = new KyxLabel(getPage());
		if (isAlbum) {
			// Same 273-pixel width as the album clipping area, so the label fits inside it.
			titleLabel.setSize(imageWidth - 20 - 10 - 58, 30);
		} else {
			titleLabel.setSize(imageWidth - 20, 30);
		}
		titleLabel.setPosition(0, 8);
		titleLabel.setTextSize(30);
		titleLabel.setMaxLine(1);
		titleLabel.setAlignment(8);
		titleLabel.setTextColor(getPage().getActivity().getResources()
				.getColor(R.color.kyx_bbffffff));

		titleCul.addActor(titleLabel);
	}

	/**
	 * 给control赋值
	 * 
	 * @param kyxVideo
	 */
	public void setGameContent(KyxItem kyxVideo) {
		// A pending load for earlier content is cancelled before a fresh loader replaces it.
		if (pageImageLoader != null)
			pageImageLoader.cancelLoad();
		pageImageLoader = new PageBitmapLoader(getPage());

		titleLabel.setText(kyxVideo.getTitle());
		// The default picture stays if the URL is empty or the load never completes.
		image.setDrawableResource(R.drawable.kyx_default_img_video);
		String backgroudUrl = kyxVideo.getImgurl();
		if (!TextUtils.isEmpty(backgroudUrl) && image != null) {
			// The URL is passed as both the source and the tag; onLoadComplete ignores the tag.
			pageImageLoader.startLoadBitmap(backgroudUrl, "videoimg", this,
					backgroudUrl);
		}
	}

	@Override
	public void onRecycle() {
		titleLabel.setText("");
		// Stops scrolling left over from a focused state before the tile shows other content.
		titleLabel.setMarquee(false);
		titleLabel.setAlignment(1);
	}

	@Override
	public void onSelected(boolean isSelected) {
	}

	@Override
	public void onLoadComplete(String imageUrl, TextureRegion textureRegion,
			Object imageTag) {
		// Replaces whatever drawable is current, including the default picture.
		image.setDrawable(new TextureRegionDrawable((textureRegion)));
	}

	@Override
	public void notifyFocusChanged(boolean getFocus) {
		super.notifyFocusChanged(getFocus);
		// The title scrolls only while the tile has focus, showing text that one line cannot fit.
		titleLabel.setMarquee(getFocus);
		if (getFocus) {
			descBg.setDrawableResource(R.drawable.kyx_video_item_bottom_bg);
		} else {
			descBg.setDrawableResource(R.drawable.kyx_90ffffff_bg);
		}

		if (getFocus) {
			titleLabel.setTextColor(getPage().getActivity().getResources()
					.getColor(R.color.kyx_ffffff));
		} else {
			titleLabel.setTextColor(getPage().getActivity().getResources()
					.getColor(R.color.kyx_bbffffff));
		}

	}

}
