/*
 * Sends a ShareEntity to the platform named by its platform string and returns a result string.
 * When entity.img is a network picture, share() downloads it on a worker thread, blocks the caller
 * polling every 100 ms until the worker flags completion, and rewrites entity.img to the
 * downloaded path. shareToPlatform then dispatches: QQ and QZone start ShareActivity, Weibo goes
 * to SinaShareMethod, and the two WeChat values go through weiXinShare with scene 0 or 1. The
 * entity passed in is mutated and kept in a field.
 */
package com.bravimex.hub.sr.pad.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.sr.pad.R;
import com.bravimex.hub.sr.pad.ShareActivity;
import com.talnolin.share.ShareProtocol;
import com.talnolin.share.model.ShareEntity;
import com.talnolin.share.module.sina.SinaShareMethod;
import com.talnolin.share.util.ToastUtils;
import com.talnolin.share.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 分享实现功能类
 */
public class ShareUtils implements ShareProtocol{

	private String app_id = "YOUR_WECHAT_APP_ID";
	private IWXAPI wxApi;
	private Context context;
	private Utils utils;
	private ToastUtils toastUtils;
	private ShareEntity entity;
	private String filePath;// 分享图片地址
	/**
	 * Written by the download thread just after filePath and read by the polling loop in share();
	 * because it is volatile, once the loop sees true the earlier filePath write is visible too.
	 */
	private volatile boolean isComplete = false;

	public ShareUtils(Context context) {
		this.context = context;
		this.wxApi = WXAPIFactory.createWXAPI(context, app_id);// 实例化APPid
		this.wxApi.registerApp(app_id);// 注册到微信
		this.utils = new Utils();
		toastUtils = ComponentEngine.getInstance().
				getComponent(ToastUtils.class);		// 初始化吐司组件
	}

	/**
	 * 分享跳转
	 * @param activity
	 * @param entity
	 */
	@Override
	public String share(Activity activity, ShareEntity entity){
		this.entity = entity;
		
		if(utils.isNetPic(entity.img)){		// 判断是否网络图片
			entity.isNet = true;
			// Reset before the worker starts so a true left over from an earlier share does not
			// end the wait at once.
			isComplete = false;
			getSharePicture(entity.img);	// 网络图片进行下载
			// Blocks the calling thread; the loop exits only after the worker has set isComplete,
			// with no time limit.
			while(!isComplete){
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// From here on isNet true means img holds the local path, which weiXinShare later
			// decodes as the thumbnail.
			entity.img = filePath;	// 指向本地路径
		}else{
			entity.isNet = false;
		}
		
		return shareToPlatform(activity, entity);
	}
	
	private void getSharePicture(final String url){
		new Thread(new Runnable() {		// 网络请求一定要新开线程
			
			@Override
			public void run() {
				filePath =  utils.getSharePicture(url);
				isComplete = true;
			}
		}).start();
	}
	
	/**
	 * 分享
	 * @param activity
	 * @param entity
	 * @return
	 */
	private String shareToPlatform(Activity activity, ShareEntity entity){
		String callBack = "";
		// platform must be non-null; an unmatched value skips every branch and returns the empty
		// callBack, as do QQ and QZone, which only start an activity.
		if (entity.platform.equals("QQ")) {
			Intent intent=new Intent(activity,ShareActivity.class);
			Bundle bundle=new Bundle();
			// ShareActivity receives the entity plus type 1 for QQ; the QZone branch below sends
			// type 0.
			bundle.putInt("type", 1);
			bundle.putSerializable("share",entity);
			intent.putExtra("shareData", bundle);
			activity.startActivity(intent);
		} else if (entity.platform.equals("QZone")) {
			Intent intent=new Intent(activity,ShareActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("type", 0);
			bundle.putSerializable("share",entity);
			intent.putExtra("shareData", bundle);
			activity.startActivity(intent);
		} else if (entity.platform.equals("Weibo")) {// 新浪微博	
			SinaShareMethod mSinaWeiboShare = new SinaShareMethod();
			callBack = mSinaWeiboShare.sendMultiMessage(entity, activity);
		} else if (entity.platform.equals("Wechat")) {			// 微信好友
			callBack = weiXinShare(activity, entity,0);
		} else if (entity.platform.equals("WechatZone")) {		// 微信朋友圈
			callBack = weiXinShare(activity, entity,1);
		}
		
		return callBack;
	}
	
	/**
	 * flag 0 sends to the chat session scene and any other value to the timeline. Returns silently
	 * when WeChat is not installed, and recycles thumb after sending, so callers must not reuse
	 * that bitmap.
	 */
	public void wechatShare(int flag, String desc, String text,
			String url, Bitmap thumb) {
		if (!isWXAppInstalledAndSupported(context, wxApi)) {
			return;
		}

		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = desc;
		msg.description = text;

		msg.setThumbImage(thumb);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);

		// 回收bitmap
		if (thumb != null)
			thumb.recycle();
	}

	/**
	 * Returns "{success:'Y'}" once the request is sent, or a success 'N' string with errm, plus a
	 * toast, when WeChat is missing or any exception occurs. type picks the title layout and is
	 * also used directly as req.scene.
	 */
	public String weiXinShare(Activity activity,ShareEntity entity,int type) {
		try {
			if (!wxApi.isWXAppInstalled()) {
				toastUtils.showToast(activity, "未安装微信客户端！");
				return "{success:'"+"N"+"',errm:'" + "未安装微信客户端！" + "'}";
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = entity.link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			// 微信朋友圈只显示title,不显示描述
			if (type == 1) {
				// For type 1, desc becomes the title and no description is set; otherwise title
				// and desc are used as given.
				msg.title = entity.desc;
			}else{
				msg.title = entity.title;
				msg.description = entity.desc;
			}
			
			// A network image was downloaded in share(); if its path came back empty, the bundled
			// share_default drawable is used instead.
			if(entity.isNet){
				Bitmap thumb = !TextUtils.isEmpty(entity.img)?
						utils.getBitmap(entity.img) : BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default);
				msg.setThumbImage(thumb);
			}else{
				// Local images map to bundled assets: the name Praiseshareimg.jpg picks
				// praise.jpg, and any other name picks freshmen.jpg. If opening fails, the message
				// is sent without a thumbnail.
				InputStream is = null;
				try {
					if (entity.img.equals("Praiseshareimg.jpg")) {//点赞后的二次分享
						is = context.getAssets().open("praise.jpg");
					}else{
						is = context.getAssets().open("freshmen.jpg");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(is != null){
					Bitmap thumb = Utils.InputStream2Bitmap(is);
					msg.setThumbImage(thumb);
				}
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = type;

			wxApi.sendReq(req);
			return "{success:'Y'}";
		} catch (Exception e) {
			e.printStackTrace();
			toastUtils.showToast(activity, "分享失败");
			return "{success:'"+"N"+"',errm:'" + "分享失败" + "'}";
		}
		
	}
	
	/**
	 * Returns isWXAppInstalled as is, only adding a log warning when it is false.
	 */
	private static boolean isWXAppInstalledAndSupported(Context context , IWXAPI api) {

		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled();

		if (!sIsWXAppInstalledAndSupported) {
			Log.w("ShareUtils", "~~~~~~~~~~~~~~微信客户端未安装，请确认");
		}
		return sIsWXAppInstalledAndSupported;
	}
}
