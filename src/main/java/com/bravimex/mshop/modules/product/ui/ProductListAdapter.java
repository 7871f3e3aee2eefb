/*
 * Binds each product row of a local query cursor and runs an inline add-to-cart flow on it.
 * bindView reads the row into a ProductEntity and picks the image state from its stock and in-cart
 * flags. The add button checks the customer's ordering right, swaps the add area for a quantity
 * editor and opens the keyboard. The editor's Done action parses the quantity and adds the product
 * through ShoppingCartBiz. On success it requeries the cursor and posts a PRODUCT_IN_CART message
 * to the activity's handler for the animation. Typed quantities are kept per item number so they
 * survive view recycling, and cacheViewHolder tracks the row whose editor was opened last.
 */
package com.bravimex.mshop.modules.product.ui;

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

@SuppressWarnings("deprecation")
public class ProductListAdapter extends CursorAdapter {
    private static final String TAG = "ProductListAdapter";

    private long curAdaCache;
    private int curDeliveryTypeCache;
    /**
     * Raw quantity text keyed by item number. Missing keys read as "1", and empty or non-numeric
     * text is stored as typed.
     */
    private SparseArray<String> buyQuantitys;
    private int itemLayourReSource;
    private InputMethodManager imm; // 软键盘管理类
    private Handler handler;
    private ShopStartResponse response;
    private CustomerBiz customerBiz;
    private EditText etvGone; // 监听失去焦点
    /**
     * Created in the constructor, so its delayed focus runnables run on the thread that built the
     * adapter.
     */
    private Handler goneHandler; // 延迟处理，不让该控件获得焦点
    /**
     * The holder whose quantity editor was opened last; opening another row collapses this one
     * back to its add button.
     */
    private ViewHolder cacheViewHolder; // 上次点击的的控件结构

    public ProductListAdapter(Context context, Cursor c, int itemLayourReSource, long adaId, int deliveryType,
            Handler handler, EditText etvGone) {
        super(context, c);
        this.itemLayourReSource = itemLayourReSource;
        this.curAdaCache = adaId;
        this.curDeliveryTypeCache = deliveryType;
        buyQuantitys = new SparseArray<String>();
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.handler = handler;
        customerBiz = new CustomerBiz(context);
        this.etvGone = etvGone;
        this.goneHandler = new Handler();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        return LayoutInflater.from(context).inflate(itemLayourReSource, null);
    }

    @Override
    public void bindView(final View convertView, final Context context, final Cursor cursor) {
        if (cursor != null) {
            final ProductEntity entity = initData(cursor);
            final ViewHolder holder = initViews(convertView, entity, context);

            // 显示图片：1 无库存，2 已加入购物车，0 有库存
            int type;
            // No stock wins over in-cart: a product that is out of stock and also in the cart gets
            // type 1.
            if (!entity.hasStocks) {
                type = 1;
            } else if (entity.isPutInCart) {
                type = 2;
            } else {
                type = 0;
            }
            holder.imvProduct.showProductImg(type, new ImageParams(entity.imageUrl, entity.imageUpdateTime),
                    context.getResources().getDrawable(R.drawable.ms_product_pic));
            holder.tvName.setText(entity.itemName);
            holder.tvNumber.setText("" + entity.itemNumber);
            // A null price becomes "0.00" on the entity, and that value is what a later
            // add-to-cart sends.
            if(null==entity.price){
                entity.price = "0.00";
            }
            holder.tvPrice.setText(NumberFormatUtil.format(entity.price));
            // 点击添加按钮，产生选购数量的功能区
            View.OnClickListener addBtnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查询客户的设置规则
                    LogUtil.d(TAG, "购买区域点击事件");
                    // Clicks on out-of-stock rows do nothing; initViews also disables the button
                    // for them.
                    if (entity.hasStocks) {
                        // A null or unsuccessful rights response blocks the add with a generic
                        // no-authority toast. A successful one with orderCompetence "N" blocks it
                        // with the server's message.
                        response = customerBiz.getCustomerRight(curAdaCache);
                        if (response != null && response.isSuccess()) {
                            // 当权限为N时，提示并return不做以下处理
                            if ("N".equals(response.orderCompetence)) {
                                ToastUtil.toastOnUiThread((Activity) context, response.message);
                                return;
                            }
                        } else {
                            ToastUtil.toastOnUiThread((Activity) context, R.string.msErrorNoAuthority);
                            return;
                        }
                        
                        // 切换显示区域
                        if (cacheViewHolder != null) {
                            cacheViewHolder.llAddArea.setVisibility(View.VISIBLE);
                            cacheViewHolder.llQuantityArea.setVisibility(View.INVISIBLE);
                        }
                        cacheViewHolder = holder;
                        holder.llAddArea.setVisibility(View.INVISIBLE);
                        holder.llQuantityArea.setVisibility(View.VISIBLE);
                        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        holder.etvQuantity.requestFocus();
                        holder.etvQuantity.setSelectAllOnFocus(true);
                        holder.etvQuantity.selectAll();
                        // toggleSoftInput flips the keyboard, so hiding it first makes the
                        // following toggle show it.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            };

            // 购买数量编辑框，默认为1
            holder.etvQuantity.setText(buyQuantitys.get(entity.itemNumber, "1"));
            holder.etvQuantity.setSelectAllOnFocus(true);

            holder.btnAdd.setOnClickListener(addBtnClickListener);

            // 点击非itemcell，隐藏输入框键盘
            View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.w(TAG, "convertView ontouch");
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
                    etv = (EditText) v;
                    ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    // Focus moves to the hidden field 200 ms after the click and back to this
                    // field at 500 ms, so the field ends up focused with its whole text selected.
                    goneHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            etvGone.requestFocus();
                        }
                    }, 200);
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

