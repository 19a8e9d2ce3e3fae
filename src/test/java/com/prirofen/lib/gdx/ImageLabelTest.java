package com.prirofen.lib.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.prirofen.lib.utils.Utils;
import com.selvatix.video.coc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Labels take the size of their text unless given one; images the size of their picture; only network textures are freed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
@RunWith(RobolectricTestRunner.class)
public class ImageLabelTest {

	public static class TestActivity extends PageActivity {
		@Override
		public Class<? extends Page> configStartPage() {
			return EmptyPage.class;
		}
	}

	public static class EmptyPage extends Page {
		static EmptyPage instance;

		@Override
		public void onCreate(Bundle bundle) {
			instance = this;
		}
	}

	Page page;

	@Before
	public void start() {
		Robolectric.buildActivity(TestActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		page = EmptyPage.instance;
	}

	@Test
	public void labelSizeFollowsItsTextUnlessSet() {
		Label free = new Label(page, "首页");
		float shortWidth = free.getWidth();
		assertTrue(shortWidth > 0 && free.getHeight() > 0);
		free.setText("首页首页");
		assertEquals(2 * shortWidth, free.getWidth(), 1);
		free.setTextSize(48);
		assertTrue(free.getHeight() > 30);
		assertEquals(free.getContentWidth(), free.getWidth(), 0);

		Label sized = new Label(page);
		sized.setSize(300, 40);
		sized.setText("首页首页首页");
		assertEquals(300, sized.getWidth(), 0);
		assertEquals(40, sized.getHeight(), 0);

		sized.free();
		assertEquals(0, sized.getPrefWidth(), 0);
		sized.reload();
		assertTrue(sized.getPrefWidth() > 0);
	}

	@Test
	public void imageTakesPictureSizeAndOnlyNetworkTexturesAreFreed() {
		Image res = new Image(page);
		res.setDrawableResource(R.drawable.album_icon);
		assertEquals(1, res.getWidth(), 0);
		Image sized = new Image(page);
		sized.setSize(50, 60);
		sized.setDrawableResource(R.drawable.album_icon);
		assertEquals(50, sized.getWidth(), 0);

		Pixmap pixmap = PixmapFactory.newPixmap(page, 20, 10, Pixmap.Format.RGBA8888);
		Texture texture = TextureFactory.newTexture(page, pixmap, "net");
		texture.setType(2);
		Image net = new Image(page, texture);
		assertEquals(20, net.getWidth(), 0);
		assertEquals(10, net.getHeight(), 0);

		Group group = new Group(page);
		group.addActor(res);
		group.addActor(net);
		Utils.freeActor(group);
		assertTrue(texture.isDispose());
		assertNull(net.getDrawable());
		assertNotNull(res.getDrawable());
	}
}
