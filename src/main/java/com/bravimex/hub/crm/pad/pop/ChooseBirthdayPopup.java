/*
 * Shows a 150 by 100 dp dropdown under an anchor view offering a Gregorian or a lunar birthday;
 * tapping either closes the window and reports ITEM_1 or ITEM_2 to the caller's IChooseCallBack.
 */
package com.bravimex.hub.crm.pad.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravimex.common.lib.utils.UnitConvertHelper;
import com.bravimex.hub.crm.pad.R;

/**
 * 选择生日类型弹出框
 */
public class ChooseBirthdayPopup {

    private Context mcontext;
    private PopupWindow mPopupWindow;
    private TextView tv_item1, tv_item2;
    /**
     * The values passed to the callback are ITEM_1 for the first (Gregorian) entry and ITEM_2 for
     * the second (lunar) entry.
     */
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;

    public ChooseBirthdayPopup(Context context) {
        this.mcontext = context;
    }

    /**
     * The callback may be null, in which case a choice only closes the window. The returned window
     * is also kept in a field so that the item handlers can dismiss it.
     */
    public PopupWindow showPopupWindow(View view, final IChooseCallBack iChooseCallBack) {

        View contentView = LayoutInflater.from(mcontext).inflate(
                R.layout.crm_popup_choosebirthday, null, false);
        tv_item1 = (TextView) contentView.findViewById(R.id.tv_item1);
        tv_item1.setText("公历生日");
        tv_item1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissal happens before the callback, so the callback sees the window already
                // closed.
                if (iChooseCallBack != null)
                    iChooseCallBack.ChooseCallBack(ITEM_1);
            }

        });
        tv_item2 = (TextView) contentView.findViewById(R.id.tv_item2);
        tv_item2.setText("农历生日");
        tv_item2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (iChooseCallBack != null)
                    iChooseCallBack.ChooseCallBack(ITEM_2);
            }
        });

        // The fixed size is given in dp and converted to pixels by UnitConvertHelper, so the
        // window keeps the same physical size across screen densities.
        int width = UnitConvertHelper.dip2px(mcontext, 150.0F);
        int height = UnitConvertHelper.dip2px(mcontext, 100.0F);

        // 创建PopupWindow实例
        mPopupWindow = new PopupWindow(contentView, width,
                height, true);

        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置背景颜色
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部可关闭
        mPopupWindow.setOutsideTouchable(true);
        // The window is then dropped below the anchor, shifted 20 px left and 10 px down from its
        // bottom-left corner.
        mPopupWindow.setTouchable(true);
        // 显示PopupWindow
        mPopupWindow.showAsDropDown(view, -20, 10);

        return mPopupWindow;
    }

    /**
     * Dismisses only if the window is still showing, then clears the reference, so a repeated call
     * does nothing.
     */
    private void dismiss() {

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    /**
     * Implemented by the caller to receive the chosen item, ITEM_1 or ITEM_2.
     */
    public interface IChooseCallBack {

        void ChooseCallBack(int item);
    }
}
