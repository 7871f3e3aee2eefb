/*
 * Extends EditText to track its own focus and, after each text change, pass the full text and the
 * current focus flag to one registered callback.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class MyEditext extends EditText implements View.OnFocusChangeListener, TextWatcher {
    private int id;
    private TextOrFocusChangedCallBack callBack;
    /**
     * Kept current by onFocusChange; false until the field first gains focus.
     */
    private boolean hasFoucs;

    public MyEditext(Context context) {
        this(context, null);
    }

    public MyEditext(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MyEditext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Done in init, which each constructor reaches through this(...) chaining, so every
        // instance registers itself as its own listener.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        hasFoucs = hasFocus;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Also fires for text set from code; the focus flag lets the callback tell user typing
        // apart from such updates.
        if (callBack != null) {
            callBack.TextChanged(s.toString(),hasFoucs);
        }
    }

    /**
     * Only one callback is held; passing null stops the reports.
     */
    public void setTextOrFocusChangedCallback(TextOrFocusChangedCallBack callBack) {
        this.callBack = callBack;
    }

    public interface TextOrFocusChangedCallBack {
        public void TextChanged(String text, boolean focus);
    }
}
