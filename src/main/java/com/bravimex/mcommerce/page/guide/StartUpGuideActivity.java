/*
 * Shows one full-screen guide image built in code, with no layout file, and on a tap opens
 * HubLoginActivity with the login center extras added, then closes itself.
 */
package com.bravimex.mcommerce.page.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.login.HubLoginActivity;
import com.bravimex.mcommerce.util.NotificationIntentUtil;

/**
 * 新版本引导页：点击后进入登录
 */
public class StartUpGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView guide = new ImageView(this);
        // CENTER_CROP fills the screen while keeping the image's aspect ratio, cutting off what
        // overflows.
        guide.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guide.setImageResource(R.drawable.sa_guide_img);
        guide.setOnClickListener(this);
        setContentView(guide);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, HubLoginActivity.class);
        NotificationIntentUtil.addLoginCenterExtraData(intent);
        startActivity(intent);
        // Finishing means Back from the login page does not return to the guide.
        finish();
    }
}
