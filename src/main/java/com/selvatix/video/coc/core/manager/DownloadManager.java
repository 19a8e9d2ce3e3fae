package com.selvatix.video.coc.core.manager;

import com.selvatix.video.coc.core.download.domain.Downloadable;
import com.selvatix.video.coc.core.manager.checker.DownloadChecker;
import com.selvatix.video.coc.core.manager.databases.DatabaseProvider;
import com.selvatix.video.coc.core.manager.domain.DownloadOptions;
import com.selvatix.video.coc.core.manager.domain.DownloadStatus;
import com.selvatix.video.coc.core.manager.listener.DownloadWraperListener;

import java.util.List;

/**
 * 下载管理器接口
 */
public interface DownloadManager {

	/**
	 * 更新的频率，单位毫秒
	 * 
	 * @param rate
	 */
	public abstract void setUpdateRate(long rate);

	/**
	 * 版本号
	 * 
	 * @return
	 */
	int getVersion();

	/**
	 * 设置版本号
	 * 
	 * @param version
	 */
	void setVersion(int version);

	/**
	 * 修改obb扩展包的下载路径。该方法必须在{@linkplain #init(DatabaseProvider, DownloadChecker, DownloadOptions)}方法前调用才有效。
	 * 
	 * @param obbPath
	 */
	void setObbExternalPath(String obbPath);

	/**
	 * 注册监听器包装类
	 * 
	 * @param o
	 */
	void registerWrapListener(DownloadWraperListener o);

	/**
	 * 取消监听器包装类
	 * 
	 * @param o
	 */
	void unregisterWrapListener(DownloadWraperListener o);

	/**
	 * 释放所有监听器
	 */
	void unregisterAllListener();

	/**
	 * <h1>重点</h1> 在开始使用下载管理器之前必须且只允许初始化一次
	 * 
	 * @param provider 数据库存提供者，必须的
	 * @param downloadChecker 下载前的验证器，
	 * @param options 下载选项
	 */
	void init(DatabaseProvider provider, DownloadChecker downloadChecker, DownloadOptions options);

	/**
	 * 管理器是否初始化完毕
	 * 
	 * @return 完毕则返回true，否则false
	 */
	public boolean isInited();

	/**
	 * 记录的个数
	 * 
	 * @return
	 */
	int getCount();

	/**
	 * 正在下载的个数，所有下载项都有可能出现这种情况。
	 * 
	 * @return
	 */
	int getRunningCount();

	/**
	 * 由于网络切换，每个下载项的下载状态都会受到影响，而且不会改变本地记录。
	 * 
	 * @return
	 */
	List<ManagerBean> getNetErrorTask();

	/**
	 * 修改下载并发数限制
	 * 
	 * @param downloadLimit
	 */
	void changeLimit(int downloadLimit);

	/**
	 * 清空所有与安装包相关的属性。并在需要删除时执行删除操作。
	 * 
	 * @param bean
	 */
	void deleteInstallPack(ManagerBean bean);

	/**
	 * 修改下载路径。
	 * 
	 * @param path 新的下载路径。
	 */
	void changeDownloadPath(String path);

	/**
	 * 修改状态时用到的 添加到历史记录中的状态更新。 根据状态的刷新，而无法删除该项。
	 * 
	 * @param di 要新增的项。
	 */
	void addHistory(Downloadable di);

	/**
	 * 开始或者重新下载时用到的 开始下载。
	 * 
	 * @param item 要开始的历史记录项
	 */
	void start(Downloadable item);

	/**
	 * 从历史记录中，将该项重新下载，并重新排列在正在下载队列的末尾。
	 * 
	 * @param item 要开始的历史记录项
	 * @param restart
	 */
	void start(Downloadable item, boolean restart);

	/**
	 * 删除完成项。
	 * 
	 * @param bean 要删除的已完成项。
	 */
	void deleteHistory(ManagerBean bean);

	/**
	 * 删除完成项。
	 * 
	 * @param bean 要删除的已完成项。
	 * @param removeFile 是否删除相关文件，true 为删除
	 */
	void deleteHistory(ManagerBean bean, boolean removeFile);

	/**
	 * 查找正在下载项。
	 * 
	 * @param name 下载项的相关信息。
	 * @return 查找项
	 */
	ManagerBean getRunningItem(int name);

	/**
	 * 查找历史记录中某项的相关信息。
	 * 
	 * @param name 历史记录项中id编号的信息。
	 * @return 查找项。
	 */
	ManagerBean getHistoryItem(String name);

	/**
	 * 判断历史记录中是否有该项。
	 * 
	 * @param name 历史记录项中id编号的信息。
	 * @return
	 */
	boolean haveHistoryItem(String name);

	/**
	 * 停止所有的任务。只允许在退出整个程序中使用。
	 */
	void stopAll();

	/**
	 * 暂停某项。 因为修改了数据库存的数据，所以会立即回调。
	 * 
	 * @param item 要停止的项。
	 */
	void stop(Downloadable item);

	/**
	 * 取消下载项，不管是正在下载还是准备下载等待状态，都会取消并且删除掉 修改了数据库存的数据，所以会立即回调并且将item删除。
	 * 
	 * @param item 要取消的项。
	 */
	void cancel(Downloadable item);

	/**
	 * 等待队列中的等待项开始下载
	 */
	void runWaitItems();

	/**
	 * 获取正在下载的个数
	 * 
	 * @return
	 */
	int getDownloadCount();

	/**
	 * 获取历史记录的个数
	 * 
	 * @return
	 */
	int getHistoryCount();

	/**
	 * 正在下载中的项尝试。
	 * 
	 * @param index 下标
	 * @return 下载中的项。
	 */
	ManagerBean getDownloadBeanByIndex(int index);

	/**
	 * 历史记录中的项尝试。
	 * 
	 * @param index 下标
	 * @return 历史记录中的项。
	 */
	ManagerBean getHistoryBeanByIndex(int index);

	boolean isHistoryItem(Downloadable item);

	boolean isDownloadItem(Downloadable item);

	ManagerBean getHistoryBean(Downloadable item);

	ManagerBean getDownloadBean(Downloadable item);

	DownloadStatus getStatus(Downloadable item);

	/**
	 * 判断是否存在相应文件，无论是安装包或者obb文件。可以更改该Bean的路径名称。不允许溢出当前目录。
	 * 
	 * @return 存在返回true,否则返回false；
	 */
	public boolean isExists(Downloadable item);

	/**
	 * 关闭当前页面之前调用
	 */
	public void release();
}
