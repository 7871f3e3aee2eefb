/*
 * Shows the details of one product and lets the user add it to the shopping cart or mark it as a
 * favourite; the product is chosen by the item number in the launching Intent. initView binds the
 * views and reads the bar-code flag. initDatas loads the ProductEntity through ProductBiz and
 * paints the stock, cart, favourite, price and description state from it. bindEvents wires click
 * and touch listeners that read and update that same mProductDetail. onRestart reruns initDatas,
 * so coming back to this screen repaints it from freshly loaded data.
 */
package com.bravimex.mshop.modules.product.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.utils.DensityUtil;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.AnimationEntity;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.customer.biz.CustomerBiz;
import com.bravimex.mshop.modules.favorite.biz.FavoriteBiz;
import com.bravimex.mshop.modules.favorite.dao.FavoriteDao;
import com.bravimex.mshop.modules.product.biz.ProductBiz;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartBiz;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;
import com.bravimex.mshop.view.CacheableImageView;

public class ProductDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the int item number; initDatas falls back to -1 when it is absent.
     */
    public final static String PRODUCT_ITEM_NUMBER = "product_item_number";
    /**
     * Intent extra key for a boolean that makes the bar-code operation row (continue buying or
     * scanning) visible.
     */
    public final static String GO_FROME_BARCODE = "go_frome_barcode";
    /**
     * Public static flag: true from initView until onDestroy, so it can be read without a
     * reference to an instance.
     */
    public static boolean isCreated = false;
    private static final String TAG = "ProductDetailActivity";
    private ImageView imvProductInCart;
    private CacheableImageView imvProduct;
    private ImageView imvProductSoldOut;
    private TextView tvProductName;
    private TextView tvProductNumber;
    private TextView tvProductPrice;
    private TextView tvProductBv;
    private TextView tvProductDesc;
    private TextView tvQuantity;
    private EditText etvProductBuyQuantity;
    private Button btnProductInCart;
    private Button btnProductInFavorite;
    private Button btnGoOnBuy;
    private Button btnGoOnScan;


    private LinearLayout llBarcodeOperate;
    /**
     * Copied from the GO_FROME_BARCODE extra in initView; it defaults to false, which leaves the
     * bar-code row with its layout visibility.
     */
    private boolean isFromeBarcode = false;

    /**
     * The loaded product, shared by initDatas and every listener. It may be null if loading found
     * nothing, so the listeners check it first. Click handlers change its isFavorite, ada and
     * favoriteTime fields in place.
     */
    private ProductEntity mProductDetail;
    private int itemNumber;
    private ProductBiz productBiz;
    private CustomerBiz customerBiz;
    private ShoppingCartBiz shoppingCartBiz;
    /**
     * Holds the most recent result of getCustomerRight, refreshed on each cart click before the
     * order-right check.
     */
    private ShopStartResponse response;

    @Override
    protected void initView() {
        // Set here and cleared in onDestroy so the static flag tracks whether an instance is
        // alive.
        isCreated = true;
        setActivityStyle(1);
        setTitleStyle(0);
        setTitleValue(R.string.msProductDetail);
        setContentLayout(R.layout.ms_product_detail_layout);
        isFromeBarcode = getIntent().getBooleanExtra(GO_FROME_BARCODE, false);

        llBarcodeOperate = (LinearLayout) findViewById(R.id.ll_product_barcode_operate);
        btnGoOnBuy = (Button) findViewById(R.id.btn_go_on_buy);
        btnGoOnScan = (Button) findViewById(R.id.btn_go_on_scan);

        // The row is only ever made visible here, never hidden, so without the extra it keeps
        // whatever visibility the layout gives it.
        if (isFromeBarcode) {
            llBarcodeOperate.setVisibility(View.VISIBLE);
        }

        imvProduct = (CacheableImageView) findViewById(R.id.imv_product_pic);
        imvProductInCart = (ImageView) findViewById(R.id.imv_product_incart);
        imvProductSoldOut = (ImageView) findViewById(R.id.imv_product_sold_out);
        tvProductBv = (TextView) findViewById(R.id.tv_product_bv);
        tvProductDesc = (TextView) findViewById(R.id.tv_product_desc);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductNumber = (TextView) findViewById(R.id.tv_product_number);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        // Gives the price text the initial focus instead of the quantity field.
        tvProductPrice.requestFocus();
        etvProductBuyQuantity = (EditText) findViewById(R.id.etv_product_buy_quantity);
        // Default quantity is 1. Select-all-on-focus lets typing replace it rather than append to
        // it, so "1" does not become "15".
        etvProductBuyQuantity.setText("1");
        etvProductBuyQuantity.setSelectAllOnFocus(true);
        btnProductInCart = (Button) findViewById(R.id.btn_product_in_cart);
        btnProductInFavorite = (Button) findViewById(R.id.btn_product_in_favorite);
        rightBtn.setIcon(R.drawable.sl_title_icon_cart);
        tvQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        // The customer business object is created here, but productBiz and shoppingCartBiz are
        // created in initDatas; the cart click needs both.
        customerBiz = new CustomerBiz(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreated = false;
    }

    @Override
    protected void bindEvents() {
        // Add-to-cart flow. It takes the quantity text and checks the customer's ordering right,
        // which is fetched on every click. It then accepts only quantities 1 to 99 before calling
        // addProduct2Cart and acting on its result code.
        View.OnClickListener inCartListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mProductDetail) {
                    return;
                }

                String quaString = etvProductBuyQuantity.getText().toString();
                // An empty field opens the quantity dialog instead of adding anything.
                if (TextUtil.isNotEmpty(quaString)) {
                    int quantity = Integer.parseInt(quaString);
                    // The order right is checked again on every click, so a change on the server
                    // side is seen without reopening the screen.
                    response = customerBiz.getCustomerRight(curAdaCache);
                    if (null != response && response.isSuccess()) {
                        // An order competence of "N" blocks the add and shows the server's own
                        // message. A failed or null response falls through to the generic
                        // no-authority toast further down.
                        if ("N".equals(response.orderCompetence)) {
                            ToastUtil.toastOnUiThread(ProductDetailActivity.this, response.message);
                        } else {
                            // Range check: 5 passes, while 0 or 100 skip the cart call and open
                            // the quantity dialog with the field passed in.
                            if (quantity > 0 && quantity < 100) {
                                int addResult = shoppingCartBiz.addProduct2Cart(curAdaCache, curDeliveryTypeCache, mProductDetail.itemNumber, quantity, mProductDetail.price,
                                        mProductDetail.itemName, mProductDetail.imageUpdateTime, mProductDetail.imageUrl);
                                // Result 0 is success; it shows the in-cart mark and starts the
                                // fly-to-cart animation. Result 1 (quantity over 99) opens the
                                // quantity dialog again. Results 2 and 3 are only logged, so the
                                // user sees no change.
                                if (addResult == 0) {
                                    imvProductInCart.setVisibility(View.VISIBLE);
                                    AnimationEntity animationEntity = new AnimationEntity();
                                    // Animation start point: the product image's on-screen
                                    // position and size, for example an image at (40, 300) that is
                                    // 200x200 pixels.
                                    int[] fromeLoaction = new int[2];
                                    imvProduct.getLocationOnScreen(fromeLoaction);
                                    animationEntity.fromX = fromeLoaction[0];
                                    animationEntity.fromY = fromeLoaction[1];
                                    animationEntity.height = imvProduct.getHeight();
                                    animationEntity.width = imvProduct.getWidth();
                                    animationEntity.image = imvProduct;
                                    showBuyAnimation(animationEntity);
                                    LogUtil.d(TAG, "--》商品编号：" + mProductDetail.itemNumber, "加入购物车成功");
                                } else if (addResult == 2) {
                                    LogUtil.d(TAG, "--》商品编号：" + mProductDetail.itemNumber, "加入购物车 失败，添加购物车失败");
                                } else if (addResult == 3) {
                                    LogUtil.d(TAG, "--》商品编号：" + mProductDetail.itemNumber, "产品加入购物车失败");
                                } else if (addResult == 1) {
                                    LogUtil.d(TAG, "--》商品编号：" + mProductDetail.itemNumber, "加入购物车失败，产品数量超过99");
                                    DialogManager.showQuantityDialog(ProductDetailActivity.this,
                                            etvProductBuyQuantity, null, null);
                                }
                            } else {
                                DialogManager.showQuantityDialog(ProductDetailActivity.this,
                                        etvProductBuyQuantity, null, null);
                            }
                        }
                    } else {
                        ToastUtil.toastOnUiThread(ProductDetailActivity.this, R.string.msErrorNoAuthority);
                    }
                } else {
                    DialogManager.showQuantityDialog(ProductDetailActivity.this,
                            etvProductBuyQuantity, null, null);
                }
            }
        };
        btnProductInCart.setOnClickListener(inCartListener);
        // Favourite toggle, chosen by mProductDetail.isFavorite. When the product is not a
        // favourite, it is inserted into the local favourites table. When it is one, FavoriteBiz
        // deletes it by item number. The flag, label and button style change only when the
        // database call reports success.
        View.OnClickListener inFavor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mProductDetail) {
                    return;
                }
                if (!mProductDetail.isFavorite) {
                    DBUtil dbUtil = new DBUtil();
                    SQLiteDatabase db = dbUtil.getReadableDB(ProductDetailActivity.this);
                    FavoriteDao favoriteDao = new FavoriteDao();

                    // The owner and timestamp are stamped onto the shared entity before the
                    // insert, so they are stored with the favourite row.
                    mProductDetail.ada = curAdaCache;
                    mProductDetail.favoriteTime = System.currentTimeMillis();
                    if (favoriteDao.insert(mProductDetail, db)) {
                        btnProductInFavorite.setText(R.string.msOutFavorite);
                        mProductDetail.isFavorite = true;
                        ToastUtil.toastOnUiThread(ProductDetailActivity.this,
                                R.string.msInFavSuccess);
                        changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg_checked,
                                R.drawable.ms_button_icon_favorites_checked);


                    }
                    // The database is closed whether or not the insert succeeded.
                    dbUtil.closeDB(db);
                } else {
                    FavoriteBiz favoriteBiz = new FavoriteBiz(ProductDetailActivity.this);
                    // Deleting goes through FavoriteBiz by item number, not through this DAO and
                    // database handle.
                    if (favoriteBiz.deleteItem(mProductDetail.itemNumber)) {
                        mProductDetail.isFavorite = false;
                        ToastUtil.toastOnUiThread(ProductDetailActivity.this,
                                R.string.msDelFavSuccess);
                        btnProductInFavorite.setText(R.string.msInFavorite);
                        changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg,
                                R.drawable.ms_button_icon_favorites);
                    }
                }
            }
        };
        btnProductInFavorite.setOnClickListener(inFavor);
        rightBtn.setOnClickListener(new OnClickEvent());

        // Gives press feedback on the cart button: the checked background on ACTION_DOWN and the
        // normal one on ACTION_UP or ACTION_CANCEL. Returning false leaves the event unconsumed,
        // so the click listener still fires.
        View.OnTouchListener incarTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    changeBtnStyle(btnProductInCart, R.drawable.ms_button_cartbg_checked,
                            R.drawable.ms_button_icon_chat);
                } else if (MotionEvent.ACTION_UP == action) {
                    changeBtnStyle(btnProductInCart, R.drawable.ms_button_cartbg,
                            R.drawable.ms_button_icon_chat);
                } else if (MotionEvent.ACTION_CANCEL == action) {
                    changeBtnStyle(btnProductInCart, R.drawable.ms_button_cartbg,
                            R.drawable.ms_button_icon_chat);
                }
                return false;
            }
        };
        btnProductInCart.setOnTouchListener(incarTouchListener);

        // Press feedback for the favourite button. The drawable pair depends on the current
        // favourite state, so a pressed favourite uses the focused checked background and a
        // pressed non-favourite uses the focused plain one. Returning false keeps the click
        // listener working, and nothing happens before the product has loaded.
        View.OnTouchListener favorTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if (null == mProductDetail) {
                    return false;
                }
                if (mProductDetail.isFavorite) {

                    if (action == MotionEvent.ACTION_DOWN) {
                        changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg_checked_focouse,
                                R.drawable.ms_button_icon_favorites_checked);
                    } else if (MotionEvent.ACTION_CANCEL == action) {
                        //加入收藏之后的状态
                        changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg_checked,
                                R.drawable.ms_button_icon_favorites_checked);
                    } else if (MotionEvent.ACTION_UP == action) {
                        //加入收藏之后的状态
                        changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg_checked,
                                R.drawable.ms_button_icon_favorites_checked);
                    }
                } else {
                    if (action == MotionEvent.ACTION_DOWN) {
                        changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg_focouse,
                                R.drawable.ms_button_icon_favorites);
                    } else if (MotionEvent.ACTION_CANCEL == action) {
                        //没有加入收藏的状态
                        changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg,
                                R.drawable.ms_button_icon_favorites);
                    } else if (MotionEvent.ACTION_UP == action) {
                        //没有加入收藏的状态
                        changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg,
                                R.drawable.ms_button_icon_favorites);
                    }
                }

                return false;
            }
        };
        btnProductInFavorite.setOnTouchListener(favorTouchListener);
        btnGoOnBuy.setOnClickListener(new GoOnBuyListen());
        btnGoOnScan.setOnClickListener(new GoOnScanListen());
    }

    /**
     * Sets a background and a left compound icon on a button, then sets its padding. The icon's
     * bounds are set to its minimum size because setCompoundDrawables draws with the bounds
     * already on the drawable. The padding (0 left, 12dp top, 5dp right, 12dp bottom) is reapplied
     * after every style change because setting a background can replace the button's padding with
     * the drawable's own.
     */
    private void changeBtnStyle(Button button, int backgroundId, int resId) {
        button.setBackgroundResource(backgroundId);
        Drawable d = getResources().getDrawable(resId);

        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

        button.setCompoundDrawables(d, null, null, null);

        button.setPadding(
                0,
                DensityUtil.dip2px(ProductDetailActivity.this, 12.0F),
                DensityUtil.dip2px(ProductDetailActivity.this, 5.0F),
                DensityUtil.dip2px(ProductDetailActivity.this, 12.0F));
    }

    @Override
    protected void initDatas() {
        // A missing extra gives -1, which is passed on to getProductDetail unchanged.
        itemNumber = getIntent().getIntExtra(PRODUCT_ITEM_NUMBER, -1);
        productBiz = new ProductBiz(this);
        shoppingCartBiz = new ShoppingCartBiz(this);
        // Refreshes the cart count before the product is loaded; this runs again on each
        // onRestart.
        setAllProductNumOfCart();
        mProductDetail = productBiz.getProductDetail(itemNumber, curAdaCache, curLoginAdaCache, curDeliveryTypeCache);

        // If no product was found, none of the views are touched, and the listeners return early
        // on the null check.
        if (null != mProductDetail) {
            // The sold-out mark and the in-cart mark are mutually exclusive. In-cart shows only
            // for a product in stock that isPutInCart.
            if (!mProductDetail.hasStocks) {
                imvProductSoldOut.setVisibility(View.VISIBLE);
                imvProductInCart.setVisibility(View.INVISIBLE);
            } else {
                imvProductSoldOut.setVisibility(View.INVISIBLE);
                if (mProductDetail.isPutInCart) {
                    imvProductInCart.setVisibility(View.VISIBLE);
                } else {
                    imvProductInCart.setVisibility(View.INVISIBLE);
                }
            }
            ImageParams params = new ImageParams(mProductDetail.imageUrl, mProductDetail.imageUpdateTime);
            // The image parameters are stored as the view's tag as well as passed to showImg.
            imvProduct.setTag(params);
            imvProduct.showImg(params, getResources().getDrawable(R.drawable.ms_details_products_pic));

            // Out of stock: the quantity shows "-", the field cannot take focus and the cart
            // button is disabled with greyed style. In stock restores black text, quantity 1, and
            // the enabled cart style, which matters when onRestart repaints a product that came
            // back into stock.
            if (!mProductDetail.hasStocks) {
                tvQuantity.setTextColor(getResources().getColor(R.color.light_g));
                etvProductBuyQuantity.setTextColor(getResources().getColor(R.color.light_g));
                etvProductBuyQuantity.setText("-");
                etvProductBuyQuantity.setFocusable(false);
                btnProductInCart.setEnabled(false);
                btnProductInCart.setTextColor(getResources().getColor(R.color.light_grey));
                changeBtnStyle(btnProductInCart, R.drawable.ms_button_chatbg_checked, R.drawable.ms_button_icon_chat_checked);
            } else {
                tvQuantity.setTextColor(getResources().getColor(R.color.black));
                etvProductBuyQuantity.setTextColor(getResources().getColor(R.color.black));
                etvProductBuyQuantity.setText("1");
                btnProductInCart.setEnabled(true);
                btnProductInCart.setTextColor(getResources().getColor(R.color.white));
                changeBtnStyle(btnProductInCart, R.drawable.ms_button_cartbg, R.drawable.ms_button_icon_chat);
            }

            tvProductName.setText(mProductDetail.itemName + "");
            tvProductNumber.setText(mProductDetail.itemNumber + "");
            // A null price or bv is replaced by "0.00" on the entity itself before being
            // formatted, so both labels always get a numeric string.
            if (null == mProductDetail.price) {
                mProductDetail.price = "0.00";
            }
            if (mProductDetail.isFavorite) {
                btnProductInFavorite.setText(R.string.msOutFavorite);
                changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg_checked,
                        R.drawable.ms_button_icon_favorites_checked);
            } else {
                btnProductInFavorite.setText(R.string.msInFavorite);
                changeBtnStyle(btnProductInFavorite, R.drawable.ms_button_favoritesbg,
                        R.drawable.ms_button_icon_favorites);
            }
            tvProductPrice.setText(NumberFormatUtil.format(mProductDetail.price));
            if (null == mProductDetail.bv) {
                mProductDetail.bv = "0.00";
            }
            tvProductBv.setText(NumberFormatUtil.format(mProductDetail.bv));
            String desc = collectProductDes();
            // A null or empty description leaves the description view with its layout text and
            // gravity; only real content switches it to left gravity.
            if (TextUtil.isNotEmpty(desc)) {
                tvProductDesc.setGravity(Gravity.LEFT);
                tvProductDesc.setText(desc);
            }
        }
    }

    @Override
    protected void onRestart() {
        // Reloads and repaints everything when the activity comes back to the foreground, for
        // example after the cart screen opened by the title button returns.
        initDatas();
        super.onRestart();
    }

    /**
     * Builds the description text. Each non-empty field is written as its localized label directly
     * followed by its value and a newline, in the fixed order below. For example, a guarantee of
     * "1 year" and a suit of "adults" give "<guarantee label>1 year\n<suit label>adults\n",
     * keeping the trailing newline. It returns null when every field in the first check is empty.
     */
    private String collectProductDes() {
        if ((!TextUtil.isNotEmpty(mProductDetail.inclusion))
                && (!TextUtil.isNotEmpty(mProductDetail.guarantee))
                && (!TextUtil.isNotEmpty(mProductDetail.store))
                && (!TextUtil.isNotEmpty(mProductDetail.authNo))
                && (!TextUtil.isNotEmpty(mProductDetail.hygieneNo))
                && (!TextUtil.isNotEmpty(mProductDetail.standard))
                && (!TextUtil.isNotEmpty(mProductDetail.healthFunc))
                && (!TextUtil.isNotEmpty(mProductDetail.effect))
                && (!TextUtil.isNotEmpty(mProductDetail.prodDesc))
                && (!TextUtil.isNotEmpty(mProductDetail.suit))
                && (!TextUtil.isNotEmpty(mProductDetail.unsuit))
                && (!TextUtil.isNotEmpty(mProductDetail.range))
                && (!TextUtil.isNotEmpty(mProductDetail.component))
                && (!TextUtil.isNotEmpty(mProductDetail.nutrition))
                && (!TextUtil.isNotEmpty(mProductDetail.method))
                && (!TextUtil.isNotEmpty(mProductDetail.volume))
                && (!TextUtil.isNotEmpty(mProductDetail.honor))
                && (!TextUtil.isNotEmpty(mProductDetail.notice))) {
            return null;
        }
        StringBuilder productDes = new StringBuilder();
        // 包装信息
        if (TextUtil.isNotEmpty(mProductDetail.inclusion)) {
            productDes.append(getString(R.string.msProductInclude))
                    .append(mProductDetail.inclusion).append("\n");
        }
        // 质量保证
        if (TextUtil.isNotEmpty(mProductDetail.guarantee)) {
            productDes.append(getString(R.string.msProductGuarantee))
                    .append(mProductDetail.guarantee).append("\n");
        }
        // 保存条件
        if (TextUtil.isNotEmpty(mProductDetail.store)) {
            productDes.append(getString(R.string.msProductStore))
                    .append(mProductDetail.store).append("\n");
        }
        // 广告刊发审批号
        if (TextUtil.isNotEmpty(mProductDetail.authNo)) {
            productDes.append(getString(R.string.msProductAuthNo))
                    .append(mProductDetail.authNo).append("\n");
        }
        // 卫生许可证/备案凭证号
        if (TextUtil.isNotEmpty(mProductDetail.hygieneNo)) {
            productDes.append(getString(R.string.msProductHygieneNo))
                    .append(mProductDetail.hygieneNo).append("\n");
        }
        // 执行标准
        if (TextUtil.isNotEmpty(mProductDetail.standard)) {
            productDes.append(getString(R.string.msProductStandard))
                    .append(mProductDetail.standard).append("\n");
        }
        // 保健功能
        if (TextUtil.isNotEmpty(mProductDetail.healthFunc)) {
            productDes.append(getString(R.string.msProductHealthFunc))
                    .append(mProductDetail.healthFunc).append("\n");
        }
        // 产品功效
        if (TextUtil.isNotEmpty(mProductDetail.effect) || TextUtil.isNotEmpty(mProductDetail.prodDesc)) {
            // Effect and product description share one label. With both set it produces the label,
            // the effect, a newline, the description and a newline; with only one set, only that
            // value follows the label.
            productDes.append(getString(R.string.msProductVirtue));
            if (TextUtil.isNotEmpty(mProductDetail.effect)) {
                productDes.append(mProductDetail.effect).append("\n");
            }
            if (TextUtil.isNotEmpty(mProductDetail.prodDesc)) {
                productDes.append(mProductDetail.prodDesc).append("\n");
            }
        }
        // 适合人群
        if (TextUtil.isNotEmpty(mProductDetail.suit)) {
            productDes.append(getString(R.string.msProductSuit))
                    .append(mProductDetail.suit).append("\n");
        }
        // 不适合人群
        if (TextUtil.isNotEmpty(mProductDetail.unsuit)) {
            productDes.append(getString(R.string.msProductUnsuit))
                    .append(mProductDetail.unsuit).append("\n");
        }
        // 使用对象
        if (TextUtil.isNotEmpty(mProductDetail.range)) {
            productDes.append(getString(R.string.msProdyctRange))
                    .append(mProductDetail.range).append("\n");
        }
        // 产品规格
        if (TextUtil.isNotEmpty(mProductDetail.content)) {// 规格
            productDes.append(getString(R.string.msProductSpec)).append(mProductDetail.content).append("\n");
        }
        // 主要成分
        if (TextUtil.isNotEmpty(mProductDetail.component)) {
            productDes.append(getString(R.string.msProductComponent))
                    .append(mProductDetail.component).append("\n");
        }
        // 营养强化剂
        if (TextUtil.isNotEmpty(mProductDetail.nutrition)) {
            productDes.append(getString(R.string.msProductNutrition))
                    .append(mProductDetail.nutrition).append("\n");
        }
        // 使用方法
        if (TextUtil.isNotEmpty(mProductDetail.method)) {
            productDes.append(getString(R.string.msProductMethod))
                    .append(mProductDetail.method).append("\n");
        }
        // 食用量
        if (TextUtil.isNotEmpty(mProductDetail.volume)) {
            productDes.append(getString(R.string.msProductVolum))
                    .append(mProductDetail.volume).append("\n");
        }
        // 产品荣誉
        if (TextUtil.isNotEmpty(mProductDetail.honor)) {
            productDes.append(getString(R.string.msProductHonor))
                    .append(mProductDetail.honor).append("\n");
        }
        // 使用注意事项
        if (TextUtil.isNotEmpty(mProductDetail.notice)) {
            // Notice and other put their label on its own line before the value, unlike the other
            // fields, which are joined to their label.
            productDes.append(getString(R.string.msProductNotice)).append("\n")
                    .append(mProductDetail.notice).append("\n");
        }
        // 其他信息
        if (TextUtil.isNotEmpty(mProductDetail.other)) {
            productDes.append(getString(R.string.msProductOther)).append("\n")
                    .append(mProductDetail.other).append("\n");
        }
        return productDes.toString();
    }

    /**
     * From the bar-code row: opens the product catalogue and finishes this screen, so Back from
     * the catalogue does not return here.
     */
    class GoOnBuyListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ProductDetailActivity.this, ProductCatalogActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * From the bar-code row: just finishes, returning to the activity below this one on the back
     * stack.
     */
    class GoOnScanListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Title cart button: opens the cart list without finishing this screen, so returning triggers
     * onRestart and a data refresh.
     */
    class OnClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            Intent i = new Intent();
            i.setClass(ProductDetailActivity.this, ShoppingCartListActivity.class);
            startActivity(i);
        }
    }

}
