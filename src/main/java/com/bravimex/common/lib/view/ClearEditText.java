/*
 * Provides an EditText with a clear icon on the right. The icon shows only while the field is
 * focused, enabled and non-empty, and a tap on it empties the text. Text changes, focus changes
 * and the clear tap all run through updateClearIcon and then notify the optional callback. The tap
 * goes through setText, which fires the text watcher.
 */
package com.bravimex.common.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空；内容或焦点变化时回调
 */
public class ClearEditText extends AppCompatEditText {

    public interface TextOrFocusChangedCallBack {
        void TextChanged(String text, boolean hasFocus);
    }

    private Drawable clearDrawable;
    private TextOrFocusChangedCallBack callBack;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look when the view is inflated without
        // an explicit style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A right drawable set in XML is used as the clear icon. Otherwise a system icon is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size. For example, 20px text gives a 24px icon.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        // Hides the icon at start, since the field has no focus yet. No callback is set at this
        // point, so none fires.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                notifyCallBack();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTextOrFocusChangedCallback(TextOrFocusChangedCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
        notifyCallBack();
    }

    private void notifyCallBack() {
        if (callBack != null) {
            // Sends the current text, or "" when getText is null, together with the current focus
            // state.
            callBack.TextChanged(getText() == null ? "" : getText().toString(), hasFocus());
        }
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && isEnabled() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is swapped. The left, top and bottom drawables are passed through
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is currently visible, so taps only clear while
        // it is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int left = getWidth() - getTotalPaddingRight();
            // The hit area runs from the start of the right drawable's padding to the inner edge
            // of the right padding. Returning true consumes the tap so the cursor does not move.
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
