// Stands in for the app's API server (video lists, play urls, home tiles, app store) and its file hosts.
package com.selvatix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口服务替代：数据来自 stubs/server/data.json，文件来自 stubs/server/files/
 */
public class StubServer {

	private static final String DIR = "stubs/server/";
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private static HttpServer mServer;
	private static ExecutorService mExecutor;
	private static JsonObject mData;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("StubServer on http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
	}

	public static void start(int port) throws IOException {
		mData = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mExecutor = Executors.newCachedThreadPool();
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", StubServer::handle);
		mServer.start();
	}

	public static void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				sendFile(ex, new File(DIR + path.substring(1)));
				return;
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			JsonElement answer;
			switch (path) {
			case "/video/index_album":
				answer = page(array(mData.getAsJsonObject("index_album").get(q.get("appid"))), null, q);
				break;
			case "/video/video_list":
				answer = videoList(q);
				break;
			case "/video/author_category_video_list":
				answer = albumVideos(q);
				break;
			case "/video/play":
				answer = play(q.get("appid"));
				break;
			case "/api/51kuaiapp_list":
				answer = page(mData.getAsJsonArray("apps"), null, q);
				break;
			case "/umeng/config":
				answer = mData.get("umeng");
				break;
			default:
				answer = null;
			}
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = GSON.toJson(absolute(answer.deepCopy(), "http://" + ex.getRequestHeaders().getFirst("Host")))
					.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	/** typeid 过滤，categoryid "1" 为全部 */
	private static JsonElement videoList(Map<String, String> q) {
		String typeid = q.get("typeid");
		String categoryid = q.getOrDefault("categoryid", "1");
		JsonArray rows = new JsonArray();
		for (JsonElement e : mData.getAsJsonArray("videos")) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("typeid").getAsString().equals(typeid)
					&& ("1".equals(categoryid) || v.get("categoryid").getAsString().equals(categoryid))) {
				rows.add(listRow(v));
			}
		}
		return page(rows, array(mData.getAsJsonObject("categorys").get(typeid)), q);
	}

	/** 专辑内视频 */
	private static JsonElement albumVideos(Map<String, String> q) {
		JsonArray rows = new JsonArray();
		for (JsonElement a : mData.getAsJsonArray("albums")) {
			if (a.getAsJsonObject().get("appid").getAsString().equals(q.get("appid"))) {
				for (JsonElement id : a.getAsJsonObject().getAsJsonArray("videos")) {
					rows.add(listRow(video(id.getAsString())));
				}
			}
		}
		return page(rows, null, q);
	}

	private static JsonElement play(String appid) {
		JsonObject v = video(appid);
		if (v == null) {
			return null;
		}
		JsonArray rows = new JsonArray();
		rows.add(v);
		return page(rows, null, new HashMap<String, String>());
	}

	private static JsonObject video(String appid) {
		for (JsonElement e : mData.getAsJsonArray("videos")) {
			if (e.getAsJsonObject().get("appid").getAsString().equals(appid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 列表只带 appid,typeid,categoryid,title,imgurl,time */
	private static JsonObject listRow(JsonObject v) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "appid", "typeid", "categoryid", "title", "imgurl", "time" }) {
			row.add(key, v.get(key));
		}
		return row;
	}

	/** 按 pagenum/pagesize 分页的应答，total 为过滤后的总数 */
	private static JsonObject page(JsonArray all, JsonArray categorys, Map<String, String> q) {
		int pagesize = Integer.parseInt(q.getOrDefault("pagesize", String.valueOf(Math.max(all.size(), 1))));
		int pagenum = Integer.parseInt(q.getOrDefault("pagenum", "1"));
		JsonArray rows = new JsonArray();
		for (int i = (pagenum - 1) * pagesize; i < Math.min(pagenum * pagesize, all.size()); i++) {
			rows.add(all.get(i));
		}
		JsonObject r = new JsonObject();
		r.addProperty("total", all.size());
		r.addProperty("pagecount", pagesize);
		r.addProperty("pagenum", pagenum);
		r.add("rows", rows);
		r.add("categorys", categorys == null ? new JsonArray() : categorys);
		r.add("error", JsonNull.INSTANCE);
		r.addProperty("update", System.currentTimeMillis() / 1000);
		return r;
	}

	private static JsonArray array(JsonElement e) {
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	/** 数据里的 /files/ 地址按请求的 Host 补成完整地址 */
	private static JsonElement absolute(JsonElement e, String host) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				entry.setValue(absolute(entry.getValue(), host));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, absolute(a.get(i), host));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
			return new JsonPrimitive(host + e.getAsString());
		}
		return e;
	}

	/** 文件应答，支持 Range: bytes=start-[end] */
	private static void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long length = file.length();
		long start = 0;
		long end = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		if (partial) {
			String[] se = range.substring(6).split("-", -1);
			start = Long.parseLong(se[0]);
			if (!se[1].isEmpty()) {
				end = Math.min(Long.parseLong(se[1]), length - 1);
			}
			if (start >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		String name = file.getName();
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
				: name.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
		byte[] buf = new byte[(int) (end - start + 1)];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(start);
			raf.readFully(buf);
		}
		OutputStream out = ex.getResponseBody();
		out.write(buf);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
