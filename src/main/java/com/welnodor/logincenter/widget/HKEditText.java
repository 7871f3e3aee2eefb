/*
 * Formats input so that exactly eight non-space characters appear as two groups of four, and
 * clears an input made only of "0". beforeTextChanged records the old length and space count.
 * onTextChanged flags changes of at least three characters that alter the length. afterTextChanged
 * then strips the spaces, inserts the single space, rewrites the text and places the cursor,
 * stepping it off a space toward the direction of the edit.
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
public class HKEditText extends EditText implements TextWatcher {

    private boolean delete = false;// 是否删除
    /**
     * Static, so this last formatted length is shared by every HKEditText instance.
     */
    private static int sLastLength;// 说明是editext改变前的字符长度
    private int oldLength = 0;// 说明是editext改变前的字符长度
    private boolean isChange = true;// 其作用是为让addTextChangedListener里面的方法执行两遍去掉

    private int curLength = 0;// 为获取到改变后的长度
    private int emptyNumB = 0;// 改变前空格数量
    private int emptyNumA = 0;// 改变后空格数量
    private final static String TAG = "HKEditText";

    public HKEditText(Context context) {
        super(context);
        this.addTextChangedListener(this);
    }

    public HKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(this);

    }

    public HKEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The threshold here is three or more characters. A change that keeps the length, such as
        // the nested call caused by s.replace writing an identically sized string, is not
        // formatted.
        if ((curLength != oldLength) && (curLength >= 3)) {
            isChange = true;// 当加入删除上的按钮逻辑后多来一个前后长度的验证
        } else {
            isChange = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // A lone "0" is removed. s.clear() re-enters the watcher, and because the length then
        // drops below three, no formatting follows.
        if (s.toString().length() == 1 && str.equals("0")) {
            s.clear();
        }

        if (isChange) {

            // delete is true when the text is shorter than on the last formatting pass; it decides
            // which way the cursor steps off a space below.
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

            // One space is added only when the stripped text is exactly eight characters, at
            // position 3+1=4, so "12345678" becomes "1234 5678". Any other length stays unspaced:
            // typing a ninth character into "1234 5678" gives "123456789".
            int index = 1;
            for (int n = 0; n < content.length(); n++) {
                if (n == 3 && content.length() == 8) {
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

            s.replace(0, s.length(), result);
            // If formatting added spaces, the cursor moves right by the difference. It is then
            // clamped to the range 0 to the text length.
            if (emptyNumA > emptyNumB) {
                selection += (emptyNumA - emptyNumB);
            }
            // 检查当前光标是否在正常范围值
            if (selection > s.length()) {
                selection = s.length();
            } else if (selection < 0) {
                selection = 0;
            }
            // A cursor resting just after a space is moved back one when deleting and forward one
            // when typing, so it does not sit right behind the separator.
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
            // With eight characters the cursor is pinned at 9, the end of "1234 5678"; otherwise
            // the adjusted selection is used.
            this.setSelection(content.length() == 8 ? 9 : selection);
            isChange = false;
        }
    }
}
