/*
 * Backs a list of scanned products in which each row shows name, number, price and image and lets
 * the user edit a quantity, writing each edit back into the shared product list and refreshing two
 * total views owned by the caller. A row's focus listener runs when its quantity field loses
 * focus. It parses the text and either stores the number or hides the keyboard and shows a
 * confirmation dialog, which happens when the field is empty or when the quantity already in the
 * cart plus the new number exceeds 99. The dialog's two buttons either reset the quantity to 1 or
 * reopen the field for editing. The public isDialogShow flag, together with the time of the last
 * reopen, keeps all rows to one dialog at a time.
 */
package com.bravimex.mshop.modules.barcode.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.view.ProductImageView;

import java.util.ArrayList;

/**
 * 
 * ScannerPosResultActivity显示的适配器.
 * 
 * @ClassName: ScannerPosResultAdapter
 */
public class ScannerPosResultAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: quantity edits change these entities in place, and
     * getChangedData hands the same list back to the caller.
     */
    private ArrayList<ProductEntity> productList;

    private Context context;
    private TextView tvTotalQuantity;
    private TextView tvTotalPrice;
    /**
     * Quantities already in the cart, keyed by item number; an item absent from it counts as 0 in
     * the over-99 check.
     */
    private SparseIntArray inCartQuantitys;

    private InputMethodManager imm;

    private Handler handler;
    /**
     * Hidden field used as a focus stop: moving focus here for a moment makes a row's quantity
     * field lose focus, which runs its focus listener, before focus is sent back to that field.
     */
    private EditText etvGone;

    /**
     * Time of the last tap on the dialog's edit button; the focus listener suppresses the dialog
     * for 600 ms after it. The cancel button never sets it.
     */
    private long lashDialogTime = 0;
    /**
     * Shared by every row's listener, so while one row's dialog is open no other row opens its
     * own.
     */
    public boolean isDialogShow = false;

    public ScannerPosResultAdapter(ArrayList<ProductEntity> dataList, Context context,
            TextView tvTotalquantity, TextView totalPrice, SparseIntArray inCartQuantitys,
            EditText etvGone) {
        super();
        this.productList = dataList;
        this.context = context;
        tvTotalPrice = totalPrice;
        tvTotalQuantity = tvTotalquantity;
        this.inCartQuantitys = inCartQuantitys;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler();

        this.etvGone = etvGone;
    }

    /**
     * 返回变化过的数据
     * 
     * @return
     */
    public ArrayList<ProductEntity> getChangedData() {
        return productList;
    }

    @Override
    public int getCount() {
        return (productList != null) ? productList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (productList != null) ? productList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ms_commom_list_item, null);
            holder = initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ((ViewGroup) convertView)
                .setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // A fresh touch listener is set on every bind, whether the view is new or recycled.
        convertView.setOnTouchListener(new ItemTouchListener());
        // Rows past the end of the list keep their view but are made invisible instead of being
        // bound.
        if (position > productList.size() - 1) {
            holder.llItem.setVisibility(View.INVISIBLE);
        } else {
            holder.llItem.setVisibility(View.VISIBLE);
            bindDatasAndEvents(holder, productList.get(position), position);
        }
        return convertView;
    }

    /**
     * 计算总数量
     * 
     * @return
     */
    private int getTotalQuantity() {
        // Sums quantity over all entities, and a null list gives 0. Out-of-stock rows add 0
        // because binding sets their quantity to 0.
        int total = 0;
        if (productList != null) {
            for (ProductEntity entity : productList) {
                total += entity.quantity;
            }
        }
        return total;
    }

    /**
     * 计算总价格
     * 
     * @return
     */
    private String getTotalPrice() {
        // Returned unchanged when the list is null.
        String totalPrice = "0.00";
        if (productList != null) {
            double totalProceLong = 0;
            for (ProductEntity entity : productList) {
                // Adds quantity times parsed price: for example, 3 and "2.50" add 7.5. An entity
                // whose price doesn't parse is left out of the sum instead of failing the whole
                // total.
                try {
                    totalProceLong +=
                            entity.quantity * Double.parseDouble(entity.price);
                } catch (Exception e) {
                }
            }
            totalPrice = NumberFormatUtil.format(totalProceLong);
        }
        return totalPrice;
    }

    private void bindDatasAndEvents(ViewHolder holder, ProductEntity entity, int position) {
        holder.tvName.setText(entity.itemName);
        holder.tvNumber.setText("" + entity.itemNumber);
        holder.tvPrice.setText(NumberFormatUtil.format(entity.price));
        // 图片状态：1 无库存，2 已加入购物车，0 未加入购物车
        int status;
        if (!entity.hasStocks) {
            status = 1;
        } else {
            if (entity.isPutInCart) {
                status = 2;
            } else {
                status = 0;
            }
        }
        holder.imvProduct.showProductImg(status, new ImageParams(entity.imageUrl,
                entity.imageUpdateTime),
                context.getResources().getDrawable(R.drawable.ms_product_pic));

        // Only rows with stock get an editable quantity. Out-of-stock rows show "-" and have their
        // quantity forced to 0 in the list, so the totals never count them.
        if (entity.hasStocks) {
            holder.etvQuantity.setText(entity.quantity + "");
            holder.etvQuantity.setEnabled(true);
        } else {
            holder.etvQuantity.setText("-");
            holder.etvQuantity.setEnabled(false);
            productList.get(position).quantity = 0;
        }
        // A new listener on each bind captures the current position and holder, so a recycled view
        // always edits the item it now shows. Its constructor also builds the row's dialog.
        holder.etvQuantity.setOnFocusChangeListener(new EtvQuantityFocouseChangeListener(position,
                holder));
        holder.etvQuantity.setOnClickListener(new EtvQuantityClickListener());

    }

    private ViewHolder initViews(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tvName = (TextView) view.findViewById(R.id.tv_common_item_name);
        holder.tvNumber = (TextView) view.findViewById(R.id.tv_common_item_number);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_common_item_price);
        holder.etvQuantity = (EditText) view.findViewById(R.id.etv_common_item_quantity);
        holder.etvQuantity.setFocusable(true);
        // Select-all on focus lets new typing replace the old number whenever the field is focused
        // again.
        holder.etvQuantity.setSelectAllOnFocus(true);
        holder.imvProduct = (ProductImageView) view.findViewById(R.id.iv_product_img);
        LinearLayout lltAdd = (LinearLayout) view.findViewById(R.id.ll_common_item_add);
        // Rows here show the quantity box in place of the add control.
        lltAdd.setVisibility(View.INVISIBLE);
        LinearLayout lltQuantity = (LinearLayout) view.findViewById(R.id.ll_common_item_quantity);
        lltQuantity.setVisibility(View.VISIBLE);

        holder.llItem = (LinearLayout) view.findViewById(R.id.ll_common_item);

        return holder;
    }

    /**
     * 内部类，优化adapter
     * 
     * @ClassName: ViewHolder
     */
    private final class ViewHolder {
        public TextView tvName;
        public TextView tvNumber;
        public TextView tvPrice;
        public EditText etvQuantity;
        public ProductImageView imvProduct;

        public LinearLayout llItem;

    }

    /**
     * Checks a row's quantity when its field loses focus, and owns the confirmation dialog shown
     * for empty or too-large entries.
     */
    class EtvQuantityFocouseChangeListener implements View.OnFocusChangeListener {

        private Dialog dialog;
        private Button btnDialogCancle, btnDialogAlter;

        private int position;

        public EtvQuantityFocouseChangeListener(final int position, final ViewHolder holder) {
            this.position = position;
            // The dialog is built once per listener, which means once per bind of the row.
            dialog = new Dialog(context, R.style.ms_dialog);
            dialog.setContentView(R.layout.ms_common_dialog);
            // 获取Dialog View的 LayoutParams
            WindowManager wm = ((Activity) context).getWindowManager();
            Display display = wm.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dialog is 75% of the screen width, e.g. 810 px on a 1080 px wide display.
            lp.width = (int) (display.getWidth() * 0.75);
            dialog.getWindow().setAttributes(lp);

            // Back press can't dismiss it, so it closes only through one of the two buttons, and
            // both clear isDialogShow.
            dialog.setCancelable(false);
            TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.tv_dialog_message);
            tvDialogMessage.setVisibility(View.GONE);
            btnDialogCancle = (Button) dialog.findViewById(R.id.btn_dialog_left);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            tvDialogTitle.setText(R.string.msQuantityOut099);
            btnDialogAlter = (Button) dialog.findViewById(R.id.btn_dialog_right);

            // 初始dialog中的button事件
            btnDialogCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel resets the field to 1 and writes that quantity to the list and the
                    // totals at once.
                    holder.etvQuantity.setText("" + 1);
                    productList.get(position).quantity = 1;
                    tvTotalQuantity.setText(context.getString(R.string.msProductAllNum,
                            getTotalQuantity()));
                    tvTotalPrice.setText(getTotalPrice());
                    dialog.dismiss();
                    isDialogShow = false;
                }
            });
            // Edit button: closes the dialog, stamps lashDialogTime so the focus changes that
            // follow don't reopen it within 600 ms, and brings the keyboard back.
            btnDialogAlter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    isDialogShow = false;
                    lashDialogTime = System.currentTimeMillis();

                    // 弹出虚拟键盘
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Any open keyboard is hidden first, then the keyboard is toggled with
                    // SHOW_FORCED.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    // Focus goes to etvGone after 200 ms and back to the row's field after 500 ms,
                    // in that order, so the field gains focus anew and its text is selected for
                    // retyping.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etvGone.requestFocus();
                        }
                    }, 200);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.etvQuantity.requestFocus();
                            holder.etvQuantity.selectAll();
                        }
                    }, 500);
                }
            });

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus is handled; gaining focus does nothing here.
            if (!hasFocus) {
                EditText etvQuantity = (EditText) v;
                String temp = etvQuantity.getText().toString();

                if (TextUtil.isNotEmpty(temp)) {
                    try {
                        // Text that isn't an int, one too large for int included, throws and is
                        // caught below, which leaves the stored quantity unchanged.
                        int number = Integer.parseInt(temp);
                        long curTime = System.currentTimeMillis();
                        // Tenths of a second since the edit button was last tapped, by integer
                        // division. 599 ms gives 5, which is not above 5, so the dialog needs at
                        // least 600 ms.
                        long durTime = (curTime - lashDialogTime) / (100L);
                        ProductEntity entity = productList.get(position);
                        // Example: 95 in the cart plus 5 entered is 100, above 99, so the dialog
                        // opens. If the sum is over 99 but the dialog is already open or the edit
                        // button was tapped less than 600 ms ago, the else branch stores the
                        // number anyway.
                        if (inCartQuantitys.get(entity.itemNumber, 0) + number > 99 && durTime > 5
                                && !isDialogShow) {
                            // 隐藏软键盘，显示dialog
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            dialog.show();
                            isDialogShow = true;
                        } else {
                            productList.get(position).quantity = number;
                            tvTotalQuantity
                                    .setText(context.getString(R.string.msProductAllNum,
                                            getTotalQuantity()));
                            tvTotalPrice.setText(getTotalPrice());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Empty text stores nothing; only the dialog is shown, under the same time and
                    // open-dialog guard.
                    long curTime = System.currentTimeMillis();
                    // 当前时间与上次关闭dialog时间间隔不足约0.5s,不弹出dialog
                    if ((curTime - lashDialogTime) / (100L) > 5 && !isDialogShow) {
                        // 隐藏软键盘，显示dialog
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        dialog.show();
                        isDialogShow = true;
                    }
                }
            }
        }
    }

    /**
     * On a tap, sends focus through etvGone and back to the tapped field. Leaving the field runs
     * its focus listener, so the typed value is checked and stored before the field is focused and
     * selected again.
     */
    private class EtvQuantityClickListener implements View.OnClickListener {
        /**
         * Holds the tapped field for the delayed runnable. Each bind makes a new instance, so it
         * always refers to a single row's field.
         */
        private EditText etv;

        @Override
        public void onClick(View v) {
            etv = (EditText) v;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etvGone.requestFocus();
                }
            }, 200);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etv.requestFocus();
                    etv.selectAll();
                }
            }, 500);
        }

    }

    /**
     * 
     * ItemTouchListener,设置手指触摸每个item时隐藏软键盘事件.
     * 
     * @ClassName: ItemTouchListener
     */
    class ItemTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            // Returning false lets the touch go on to the row's usual handling after the keyboard
            // is hidden.
            return false;
        }

    }
}
