/*
 * Shares a ShareEntity to Weibo through the Weibo share SDK. The constructor creates and registers
 * the API with the shell's current context and looks up a ToastUtils component. sendMultiMessage
 * checks the client and its API support, builds a text object and a webpage object with a
 * thumbnail, and sends one multi-message request. Failures are shown as toasts and returned as a
 * JSON-like string with success N.
 */
package com.talnolin.share.module.sina;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.talnolin.share.R;
import com.talnolin.share.model.ShareEntity;
import com.talnolin.share.util.ToastUtils;
import com.talnolin.share.util.Utils;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 新浪分享
 */

 
public class SinaShareMethod {
	private IWeiboShareAPI mWeiboShareAPI;
	private String status,errorMessage;
	private ToastUtils toastUtils;

    public SinaShareMethod(){
    	init();
    }
	private void init(){
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ShellSDK.getInstance().getCurrentContext(), "YOUR_WEIBO_APP_KEY");
        // Registration happens once per instance, before any send.
        mWeiboShareAPI.registerApp();
		toastUtils = ComponentEngine.getInstance().getComponent(ToastUtils.class);
	}
	/** 分享具体执行 */
	public String sendMultiMessage(ShareEntity content,Activity activity) {
		// The install check comes before the API-support check, so a missing app is always
		// reported as not installed.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			status = "N";
			errorMessage = "未安装微博客户端！";
			toastUtils.showToast(activity, errorMessage);
    		return "{success:'"+status+"',errm:'"+errorMessage+"'}";
		}
		if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
			status = "N";
			errorMessage = "API版本不支持！";
			toastUtils.showToast(activity, errorMessage);
    		return "{success:'"+status+"',errm:'"+errorMessage+"'}";
		}
		// 1. 初始化微博的分享消息
		TextObject textObject = new TextObject();
		textObject.text = content.desc;
		textObject.actionUrl = content.link;
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		//分享页面
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.description = content.desc;
		mediaObject.title = content.title;
		mediaObject.actionUrl = content.link;
		mediaObject.identify = "示例分享应用";
		mediaObject.defaultText = "";
		// Image errors only log and toast; execution continues and the request is still sent,
		// possibly without a thumbnail.
		try {
			if(content.isNet){//网络图片
				Utils utils = new Utils();
				Bitmap bitmap;
				if(!TextUtils.isEmpty(content.img)){
					// A non-empty img is loaded as a bitmap through Utils.getBitmap; an empty one
					// uses the bundled default drawable.
					bitmap = utils.getBitmap(content.img);
				}else{
					bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_default);
				}
				mediaObject.setThumbImage(bitmap);
			}else{//本地图片
				Bitmap bitmap;
				// Only "Praiseshareimg.jpg" selects the praise drawable and its default text; any
				// other name selects freshmen, and a null img throws into the catch.
				if(content.img.equals("Praiseshareimg.jpg")){
					bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.praise);
					mediaObject.defaultText = "示例表扬榜";
				}else{
					bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.freshmen);
					mediaObject.defaultText = "示例新人榜";
				}
				if(bitmap != null){
					mediaObject.setThumbImage(bitmap);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.e("SinaShare",e.getMessage());
			errorMessage = "分享失败";
			toastUtils.showToast(activity,errorMessage);
		}
		weiboMessage.mediaObject = mediaObject;
		weiboMessage.textObject = textObject;
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// The SDK's boolean decides the answer: true gives Y, false gives a toast and N.
		if (mWeiboShareAPI.sendRequest(activity, request)) {
			return "{success:'Y'}";
		} else {
			status = "N";
			errorMessage = "分享失败";
			toastUtils.showToast(activity,errorMessage);
    		return "{success:'"+status+"',errm:'"+errorMessage+"'}";
		}
	}
}
