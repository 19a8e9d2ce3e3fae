/*
 * Wraps one Downloadable together with what the download manager tracks about it: status, the
 * running Downloader task, the bound ViewHolder, progress and speed snapshots, error details,
 * install state and a wake lock. The path, URL, drive and file-type methods required by
 * DownloadPath and Installable are forwarded to the wrapped item, so the item must be set before
 * any of them is called. Equality and hash code depend only on the item, so two beans that wrap
 * equal items count as the same entry whatever their status or progress.
 */
package com.selvatix.video.coc.core.manager;

import android.os.PowerManager;

import com.selvatix.video.coc.core.download.Downloader;
import com.selvatix.video.coc.core.download.domain.DownloadPath;
import com.selvatix.video.coc.core.download.domain.Downloadable;
import com.selvatix.video.coc.core.download.domain.Installable;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.core.manager.domain.InstallStatus;
import com.selvatix.video.coc.core.manager.domain.ViewHolder;

import java.io.Serializable;

/**
 * 下载管理封装实体
 */
public class ManagerBean implements DownloadPath, Serializable, Installable {

	private static final long serialVersionUID = 1L;

	/**
	 * 下载状态
	 */
	private DownloadStatus status;

	/**
	 * 下载项
	 */
	private Downloadable item;

	/**
	 * 下载任务
	 */
	private Downloader<ManagerBean> task;

	/**
	 * 绑定的ViewHolder
	 */
	private ViewHolder holder;

	/**
	 * 前一次下载量/字节
	 */
	private long previousLen;

	/**
	 * 前一次下载量转换成的文字
	 */
	private String previousSizeText = "";

	/**
	 * 前一次进度的百分比文字内容
	 */
	private String previousPercentText = "";

	/**
	 * 前一次速度的文字内容
	 */
	private String previousSpeedText;

	/**
	 * 进度百分比(已经修改格式，有%)
	 */
	private String currentLoaded;

	/**
	 * 前一次的毫秒数
	 */
	private long previousTime;

	/**
	 * 前一次速度
	 */
	private long previousSpeed;

	private long startTime;

	private long startLength;

	/**
	 * 前一次下载进度/%
	 */
	private long previousProgress;

	/**
	 * 错误信息
	 */
	private String errorMsg;

	/**
	 * 类型，取值见 ManagerConstants 中的 TYPE_* 常量
	 */
	private int type;

	private long downloadStartTime;

	/**
	 * 文件总大小
	 */
	private long size;

	private Object tag;

	private int errorCode;

	private boolean silent;

	private boolean restart;

	/**
	 * Only stored and returned here; this class never acquires or releases the lock.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * 是否需要做校验
	 */
	private boolean verify;

	private int cdnType;

	private long updateTime;

	/**
	 * 安装基目录（外部路径）
	 */
	private String installBasePath;

	/**
	 * 安装状态
	 */
	private InstallStatus installStatus;

	/**
	 * Install status starts as InstallStatus.NULL, and the task stays null until setTask is
	 * called. The other fields keep Java defaults (0, false, null), except previousSizeText and
	 * previousPercentText, which start as empty strings while previousSpeedText starts as null.
	 */
	public ManagerBean(int type, DownloadStatus status, Downloadable item) {
		super();
		this.status = status;
		this.item = item;
		this.setType(type);
		this.installStatus = InstallStatus.NULL;
	}

	/**
	 * 获取安装基目录（外部路径）
	 * 
	 * @return
	 */
	public String getInstallBasePath() {
		return installBasePath;
	}

