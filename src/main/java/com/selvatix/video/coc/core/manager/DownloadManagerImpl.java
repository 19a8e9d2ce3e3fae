/*
 * Keeps one process-wide registry of game and file downloads, split into active records, finished
 * history and a separate list for finished items whose file type contains "nes", and persists each
 * item through a database provider. Public calls mostly post Runnable commands to a six-thread
 * pool, while listener notifications and record updates from init and new downloads are posted
 * through a Handler to the thread that built the singleton. Started items go through a waiting
 * queue and a running list, both guarded by one lock, and RunWaitItemsCommand moves items from
 * queue to running until the limiter's limit is reached. Each Downloader reports back through the
 * single DownloadListener, which updates bean status, progress text and stored use time, then
 * forwards events to every registered wrap listener. init must be called first: a start made while
 * the database is loading waits for it, and one made before init only reports an error.
 */
package com.selvatix.video.coc.core.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.selvatix.video.coc.core.domain.FilePath;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.download.Downloader;
import com.selvatix.video.coc.core.download.FileDownloadListener;
import com.selvatix.video.coc.core.download.domain.Downloadable;
import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.core.manager.checker.CheckErrorStatus;
import com.selvatix.video.coc.core.manager.checker.DownloadChecker;
import com.selvatix.video.coc.core.manager.command.InitDataBaseCommand;
import com.selvatix.video.coc.core.manager.command.ListenerCommand;
import com.selvatix.video.coc.core.manager.command.ToastCommand;
import com.selvatix.video.coc.core.manager.creator.SavePathCreator;
import com.selvatix.video.coc.core.manager.creator.SavePathCreatorFactory;
import com.selvatix.video.coc.core.manager.databases.DatabaseLoadListener;
import com.selvatix.video.coc.core.manager.databases.DatabaseProvider;
import com.selvatix.video.coc.core.manager.domain.DownloadOptions;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.core.manager.listener.DownloadManagerListener;
import com.selvatix.video.coc.core.manager.listener.DownloadWraperListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载管理实现类
 */
public class DownloadManagerImpl implements DownloadManager {
	/**
	 * Whole-number format for speeds shown in K, so a parsed value of 512.4 prints as 512.
	 */
	private static final DecimalFormat df_k_speed = new DecimalFormat("0");
	/**
	 * One-decimal format for speeds shown in M, so 1.50 prints as 1.5 and 2.0 prints as 2.
	 */
	private static final DecimalFormat df_m_speed = new DecimalFormat("#.#");
	private static final String TAG = DownloadManagerImpl.class.getSimpleName();
	/**
	 * Created in the constructor with the no-argument Handler, so it posts to the looper of the
	 * thread that first called getInstance.
	 */
	private Handler handler;

	/**
	 * Set once by getInstance; the Context of that first call is kept for the life of the process.
	 */
	private static DownloadManagerImpl INSTANCE = null;
	private Context context;

	/**
	 * Guards waitTasks and runningTasks; every read or change of either list that runs on the
	 * executor takes this monitor.
	 */
	private Object lock;

	// 下载记录
	private LinkedHashMap<Downloadable, ManagerBean> downloadRecords;

	// 历史下载记录
	private LinkedHashMap<Downloadable, ManagerBean> historyRecords;

	// 历史记录 未安装联网游戏
	private LinkedList<ManagerBean> noInstallRecords;

	// 等待任务列表
	private Queue<ManagerBean> waitTasks;
	// 运行任务列表
	private LinkedList<ManagerBean> runningTasks;

	/**
	 * Copy-on-write, so a listener may register or unregister while a callback loop is iterating
	 * without breaking that loop.
	 */
	private Set<DownloadWraperListener> wrapListeners;

	/**
	 * 子 线程池
	 */
	private ExecutorService executor;

	/**
	 * 下载监听
	 */
	private DownloadListener downloadListener;

	/**
	 * 下载工厂类
	 */
	private DownloaderFactory factory;

	/**
	 * Root under which new save paths are built; changeDownloadPath replaces it, which only
	 * affects items created afterwards.
	 */
	private String downloadBasePath;

	/**
	 * Fallback root for OBB files when an item wants data on the SD card but carries no data root
	 * path of its own.
	 */
	private String mObbExternalPath;

	/**
	 * 存储数据库
	 */
	private DatabaseProvider<Downloadable> provider;

	private DownloadChecker checker;

	private DownloadLimiter limiter;

	/**
	 * UNINIT, INITING and INITED are the three values of initStatus; INITING lasts from init until
	 * the database callback fires.
	 */
	private static final int UNINIT = 0;

	private static final int INITING = -1;

	private static final int INITED = -2;

	private DownloadOptions options;

	/**
	 * Atomic because init sets it on the calling thread while StartCommand polls it from pool
	 * threads.
	 */
	private AtomicInteger initStatus = new AtomicInteger(UNINIT);

	/**
	 * Passed to the save-path creator and stamped into each new item as its downloader version.
	 */
	private int version = ManagerConstants.VERSION_7;

	/**
	 * Minimum gap in milliseconds between two progress text refreshes; it is also pushed into each
	 * task before it is queued.
	 */
	private long updateRate = 1500;
	
	/**
	 * Beans whose last error was -3007, -3010 or -3011; the list is synchronized because onError
	 * adds entries while onPrepare removes them.
	 */
	private List<ManagerBean> netErrorTask;
	
	/**
	 * Private so that instances only come from getInstance; every collection starts empty and
	 * nothing is loaded until init runs.
	 */
	private DownloadManagerImpl(Context context) {
		this.context = context;
		lock = new Object();
		wrapListeners = new CopyOnWriteArraySet<DownloadWraperListener>();
		factory = DownloaderFactory.getInstance();
		handler = new Handler();
		downloadRecords = new LinkedHashMap<Downloadable, ManagerBean>();
		historyRecords = new LinkedHashMap<Downloadable, ManagerBean>();
		noInstallRecords = new LinkedList<ManagerBean>();
		waitTasks = new LinkedList<ManagerBean>();
		runningTasks = new LinkedList<ManagerBean>();
		// Six threads, so commands posted one after another may run concurrently and finish in any
		// order.
		executor = Executors.newFixedThreadPool(6);
		downloadListener = new DownloadListener();
		netErrorTask = new ArrayList<ManagerBean>();
		netErrorTask = Collections.synchronizedList(netErrorTask);
	}

