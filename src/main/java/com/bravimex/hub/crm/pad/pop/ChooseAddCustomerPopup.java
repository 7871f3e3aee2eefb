/*
 * Builds and shows a full-screen, focusable popup menu of ways to add or manage customers, centred
 * over the given view. Each entry does one of two things: it posts a numeric message to the
 * caller's Handler, or it starts an activity. The contacts entry first requests a runtime
 * permission. It closes the menu only when the permission is granted, and shows a
 * permission-unavailable dialog when it is denied. The PC-import entry is enabled only when the
 * passed customer number is positive, and the delete entry only when a count fetched from the
 * customer business layer is positive. The popup reference is cleared on dismiss, so each
 * showPopupWindow call builds a new window.
 */
package com.bravimex.hub.crm.pad.pop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.PermissionReq;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.activity.EcardSelectSyncCustomerActivity;
import com.bravimex.hub.shellsdk.ShellSDK;

/**
 * 添加新客户的菜单
 */
public class ChooseAddCustomerPopup {

    /**
     * Used for inflating the menu and starting activities. It must be an Activity if the contacts
     * entry is tapped, because it is cast to one for the permission request.
     */
    private Context mcontext;
    /**
     * Set by showPopupWindow and cleared by dismiss; every entry handler closes the menu through
     * it.
     */
    private PopupWindow mPopupWindow;
    private LinearLayout ll_choose_addcustomer, ll_add, ll_import, ll_import_pc, ll_sync_ecard_customer,ll_delete;
    /**
     * Kept in a field so that the dialog's own button listener can dismiss the dialog shown on
     * permission denial.
     */
    private Dialog permissionDialog;
    /**
     * Holds the customerNum passed to the last showPopupWindow call.
     */
    private int delCustomerCount;

    public ChooseAddCustomerPopup(Context context) {
        this.mcontext = context;
    }

    /**
     * Inflates the menu, wires each entry and shows the window centred on the anchor's window.
     * Depending on the entry tapped, mHandler receives message 1002, 10013, 1003 or 10014. For
     * example, customerNum 0 leaves the PC-import entry, its icon and its title disabled.
     */
    public PopupWindow showPopupWindow(View view, final Handler mHandler, int customerNum) {
        this.delCustomerCount = customerNum;
        View contentView = LayoutInflater.from(mcontext).inflate(
                R.layout.crm_popup_chooseaddcustomer, null, false);

        // The root layout fills the screen because the window is MATCH_PARENT, so a tap anywhere
        // outside an entry closes the menu.
        ll_choose_addcustomer = (LinearLayout) contentView.findViewById(R.id.ll_choose_addcustomer);
        ll_choose_addcustomer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // 手动添加
        ll_add = (LinearLayout) contentView.findViewById(R.id.ll_add);
        // The popup is dismissed before the message is sent, so the handler never runs while the
        // menu is still showing.
        ll_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mHandler.sendEmptyMessage(1002);

            }
        });

        // PC导入
        ll_import_pc = (LinearLayout) contentView.findViewById(R.id.ll_import_pc);
        // The icon and title are enabled together with their row, so all three show the same
        // disabled look when the count is 0.
        ll_import_pc.setEnabled(customerNum > 0);
        contentView.findViewById(R.id.iv_pc).setEnabled(customerNum > 0);
        contentView.findViewById(R.id.tv_pc_title).setEnabled(customerNum > 0);
        ll_import_pc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mHandler.sendEmptyMessage(10013);

            }
        });

        // eCard同步客户列表
        ll_sync_ecard_customer = (LinearLayout) contentView.findViewById(R.id.ll_sync_ecard_customer);
        ll_sync_ecard_customer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This entry opens EcardSelectSyncCustomerActivity directly instead of going
                // through the handler.
                Intent intent =  new Intent(mcontext, EcardSelectSyncCustomerActivity.class);
                mcontext.startActivity(intent);
            }
        });

        // 通讯录联系人
        ll_import = (LinearLayout) contentView.findViewById(R.id.ll_import);
        ll_import.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other entries, the menu stays open until the permission result
                // arrives. It is dismissed, and message 1003 is sent, only on grant. Request code
                // 6 and the true flag are passed to PermissionReq as they are.
                PermissionReq.doRequest((Activity) mcontext,
                        6, true,
                        new PermissionReq.PermissionReqCallback() {
                            @Override
                            public void onGranted() {
                                dismiss();
                                mHandler.sendEmptyMessage(1003);
                            }

                            @Override
                            public void onDenied() {

                                // The dialog is stored before show() so that its close listener,
                                // which runs later, can find and dismiss it.
                                permissionDialog = DialogManager.getInstance().showPermissionUnavailableDialog(mcontext, "通讯录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (permissionDialog != null)
                                            permissionDialog.dismiss();
                                    }
                                });
                                permissionDialog.show();

                            }
                        });
            }
        });

        //删除客户
        ll_delete = (LinearLayout) contentView.findViewById(R.id.ll_delete);
        // Runs synchronously while the menu is being built. The long count is cast to int, and
        // only a result above 0 enables the delete row, its icon and its title.
        int allCounts = (int) MstbCrmCustomerInfoBusiness.getAllCount(mcontext, ShellSDK.getInstance().getCurrentAda());
        ll_delete.setEnabled(allCounts > 0);
        contentView.findViewById(R.id.iv_delete).setEnabled(allCounts > 0);
        contentView.findViewById(R.id.tv_delete_title).setEnabled(allCounts > 0);
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mHandler.sendEmptyMessage(10014);

            }
        });

        // 创建PopupWindow实例
        mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                true);
        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置背景颜色
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部可关闭
        mPopupWindow.setOutsideTouchable(true);
        // The window is constructed focusable, given a background drawable and made
        // outside-touchable, which lets a touch outside it close it.
        mPopupWindow.setTouchable(true);
        // 显示PopupWindow
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        return mPopupWindow;

    }

    /**
     * Dismisses only if the window is still showing, then always drops the reference, so a second
     * call does nothing.
     */
    private void dismiss() {

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

}
