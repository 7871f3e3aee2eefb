/*
 * Runs one QQ share with no layout of its own. onCreate reads the bundle stored under "shareData",
 * uses its "type" value to pick friends or Qzone, and starts the share. The SDK reports back
 * through onActivityResult to the single uiListener, and each outcome finishes the activity, with
 * a toast on error or cancel.
 */
package com.bravimex.hub.sr.pad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talnolin.share.model.ShareEntity;
import com.talnolin.share.module.qq.QQShareMothod;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareActivity extends Activity {

    private QQShareMothod mothod;
    /**
     * Static, and replaced with a new instance on every onCreate.
     */
    private static Tencent tencent;
    private ShareEntity entity;
    int type;
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            finish();
            Toast.makeText(ShareActivity.this, uiError.errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            finish();
            Toast.makeText(ShareActivity.this, "取消分享！", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        mothod = new QQShareMothod(tencent);
        Bundle bundle = getIntent().getBundleExtra("shareData");
        // A type of 1 shares to friends; any other value, including a missing key (which getInt
        // reads as 0), goes to Qzone.
        type = bundle.getInt("type");
        entity = (ShareEntity) bundle.getSerializable("share");
        if (type == 1) {
            mothod.shareToFriends(entity, this, uiListener);
        } else {
            mothod.shareToQzone(entity, this, uiListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the returned data to the SDK, which then calls onComplete, onError or onCancel on
        // uiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

}