	private SavePathCreator pathCreator;

	/**
	 * The creator is cached on the first call, so the version passed then decides the creator for
	 * all later calls.
	 */
	private SavePathCreator getPathCreator(int downloaderVersion) {
		if (pathCreator == null) {
			pathCreator = SavePathCreatorFactory.getInstance().getCreator(
					downloaderVersion);
		}
		return pathCreator;
	}

	/**
	 * Double-checked creation: the unsynchronized test skips locking once an instance exists, and
	 * the second test inside the lock stops two racing first calls from building two managers.
	 */
	public static DownloadManagerImpl getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (DownloadManagerImpl.class) {
				if (INSTANCE == null) {
					INSTANCE = new DownloadManagerImpl(context);
				}
			}
		}
		return INSTANCE;
	}

	@Override
	public void registerWrapListener(DownloadWraperListener listener) {
		wrapListeners.add(listener);
	}

	@Override
	public void unregisterWrapListener(DownloadWraperListener listener) {
		wrapListeners.remove(listener);
	}

	@Override
	public void unregisterAllListener() {
		wrapListeners.clear();
	}

	/**
	 * Same as start(item, true), so the checker runs before a new item is added.
	 */
	@Override
	public synchronized void start(Downloadable item) {
		this.start(item, true);
	}

	/**
	 * Only posts a StartCommand; the item is actually queued on a pool thread after any database
	 * load has finished.
	 */
	@Override
	public synchronized void start(Downloadable item, boolean check) {
		runSubThreadCommand(new StartCommand(item, check));
	}

	/**
	 * A running task is told to stop and its own callbacks do the rest; otherwise the item is at
	 * most waiting, so RemoveWaitItemCommand takes it out of the queue and fires the stop
	 * callbacks.
	 */
	@Override
	synchronized public void stop(Downloadable item) {
		Log.i("mzw_download_manager", "stop:" + item);
		ManagerBean bean = this.downloadRecords.get(item);
		Downloader<ManagerBean> task = bean == null ? null : bean.getTask();
		if (task != null && task.isRunning()) {
			Log.i("mzw_download_manager", "task stop:" + item);
			task.stop();
		} else {
			runSubThreadCommand(new RemoveWaitItemCommand(item));
		}
	}

	/**
	 * An active record is removed at once, so it vanishes from counts and lookups before its task,
	 * database row and files are cleaned up; items not active are cleared from history and the
	 * "nes" list, files included.
	 */
	@Override
	public void cancel(Downloadable item) {
		if (this.downloadRecords.containsKey(item)) {
			ManagerBean bean = this.downloadRecords.remove(item);
			int type = bean.getType();
			// A running task cancels through its own callbacks; without one, onCanceling is called
			// directly, which posts CancelCommand and frees the running slot.
			if (type == ManagerConstants.TYPE_DOWNLOAD) {
				Downloader<ManagerBean> task = bean == null ? null : bean
						.getTask();
				if (task != null && task.isRunning()) {
					task.cancel();
				} else {
					this.downloadListener.onCanceling(bean);
				}
				downloadListener.onDataChanged();
			} else {
				downloadListener.onDataChanged();
				this.runSubThreadCommand(new CancelCommand(bean, true));
			}
		} else {
			// The history bean and a matching "nes" bean can both exist for one item, so each is
			// deleted on its own.
			ManagerBean bean = this.historyRecords.remove(item);
			ManagerBean mb = this.getNoInstallBean(item);
			if (mb != null) {
				this.noInstallRecords.remove(mb);
			}
			if (bean != null) {
				this.deleteHistory(bean, true);
			}
			if (mb != null) {
				this.deleteHistory(mb, true);
			}
		}
	}

	/**
	 * Active records are checked before history, so an item present in both reports its active
	 * status; DownloadStatus.NULL means it is in neither.
	 */
	@Override
	public DownloadStatus getStatus(Downloadable item) {
		ManagerBean bean = this.downloadRecords.get(item);
		if (bean == null) {
			bean = this.historyRecords.get(item);
		}
		return bean == null ? DownloadStatus.NULL : bean.getStatus();
	}

	@Override
	public void runWaitItems() {
		this.runSubThreadCommand(new RunWaitItemsCommand(null));
	}

	@Override
	public void stopAll() {
		this.runSubThreadCommand(new StopAllCommand());
	}

	/**
	 * The limit argument only picks the command; both commands read the limit from limiter, which
	 * must already hold the new value. Example: 3 running and a new limit of 2 runs
	 * StopLimitCommand, while 1 running and a limit of 2 starts waiting items.
	 */
	@Override
	public void changeLimit(int limit) {
		if (this.runningTasks.size() >= limit) {
			this.runSubThreadCommand(new StopLimitCommand());
		} else {
			this.runSubThreadCommand(new RunWaitItemsCommand(null));
		}
	}

	@Override
	public void release() {
		if (this.provider != null) {
			try {
				this.provider.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getRunningCount() {
		return this.runningTasks.size();
	}

	@Override
	public int getHistoryCount() {
		return this.historyRecords.size();
	}

	@Override
	public int getDownloadCount() {
		return this.downloadRecords.size();
	}

	@Override
	public boolean isDownloadItem(Downloadable item) {
		return this.downloadRecords.containsKey(item);
	}

	@Override
	public boolean isHistoryItem(Downloadable item) {
		ManagerBean bean = this.historyRecords.get(item);
		return bean == null ? false : (bean.getType() == ManagerConstants.TYPE_HISTORY);
	}

	@Override
	public boolean isExists(Downloadable item) {
		return this.isDownloadItem(item) || this.isHistoryItem(item);
	}

	@Override
	public int getVersion() {
		return this.version;
	}

	/**
	 * Posts to the Handler's thread, so the Runnable runs later and never inside the caller's
	 * stack.
	 */
	private void runMainThreadCommand(Runnable runable) {
		this.handler.post(runable);
	}

	/**
	 * Hands the command to the fixed pool; exceptions it throws end only that command.
	 */
	private void runSubThreadCommand(Runnable runable) {
		this.executor.execute(runable);
	}

	/**
	 * Works only from UNINIT; the state moves to INITING before the load is posted, so a second
	 * call during loading is ignored. A database error puts it back to UNINIT so init can be
	 * retried.
	 */
	@Override
	public void init(DatabaseProvider provider,
			DownloadChecker checker, DownloadOptions options) {
		if (!isInited()) {
			this.provider = provider;
			this.checker = checker;
			this.downloadBasePath = options.downloadBasePath;
			this.limiter = options.limiter;
			this.options = options;
			this.initStatus.set(INITING);
			this.runSubThreadCommand(new InitDataBaseCommand(provider,
					context, new InitDBListener(options.managerListener),
					ManagerConstants.NAME_DB));
		}
	}

	private String getDownloadBasePath() {
		return this.downloadBasePath;
	}

	/**
	 * True while loading as well as after loading, because only UNINIT counts as not inited.
	 */
	@Override
	public boolean isInited() {
		return this.initStatus.get() != UNINIT;
	}

	/**
	 * An item already waiting or running is left untouched, so a repeated start cannot queue it
	 * twice; otherwise it is marked WAIT and onPrepare is posted, which clears its old error
	 * state.
	 */
	private void addWaitTask(ManagerBean bean) {
		synchronized (lock) {
			if (!this.waitTasks.contains(bean)
					&& !this.runningTasks.contains(bean)) {
				bean.setStatus(DownloadStatus.WAIT);
				this.waitTasks.offer(bean);
				this.runMainThreadCommand(new ListenerCommand(
						this.downloadListener, "onPrepare", bean));
			}
		}
	}

	/**
	 * Marks the bean CANCLE even when it was not in the queue, so callers rely on later callbacks
	 * to set the final status.
	 */
	private void removeWaitItems(ManagerBean bean) {
		synchronized (lock) {
			this.waitTasks.remove(bean);
			bean.setStatus(DownloadStatus.CANCLE);
		}
	}

	private void notifyDownload() {
		this.runWaitItems();
	}

	/**
	 * The history entry is removed and listeners told at once; the database row and the install
	 * files are deleted later on a pool thread.
	 */
	@Override
	public void deleteInstallPack(ManagerBean bean) {
		try {
			this.historyRecords.remove(bean.getItem());
			downloadListener.onDataChanged();
			this.runSubThreadCommand(new DeleteInstallPackCommand(bean));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFiles(Downloadable item, boolean deleteApkOnly) {
		try {
			List<FilePath> files = null;
			if (item instanceof GameItem) {
				files = ((GameItem) item).getFiles();
			}
			if (files != null && !files.isEmpty()) {
				for (FilePath path : files) {
					File file = new File(path.getPath() + File.separator
							+ path.getFileName());
					if (deleteApkOnly) {
						if (path.getFileType() == 1
								|| path.getFileType() == 4) {
							file.delete();
							File pakFile = new File(path.getPath()
									+ File.separator + path.getPackageName()
									+ ".apk");
							pakFile.delete();
						}
					} else {
						boolean deleted = file.delete();
						if (!deleted) {
							File timpFile = new File(file.getAbsolutePath()
									+ ".temp");
							timpFile.delete();
						}
					}
				}
			} else {
				String path = item.getSavePath();
				File file = new File(path);
				file.delete();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * needCreate chooses a new row over an update of the existing one; updateTime stamps the
	 * current time as the operate time first.
	 */
	private void createOrupdateDb(boolean needCreate, Downloadable data,
			boolean updateTime) {
		if (updateTime) {
			data.setOperateTime(System.currentTimeMillis());
		}
		if (needCreate) {
			this.provider.save(data);
		} else {
			this.provider.update(data);
		}
	}

	public LinkedList<ManagerBean> getNoInstallRecords() {
		return noInstallRecords;
	}

	/**
	 * Matches on equal appid or a case-insensitive package name, so two different items sharing a
	 * package still match; every stored item and the argument must be GameItem or the casts throw.
	 */
	public ManagerBean getNoInstallBean(Downloadable item) {
		ManagerBean bean = null;
		GameItem itemGame = (GameItem) item;
		for (Iterator<ManagerBean> iterator = noInstallRecords.iterator(); iterator
				.hasNext();) {
			bean = iterator.next();
			GameItem itemGame1 = (GameItem) bean.getItem();
			if (itemGame1.getAppid() == itemGame.getAppid()
					|| itemGame1.getPackagename().equalsIgnoreCase(
							itemGame.getPackagename())) {
				return bean;
			}
		}

		return null;
	}

	public int getNoInstallCount() {
		return this.noInstallRecords.size();
	}

	@Override
	public int getCount() {
		return this.getDownloadCount() + this.getHistoryCount();
	}

	@Override
	public ManagerBean getDownloadBean(Downloadable item) {
		return this.downloadRecords.get(item);
	}

	/**
	 * Walks the LinkedHashMap in insertion order, so index 0 is the oldest record; an index at or
	 * past the size, such as 2 with two records, returns null.
	 */
	@Override
	public ManagerBean getDownloadBeanByIndex(int index) {
		int i = 0;
		for (Iterator<ManagerBean> iterator = this.downloadRecords.values()
				.iterator(); iterator.hasNext();) {
			ManagerBean bean = iterator.next();
			if (i++ == index) {
				return bean;
			}
		}

		return null;
	}

	@Override
	public ManagerBean getHistoryBeanByIndex(int index) {
		int i = 0;
		for (Iterator<ManagerBean> iterator = this.historyRecords.values()
				.iterator(); iterator.hasNext();) {
			ManagerBean bean = iterator.next();
			if (i++ == index) {
				return bean;
			}
		}

		return null;
	}

	/**
	 * Always deletes the files too, same as deleteHistory(bean, true).
	 */
	@Override
	public void deleteHistory(ManagerBean bean) {
		try {
			this.historyRecords.remove(bean.getItem());
			noInstallRecords.remove(bean);
			downloadListener.onDataChanged();
			this.runSubThreadCommand(new DeleteHistoryCommand(bean, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In-memory lists change at once; the database row is removed on a pool thread, and the files
	 * only when includeRom is true.
	 */
	@Override
	public void deleteHistory(ManagerBean bean, boolean includeRom) {
		try {
			this.historyRecords.remove(bean.getItem());
			noInstallRecords.remove(bean);
			downloadListener.onDataChanged();
			this.runSubThreadCommand(new DeleteHistoryCommand(bean, includeRom));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ManagerBean getHistoryBean(Downloadable item) {
		return this.historyRecords.get(item);
	}

	/**
	 * The index is not checked against the size, so with at least one running task an index at or
	 * past the size throws IndexOutOfBoundsException; an empty list gives null for any index.
	 */
	@Override
	public ManagerBean getRunningItem(int index) {
		synchronized (lock) {
			return this.runningTasks.size() > 0 ? this.runningTasks.get(index)
					: null;
		}
	}

	@Override
	public void changeDownloadPath(String path) {
		this.downloadBasePath = path;
	}

	/**
	 * Package names are compared exactly and case-sensitively; any exception during the walk is
	 * printed and reported as no match.
	 */
	@Override
	public boolean haveHistoryItem(String packagename) {
		try {
			for (Iterator<ManagerBean> iterator = historyRecords.values()
					.iterator(); iterator.hasNext();) {
				ManagerBean bean = iterator.next();
				Downloadable item = bean.getItem();
				if (item.getPackagename().equals(packagename)) {
					return true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the first history bean in insertion order with an exactly equal package name, or
	 * null when there is none or the walk throws.
	 */
	@Override
	public ManagerBean getHistoryItem(String packagename) {
		try {
			for (Iterator<ManagerBean> iterator = historyRecords.values()
					.iterator(); iterator.hasNext();) {
				ManagerBean bean = iterator.next();
				Downloadable item = bean.getItem();
				if (item.getPackagename().equals(packagename)) {
					return bean;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<ManagerBean> getNetErrorTask() {
		return netErrorTask;
	}

	/**
	 * A database row is created only for items not already in history, and the new bean is
	 * TYPE_DOWNLOAD with status NULL; listeners are told of a change either way.
	 */
	@Override
	public void addHistory(Downloadable item) {
		try {
			if (!historyRecords.containsKey(item)) {
				createOrupdateDb(true, item, true);
				ManagerBean mb = new ManagerBean(ManagerConstants.TYPE_DOWNLOAD, DownloadStatus.NULL, item);
				historyRecords.put(item, mb);
			}
			downloadListener.onDataChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据库 同时在主线程进行任务添加
	 */
	private class InitDBListener implements DatabaseLoadListener {
		/**
		 * Kept so the load result can be passed on to whoever asked for init.
		 */
		private DownloadManagerListener managerListener;

		public InitDBListener(DownloadManagerListener managerListener) {
			this.managerListener = managerListener;
		}

		/**
		 * Called when the provider has loaded rows; the records are filled on the Handler's thread
		 * through InitSuccessCommand rather than on the loading thread.
		 */
		@Override
		public void onLoaded(List<Downloadable> datas) {
			runMainThreadCommand(new InitSuccessCommand(datas,
					this.managerListener));
		}

		/**
		 * Dropping back to UNINIT makes waiting StartCommands leave their sleep loop and report an
		 * uninit database error instead.
		 */
		@Override
		public void onError() {
			initStatus.set(UNINIT);
			this.managerListener.onDatabaseInitedError();
		}

	}

	/**
	 * Sorts loaded rows into the in-memory lists, then marks the manager INITED and notifies the
	 * init listener last, so waiting starts see full records.
	 */
	private class InitSuccessCommand implements Runnable {
		private List<Downloadable> datas;
		private DownloadManagerListener managerListener;

		public InitSuccessCommand(List<Downloadable> datas,
				DownloadManagerListener managerListener) {
			this.datas = datas;
			this.managerListener = managerListener;
		}

		@Override
		public void run() {
			// A null list skips the loop, so INITED is still set with everything empty.
			// DOWNLOADING rows become STOPED active records; HISTORY rows whose file type contains
			// "nes" go to the no-install list and all other HISTORY rows become DOWNLOADED
			// history.
			for (int i = 0; datas != null && i < datas.size(); i++) {
				Downloadable item = datas.get(i);
				if (item.getType() == ManagerConstants.DOWNLOADING) {
					Log.d(TAG, "downloadRecords:time:" + item.getOperateTime());

					ManagerBean bean = new ManagerBean(ManagerConstants.TYPE_DOWNLOAD,
							DownloadStatus.STOPED, item);
					downloadRecords.put(item, bean);
					downloadListener.onDataChanged();
				} else if (item.getType() == ManagerConstants.HISTORY) {
					if (item.getFileType().contains("nes")) {
						noInstallRecords.add(new ManagerBean(ManagerConstants.TYPE_HISTORY,
								DownloadStatus.DOWNLOADED, item));
					} else {
						Log.d(TAG,
								"historyRecords:time:" + item.getOperateTime());
						historyRecords.put(item, new ManagerBean(
								ManagerConstants.TYPE_HISTORY, DownloadStatus.DOWNLOADED,
								item));
						downloadListener.onDataChanged();
					}
				}
			}
			initStatus.set(INITED);
			managerListener.onDatabaseInited();
		}
	}

	/**
	 * Also implements DownloadManagerListener so it can be handed on as an init callback and run
	 * again once loading finishes.
	 */
	private class StartCommand implements Runnable, DownloadManagerListener {
		private Downloadable item;
		private boolean check;

		public StartCommand(Downloadable item, boolean check) {
			this.item = item;
			this.check = check;
		}

		@Override
		public void run() {
			// While the database is loading this thread sleeps in 2 second steps; once the state
			// leaves INITING, initTask runs even if loading failed and reset it to UNINIT.
			if (initStatus.get() != UNINIT) {
				while (initStatus.get() == INITING) {
					try {
						Thread.sleep(2000);
						Log.d("mzw_download", "sleep 2000");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.d("mzw_download", "init Task start");
				initTask();
				return;
			}

			// Reached only when init was never called, so the error is reported on a throwaway
			// ERROR bean for the item.
			try {
				runMainThreadCommand(new ListenerCommand(downloadListener,
						"onError", ManagerConstants.ERROR_UNINIT_DB, -1, "uninit db", new ManagerBean(
								ManagerConstants.TYPE_DOWNLOAD, DownloadStatus.ERROR, item)));
				Log.d("mzw_download", "db sucess!");
			} catch (Throwable e) {
				e.printStackTrace();
				Log.d("mzw_download", "db fail!");
			}
		}

		/**
		 * Three cases: no record runs the checker, builds a new bean and saves a new row; a record
		 * without a task, such as one loaded from the database as STOPED, needs a network and
		 * updates its row; a record with a task needs a network and is only marked restart. Each
		 * case then gets the update rate, joins the queue and triggers the runner.
		 */
		private void initTask() {
			ManagerBean bean = null;
			item.setOperateTime(System.currentTimeMillis());
			try {
				bean = downloadRecords.get(item);
				Downloader<ManagerBean> task = bean == null ? null : bean
						.getTask();
				if (task == null) {
					if (bean == null) {
						if (check && checker != null) {
							CheckErrorStatus stauts = checker.check(context,
									item, DownloadManagerImpl.this);
							if (stauts != null) {
								this.showErrorMessage(stauts);
								return;
							}
						}
						// The new bean reaches downloadRecords only when AddDownloadItemCommand
						// runs on the Handler's thread, while queuing continues here.
						bean = this.createBean();
						createOrupdateDb(true, item, true);
						runMainThreadCommand(new AddDownloadItemCommand(bean));
					} else {
						if (!HttpUtils.isNetworkEnable(context)) {
							runMainThreadCommand(new ListenerCommand(
									downloadListener, "onError", -3007, -1,
									"no network", bean));
							return;
						}
						bean.setRestart(true);
						createOrupdateDb(false, item, true);
					}
					task = this.createTask(bean);
					bean.setTask(task);
				} else {
					if (!HttpUtils.isNetworkEnable(context)) {
						runMainThreadCommand(new ListenerCommand(
								downloadListener, "onError", -3007, -1,
								"no network", bean));
						return;
					}
					bean.setRestart(true);
				}
				Log.d("mzw_download", "Task Loaded:" + task.toString());
				task.setUpdateRate(updateRate);
				addWaitTask(bean);

				notifyDownload();
				Log.d("mzw_download", "service start!");
			} catch (Throwable ex) {
				ex.printStackTrace();
				if (bean == null) {
					bean = new ManagerBean(ManagerConstants.TYPE_DOWNLOAD, DownloadStatus.ERROR, item);
				}
				runMainThreadCommand(new ListenerCommand(downloadListener,
						"onError", ManagerConstants.ERROR_START_ITEM, -1, ex.getMessage(), bean));
			}
		}

		/**
		 * The downloader comes from the factory for the item's stored version; a content length is
		 * only set when positive, so 0 or a negative value leaves the task to find it.
		 */
		@SuppressWarnings("unchecked")
		private Downloader<ManagerBean> createTask(ManagerBean bean) {
			int version = (int) bean.getItem().getDownloaderVersion();
			Downloader<ManagerBean> task = factory
					.getDownloader(version, bean);
			task.setUrl(bean.getItem().getDownloadPath());
			task.setDefaultUrl(bean.getItem().getDefaultDownloadPath());
			task.setDriveType(bean.getItem().getDriveType());
			task.setSavePath(bean.getItem().getSavePath());
			task.setListener(downloadListener);
			long contentLength = bean.getItem().getContentlength();
			if (contentLength > 0) {
				task.setContentLength(contentLength);
			}
			return task;
		}

		/**
		 * Fills in the file type, save path, version, DOWNLOADING type and a fresh random session
		 * on the item before wrapping it in a STOPED bean.
		 */
		private ManagerBean createBean() throws Exception {
			String url = item.getDownloadPath();
			String type = "";
			// The type is the text after the last dot of the URL, so ".../game.apk" gives "apk"; a
			// URL with no dot gives lastIndexOf -1 and the whole URL.
			if (!TextUtils.isEmpty(url)) {
				int index = url.lastIndexOf(".");
				type = url.substring(index + 1);
			}
			if (item instanceof GameItem) {
				if (TextUtils.isEmpty(item.getFileType())) {
					((GameItem) item).setFileType(type);
				}
			}

			String basePath = getDownloadBasePath();

			String path = getPathCreator(getVersion()).getSavePath(basePath,
					item);
			// Items of type "nes" are saved as base path plus title plus ".nes" with no separator
			// added, so the base path must already end with one.
			if (item.getFileType().equalsIgnoreCase("nes")) {
				GameItem game = (GameItem) item;
				item.setSavePath((new StringBuilder(String.valueOf(basePath)))
						.append(game.getTitle()).append(".nes").toString());
			} else {
				item.setSavePath(path);
			}

			item.setDownloaderVersion(getVersion());
			item.setType(ManagerConstants.DOWNLOADING);
			item.setSession(UUID.randomUUID().toString());

			ManagerBean bean = new ManagerBean(ManagerConstants.TYPE_DOWNLOAD, DownloadStatus.STOPED,
					item);

			if (item instanceof GameItem) {
				List<FilePath> files = ((GameItem) item).getFiles();
				if (files != null && !files.isEmpty()) {
					for (FilePath filePath : files) {
						// Types 1 and 4 go into a folder named after the package: with path
						// "/sd/dl/com.a.b" and package "com.a.b" the cut leaves "/sd/dl/" and the
						// folder becomes "/sd/dl/com.a.b/"; type 4 also makes that folder plus its
						// file name the item's save path.
						if (filePath.getFileType() == 1
								|| filePath.getFileType() == 4) {
							if (path.contains(filePath.getPackageName())) {
								int p = path.lastIndexOf(filePath
										.getPackageName());
								path = path.substring(0, p);
							}
							String savePath = path + filePath.getPackageName()
									+ File.separator;
							filePath.setPath(savePath);
							if (filePath.getFileType() == 4) {
								String saveFilePath = filePath.getPath()
										+ filePath.getFileName();
								item.setSavePath(saveFilePath);
							}
						} else if (filePath.getFileType() == 2
								|| filePath.getFileType() == 3) {
							GameItem gameItem = (GameItem) item;
							String savePath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ File.separator + "Android/obb";
							if (gameItem.isDatainstallsdcard()) {
								if (!TextUtils.isEmpty(gameItem
										.getDataRootPath())) {
									savePath = gameItem.getDataRootPath()
											+ File.separator + "Android/obb";
								} else {
									savePath = mObbExternalPath
											+ File.separator + "Android/obb";
								}
							}
							filePath.setPath(savePath + File.separator
									+ filePath.getPackageName()
									+ File.separator);
						}
					}
				}

			}
			return bean;
		}

		/**
		 * Only the listed check results are reported as ERROR_CHECK with the status ordinal; any
		 * other result still stops the start but reports nothing.
		 */
		private void showErrorMessage(CheckErrorStatus stauts) {
			switch (stauts) {
			case NETWORK_DISABLE:
			case NETWORK_GPRS:
			case SDCARD_UNMOUNTED:
			case SDCARD_UNENOUGH:
			case REQUIRED_GOOGLEPLAY:
			case REQUIRED_ACCOUNT_GOOGLE:
			case REQUIRED_BACKGROUNDDATA:
				runMainThreadCommand(new ListenerCommand(downloadListener,
						"onError", ManagerConstants.ERROR_CHECK,
						stauts.ordinal(), new String(), new ManagerBean(
								ManagerConstants.TYPE_DOWNLOAD, DownloadStatus.ERROR, item)));
				break;
			default:
				break;
			}
		}

		/**
		 * Reruns the whole start once the database is ready, so the item is queued against the
		 * loaded records.
		 */
		@Override
		public void onDatabaseInited() {
			this.run();
		}

		@Override
		public void onDatabaseInitedError() {
			runMainThreadCommand(new ToastCommand(context, "init error"));
		}

	}

	/**
	 * 添加下载 成功命令
	 */
	private class AddDownloadItemCommand implements Runnable {
		/**
		 * The bean to be published into downloadRecords; it already carries the item used as the
		 * map key.
		 */
		private ManagerBean bean;

		public AddDownloadItemCommand(ManagerBean bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			try {
				downloadRecords.put(bean.getItem(), bean);
				downloadListener.onDataChanged();
			} catch (Exception e) {
				e.printStackTrace();
				downloadListener.onError(ManagerConstants.ERROR_ADD_DOWNLOAD_ITEM, -1,
						e.getMessage(), bean);
			}
		}
	}

	/**
	 * 下载监听
	 */
	private class DownloadListener implements FileDownloadListener<ManagerBean> {

		/**
		 * Forwards a status code to every wrap listener; each callback below uses its own fixed
		 * code, such as -10 for prepare and -9 for complete.
		 */
		private void changeStatus(int status, ManagerBean bean) {
			for (DownloadWraperListener listener : wrapListeners) {
				listener.onChangeStatus(status, bean);
			}
		}

		public void onDataChanged() {
			for (DownloadWraperListener listener : wrapListeners) {
				listener.onDataChanged();
			}
		}

		/**
		 * Adds the time since the recorded start to the use time stored in the database row and
		 * copies the sum back to the in-memory item. Example: start at 10000 ms and now 70000 ms
		 * adds 60000. The start time is then zeroed, so a second report for the same run adds
		 * nothing.
		 */
		public void reportDownloadEnd(ManagerBean bean) {
			try {
				long m = bean.getDownloadStartTime();
				if (m > 0) {
					m = System.currentTimeMillis() - m;
					bean.setDownloadStartTime(0);
					if (m > 0) {
						Downloadable _item = bean.getItem();
						Downloadable item2 = provider.query(_item.getKey());
						if (item2 != null) {
							item2.setDownloadUseTime(item2.getDownloadUseTime()
									+ m);
							_item.setDownloadUseTime(item2
									.getDownloadUseTime());
							createOrupdateDb(false, item2, false);
							Log.i("mzw_download_usetime",
									"usetim:" + item2.getDownloadUseTime());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Runs for every bean newly queued: it leaves the network-error list and gets a clean
		 * error state, WAIT status and a fresh start time.
		 */
		@Override
		public void onPrepare(ManagerBean bean) {
			if(netErrorTask.contains(bean)) {
				boolean removed = netErrorTask.remove(bean);
				Log.d("jht", "remove:" +removed);
			}
			bean.setErrorCode(0);
			bean.setErrorMsg(null);
			bean.setStatus(DownloadStatus.WAIT);
			bean.setDownloadStartTime(System.currentTimeMillis());
			changeStatus(-10, bean);
		}

		/**
		 * Zeroing the previous time makes the next calculateProgress call only record a baseline
		 * instead of producing text.
		 */
		@Override
		public void onStarting(ManagerBean bean) {
			bean.setPreviousLen(0);
			bean.setPreviousTime(0);
			bean.setPreviousLen(0);
			bean.setPreviousProgress(0);
			bean.setPreviousPercentText("".intern());
			bean.setPreviousSizeText("".intern());
			bean.setStatus(DownloadStatus.STARTING);
			changeStatus(-1, bean);
		}

		@Override
		public void onStarted(ManagerBean bean) {
			bean.setDownloadStartTime(System.currentTimeMillis());
			bean.setStatus(DownloadStatus.STARTED);
			changeStatus(-2, bean);
		}

		@Override
		public void onLoadContentLength(long len, ManagerBean bean) {
			try {
				Downloadable item = bean.getItem();
				item.setContentlength(len);
				createOrupdateDb(false, item, false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		/**
		 * Codes -3007, -3010 and -3011 also put the bean on the network-error list. Codes above
		 * -7000 mark it ERROR, reach each listener in its own try block, and free its running
		 * slot; codes at or below -7000 change nothing here.
		 */
		@Override
		public void onError(Integer errorCode, Integer status, String ex,
				ManagerBean bean) {
			Log.d("jht", "errorCode:" + errorCode);
			if(errorCode == -3010 
					|| errorCode == -3011 
					|| errorCode == -3007) {
				netErrorTask.add(bean);
			}
			if (errorCode > -7000) {
				bean.setErrorMsg(ex == null ? "" : ex);
				bean.setStatus(DownloadStatus.ERROR);
				bean.setErrorCode(errorCode);
				for (DownloadWraperListener listener : wrapListeners) {
					try {
						listener.onError(bean.getItem().getDownloaderVersion(),
								errorCode, status, bean);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				runSubThreadCommand(new RunWaitItemsCommand(bean));
			}

		}

		@Override
		public void onErrorPrepare(ManagerBean bean) {
			this.reportDownloadEnd(bean);
		}

		/**
		 * Clears the bean from the waiting queue, which also marks it CANCLE until onStoping sets
		 * STOPED.
		 */
		@Override
		public void onStopPrepare(ManagerBean bean) {
			this.reportDownloadEnd(bean);
			// 从等待列表清除
			removeWaitItems(bean);
		}

		/**
		 * Marks STOPED and frees the running slot so the next waiting item can start.
		 */
		@Override
		public void onStoping(ManagerBean bean) {
			bean.setStatus(DownloadStatus.STOPED);
			changeStatus(-3, bean);
			runSubThreadCommand(new RunWaitItemsCommand(bean));
		}

		/**
		 * Frees the slot again; running the runner twice for one bean is harmless because removing
		 * an absent bean does nothing.
		 */
		@Override
		public void onStoped(ManagerBean bean) {
			changeStatus(-4, bean);
			runSubThreadCommand(new RunWaitItemsCommand(bean));
		}

		/**
		 * Stores the item as HISTORY before onComplete, so after a restart InitSuccessCommand
		 * loads it into history rather than active records.
		 */
		@Override
		public void onCompletePrepare(ManagerBean bean) {
			Log.i("mzw_downloader", "onCompletePrepare");
			this.reportDownloadEnd(bean);
			try {
				Downloadable item = bean.getItem();
				item.setType(ManagerConstants.HISTORY);
				createOrupdateDb(false, item, true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		/**
		 * Moves the bean from active records to history, drops its task and clears error and
		 * progress fields, then frees its running slot for the next waiting item.
		 */
		@Override
		public void onComplete(ManagerBean bean) {
			Log.i("mzw_downloader", "onComplete");
			bean.setTask(null);
			bean.setErrorCode(0);
			Downloadable item = bean.getItem();
			downloadRecords.remove(item);
			if (!historyRecords.containsKey(bean)) {
				historyRecords.put(bean.getItem(), bean);
			}
			bean.setStatus(DownloadStatus.DOWNLOADED);
			downloadListener.onDataChanged();
			// 重置进度
			bean.setPreviousLen(0);
			bean.setPreviousPercentText("");
			bean.setPreviousProgress(0);
			bean.setPreviousSizeText("");
			bean.setPreviousTime(0);
			changeStatus(-9, bean);
			runSubThreadCommand(new RunWaitItemsCommand(bean));
		}

		@Override
		public void onProgressPrepare(long current, long max, ManagerBean bean) {
			this.calculateProgress(bean, current, max);
		}

		/**
		 * Sends the size and percent text last computed by calculateProgress, so between refreshes
		 * listeners get the same text with new byte counts.
		 */
		@Override
		public void onProgress(long current, long max, ManagerBean bean) {
			for (DownloadWraperListener listener : wrapListeners) {
				try {
					listener.onProgress(bean, current, max,
							bean.getPreviousSizeText(),
							bean.getPreviousPercentText());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCancelPrepare(ManagerBean bean) {
			this.reportDownloadEnd(bean);
		}

		/**
		 * Called by a cancelling task or directly by cancel; deletes the row and files and frees
		 * the running slot on pool threads.
		 */
		@Override
		public void onCanceling(ManagerBean bean) {
			changeStatus(-5, bean);
			runSubThreadCommand(new CancelCommand(bean, true));
			runSubThreadCommand(new RunWaitItemsCommand(bean));
		}

		/**
		 * The first call after a reset only stores a baseline; later calls refresh the texts only
		 * when more than updateRate milliseconds have passed since the last refresh.
		 */
		@SuppressLint("DefaultLocale")
		private void calculateProgress(ManagerBean bean, long current, long max) {
			try {
				if (bean.getPreviousTime() == 0) {
					bean.setPreviousTime(System.currentTimeMillis());
					bean.setPreviousProgress(current);
					bean.setPreviousLen(max);
				} else {
					long m = System.currentTimeMillis();
					m = m - bean.getPreviousTime();
					if (m > updateRate) {// 超过更新间隔才更新
						// Example: 50 of 200 bytes gives 25%. A max of 0 turns the ratio into
						// infinity or NaN; the int cast then gives Integer.MAX_VALUE, shown as
						// "100%", or 0, shown as "0%".
						int k = (int) ((double) current / max * 100);
						String percent = null;
						if (k > 100) {
							percent = "100%";
						} else {
							percent = k + "%";
						}

						String c = Formatter.formatFileSize(context, current);
						String m2 = Formatter.formatFileSize(context, max);
						String sizeText = c + "/" + m2;

						// The speed value is the bytes loaded since the last refresh, not divided
						// by the elapsed time.
						long curSpeed = current - bean.getPreviousProgress();

						String speed = Formatter.formatFileSize(context,
								curSpeed) + "/s";
						// Strips every "b" and uppercases k and m, then splits at the letter
						// before the slash. Example: "1.50 MB/s" becomes "1.50 M/s", the number
						// "1.50 " parses as 1.5 and the result is "1.5M/s".
						speed = speed.toLowerCase().replace("b", "");
						speed = speed.replace("k", "K");
						speed = speed.replace("m", "M");
						int index = speed.lastIndexOf("/") - 1;
						String str_symbol = speed.substring(index);
						String str_sp = speed.substring(0, index);
						if (speed.contains("M")) {
							speed = df_m_speed.format(Double.valueOf(str_sp))
									+ str_symbol;
						} else {
							speed = df_k_speed.format(Double.valueOf(str_sp))
									+ str_symbol;
						}

						bean.setPreviousTime(System.currentTimeMillis());
						bean.setPreviousProgress(current);
						bean.setPreviousPercentText(percent);
						bean.setPreviousSpeedText(speed);
						bean.setPreviousSpeed(curSpeed);
						bean.setPreviousLen(max);
						bean.setCurrentLoaded(sizeText);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCanceled(ManagerBean bean) {
			changeStatus(-6, bean);
		}
		
		@Override
		public void onDriveChange(ManagerBean bean) {
			for (DownloadWraperListener listener : wrapListeners) {
				try {
					listener.onDriveChanged(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The item, whose URL the task may have just updated, is stored before listeners hear of
		 * it, each listener in its own try block.
		 */
		@Override
		public void onUrlLoaded(ManagerBean data,String url) {
			try {
				Downloadable item = data.getItem();
				createOrupdateDb(false, item, false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			for (DownloadWraperListener listener : wrapListeners) {
				try {
					listener.onUrlLoaded(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onShowVCode(String vcodeUrl, StringBuilder vcode) {
			for (DownloadWraperListener listener : wrapListeners) {
				try {
					listener.onVCodeCall(vcodeUrl, vcode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从等待队列移除
	 */
	private class RemoveWaitItemCommand implements Runnable {
		/**
		 * Looked up in downloadRecords when the command runs, so an item removed by then is
		 * skipped.
		 */
		private Downloadable item;

		public RemoveWaitItemCommand(Downloadable item) {
			this.item = item;
		}

		/**
		 * Used only when no task is running, so the stop callbacks are fired here by hand: STOPED
		 * first, then removal from the queue, then the stopped event.
		 */
		@Override
		public void run() {
			ManagerBean bean = downloadRecords.get(item);
			if (bean != null) {
				runMainThreadCommand(new ListenerCommand(downloadListener,
						"onStoping", bean));
				removeWaitItems(bean);
				runMainThreadCommand(new ListenerCommand(downloadListener,
						"onStoped", bean));
			}
		}
	}

	/**
	 * 运行等待队列中的下载
	 */
	private class RunWaitItemsCommand implements Runnable {
		/**
		 * The bean whose slot is freed before filling; null only fills free slots.
		 */
		private ManagerBean bean;

		public RunWaitItemsCommand(ManagerBean bean) {
			this.bean = bean;
		}

		/**
		 * Under the lock it drops the given bean from the running list, then starts waiting beans
		 * until the limiter's limit is reached. Example: limit 2, one running and three waiting
		 * starts exactly one. A bean already running is dropped from the queue without starting
		 * twice.
		 */
		@Override
		public void run() {
			try {
				synchronized (lock) {
					if (bean != null) {
						runningTasks.remove(bean);
					}
					while (runningTasks.size() < limiter.getLimit()) {
						ManagerBean nextBean = waitTasks.poll();
						if (nextBean == null) {
							Log.d("mzw_download", "bean:null");
							break;
						}
						if (!runningTasks.contains(nextBean)) {

							Log.d("mzw_download", "bean:" + nextBean.toString());
							nextBean.setStatus(DownloadStatus.STARTED);
							runningTasks.add(nextBean);// 加入队列
							try {
								Downloadable item = nextBean.getItem();
								item.setOperateTime(System.currentTimeMillis());
								provider.update(item);
							} catch (Throwable e) {
								e.printStackTrace();
							}
							Downloader<ManagerBean> task = nextBean.getTask();
							// 存储路径为空时保留任务原有路径
							String path = nextBean.getItem().getSavePath();
							if (!TextUtils.isEmpty(path)) {
								task.setSavePath(path);
							}
							task.start();
						}
					}
					downloadListener.onDataChanged();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止全部下载
	 */
	private class StopAllCommand implements Runnable {
		/**
		 * Empties the queue and asks every running task to stop; running entries stay in the list
		 * until a later RunWaitItemsCommand removes them.
		 */
		@Override
		public void run() {
			try {
				synchronized (lock) {
					while (waitTasks.size() > 0) {
						waitTasks.poll();
					}
					if (runningTasks.size() > 0) {
						for (Iterator<ManagerBean> iterator = runningTasks
								.iterator(); iterator.hasNext();) {
							ManagerBean bean = iterator.next();
							Downloader<ManagerBean> task = bean.getTask();
							if (task != null) {
								task.stop();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止超出限制数的下载并放回等待队列
	 */
	private class StopLimitCommand implements Runnable {
		/**
		 * Takes running beans from the head of the list until only the limit remains, stops each
		 * and puts it back in the queue; the nested lock taken by addWaitTask is the same monitor,
		 * which Java lets a thread re-enter.
		 */
		@Override
		public void run() {
			try {
				synchronized (lock) {
					while (runningTasks.size() > limiter.getLimit()) {
						ManagerBean bean = runningTasks.poll();
						if (bean == null)
							break;
						bean.getTask().stop();
						addWaitTask(bean);

					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消下载
	 */
	private class CancelCommand implements Runnable {
		/**
		 * The bean whose row, queue entry and files are removed.
		 */
		private ManagerBean bean;
		private boolean runListenerMethod;

		public CancelCommand(ManagerBean bean, boolean runListenerMethod) {
			this.bean = bean;
			this.runListenerMethod = runListenerMethod;
		}

		/**
		 * The database row is always deleted; when runListenerMethod is true the bean also leaves
		 * the queue, onCanceled is posted and all its files are deleted. Any failure is reported
		 * as ERROR_REMOVE_ITEM on a throwaway ERROR bean.
		 */
		@Override
		public void run() {
			Downloadable item = null;
			try {
				item = bean.getItem();
				provider.delete(item);
				if (runListenerMethod) {
					removeWaitItems(bean);
					ListenerCommand command = runListenerMethod ? (new ListenerCommand(
							downloadListener, "onCanceled", bean)) : null;
					runMainThreadCommand(command);
					deleteFiles(item, false);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					runMainThreadCommand(new ListenerCommand(downloadListener,
							"onError", ManagerConstants.ERROR_REMOVE_ITEM, -1, e.getMessage(),
							new ManagerBean(ManagerConstants.TYPE_DOWNLOAD, DownloadStatus.ERROR, item)));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes a history item's database row and, when asked, all of its files on a pool thread.
	 */
	private class DeleteHistoryCommand implements Runnable {
		private ManagerBean bean;
		private boolean includeApk;

		public DeleteHistoryCommand(ManagerBean bean, boolean includeApk) {
			this.bean = bean;
			this.includeApk = includeApk;
		}

		@Override
		public void run() {
			try {
				provider.delete(bean.getItem());
				if (includeApk) {
					deleteFiles(bean.getItem(), false);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Deletes the database row but only the install files of types 1 and 4, leaving data files in
	 * place.
	 */
	private class DeleteInstallPackCommand implements Runnable {
		private ManagerBean bean;

		public DeleteInstallPackCommand(ManagerBean bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			try {
				provider.delete(bean.getItem());
				deleteFiles(bean.getItem(), true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Affects tasks queued later and every following progress refresh, but not the rate already
	 * set on existing tasks.
	 */
	@Override
	public void setUpdateRate(long updateRate) {
		this.updateRate = updateRate;
	}

	/**
	 * Changes the version stamped into new items only; the cached path creator keeps the version
	 * it was first built with.
	 */
	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	public DownloadOptions getOptions() {
		return options;
	}

	/**
	 * Read by createBean only when an item wants SD card data but has no data root path of its
	 * own.
	 */
	@Override
	public void setObbExternalPath(String obbPath) {
		this.mObbExternalPath = obbPath;
	}

}