            // 键盘点击确定按钮事件监听
            TextView.OnEditorActionListener etvQuantityEditorActionListener = new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // IME_NULL covers the Enter key as well as the keyboard's Done action.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                        LogUtil.d(TAG, "键盘点击确定按钮,itemNumber" + entity.itemNumber + ",quantity:" + v.getText());
                        // 切换显示
                        holder.llAddArea.setVisibility(View.VISIBLE);
                        holder.llQuantityArea.setVisibility(View.INVISIBLE);

                        // 保存选择的购买数量
                        buyQuantitys.put(entity.itemNumber, v.getText().toString());

                        String quaStr = v.getText().toString();
                        if (TextUtil.isNotEmpty(quaStr)) {
                            try {
                                // Non-numeric or out-of-range text such as "99999999999" throws
                                // here and is caught below. By then the editor has already
                                // collapsed and the text has been saved.
                                int quaInt = Integer.parseInt(quaStr);
                                ShoppingCartBiz shoppingCartBiz = new ShoppingCartBiz(context);
                                // Result codes handled here: 0 added, 1 quantity over the limit
                                // (the log says over 99), 2 and 3 failures that are only logged.
                                int addResult = shoppingCartBiz.addProduct2Cart(curAdaCache, curDeliveryTypeCache,
                                        entity.itemNumber, quaInt, entity.price, entity.itemName, entity.imageUpdateTime,
                                        entity.imageUrl);
                                if (addResult == 0) {
                                    // Requerying refreshes the cart_itemNumber column, so
                                    // rebinding marks the product as in-cart.
                                    cursor.requery();
                                    notifyDataSetChanged();

                                    // 更新图片显示
                                    holder.imvProduct.showProductImg(0, new ImageParams(
                                            entity.imageUrl, entity.imageUpdateTime), context.getResources()
                                            .getDrawable(R.drawable.ms_product_pic));

                                    // 添加加入购物车动画
                                    showAnimal(holder, entity, handler);

                                } else if (addResult == 2) {
                                    LogUtil.d(TAG, "--》商品编号：" + entity.itemNumber, "加入购物车 失败，添加购物车失败");
                                } else if (addResult == 3) {
                                    LogUtil.d(TAG, "--》商品编号：" + entity.itemNumber, "产品加入购物车失败");
                                } else if (addResult == 1) {
                                    LogUtil.d(TAG, "--》商品编号：" + entity.itemNumber, "加入购物车失败，产品数量超过99");
                                    // Over the limit, the quantity dialog opens and the editor is
                                    // shown again so the user can correct the number.
                                    DialogManager.showQuantityDialog(context, holder.etvQuantity, holder.llAddArea,
                                            holder.llQuantityArea);
                                    // 切换显示
                                    holder.llAddArea.setVisibility(View.INVISIBLE);
                                    holder.llQuantityArea.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 当数量为空时，警告用户键入数量
                            DialogManager.showQuantityDialog(context, holder.etvQuantity, holder.llAddArea,
                                    holder.llQuantityArea);
                            // 切换显示
                            holder.llAddArea.setVisibility(View.INVISIBLE);
                            holder.llQuantityArea.setVisibility(View.VISIBLE);
                        }

                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        handled = true;
                    }
                    return handled;
                }
            };
            holder.etvQuantity.setOnEditorActionListener(etvQuantityEditorActionListener);
        }
    }

    /**
     * Captures the product image's screen position, size and image view, then sends them as a
     * PRODUCT_IN_CART message; ProductListActivity's handler passes them to showBuyAnimation.
     */
    private void showAnimal(ViewHolder holder, ProductEntity entity, Handler handler) {
        AnimationEntity animationEntity = new AnimationEntity();
        int fromeLoaction[] = new int[2];
        holder.imvProduct.getLocationOnScreen(fromeLoaction);
        animationEntity.fromX = fromeLoaction[0];
        animationEntity.fromY = fromeLoaction[1];
        animationEntity.height = holder.imvProduct.getHeight();
        animationEntity.width = holder.imvProduct.getWidth();
        animationEntity.image = holder.imvProduct.prodcutIv;
        Message msg = new Message();
        msg.obj = animationEntity;
        msg.what = ProductListActivity.PRODUCT_IN_CART;
        handler.sendMessage(msg);
    }

    /**
     * 初始view
     * 
     * @param view
     * @param entity
     */
    private ViewHolder initViews(View view, ProductEntity entity, Context context) {
        // The holder is cached in the view tag and reused on recycled views. Each bind resets the
        // add and quantity areas so a recycled row never shows another product's open editor.
        ViewHolder holder;
        // 复用已缓存的控件结构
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

        // 判断是否有库存，有库存时加号可用
        if (!entity.hasStocks) {
            holder.btnAdd.setEnabled(false);
        } else {
            holder.btnAdd.setEnabled(true);
        }
        holder.entity = entity;
        // bindView sets the same saved quantity again right after this call.
        holder.etvQuantity.setText(buyQuantitys.get(entity.itemNumber, "1"));
        holder.llAddArea.setVisibility(View.VISIBLE);
        holder.llQuantityArea.setVisibility(View.INVISIBLE);
        holder.llItem.setBackgroundDrawable(null);
        holder.etvQuantity.setFocusable(true);
        holder.etvQuantity.setSelectAllOnFocus(true);
        // This call overrides the one above, so select-all-on-focus ends up true only for products
        // in stock.
        holder.etvQuantity.setSelectAllOnFocus(entity.hasStocks);
        return holder;
    }

    /**
     * 初始化数据
     * 
     * @param c
     * @return
     */
    private ProductEntity initData(Cursor c) {
        // stock_ada and cart_itemNumber act as presence flags. A non-null stock_ada marks the
        // product out of stock, and a non-null cart_itemNumber marks it as already in the cart.
        ProductEntity entity = new ProductEntity();
        entity.itemNumber = c.getInt(c.getColumnIndex("itemNumber"));
        entity.itemName = c.getString(c.getColumnIndex("itemName"));
        entity.price = c.getString(c.getColumnIndex("price"));
        entity.imageUpdateTime = c.getString(c.getColumnIndex("imageUpdateTime"));
        entity.imageUrl = c.getString(c.getColumnIndex("imageUrl"));
        String stockAda = c.getString(c.getColumnIndex("stock_ada"));
        entity.hasStocks = stockAda == null ? true : false;
        String isPutInCart = c.getString(c.getColumnIndex("cart_itemNumber"));
        entity.isPutInCart = isPutInCart == null ? false : true;
        return entity;
    }

    /**
     * 列表项控件缓存类
     */
    public final class ViewHolder {
        public LinearLayout llAddArea; // 加入购物车区域
        public LinearLayout llQuantityArea; // 选购数量区域
        public LinearLayout llInfo; // 商品名称和型号区域
        public TextView tvName;
        public TextView tvNumber;
        public TextView tvPrice;
        public EditText etvQuantity;
        public ImageButton btnAdd;
        public ProductImageView imvProduct;
        public ProductEntity entity;
        public LinearLayout llItem;
    }
}
