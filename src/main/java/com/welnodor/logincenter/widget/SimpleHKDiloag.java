/*
 * Shows a modal dialog with an optional title, a message, up to two buttons and an optional
 * labelled checkbox. An empty text hides the matching view. Each button dismisses the dialog, then
 * reports OK or CANCEL to the optional callback. The checkbox does not close the dialog; it
 * reports NOSHOWWARN each time it becomes checked, so the caller can get that report before a
 * button press, or with none at all. Touches outside the dialog do not close it.
 */
package com.welnodor.logincenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welnodor.logincenter.R;

public class SimpleHKDiloag {

    /**
     * noShowText becomes the checkbox label; an empty value hides the checkbox.
     */
    public static void oKCancelDialog(Context context, String title, String msg, String okText, String cancelText, String noShowText, SimpleHKDiloag.DialogHKSimpleCallBack callBack) {
        showCustomDialog(context, title, msg, okText, cancelText, noShowText, callBack);
    }


    private static void showCustomDialog(Context context, String title, String msg, String okText, String cancelText, String showCheckText, SimpleHKDiloag.DialogHKSimpleCallBack callBack) {

        Dialog dialog = new Dialog(context, R.style.base_loading_dialog);
        dialog.setContentView(R.layout.lc_hk_common_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.id_tv_common_dialog_title);
        TextView tvCommonDialogContent = dialog.findViewById(R.id.id_tv_common_dialog_content);
        Button btnCancel = dialog.findViewById(R.id.id_btn_common_dialog_cancel);
        Button btnConfirm = dialog.findViewById(R.id.id_btn_common_dialog_confirm);
        CheckBox btnShowCheckbox = dialog.findViewById(R.id.next_cb);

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
                // Dismissal is requested before the callback runs; a null callback just closes the
                // dialog.
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogHKSimpleCallBack.CANCEL);
                }
            }
        });

        //确认按钮
        if (ObjectUtils.isNotEmpty(okText)) {
            btnConfirm.setText(okText);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
        // Confirm dismisses the dialog before reporting OK.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogHKSimpleCallBack.OK);
                }
            }
        });

        //   下次是否不在显示
        if (ObjectUtils.isNotEmpty(showCheckText)) {
            btnShowCheckbox.setText(showCheckText);
        } else {
            btnShowCheckbox.setVisibility(View.GONE);
        }
        // Only the change to checked is reported. Unchecking reports nothing, and checking again
        // reports NOSHOWWARN again. The dialog stays open either way.
        btnShowCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (callBack != null) {
                        callBack.callBack(DialogHKSimpleCallBack.NOSHOWWARN);
                    }
                }
            }
        });

        dialog.show();
    }


    /**
     * OK and CANCEL come from the buttons; NOSHOWWARN comes from the checkbox and may arrive
     * alongside one of them.
     */
    public static interface DialogHKSimpleCallBack {
        public static final int OK = 0;
        public static final int CANCEL = 1;
        public static final int NOSHOWWARN = 2;

        public void callBack(int type);
    }
}
