/*
 * Builds a confirmation dialog in code, with an optional title, an optional message, and up to two
 * buttons that split the row width. The Builder collects the texts and listeners, and create()
 * lays out a vertical white panel. Each button calls its listener, if any, with the dialog and the
 * DialogInterface button constant, then dismisses the dialog.
 */
package com.bravimex.common.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、提示内容、取消/确定按钮；点击任一按钮先回调再关闭
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the builder for chaining. Only fields left null are skipped in create().
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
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
         * The listener runs before dismiss, so it still sees a showing dialog. A null listener
         * just closes the dialog.
         */
        private Button button(final CustomDialog dialog, String text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }

        private TextView text(String value, int sizeSp, int color) {
            // 16dp is converted to pixels by the screen density. For example, density 2 gives 32px
            // of padding on each side.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            return view;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // requestWindowFeature has to come before setContentView, which is why it runs first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            if (title != null) {
                root.addView(text(title, 18, Color.BLACK));
            }
            if (message != null) {
                root.addView(text(message, 16, Color.DKGRAY));
            }
            LinearLayout buttons = new LinearLayout(context);
            // Zero width with weight 1 lets the present buttons share the row equally. The
            // negative button is added first, so it sits on the left. With neither button set, the
            // row is empty.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
