/*
 * An input field with a clear button that is shown only while the field has focus and holds text.
 * Text changes and focus changes both go through refreshClearButtonState, which records the focus
 * state and switches the button's visibility. Tapping the button empties the text and hides it.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravimex.hub.crm.pad.R;

/**
 * 自定义输入框，拥有一个清理输入内容按钮
 *
 */
public class ClearableEditext extends FrameLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private ImageView mClearButton;
    private EditText editText;
    /**
     * When false, refreshes leave the button as it is; it still starts hidden from initViews.
     */
    private boolean isShowClearButton = true;// 是否显示清除键
    /**
     * Cached copy of the EditText's focus, updated only on text or focus changes.
     */
    private boolean hasFocus = false;

    public void setShowClearButton(boolean isShowClearButton){
        this.isShowClearButton = isShowClearButton;
    }

    public ClearableEditext(Context context){
        super(context);
        initViews(context);
    }

    public ClearableEditext(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }

    public ClearableEditext(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initViews(context);
    }

    public EditText getEditText(){
        return this.editText;
    }

    public boolean getEditTextHasFocus(){
        return hasFocus;
    }

    private void initViews(Context aContext){

        // Inflated without a parent and then added with MATCH_PARENT parameters below, so the
        // layout root's own parameters are replaced.
        View view = LayoutInflater.from(aContext).inflate(R.layout.crm_widget_clear_editext, null);
        editText = (EditText) view.findViewById(R.id.et_input);
        mClearButton = (ImageView) view.findViewById(R.id.ib_delete);

        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        mClearButton.setOnClickListener(this);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(view, lp);

        // Starts hidden because the field is empty and unfocused.
        displayClearButton(false);
    }

    @Override
    public void onClick(View v){
        if(mClearButton == v){
            // Clearing also fires afterTextChanged; the explicit hide below still runs when
            // clear-button display is switched off.
            editText.getText().clear();
            displayClearButton(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus){
        refreshClearButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count){

    }

    @Override
    public void afterTextChanged(Editable text){
        refreshClearButtonState();
    }

    /**
     * Focus is recorded before the early return so getEditTextHasFocus stays current even with the
     * button disabled.
     */
    private void refreshClearButtonState(){
        String toString = editText.getText().toString();
        hasFocus = editText.isFocused();
        if(!isShowClearButton){
            return;
        }
        if(!TextUtils.isEmpty(toString) && hasFocus){
            displayClearButton(true);
        }else{
            displayClearButton(false);
        }
    }

    /**
     * INVISIBLE keeps the button's space, so the text area does not shift when it appears;
     * visibility is only set when it differs.
     */
    public void displayClearButton(boolean isDisplay) {
        if (isDisplay) {
            if (mClearButton.getVisibility() != VISIBLE) {
                mClearButton.setVisibility(VISIBLE);
            }
        } else {
            if (mClearButton.getVisibility() != INVISIBLE) {
                mClearButton.setVisibility(INVISIBLE);
            }
        }
    }
}
