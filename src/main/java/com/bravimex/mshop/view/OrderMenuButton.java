/*
 * An order status button that reads a label and an icon from XML attributes, inflates its layout
 * in the constructor and binds and fills the icon and text views in onFinishInflate.
 */
package com.bravimex.mshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

/**
 * 订单状态按钮类
 * 
 */
public class OrderMenuButton extends RelativeLayout {

    /**
     * 按钮背景Icon
     */
    private Drawable icon;
    /**
     * 按钮显示内容
     */
    private CharSequence content;

    private ImageView iconIv;
    private TextView textTv;

    public OrderMenuButton(Context context) {
        this(context, null);
    }

    public OrderMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Uses attribute index 0 for the text and index 2 for the icon, the same indices MenuButton
     * uses. The TypedArray is recycled right after.
     */
    public OrderMenuButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.msTitleButton, defStyle, 0);

        // 设置按钮显示内容
        content = typedArray.getText(0);

        // 设置按钮背景Icon
        icon = typedArray.getDrawable(2);

        // 初始化自定义按钮布局
        LayoutInflater.from(context).inflate(R.layout.ms_order_menu_button,
                this, true);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // iconIv and textTv are only bound here, after inflation from XML, and nothing else in
        // this class changes them afterwards.
        super.onFinishInflate();
        // 初始化图标控件
        iconIv = (ImageView) findViewById(R.id.iv_icon);
        // 初始化按钮内容控件，设置按钮显示内容
        textTv = (TextView) findViewById(R.id.tv_text);
        // 设置图标
        iconIv.setImageDrawable(icon);
        // 设置按钮显示内容
        textTv.setText(content);
    }


}
