/*
 * Static helpers for the game screens. They turn a Unix time in seconds into a Chinese
 * relative-day label such as today, yesterday or N days ago. They also strip separator characters
 * from names and format a download size. The last two start the Android package installer for a
 * saved file and check whether that file exists.
 */
package com.selvatix.video.coc.modules.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;

import com.selvatix.video.coc.core.domain.GameItem;
import com.prirofen.lib.gdx.Page;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KyxUtil {
	public static String showTime(long unixtime) {
		Map<String, Integer> currentTime;
		// Unix seconds are multiplied by 1000 because Date takes milliseconds; the current time is
		// passed first, so in timeCompare the first map is now and the second is the given moment.
		Date date = new Date(unixtime * 1000);
		currentTime = getCalendarMap(date);
		Map<String, Integer> currentTime1;
		date = new Date();
		currentTime1 = getCalendarMap(date);
		return timeCompare(currentTime1, currentTime);
	}

	/**
	 * Compares year, then month, then day, and only the first field that differs decides the
	 * label. Example: from Jan 25 in a 31-day month to Feb 3, the month gap is 1, so 31 - 25 = 6
	 * plus 3 gives 9, which is 15 or less and yields "9天前". When no branch matches, null is
	 * returned.
	 */
	private static String timeCompare(Map<String, Integer> currentTime,
			Map<String, Integer> currentTime1) {
		String result = null;
		// A one-year gap always gives the last-year label, even for Dec 31 against Jan 1.
		if (currentTime1.get("Y") < currentTime.get("Y")) {
			int i = currentTime.get("Y") - currentTime1.get("Y");
			if (i == 1) {
				result = "去年";
			} else {
				result = i + "年前";
			}
		} else if (currentTime1.get("M") < currentTime.get("M")) {
			int i = currentTime.get("M") - currentTime1.get("M");
			if (i == 1) {
				int ResidueDaysOfFebruary = currentTime1.get("MAX_DAY")
						- currentTime1.get("D");
				int AllDays = ResidueDaysOfFebruary + currentTime.get("D");
				if (AllDays <= 15) {
					result = AllDays + "天前";
				} else {
					result = "上个月";
				}

			} else {
				result = i + "个月前";
			}
		} else if (currentTime1.get("D") < currentTime.get("D")) {
			int i = currentTime.get("D") - currentTime1.get("D");
			if (i == 1) {
				result = "昨天";
			} else {
				result = i + "天前";
			}
		} else if (currentTime1.get("D") == currentTime.get("D")) {
			result = "今天";
		}
		return result;
	}

	/**
	 * Month is zero-based, which is fine because only differences are used; MAX_DAY is the length
	 * of that month and feeds the month-boundary day count.
	 */
	private static Map<String, Integer> getCalendarMap(Date date) {
		Map<String, Integer> currentTime = new HashMap<String, Integer>();
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTime(date);
		currentTime.put("Y", calendarNow.get(Calendar.YEAR));
		currentTime.put("M", calendarNow.get(Calendar.MONTH));
		currentTime.put("D", calendarNow.get(Calendar.DATE));
		currentTime.put("MAX_DAY", calendarNow.getActualMaximum(Calendar.DATE));
		return currentTime;
	}
	
	/**
	 * Null becomes an empty string; every middle dot and hyphen is removed and the ends are
	 * trimmed, so " A·B-C " becomes "ABC".
	 */
	public static String clearAppellation(String  appellation){
		if(appellation == null) return "";
		String  newAppellation = appellation;
		if(newAppellation.contains("\u00b7")){
			newAppellation = newAppellation.replace("\u00b7", "");
		}
		if(newAppellation.contains("-")){
			newAppellation = newAppellation.replace("-", "");
		}
		return newAppellation.trim();
	}
	
	public static String getDownTolSize(GameItem oldGameItem, GameItem gameItem, Context mContext){
		String sizeTxt = "";
			gameItem.getAgainDownloadPaths();
			// Prefers pathsize when it is positive and otherwise falls back to the item's size,
			// with null treated as 0; Formatter renders the result in human-readable units for the
			// context's locale.
			if (gameItem.getPathsize() > 0) {
				sizeTxt = Formatter.formatFileSize(mContext, gameItem.getPathsize());
			} else {
				sizeTxt = Formatter.formatFileSize(mContext, gameItem.getSize() != null ? gameItem.getSize() : 0 );
			}
		return sizeTxt;
	}
	
	/**
	 * The save path must be non-null because File rejects null. The intent asks Android to view
	 * the file with the APK MIME type, which opens the installer. The new-task flag lets it start
	 * from the page's activity as its own task.
	 */
	public static void install(GameItem mGameItem, Page mpage){
		File apkFile = new File(mGameItem.getSavePath());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mpage.getActivity().startActivity(intent);
	}
	
	/**
	 * A null save path counts as not downloaded; otherwise the result is whether a file exists at
	 * that path.
	 */
	public static boolean  isAppDownloaded(GameItem mGameItem){
		boolean result = false;
		String fileStr = mGameItem.getSavePath();
		File file;
		if(fileStr == null){
			result = false;
		}else{
			file = new File(fileStr);
			result = file.exists();
		}
		return result;
	}
}
