/*
 * Base class for shop screens. onCreate prepares the shared coupon maps, resets the shared
 * customer caches when the logged-in ada changes, and then calls getParamterData, initView,
 * initDatas and bindEvents in that order. initView has to call setActivityStyle before any title,
 * content, menu or cart setter, because those views are found there. The sync helpers chain
 * product-info and optional stock requests through ProductBiz behind a loading dialog and pass
 * success or failure to processAfterSyncProduct. showBuyAnimation flies a product image to the
 * cart button and then refreshes the badge.
 */
package com.bravimex.mshop.common.intf.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mshop.common.constants.AppConstants;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.AnimationEntity;
import com.bravimex.mshop.modules.product.biz.ProductBiz;
import com.bravimex.mshop.netbiz.response.ProductResponse;
import com.bravimex.mshop.netbiz.response.ProductStockResponse;
import com.bravimex.mshop.modules.shoppingcart.dao.ShoppingCartDao;
import com.bravimex.mshop.view.CommonButton;

import java.util.HashMap;

/**
 * 商城页面的基类：标题栏（返回、标题、购物车按钮）、内容区与底部菜单区，产品同步与加入购物车动画。
 * 子类在 initView 中设置样式与内容布局，在 initDatas 中加载数据，在 bindEvents 中绑定事件。
 */
public abstract class BaseActivity extends Activity {

    /** 页面样式：3 显示底部菜单区，其他样式不显示 */
    public static final int ACTIVITY_STYLE_WITH_MENU = 3;

    /** 当前登录用户的 ADA */
    protected static long curLoginAdaCache;

    /** 当前订货人（默认是登录用户）的 ADA、姓名与配送方式 */
    protected static long curAdaCache;

    /**
     * Static, so the chosen customer name carries across shop screens; it is reset to
     * getLoginedUserName's value only when the login ada changes.
     */
    protected static String curCustomerNameCache;

    /**
     * Starts at 1 and is not reset by onCreate, so it keeps the last value even after the login
     * ada changes.
     */
    protected static int curDeliveryTypeCache = 1;

    /** 各子订单（tranId）使用的优惠券金额与 BV */
    protected static HashMap<String, Double> couponPricesCache;

    protected static HashMap<String, Double> couponBvPricesCache;

    /** 促销是否已设置 */
    protected static boolean isPromotionSeted;

    protected Context mContext;

    /** 页面是否仍在显示（onCreate 到 onDestroy 之间） */
    protected boolean isRunning;

    /** 回到页面时是否需要重新加载状态数据 */
    protected boolean needLoadStatusData = true;

    /** 标题栏左侧（返回）按钮 */
    protected CommonButton leftBtn;

    /** 标题栏右侧（购物车）按钮 */
    protected CommonButton rightBtn;

    /** 标题栏编辑按钮 */
    protected CommonButton editBtn;

    /** 标题栏返回按钮（同 leftBtn） */
    protected View backIbtn;

    /**
     * The three views below are null until setActivityStyle runs, and the title, content and menu
     * setters depend on them.
     */
    private TextView titleTv;

    private LinearLayout contentLayout;

    private LinearLayout menuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isRunning = true;
        // Both coupon maps are created together by the first shop screen and shared by later ones;
        // nothing in this class clears them.
        if (couponPricesCache == null) {
            couponPricesCache = new HashMap<String, Double>();
            couponBvPricesCache = new HashMap<String, Double>();
        }
        // A login name that does not parse gives 0. E.g. the first screen after logging in as
        // 12345 sees curLoginAdaCache 0, so both ada caches become 12345 and the customer name is
        // refreshed.
        long loginAda = loginAda();
        if (loginAda != curLoginAdaCache) {
            curLoginAdaCache = loginAda;
            curAdaCache = loginAda;
            curCustomerNameCache = getLoginedUserName();
        }
        // Runs before initView, so subclasses can read intent or saved-state values before
        // building the layout.
        getParamterData(savedInstanceState);
        initView();
        initDatas();
        bindEvents();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    /** 读取页面参数 */
    protected void getParamterData(Bundle savedInstanceState) {
    }

    protected abstract void initView();

    protected abstract void initDatas();

    protected abstract void bindEvents();

