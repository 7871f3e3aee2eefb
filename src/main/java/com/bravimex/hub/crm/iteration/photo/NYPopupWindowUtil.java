/*
 * Keeps one PopupWindow pinned to the bottom of the parent's window. Each show replaces the held
 * reference, and dismiss closes only the latest window, and only while it is showing.
 */
package com.bravimex.hub.crm.iteration.photo;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的窗口。
 */
public class NYPopupWindowUtil {

    private PopupWindow popupWindow;

    public void showScreenBottom(View parent, View contentView, int width, int height, int x, int y,
                                 PopupWindow.OnDismissListener listener) {
        popupWindow = new PopupWindow(contentView, width, height, true);
        // The transparent background drawable lets the outside-touchable setting dismiss the popup
        // on taps beyond it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, x, y);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
