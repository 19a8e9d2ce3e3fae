package com.selvatix.video.coc.core.http.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvatix.video.coc.core.http.utils.HttpErrors;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestDaoTest {
	private static final String BODY = "{\"total\":2,\"rows\":[{\"appid\":40,\"title\":\"部落\",\"time\":1.5}],"
			+ "\"categorys\":[{\"appid\":\"1\",\"name\":\"全部\"}]}";

	private HttpServer mServer;
	private String mBase;

	/** what the listener got: the json text, or "error <code>" */
	private String mResult;

	@Before
	public void setUp() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/video/video_list", exchange -> {
			byte[] bytes = BODY.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";

		// 同 Application.onCreate: 主线程上建共享的 URLConnectionDaoAPI
		URLConnectionDaoAPI api = new URLConnectionDaoAPI();
		File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache/http");
		cache.mkdirs();
		api.setCachePath(cache.getAbsolutePath());
		HttpRequestDao.setDaoAPI(api);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private String get(String url) throws Exception {
		mResult = null;
		new HttpRequestDao().httpGet(url, true, new HttpDaoListener<Object>() {
			@Override
			public void onLoaded(String json, Object tag) {
				mResult = json;
			}

			@Override
			public void onError(int code, Object tag) {
				mResult = "error " + code;
			}
		});
		for (int i = 0; i < 200 && mResult == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return mResult;
	}

	@Test
	public void serverJsonArrivesUnchangedAndIsCached() throws Exception {
		String url = mBase + "video/video_list?typeid=2&pagenum=1";
		assertEquals(BODY, get(url));
		// 服务器停了,缓存时间内的同一地址由缓存回答
		mServer.stop(0);
		assertEquals(BODY, get(url));
	}

	@Test
	public void anEmptyAnswerGivesAnError() throws Exception {
		mServer.createContext("/video/play", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		assertEquals("error " + HttpErrors.PARSEEXCEPTION, get(mBase + "video/play?appid=1"));
	}

	@Test
	public void refusedConnectionGivesAnIoError() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertEquals("error " + HttpErrors.IOEXCEPTION, get("http://127.0.0.1:" + port + "/video/play?appid=1"));
	}
}
