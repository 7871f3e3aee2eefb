/*
 * Shows an upgrade prompt built from an UpgradeInfo and remembers, per app version through
 * UserManager, whether the user skipped it for today or ignored it for good. checkIsShow reads
 * that stored state before anything is built. The button listeners write the state back, dismiss
 * the dialog held in the singleton's field, and may open the download URL. A forced upgrade stores
 * nothing, so it appears every time it is requested.
 */
package com.bravimex.mcommerce.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.R;

import java.util.Calendar;
import java.util.Date;

public class UpgradeUtils {

    /**
     * Holds the most recently created dialog; dismissDialog acts on this one only.
     */
    private Dialog upgradeDialog;

    private UpgradeUtils() {

    }

    /**
     * Created on the first getInstance call and shared afterwards, so every caller shares
     * upgradeDialog.
     */
    private static UpgradeUtils upgradeUtils;

    public static UpgradeUtils getInstance() {
        if (upgradeUtils == null) {
            upgradeUtils = new UpgradeUtils();
        }
        return upgradeUtils;
    }


    /**
     * Type "1" is forced: a single upgrade button and no dismissal. Type "2" is optional: both
     * buttons record today's date for the version, so the dialog is suppressed until the next day.
     * Type "3" is a notice: acknowledging it ignores the version permanently. Any other type is
     * shown like a type "3" notice.
     */
    public void upgradeRemindDialog(final Activity activity, final UpgradeInfo info) {
        final UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        if (!checkIsShow(info, userManager)) {
            return;
        }
        DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
        entity.message = info.getDescription();
        // The description is left-aligned for every type; only the title and buttons depend on the
        // type.
        entity.messageGravity = Gravity.LEFT;
        if ("1".equals(info.getType())){
            entity.title = "发现新版本";
            entity.centerBtnText = "立刻升级";
            entity.centerListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    download(activity,info.getUrl());
                }
            };
        }else if ("2".equals(info.getType())) {
            entity.title = "发现新版本";
            entity.leftBtnText = "狠心拒绝";
            entity.leftBtnTextColor = R.color.upgrade_font_color_light_gray;
            entity.rightBtnText = "立刻升级";
            entity.leftListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userManager.setOptionalUpgrade(info.getAppVersion(), DateUtil.dateToSting(new Date()));
                    dismissDialog();
                }
            };
            entity.rightListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    userManager.setOptionalUpgrade(info.getAppVersion(), DateUtil.dateToSting(new Date()));
                    download(activity,info.getUrl());
                }
            };
        }
        else {
            entity.title = "最新动态";
            entity.centerBtnText = "我知道了";
            entity.centerListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    // Ignoring is stored per app version, so a notice for a later version is shown
                    // again.
                    userManager.setIgnoreUpgrade(info.getAppVersion());
                }
            };
        }
        upgradeDialog = DialogManager.createDialog(activity, entity);
        // Neither back nor an outside tap closes the dialog, so only the button listeners dismiss
        // it and record the user's choice.
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        if (upgradeDialog != null) {
            upgradeDialog.show();
        }
    }

    /**
     * 检查升级窗口是否显示
     * @param updateInfo
     * @return
     */
    private boolean checkIsShow(UpgradeInfo updateInfo, UserManager userManager) {
        // A null type matches neither "1" nor "2", so it takes the ignore-flag branch like type 3.
        String type = updateInfo.getType();
        //=1 强制升级
        if ("1".equals(type)) {
            return true;
        } else if ("2".equals(type))  {
            //=2 可选升级
            String status = userManager.getOptionalUpgradeStatus(updateInfo.getAppVersion());
            if (TextUtils.isEmpty(status)) {
                return true;
            }
            Date mTime = new Date();
            String nowDate = DateUtil.dateToSting(mTime);
            // Example: a status saved today equals nowDate and hides the dialog, while a status
            // saved yesterday differs and shows it again.
            if (nowDate.equals(status)) {
                return false;
            }
            return true;
        } else {
            //=3 推送升级
            boolean ignore = userManager.getIgnoreUpgradeStatus(updateInfo.getAppVersion());
            if (ignore) {
                return false;
            }
            return true;
        }

    }

    /**
     * Converts epoch milliseconds to a Date through a Calendar instance.
     */
    private Date timeToDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    public void dismissDialog() {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }

    private void download(Activity activity,String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it, then finishes the calling
        // activity.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        activity.finish();
    }
}
