package com.prirofen.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	/** Records the one callback getAsync makes. */
	static class Result implements HttpManager.HttpCallBack {
		final CountDownLatch done = new CountDownLatch(1);
		String body;
		Exception error;
		Thread thread;

		@Override
		public void httpDone(String data) {
			body = data;
			thread = Thread.currentThread();
			done.countDown();
		}

		@Override
		public void httpError(Exception e) {
			error = e;
			thread = Thread.currentThread();
			done.countDown();
		}

		void await() throws InterruptedException {
			assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
		}
	}

	@Test
	public void getAsyncReturnsTheBodyOnABackgroundThread() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/play", exchange -> {
			byte[] body = ("{\"q\":\"" + exchange.getRequestURI().getQuery() + "\",\"t\":\"视频\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			Result r = new Result();
			new HttpManager(RuntimeEnvironment.getApplication()).getAsync(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/play?appid=7", r);
			r.await();
			assertNull(r.error);
			assertEquals("{\"q\":\"appid=7\",\"t\":\"视频\"}", r.body);
			assertNotSame(Thread.currentThread(), r.thread);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void getAsyncReportsARefusedConnection() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Result r = new Result();
		new HttpManager(RuntimeEnvironment.getApplication()).getAsync(
				"http://127.0.0.1:" + port + "/play", r);
		r.await();
		assertNull(r.body);
		assertNotNull(r.error);
	}

	@Test
	public void getAsyncReportsAServerError() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			Result r = new Result();
			new HttpManager(RuntimeEnvironment.getApplication()).getAsync(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/", r);
			r.await();
			assertNull(r.body);
			assertNotNull(r.error);
		} finally {
			server.stop(0);
		}
	}
}
