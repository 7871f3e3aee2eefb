/*
 * A home screen menu button that reads an icon, a label and a page code from XML attributes and
 * inflates its layout. When tapped, it starts the activity chosen by that page code. The four
 * codes 0 to 3 lead to quick order, order management, favorites and search. After starting the new
 * page, it finishes the host activity unless setUnfinishActivity was called first. setText and
 * setStyle change the label after inflation.
 */
package com.bravimex.mshop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.modules.favorite.ui.FavoriteListActivity;
import com.bravimex.mshop.modules.orderlist.ui.OrderActivity;
import com.bravimex.mshop.modules.product.ui.ProductQuickOrderActivity;
import com.bravimex.mshop.modules.product.ui.ProductSearchActivity;

/**
 * 首页菜单按钮类
 */
public class MenuButton extends RelativeLayout {

    /**
     * 按钮背景Icon
     */
    private Drawable icon;
    /**
     * 按钮显示内容
     */
    private CharSequence content;
    /**
     * Activity标识码,用于区分按钮对应的Activity
     */
    private int pageCode;
    /**
     * 标识码，快速下单
     */
    private static final int PAGE_CODE_QUICK_ORDER = 0;
    /**
     * 标识码，订单管理
     */
    private static final int PAGE_CODE_ORDER_MANAGER = 1;
    /**
     * 标识码，关注
     */
    private static final int PAGE_CODE_FAVORITE = 2;
    /**
     * 标识码,搜索
     */
    private static final int PAGE_CODE_SEARCH = 3;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 按钮点击后是否结束当前activity
     */
    private boolean isFinishActivity = true;

    public MenuButton(Context context) {
        this(context, null);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept for the click handler and setStyle. The click handler later casts it to Activity.
        this.mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.msTitleButton, defStyle, 0);

        // 设置按钮背景Icon
        icon = typedArray.getDrawable(2);

        // 设置按钮显示内容
        content = typedArray.getText(0);

        // 获取当前Activity标识码
        pageCode = typedArray.getInt(4,
                PAGE_CODE_QUICK_ORDER);

        // 初始化自定义按钮布局
        LayoutInflater.from(context)
                .inflate(R.layout.ms_menu_button, this, true);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 初始化图标控件
        ImageView iconIv = (ImageView) findViewById(R.id.iv_icon);
        // 初始化按钮内容控件，设置按钮显示内容
        TextView textTv = (TextView) findViewById(R.id.tv_text);
        // 设置图标
        iconIv.setImageDrawable(icon);
        // 设置按钮显示内容
        textTv.setText(content);
        // 设置按钮的Activity跳转
        this.setOnClickListener(new OnClickEvent());
    }
    
    /**
     * 用于设置点击该按钮后不结束当前页面
     */
    public void setUnfinishActivity() {
        // This only takes effect for clicks that come after it. The default of true finishes the
        // host activity on every click.
        isFinishActivity = false;
    }
    
    /**
     * 设置点击按钮显示内容
     */
    public void setText(CharSequence text) {
        // Looks up the label view on each call, because only onFinishInflate holds a local
        // reference to it.
        TextView textTv = (TextView) findViewById(R.id.tv_text);
        textTv.setText(text);
    }
    /**
     * 设置点击按钮文字样式
     */
    public void setStyle(int resourceId) {
        TextView textTv = (TextView) findViewById(R.id.tv_text);
        textTv.setTextAppearance(mContext, resourceId);
    }

    class OnClickEvent implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Starts with an empty intent and lets the switch set its target class from pageCode.
            Intent intent = new Intent();

            switch (pageCode) {
            // 快速下单
            case PAGE_CODE_QUICK_ORDER:
                intent.setClass(mContext, ProductQuickOrderActivity.class);
                break;
            // 订单管理
            case PAGE_CODE_ORDER_MANAGER:
                intent.setClass(mContext, OrderActivity.class);
                break;
            case PAGE_CODE_FAVORITE:
                intent.setClass(mContext, FavoriteListActivity.class);
                break;
            case PAGE_CODE_SEARCH:
                intent.setClass(mContext,
                        ProductSearchActivity.class);
                break;
            default:
                break;
            }

            // The new activity starts before the host may finish, so the user moves straight to
            // the new page.
            mContext.startActivity(intent);
            // When finishing is on, mContext must be an Activity, or the cast throws
            // ClassCastException.
            if (isFinishActivity) {
                ((Activity) mContext).finish();
            }
        }

    }
}
