/*
 * Shows one of two agreement texts in a shared layout. When the boolean extra "save_protocol" is
 * true it shows the privacy text, titled by the "navTitle" extra or a default. Otherwise it shows
 * the service text, and the back control closes the screen.
 */
package com.bravimex.mcommerce.page.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

/**
 * 协议页面：extra "service_protocol" 显示用户服务协议，"save_protocol" 显示隐私政策（标题取 "navTitle"）
 */
public class ProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_activity_protocol);
        TextView title = (TextView) findViewById(R.id.sa_protocol_title);
        TextView content = (TextView) findViewById(R.id.sa_protocol_content);
        // A missing extra reads as false, so an intent without extras shows the service agreement.
        if (getIntent().getBooleanExtra("save_protocol", false)) {
            String navTitle = getIntent().getStringExtra("navTitle");
            // Only the privacy branch honours navTitle; the service branch always uses its fixed
            // title.
            title.setText(navTitle != null ? navTitle : getString(R.string.sa_protocol_privacy_title));
            content.setText(R.string.sa_protocol_privacy_text);
        } else {
            title.setText(R.string.sa_protocol_service_title);
            content.setText(R.string.sa_protocol_service_text);
        }
        findViewById(R.id.sa_protocol_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
