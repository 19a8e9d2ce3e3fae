package com.selvatix.video.coc.core.manager.creator;

import com.selvatix.video.coc.core.download.domain.Downloadable;

import java.io.File;

/**
 * 生成下载文件的保存路径： base/包名.文件类型
 */
public class SavePathCreator {

	public String getSavePath(String basePath, Downloadable item) {
		return new File(basePath, item.getPackagename() + "." + item.getFileType()).getAbsolutePath();
	}
}
