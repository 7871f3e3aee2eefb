/*
 * Renders the logged-in user's name into a title TextView. Without a spouse name it shows the full
 * name in plain gray at size 20. With one it builds "main | spouse" and styles it with spans,
 * making the person chosen by the stored active-user tag larger and bold. The tag is read through
 * SharePrefHelper under the user's ada, so the display follows whatever was last saved there.
 * isAutoStyle only controls truncation of long names.
 */
package com.bravimex.hub.sr.pad.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.hub.sr.pad.R;

/**
 * 导航栏用户名加粗
 */
public class NavUserNameBolderHelper {


    public static final String ELLIPSIS = "...";
    public static final String SPLITE_LINE = " | ";

    //　根据状态是否需要更改　用户名格式
    public static void showUserName(TextView mTvTitleRight, boolean isAutoStyle) {
        // A null view is ignored, so callers can pass a view that is not bound yet.
        if (mTvTitleRight == null) {
            return;
        }
        Context context = mTvTitleRight.getContext();
        User currentLoginUser = ShellSDK.getInstance().getCurrentLoginUser();
        // A null or empty spouse name chooses the single-name layout; the else branch handles
        // couples.
        if (TextUtils.isEmpty(currentLoginUser.getSpouseName())) {
            String userName = currentLoginUser.getFullName();
            if (isAutoStyle) {
                // Names of 10 or more characters keep their first 10 plus the ellipsis, so a
                // 12-character name becomes 13 characters and an exactly 10-character name also
                // gains "...".
                if (userName.length() >= 10) {
                    userName = userName.substring(0, 10) + ELLIPSIS;
                }
            }
            // setTextSize(int) is in sp, while the spans below use pixel sizes.
            mTvTitleRight.setTextSize(20);
            mTvTitleRight.setTextColor(context.getResources().getColor(R.color.sa_gray_1));
            mTvTitleRight.setText((userName + ""));
        } else {
            // The tag is looked up by the user's ada; a value of "1" selects the main user.
            String activeUser = SharePrefHelper.getActiveUser(context, String.valueOf(currentLoginUser.getAda()));
            String mainUserName = StringUtils.getNotNullStr(currentLoginUser.getName());
            String spouseName = StringUtils.getNotNullStr(currentLoginUser.getSpouseName());
            boolean activeSelf = activeUser == null || activeUser.equals("1");   // 未记录或为 "1" 时选择本人

            if (isAutoStyle) {
                int mainUserNameLen = mainUserName.length();
                int spouseNameLen = spouseName.length();
                // Each name longer than 4 characters keeps its first 4, so "Alexander" becomes
                // "Alex...", while a 4-character name is left alone.
                if (mainUserNameLen > 4) {
                    mainUserName = mainUserName.substring(0, 4) + ELLIPSIS;
                }
                if (spouseNameLen > 4) {
                    spouseName = spouseName.substring(0, 4) + ELLIPSIS;
                }
            }
            // The span offsets below come from the already truncated mainUserName, so truncation
            // must happen before this point or the ranges would not match the text.
            String tvStr = mainUserName + SPLITE_LINE + spouseName;
            SpannableStringBuilder style = new SpannableStringBuilder(tvStr);
            ForegroundColorSpan styleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.back));
            AbsoluteSizeSpan spanMainUserSize = new AbsoluteSizeSpan(36);    // 设置字体
            AbsoluteSizeSpan spanActiveuserSize = new AbsoluteSizeSpan(40);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD); // 已选择用户加粗
            // Example: "Alex... | Mary" has main length 7 and total 14. When the main user is
            // active, [0,7) gets the color, 40px and bold, and [7,14) gets 36px; otherwise the
            // ranges swap. The separator always falls in the second range.
            if (activeSelf) {
                style.setSpan(styleSpan, 0, mainUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体颜色
                style.setSpan(spanActiveuserSize, 0, mainUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置字体大小
                style.setSpan(boldSpan, 0, mainUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(spanMainUserSize, mainUserName.length(), tvStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                style.setSpan(styleSpan, mainUserName.length(), tvStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置字体颜色
                style.setSpan(spanActiveuserSize, mainUserName.length(), tvStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置字体大小
                style.setSpan(boldSpan, mainUserName.length(), tvStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(spanMainUserSize, 0, mainUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            mTvTitleRight.setText(style);
        }
    }
}
