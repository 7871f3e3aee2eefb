/*
 * Builds a simple dialog entirely in code. Builder collects a title, a message or a content view,
 * and up to two buttons. build() then lays these out in a white vertical LinearLayout. create()
 * stacks title, content and a bottom button row, while createChooseView() puts the negative
 * button, title and positive button in one top bar above the content. The negative button runs its
 * listener and then dismisses the dialog; the positive button only runs its listener, so the
 * caller decides when to close.
 */
package com.bravimex.common.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.R;

/**
 * 通用提示/选择对话框。create()：标题、内容、底部按钮；createChooseView()：顶部左“返回”右“完成”，下方为内容视图。
 * 取消按钮点击后自动关闭对话框，确定按钮只回调，由调用方决定是否关闭。
 */
public class DialogView extends Dialog {

    public DialogView(Context context) {
        super(context);
    }

    /**
     * Setters only store values and return the builder for chaining; nothing is built until
     * create() or createChooseView(), and each of those calls makes a new DialogView from the
     * current field values.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Converts dp to pixels by multiplying by the display density and truncating, e.g. 16 at
         * density 2.75 gives 44.
         */
        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }

        /**
         * which is the DialogInterface button constant handed to the listener; dismiss chooses
         * whether the click also closes the dialog. The listener runs before dismissal, so it
         * still sees the dialog showing.
         */
        private Button button(final DialogView dialog, int id, String text, final DialogInterface.OnClickListener listener,
                              final int which, final boolean dismiss) {
            Button button = new Button(context);
            button.setId(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    if (dismiss) {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private DialogView build(boolean chooseView) {
            DialogView dialog = new DialogView(context);
            // Must come before setContentView below, because Android rejects window feature
            // requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int pad = dp(16);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, pad);

            // Zero width with weight 1 makes a view take the leftover width of its row. In the top
            // bar this lets the title fill the space between the buttons. In the bottom row the
            // negative button uses this same object, while the positive button gets its own.
            LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // In the choose layout the title view is added even when no title was set, so the two
            // buttons stay pushed to opposite ends.
            if (chooseView) {
                LinearLayout bar = new LinearLayout(context);
                bar.setGravity(Gravity.CENTER_VERTICAL);
                if (negativeText != null) {
                    bar.addView(button(dialog, View.NO_ID, negativeText, negativeListener, BUTTON_NEGATIVE, true));
                }
                bar.addView(titleView, weight);
                if (positiveText != null) {
                    // Only the positive button gets an id, R.id.confirm_btn, so callers can look
                    // it up in the dialog; the negative button has none.
                    bar.addView(button(dialog, R.id.confirm_btn, positiveText, positiveListener, BUTTON_POSITIVE, false));
                }
                root.addView(bar);
            } else if (title != null) {
                root.addView(titleView);
            }
            // A content view takes precedence: the message is shown only when no content view was
            // set.
            if (contentView != null) {
                // A view can have only one parent, so it is detached from any earlier parent first
                // (for example from a previous build with the same builder); otherwise addView
                // would throw.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                root.addView(contentView);
            } else if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(16);
                messageView.setTextColor(Color.DKGRAY);
                messageView.setGravity(Gravity.CENTER);
                messageView.setPadding(pad, pad, pad, pad);
                root.addView(messageView);
            }
            // The bottom row exists only in the non-choose layout, and only when at least one
            // button text was set.
            if (!chooseView && (positiveText != null || negativeText != null)) {
                LinearLayout buttons = new LinearLayout(context);
                if (negativeText != null) {
                    buttons.addView(button(dialog, View.NO_ID, negativeText, negativeListener, BUTTON_NEGATIVE, true), weight);
                }
                if (positiveText != null) {
                    buttons.addView(button(dialog, R.id.confirm_btn, positiveText, positiveListener, BUTTON_POSITIVE, false),
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                root.addView(buttons);
            }
            dialog.setContentView(root);
            // getWindow() can return null. The transparent window background leaves only the
            // root's white area visible.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        public DialogView create() {
            return build(false);
        }

        public DialogView createChooseView() {
            return build(true);
        }
    }
}
