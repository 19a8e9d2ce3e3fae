package com.selvatix.video.coc.modules.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvatix.video.coc.core.http.ApiUrl;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.modules.base.PlayerBasePage;
import com.selvatix.video.coc.modules.category.Category;
import com.selvatix.video.coc.modules.splash.KyxIndexActivity;
import com.selvatix.video.lol.modules.models.KyxItem;
import com.selvatix.video.lol.modules.models.KyxPlayUrl;
import com.selvatix.video.lol.modules.models.VideoPariseData;
import com.selvatix.video.lol.modules.models.VideoResult;
import com.prirofen.lib.gdx.App;
import com.prirofen.lib.http.HttpManager;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;

/**
 *
 * 视频播放界面
 */
public class KyxVideoPlayerPage extends PlayerBasePage {
	private KyxItem kyxItem;
	public KyxPlayUrl kyxPlayUrls;
	private Method method;
	private Class videoParserClazz;
	private boolean isCanPlayer = false;
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		kyxItem = (KyxItem) savedInstanceState.getSerializable("kyxItem");
		((KyxIndexActivity)getActivity()).showVideoView();
		((KyxIndexActivity)getActivity()).setKyxItem(kyxItem);
		((KyxIndexActivity)getActivity()).setVideoTitle("即将播放:"+kyxItem.getTitle());
		((KyxIndexActivity)getActivity()).setVideoTitle2(kyxItem.getTitle());
		requestVideoDatas();// 根据appid进行视频播放获取 url
	}

	@Override
	public void onResume() {
		super.onResume();
		((KyxIndexActivity)getActivity()).setPlayerPage(true);
	}


	/**
	 * 播放地址按 c、b、a 顺序排列，为空时默认为""
	 * @param kyxPlayUrls
	 */
	private String[] switchKyxPlayUrls(KyxPlayUrl kyxPlayUrls){
		String[] indexs = new String[3];
		indexs[2] = TextUtils.isEmpty(kyxPlayUrls.getA()) ? "" : kyxPlayUrls.getA() ;
		indexs[1] = TextUtils.isEmpty(kyxPlayUrls.getB()) ? "" : kyxPlayUrls.getB() ;
		indexs[0] = TextUtils.isEmpty(kyxPlayUrls.getC()) ? "" : kyxPlayUrls.getC() ;
		return indexs ;
	}

	/**
	 * 根据appid进行视频播放获取 url
	 */
	private void requestVideoDatas() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", kyxItem.getAppid());
		String url = ApiUrl.video_play() + "?"
				+ HttpUtils.convertParams(params) + "&"+HttpUtils.createDefaultGetUrl(getActivity());
		HttpManager manager = App.getHttpManager();
		manager.getAsync(url, new HttpManager.HttpCallBack() {

			@Override
			public void httpError(Exception e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				((KyxIndexActivity)getActivity()).finishPlayer("视频无法播放");
			}

			@Override
			public void httpDone(String data) {
				ResponseResult<KyxItem, Category> result = null;
				try {
					Gson gson = new Gson();
					result = gson.fromJson(
							data,
							new TypeToken<ResponseResult<KyxItem, Category>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null && result.getRows() != null && !result.getRows().isEmpty()) {
					kyxItem = result.getRows().get(0);
					// 视频源类型为 1 时需通过解析插件获取播放地址
					if(kyxItem.getSourcetype().equals("1")){
						requestPraiseDatas(kyxItem.getVideoid());
						return;
					} else {
						kyxPlayUrls = kyxItem.getPlayurl();
						if (kyxPlayUrls != null && !TextUtils.isEmpty(kyxPlayUrls.getA())) {
							isCanPlayer = true;
							int isAdd=HistoryAndCollectManager.getInstance().isCollect(kyxItem);
							((KyxIndexActivity)getActivity()).showIsAddCollect(isAdd);
							int ishistory=HistoryAndCollectManager.getInstance().isHistory(kyxItem);
							if(ishistory==1){
								KyxItem item=HistoryAndCollectManager.getInstance().getHistory(kyxItem);
	                            position=item.getPosition();
							}
							if (!TextUtils.isEmpty(kyxPlayUrls.getB())) {
								((KyxIndexActivity)getActivity()).setVideoUri(kyxPlayUrls.getB());
								((KyxIndexActivity)getActivity()).startVideo(position);
								((KyxIndexActivity)getActivity()).setDefaultQuality(1,switchKyxPlayUrls(kyxPlayUrls));
							} else {
								((KyxIndexActivity)getActivity()).setVideoUri(kyxPlayUrls.getA());
								((KyxIndexActivity)getActivity()).startVideo(position);
								((KyxIndexActivity)getActivity()).setDefaultQuality(2,switchKyxPlayUrls(kyxPlayUrls));
							}
						}
					}
				}
				if(!isCanPlayer){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					((KyxIndexActivity)getActivity()).finishPlayer("视频无法播放");
				}
			}
		});
	}

	/**
	 * url唯一识别号(vid)
	 * @param vid vid
	 */
	private void requestPraiseDatas(String vid) {
        String baseUrl = null;
		try {
			File file;
            String path = getActivity().getFilesDir()+ "/video/videoparser.apk";
            file = new File(path);

			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				InputStream ins = KyxVideoPlayerPage.class.getResourceAsStream("videoparser_d");
				byte[] buff = new byte[1024];
				FileOutputStream os = new FileOutputStream(path);
				int len;
				while ((len = ins.read(buff)) != -1) {
					os.write(buff, 0, len);
				}
				if(os != null){
					try {
						os.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (ins != null) {
					try {
						ins.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			String tempPath = getActivity().getFilesDir() + "/dextemp";


			if(file != null && file.exists()){
				DexFile df = DexFile.loadDex(path, tempPath, 0);
				Enumeration<String> en = df.entries();
				while (en.hasMoreElements()) {
					String cls = en.nextElement();
					if(TextUtils.isEmpty(cls)){
						break;
					}
					df.loadClass(cls, getActivity().getClassLoader());
				}

				this.videoParserClazz = Class
						.forName("com.selvatix.videoparser.VideoParser");

				this.method = this.videoParserClazz.getMethod(
						"getDataUrlFromVid", String.class);

				baseUrl = (String) this.method.invoke(null, vid);
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
        HttpManager manager = App.getHttpManager();
		manager.getAsync(baseUrl, new HttpManager.HttpCallBack() {
			@Override
			public void httpError(Exception e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				((KyxIndexActivity) getActivity()).finishPlayer("视频无法播放");
			}

			@Override
			public void httpDone(String data) {
				VideoResult<VideoPariseData> result = null;
				try {
					Gson gson = new Gson();
					result = gson.fromJson(
							data,
							new TypeToken<VideoResult<VideoPariseData>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null && result.getData() != null && !result.getData().isEmpty()) {
					VideoPariseData videoPariseData = result.getData().get(0);

					try {

						method = videoParserClazz.getMethod(
								"getEpTokenSid", String.class, String.class);
						String[] results = (String[])method.invoke(null,
                                videoPariseData.getVideoid(),videoPariseData.getEp());

						if(results != null){
							method = videoParserClazz.getMethod(
								"getM3u8Url", String.class, String.class, String.class, String.class, String.class, String.class);

							String url = (String) method.invoke(null,
									URLEncoder.encode(results[0],"utf-8"),videoPariseData.getIp(),results[1]
                                    ,results[2],"mp4",videoPariseData.getVideoid());
							((KyxIndexActivity) getActivity()).setVideoUri(url);
							((KyxIndexActivity) getActivity()).startVideo(0);
							isCanPlayer = true;

							String[] qualitys = new String[]{
									url.replace("mp4", "hd2"),
									url,
									url.replace("mp4", "flv")
							} ;
							((KyxIndexActivity) getActivity()).setDefaultQuality(1,
									qualitys);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (!isCanPlayer) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					((KyxIndexActivity) getActivity()).finishPlayer("视频无法播放");
				}
			}
		});
    }

	@Override
	public void onDispose() {
		super.onDispose();
		if(isCanPlayer){
			int position = ((KyxIndexActivity)getActivity()).getPosition();
			kyxItem.setPosition(position);
			HistoryAndCollectManager.getInstance().addHistory(kyxItem);
		}
		((KyxIndexActivity)getActivity()).hideVideoView();
		((KyxIndexActivity)getActivity()).setPlayerPage(false);
	}
}
