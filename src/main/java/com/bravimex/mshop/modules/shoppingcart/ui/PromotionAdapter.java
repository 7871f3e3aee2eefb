/*
 * Shows a list of promotion items as rows with name, number, price, image, an editable quantity
 * and an error or tip line, and keeps a caller-supplied total-price TextView in step with the
 * quantities. Each bind attaches a focus listener to the row's quantity field. When focus leaves,
 * a value from 0 to 50 is written into the shared PromotionDTO list and the total is recomputed. A
 * blank or out-of-range value opens a non-cancelable dialog instead. That dialog's cancel button
 * restores the stored quantity, and its alter button refocuses the field and reopens the keyboard,
 * stamping a time that stops the dialog reappearing for about 600 ms. isDialogShow tracks whether
 * the dialog is up, and getChangeData hands back the edited list.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.PromotionDTO;
import com.bravimex.mshop.view.ProductImageView;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {

    private static final String TAG = "PromotionAdapter";

    /**
     * Held by reference, so accepted quantities are written into the caller's own PromotionDTO
     * objects.
     */
    private ArrayList<PromotionDTO> promotionList;
    private Context context;
    /**
     * Receives the formatted sum from getTotalPrice after each accepted quantity change.
     */
    private TextView tvTotalPrice;
    private InputMethodManager imm;
    /**
     * Millisecond time when the alter button last closed the dialog; starting at 0 makes the first
     * difference huge, so the first invalid entry can always open the dialog.
     */
    private long lashDialogTime = 0;
    /**
     * Set true when the dialog is shown and false by either dialog button; public so code outside
     * the adapter can read it.
     */
    public boolean isDialogShow = false;

    public PromotionAdapter(ArrayList<PromotionDTO> promotionList, Context context, TextView tvTotalPrice,
            Handler handler) {

        super();
        this.promotionList = promotionList;
        this.context = context;
        // Shared by the focus and touch listeners to hide and reopen the soft keyboard.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.tvTotalPrice = tvTotalPrice;
    }

    /**
     * Returns the same list instance the adapter edits, so it carries every accepted quantity
     * change.
     */
    public ArrayList<PromotionDTO> getChangeData() {

        return promotionList;
    }

    @Override
    public int getCount() {

        // A null list yields zero rows, so getView is never asked for a position.
        return promotionList != null ? promotionList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return promotionList != null ? promotionList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (null == convertView) {
            // Inflation and view lookup happen only for a new row; recycled rows reuse the
            // ViewHolder stored in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.ms_commom_list_item, null);
            viewHolder = initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 清除数量输入框的焦点
        viewHolder.etvQuantity.clearFocus();
        // 填充数据
        bindDatasAndEvents(viewHolder, position);
        // Touching anywhere on the row hides the keyboard; the listener returns false so the touch
        // still reaches the row.
        convertView.setOnTouchListener(new ItemTouchListener());
        ((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        return convertView;
    }

    /**
     * 初始化每一项item数据
     * @param viewHolder
     * @param position
     */
    private void bindDatasAndEvents(final ViewHolder viewHolder, final int position) {

        // position must be within promotionList; the list is indexed directly with no bounds
        // check.
        PromotionDTO entity = promotionList.get(position);
        LogUtil.d(TAG, "促销品信息：entity.itemName:" + entity.itemName + ",entity.itemNumber:" + entity.itemNum
                + ",entity.itemDp:" + entity.itemDP + ",entity.imageUrl:" + entity.imageUrl
                + ",entity.orderQuantity:" + entity.promotionQuantity + ",entity.buyQuantity:" + entity.orderQuantity);
        viewHolder.tvName.setText(entity.itemName);
        viewHolder.imvProduct.showProductImg(0, new ImageParams(entity.imageUrl, entity.imageUpdateTime),
                context.getResources().getDrawable(R.drawable.ms_product_pic));
        viewHolder.tvNumber.setText(entity.itemNum);
        viewHolder.tvPrice.setText(NumberFormatUtil.format(entity.itemDP));
        // The shown quantity is the last accepted value; cancel in the dialog restores this same
        // field.
        viewHolder.etvQuantity.setText(entity.orderQuantity + "");
        // The line is hidden only when both strings are empty; with both set, errorMsg wins, e.g.
        // error "X" and tip "Y" shows "X".
        if (TextUtils.isEmpty(entity.errorMsg) && TextUtils.isEmpty(entity.promotionTips)) {
            // 没有错误信息，不显示TV
            viewHolder.errorTv.setVisibility(View.GONE);
        } else {
            viewHolder.errorTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.errorMsg)) {
                // 优先显示错误提示
                viewHolder.errorTv.setText(entity.errorMsg);
            } else {
                // 促销提示
                viewHolder.errorTv.setText(entity.promotionTips);
            }
        }

        // 表格正文中的促销品数量焦点改变时触发的事件
        viewHolder.etvQuantity.setOnFocusChangeListener(new EtvQuantityFocouseChangeListener(position, viewHolder));
    }

    /**
     * 数量输入框失去焦点时校验数量，不合法时弹出提示框。
     * dialog显示时isDialogShow为true，dialog隐藏时isDialogShow为false
     */
    class EtvQuantityFocouseChangeListener implements View.OnFocusChangeListener {
        /**
         * Row index captured at bind time; used to read and write promotionList when the dialog
         * closes or focus leaves.
         */
        private int position;
        private Button btnDialogCancle;
        private Button btnDialogAlter;
        private Dialog dialog;

        public EtvQuantityFocouseChangeListener(int position, final ViewHolder holder) {

            this.position = position;
            dialog = new Dialog(context, R.style.ms_dialog);
            dialog.setContentView(R.layout.ms_common_dialog);
            // Requires the adapter's context to be an Activity; any other Context fails this cast
            // when a row is bound.
            WindowManager wm = ((Activity) context).getWindowManager();
            Display p = wm.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Dialog width is 75% of the display width, e.g. a 1080-pixel-wide screen gives 810.
            lp.width = (int) (p.getWidth() * 0.75);
            dialog.getWindow().setAttributes(lp);
            // Back press cannot close it, so only the two buttons dismiss it, and both reset
            // isDialogShow.
            dialog.setCancelable(false);

            TextView dialogMessageTv = (TextView) dialog.findViewById(R.id.tv_dialog_message);
            // Only the title text is shown; the message line stays hidden.
            dialogMessageTv.setVisibility(View.GONE);

            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(R.string.msCartPromotionUpdateError);

            btnDialogCancle = (Button) dialog.findViewById(R.id.btn_dialog_left);
            btnDialogCancle.setText(R.string.msCancleALter);
            btnDialogAlter = (Button) dialog.findViewById(R.id.btn_dialog_right);
            View.OnClickListener cancleClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 重置输入框中的数据为上次操作前的旧数据
                    holder.etvQuantity.setText(promotionList.get(position).orderQuantity + "");
                    dialog.dismiss();
                    // 取消
                    isDialogShow = false;
                }
            };
            btnDialogCancle.setOnClickListener(cancleClickListener);

            View.OnClickListener alterClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Puts the user back in the field to correct the value.
                    holder.etvQuantity.requestFocus(); //让购买数量获取焦点
                    dialog.dismiss();
                    // 取消
                    isDialogShow = false;

                    //记录上次修改时间！
                    lashDialogTime = System.currentTimeMillis();

                    // 1、隐藏掉软键盘
                    // 2、呼出软键盘
                    if (imm.isActive()) {
                        // Any open keyboard is hidden first, then the forced toggle below shows it
                        // again for the refocused field.
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            };
            btnDialogAlter.setOnClickListener(alterClickListener);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus does nothing; all checking happens when the field loses focus.
            if (!hasFocus) {
                // 用户更改完购买数量时触发
                EditText quantityEditText = (EditText) v;

                // 获取购买促销品的数量
                String quantityStr = quantityEditText.getText().toString();
                // Non-empty text is parsed and range-checked here; empty text goes to the else
                // branch, which can only show the dialog.
                if (TextUtil.isNotEmpty(quantityStr)) {
                    int quantityInt = Integer.parseInt(quantityStr);

                    //获取当前时间
                    long curTime = System.currentTimeMillis();
                    //获取当前时间与上次dialog消失的时间差
                    long durTime = (curTime - lashDialogTime) / 100;

                    // Out-of-range input within the window leaves the stored quantity unchanged
                    // and shows nothing, since the in-range check below also fails.
                    if ((quantityInt < 0 || quantityInt > 50) && durTime > 5) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //强制隐藏键盘
                        }
                        // 弹出对话框，提示用户购买数量太大，替用户修改购买数量
                        dialog.show();
                        // 显示dialog
                        isDialogShow = true;
                    } else {
                        
                        // In-range values are saved whatever the time since the last dialog, e.g.
                        // 30 is stored while 51 or -1 never is.
                        if (quantityInt >= 0 && quantityInt <= 50) {

                            // 更新真实数据
                            promotionList.get(position).orderQuantity = quantityInt;
                            // 模拟线程的更新
                            final Handler handler = new Handler();
                            // The Handler is tied to the thread running this focus callback, so
                            // the total is recomputed there after the current event finishes.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // 更新总计
                                    tvTotalPrice.setText(getTotalPrice());
                                }
                            });
                            LogUtil.d(TAG, "修改了购买数量,数量为:" + promotionList.get(position).orderQuantity);
                        }
                    }
                } else {
                    //获取当前时间
                    long curTime = System.currentTimeMillis();
                    //获取当前时间与上次dialog消失的时间差
                    long durTime = (curTime - lashDialogTime) / 100;

                    // Blank input is never stored; it only opens the dialog when outside the
                    // suppression window.
                    if (durTime > 5) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //强制隐藏键盘
                        }
                        // 弹出对话框，提示用户修改购买数量
                        dialog.show();
                        // 显示dialog
                        isDialogShow = true;
                    }
                }
            }
        }
    }

    /**
     * 初始化生成表格项中的控件
     * @param view
     * @return
     */
    private ViewHolder initViews(View view) {

        ViewHolder holder = new ViewHolder();

        holder.errorTv = (TextView) view.findViewById(R.id.tv_error_info);

        holder.tvName = (TextView) view.findViewById(R.id.tv_common_item_name);

        holder.tvNumber = (TextView) view.findViewById(R.id.tv_common_item_number);

        holder.tvPrice = (TextView) view.findViewById(R.id.tv_common_item_price);
        holder.etvQuantity = (EditText) view.findViewById(R.id.etv_common_item_quantity);
        holder.etvQuantity.setFocusable(true);
        // Selecting all on focus means typing replaces the whole old quantity.
        holder.etvQuantity.setSelectAllOnFocus(true);

        holder.imvProduct = (ProductImageView) view.findViewById(R.id.iv_product_img);
        holder.llAddArea = (LinearLayout) view.findViewById(R.id.ll_common_item_add);
        // INVISIBLE keeps the add area's space in the layout while hiding it, unlike GONE.
        holder.llAddArea.setVisibility(View.INVISIBLE);

        holder.llQuantityArea = (LinearLayout) view.findViewById(R.id.ll_common_item_quantity);
        holder.llQuantityArea.setVisibility(View.VISIBLE);

        return holder;
    }

    /**
     * 汇总计算促销品总价
     * @return
     */
    private String getTotalPrice() {

        // A null list reports "0.00" rather than going through NumberFormatUtil.
        if (promotionList != null) {

            double totalProceLong = 0;
            for (PromotionDTO promotionDTO : promotionList) {
                try {
                    // Sums quantity times unit price over every entry, e.g. 2 at 10.5 plus 3 at 4
                    // gives 33 before formatting.
                    totalProceLong += promotionDTO.orderQuantity * promotionDTO.itemDP;
                } catch (Exception e) {
                }
            }
            return NumberFormatUtil.format(totalProceLong);
        } else {
            return "0.00";
        }
    }

    /**
     * Attached to each row so a touch on the row dismisses the soft keyboard.
     */
    class ItemTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(imm.isActive()){
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            return false;
        }
    }
    
    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private final class ViewHolder {

        public TextView errorTv;
        public TextView tvName;
        public TextView tvNumber;
        public TextView tvPrice;
        public EditText etvQuantity;
        public ProductImageView imvProduct;
        public LinearLayout llQuantityArea;
        public LinearLayout llAddArea;
    }
}
