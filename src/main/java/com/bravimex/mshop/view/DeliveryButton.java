/*
 * A delivery method indicator that holds a type code and shows one of two inflated panels to match
 * it. The code comes from an XML attribute and defaults to 1 when absent, and setDeliverType can
 * change it later. After onFinishInflate binds the panels, each change of type reapplies their
 * visibility through setButtonStyle.
 */
package com.bravimex.mshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravimex.mcommerce.R;

/**
 * 配送方式类，用于选择配送方式
 */
public class DeliveryButton extends RelativeLayout {

    /**
     * 到店自提
     */
    private LinearLayout deliveryInShop;
    /**
     * 送货到家
     */
    private LinearLayout deliveryInHouse;
    /**
     * 配送方式类型,默认为到店自提
     */
    private int deliveryType;

    public DeliveryButton(Context context) {
        this(context, null);
    }

    public DeliveryButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeliveryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.msDeliveryButton, defStyle, 0);
        // If the attribute is missing, the type falls back to 1, the in-shop pickup panel.
        deliveryType = typedArray.getInt(0, 1);
        // 初始化自定义按钮布局
        LayoutInflater.from(context).inflate(R.layout.ms_change_delivery_button,
                this, true);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 初始化配送方式控件
        deliveryInHouse = (LinearLayout) findViewById(R.id.ll_delivery_in_home);
        deliveryInShop = (LinearLayout) findViewById(R.id.ll_delivery_in_shop);
        setButtonStyle();
    }
    
    /**
     * Maps the type to panel visibility: 1 shows only the in-shop panel, 2 shows only the home
     * delivery panel, and any other value hides both. Both panels must already be bound.
     */
    private void setButtonStyle() {
        boolean visibleState1 = false;
        boolean visibleState2 = false;
        switch(deliveryType) {
        // 到店自提
        case 1:
        	visibleState2 = true;
        	break;
        // 送货到家
        case 2:
        	visibleState1 = true;
        	break;
        default:
            break;
        }
        deliveryInHouse.setVisibility(visibleState1 ? View.VISIBLE : View.GONE);
        deliveryInShop.setVisibility(visibleState2 ? View.VISIBLE : View.GONE);
    }

    public int getDeliveryType() {
    	return this.deliveryType;
    }
    
    /**
     * 选择配送方式type
     * @param deliverType
     */
    public void setDeliverType(int deliverType) {
        // Stores the new type and redraws at once. This must come after inflation, because
        // setButtonStyle uses the bound panels.
        this.deliveryType = deliverType;
        setButtonStyle();
    }
}
