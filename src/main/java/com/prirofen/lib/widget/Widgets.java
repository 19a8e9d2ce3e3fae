/*
 * Static factory helpers that build labels and images bound to a Page, so callers need no drawable
 * or sizing boilerplate. Most image builders return null when given a null texture or region
 * instead of creating an empty image. The solid-colour builders paint a 256 by 256 RGBA8888
 * pixmap, turn it into a page-owned texture through TextureFactory, and dispose of the pixmap once
 * the texture exists. The text helpers can shorten long strings with a trailing ellipsis.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.PixmapFactory;
import com.prirofen.lib.gdx.TextureFactory;

public class Widgets {
	/**
	 * Always returns null.
	 */
	public static android.widget.Button button(String text) {
		return null;
	}

	public static Label lable(Page tuzipage, String text) {
		// Defaults the text colour to black, as packed int bits.
		return lable(tuzipage,text, Color.BLACK.toIntBits());
	}

	public static Label lable(Page tuzipage, String text, int color) {
		Label label = new Label(tuzipage, text);
		label.setTextColor(color);
		return label;
	}

	/**
	 * textMaxLenth is accepted but does not shorten the text here; lable2 is the overload that
	 * truncates.
	 */
	public static Label lable(Page tuzipage, String text, int textMaxLenth,
			Color color) {
		Label label = new Label(tuzipage, text);
		label.setTextColor(color.toIntBits());
		return label;
	}

	public static Label lable2(Page tuzipage, String text, int textMaxLenth,
			Color color) {
		// Keeps the first textMaxLenth characters and appends "..."; for example, "abcdefgh" with
		// a max of 5 becomes "abcde...".
		if (text.length() > textMaxLenth)
			text = text.substring(0, textMaxLenth) + "...";
		Label label = new Label(tuzipage, text);
		label.setTextColor(color.toIntBits());
		return label;
	}

	public static void lableTextSet(Label label, String text) {
		// A null label is ignored, and a null text is shown as the literal string "null".
		if (label != null) {
			label.setText(text == null ? "null" : text);
		}
	}

	public static void lableTextSet(Label label, String text, int textMaxLenth) {
		// A null text skips truncation and reaches the overload above, where it becomes "null".
		if (text != null && text.length() > textMaxLenth) {
			text = text.substring(0, textMaxLenth) + "...";
		}
		lableTextSet(label,text);
	}

	public static Image image(Page tuziPage, TextureRegion region) {
		if (region == null) {
			return null;
		}
		Image image = new Image(tuziPage);
		image.setDrawable(new TextureRegionDrawable(region));
		// The image is sized to the region's pixel dimensions.
		image.setSize(region.getRegionWidth(), region.getRegionHeight());
		return image;
	}

	public static Image image(Page tuziPage, int textureId) {
		Image image = new Image(tuziPage);
		image.setDrawableResource(textureId);
		return image;
	}

	public static Image image(Page tuziPage, Texture texture) {
		if (texture == null) {
			return null;
		}
		Image image = new Image(tuziPage);
		TextureRegion region = new TextureRegion(texture);
		image.setDrawable(new TextureRegionDrawable(region));
		image.setSize(region.getRegionWidth(), region.getRegionHeight());
		return image;
	}

	/**
	 * Returns null when either argument is null; otherwise it returns the same image, updated.
	 */
	public static Image imageSet(Image image, Texture texture) {
		if (texture == null || image == null) {
			return null;
		}
		TextureRegion region = new TextureRegion(texture);
		return imageSet(image, region);
	}

	public static Image imageSet(Image image, TextureRegion textureRegion) {
		if (textureRegion == null || image == null) {
			return null;
		}
		// The image is resized to the new region and briefly faded in from 30% to full opacity
		// over 0.3 s.
		image.setDrawable(new TextureRegionDrawable(textureRegion));
		image.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
		image.addAction(Actions.sequence(Actions.alpha(0.3f),Actions.alpha(1f, 0.3f)));//透明动画效果
		return image;
	}

	public static Image image(Page tuziPage, float r, float g, float b, float a) {
		Pixmap pixmap = PixmapFactory.newPixmap(tuziPage, 256, 256,
				Pixmap.Format.RGBA8888);
		pixmap.setColor(r, g, b, a);
		pixmap.fill();
		Texture texture = TextureFactory.newTexture(tuziPage, pixmap, false);
		texture.setTag("纯色图片：page is " + tuziPage);
		// The pixmap is disposed only after the texture has been created from it.
		pixmap.dispose();
		// Linear filtering blends the flat colour smoothly when the 256 by 256 image is stretched.
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image image = image(tuziPage, texture);
		return image;
	}

	public static Image image(Page tuziPage, String colorString) {
		Pixmap pixmap = PixmapFactory.newPixmap(tuziPage, 256, 256,
				Pixmap.Format.RGBA8888);
		// Color.valueOf reads a hex colour string.
		Color color = Color.valueOf(colorString);
		pixmap.setColor(color);
		pixmap.fill();
		Texture texture = TextureFactory.newTexture(tuziPage, pixmap, false);
		texture.setTag("纯色图片：page is " + tuziPage);
		pixmap.dispose();
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image image = image(tuziPage, texture);
		return image;
	}

	public static Image newImage(Page tuzipage, TextureRegion region) {
		return region == null ? null : new Image(tuzipage, region);
	}

	public static Image newImage(Page tuzipage, Texture texture) {
		return texture == null ? null : new Image(tuzipage, texture);
	}

	/**
	 * Creates an image filled with a single color.
	 */
	public static Image newImage(Page tuziPage, float r, float g, float b,
			float a) {
		Pixmap pixmap = PixmapFactory.newPixmap(tuziPage, 256, 256,
				Pixmap.Format.RGBA8888);
		pixmap.setColor(r, g, b, a);
		pixmap.fill();
		Texture texture = TextureFactory.newTexture(tuziPage, pixmap, false);
		texture.setTag("纯色图片：page is " + tuziPage);
		pixmap.dispose();
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// This variant passes the texture straight to the Image constructor and does not call
		// setSize itself.
		Image image = new Image(tuziPage, texture);
		return image;
	}
}
