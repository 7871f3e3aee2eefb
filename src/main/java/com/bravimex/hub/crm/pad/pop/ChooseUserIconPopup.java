/*
 * Shows a wrap-content dropdown under an anchor view with two avatar options, taking a photo or
 * picking from the album; tapping either option closes the window.
 */
package com.bravimex.hub.crm.pad.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravimex.hub.crm.pad.R;

/**
 * 选择用户头像弹出框
 */
public class ChooseUserIconPopup {

    private Context mcontext;
    private PopupWindow mPopupWindow;
    private TextView tv_item1, tv_item2;

    public ChooseUserIconPopup(Context context) {
        this.mcontext = context;
    }

    /**
     * Returns the shown window to the caller and keeps the reference so that the item handlers can
     * dismiss it.
     */
    public PopupWindow showPopupWindow(View view, Handler mHandler) {

        View contentView = LayoutInflater.from(mcontext).inflate(
                R.layout.crm_popup_choosepic, null, false);
        tv_item1 = (TextView) contentView.findViewById(R.id.tv_item1);
        tv_item1.setText("拍照换头像");
        // The first item is labelled for taking a photo; its handler only closes the window.
        tv_item1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }

        });
        tv_item2 = (TextView) contentView.findViewById(R.id.tv_item2);
        tv_item2.setText("从相册选取头像");
        // The second item is labelled for choosing from the album; its handler only closes the
        // window.
        tv_item2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 创建PopupWindow实例
        mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置背景颜色
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部可关闭
        mPopupWindow.setOutsideTouchable(true);
        // The window is then dropped below the anchor with a 20 px upward offset, so it overlaps
        // the anchor's bottom edge.
        mPopupWindow.setTouchable(true);
        // 显示PopupWindow
        mPopupWindow.showAsDropDown(view, 0, -20);

        return mPopupWindow;
    }

    /**
     * Dismisses only if the window is showing, then clears the reference, so a later call does
     * nothing.
     */
    private void dismiss() {

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}
