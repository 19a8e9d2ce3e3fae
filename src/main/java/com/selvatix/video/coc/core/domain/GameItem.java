/*
 * Holds one game's catalog, download and local-install data as a row of an ORMLite table keyed by
 * appid. The same object is passed between Android components as a Parcelable and is handed to the
 * download layer through the Downloadable interface. Fields marked DatabaseField are persisted,
 * while the rest, such as progress, speed and status, are runtime state set by callers.
 * writeToParcel and the Parcel constructor must handle the same values in the same order. Equality
 * and hashing use appid alone, so two instances with equal ids count as the same game in sets and
 * maps.
 */
package com.selvatix.video.coc.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selvatix.video.coc.core.download.domain.Downloadable;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;

import java.util.ArrayList;

/**
 * 包含游戏的所有属性
 */
@DatabaseTable
public class GameItem implements Parcelable, Downloadable {

	// --------- annotation field ----------------------------
	@DatabaseField
	private long driveTime;

	@DatabaseField
	private long downloadUseTime;

	@DatabaseField
	private long downloadStartTime;

	// 本地游戏数据目录的大小
	@DatabaseField
	private long pathsize;

	/**
	 * This is the table's primary key. It is also what getKey returns and the only input to equals
	 * and hashCode.
	 */
	@DatabaseField(id = true)
	private Long appid;

	@DatabaseField
	private Long size;

	@DatabaseField
	private long downloaderVersion;

	@DatabaseField
	private long contentlength;

	@DatabaseField
	private int versioncode;

	@DatabaseField
	private int datapackcount;

	/**
	 * setScreenshot keeps this count in step with the screenshot array. It is parceled separately
	 * from the array itself.
	 */
	@DatabaseField
	private int screenCount;

	/**
	 * setDrives keeps this count in step with drives: three entries give 3, and null gives 0.
	 */
	@DatabaseField
	private int driveCount;

	// 拥有的道具
	@DatabaseField
	private boolean propGameHandle;
	/**
	 * Each prop flag is persisted and is parceled as an int, 1 or 0.
	 */
	@DatabaseField
	private boolean propMouseController;
	@DatabaseField
	private boolean propCommonController;
	@DatabaseField
	private boolean propCustomController;
	@DatabaseField
	private boolean propCamera;

	@DatabaseField
	private int driveType;

	@DatabaseField
	private int type;

	/**
	 * 游戏分辨率的适配
	 */
	private int adaptation = -999;

	/**
	 * 下载量
	 */
	@DatabaseField
	private Integer downloadscount;

	/**
	 * 游戏中文名。
	 */
	@DatabaseField
	private String title;

	/**
	 * 游戏语言
	 */
	@DatabaseField
	private String language;

	/**
	 * 文件存放路径
	 */
	@DatabaseField
	private String savePath;

	/**
	 * 游戏描述
	 */
	@DatabaseField
	private String description;

	/**
	 * 游戏安装文件存放路径
	 */
	@DatabaseField
	private String apkpath;

	/**
	 * 游戏icon存放路径
	 */
	@DatabaseField
	private String iconpath;

	/**
	 * 游戏icon电视墙存放路径
	 */
	@DatabaseField
	private String icontvpath;

	@DatabaseField
	private String icontvindex;

	@DatabaseField
	private String icontvdetail;

	/**
	 * 游戏包名
	 */
	@DatabaseField
	private String packagename;

	/**
	 * 游戏版本号
	 */
	@DatabaseField
	private String version;

	/**
	 * 上一次更新的时间。
	 */
	@DatabaseField
	private String updatetime;

	/**
	 * 更新内容
	 */
	@DatabaseField
	private String updateContent;

	/**
	 * 原始下载链接
	 */
	@DatabaseField
	private String realurl;

	@DatabaseField
	private String weburl;

	/**
	 * 百度网盘url
	 */
	private String drive_baidu;

	/**
	 * 游戏的sessionkey
	 */
	@DatabaseField
	private String session;

	// 游戏的屏幕截图
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private String[] screenshot;

	@DatabaseField
	private String fileType;

	// 服务器端返回的默认的下载路径
	@DatabaseField
	private String defaultDownloadPath;

	// 安装包完整路径
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private DownloadPaths[] downloadPaths;

	// 重新获取的下载路径
	private DownloadPaths[] againDownloadPaths;

	@DatabaseField
	private String signature;

	// 游戏云盘url
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	@Deprecated
	private String[] drives;

