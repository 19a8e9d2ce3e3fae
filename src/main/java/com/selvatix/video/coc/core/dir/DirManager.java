/*
 * Builds a name-to-directory table from the tagged static fields of Dir, creates each directory on
 * disk, and then answers path lookups by name through one shared instance. init must run before
 * getPath can return anything, and until then every lookup yields null.
 */
package com.selvatix.video.coc.core.dir;

import android.content.Context;
import android.text.TextUtils;

import com.selvatix.video.coc.core.utils.GeneralUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 管理各个文件目录，包括创建
 * 
 */
public class DirManager {

	private static DirManager INSTANCE = new DirManager();

	private Context mContext;
	private String mExternalPath;
	private String mInternalPath;
	/**
	 * Stays null until init runs. It is keyed by the string value of each tagged Dir field.
	 */
	private HashMap<String, Dir> mDirs;

	private DirManager() {
		super();
	}

	public static DirManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 获取指定目录的路径
	 * 
	 * @param name
	 *            目录名称
	 * @return
	 */
	public String getPath(String name) {
		if (mDirs != null) {
			Dir dir = mDirs.get(name);
			if (dir != null) {
				return dir.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * 创建不存在的文件目录，目录存放在缓存中，提供访问
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.mContext = context;

		// kyxcoc目录
		mExternalPath = GeneralUtils.getExternalMemoryPath() + "/kyxcoc/";
		mInternalPath = mContext.getFilesDir().getAbsolutePath();
		mDirs = new HashMap<String, Dir>();
		// 遍历类，获取目录
		Class<Dir> c = Dir.class;
		Field[] fields = c.getDeclaredFields();
		if (null != fields) {
			int length = fields.length;
			for (int i = 0; i < length; i++) {
				try {
					Field f = fields[i];
					f.setAccessible(true);
					boolean isAnnotation = f.isAnnotationPresent(DirTag.class);
					if (isAnnotation) {
						// 获取注解获取名称和路径
						DirTag tag = f.getAnnotation(DirTag.class);
						String path = tag.path();
						// The field is read with a null receiver, so it must be static. Any
						// reflection error is caught below, and only that field is skipped.
						String name = (String) f.get(null);
						int type = tag.type();

						// An empty tag path falls back to the name, so a field holding "logs" with
						// no path maps to a folder named logs.
						if (TextUtils.isEmpty(path)) {
							path = name;
						}

						Dir dir = new Dir();
						dir.setName(name);
						dir.setPath(path);
						dir.setType(type);

						// A repeated name replaces the earlier entry.
						mDirs.put(name, dir);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// 创建目录，类型0为内部存储，其余为外部存储
		for (Dir dir : mDirs.values()) {
			String rootPath;
			// Type 0 is rooted under the app's private files directory. Any other value is rooted
			// under the kyxcoc folder on external memory.
			if (dir.getType() == 0) {
				rootPath = mInternalPath;
			} else {
				rootPath = mExternalPath;
			}
			File file = new File(rootPath + "/" + dir.getPath() + "/");
			file.mkdirs();
			dir.setAbsolutePath(file.getAbsolutePath());
		}

	}
}
