/*
 * Keeps one shared list of installed, non-system apps, each turned into a GameItem with its label,
 * version, APK size and signature hash. init fills the list from the PackageManager, and refresh
 * rebuilds it. The static PackageReceiver keeps the list in step with package-added and
 * package-removed broadcasts and then tells every registered PackageListener. The receiver only
 * updates the list once getInstance has created the store. The listener set is static, so it is
 * shared no matter which call registered a listener.
 */
package com.selvatix.video.coc.modules.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.security.SecurityUtils;
import com.selvatix.video.coc.core.utils.MobileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ApplicationStore {
	private static ApplicationStore instance;
	
	private static HashSet<PackageListener> mListeners = new HashSet<ApplicationStore.PackageListener>();
	
	private ApplicationStore(){}
	
	/**
	 * The store is created on the first call and then reused; it stays empty until init is called.
	 */
	public static ApplicationStore getInstance(){
		if(instance==null){
			instance = new ApplicationStore();
		}
		return instance;
	}
	
	public void init(Context cxt){
		initDatas(cxt);
	}
	
	private ArrayList<GameItem> localApps = new ArrayList<GameItem>();
	
	public ArrayList<GameItem> getAllLocal(){
		// Returns a new list, so callers can add or remove entries without changing the store; the
		// GameItem objects themselves are the same ones.
		ArrayList<GameItem> tmpInfos = new ArrayList<GameItem>();
		tmpInfos.addAll(localApps);
		return tmpInfos;
	}
	
	private void addAppItem(GameItem info){
		localApps.add(info);
	}
	
	/**
	 * The package name is compared case-sensitively, and only the first match is removed.
	 */
	private void removeAppItem(String packgeName){
		Iterator<GameItem> itr = localApps.iterator();
		while(itr.hasNext()){
			GameItem info = itr.next();
			if(info.getPackagename().equals(packgeName)){
				itr.remove();
				break;
			}
		}
	}
	
	/**
	 * Appends to localApps without clearing it first, so refresh clears the list before calling
	 * this.
	 */
	private void initDatas(Context cxt){
		List<PackageInfo> packageInfos = cxt.getPackageManager().getInstalledPackages(0);
		GameItem tmpInfo = null;
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Skips any package whose FLAG_SYSTEM bit is set.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				continue;
			}
			tmpInfo = buildGameItemByPackageInfo(packageInfo, cxt);
			localApps.add(tmpInfo);
		}
	}
	
	public void refresh(Context cxt){
		localApps.clear();
		initDatas(cxt);
	}
	
	private static GameItem buildGameItemByPackageInfo(PackageInfo packageInfo, Context cxt){
		GameItem tmpInfo = new GameItem();
		tmpInfo.setTitle(packageInfo.applicationInfo.loadLabel(
				cxt.getPackageManager()).toString());
		tmpInfo.setPackagename(packageInfo.packageName);
		tmpInfo.setVersion(packageInfo.versionName);
		tmpInfo.setVersioncode(packageInfo.versionCode);
		// Size is the byte length of the public APK file.
		tmpInfo.setSize(new File(packageInfo.applicationInfo.publicSourceDir)
				.length());
		tmpInfo.setLocal(true);
		tmpInfo.setSignature(SecurityUtils.getMd5(MobileUtils
				.getApplicationSignature(packageInfo.packageName), "UTF-8"));
		return tmpInfo;
	}
	
	public boolean isAppExist(String packagename) {
		boolean exist = false;
		Iterator<GameItem> iterator = localApps.iterator();
		while (iterator.hasNext()) {
			GameItem app = iterator.next();
			// Unlike removeAppItem, this lookup ignores case.
			if (app.getPackagename().equalsIgnoreCase(packagename)) {
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	public void registerListener(PackageListener listener){
		mListeners.add(listener);
	}

	public void unregisterListener(PackageListener listener){
		mListeners.remove(listener);
	}
	
	public static interface PackageListener{
		public void packageAdded(String packgeName);
		public void packageRemoved(String packgeName);
	}

	public static class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context cxt, Intent intent) {
			// The data string has the form "package:" plus the name, so removing the prefix leaves
			// the bare package name.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString().replace("package:",
						"");
				// Broadcasts about this app's own package are ignored.
				if (packageName.equalsIgnoreCase(cxt.getPackageName())) {
					return;
				}
				// The new package is looked up in the full installed list to build its item; there
				// is no system-app check here, unlike initDatas.
				List<PackageInfo> packageInfos = cxt.getPackageManager()
						.getInstalledPackages(0);
				for (int i = 0; i < packageInfos.size(); i++) {
					PackageInfo packageInfo = packageInfos.get(i);
					if(packageInfo.packageName.equalsIgnoreCase(packageName)){
						GameItem tmpInfo = buildGameItemByPackageInfo(packageInfo, cxt);
						if(instance!=null){
							instance.addAppItem(tmpInfo);
							for(PackageListener listener : mListeners){
								// Each listener is called in its own try block, so one that throws
								// does not stop the others from being told.
								try {
									listener.packageAdded(packageName);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						break;
					}
				}
			}
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				String packageName = intent.getDataString().replace("package:",
						"");
				if (packageName.equalsIgnoreCase(cxt.getPackageName())) {
					return;
				}
				if(instance!=null){
					instance.removeAppItem(packageName);
					for(PackageListener listener : mListeners){
						try {
							listener.packageRemoved(packageName);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
