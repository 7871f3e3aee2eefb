/*
 * Shows a shared loading spinner and builds message dialogs with up to three buttons. The spinner
 * dialog is held in one static field, so showLoadingDialog replaces a dialog that is still showing
 * and dismissLoadingDialog hides it and forgets it. Both are reached through the lazily created
 * singleton from getInstance. createDialog is static and does not touch that state: it fills a
 * layout from a DialogEntity, then either returns the dialog for the caller to show or, in toast
 * mode, shows it and closes it after three seconds.
 */
package com.bravimex.mcommerce.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogManager {

    /**
     * Static, so one loading dialog exists per process whichever DialogManager instance shows it;
     * it is null after a dismiss.
     */
    private static Dialog loadingDialog;

    private static DialogManager dialogManager;

    /**
     * Created on the first call and reused afterwards; the instance has no fields of its own.
     */
    public static DialogManager getInstance() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    /**
     * 显示loadingdialog
     */
    public void showLoadingDialog(Context ctx) {

        if (ctx == null) {
            return;
        }

        // The context must be an Activity, because the cast fails otherwise and the activity's
        // window manager supplies the display size below.
        Activity activity = (Activity) ctx;
        if (activity.isFinishing()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.sa_loading_dialog_layout, null);
        ImageView progressBar = (ImageView) dialogView.findViewById(R.id.sa_load_progress_img);
        progressBar.setImageResource(R.drawable.sa_loading_dialog_anim_list);
        // Starts the frame animation on the drawable that was just set as the image.
        AnimationDrawable drawable = (AnimationDrawable) progressBar.getDrawable();
        drawable.start();
        // A second call dismisses the earlier dialog before replacing the reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new Dialog(ctx, R.style.Sa_loading_dialog_style);
        // Neither the back key nor an outside touch closes the spinner; only dismissLoadingDialog
        // does.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(dialogView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();

        // Both sides are taken from the display height, so the window is square; on a display 1920
        // pixels tall it is 192 by 192 pixels.
        lp.width = (int) (0.1 * display.getHeight());
        lp.height = (int) (0.1 * display.getHeight());
        loadingDialog.getWindow().setAttributes(lp);
        loadingDialog.show();


    }

    public void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        // The field is cleared after dismissing, so later calls return at the null check until
        // showLoadingDialog runs again.
        synchronized (loadingDialog) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * The entity must be non-null. A button whose text is empty is hidden along with its divider,
     * and its listener is never attached.
     */
    public static Dialog createDialog(Context context, final DialogEntity entity) {

        // 创建Dialog容器
        final Dialog dialog = new Dialog(context, R.style.os_dialog1);
        // 获取布局
        View view = LayoutInflater.from(context).inflate(R.layout.sa_dialog, null);

        // 实例化控件
        TextView msg = (TextView) view.findViewById(R.id.tv_dialog_message);
        Button leftBt = (Button) view.findViewById(R.id.btn_dialog_left);
        Button centerBt = (Button) view.findViewById(R.id.btn_dialog_center);
        Button rightBt = (Button) view.findViewById(R.id.btn_dialog_right);

        // 控制按钮之间的分割线
        LinearLayout line1 = (LinearLayout) view.findViewById(R.id.btn_ll_1);
        LinearLayout line2 = (LinearLayout) view.findViewById(R.id.btn_ll_2);
        ImageView iv1 = (ImageView) view.findViewById(R.id.btn_iv_1);
        ImageView iv2 = (ImageView) view.findViewById(R.id.btn_iv_2);

        // An empty message leaves the text the layout defines.
        if (!TextUtils.isEmpty(entity.message)) {
            msg.setText(entity.message);
        }

        if (!TextUtils.isEmpty(entity.leftBtnText)) {
            leftBt.setText(entity.leftBtnText);
            leftBt.setOnClickListener(entity.leftListener);
        } else {
            // The left and right buttons share line2 and iv2, so if either is missing that divider
            // is hidden. For example, with only center text, both side buttons and both dividers
            // disappear.
            leftBt.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.centerBtnText)) {
            centerBt.setText(entity.centerBtnText);
            centerBt.setOnClickListener(entity.centerListener);
        } else {
            centerBt.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            iv1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.rightBtnText)) {
            rightBt.setText(entity.rightBtnText);
            rightBt.setOnClickListener(entity.rightListener);
        } else {
            rightBt.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
        }

        // 加载布局
        dialog.setContentView(view);

        // 默认3秒后自动取消
        if (entity.isToast) {
            // Toast mode shows the dialog here, and a Timer dismisses it 3000 ms later; otherwise
            // the caller must call show on the returned dialog.
            dialog.show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 3000);
        }

        return dialog;
    }


    /**
     * Plain holder passed to createDialog; a null or empty button text means that button is not
     * shown.
     */
    public static class DialogEntity {
        public String message;
        public String leftBtnText;
        public String centerBtnText;
        public String rightBtnText;
        public View.OnClickListener leftListener;
        public View.OnClickListener centerListener;
        public View.OnClickListener rightListener;
        public boolean isToast;
    }
}
