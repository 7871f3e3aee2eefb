/*
 * Formats typed text into space-separated groups by watching its own edits. beforeTextChanged
 * records the old length and its number of spaces. onTextChanged decides whether the change should
 * be formatted. afterTextChanged strips all spaces and, once at least ten characters remain,
 * rewrites the text as groups of 3, 3 and the rest, with the cursor forced to the end. The three
 * callbacks share state through instance fields, while the length used to detect shrinking text is
 * a static field.
 */
package com.welnodor.logincenter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class ATLEditText extends EditText implements TextWatcher {

    private boolean delete = false;// 是否删除
    /**
     * Static, so one value is shared by every ATLEditText instance; it holds the length seen on
     * the last formatting pass and is compared with the new length to set delete.
     */
    private static int sLastLength;// 说明是editext改变前的字符长度
    private int oldLength = 0;// 说明是editext改变前的字符长度
    /**
     * Written by onTextChanged and read by afterTextChanged, so it only describes the change being
     * delivered right now; it is reset to false after each formatting pass.
     */
    private boolean isChange = true;// 其作用是为让addTextChangedListener里面的方法执行两遍去掉
    private int curLength = 0;// 为获取到改变后的长度
    private int emptyNumB = 0;// 改变前空格数量
    private int emptyNumA = 0;// 改变后空格数量
    private final static String TAG = "ATLEditText";

    public ATLEditText(Context context) {
        super(context);
        this.addTextChangedListener(this);
    }

    public ATLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(this);
    }

    public ATLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
        oldLength = charsequence.length();// 记录输入框改变前的长度
        // 计算原始内容空格数
        emptyNumB = 0;
        for (int m = 0; m < charsequence.toString().length(); m++) {
            if (charsequence.charAt(m) == ' ') {
                emptyNumB++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
        curLength = charsequence.length();// 记录输入框改变后的长度
        // Only edits that change the length and leave more than three characters are formatted.
        // When a pass rewrites the text with a string of the same length, the nested call sees no
        // length change, so isChange stays false and the re-entry stops there.
        if ((curLength != oldLength) && (curLength > 3)) {
            isChange = true;// 当加入删除上的按钮逻辑后多来一个前后长度的验证
        } else {
            isChange = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (isChange) {

            if ((curLength - sLastLength) < 0) {
                delete = true;
            } else {
                delete = false;
            }
            sLastLength = curLength;

            // 保存光标位置
            int selection = getSelectionEnd();
            // 假设新输入的内容包括空格
            String content = s.toString().replaceAll(" ", "");

            Log.i(TAG, "content:" + content);
            StringBuffer buffer = new StringBuffer(content);
            // 计算空格数
            emptyNumA = 0;
            // Below ten characters the text is only stripped of spaces. For example, deleting from
            // "123 456 7890" gives "123 456 789", which becomes "123456789". The return also skips
            // the cursor placement and the isChange reset.
            if (content.length() < 10) {
                s.replace(0, s.length(), content);
                return;
            }
            int index = 0;
            // Spaces go before content indices 3 and 6, and index counts the spaces already added
            // so the second insert lands after the first. For "1234567890", inserting at 3 gives
            // "123 4567890", then inserting at 6+1=7 gives "123 456 7890".
            for (int n = 0; n < content.length(); n++) {
                if (n == 3 || n == 6) {
                    buffer.insert((n + index), " ");
                    index++;
                    emptyNumA++;
                }
            }
            Log.i(TAG, "result content:" + buffer.toString());
            String result = buffer.toString();
            if (result.endsWith(" ")) {
                result = result.substring(0, (result.length() - 1));// 去除尾部空格
                emptyNumA -= 1;
            }

            // Replacing the Editable calls this watcher's callbacks again before the following
            // lines run.
            s.replace(0, s.length(), result);
            if (emptyNumA > emptyNumB) {
                selection += (emptyNumA - emptyNumB);
            }
            // 检查当前光标是否在正常范围值
            if (selection > s.length()) {
                selection = s.length();
            } else if (selection < 0) {
                selection = 0;
            }
            if (selection > 1) {
                if (s.charAt(selection - 1) == ' ') {
                    // 光标固定在末尾，不做偏移
                }
            }
            // The cursor always ends up at the end of the text, whatever selection was computed
            // above.
            this.setSelection(s.length());//永远保持在最后
            isChange = false;
        }
    }
}
