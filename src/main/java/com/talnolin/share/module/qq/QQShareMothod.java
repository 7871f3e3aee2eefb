/*
 * Shares a ShareEntity to QQ friends or to Qzone through the Tencent SDK. Each share method first
 * checks that the QQ package is installed. It then resolves the image, using a network URL as is
 * or copying a bundled image to external storage with writeToSD. Finally it fills a Bundle of
 * share keys and hands it to the SDK with the caller's listener. The fields status, errorMessage,
 * url and result are shared by all methods and overwritten on each call, and every method answers
 * with a small JSON-like string whose success is Y or N.
 */
package com.talnolin.share.module.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.talnolin.share.R;
import com.talnolin.share.model.ShareEntity;
import com.talnolin.share.util.Utils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *  QQ分享方法
 */
public class QQShareMothod extends BaseComponent{
    /**
     * Set by the constructor and used only by shareToFriends; the Qzone methods build their own
     * QQAuth token instead.
     */
    private Tencent tencent;
    /**
     * url keeps the last resolved image path; status and errorMessage are set only on failure
     * paths, and result is the string built from them.
     */
    private String status,errorMessage,url,result;
    /** 分享上下文 */
    Context context;
    public QQShareMothod(Tencent tencent){
    	this.tencent = tencent;
    	// The current shell context drives the installed-package check and loads the default
    	// drawable.
    	context = ShellSDK.getInstance().getCurrentContext();
    }
    //QQ场景初始化
    private void init() {
        //第一个参数为应用申请时生成的appid，第二个参数为application的context
         tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }
    /** 前往QQ消息进行分享 */
    public String shareToFriends(ShareEntity shareData,
    							 Activity activity,IUiListener iUiListener) {
    	try {
			// The install check runs before any image work; on failure the listener gets code 100,
			// the activity is finished and N is returned without touching status.
			if(!isInstallClient()) {
				iUiListener.onError(new UiError(100, "未装QQ客户端！", ""));
				activity.finish();
				return "{success:'N'}";
			}
			/*************************获得分享图片**************************/
			if(shareData.isNet){//网络图
				// A non-empty network URL is passed as the image value directly; an empty one
				// falls back to the bundled default drawable, written out as shareDefault.png.
				if(!TextUtils.isEmpty(shareData.img)){
					//网络图片直接使用URL
		        	url = shareData.img;
				}else{
					//默认图：logo 图片首先转换为流
	                Bitmap logoBit= BitmapFactory.decodeResource(context.getResources(),
	                		R.drawable.share_default);
	                InputStream is = new Utils().getInputStream(logoBit);
	                url = writeToSD("shareDefault.png", is);
				}
			}else{//asset图
				InputStream inputStream;
				// Only the exact name "Praiseshareimg.jpg" opens praise.jpg, and any other name
				// opens freshmen.jpg; a null img throws here and ends in the generic catch.
				if(shareData.img.equals("Praiseshareimg.jpg")){
					inputStream = activity.getAssets().open("praise.jpg");
				}else{
					inputStream = activity.getAssets().open("freshmen.jpg");
				}
                // The copy is saved under shareData.img's own name, so writeToSD returns null for
                // a name such as "../x.jpg" that leaves its folder.
                url = writeToSD(shareData.img, inputStream);
			}
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.title);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.link);
			// The image key is added only when a path was produced, so a rejected name shares
			// without a picture.
			if(url != null){
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, url);
			}
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.desc);
			tencent.shareToQQ(activity, params, iUiListener);
			// Y means the request was handed to the SDK; the user's real outcome arrives later
			// through iUiListener.
			activity.finish();
			return "{success:'Y'}";
		} catch (IOException e) {
			// Both catch blocks set the same N status and report code 100 to the listener, then
			// fall through to build the result.
			status = "N";
			errorMessage = "分享失败";
			iUiListener.onError(new UiError(100,errorMessage, ""));
		}catch(Exception e){
			status = "N";
			errorMessage = "分享失败";
			iUiListener.onError(new UiError(100,errorMessage, ""));
		}
    	// For example, a failed asset open gives {success:'N',errm:'分享失败'}.
    	result = "{success:'"+status+"',errm:'"+errorMessage+"'}";
    	return result;
    }
	/**
	 * 分享到空间：通过QQ分享接口并设置 cflag
	 * @param shareData 分享数据
	 * @param activity 分享Activity
	 * @param iUiListener 回调方法接口
	 */
	public String shareToQzone(final ShareEntity shareData,
							   final Activity activity,
							   final IUiListener iUiListener) {
		// Final so the posted Runnable can read the filled bundle after this method has returned.
		final Bundle params = new Bundle();
		try {
			if(!isInstallClient()) {
				iUiListener.onError(new UiError(100, "未安装qq客户端！", ""));
				activity.finish();
				return "{success:'N'}";
			}
			/*************************获得分享图片**************************/
			if(shareData.isNet){//网络图
				if(!TextUtils.isEmpty(shareData.img)){
					//网络图片直接使用URL
					url = shareData.img;
				}else{
					//默认图：logo 图片首先转换为流
					Bitmap logoBit= BitmapFactory.decodeResource(context.getResources(),
							R.drawable.share_default);
					InputStream is = new Utils().getInputStream(logoBit);
					url = writeToSD("shareDefault.png", is);
				}
			}else{//asset图
				InputStream inputStream;
				if(shareData.img.equals("Praiseshareimg.jpg")){
					inputStream = activity.getAssets().open("praise.jpg");
				}else{
					inputStream = activity.getAssets().open("freshmen.jpg");
				}
				url = writeToSD(shareData.img, inputStream);
			}
			// The keys match shareToFriends except that "cflag" is set to 1, which the Javadoc
			// above describes as sending the QQ share to Qzone.
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.desc);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.link);//分享跳转链接
			// Unlike shareToFriends, the image path is put even when it is null.
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, url);
			params.putInt("cflag", 1);
			// The SDK call runs later on the main handler, so Y is returned before sharing starts
			// and errors thrown inside run never reach the catch blocks below; the activity is not
			// finished here.
			ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					// A new QQAuth is created for every share, and its token builds the QQShare
					// that does the sending.
					QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity);
					QQShare qqShare = new QQShare(activity, mQQAuth.getQQToken());
					qqShare.shareToQQ(activity, params, iUiListener);
				}
			});
			return "{success:'Y'}";
		} catch (IOException e) {
			// Both catches set status N and errorMessage "分享失败!" before the shared result string
			// is built.
			status = "N";
			errorMessage = "分享失败!";
			iUiListener.onError(new UiError(100,"未安装qq客户端！", ""));
		}catch(Exception e){
			status = "N";
			errorMessage = "分享失败!";
			iUiListener.onError(new UiError(100,errorMessage, ""));
		}
		result = "{success:'"+status+"',errm:'"+errorMessage+"'}";
		return result;
	}
	/**
	 * 分享到空间 老方法
	 * @param shareData 分享数据
	 * @param activity 分享Activity
	 * @param iUiListener 分享回调Listener
	 */
	public String shareToQzone1(final ShareEntity shareData
			, final Activity activity
			, final IUiListener iUiListener){
		final Bundle params = new Bundle();
		try {
			// This variant reports a missing client with a Toast instead of the listener.
			if(!isInstallClient()) {
				Toast.makeText(activity, "未安装qq客户端！", Toast.LENGTH_LONG).show();
				activity.finish();
				return "{success:'N'}";
			}
			// isNet is ignored here; the image always comes from the bundled assets under the same
			// praise or freshmen rule.
			InputStream inputStream;
			if(shareData.img.equals("Praiseshareimg.jpg")){
				inputStream = activity.getAssets().open("praise.jpg");
			}else{
				inputStream = activity.getAssets().open("freshmen.jpg");
			}
			url = writeToSD(shareData.img, inputStream);
			// Qzone takes a list of local image paths; this one holds a single entry, which is
			// null if writeToSD rejected the name.
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(url);
			// Uses Qzone's image-text type with QzoneShare keys, and the list goes under
			// "imageLocalUrl".
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareData.title);
			params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareData.desc);
			params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareData.link);
			params.putStringArrayList("imageLocalUrl", imageUrls);

			ThreadManager.getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity);
					QzoneShare qzoneShare = new QzoneShare(activity, mQQAuth.getQQToken());
					qzoneShare.shareToQzone(activity, params, iUiListener);
				}
			});
			return "{success:'Y'}";
		} catch (IOException e) {
			status = "N";
			errorMessage = "分享失败!";
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
		}
		result = "{success:'"+status+"',errm:'"+errorMessage+"'}";
		return result;
	}

    /**
     * 写入SdCard；创建amway文件夹，存放分享图片；返回图片的绝对路径
     * @param fileName 名称
     * @param picture Stream
     */
    private String writeToSD(String fileName,InputStream picture) {
        // Files go to a "bravimex" folder at the external storage root, with fileName appended
        // unchanged.
        String dir = Environment.getExternalStorageDirectory().getPath() + "/bravimex/";
        File dirFile = new File(dir+fileName);
        // The containment check runs before anything is written; a rejected name closes the stream
        // and returns null.
        if (!isInsideDir(new File(dir), dirFile)) {
            try {
                picture.close();
            } catch (IOException e) {
            }
            return null;
        }
        try {
            // An existing file of the same name is kept and its path returned without reading the
            // stream.
            if (!dirFile.exists()) {
                File dictory = new File(dir);
                if (!dictory.exists()) {
                    dictory.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(dir + fileName);
                // Copies in 512-byte chunks until read returns 0 or -1.
                byte[] bytes = new byte[512];
                int i = 0;
                while ((i = picture.read(bytes)) > 0) {
                    fos.write(bytes, 0, i);
                }
                fos.flush();
                fos.close();
                picture.close();
            }
        }catch (IOException e) {
        }
        // IO errors above are swallowed, so the path is returned even when the write failed part
        // way.
        return dir+fileName;
    }

    /** 判断文件是否位于指定目录内 */
    private boolean isInsideDir(File baseDir, File file) {
        try {
            // Appending the separator keeps a sibling folder such as "bravimex2" from passing the
            // prefix test for "bravimex".
            String basePath = baseDir.getCanonicalPath() + File.separator;
            // For example, fileName "../a.png" resolves to the storage root itself, which lacks
            // the "bravimex/" prefix and is rejected.
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    /** 是否安装客户端 */
    private boolean isInstallClient(){
        // Lists every installed package and matches only the exact name "com.tencent.mobileqq".
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            String packedName=packageInfo.packageName;
            if(packedName.equals("com.tencent.mobileqq")){
                return true;
            }
        }
        return false;
    }
}
