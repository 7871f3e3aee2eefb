/*
 * A custom catalog button that reads its background, label and item class from XML attributes and
 * draws them over an inflated layout. When tapped, it opens the product list and passes the label
 * and, if one was set, the item class. The constructor reads the attributes and inflates the
 * layout first. onFinishInflate then binds the child views, applies the stored values and attaches
 * both listeners. While a finger is down, the touch listener shows a shade image over the button
 * and hides it when the gesture ends.
 */
package com.bravimex.mshop.view;

import android.content.Context;
import android.content.Intent;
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
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.modules.product.ui.ProductListActivity;

/**
 * 产品分类按钮
 */
public class CatalogButton extends RelativeLayout {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 按钮背景
     */
    private Drawable bg;
    /**
     * 按钮显示内容
     */
    private CharSequence content;
    /**
     * 当前点击项的类型
     */
    private CharSequence itemClass;
    /**
     * 按钮背景控件用于设置按钮背景
     */
    private ImageView bgIv;
    /**
     * 按钮背景阴影控件
     */
    private ImageView bgIvShade;

    public CatalogButton(Context context) {
        this(context, null);
    }

    public CatalogButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads all attributes before inflating so the values are ready when onFinishInflate binds the
     * child views. getText returns null for an attribute left out of the XML.
     */
    public CatalogButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.msTitleButton, defStyle, 0);

        // 设置按钮背景
        bg = typedArray.getDrawable(1);

        // 设置按钮显示内容
        content = typedArray.getText(0);

        // 设置点击项的类型
        itemClass = typedArray.getText(3);

        // 初始化自定义按钮布局
        LayoutInflater.from(context).inflate(
                R.layout.ms_catalog_button, this, true);

        // The TypedArray must be recycled once read, and nothing may read it after this point.
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the framework inflates this view from XML. Fields such as bgIv and bgIvShade
        // stay null until it has run.
        super.onFinishInflate();

        // 初始化背景控件用于设置按钮背景
        bgIv = (ImageView) findViewById(R.id.iv_bg);
        // 初始化按钮内容控件，设置按钮显示内容
        TextView textTv = (TextView) findViewById(R.id.tv_text);

        bgIvShade = (ImageView) findViewById(R.id.iv_bg_shade);
        // 设置按钮背景
        bgIv.setImageDrawable(bg);
        // 设置按钮显示内容
        textTv.setText(content);

        // 设置按钮点击事件监听器
        this.setOnClickListener(new ClickEvent());
        // 设置按钮触摸事件
        this.setOnTouchListener(new OnTouchEvent());
    }

    /**
     * Builds the list screen intent from the label and item class read in the constructor, and
     * starts it from the stored context.
     */
    class ClickEvent implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("itemName", content.toString());// 传递产品名称
            // itemClass is optional, so the extra is only added when the XML supplied it.
            if (null != itemClass) {
                LogUtil.i("CatalogButtonClickListener",
                        itemClass.toString());
                intent.putExtra("itemClass", itemClass.toString());// 传递产品的各个子分类中对应的某个子分类的id
            }
            context.startActivity(intent);
        }
    }

    /**
     * Shows the shade overlay as pressed feedback. It handles down, up and cancel, and ignores
     * every other action.
     */
    class OnTouchEvent implements android.view.View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                // 按下状态
                case MotionEvent.ACTION_DOWN:
                    bgIvShade.setVisibility(View.VISIBLE);
                    break;
                // 抬起状态
                case MotionEvent.ACTION_UP:
                    bgIvShade.setVisibility(View.GONE);
                    break;

                // 取消状态
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture never delivers ACTION_UP, so hiding the shade here keeps
                    // it from staying visible.
                    bgIvShade.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs and the click listener can fire.
            return false;
        }
    }

}
