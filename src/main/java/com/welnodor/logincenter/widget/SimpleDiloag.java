/*
 * Builds and shows a modal dialog from a shared layout through static helpers that all end in one
 * ten-argument showCustomDialog. The texts passed choose the button row. A non-empty third text
 * selects the three- or four-button row; otherwise a non-empty cancel text selects the
 * cancel-plus-confirm row; otherwise a single confirm button is shown. Every button dismisses the
 * dialog and then passes its type constant and the checkbox state to the optional callback.
 * Touches outside the dialog do not close it.
 */
package com.welnodor.logincenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welnodor.logincenter.R;

public class SimpleDiloag {

    /**
     * Uses the confirm and cancel string resources as button texts, which gives the
     * cancel-plus-confirm row.
     */
    public static void oKCancelDialog(Context context, String title, String msg, SimpleDiloag.DialogSimpleCallBack callBack) {
        showCustomDialog(context, title, msg,
                context.getString(R.string.text_dialog_btn_confirm),
                context.getString(R.string.text_dialog_btn_cancel), callBack);
    }

    /**
     * The empty cancel text hides the two-button row, so only the single confirm button appears,
     * labelled with okText when it is not empty.
     */
    public static void oKDialog(Context context, String title, String msg, String okText, SimpleDiloag.DialogSimpleCallBack callBack) {
        showCustomDialog(context, title, msg, okText, "", callBack);
    }

    public static void oKCancelDialog(Context context, String title, String msg, String okText, String cancelText, SimpleDiloag.DialogSimpleCallBack callBack) {
        // No third text, so this goes to the two-button or single-button row depending on whether
        // cancelText is empty.
        showCustomDialog(context, title, msg, okText, null, cancelText, null, false, Gravity.CENTER, callBack);
    }

    public static void oKCancelDialog(Context context, String title, String msg, String okText, String cancelText, boolean isShowCheckboxDialog, SimpleDiloag.DialogSimpleCallBack callBack) {
        showCustomDialog(context, title, msg, okText, null, cancelText, null, isShowCheckboxDialog, Gravity.CENTER, callBack);
    }

    //添加第三个按钮
    public static void thirdButtonDialog(Context context, String title, String msg, String okText, String thirdText, String cancelText, boolean isShowCheckboxDialog, SimpleDiloag.DialogSimpleCallBack callBack) {
        // A non-empty thirdText gives three buttons reporting OK, OTHER and CANCEL; the fourth
        // button is hidden because fourthText is null.
        showCustomDialog(context, title, msg, okText, thirdText, cancelText, null, isShowCheckboxDialog, Gravity.CENTER, callBack);
    }

    /**
     * The only helper that left-aligns the message text. An empty fourthText still hides the
     * fourth button.
     */
    public static void fourthButtonDialog(Context context, String title, String msg, String okText, String thirdText, String cancelText,String fourthText, boolean isShowCheckboxDialog, SimpleDiloag.DialogSimpleCallBack callBack) {
        showCustomDialog(context, title, msg, okText, thirdText, cancelText, fourthText, isShowCheckboxDialog, Gravity.LEFT, callBack);
    }

    /**
     * The parameter named thirdText is passed into the cancel slot, so this overload yields the
     * two-button row, or the single confirm button when it is empty.
     */
    private static void showCustomDialog(Context context, String title, String msg, String okText, String thirdText, SimpleDiloag.DialogSimpleCallBack callBack) {
        showCustomDialog(context, title, msg, okText, null, thirdText, null, false, Gravity.CENTER, callBack);
    }

