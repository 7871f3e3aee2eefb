package com.bravimex.mcommerce.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.common.lib.statistics.UserBehaviorEvent;
import com.bravimex.common.lib.utils.FileUtil;
import com.bravimex.common.lib.utils.PreferenceUtils;
import com.bravimex.common.lib.view.BaseFragmentDialog;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.manager.DialogReminderManager;
import com.bravimex.mcommerce.manager.MessageCenterManager;
import com.bravimex.mcommerce.util.ZGTrackUtil;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片弹窗
 */
public class MSPicDialog extends BaseFragmentDialog implements View.OnClickListener {
  /**
   * This preference key stores the tapped popup's title when its link opens, alongside the started
   * dwell-time track.
   */
  public static final String MS_Pic_Dialog_TRACK_LINK_TIME = "MS_Pic_Dialog_TRACK_LINK_TIME";
  private Activity mActivity;
  private ImageView contentIv, downloadIv, rightCancelIv;
  private PopMsgEntity popMsgEntity;
  private long loadSuccessTime;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The dialog is one third of the screen wide, and its height wraps the image.
    initDialogSize(screenInfo.getWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActivity = activity;
  }


  @Override
  public void onAttach(Context context) {

    super.onAttach(context);
    // The cast assumes the dialog is attached to an Activity host.
    mActivity = (Activity) context;


  }

