/*
 * Shows each cart as a row with customer name and ada, item count, amount, BV and status flags,
 * and records deletions for the editing screen. The cart list is held by reference, so a delete
 * click removes the entry from the caller's list, appends it to the public delShoppingCartList and
 * refreshes the view. ShoppingCartEditeActivity later reads delShoppingCartList to delete those
 * carts from storage. Delivery type 2 shows the invoice flag and hides the pickup store, and any
 * other value shows the store's shopName and hides the invoice flag.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.entity.ShoppingCartEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* <p>Title: 购物车界面列表适配器类</p>
 */
public class ShoppingCartEditeAdapter extends BaseAdapter {

    private Context ctx;

    private List<ShoppingCartEntity> shoppingCartList;//数据

    /**
     * Public so the activity can read it on save; created empty and only ever appended to.
     */
    public List<ShoppingCartEntity> delShoppingCartList;//需要删除的列表
    /**
     * Fixed for the adapter's lifetime; compared against 2 in every bind.
     */
    private int mDeliveryType;//送货方式

    public ShoppingCartEditeAdapter(Context ctx, List<ShoppingCartEntity> shoppingCartList, int deliveryType) {
        this.ctx = ctx;
        this.shoppingCartList = shoppingCartList;
        this.mDeliveryType = deliveryType;
        this.delShoppingCartList = new ArrayList<ShoppingCartEntity>();
    }

