/*
 * Shows a modal dialog with an optional title, a message and up to two buttons, built from its own
 * layout. An empty text hides the matching button. Each button dismisses the dialog before
 * reporting OK or CANCEL to the optional callback. Touches outside the dialog do not close it.
 */
package com.welnodor.logincenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welnodor.logincenter.R;

public class SimpleTWDiloag {

    /**
     * Delegates unchanged; the public entry point and the private builder take the same arguments.
     */
    public static void oKCancelDialog(Context context, String title, String msg, String okText, String cancelText, SimpleTWDiloag.DialogTWSimpleCallBack callBack) {
        showCustomDialog(context, title, msg, okText, cancelText, callBack);
    }


    private static void showCustomDialog(Context context, String title, String msg, String okText, String cancelText, SimpleTWDiloag.DialogTWSimpleCallBack callBack) {

        Dialog dialog = new Dialog(context, R.style.base_loading_dialog);
        dialog.setContentView(R.layout.lc_tw_common_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.id_tv_common_dialog_title);
        TextView tvCommonDialogContent = dialog.findViewById(R.id.id_tv_common_dialog_content);
        Button btnCancel = dialog.findViewById(R.id.id_btn_common_dialog_cancel);
        Button btnConfirm = dialog.findViewById(R.id.id_btn_common_dialog_confirm);

        //设置标题
        if (ObjectUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        //设置内容
        if (ObjectUtils.isEmpty(msg) && tvTitle.getVisibility() == View.VISIBLE) {
            tvCommonDialogContent.setVisibility(View.GONE);
        } else {
            tvCommonDialogContent.setVisibility(View.VISIBLE);

            tvCommonDialogContent.setText(msg);

        }

        //取消按钮 当cancelText为空的时候 不显示取消按钮
        if (ObjectUtils.isNotEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the callback is skipped when none was given.
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(SimpleTWDiloag.DialogTWSimpleCallBack.CANCEL);
                }
            }
        });

        //确认按钮
        if (ObjectUtils.isNotEmpty(okText)) {
            btnConfirm.setText(okText);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
        // The confirm listener is attached even when the button is hidden; a hidden button cannot
        // be clicked, so no OK is reported then.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (callBack != null) {
                    callBack.callBack(SimpleTWDiloag.DialogTWSimpleCallBack.OK);
                }
            }
        });
        dialog.show();
    }


    /**
     * type is OK or CANCEL, matching the button that closed the dialog.
     */
    public static interface DialogTWSimpleCallBack {
        public static final int OK = 0;
        public static final int CANCEL = 1;

        public void callBack(int type);

    }
}
