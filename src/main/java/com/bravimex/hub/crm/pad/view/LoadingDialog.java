/*
 * Shows a modal loading dialog that the user cannot cancel, built through Builder with an optional
 * frame animation, title and button, and sized to the width and height passed to show(). The
 * dialog lives in a static field, so dismissLoadingDialog can close it from any caller, and
 * Builder.show closes an earlier one before creating its own. getInstance lazily creates a shared
 * instance that holds no state of its own.
 */
package com.bravimex.hub.crm.pad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.pad.R;

public class LoadingDialog {
    /**
     * Static, so only the most recently shown dialog is held; showing a second one first dismisses
     * the earlier one.
     */
    private static Dialog loadingDialog;
    private static LoadingDialog dialog;

    /**
     * Lazy creation without locking; callers on one thread get the same instance.
     */
    public static LoadingDialog getInstance() {
        if (dialog == null) {
            dialog = new LoadingDialog();
        }
        return dialog;
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * Zero or less means no animation; a positive id must name an animation-list drawable,
         * because show() casts the result to AnimationDrawable.
         */
        private int animListId;
        private String btnName;
        private View.OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setAnimListId(int animListId) {
            this.animListId = animListId;
            return this;
        }

        public Builder setBtnName(String btnName) {
            this.btnName = btnName;
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Returns silently for a null context or a finishing Activity; any other context must be
         * an Activity, or the cast fails. width and heigth go straight into the window's layout
         * params, so they are pixels or constants such as MATCH_PARENT.
         */
        public void show(int width, int heigth) {
            if (context == null || (((Activity) context).isFinishing())) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(
                    R.layout.loading_dialog_layout, null);
            TextView loadTitle = (TextView) contentView
                    .findViewById(R.id.crm_loading_title);
            Button cancelButton = (Button) contentView
                    .findViewById(R.id.crm_loading_cancel_btn);
            ImageView progressImg = (ImageView) contentView
                    .findViewById(R.id.load_progress_img);
            if (animListId > 0) {
                progressImg.setImageResource(animListId);
                final AnimationDrawable anim = (AnimationDrawable) progressImg.getDrawable();
                anim.start();
            }
            // An empty or null title hides the title view instead of showing blank space.
            if (TextUtils.isEmpty(title)) {
                loadTitle.setVisibility(View.GONE);
            } else {
                loadTitle.setVisibility(View.VISIBLE);
                loadTitle.setText(title);
            }

            // The button appears only when it has a name; its listener is optional and does not
            // close the dialog unless it calls dismissLoadingDialog itself.
            if (TextUtils.isEmpty(btnName)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(btnName);
                if (clickListener != null) {
                    cancelButton.setOnClickListener(clickListener);
                }
            }

            // Closes the previous dialog before the static field is overwritten, so it is not left
            // on screen with no reference.
            dismissLoadingDialog();
            loadingDialog = new Dialog(context, R.style.Sync_loading_dialog_style);
            // The back key and outside taps cannot close it; only dismissLoadingDialog can.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(contentView);
            ((Activity) context).getWindowManager();
            // The size is applied after setContentView so it overrides the size the theme and
            // layout give the window.
            WindowManager.LayoutParams lp = loadingDialog
                    .getWindow().getAttributes();
            lp.width = width;
            lp.height = heigth;
            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing and then clears the field, so repeated calls do
     * nothing.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            synchronized (loadingDialog) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
    }

}
