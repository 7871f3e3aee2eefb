/*
 * Builds a confirm dialog from the message and listener set on the fragment before it is shown. It
 * adds a cancel button unless the arguments say otherwise.
 */
package com.bravimex.scheduler.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bravimex.scheduler.R;

/**
 * 日程的确认框：标题文字 + 确定/取消；参数 "onlyButton" 为 View.GONE 时只有确定。
 */
public class ScheduleCustomDialog extends DialogFragment {
    private String titleMessage;
    private DialogClickListener dialogClickListener;

    /**
     * Both callbacks default to doing nothing, so a subclass overrides only the one it needs.
     */
    public static abstract class DialogClickListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    /**
     * Read when the dialog is built, so set it before showing.
     */
    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(titleMessage)
                .setPositiveButton(R.string.sc_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, the button simply dismisses the dialog.
                        if (dialogClickListener != null) {
                            dialogClickListener.onConfirm();
                        }
                    }
                });
        Bundle arguments = getArguments();
        // Missing arguments, or any value other than View.GONE, keep the cancel button. Only GONE
        // leaves confirm alone.
        if (arguments == null || arguments.getInt("onlyButton", View.VISIBLE) != View.GONE) {
            builder.setNegativeButton(R.string.sc_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogClickListener != null) {
                        dialogClickListener.onCancel();
                    }
                }
            });
        }
        return builder.create();
    }
}
