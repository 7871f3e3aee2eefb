/*
 * A two-button dialog whose layout has a title, a message and left and right buttons, all hidden
 * when onCreate runs. Each setter fills one part and makes it visible only when given content: a
 * non-null string, or a resource id other than -1. The setters use views bound in onCreate, which
 * Dialog runs on the first show() or create(), so they must be called after that.
 */
package com.bravimex.mshop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

/**
 * 对话框
 * 
 */
public class MshopDialog extends Dialog {

    /**
     * 标题
     */
    private TextView titleTv;
    /**
     * 消息
     */
    private TextView messageTv;
    /**
     * 右边按钮
     */
    private Button rightBtn;
    /**
     * 左边按钮
     */
    private Button leftBtn;

    /**
     * The theme id goes straight to Dialog. Views are not created until onCreate.
     */
    public MshopDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_common_dialog);

        titleTv = (TextView) findViewById(R.id.tv_dialog_title);
        messageTv = (TextView) findViewById(R.id.tv_dialog_message);

        leftBtn = (Button) findViewById(R.id.btn_dialog_left);
        rightBtn = (Button) findViewById(R.id.btn_dialog_right);

        // Hiding every part means only the parts given content through the setters appear.
        titleTv.setVisibility(View.GONE);
        messageTv.setVisibility(View.GONE);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * 重新设置标题
     * 
     * @param value
     */
    public void setTitleValue(String value) {
        // A null value leaves the title hidden, but setText still runs with it.
        if (null != value) {
            titleTv.setVisibility(View.VISIBLE);
        }
        titleTv.setText(value);
    }

    /**
     * 重新设置标题
     * 
     * @param resid
     */
    public void setTitleValue(int resid) {
        // -1 serves as the "no resource" value that keeps the title hidden. Any other id is passed
        // to setText as a string resource.
        if (-1 != resid) {
            titleTv.setVisibility(View.VISIBLE);
        }
        titleTv.setText(resid);
    }

    /**
     * 重新设置信息
     * 
     * @param value
     */
    public void setMessageValue(String value) {
        if (null != value) {
            messageTv.setVisibility(View.VISIBLE);
        }
        messageTv.setText(value);
    }

    /**
     * 重新设置信息
     * 
     * @param resid
     */
    public void setMessageValue(int resid) {
        if (-1 != resid) {
            messageTv.setVisibility(View.VISIBLE);
        }
        messageTv.setText(resid);
    }

    /**
     * 设置左边按钮
     * 
     * @param value
     * @param listener
     */
    public void setLeftButton(String value, View.OnClickListener listener) {
        // The listener is attached even when the button stays hidden, and passing null clears any
        // earlier listener.
        if (null != value) {
            leftBtn.setVisibility(View.VISIBLE);
        }
        leftBtn.setText(value);
        leftBtn.setOnClickListener(listener);
    }

    /**
     * 设置左边按钮
     * 
     * @param resid
     * @param listener
     */
    public void setLeftButton(int resid, View.OnClickListener listener) {
        if (-1 != resid) {
            leftBtn.setVisibility(View.VISIBLE);
        }
        leftBtn.setText(resid);
        leftBtn.setOnClickListener(listener);
    }

    /**
     * 设置右边的按钮
     */
    public void setRightButton(String value, View.OnClickListener listener) {
        // Follows the same rule as the left button: visible only for a non-null label, with the
        // listener always replaced.
        if (null != value) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        rightBtn.setText(value);
        rightBtn.setOnClickListener(listener);
    }

    /**
     * 设置右边的按钮
     */
    public void setRightButton(int resid, View.OnClickListener listener) {
        if (-1 != resid) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        rightBtn.setText(resid);
        rightBtn.setOnClickListener(listener);
    }

}
