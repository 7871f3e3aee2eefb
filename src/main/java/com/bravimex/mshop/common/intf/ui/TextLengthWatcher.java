/*
 * TextWatcher that caps an EditText by weighted length: characters above 0xff count 2 and others
 * 1. At the first character that pushes the total past the cap, that character and the rest are
 * deleted and the cursor moves to the end.
 */
package com.bravimex.mshop.common.intf.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的字节长度（汉字按 2 计），超出部分被截去。
 */
public class TextLengthWatcher implements TextWatcher {

    private EditText editText;

    private int maxLength;

    public TextLengthWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            // E.g. with cap 5, "ab" followed by two CJK characters sums to 1, 2, 4, 6, so the last
            // character is cut and 4 remains. The deletion re-enters this method, which then stays
            // within the cap.
            length += s.charAt(i) > 0xff ? 2 : 1;
            if (length > maxLength) {
                s.delete(i, s.length());
                editText.setSelection(s.length());
                return;
            }
        }
    }
}
