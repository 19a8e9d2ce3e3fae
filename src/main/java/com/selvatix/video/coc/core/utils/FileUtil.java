package com.selvatix.video.coc.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

public class FileUtil {

	/**
	 * 读取文本文件(UTF-8)
	 */
	public static String read(String path) throws IOException {
		InputStream ins = new FileInputStream(path);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			while ((len = ins.read(buff)) != -1) {
				os.write(buff, 0, len);
			}
			return new String(os.toByteArray(), "UTF-8");
		} finally {
			ins.close();
		}
	}

	/**
	 * 把列表以json数组写入 base+name
	 * 
	 * @param append
	 *            追加到文件末尾,否则覆盖
	 * @param pretty
	 *            格式化输出
	 */
	public static void writeObjectListToFile(List<?> list, String base, String name, boolean append,
			boolean pretty) {
		Gson gson = pretty ? new GsonBuilder().setPrettyPrinting().create() : new Gson();
		// 先转成json再打开文件,转换失败时不清空原文件
		String json = gson.toJson(list);
		Writer writer = null;
		try {
			File file = new File(base + name);
			file.getParentFile().mkdirs();
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			writer.write(json);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把网络流写入文件,自动创建目录
	 */
	public static void inToWriteInternet(InputStream ins, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			byte[] buff = new byte[8192];
			int len;
			while ((len = ins.read(buff)) != -1) {
				os.write(buff, 0, len);
			}
		} finally {
			if (os != null) {
				os.close();
			}
			ins.close();
		}
	}
}
