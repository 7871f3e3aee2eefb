/*
 * Builds and shows the app's modal dialogs, each sized to 75% of the default display width taken
 * from the hosting Activity's window manager. Static methods either build a new one-off dialog per
 * call (quantity edit, alerts, address-changed, pay-order) or manage one shared loading dialog. An
 * instance owns a reusable two-button common dialog and a lazily created address-picker list
 * dialog. The abstract inner listeners wrap caller callbacks so that the instance's dialogs are
 * dismissed around each click. The constructor and every show method cast the passed Context to
 * Activity, so callers must pass an Activity.
 */
package com.bravimex.mshop.common.intf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;
import com.bravimex.mshop.modules.orderlist.ui.OrderListActivity;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;

import java.util.ArrayList;

public class DialogManager {

    /**
     * Set true by showCommonDialog and false by DialogOnclickLinstener's click, so it tracks the
     * instance's common dialog rather than the address picker.
     */
    public boolean isAddressDialogShowing = false;

    /**
     * Because this is an inner class it must be created from a DialogManager instance, and it
     * dismisses that instance's common dialog and clears the flag before handing the clicked view
     * to clickEvent.
     */
    public abstract class DialogOnclickLinstener implements OnClickListener {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            isAddressDialogShowing = false;
            clickEvent(v);
        }

