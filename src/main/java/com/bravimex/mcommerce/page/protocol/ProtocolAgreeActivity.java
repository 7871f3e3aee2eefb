/*
 * Shows the service agreement in the same layout as ProtocolActivity, and also shows the agree
 * control. Agreeing opens MainActivity and closes this screen, while back only closes it, so from
 * here the main screen is reached only by agreeing.
 */
package com.bravimex.mcommerce.page.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.main.MainActivity;

/**
 * 首次登录后的用户服务协议：同意后进入主界面，不同意则关闭
 */
public class ProtocolAgreeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_activity_protocol);
        ((TextView) findViewById(R.id.sa_protocol_title)).setText(R.string.sa_protocol_service_title);
        ((TextView) findViewById(R.id.sa_protocol_content)).setText(R.string.sa_protocol_service_text);
        View agree = findViewById(R.id.sa_protocol_agree);
        // Only this screen makes the agree control visible; ProtocolActivity leaves it as the
        // layout defines it.
        agree.setVisibility(View.VISIBLE);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProtocolAgreeActivity.this, MainActivity.class));
                // Finishing after the start keeps this screen off the back stack, so pressing back
                // on the main screen does not return to the agreement.
                finish();
            }
        });
        findViewById(R.id.sa_protocol_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
