package com.prirofen.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.PageActivity;
import com.prirofen.lib.thread.ThreadPool;
import com.prirofen.lib.utils.BitmapTexture;
import com.prirofen.lib.utils.BitmapTextureData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** A picture served over HTTP reaches an Image through PageBitmapLoader, as the app's item views load them; the other loaders alike. */
@RunWith(RobolectricTestRunner.class)
public class PageBitmapLoaderTest {

	public static class TestActivity extends PageActivity {
		@Override
		public Class<? extends Page> configStartPage() {
			return ImagePage.class;
		}
	}

	/** Loads pictures like VideoListItemView: one PageBitmapLoader per load, the listener sets the Image. */
	public static class ImagePage extends Page implements LoaderListener {
		static ImagePage instance;
		Image first, second;

		@Override
		public void onCreate(Bundle bundle) {
			instance = this;
			first = new Image(this);
			second = new Image(this);
			addActor(first);
			addActor(second);
		}

		void load(String url, Image image) {
			new PageBitmapLoader(this).startLoadBitmap(url, "videoimg", this, image);
		}

		@Override
		public void onLoadComplete(String url, TextureRegion textureRegion, Object tag) {
			((Image) tag).setDrawable(new TextureRegionDrawable(textureRegion));
		}
	}

	HttpServer server;
	final AtomicInteger requests = new AtomicInteger();
	String url;

	@Before
	public void start() throws Exception {
		BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		final byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/1.png", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/1.png";

		App.clearImageCacheService();
		Robolectric.buildActivity(TestActivity.class).setup();
		frame();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	TextureRegion awaitPicture(Image image) throws InterruptedException {
		for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
			Thread.sleep(10);
			frame();
		}
		assertTrue("no picture arrived", image.getDrawable() != null);
		return ((TextureRegionDrawable) image.getDrawable()).getRegion();
	}

	@Test
	public void pictureArrivesOverHttpThenFromTheCache() throws Exception {
		ImagePage page = ImagePage.instance;
		assertNull(page.first.getDrawable());

		page.load(url, page.first);
		TextureRegion region = awaitPicture(page.first);
		assertEquals(40, region.getRegionWidth());
		assertEquals(30, region.getRegionHeight());
		assertEquals(2, region.getTexture().getType());
		assertEquals(1, requests.get());

		// the server is gone: the second load can only come from the disk cache
		server.stop(0);
		page.load(url, page.second);
		region = awaitPicture(page.second);
		assertEquals(40, region.getRegionWidth());
		assertEquals(30, region.getRegionHeight());
		assertEquals(1, requests.get());
	}

	/** Keeps every worker of the pool busy until the latch opens: a load submitted meanwhile waits in the queue. */
	CountDownLatch hold(ThreadPool pool) {
		final CountDownLatch latch = new CountDownLatch(1);
		for (int i = 0; i < 4; i++) { // ThreadPool's core size
			pool.submit(jc -> {
				try {
					latch.await();
				} catch (InterruptedException e) {
				}
				return null;
			}, null);
		}
		return latch;
	}

	@Test
	public void aPlainLoadAfterACancelledFilteredOneOnTheSameLoaderIsNotBlurred() throws Exception {
		ImagePage page = ImagePage.instance;
		page.load(url, page.first); // the plain picture is now in the disk cache
		awaitPicture(page.first);

		CountDownLatch latch = hold(App.getThreadPool("videoimg"));
		PageBitmapLoader loader = new PageBitmapLoader(page);
		loader.startLoadBitmapSimpleByFliter(url, "videoimg", page, page.second);
		loader.cancelLoad();
		loader.startLoadBitmap(url, "videoimg", page, page.second);
		latch.countDown();
		awaitPicture(page.second);
		assertEquals("the plain picture comes from the cache, no blurred one is fetched", 1, requests.get());
	}

	@Test
	public void theSizeAndFilterLoadScalesLikeTheSizeLoad() throws Exception {
		ImagePage page = ImagePage.instance;
		// round with cut_length -1: the size load keeps the whole picture (30x30), a cut load would make it 20x20
		new PageImageLoader(page).startLoadBitmapWithSize(url, "videoimg", true, -1, 20, 20, page, page.first);
		new PageImageLoader(page).startLoadBitmapWithSizeBySizeAndFilter(url, "videoimg", true, -1, 20, 20, page, page.second);
		TextureRegion sized = awaitPicture(page.first);
		TextureRegion filtered = awaitPicture(page.second);
		assertEquals(sized.getRegionWidth(), filtered.getRegionWidth());
		assertEquals(sized.getRegionHeight(), filtered.getRegionHeight());
	}

	@Test
	public void aPlainIconAfterACancelledCutOneOnTheSameLoaderKeepsItsSize() throws Exception {
		final ImagePage page = ImagePage.instance;
		String pkg = page.getActivity().getPackageName();
		String activity = "com.selvatix.video.coc.modules.splash.KyxIndexActivity";
		Drawable icon = page.getActivity().getPackageManager().getActivityIcon(new ComponentName(pkg, activity));
		IconLoader.IconLoaderListener listener = (p, a, region) -> page.first.setDrawable(new TextureRegionDrawable(region));

		CountDownLatch latch = hold(App.getImageLoadThreadPool());
		IconLoader loader = new IconLoader(page);
		loader.startLoadByCut(pkg, activity, 5, 20, 20, listener);
		loader.cancelLoad();
		loader.startLoad(pkg, activity, listener);
		latch.countDown();
		TextureRegion region = awaitPicture(page.first);
		assertEquals(icon.getIntrinsicWidth(), region.getRegionWidth());
		assertEquals(icon.getIntrinsicHeight(), region.getRegionHeight());
	}

	@Test
	public void disposeAllDisposesThePooledTextures() {
		BitmapTexture texture = new BitmapTexture(new BitmapTextureData(ImagePage.instance,
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false));
		BitmapLoader.pushTexture(texture);
		BitmapLoader.disposeAll();
		assertTrue(texture.isDispose());
		assertNull(BitmapLoader.popTexture());
	}
}
