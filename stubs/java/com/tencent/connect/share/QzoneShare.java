// Stand-in for the QQ open SDK's QzoneShare: the request goes where Tencent.shareToQQ puts it.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    private final QQToken token;

    public QzoneShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Bundle b = new Bundle(params);
        // Instead of reaching Qzone, this lands in Tencent.SHARED as a QQ share marked with cflag
        // 1.
        b.putInt("cflag", 1);
        Tencent.createInstance(token.getAppId(), activity).shareToQQ(activity, b, listener);
    }
}