    /**
     * Inflates the shared frame and binds the bar buttons, title, content and menu containers;
     * style affects only whether the menu area is visible.
     */
    public void setActivityStyle(int style) {
        setContentView(R.layout.ms_base_default);
        leftBtn = (CommonButton) findViewById(R.id.btn_back);
        rightBtn = (CommonButton) findViewById(R.id.intoCart);
        editBtn = (CommonButton) findViewById(R.id.btn_edit);
        backIbtn = leftBtn;
        titleTv = (TextView) findViewById(R.id.tv_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        menuLayout.setVisibility(style == ACTIVITY_STYLE_WITH_MENU ? View.VISIBLE : View.GONE);
        // Routes the back button through onBackBtnClick, so subclasses can change back behavior by
        // overriding it without rebinding.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClick();
            }
        });
    }

    /**
     * 标题栏样式：0 返回与右侧（购物车）按钮，1 返回与编辑按钮，2 都不显示
     */
    public void setTitleStyle(int style) {
        // E.g. style 1 shows back and edit and hides the cart. Any value other than 0, 1 or 2
        // shows only the back button.
        leftBtn.setVisibility(style == 2 ? View.GONE : View.VISIBLE);
        rightBtn.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        editBtn.setVisibility(style == 1 ? View.VISIBLE : View.GONE);
    }

    public void setTitleValue(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleValue(String title) {
        titleTv.setText(title);
    }

    /**
     * Clears the area before inflating, so a second call replaces the content instead of stacking
     * it.
     */
    public void setContentLayout(int layoutId) {
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, contentLayout, true);
    }

    /**
     * Same replace behavior for the menu area, which is visible only with
     * ACTIVITY_STYLE_WITH_MENU.
     */
    public void setMenuLayout(int layoutId) {
        menuLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, menuLayout, true);
    }

    /**
     * Default back action closes the screen; override it to intercept.
     */
    protected void onBackBtnClick() {
        finish();
    }

    /**
     * The sync helpers pair each show with exactly one hide on every callback path.
     */
    public void showSyncLoading() {
        DialogManager.showLoadingDialog(this);
    }

    public void hideSyncLoading() {
        DialogManager.dismissLoadingDialog();
    }

    /** 当前登录用户的 ADA */
    protected String getLoginedUserName() {
        // Falls back to StringPool.mAdaNum when the application, its user DTO or the DTO's ada is
        // missing.
        UserDTO user = ObjectPool.mApplication == null ? null : ObjectPool.mApplication.getUserDto();
        return user != null && user.getAda() != null ? user.getAda() : StringPool.mAdaNum;
    }

    /**
     * Any value that Long.parseLong rejects, null included, yields 0.
     */
    private long loginAda() {
        try {
            return Long.parseLong(getLoginedUserName());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 购物车按钮角标：送货与自提购物车中的商品数 */
    public void setAllProductNumOfCart() {
        ShoppingCartDao dao = new ShoppingCartDao();
        // Adds the counts for cart types 1 and 2; e.g. 3 and 2 give a badge of 5.
        int count = dao.getCartCount(this, 1) + dao.getCartCount(this, 2);
        // rightBtn is null until setActivityStyle runs; without it, the badge update is skipped.
        if (rightBtn != null) {
            rightBtn.setCartNum(String.valueOf(count));
        }
    }

    /** 同步产品信息，完成后调用 processAfterSyncProduct */
    public void syncProduct(boolean isRefresh) {
        showSyncLoading();
        // Syncs for the login ada rather than curAdaCache. Success means a non-null result whose
        // success field equals STRING_SUCCESS.
        new ProductBiz(this).syncProductInfo(loginAda(), new UICallBack<ProductResponse>() {
            @Override
            public void callInMain(ResponseResult result) {
                hideSyncLoading();
                processAfterSyncProduct(result != null && ResponseResult.STRING_SUCCESS.equals(result.success));
            }
        }, isRefresh);
    }

    /** 同步产品信息后再同步 ada 在该配送方式下的库存 */
    public void syncProduct(final long ada, final int deliveryType, final boolean isRefresh) {
        // Runs two requests in sequence: product info for the login ada, then stock for the given
        // ada and delivery type. The loading dialog stays up across both.
        showSyncLoading();
        final ProductBiz biz = new ProductBiz(this);
        biz.syncProductInfo(loginAda(), new UICallBack<ProductResponse>() {
            @Override
            public void callInMain(ResponseResult result) {
                // A failed info request ends the chain here and reports false without asking for
                // stock.
                if (result == null || !ResponseResult.STRING_SUCCESS.equals(result.success)) {
                    hideSyncLoading();
                    processAfterSyncProduct(false);
                    return;
                }
                // deliveryType is sent as text, e.g. 2 becomes "2"; the reported outcome then
                // depends only on the stock request.
                biz.syncProductStock(String.valueOf(deliveryType), ada, new UICallBack<ProductStockResponse>() {
                    @Override
                    public void callInMain(ResponseResult stock) {
                        hideSyncLoading();
                        processAfterSyncProduct(stock != null && ResponseResult.STRING_SUCCESS.equals(stock.success));
                    }
                }, isRefresh);
            }
        }, isRefresh);
    }

    /**
     * Hook for subclasses; the default ignores the result.
     */
    protected void processAfterSyncProduct(boolean isProductSyncSuccess) {
    }

    /** 商品图片从 (fromX, fromY) 飞入购物车按钮，结束后刷新角标 */
    public void showBuyAnimation(AnimationEntity entity) {
        // The copy is added to the window's decor view so it can fly over every layout, and it is
        // placed with FrameLayout margins.
        final ViewGroup root = (ViewGroup) getWindow().getDecorView();
        final ImageView flying = new ImageView(this);
        flying.setImageDrawable(entity.image.getDrawable());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(entity.width, entity.height);
        params.leftMargin = entity.fromX;
        params.topMargin = entity.fromY;
        root.addView(flying, params);
        // The animation moves by target minus start; e.g. from (100, 800) to a cart at (650, 40)
        // it moves by (550, -760).
        int[] target = new int[2];
        rightBtn.getLocationInWindow(target);
        TranslateAnimation animation = new TranslateAnimation(0, target[0] - entity.fromX, 0, target[1] - entity.fromY);
        animation.setDuration(AppConstants.ANIMAL_TIME);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done in this callback, because removing a view
                // during its own animation-end callback can disturb the draw pass in progress.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(flying);
                    }
                });
                // The badge refreshes after the flight, so the count changes when the image
                // reaches the cart.
                setAllProductNumOfCart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flying.startAnimation(animation);
    }
}