        public abstract void clickEvent(View v);
    }

    /**
     * Passes the tapped row position to clickEvent first, then dismisses the picker of the
     * enclosing instance, so it should come from the same DialogManager that calls
     * showAddressDialog.
     */
    public abstract class ItemClickEvent implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickEvent(position);
            addrChooseDialog.dismiss();
        }

        public abstract void clickEvent(int position);
    }

    /**
     * Shared by all quantity dialogs. It becomes true once showQuantityDialog has shown its
     * dialog, and false when either of that dialog's buttons dismisses it.
     */
    static boolean isShowing = false;

    public static boolean isShowing() {
        return isShowing;
    }

    /**
     * Created once in the constructor and reused by every showCommonDialog call on this instance.
     */
    private Dialog dialog;

    /**
     * Static, so at most one loading dialog is referenced across the whole app at a time.
     */
    private static Dialog loadingDialog;

    private Context context;

    /**
     * The width is the display width times 0.75, truncated; a 1080 px wide display gives 810 px.
     * The context is kept for the address picker, which is built later.
     */
    public DialogManager(Context context) {
        dialog = new Dialog(context, R.style.ms_dialog);
        dialog.setContentView(R.layout.ms_common_dialog);

        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes();
        p.width = (int) (d.getWidth() * 0.75);
        dialog.getWindow().setAttributes(p);

        this.context = context;
    }

    /**
     * Replaces the static loadingDialog on every call. A previous one that is still showing is
     * dismissed first.
     */
    public static void showLoadingDialog(Context context) {
        // Dismisses any earlier dialog before the reference is overwritten, so the old one is not
        // left on screen with nothing pointing to it.
        dismissLoadingDialog();
        loadingDialog = new Dialog(context, R.style.ms_dialog);

        if (null != loadingDialog) {
            synchronized (loadingDialog) {
                loadingDialog.setContentView(R.layout.ms_common_loading_dialog);
                loadingDialog.setCancelable(true);
                // BackOnKeyListener is an inner class and needs an enclosing instance; this
                // DialogManager exists only to supply one.
                DialogManager dialogManager = new DialogManager(context);
                loadingDialog.setOnKeyListener(dialogManager.new BackOnKeyListener(
                        context));
                loadingDialog.show();
            }
        }
    }

    /**
     * Clears the reference only while the dialog is showing. A dialog that has already closed some
     * other way stays referenced until the next showLoadingDialog replaces it.
     */
    public static void dismissLoadingDialog() {
        if (null != loadingDialog) {
            synchronized (loadingDialog) {
                // Checks again inside the lock, since the reference may have changed between the
                // outer test and acquiring it.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
    }
    
    /**
     * The message line is hidden, so only the buttons act. The left button restores addArea as
     * visible and quantityArea as invisible. The right button swaps the two, shows the keyboard
     * and focuses etvQuantity. The areas change only when both are non-null.
     */
    public static void showQuantityDialog(Context context, final EditText etvQuantity,final LinearLayout addArea, final LinearLayout quantityArea) {
        final Dialog dialog = new Dialog(context, R.style.ms_dialog);
        // Stays false until the dialog is actually shown at the end of this method.
        isShowing = false;

        dialog.setContentView(R.layout.ms_common_dialog);

        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.75); // 宽度为屏幕宽度的75%
        dialog.getWindow().setAttributes(p); // 设置生效！

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        tvMsg.setVisibility(View.GONE);

        Button btnCancle = (Button) dialog.findViewById(R.id.btn_dialog_left);

        Button btnAlter = (Button) dialog.findViewById(R.id.btn_dialog_right);

        OnClickListener cancleLin = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps that arrive after the dialog has already closed.
                if (null != dialog && dialog.isShowing()) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0); // 强制隐藏键盘
                    }

                    dialog.dismiss();
                    isShowing = false;
                    if (null != addArea && null != quantityArea) {
                        addArea.setVisibility(View.VISIBLE);
                        quantityArea.setVisibility(View.INVISIBLE);
                    }

                }

            }
        };

        OnClickListener alterLin = new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (null != dialog && dialog.isShowing()) {

                    dialog.dismiss();
                    isShowing = false;

                }
                // Unlike the cancel path, this runs even when the dialog was no longer showing.
                if (null != addArea && null != quantityArea) {
                    addArea.setVisibility(View.INVISIBLE);
                    quantityArea.setVisibility(View.VISIBLE);
                }

                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            0); // 强制隐藏键盘
                }
                // The keyboard is hidden first and then toggled with SHOW_FORCED, so it ends up
                // open for the quantity field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                
                // The 200 ms delay lets the dismissal and keyboard changes settle before focusing.
                // Selecting all means typing replaces the current quantity. The Handler binds to
                // the calling thread's looper, which here is the UI thread that runs onClick.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etvQuantity.requestFocus();
                        etvQuantity.setSelectAllOnFocus(true);
                        etvQuantity.selectAll();
                    }
                }, 200);
            }

        };

        btnAlter.setOnClickListener(alterLin);
        btnCancle.setOnClickListener(cancleLin);

        // The back key and outside taps cannot close it; only the buttons do.
        dialog.setCancelable(false);
        dialog.show();
        isShowing = true;

    }

    /**
     * Shows a single-button alert: msg goes in the title view and text becomes the right button's
     * label. When isFinish is true, the click also finishes the hosting Activity after dismissing.
     */
    public static void showAlertDialog(final Context context,
            final boolean isFinish, String msg, String text) {
        final Dialog dialog = new Dialog(context, R.style.ms_dialog);

        dialog.setContentView(R.layout.ms_common_dialog);

        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.75); // 宽度为屏幕宽度的75%
        dialog.getWindow().setAttributes(p); // 设置生效！

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_message);

        Button btnLeft = (Button) dialog.findViewById(R.id.btn_dialog_left);

        Button btnRight = (Button) dialog.findViewById(R.id.btn_dialog_right);

        tvTitle.setText(msg);
        tvMsg.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);

        OnClickListener rightClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isFinish) {
                    ((Activity) context).finish();
                }

            }

        };
        btnRight.setOnClickListener(rightClickListener);
        btnRight.setText(text);

        // 设置对话框不可取消
        dialog.setCancelable(false);

        dialog.show();

    }

    /**
     * On confirm with isResult true, sets result code 100 with an empty Intent so the calling
     * Activity receives it. With isResult false, it calls OrderListBiz.clearAllChildOrders and
     * opens ShoppingCartListActivity. In both cases the current Activity then finishes.
     */
    public static void showAddressChangedDialog(final Context context,
            String msg, final boolean isResult) {
        final Dialog dialog = new Dialog(context, R.style.ms_dialog);

        dialog.setContentView(R.layout.ms_common_dialog);

        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.75); // 宽度为屏幕宽度的75%
        dialog.getWindow().setAttributes(p); // 设置生效！

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_message);

        Button btnLeft = (Button) dialog.findViewById(R.id.btn_dialog_left);

        Button btnRight = (Button) dialog.findViewById(R.id.btn_dialog_right);

        tvTitle.setText(msg);
        tvMsg.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);

        OnClickListener rightClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                if (isResult) {
                    ((Activity) context).setResult(100, intent);
                } else {
                    OrderListBiz orderListBiz = new OrderListBiz();
                    orderListBiz.clearAllChildOrders();
                    intent.setClass(context, ShoppingCartListActivity.class);
                    context.startActivity(intent);
                }
                ((Activity) context).finish();

            }

        };
        btnRight.setOnClickListener(rightClickListener);
        btnRight.setText(R.string.msConfirm);

        // 设置对话框不可取消
        dialog.setCancelable(false);

        dialog.show();

    }
    
    /**
     * On confirm, opens OrderListActivity with the fixed extras below. FLAG_ACTIVITY_CLEAR_TOP
     * finishes any activities above an existing OrderListActivity in the task. The current
     * Activity is not finished here.
     */
    public static void showPayOrderAlertDialog(final Context context,
            String msg) {
        final Dialog dialog = new Dialog(context, R.style.ms_dialog);

        dialog.setContentView(R.layout.ms_common_dialog);

        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.75); // 宽度为屏幕宽度的75%
        dialog.getWindow().setAttributes(p); // 设置生效！

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_message);

        Button btnLeft = (Button) dialog.findViewById(R.id.btn_dialog_left);

        Button btnRight = (Button) dialog.findViewById(R.id.btn_dialog_right);

        tvTitle.setText(msg);
        tvMsg.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);

        OnClickListener rightClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, OrderListActivity.class);
                intent.putExtra("isCombineOrder", true);
                intent.putExtra("Form_Tag", "paypage");
                intent.putExtra("pageMode", 1);
                intent.putExtra("orderType", 1001);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }

        };
        btnRight.setOnClickListener(rightClickListener);
        btnRight.setText(R.string.msPayCheckOrder);

        // 设置对话框不可取消
        dialog.setCancelable(false);

        dialog.show();

    }

    /**
     * A null title or message hides its view. A button is shown only when both its listener and
     * its label are non-null. Views hidden here are never set back to VISIBLE by later calls on
     * the same instance.
     */
    public void showCommonDialog(String title, String message,
            DialogOnclickLinstener leftClickListener,
            DialogOnclickLinstener rightClickListener, String leftBtnText,
            String rightBtnText) {

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_message);

        Button btnLeft = (Button) dialog.findViewById(R.id.btn_dialog_left);

        Button btnRight = (Button) dialog.findViewById(R.id.btn_dialog_right);

        if (null != title) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (null != message) {
            tvMsg.setText(message);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        if (null != leftClickListener && null != leftBtnText) {
            btnLeft.setText(leftBtnText);
            btnLeft.setOnClickListener(leftClickListener);
        } else {
            btnLeft.setVisibility(View.GONE);
        }
        if (null != rightClickListener && null != rightBtnText) {
            btnRight.setText(rightBtnText);
            btnRight.setOnClickListener(rightClickListener);
        } else {
            btnRight.setVisibility(View.GONE);
        }

        // 设置对话框不可取消
        dialog.setCancelable(false);

        dialog.show();
        // Cleared again when a DialogOnclickLinstener button is clicked.
        isAddressDialogShowing = true;
    }

    /**
     * Created on the first showAddressDialog call and reused by later ones.
     */
    private Dialog addrChooseDialog;

    /**
     * titleText is a string resource id, passed to setText(int). The list adapter is rebuilt from
     * addressList on every call.
     */
    public void showAddressDialog(ArrayList<String> addressList,
            ItemClickEvent itemClickListener, int titleText) {
        if (null == addrChooseDialog) {
            addrChooseDialog = new Dialog(context, R.style.ms_dialog);
            // Tapping outside closes the picker without calling clickEvent.
            addrChooseDialog.setCanceledOnTouchOutside(true);
            addrChooseDialog.setContentView(R.layout.ms_shipping_address_dialog);

            WindowManager wm = ((Activity) context).getWindowManager();
            Display d = wm.getDefaultDisplay();
            android.view.WindowManager.LayoutParams p = addrChooseDialog.getWindow()
                    .getAttributes();
            p.width = (int) (d.getWidth() * 0.75);
            // The height is 80% of the display height; a 1920 px tall display gives 1536 px.
            p.height = (int) (d.getHeight() * 0.8);
            addrChooseDialog.getWindow().setAttributes(p);
        }

        TextView title = (TextView) addrChooseDialog
                .findViewById(R.id.tv_address_dialog_title);
        title.setText(titleText);

        ListView lv = (ListView) addrChooseDialog
                .findViewById(R.id.lv_address_dialog);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.ms_address_choose_item, R.id.tv_address_choose,
                addressList);
        lv.setAdapter(adapter);

        // Each call replaces the previous item listener.
        lv.setOnItemClickListener(itemClickListener);

        addrChooseDialog.show();
    }

    /**
     * Attached to the loading dialog. The back key dismisses the shared loading dialog and
     * finishes the Activity it was created with.
     */
    class BackOnKeyListener implements OnKeyListener {

        private Context context;

        public BackOnKeyListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissLoadingDialog();
                ((Activity) context).finish();
            }
            // Returning false leaves the key unconsumed, so the dialog's default back handling
            // still runs.
            return false;
        }

    }
}