    private static void showCustomDialog(Context context, String title, String msg, String okText, String thirdText, String cancelText, String fourthText, boolean isShowCheckboxDialog, int gravity, SimpleDiloag.DialogSimpleCallBack callBack) {

        // Every view is looked up from this dialog's own layout. The listeners capture the dialog,
        // checkbox and callback locals, so nothing outlives the dialog.
        Dialog dialog = new Dialog(context, R.style.base_loading_dialog);
        dialog.setContentView(R.layout.lc_common_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout topButtonLayout = dialog.findViewById(R.id.top_layout);
        TextView tvTitle = dialog.findViewById(R.id.id_tv_common_dialog_title);
        TextView tvCommonDialogContent = dialog.findViewById(R.id.id_tv_common_dialog_content);
        CheckBox checkBox = dialog.findViewById(R.id.next_cb);
        Button btnCancel = dialog.findViewById(R.id.id_btn_common_dialog_cancel);
        Button btnConfirm = dialog.findViewById(R.id.id_btn_common_dialog_confirm);
        tvCommonDialogContent.setGravity(gravity);

        LinearLayout buttonThirdLayout = dialog.findViewById(R.id.button_thrid_layout);
        Button btnOne = dialog.findViewById(R.id.id_btn_one);
        Button btnTwo = dialog.findViewById(R.id.id_btn_two);
        Button btnThrid = dialog.findViewById(R.id.id_btn_thrid);
        Button btnfourth = dialog.findViewById(R.id.id_btn_fourth);

        Button btnconfirmone = dialog.findViewById(R.id.id_btn_common_dialog_confirm_one);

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
        if (isShowCheckboxDialog) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // Three-button mode: btnOne reports OK, btnTwo OTHER, btnThrid CANCEL, and btnfourth
        // FOURTH when it is shown.
        if (ObjectUtils.isNotEmpty(thirdText)) {
            topButtonLayout.setVisibility(View.GONE);
            btnconfirmone.setVisibility(View.GONE);
            buttonThirdLayout.setVisibility(View.VISIBLE);

            btnOne.setText(okText);
            btnTwo.setText(thirdText);
            btnThrid.setText(cancelText);

            if (ObjectUtils.isNotEmpty(fourthText)){
                btnfourth.setText(fourthText);
            }else {
                btnfourth.setVisibility(View.GONE);
            }

        } else {
            // Two-button mode uses the top row's cancel and confirm buttons; otherwise
            // btnconfirmone is the only button.
            if (ObjectUtils.isNotEmpty(cancelText)) {
                topButtonLayout.setVisibility(View.VISIBLE);
                btnconfirmone.setVisibility(View.GONE);
                btnCancel.setText(cancelText);
            } else {
                topButtonLayout.setVisibility(View.GONE);
                btnconfirmone.setVisibility(View.VISIBLE);
            }
        }

        //取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    // The checkbox state is read at click time and is passed even when the
                    // checkbox is hidden.
                    callBack.callBack(DialogSimpleCallBack.CANCEL, checkBox.isChecked());
                }
            }
        });

        //确认按钮
        if (okText == null) {
            btnConfirm.setVisibility(View.GONE);
        } else {
            if (ObjectUtils.isNotEmpty(okText)) {
                btnConfirm.setText(okText);
                btnconfirmone.setText(okText);
            }
        }

        //确定按钮
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler requests dismissal before invoking the callback, and a null
                // callback just closes the dialog.
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.OK, checkBox.isChecked());
                }
            }
        });

        //确定按钮
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.OK, checkBox.isChecked());
                }
            }
        });

        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.OTHER, checkBox.isChecked());
                }
            }
        });

        btnThrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.CANCEL, checkBox.isChecked());
                }
            }
        });

        btnfourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.FOURTH, checkBox.isChecked());
                }
            }
        });

        btnconfirmone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack(DialogSimpleCallBack.OK, checkBox.isChecked());
                }
            }
        });

        dialog.show();
    }


    //resId:dialog内容，一般是字符串 stringId
    public static void oKCancelDialog(Context context, int titleId, int resId, int okId, int cancelId, SimpleDiloag.DialogSimpleCallBack callBack) {
        oKCancelDialog(context,
                context.getResources().getString(titleId),
                context.getResources().getString(resId),
                context.getResources().getString(okId),
                context.getResources().getString(cancelId),
                callBack);
    }


    /**
     * type is one of the four constants below; isChange carries the checkbox state at the moment
     * the button was pressed.
     */
    public static interface DialogSimpleCallBack {
        public static final int OK = 0;
        public static final int CANCEL = 1;
        public static final int OTHER = 2;
        public static final int FOURTH = 3;

        public void callBack(int type, boolean isChange);
    }
}