    @Override
    public int getCount() {
        return shoppingCartList != null ? shoppingCartList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the cart; the get call only checks that the index
        // is in range.
        shoppingCartList.get(position);
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.ms_shoppingcart_edit_item, null);
            viewHolder = initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // The current cart is looked up again on every bind, so after a removal rows show the
        // shifted list.
        bindDatasAndEvents(viewHolder, shoppingCartList.get(position), position);
        return convertView;
    }

    /**
     * 初始化控件，绑定事件
     * 
     * @param viewHolder
     * @param shoppingCart
     * @param position
     */
    private void bindDatasAndEvents(ViewHolder viewHolder, final ShoppingCartEntity shoppingCart, final int position) {
        // 姓名和Ada显示
        viewHolder.name.setText(shoppingCart.customerName + " ( " + shoppingCart.ada + " ) ");

        // 购买的总商品数量
        if (shoppingCart.totalQuantity > 99) {
            viewHolder.totalQuantity.setText("99+");
        } else {
            viewHolder.totalQuantity.setText(String.valueOf(shoppingCart.totalQuantity));
        }

        viewHolder.shoppingAmount.setText(NumberFormatUtil.format(shoppingCart.shoppingAmount));
        viewHolder.netTurnOver.setText(NumberFormatUtil.format(shoppingCart.shoppingBv));
        // This screen is for deletion only, so the selection box and the "more" area are hidden
        // and the delete button is shown.
        viewHolder.selectedCbk.setVisibility(View.GONE);
        viewHolder.delete.setVisibility(View.VISIBLE);
        viewHolder.more.setVisibility(View.GONE);

        // 根据送货方式显示信息
        if (mDeliveryType == 2) {
            // 隐藏自提点信息
            viewHolder.storeAddressLl.setVisibility(View.GONE);
            // 发票出现
            viewHolder.invoiceTv.setVisibility(View.VISIBLE);
        } else {
            // 当前选中的是自提，那么需要把提货点的信息显示出来

            viewHolder.storeAddressLl.setVisibility(View.VISIBLE);
            viewHolder.storeAddressTv.setText(shoppingCart.shopName);
            // 发票隐藏
            viewHolder.invoiceTv.setVisibility(View.GONE);
        }
        if (shoppingCart.hasErrorInfo) {
            viewHolder.errorFlagIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.errorFlagIv.setVisibility(View.GONE);
        }
        // The promotion flag is disabled once a promotion is bought, and enabled otherwise.
        if (shoppingCart.isBuyPromotion) { // 已有促销品
            viewHolder.promotionalTv.setEnabled(false);
        } else { // 未购买促销品
            viewHolder.promotionalTv.setEnabled(true);
        }
        // The coupon icon appears only when a coupon exists and none is used yet; a used coupon
        // hides it.
        if (shoppingCart.hasCoupon && !shoppingCart.isUsedCoupon) {// 本次订单有可用的新单券
            viewHolder.hasCouponFlagIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hasCouponFlagIv.setVisibility(View.GONE);
        }
        if (shoppingCart.isUsedCoupon) { // 如果本次订单已选择单券则不能在选择第二次
            viewHolder.couponTv.setEnabled(false);
        } else {
            viewHolder.couponTv.setEnabled(true);
        }
        if (shoppingCart.isNeedInvoice) { // 本次订单已经要求发票
            viewHolder.invoiceTv.setEnabled(false);
        } else {
            viewHolder.invoiceTv.setEnabled(true);
        }
        // Tips are shown only when non-empty, so empty or null orderTips hides the line.
        if (!TextUtils.isEmpty(shoppingCart.orderTips)) {
            viewHolder.orderTipsTv.setVisibility(View.VISIBLE);
            viewHolder.orderTipsTv.setText(shoppingCart.orderTips);
        } else {
            viewHolder.orderTipsTv.setVisibility(View.GONE);
        }
        // position is captured at bind time; notifyDataSetChanged rebinds every row, so listeners
        // get the shifted indices, e.g. deleting row 0 of three makes the old rows 1 and 2 become
        // 0 and 1.
        View.OnClickListener delListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除掉
                shoppingCartList.remove(position);
                delShoppingCartList.add(shoppingCart);
                // 刷新
                ShoppingCartEditeAdapter.this.notifyDataSetChanged();

            }
        };
        viewHolder.delete.setOnClickListener(delListener);
    }

    /**
     * Runs once per inflated row; the holder is then reused through the view tag.
     */
    private ViewHolder initViews(View view) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.tv_customer_info);
        holder.totalQuantity = (TextView) view.findViewById(R.id.tv_total_quantity);
        holder.shoppingAmount = (TextView) view.findViewById(R.id.tv_shopping_amount);
        holder.netTurnOver = (TextView) view.findViewById(R.id.tv_net_turnover);
        holder.selectedCbk = (CheckBox) view.findViewById(R.id.cbk_selected_item);
        holder.delete = (Button) view.findViewById(R.id.btn_cart_item_del);
        holder.more = (LinearLayout) view.findViewById(R.id.ll_cart_item_more);

        holder.storeAddressLl = (LinearLayout) view.findViewById(R.id.ll_store_address);
        holder.storeAddressTv = (TextView) view.findViewById(R.id.tv_store_address);

        holder.promotionalTv = (TextView) view.findViewById(R.id.tv_promotion_flag);
        holder.couponTv = (TextView) view.findViewById(R.id.tv_coupon_flag);
        holder.invoiceTv = (TextView) view.findViewById(R.id.tv_invoice_flag);

        holder.hasCouponFlagIv = (ImageView) view.findViewById(R.id.iv_has_coupon_using_flag);
        holder.errorFlagIv = (ImageView) view.findViewById(R.id.iv_error_info_flag);
        holder.orderTipsTv = (TextView) view.findViewById(R.id.tv_order_tips);
        return holder;
    }

    /**
     * Caches row child views so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        public TextView name;//名字
        public TextView totalQuantity;//订单总数量
        public TextView shoppingAmount;//订单总额
        public TextView netTurnOver;//购物PV-Net
        public CheckBox selectedCbk;//选中状态
        public Button delete;//删除
        public LinearLayout more;//其他

        public TextView orderTipsTv;//订单提示
        //以下为自提信息
        public LinearLayout storeAddressLl;
        public TextView storeAddressTv;

        public ImageView hasCouponFlagIv;//其他信息的一排的四个状态提示
        public ImageView errorFlagIv;
        public TextView promotionalTv;
        public TextView couponTv;
        public TextView invoiceTv;
    }

}