	/**
	 * 设置安装基目录（外部路径）
	 * 
	 * @param installBasePath
	 */
	public void setInstallBasePath(String installBasePath) {
		this.installBasePath = installBasePath;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getCdnType() {
		return cdnType;
	}

	public void setCdnType(int cdnType) {
		this.cdnType = cdnType;
	}

	public long getStartLength() {
		return startLength;
	}

	public void setStartLength(long startLength) {
		this.startLength = startLength;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Overrides an interface method, so code that sees the bean only as DownloadPath or
	 * Installable can still set the total size.
	 */
	@Override
	public void setSize(long size) {
		this.size = size;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isRestart() {
		return restart;
	}

	public void setRestart(boolean restart) {
		this.restart = restart;
	}

	public long getDownloadStartTime() {
		return downloadStartTime;
	}

	public void setDownloadStartTime(long downloadStartTime) {
		this.downloadStartTime = downloadStartTime;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String error) {
		this.errorMsg = error;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}

	public String getCurrentLoaded() {
		return currentLoaded;
	}

	public void setCurrentLoaded(String currentLoaded) {
		this.currentLoaded = currentLoaded;
	}

	public long getPreviousSpeed() {
		return previousSpeed;
	}

	public void setPreviousSpeed(long previousSpeed) {
		this.previousSpeed = previousSpeed;
	}

	public String getPreviousSpeedText() {
		return previousSpeedText;
	}

	public void setPreviousSpeedText(String previousSpeedText) {
		this.previousSpeedText = previousSpeedText;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public InstallStatus getInstallStatus() {
		return installStatus;
	}

	public void setInstallStatus(InstallStatus installStatus) {
		this.installStatus = installStatus;
	}

	@Override
	public int hashCode() {
		// Hashes only the item: 31 * 1 + item.hashCode(), so a null item gives 31. This must stay
		// in step with equals, which also looks only at the item.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((item == null) ? 0 : item.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ManagerBean other = (ManagerBean) obj;
		if (item == null) {
			if (other.item != null)
				return false;
		} else if (!item.equals(other.item))
			return false;
		return true;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ViewHolder getHolder() {
		return holder;
	}

	public void setHolder(ViewHolder holder) {
		this.holder = holder;
	}

	public long getPreviousProgress() {
		return previousProgress;
	}

	public void setPreviousProgress(long previousProgress) {
		this.previousProgress = previousProgress;
	}

	public String getPreviousPercentText() {
		return previousPercentText;
	}

	public void setPreviousPercentText(String previousPercent) {
		this.previousPercentText = previousPercent;
	}

	public String getPreviousSizeText() {
		return previousSizeText;
	}

	public void setPreviousSizeText(String previousSizeText) {
		this.previousSizeText = previousSizeText;
	}

	/**
	 * The previous length, time, speed and text snapshots are only stored here; this class does no
	 * arithmetic with them, so whoever updates them must keep them consistent.
	 */
	public long getPreviousLen() {
		return previousLen;
	}

	public void setPreviousLen(long previousLen) {
		this.previousLen = previousLen;
	}

	public long getPreviousTime() {
		return previousTime;
	}

	public void setPreviousTime(long previousTime) {
		this.previousTime = previousTime;
	}

	/**
	 * The generic type matches what DownloaderFactory.getDownloader returns when it is given this
	 * bean.
	 */
	public Downloader<ManagerBean> getTask() {
		return task;
	}

	public void setTask(Downloader<ManagerBean> task) {
		this.task = task;
	}

	@Override
	public Downloadable getItem() {
		return item;
	}

	public void setItem(Downloadable item) {
		this.item = item;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	/**
	 * 设置状态并且不马上执行回调
	 * 
	 * @param status 当前状态
	 */
	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Includes only some fields; holder, type, install state, error code and the size and
		// percent texts are left out.
		return "ManagerBean [status=" + status + ", item=" + item + ", task="
				+ task + ", previousLen=" + previousLen + ", previousSpeedText="
				+ previousSpeedText + ", previousSpeed=" + previousSpeed
				+ ", errorMsg=" + errorMsg + ", downloadStartTime="
				+ downloadStartTime + ", size=" + size + "]";
	}

	@Override
	public String getDefaultDownloadPath() {
		// None of the forwarding methods checks the item, so each one throws NullPointerException
		// when item is null.
		return item.getDefaultDownloadPath();
	}

	@Override
	public String getDriveUrl() {
		return item.getDriveUrl();
	}

	@Override
	public String[] getDrives() {
		return item.getDrives();
	}

	@Override
	public String getRealurl() {
		return item.getRealurl();
	}

	@Override
	public void setRealurl(String realurl) {
		// Writes through to the wrapped object, so the new URL is seen by anything else that holds
		// the same Downloadable.
		item.setRealurl(realurl);
	}

	@Override
	public int getDriveType() {
		return item.getDriveType();
	}

	@Override
	public String getFileType() {
		return item.getFileType();
	}

	@Override
	public boolean needLoadUrl() {
		return item.needLoadUrl();
	}
}
