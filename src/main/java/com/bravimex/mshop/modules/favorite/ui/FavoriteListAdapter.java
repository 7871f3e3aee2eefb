/*
 * Binds favorite-product rows from a cursor into list items and lets the user enter a quantity and
 * add that row's product to the shopping cart. Each bind reads the row into a ProductEntity
 * through initData, gets or creates a ViewHolder through initViews, then sets the image state, the
 * text and the listeners. Tapping the add button checks the customer's rights, swaps the row to
 * its quantity editor and opens the keyboard. Confirming on the keyboard calls ShoppingCartBiz; on
 * success it posts an animation message to the supplied handler and requeries the cursor. Typed
 * quantities are kept per item number across rebinds.
 */
package com.bravimex.mshop.modules.favorite.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.AnimationEntity;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.customer.biz.CustomerBiz;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartBiz;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;
import com.bravimex.mshop.view.ProductImageView;

public class FavoriteListAdapter extends CursorAdapter {
    private static final String TAG = "FavoriteListAdapter";
    /**
     * Layout resource that newView inflates for every row.
     */
    private int itemLayourReSource;
    /**
     * Holder of the row whose quantity editor was opened last. The next add click on any row first
     * puts this row back to its add button, so these clicks leave at most one editor open.
     */
    private ViewHolder cacheViewHolder;
    private InputMethodManager imm;
    /**
     * Passed unchanged to getCustomerRight and addProduct2Cart, together with curDeliveryTypeCache
     * for the cart call.
     */
    private long curAdaCache;
    private int curDeliveryTypeCache;
    private Context mContext;
    /**
     * Receives the PRODUCT_IN_CART message built by showAnimal after a successful add.
     */
    private Handler handler;
    private CustomerBiz customerBiz;
    /**
     * Rights response from the latest add click, overwritten on each click.
     */
    private ShopStartResponse response;
    /**
     * Quantity text typed per itemNumber. Items with no entry show "1".
     */
    private SparseArray<String> buyQuantitys;
    /**
     * Separate edit text that briefly takes focus so the quantity field loses its cursor before it
     * is focused again.
     */
    private EditText etvGone;
    /**
     * Created on the constructing thread and used only for the delayed focus runnables in the
     * quantity click listener.
     */
    private Handler goneHandler;

    public FavoriteListAdapter(Context context, Cursor c, int itemLayourReSource, long curAdaCache,
            int curDeliveryTypeCache, Handler handler, EditText etvGone) {
        // The toasts cast the bind context to Activity, so binding from a non-Activity context
        // fails with a ClassCastException when a toast is shown.
        super(context, c);
        mContext = context;
        this.itemLayourReSource = itemLayourReSource;
        this.curAdaCache = curAdaCache;
        this.curDeliveryTypeCache = curDeliveryTypeCache;
        this.buyQuantitys = new SparseArray<String>();
        this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.handler = handler;
        customerBiz = new CustomerBiz(context);
        this.etvGone = etvGone;
        goneHandler = new Handler();

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(itemLayourReSource, null);
    }

