/*
 * Builds focusable tiles for an index screen as scene2d groups, in three layouts: a short tile
 * with background, icon and title; a tall tile with a remote picture, a clipped name and a
 * two-line description; and a short tile with a remote picture and a clipped name. Both picture
 * layouts first show a bundled default drawable. They then start a PageBitmapLoader with this
 * group as listener, and its onLoadComplete callback swaps the downloaded region into bigImg.
 */
package com.selvatix.video.coc.modules.index;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.R;
import com.selvatix.video.coc.modules.base.KyxLabel;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.image.LoaderListener;
import com.prirofen.lib.image.PageBitmapLoader;
import com.prirofen.lib.widget.CullGroup;

public class DisplayItemGroup extends Group implements LoaderListener {
	private KyxLabel nameL;
	private Image bigImg;
	public final static String INDEX_URL_BIGIMG = "bigimg";

	/**
	 * Is 1.13 only when CocApplication.scale is exactly 1.3333334f, otherwise 1; e.g. a short tile
	 * becomes 399*1.13 ≈ 450.9 by 190*1.13 ≈ 214.7. Child label positions stay unscaled.
	 */
	public static float itemScale = CocApplication.scale == 1.3333334f ? 1.13f
			: 1f;

	/**
	 * Sets no size, position or children, and leaves bigImg null.
	 */
	public DisplayItemGroup(Page page) {
		super(page);
	}

	public DisplayItemGroup(Page page, String title, int imgBg, int img,
			int positionX, int positionY, int imagePositionY) {
		super(page);
		setSize(399 * itemScale, 190 * itemScale);
		setFocusAble(true);
		setFocusScale(0.09f);
		setPosition(positionX, positionY);

		Image item_bg = new Image(page);
		item_bg.setSize(399 * itemScale, 190 * itemScale);
		// A resource id of 0 skips setDrawableResource, leaving the image empty; the same holds
		// for img below.
		if(imgBg!=0)
		    item_bg.setDrawableResource(imgBg);
		this.addActor(item_bg);
		
		Image item_icon = new Image(page);
		if(img!=0)
		    item_icon.setDrawableResource(img);
		item_icon.setPosition(32, imagePositionY);
		this.addActor(item_icon);

		KyxLabel titleL = new KyxLabel(page);
		titleL.setText(title);
		titleL.setTextSize(40);
		titleL.setTextColor(getPage().getActivity().getResources()
				.getColor(R.color.kyx_ffffff));
		titleL.setPosition(180, 70*itemScale);
		this.addActor(titleL);
	}

	/**
	 * Despite their names, width and height are passed to setPosition as x and y.
	 */
	public DisplayItemGroup(Page page, String title, String description,
			String linkUrl, int width, int height) {
		super(page);
		setSize(399 * itemScale, 600 * itemScale);
		setFocusAble(true);
		setFocusScale(0.09f);
		setPosition(width, height);
		bigImg = new Image(page);
		bigImg.setSize(399 * itemScale, 600 * itemScale);
		bigImg.setTag(INDEX_URL_BIGIMG);
		this.addActor(bigImg);
		// The default drawable is set before loading so the tile is not blank until the callback
		// arrives; bigImg must already be assigned because the callback draws into it.
		bigImg.setDrawableResource(R.drawable.kyx_default_img_index1);
		PageBitmapLoader bitmapLoader = new PageBitmapLoader(page);
		bitmapLoader.startLoadBitmap(linkUrl, "index", this, INDEX_URL_BIGIMG);

		nameL = new KyxLabel(page);
		nameL.setText(title);
		nameL.setTextSize(36);
		nameL.setSize(355, 36);
		// Alignment 8 matches libGDX Align.left.
		nameL.setAlignment(8);
		nameL.setTextColor(getPage().getActivity().getResources()
				.getColor(R.color.kyx_ffffff));
		nameL.setPosition(22, 88);

		CullGroup nameLcull = new CullGroup(page);
		nameLcull.setSize(355, 36);
		// The name label sits inside a CullGroup whose culling rectangle covers the label's box.
		nameLcull.setCullingArea(new Rectangle(22, 88, 355, 124));
		nameLcull.addActor(nameL);
		this.addActor(nameLcull);

		KyxLabel descL = new KyxLabel(page);
		descL.setText(description);
		descL.setTextSize(26);
		descL.setSize(355, 60);
		descL.setAlignment(8);
		descL.setMaxLine(2);
		descL.setTextColor(getPage().getActivity().getResources()
				.getColor(R.color.kyx_ffffff));
		descL.setPosition(22, 20);

		CullGroup descLcull = new CullGroup(page);
		descLcull.setSize(355, 60);
		// Same clipping for the description, which is also limited to two lines.
		descLcull.setCullingArea(new Rectangle(22, 20, 355, 80));
		descLcull.addActor(descL);
		this.addActor(descLcull);
	}

	public DisplayItemGroup(Page page, String title, String linkUrl, int width,
			int height) {
		super(page);
		setSize(399 * itemScale, 190 * itemScale);
		setFocusAble(true);
		setFocusScale(0.09f);
		setPosition(width, height);
		bigImg = new Image(page);
		bigImg.setSize(399 * itemScale, 190 * itemScale);
		bigImg.setTag(INDEX_URL_BIGIMG);
		this.addActor(bigImg);
		bigImg.setDrawableResource(R.drawable.kyx_default_img_index2);
		PageBitmapLoader bitmapLoader = new PageBitmapLoader(page);
		bitmapLoader.startLoadBitmap(linkUrl, "index", this, INDEX_URL_BIGIMG);

		nameL = new KyxLabel(page);
		nameL.setText(title);
		nameL.setTextSize(26);
		nameL.setSize(367, 30);
		nameL.setTextColor(getPage().getActivity().getResources()
				.getColor(R.color.kyx_ffffff));
		nameL.setPosition(16, 8);
		CullGroup nameLcull = new CullGroup(page);
		nameLcull.setSize(367, 30);
		nameLcull.setCullingArea(new Rectangle(16, 8, 367, 38));
		nameLcull.addActor(nameL);

		this.addActor(nameLcull);
	}

	@Override
	public void notifyFocusChanged(boolean focused) {
		super.notifyFocusChanged(focused);
	}

	@Override
	public void onLoadComplete(String url, TextureRegion textureRegion,
			Object tag) {
		// Only a tag equal to INDEX_URL_BIGIMG updates the image; both loaders here pass that tag,
		// and the cast assumes every tag is a String.
		if (((String) tag).equals(INDEX_URL_BIGIMG)) {
			// The loaded region is wrapped in a new TextureRegion before becoming the drawable.
			bigImg.setDrawable(new TextureRegion(textureRegion));
		}
	}

}
