package com.selvatix.video.coc.core.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: UmengStatistics
 * @Description: 友盟统计帮助类
 */
public class UmengStatistics {

    /**
     * @ClassName: EVENT
     * @Description: 友盟自定义事件定义
     */
    public static enum EVENT {

	/**
	 * Essential("Essential")
	 */
	Essential("Essential"),
	/**
	 * Debug("Debug")
	 */
	Debug("Debug");

	private String eventId;

	EVENT(String eventId) {
	    this.eventId = eventId;
	}

	public String getEventId() {
	    return this.eventId;
	}
    }

    /**
     * @Title: activityDurationTrack
     * @Description: 打开或关闭Activity时长统计
     * @param enable
     */
    public static void activityDurationTrack(boolean enable) {
	MobclickAgent.openActivityDurationTrack(enable);
    }

    /**
     * @Title: checkUpdate
     * @Description: 在线检查更新
     * @param context
     */
    public static void checkUpdate(Context context) {
	UmengUpdateAgent.setUpdateOnlyWifi(false);

	UmengUpdateAgent.update(context);
    }

    /**
     * @Title: activityOnResume
     * @Description: 统计科目,页面的onResume中调用
     * @param context
     */
    public static void activityOnResume(Context context) {
	MobclickAgent.onResume(context);
    }

    /**
     * @Title: activityOnPause
     * @Description: 统计科目,页面的onPause中调用
     * @param context
     */
    public static void activityOnPause(Context context) {
	MobclickAgent.onPause(context);
    }

    /**
     * @Title: pageOnStart
     * @Description: 统计科目,页面统计开始
     * @param startPageName 标识
     */
    public static void pageOnStart(String startPageName) {
	MobclickAgent.onPageStart(startPageName);
    }

    /**
     * @Title: pageOnEnd
     * @Description: 统计科目,页面统计结束
     * @param pageName 标识
     */
    public static void pageOnEnd(String pageName) {
	MobclickAgent.onPageEnd(pageName);
    }

    /**
     * @Title: setDebugMode
     * @Description: 打开或关闭调试日志开关
     * @param enable
     */
    public static void setDebugMode(boolean enable) {
	MobclickAgent.setDebugMode(enable);
    }

    /**
     * @Title: event
     * @Description: 统计科目,使用事件map记录
     * @param context
     * @param event
     * @param hashMap
     */
    public static void event(Context context, EVENT event,
	    Map<String, String> hashMap) {
	MobclickAgent.onEvent(context, event.getEventId(), hashMap);
    }

    /**
     * @Title: event
     * @Description: 统计科目,使用key、value记录
     * @param context
     * @param event
     * @param key
     * @param value
     */
    public static void event(Context context, EVENT event, String key,
	    String value) {
	Map<String, String> hashMap = new HashMap<String, String>();
	hashMap.put(key, value);
	MobclickAgent.onEvent(context, event.getEventId(), hashMap);
    }

    /**
     * @Title: softSettingInstallSdcard
     * @Description: 统计科目，软件设置-安装到sd卡选项点击事件
     * @param context
     * @param statu
     */
    public static void softSettingInstallSdcard(Context context, boolean statu) {
	if (statu) {
	    MobclickAgent.onEvent(context, "InstallSdcardOpen");
	} else {
	    MobclickAgent.onEvent(context, "InstallSdcardClose");
	}
	MobclickAgent.onEvent(context, "InstallSdcardTotal");

    }

    /**
     * @Title: softSettingDownloadSdcard
     * @Description: 统计科目，软件设置-下载到sd卡选项点击事件
     * @param context
     * @param statu
     */
    public static void softSettingDownloadSdcard(Context context, boolean statu) {
	if (statu) {
	    MobclickAgent.onEvent(context, "DownloadSdcardOpen");
	} else {
	    MobclickAgent.onEvent(context, "DownloadSdcardClose");
	}
	MobclickAgent.onEvent(context, "DownloadSdcardTotal");
    }

    /**
     * @Title: softSettingInstallDelete
     * @Description: 统计科目，软件设置-安装后删除选项点击事件
     * @param context
     * @param statu
     */
    public static void softSettingInstallDelete(Context context, boolean statu) {
	if (statu) {
	    MobclickAgent.onEvent(context, "InstallDeleteOpen");
	} else {
	    MobclickAgent.onEvent(context, "InstallDeleteClose");
	}
	MobclickAgent.onEvent(context, "InstallDeleteTotal");
    }

    /**
     * @Title: softSettingDirectInstall
     * @Description: 统计科目，软件设置-下载完成后立刻安装选项点击事件
     * @param context
     * @param statu
     */
    public static void softSettingDirectInstall(Context context, boolean statu) {
	if (statu) {
	    MobclickAgent.onEvent(context, "DirectInstallOpen");
	} else {
	    MobclickAgent.onEvent(context, "DirectInstallClose");
	}
	MobclickAgent.onEvent(context, "DirectInstallTotal");
    }

    /**
     * @Title: softSettingAutoDownload
     * @Description: 统计科目，软件设置-安装包自动下载选项点击事件
     * @param context
     * @param statu
     */
    public static void softSettingAutoDownload(Context context, boolean statu) {
	if (statu) {
	    MobclickAgent.onEvent(context, "AutoDownloadOpen");
	} else {
	    MobclickAgent.onEvent(context, "AutoDownloadClose");
	}
	MobclickAgent.onEvent(context, "AutoDownloadTotal");
    }

    /**
     * @Title: DebugEvent
     * @Description: 统计科目，统计部分debug输出
     * @param context
     * @param text
     */
    public static void DebugEvent(Context context, String text) {
	HashMap<String, String> hashMap = new HashMap<String, String>();
	hashMap.put("text", text);
	UmengStatistics.event(context, EVENT.Debug, hashMap);
    }

    /**
     * @Title: debugMode
     * @Description: 统计科目，Debug模式，打印必要调试信息
     */
    public static void debugMode() {
	MobclickAgent.setDebugMode(true);
    }
}