  @Override
  public View onAttachView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.sa_message_pic_dialog_ll, container, false);
  }

  @Override
  public void initView(View parent) {
    downloadIv = parent.findViewById(R.id.sa_ms_dialog_download_iv);
    downloadIv.setOnClickListener(this);
    contentIv = parent.findViewById(R.id.sa_ms_dialog_iv);
    contentIv.setOnClickListener(this);
    rightCancelIv = parent.findViewById(R.id.sa_ms_dialog_right_close_iv);
    rightCancelIv.setOnClickListener(this);
    // The download button shows only when isPicSave is exactly 1. A null entity hides it.
    if (popMsgEntity != null && popMsgEntity.isPicSave == 1) {
      downloadIv.setVisibility(View.VISIBLE);
    } else {
      downloadIv.setVisibility(View.GONE);
    }
    // The image takes the dialog's third-of-screen width. adjustViewBounds lets its height follow
    // the picture's aspect ratio.
    RelativeLayout.LayoutParams bmapParam = new RelativeLayout.LayoutParams(screenInfo.getWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentIv.setLayoutParams(bmapParam);
    contentIv.setAdjustViewBounds(true);
    String imageUrl = popMsgEntity != null ? popMsgEntity.padImageUrl : null;
    if(popMsgEntity!=null&&!TextUtils.isEmpty(imageUrl)){
      RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(30));
      Glide.with(activity).load(imageUrl).apply(requestOptions).into(new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
          contentIv.setImageDrawable(resource);
          // This marks when the image became visible. onDismiss measures view time from here.
          loadSuccessTime = System.currentTimeMillis();
          JSONObject properties = new JSONObject();
          try {
            properties.put("事件类型", "图片");
            properties.put("页面类别", "弹窗图片");
            properties.put("页面详情", popMsgEntity.popTitle);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          UserBehaviorEvent.trackEvent("首页_弹窗图片",properties);
        }
      });
    }
    if(popMsgEntity!=null&&!TextUtils.isEmpty(popMsgEntity.padImageUrl)){
      Glide.with(activity).load(popMsgEntity.padImageUrl).into(contentIv);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
     // Dismissal counts as read only when more than 3000 ms have passed since the image loaded. If
     // the image never loaded, loadSuccessTime is still 0, so the difference is the whole current
     // epoch time and passes this check.
     long time =  System.currentTimeMillis()- loadSuccessTime;
     if(time > 3000 && popMsgEntity != null){
       JSONObject properties = new JSONObject();
       try {
         properties.put("事件类型", "弹窗事件");
         properties.put("事件详情", popMsgEntity.popTitle);
         properties.put("行为类型", "弹出");
         properties.put("行为对象", "弹窗");
         properties.put("页面名称",popMsgEntity.popTitle);
       } catch (JSONException e) {
         e.printStackTrace();
       }
       UserBehaviorEvent.trackEvent("首页_弹窗图片已读",properties);
     }
    super.onDismiss(dialog);
  }

  /**
   * This must be called before initView runs. Without it, the download button stays hidden and no
   * image is loaded.
   */
  public void setPopMsgEntity(PopMsgEntity content) {
    this.popMsgEntity = content;
  }


  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // Without an entity nothing is reported, and any click just closes the dialog.
    if (popMsgEntity == null) {
      dismiss();
      return;
    }
    Map<String,String> params = new HashMap<>();
    // This assumes a logged-in user, since the user from getCurrentLoginUser is dereferenced
    // directly.
    params.put("token", ShellSDK.getInstance().getCurrentLoginUser().getApphubToken());
    params.put("popId", popMsgEntity.popId);
    params.put("popType", String.valueOf(popMsgEntity.popType));
    // Every click that has an entity, whether on the image, download or close button, is reported
    // to the server before the branch for that view runs.
    DialogReminderManager.getInstance().doPostReportToService(params);
    if (viewId == R.id.sa_ms_dialog_iv) {
      ZGTrackUtil.trackClick("点击图片区域", "点击弹窗图片", "图片区域",
          popMsgEntity.popTitle);


      // An image tap opens the link and dismisses only when a url is present. Without one, the
      // dialog stays open after the report.
      if(popMsgEntity!=null&&!TextUtils.isEmpty(popMsgEntity.url)){
        MessageCenterManager.getInstance().loadTargetUrl(mActivity, popMsgEntity.url);
        ZhugeSDK.getInstance().startTrack("首页_弹窗图片链接目标页面停留时长");
        PreferenceUtils.setPrefString(mActivity, MS_Pic_Dialog_TRACK_LINK_TIME, popMsgEntity.popTitle);
        dismiss();
      }
    } else if (viewId == R.id.sa_ms_dialog_download_iv) {
      long click_interval = System.currentTimeMillis() - 0;
      if (click_interval > 1000) {
        saveToGallery(popMsgEntity.padImageUrl);
      }

    } else if (viewId == R.id.sa_ms_dialog_right_close_iv) {
      trackClose();
      dismiss();
    }
  }

  private void saveToGallery(String imageUrl) {
    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    // The file name is everything after the last "/", so ".../img/p1.png" gives "p1.png". A URL
    // with no "/" gives -1 + 1 = 0, which keeps the whole string.
    String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
    Bitmap.CompressFormat format;
    // The format is JPEG if "jpg" or "jpeg", in either case, appears anywhere in the URL. Every
    // other URL is saved as PNG.
    if (imageUrl.contains("jpg") || imageUrl.contains("jpeg") || imageUrl.contains("JPG") || imageUrl.contains("JPEG")) {
      format = Bitmap.CompressFormat.JPEG;
    } else {
      format = Bitmap.CompressFormat.PNG;
    }

    // The image is fetched and saved only after WRITE_EXTERNAL_STORAGE is granted. A denial only
    // shows a toast.
    new RxPermissionHelper(mActivity)
        .request(new RxPermissionHelper.PermissionGrantedListener() {
          @Override
          public void onGranted() {
            Glide.with(mActivity)
                .asBitmap()
                .load(new GlideUrl(popMsgEntity.padImageUrl))
                .into(new SimpleTarget<Bitmap>() {

                  @Override
                  public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Only success is reported to the user. A failed save gives no message.
                    boolean isSuccess = FileUtil.getInstance().saveImageToGallery(mActivity, filePath, fileName, format, resource);
                    if (isSuccess) {
                      Toast.makeText(mActivity, "图片已保存", Toast.LENGTH_LONG).show();
                    }
                  }
                });

          }

          @Override
          public void onDeny() {
            Toast.makeText(mActivity, "未获得权限访问相册，请在设置中开启。", Toast.LENGTH_LONG).show();
          }

          @Override
          public void shouldShowRequest() {
          }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }


  /**
   * This is called only from onClick, after popMsgEntity has been checked for null.
   */
  private void trackClose() {
    JSONObject properties = new JSONObject();
    try {
      properties.put("事件类型", "点击事件");
      properties.put("事件详情", "关闭弹窗图片");
      properties.put("行为类型", "关闭按钮");
      properties.put("行为对象", "选项");
      properties.put("页面名称",popMsgEntity.popTitle);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    UserBehaviorEvent.trackEvent("点击图片关闭按钮",properties);
  }

  /**
   * Both token and appToken are appended, each set to the apphub token, only when the URL carries
   * neither. If either one is present, the URL is returned unchanged.
   */
  private String getUrl(String url) {
    User userInfo = ShellSDK.getInstance().getCurrentLoginUser();
    Uri uri = Uri.parse(url);
    String token = uri.getQueryParameter("token");
    String appToken = uri.getQueryParameter("appToken");
    boolean isContainsToken = !TextUtils.isEmpty(token);
    boolean isContainsappToken = !TextUtils.isEmpty(appToken);
    if (!isContainsToken && !isContainsappToken) {
      return uri.buildUpon().appendQueryParameter("token", userInfo.getApphubToken())
          .appendQueryParameter("appToken", userInfo.getApphubToken())
          .toString();
    }
    return url;
  }

  /**
   * A BitmapDrawable yields its own bitmap. A nine-patch is drawn at its intrinsic size, using
   * RGB_565 when opaque and ARGB_8888 otherwise. Any other drawable type gives null.
   */
  private Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    } else if (drawable instanceof NinePatchDrawable) {
      Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);
      return bitmap;
    } else {
      return null;
    }
  }

}
