/*
 * Reformats input on every length-changing edit into groups of 3, 4 and 4 characters, with a
 * further group after a third space, and clears an input made of just "0" or one space.
 * beforeTextChanged records the old length and space count. onTextChanged decides whether to
 * format. afterTextChanged strips all spaces, reinserts them at fixed positions, writes the result
 * back and moves the cursor to account for the spaces added and to keep it off a separator.
 */
package com.welnodor.logincenter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

/**
 * 固定长度关键字加空格方法
 */
@SuppressLint("AppCompatCustomView")
public class MyEditText extends EditText implements TextWatcher {

    private boolean delete = false; // 是否删除
    /**
     * Static, so the last formatted length is shared across all MyEditText instances; it is used
     * only to detect whether the text shrank.
     */
    private static int sLastLength; // 表明是edittext改变前的字符长度
    private int oldLength = 0; // 表明是edittext改变前的字符长度
    private boolean isChange = true; // 标记本次改变是否需要格式化
    private int curLength = 0; // 为获取到改变后的长度
    private int emptyNumB = 0; // 改变前空格数量
    private int emptyNumA = 0; // 改变后空格数量
    private final static String TAG = "MyEdittext";


    public MyEditText(Context context) {
        super(context);
        addTextChangedListener(this);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

        oldLength = charsequence.length(); // 记录输入框改变前的长度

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
        curLength = charsequence.length(); // 记录输入框改变后的长度
        // Changes that keep the length, including the nested call when s.replace writes a string
        // of equal length, are skipped so the re-entry stops.
        if ((curLength != oldLength) && (curLength > 3)) {
            isChange = true;
           //   当加入删除上的按钮逻辑后多来一个前后长度的验证
        } else {
            isChange = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // A single "0" or a single space is cleared; the nested callbacks see length zero, so no
        // formatting runs.
        if (s.toString().length() == 1 && ("0".equals(str) || " ".equals(str))) {
            s.clear();
        }

        if (isChange) {

            // delete is true when the new length is below the last formatted length; it picks the
            // direction of the cursor step below.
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

            // index starts at 1, so each space goes after content positions 2, 6 and 10. For
            // "12345678901": inserting at 3 gives "123 45678901", then inserting at 8 gives "123
            // 4567 8901", and the insert at 13 appends a trailing space that is trimmed below.
            int index = 1;
            for (int n = 0; n < content.length(); n++) {
                if (n == 2 || n == 6 || n == 10) {
                    buffer.insert((n + index), " ");
                    index++;
                    emptyNumA++;
                }

            }
            Log.i(TAG, "result content:" + buffer.toString());
            String result = buffer.toString();
            // The trim applies when the text ends exactly at a group boundary. For example,
            // deleting to "123 " gives content "123" and buffer "123 ", so the result is "123"
            // with emptyNumA back to 0.
            if (result.endsWith(" ")) {
                result = result.substring(0, (result.length() - 1)); // 去除尾部空格
                emptyNumA -= 1;
            }

            s.replace(0, s.length(), result);
            // Example: typing a fourth digit into "123" with the cursor at 4 changes the space
            // count from 0 to 1 ("123 4"), so the cursor moves to 5 and stays after the typed
            // digit.
            if (emptyNumA > emptyNumB) {
                selection += (emptyNumA - emptyNumB);
            }
            // 检查当前光标是否在正常范围值
            if (selection > s.length()) {
                selection = s.length();
            } else if (selection < 0) {
                selection = 0;
            }
            // A cursor just after a space steps back one when deleting and forward one when
            // typing.
            if (selection > 1) {
                if (s.charAt(selection - 1) == ' ') {
                    if (delete) {
                        // 向删除方向偏移
                        selection--;
                    } else {
                        // 向输入方向偏移
                        selection++;
                    }
                }
            }
            this.setSelection(selection);
            isChange = false;
        }
    }
}
