package com.selvatix.video.coc.modules.player;

import android.content.Context;
import android.text.TextUtils;

import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.core.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoparserFileUpdateManager {

	private final String KYX_D_NEED_UPDATE = "1";
	private static VideoparserFileUpdateManager instance = new VideoparserFileUpdateManager();
	private VideoparserFileUpdateManager() {
		
	}
	public static VideoparserFileUpdateManager getInstance() {
		return instance;
	}
	
	public void updateVideoParserFile(String nativePath, String isKyxDNeedUpdate, String resourcePath) {

		if (resourcePath != null && !TextUtils.isEmpty(resourcePath)) {
			Thread kyxDThread = new Thread(new DownloadKyxDFileThread(
					nativePath, resourcePath));
			kyxDThread.start();
		}
	}
	
	public String upateKyxDUrl(Context mContext, String isKyxDNeedUpdate) {
		if (isKyxDNeedUpdate != null && !TextUtils.isEmpty(isKyxDNeedUpdate)
				&& KYX_D_NEED_UPDATE.equals(isKyxDNeedUpdate)) {
			return MobclickAgent.getConfigParams(mContext, "videoParserNeedUpdateUrl").trim();
		}
		return "";
	}

	private class DownloadKyxDFileThread implements Runnable {
		
		private String resourcePath = "";
		private final int REQUEST_SUCCESS = 200;
		private String nativePath;
		private HttpEntity entity;
		
		public DownloadKyxDFileThread( String nativePath, String resourcePath) {
			this.resourcePath = resourcePath;
			this.nativePath = nativePath;
		}
		
		@Override
		public void run() {
			try {
				int kyxDstatus = kyxDRequest();
				switch (kyxDstatus) {
				case REQUEST_SUCCESS:
					updateVideoParserFileToNative(nativePath);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			  
		private int kyxDRequest() throws IOException,
				ClientProtocolException {
			DefaultHttpClient kyxDHttpClient = HttpUtils.createHttpClient(1, 30000);
			HttpGet kyxDHttpGet = new HttpGet(resourcePath);
			HttpResponse kyxDHttpResponse = kyxDHttpClient.execute(kyxDHttpGet);
			StatusLine kyxDStatusLine = kyxDHttpResponse.getStatusLine();
			int kyxDStatus = kyxDStatusLine.getStatusCode();
			entity = kyxDHttpResponse.getEntity();
			return kyxDStatus;
		}
		
	    public void updateVideoParserFileToNative(String nativePath) {
	    	if (entity != null) {
	    		try {
					FileUtil.inToWriteInternet(entity.getContent(), nativePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    	}
	}
	
}
