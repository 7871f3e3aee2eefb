/*
 * A custom button with a background, an icon, a label and a cart count badge. The constructor
 * reads the first three from XML attributes and inflates the layout, and onFinishInflate binds the
 * child views and applies those values. Setters can later replace the background, icon and label.
 * The badge is only shown by setCartNum(CharSequence) after setIcon has been given the cart icon.
 * A touch listener marks the background, icon and label as selected while pressed.
 */
package com.bravimex.mshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

/**
 * 图片文字按钮类
 */
public class CommonButton extends RelativeLayout {

    /**
     * 按钮背景控件用于设置按钮背景
     */
    private ImageView bgIv;
    /**
     * 按钮内容控件，设置按钮显示内容
     */
    private TextView contentTv;
    /**
     * 设置按钮icon
     */
    private ImageView iconIv;
    /**
     * 显示购物车中产品数量
     */
    private TextView cartNumTv;
    
    /**
     * 按钮背景
     */
    private Drawable bg;
    /**
     * 按钮显示内容
     */
    private CharSequence content;
    /**
     * 按钮icon
     */
    private Drawable icon;
    /**
     * 是否显示购物车产品数量
     */
    private boolean isShowCartNum = false;
    public CommonButton(Context context) {
        this(context, null);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute index 2 supplies the icon, which CatalogButton does not read; indices 0 and 1 give
     * the label and background as there.
     */
    public CommonButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.msTitleButton, defStyle, 0);

        // 设置按钮背景
        bg = typedArray.getDrawable(1);

        // 设置按钮显示内容
        content = typedArray.getText(0);
        
        // 设置button icon
        icon = typedArray.getDrawable(2);
        
        // 初始化自定义按钮布局
        LayoutInflater.from(context).inflate(
                R.layout.ms_common_button, this, true);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 初始化背景控件用于设置按钮背景
        bgIv = (ImageView) findViewById(R.id.iv_button_bg);
        
        // 初始化按钮内容控件，设置按钮显示内容
        contentTv = (TextView) findViewById(R.id.tv_button_content);
        
        // 初始化按钮icon控件，设置按钮icon
        iconIv = (ImageView) findViewById(R.id.iv_button_icon);
        
        // 初始化显示购物车数量
        cartNumTv = (TextView)findViewById(R.id.tv_button_cartnum);
        // The badge starts hidden and only becomes visible through setCartNum.
        cartNumTv.setVisibility(View.GONE);
        
        // 设置按钮背景
        bgIv.setImageDrawable(bg);
        // 设置按钮显示内容
        contentTv.setText(content);
        
        // 设置按钮icon
        iconIv.setImageDrawable(icon);

        // 设置按钮触摸事件
        this.setOnTouchListener(new OnTouchEvent());
    }

    /**
     * 设置按钮背景
     */
    public void setBackground(int resourceId) {
        // Every setter uses views bound in onFinishInflate, so none of them may be called before
        // inflation finishes.
        bgIv.setImageResource(resourceId);
    }
    
    /**
     * 设置按钮icon，购物车图标时显示购物车数量
     * @param resourceId
     */
    public void setIcon(int resourceId) {
    	// Passing the cart icon turns on the badge for setCartNum(CharSequence). Nothing resets
    	// it, so it stays on for this instance even if another icon is set later.
    	if (R.drawable.sl_title_icon_cart == resourceId) {
    		isShowCartNum = true;
    	}
    	iconIv.setImageResource(resourceId);
    }
    
    /**
     * 设置按钮显示内容
     */
    public void setContent(int resourceId) {
        contentTv.setText(resourceId);
    }

    public void setContent(CharSequence text) {
        contentTv.setText(text);
    }
    /**
     * 设置购物车数量
     * @param resourceId
     */
    public void setCartNum(int resourceId) {
    	// Unlike the text overload, this one shows the badge whatever the icon is, using the
    	// string resource as its text.
    	cartNumTv.setVisibility(View.VISIBLE);
    	cartNumTv.setText(resourceId);
    }
    

    /**
     * Shows a trimmed count only when the cart icon is set and the count is above zero. For
     * example, "5" shows "5", "120" shows "99+", and "0" or "-2" hides the badge.
     */
    public void setCartNum(CharSequence text) {
    	if (isShowCartNum) {
    		// Integer.parseInt throws NumberFormatException when the text is not a plain integer.
    		// A null text fails with a NullPointerException at toString.
    		int textnum = Integer.parseInt(text.toString().trim());
    		if (textnum > 0) {
    			cartNumTv.setVisibility(View.VISIBLE);
    			if (textnum > 99) {
        			text = "99+";
        		}
    			cartNumTv.setText(text);
    		} else {
    			cartNumTv.setVisibility(View.GONE);
    		}
    	} else {
    		cartNumTv.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Setting the selected state lets state-based drawables and text colors on the three child
     * views change while the finger is down.
     */
    class OnTouchEvent implements android.view.View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                // 按下状态
                case MotionEvent.ACTION_DOWN:
                    bgIv.setSelected(true);
                    iconIv.setSelected(true);
                    contentTv.setSelected(true);
                    break;
                // 抬起状态
                case MotionEvent.ACTION_UP:
                    bgIv.setSelected(false);
                    iconIv.setSelected(false);
                    contentTv.setSelected(false);
                    break;

                default:
                    break;
            }

            // Returning false lets the view's own touch and click handling go on after the
            // selected state is set.
            return false;
        }
    }

}