    @Override
    public void bindView(final View convertView, final Context context, final Cursor cursor) {
        if (cursor != null) {
            final ProductEntity entity = initData(cursor);
            // 流水号
            final ViewHolder holder = initViews(convertView, entity.itemNumber, entity);
            // Image state code for showProductImg. It is 0 for normal, 1 for out of stock and 2
            // for already in the cart, and out of stock is checked first. For example, a product
            // that has no stock but is in the cart gets 1.
            int type = 0;// 正常
            if (!entity.hasStocks) {
                type = 1;// 无货
            } else if (entity.isPutInCart) {
                type = 2;// 已添加到购物车
            }
            // A product that is unavailable always uses code 4, whatever its stock or cart state.
            if (entity.isAvailable) {
                // 收藏商品可用
                holder.imvProduct.showProductImg(type, new ImageParams(entity.imageUrl,
                        entity.imageUpdateTime), context.getResources().getDrawable(
                        R.drawable.ms_product_pic));
            } else {
                // 显示规则：收藏商品在所选国家不可用，则显示“在所选国家不可用”
                holder.imvProduct.showProductImg(4, new ImageParams(entity.imageUrl,
                        entity.imageUpdateTime), context.getResources().getDrawable(
                        R.drawable.ms_product_pic));
            }
            holder.tvName.setText(entity.itemName);
            // The concatenation turns the int into a String. setText(int) would read the number as
            // a string resource id.
            holder.tvNumber.setText("" + entity.itemNumber);
            // The default is written back into the entity, so a later cart add also receives
            // "0.00" rather than null.
            if (entity.price == null) {
                entity.price = "0.00";
            }
            holder.tvPrice.setText(NumberFormatUtil.format(entity.price));
            // 1.事件绑定
            // 购买区域点击事件
            View.OnClickListener addBtnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "购买区域点击事件");
                    // Clicks on out-of-stock rows do nothing; initViews also disables the button
                    // for them.
                    if (entity.hasStocks) {
                        // 有货
                        // 判断有无权限,没有权限，提示权限不足
                        response = customerBiz.getCustomerRight(curAdaCache);
                        // A null or unsuccessful response shows the no-authority toast. A
                        // successful one with orderCompetence "N" shows the server's message
                        // instead.
                        if (response == null || !response.isSuccess()) {
                            ToastUtil.toastOnUiThread((Activity) context,
                                    R.string.msErrorNoAuthority);
                            return;
                        }
                        // 有权限
                        if ("N".equals(response.orderCompetence)) {
                            // 有权限但不能购买
                            ToastUtil.toastOnUiThread((Activity) context, response.message);
                            return;// 不能购买
                        } else {
                            // Restore the previously opened row before this holder replaces it in
                            // the shared field.
                            if (cacheViewHolder != null) {
                                cacheViewHolder.llAddArea.setVisibility(View.VISIBLE);
                                cacheViewHolder.llQuantityArea.setVisibility(View.INVISIBLE);
                            }
                            cacheViewHolder = holder;
                            holder.llAddArea.setVisibility(View.INVISIBLE);
                            holder.llQuantityArea.setVisibility(View.VISIBLE);
                            ((ViewGroup) convertView)
                                    .setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                            // Requesting focus only works after the line above allows descendant
                            // focus, because the row's touch listener blocks it.
                            holder.etvQuantity.requestFocus();
                            holder.etvQuantity.setSelectAllOnFocus(true);
                            holder.etvQuantity.selectAll();
                            // The keyboard is hidden first, so the toggle that follows brings it
                            // up.
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                }
            };
            View.OnTouchListener itemTouchListener = new View.OnTouchListener()
            // item触摸事件
            {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.w(TAG, "convertView ontouch");
                    // Any touch on the row closes the keyboard and blocks focus for its children.
                    // The listener returns false, so normal click handling still runs.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    return false;
                }
            };
            convertView.setOnTouchListener(itemTouchListener);
            View.OnClickListener etvQuantityClickListener = new View.OnClickListener() {
                private EditText etv;

                @Override
                public void onClick(View v) {
                    LogUtil.w(TAG, "etvQuantity onclick");
                    ((ViewGroup) convertView)
                            .setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    // The clicked field is kept in the listener so the delayed runnables can reach
                    // it. After 200 ms focus moves to etvGone, and after 500 ms it returns here
                    // with all the text selected.
                    etv = ((EditText) v);
                    // 失去输入光标
                    goneHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            etvGone.requestFocus();
                        }
                    }, 200);
                    // 获得光标
                    goneHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            etv.requestFocus();
                            etv.selectAll();
                        }
                    }, 500);
                }
            };
            holder.etvQuantity.setOnClickListener(etvQuantityClickListener);
            // 2.初始化值
            // 购买数量显示
            holder.etvQuantity.setText(buyQuantitys.get(entity.itemNumber, "1"));
            holder.etvQuantity.setSelectAllOnFocus(true);
            holder.btnAdd.setOnClickListener(addBtnClickListener);
            // 通过软键盘确定按钮关闭区域
            TextView.OnEditorActionListener etvQuantityEditorActionListener = new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 软键盘点击确定|回车，按钮
                    if ( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL )
                    {
                        // IME_NULL arrives when Enter is pressed rather than the keyboard's Done
                        // action.
                        LogUtil.d(TAG, "键盘点击确定按钮,itemNumber" + entity.itemNumber
                                + ",quantity:" + v.getText());
                        // 关闭输入法区域
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        // 点击确定按钮显示:加入购物车按钮，输入框消失
                        holder.llAddArea.setVisibility(View.VISIBLE);
                        holder.llQuantityArea.setVisibility(View.INVISIBLE);
                        // warn 将商品添加到加入购物车,需要开线程去执行
                        buyQuantitys.put(entity.itemNumber, v.getText().toString());
                        String quaStr = v.getText().toString();
                        if (TextUtil.isNotEmpty(quaStr)) {
                            // The raw field text is parsed directly as the quantity sent to the
                            // cart.
                            int quaInt = Integer.parseInt(quaStr);
                            ShoppingCartBiz shoppingCartBiz = new ShoppingCartBiz(context);
                            int addResult = shoppingCartBiz.addProduct2Cart(curAdaCache,
                                    curDeliveryTypeCache, entity.itemNumber, quaInt, entity.price,
                                    entity.itemName, entity.imageUpdateTime, entity.imageUrl);
                            // Result 0 is success. The image switches to the in-cart state, the
                            // animation message is sent, and the requery plus notify rebind every
                            // row so the cart column is read again.
                            if (addResult == 0) {
                                holder.imvProduct.showProductImg(2, new ImageParams(
                                        entity.imageUrl, entity.imageUpdateTime), context
                                        .getResources().getDrawable(R.drawable.ms_product_pic));
                                showAnimal(holder, entity, handler);
                                cursor.requery();
                                notifyDataSetChanged();
                                LogUtil.d(TAG, "--》商品编号：" + entity.itemNumber, "加入购物车成功");
                            } else {
                                // Results 2 and 3 are only logged, and the row stays in its
                                // add-button state.
                                if (addResult == 2) {
                                    LogUtil.d(TAG, "--》商品编号：" + entity.itemNumber, "加入购物车 失败，添加购物车失败");
                                } else if (addResult == 3) {
                                    LogUtil.d(TAG, "--》商品编号：" + entity.itemNumber, "产品加入购物车失败");
                                } else if (addResult == 1) {
                                    // Result 1 opens the quantity dialog and keeps the editor
                                    // visible so the user can correct the number.
                                    DialogManager.showQuantityDialog(context, holder.etvQuantity,
                                            holder.llAddArea, holder.llQuantityArea);
                                    LogUtil.d(TAG, "--》商品编号：" + entity.itemNumber, "加入购物车失败，产品数量超过99");
                                    holder.llAddArea.setVisibility(View.INVISIBLE);
                                    holder.llQuantityArea.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // 如果数量已空，不操作到add区域，提交到加入购物车按钮
                            DialogManager.showQuantityDialog(context, holder.etvQuantity,
                                    holder.llAddArea, holder.llQuantityArea);
                            holder.llAddArea.setVisibility(View.INVISIBLE);
                            holder.llQuantityArea.setVisibility(View.VISIBLE);
                        }
                        // Returning true consumes the Done or Enter action. Other actions return
                        // false and get their default handling.
                        return true;
                    }
                    return false;
                }
            };
            holder.etvQuantity.setOnEditorActionListener(etvQuantityEditorActionListener);
        }
    }

    /**
     * 动画效果
     * 
     * @param holder
     * @param entity
     * @param handler
     */
    private void showAnimal(final ViewHolder holder, ProductEntity entity, Handler handler) {
        // Captures the product image's screen position, size and image view, so whoever handles
        // the message can animate from the spot where the row appears.
        AnimationEntity animationEntity = new AnimationEntity();
        // 获得坐标点
        int[] fromeLoaction = new int[2];
        holder.imvProduct.getLocationOnScreen(fromeLoaction);
        animationEntity.fromX = fromeLoaction[0];
        animationEntity.fromY = fromeLoaction[1];
        animationEntity.height = holder.imvProduct.getHeight();
        animationEntity.width = holder.imvProduct.getWidth();
        animationEntity.image = holder.imvProduct.prodcutIv;
        Message msg = new Message();
        msg.obj = animationEntity;
        // The message code is taken from FavoriteListActivity, which the receiving handler is
        // expected to match.
        msg.what = FavoriteListActivity.PRODUCT_IN_CART;
        handler.sendMessage(msg);
    }

    /**
     * 初始化视图
     * 
     * @param view
     *            adapter对应的视图
     * @param itemNumber
     *            产品流水号
     * @return 视图集合
     */
    private ViewHolder initViews(View view, int itemNumber, ProductEntity entity) {
        ViewHolder holder;
        // The holder is cached in the view's tag, so the view lookups only run the first time a
        // recycled view is bound.
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_common_item_name);
            holder.tvNumber = (TextView) view.findViewById(R.id.tv_common_item_number);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_common_item_price);
            holder.btnAdd = (ImageButton) view.findViewById(R.id.btn_common_item_add);
            holder.etvQuantity = (EditText) view.findViewById(R.id.etv_common_item_quantity);
            holder.imvProduct = (ProductImageView) view.findViewById(R.id.iv_product_img);
            holder.llAddArea = (LinearLayout) view.findViewById(R.id.ll_common_item_add);
            holder.llQuantityArea = (LinearLayout) view.findViewById(R.id.ll_common_item_quantity);
            holder.llInfo = (LinearLayout) view.findViewById(R.id.ll_common_item_info);
            holder.llItem = (LinearLayout) view.findViewById(R.id.ll_common_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The add button's enabled state follows stock on every bind, because a recycled view may
        // have been used for an item with a different stock state.
        if (!entity.hasStocks) {
            // 无货
            holder.btnAdd.setEnabled(false);
        } else {
            // 有货
            holder.btnAdd.setEnabled(true);
        }
        holder.entity = entity;
        holder.etvQuantity.setFocusable(true);
        holder.etvQuantity.setText(buyQuantitys.get(itemNumber, "1"));
        holder.etvQuantity.setSelectAllOnFocus(true);
        // Every bind resets the row to its add button and clears the background. A recycled view
        // therefore does not keep the open editor of the row it showed before.
        holder.llAddArea.setVisibility(View.VISIBLE);
        holder.llQuantityArea.setVisibility(View.INVISIBLE);
        holder.llItem.setBackgroundDrawable(null);

        return holder;
    }

    /**
     * 组装数据
     * 
     * @param c
     * @return
     */
    private ProductEntity initData(Cursor c) {
        ProductEntity entity = new ProductEntity();
        // Every column named here must be present in the cursor, because getColumnIndex gives -1
        // for a missing one.
        entity.itemNumber = c.getInt(c.getColumnIndex("itemNumber"));
        entity.itemName = c.getString(c.getColumnIndex("itemName"));
        entity.price = c.getString(c.getColumnIndex("price"));
        entity.imageUpdateTime = c.getString(c.getColumnIndex("imageUpdateTime"));
        entity.imageUrl = c.getString(c.getColumnIndex("imageUrl"));
        String stockItemNumber = c.getString(c.getColumnIndex("stock_ada"));
        // A null stock_ada counts as in stock; any non-null value marks the item as out of stock.
        // For example, null gives hasStocks true.
        entity.hasStocks = stockItemNumber == null;
        String isPutInCart = c.getString(c.getColumnIndex("cart_itemNumber"));
        // A non-null cart_itemNumber means the item is already in the cart, and a non-null
        // product_itemNumber means the product is available.
        entity.isPutInCart = isPutInCart != null;
        String productItemNumber = c.getString(c.getColumnIndex("product_itemNumber"));
        entity.isAvailable = productItemNumber != null;
        return entity;
    }

    /**
     * Per-row view references plus the entity last bound to that row, stored as the row view's
     * tag.
     */
    public final class ViewHolder {
        public LinearLayout llInfo;
        public ProductImageView imvProduct;
        public TextView tvName;
        public TextView tvNumber;
        public TextView tvPrice;
        public EditText etvQuantity;
        public ImageButton btnAdd;
        public LinearLayout llAddArea;
        public LinearLayout llQuantityArea;
        public LinearLayout llItem;
        public ProductEntity entity;
    }
}
