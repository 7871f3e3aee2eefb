/*
 * Share screen that sizes its own window to 60% of the display's width and 90% of its height,
 * anchored bottom-centre. It then fetches a link with ShareTask behind a loading dialog. A
 * successful result is stored in LinkUrl, which the share button passes with fixed texts and an
 * icon to ShareUtils; the cancel button closes the screen.
 */
package com.bravimex.hub.sr.pad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bravimex.hub.sr.pad.share.ShareUtils;
import com.bravimex.hub.sr.pad.task.ShareTask;
import com.bravimex.hub.sr.pad.view.DialogManager;

/**
 * Share Activity !
 * 
 */
public class SR_Share_Activity extends Activity implements View.OnClickListener {

    Button sr_btn_share, btn_cancle;
    private ShareUtils shareUtils;

    /**
     * Set only by a successful ShareTask, so it stays null before the task finishes or after an
     * error.
     */
    private String LinkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_dialog_share);
        sr_btn_share = (Button) findViewById(R.id.sr_btn_share);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        sr_btn_share.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The int cast truncates. For example, a display 1920 wide and 1200 high gives a window
        // 1152 wide and 1080 high.
        lp.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
        lp.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6

        lp.alpha = 1; // 透明度
        // A zero dim amount leaves the screen behind undimmed.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        shareUtils = new ShareUtils(SR_Share_Activity.this);

        // get share url
        getShareUrl();
    }

    /**
     * get share Url!
     */
    private void getShareUrl() {
        DialogManager.showLoadingDialog(SR_Share_Activity.this);

        new ShareTask(SR_Share_Activity.this) {
            @Override
            protected void onPostExecute(ShareTaskResult result) {
                super.onPostExecute(result);
                DialogManager.dismissLoadingDialog();
                // Both error cases show a short toast; an empty message falls back to the fixed
                // network-failure text.
                if (result.getError() != null) {

                    if (TextUtils.isEmpty(result.getError().getMessage())) {
                        Toast.makeText(SR_Share_Activity.this, "网络连接失败，请重试！",
                            Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SR_Share_Activity.this,
                            result.getError().getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    // The link is read from the result map's "url" entry.
                    LinkUrl = (String) result.getResult().get("url");
                    Log.i("SR_Share_Activity", "--linkUlr-->" + LinkUrl);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.sr_btn_share) {
            wechatShare();
        }

        if (view.getId() == R.id.btn_cancle) {
            finish();
        }
    }

    /**
     * 微信分享消息
     */
    void wechatShare() {
        String url = LinkUrl;
        // The icon is decoded from resources on every tap and passed, with the current LinkUrl, to
        // ShareUtils.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.sr_wx_share_icon);
        shareUtils.wechatShare(0, "安利销售代表办理邀请", "请点击进入办理销售代表", url, thumb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a loading dialog still open if the screen closes before ShareTask completes.
        DialogManager.dismissLoadingDialog();
    }
}