	// 游戏文件名称及长度
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<FilePath> files;

	/**
	 * This field is neither a table column nor part of the parcel, so it is lost after either
	 * round trip.
	 */
	private String dataRootPath;

	@DatabaseField
	private boolean needLoadUrl;

	/**
	 * 小屏截图
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private String[] smallscreenshot;

	/**
	 * 游戏数据包是否安装在扩展卡上
	 */
	@DatabaseField
	private boolean datainstallsdcard;

	// -----------no annotation field---------------------
	/**
	 * 是否属于本地游戏
	 */
	private boolean isLocal;

	/* 当前游戏的下载状态 */
	// 本地游戏页面的状态
	private DownloadStatus status;

	// 是否是置灰状态
	private boolean isDownload;

	/**
	 * Like isLocal, status and isDownload above, this field and the size, progress and speed
	 * fields below are neither table columns nor parceled. They reset to their defaults after a
	 * load or an unparcel.
	 */
	private boolean refresh;

	private long currentSize;// 当前下载大小

	private long currentIntallSize;

	private int progress;

	// 下载游戏的平均速度
	private String speed;

	/**
	 * 最新标记
	 */
	@DatabaseField
	private int newest;

	/**
	 * Sets only the package name and leaves appid null. All such instances equal each other until
	 * an id is set.
	 */
	public GameItem(String packageName) {
		super();
		this.packagename = packageName;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public long getCurrentIntallSize() {
		return currentIntallSize;
	}

	public String getDataRootPath() {
		return dataRootPath;
	}

	public void setDataRootPath(String dataRootPath) {
		this.dataRootPath = dataRootPath;
	}

	public long getPathsize() {
		return pathsize;
	}

	public void setPathsize(long pathsize) {
		this.pathsize = pathsize;
	}

	public void setCurrentIntallSize(long currentIntallSize) {
		this.currentIntallSize = currentIntallSize;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * This is not a table column, but it is still written to and read from the parcel.
	 */
	public DownloadPaths[] getAgainDownloadPaths() {
		return againDownloadPaths;
	}

	public void setAgainDownloadPaths(DownloadPaths[] againDownloadPaths) {
		this.againDownloadPaths = againDownloadPaths;
	}

	public int getNewest() {
		return newest;
	}

	public void setNewest(int newest) {
		this.newest = newest;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public boolean isPropGameHandle() {
		return propGameHandle;
	}

	public void setPropGameHandle(boolean propGameHandle) {
		this.propGameHandle = propGameHandle;
	}

	public boolean isPropMouseController() {
		return propMouseController;
	}

	public void setPropMouseController(boolean propMouseController) {
		this.propMouseController = propMouseController;
	}

	public boolean isPropCommonController() {
		return propCommonController;
	}

	public void setPropCommonController(boolean propCommonController) {
		this.propCommonController = propCommonController;
	}

	public boolean isPropCustomController() {
		return propCustomController;
	}

	public void setPropCustomController(boolean propCustomController) {
		this.propCustomController = propCustomController;
	}

	public boolean isPropCamera() {
		return propCamera;
	}

	public void setPropCamera(boolean propCamera) {
		this.propCamera = propCamera;
	}

	public void setScreenCount(int screenCount) {
		this.screenCount = screenCount;
	}

	public void setDriveCount(int driveCount) {
		this.driveCount = driveCount;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public DownloadPaths[] getDownloadPaths() {
		return downloadPaths;
	}

	public void setDownloadPaths(DownloadPaths[] downloadPaths) {
		this.downloadPaths = downloadPaths;
	}

	public int getAdaptation() {
		return adaptation;
	}

	public void setAdaptation(int adaptation) {
		this.adaptation = adaptation;
	}

	public long getDriveTime() {
		return driveTime;
	}

	public void setDriveTime(long driveTime) {
		this.driveTime = driveTime;
	}

	@Override
	public String getRealurl() {
		return realurl;
	}

	@Override
	public void setRealurl(String realurl) {
		this.realurl = realurl;
	}

	@Override
	public int getDriveType() {
		return driveType;
	}

	public void setDriveType(int driveType) {
		this.driveType = driveType;
	}

	@Override
	public String[] getDrives() {
		return drives;
	}

	public void setDrives(String[] drives) {
		this.drives = drives;
		driveCount = drives != null ? drives.length : 0;
	}

	public long getDownloadStartTime() {
		return downloadStartTime;
	}

	public void setDownloadStartTime(long downloadStartTime) {
		this.downloadStartTime = downloadStartTime;
	}

	@Override
	public long getDownloadUseTime() {
		return downloadUseTime;
	}

	@Override
	public void setDownloadUseTime(long downloadUseTime) {
		this.downloadUseTime = downloadUseTime;
	}

	@Override
	public String getSession() {
		return session;
	}

	@Override
	public void setSession(String session) {
		this.session = session;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public int getDatapackcount() {
		return datapackcount;
	}

	public void setDatapackcount(int datapackcount) {
		this.datapackcount = datapackcount;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public long getDownloaderVersion() {
		return downloaderVersion;
	}

	@Override
	public void setDownloaderVersion(long downloaderVersion) {
		this.downloaderVersion = downloaderVersion;
	}

	@Override
	public long getContentlength() {
		return contentlength;
	}

	@Override
	public void setContentlength(long contentlength) {
		this.contentlength = contentlength;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	public Long getAppid() {
		return appid;
	}

	public void setAppid(Long appid) {
		this.appid = appid;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Integer getDownloadscount() {
		return downloadscount;
	}

	public void setDownloadscount(Integer downloadscount) {
		this.downloadscount = downloadscount;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String[] getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(String[] screenshot) {
		this.screenshot = screenshot;
		// The count follows the array, so a four-element array sets screenCount to 4.
		screenCount = screenshot != null ? screenshot.length : 0;
	}

	public String[] getSmallscreenshot() {
		return smallscreenshot;
	}

	public void setSmallscreenshot(String[] smallscreenshot) {
		this.smallscreenshot = smallscreenshot;
		screenCount = screenshot != null ? screenshot.length : 0;
	}

	public String getApkpath() {
		return apkpath;
	}

	public void setApkpath(String apkpath) {
		this.apkpath = apkpath;
	}

	public String getIconpath() {
		return iconpath;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	@Override
	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	@Override
	public String getSavePath() {
		return savePath;
	}

	@Override
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setNeedLoadUrl(boolean needLoadUrl) {
		this.needLoadUrl = needLoadUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the contents flag is 0.
		return 0;
	}

	@Override
	public String toString() {
		return "GameItem [appid=" + appid + ", packagename=" + packagename + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is a contract with the Parcel constructor: each value is read back there
		// at the same position. A new field must be added to both methods at matching places.
		dest.writeLong(downloadUseTime);
		dest.writeLong(downloadStartTime);
		// A null appid or size is written as 0, so it comes back as 0L rather than null.
		dest.writeLong(appid == null ? 0 : appid.longValue());
		dest.writeLong(size == null ? 0 : size.longValue());
		dest.writeLong(downloaderVersion);
		dest.writeLong(contentlength);
		dest.writeInt(versioncode);
		// adaptation is not a table column, so it survives a parcel round trip. It starts at -999
		// when a row is loaded from the table.
		dest.writeInt(adaptation);
		dest.writeInt(datapackcount);
		// A null download count is written as 0 and comes back as 0.
		dest.writeInt(downloadscount == null ? 0 : downloadscount.intValue());
		dest.writeInt(screenCount);
		dest.writeInt(driveCount);

		dest.writeString(title);
		// The null-guarded strings here come back as empty strings rather than null. Unguarded
		// ones such as title are passed to writeString as they are.
		dest.writeString(language == null ? "" : language);
		dest.writeString(savePath);
		dest.writeString(description);
		dest.writeString(apkpath);
		dest.writeString(iconpath);
		dest.writeString(packagename);
		dest.writeString(version);
		dest.writeString(updatetime == null ? "" : updatetime);
		dest.writeString(weburl == null ? "" : weburl);
		dest.writeString(session == null ? "" : session);
		dest.writeString(updateContent == null ? "" : updateContent);
		dest.writeString(realurl == null ? "" : realurl);

		// Each array is prefixed by its length, and null and empty are both written as 0 with no
		// array after it. The reader then builds a zero-length array, so a null screenshot field
		// returns as an empty array.
		if (screenshot == null || screenshot.length == 0) {
			dest.writeInt(0);
		} else {
			dest.writeInt(screenshot.length);
			// The prefix lets the reader allocate an array of the right size before
			// readStringArray fills it.
			dest.writeStringArray(screenshot);
		}

		if (smallscreenshot == null || smallscreenshot.length == 0) {
			dest.writeInt(0);
		} else {
			dest.writeInt(smallscreenshot.length);
			dest.writeStringArray(smallscreenshot);
		}

		if (drives == null || drives.length == 0) {
			dest.writeInt(0);
		} else {
			dest.writeInt(drives.length);
			dest.writeStringArray(drives);
		}
		dest.writeString(fileType);
		dest.writeString(defaultDownloadPath);

		if (downloadPaths == null || downloadPaths.length == 0) {
			dest.writeInt(0);
		} else {
			dest.writeInt(downloadPaths.length);
			// The reader fills a pre-sized array using DownloadPaths.CREATOR, so the element type
			// must stay Parcelable.
			dest.writeTypedArray(downloadPaths, flags);
		}
		if (againDownloadPaths == null || againDownloadPaths.length == 0) {
			dest.writeInt(0);
		} else {
			dest.writeInt(againDownloadPaths.length);
			dest.writeTypedArray(againDownloadPaths, flags);
		}
		dest.writeString(signature);
		// A null files list is written as an empty list, so it is not null after the round trip.
		dest.writeList(files == null ? new ArrayList<FilePath>() : files);
		// Booleans travel as ints, 1 for true and 0 for false, and the reader treats only 1 as
		// true.
		dest.writeInt(datainstallsdcard ? 1 : 0);
		dest.writeString(icontvpath);
		dest.writeString(icontvindex == null ? "" : icontvindex);
		dest.writeString(icontvdetail == null ? "" : icontvdetail);
		dest.writeInt(newest);
		dest.writeInt(type);
		dest.writeInt(driveType);
		dest.writeInt(needLoadUrl ? 1 : 0);
		// oprateTime is declared further down the class but takes its place in the sequence here
		// like the other values.
		dest.writeLong(oprateTime);
		dest.writeLong(driveTime);
		dest.writeLong(pathsize);
		dest.writeInt(propGameHandle ? 1 : 0);
		dest.writeInt(propMouseController ? 1 : 0);
		dest.writeInt(propCommonController ? 1 : 0);
		dest.writeInt(propCustomController ? 1 : 0);
		dest.writeInt(propCamera ? 1 : 0);

	}

	/**
	 * Android looks up this static field to rebuild instances, and createFromParcel delegates to
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<GameItem> CREATOR = new Parcelable.Creator<GameItem>() {
		@Override
		public GameItem createFromParcel(Parcel in) {
			return new GameItem(in);
		}

		@Override
		public GameItem[] newArray(int size) {
			return new GameItem[size];
		}
	};

	/**
	 * Reads values in exactly the order writeToParcel wrote them. A mismatch would shift every
	 * value read after it.
	 */
	public GameItem(Parcel p) {
		super();
		downloadUseTime = p.readLong();
		downloadStartTime = p.readLong();
		// The read long is autoboxed, so appid and size are never null after unparceling.
		appid = p.readLong();
		size = p.readLong();
		downloaderVersion = p.readLong();
		contentlength = p.readLong();
		versioncode = p.readInt();
		adaptation = p.readInt();
		datapackcount = p.readInt();
		downloadscount = p.readInt();
		screenCount = p.readInt();
		driveCount = p.readInt();

		title = p.readString();
		language = p.readString();
		savePath = p.readString();
		description = p.readString();
		apkpath = p.readString();
		iconpath = p.readString();
		packagename = p.readString();
		version = p.readString();
		updatetime = p.readString();
		weburl = p.readString();
		session = p.readString();
		updateContent = p.readString();
		realurl = p.readString();

		// A zero length covers both null and empty on the writing side, and both become an empty
		// array here.
		int scLength = p.readInt();
		if (scLength == 0) {
			screenshot = new String[0];
		} else {
			screenshot = new String[scLength];
			p.readStringArray(screenshot);
		}

		int ssScLength = p.readInt();
		if (ssScLength == 0) {
			smallscreenshot = new String[0];
		} else {
			smallscreenshot = new String[ssScLength];
			p.readStringArray(smallscreenshot);
		}

		int drivesLength = p.readInt();
		if (drivesLength == 0) {
			drives = new String[0];
		} else {
			drives = new String[drivesLength];
			p.readStringArray(drives);
		}
		fileType = p.readString();
		defaultDownloadPath = p.readString();
		int downloadPathslength = p.readInt();
		if (downloadPathslength == 0) {
			downloadPaths = new DownloadPaths[0];
		} else {
			downloadPaths = new DownloadPaths[downloadPathslength];
			p.readTypedArray(downloadPaths, DownloadPaths.CREATOR);
		}
		int againDownloadPathsLength = p.readInt();
		if (againDownloadPathsLength == 0) {
			againDownloadPaths = new DownloadPaths[0];
		} else {
			againDownloadPaths = new DownloadPaths[againDownloadPathsLength];
			p.readTypedArray(againDownloadPaths, DownloadPaths.CREATOR);
		}
		signature = p.readString();
		// The FilePath class loader is passed so the list elements can be rebuilt as FilePath
		// objects.
		files = p.readArrayList(FilePath.class.getClassLoader());
		datainstallsdcard = (p.readInt() == 1 ? true : false);
		icontvpath = p.readString();
		icontvindex = p.readString();
		icontvdetail = p.readString();
		newest = p.readInt();
		type = p.readInt();
		driveType = p.readInt();
		needLoadUrl = (p.readInt() == 1 ? true : false);
		oprateTime = p.readLong();
		driveTime = p.readLong();
		pathsize = p.readLong();
		propGameHandle = (p.readInt() == 1 ? true : false);
		propMouseController = (p.readInt() == 1 ? true : false);
		propCommonController = (p.readInt() == 1 ? true : false);
		propCustomController = (p.readInt() == 1 ? true : false);
		propCamera = (p.readInt() == 1 ? true : false);

	}

	/**
	 * This no-argument constructor is what ORMLite needs to load rows. All fields keep their
	 * defaults, so adaptation starts at -999.
	 */
	public GameItem() {
		super();
	}

	@Override
	public int hashCode() {
		// The hash depends only on appid. For example, appid 5 gives 31 * 1 + 5 = 36, and null
		// gives 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appid == null) ? 0 : appid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes are compared exactly, so a subclass instance never equals a GameItem even
		// with the same appid.
		if (getClass() != obj.getClass())
			return false;
		GameItem other = (GameItem) obj;
		// Two items that both lack an appid are equal.
		if (appid == null) {
			if (other.appid != null)
				return false;
		} else if (!appid.equals(other.appid))
			return false;
		return true;
	}

	@Override
	public String getDownloadPath() {
		// The download target reported to the Downloadable side is the apk path, not savePath.
		return apkpath;
	}

	@Override
	public Object getKey() {
		// Returns the boxed appid, the same value that serves as the table id and for equality.
		return appid;
	}

	/**
	 * This field is persisted and parceled, and it is read and written through the Downloadable
	 * operate-time methods.
	 */
	@DatabaseField
	private long oprateTime;

	@Override
	public void setOperateTime(long operateTime) {
		this.oprateTime = operateTime;
	}

	@Override
	public long getOperateTime() {
		return oprateTime;
	}

	public void setDefaultDownloadPath(String defaultDownloadPath) {
		this.defaultDownloadPath = defaultDownloadPath;
	}

	@Override
	public String getDefaultDownloadPath() {
		return defaultDownloadPath;
	}

	@Override
	public String getFileType() {
		// A null file type is reported as an empty string.
		return fileType == null ? "" : fileType;
	}

	@Override
	public boolean needLoadUrl() {
		return needLoadUrl;
	}

	public ArrayList<FilePath> getFiles() {
		// Stamps this item's package name onto every FilePath on each call, changing the stored
		// elements themselves. A null or empty list is returned unchanged.
		if (files != null && !files.isEmpty()) {
			for (FilePath f : files) {
				f.setPackageName(packagename);
			}
		}
		return files;
	}

	public void setFiles(ArrayList<FilePath> files) {
		// Stores the list as given, and getFiles applies the package names when it is read.
		this.files = files;
	}

	/**
	 * 
	 * 百度网盘url
	 * 
	 */
	@Override
	public String getDriveUrl() {
		// drive_baidu is neither a table column nor written to the parcel.
		return drive_baidu;
	}

	public String getIcontvindex() {
		return icontvindex;
	}

	public void setIcontvindex(String icontvindex) {
		this.icontvindex = icontvindex;
	}

	public String getIcontvdetail() {
		return icontvdetail;
	}

	public void setIcontvdetail(String icontvdetail) {
		this.icontvdetail = icontvdetail;
	}

	public String getIcontvpath() {
		return icontvpath;
	}

	public void setIcontvpath(String icontvpath) {
		this.icontvpath = icontvpath;
	}

	public boolean isDatainstallsdcard() {
		return datainstallsdcard;
	}

	public void setDatainstallsdcard(boolean datainstallsdcard) {
		this.datainstallsdcard = datainstallsdcard;
	}

}
