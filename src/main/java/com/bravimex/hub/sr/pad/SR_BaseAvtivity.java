/*
 * Base activity whose initTitleName fills the shared header's user name and number views from the
 * ShellSDK login user. Subclasses call it after setContentView so both view ids exist.
 */
package com.bravimex.hub.sr.pad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bravimex.hub.shellsdk.ShellSDK;

public class SR_BaseAvtivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * An empty full name or number leaves that view's layout text in place.
     */
    public void initTitleName() {
        TextView title_name = (TextView) findViewById(R.id.sr_tv_bravimex_username);
        TextView tv_number = (TextView) findViewById(R.id.sr_tv_bravimex_number);
        ShellSDK shellSDK = ShellSDK.getInstance();
        if (!TextUtils.isEmpty(shellSDK.getCurrentLoginUser().getFullName())) {
            String fullname = shellSDK.getCurrentLoginUser().getFullName();
            title_name.setText(fullname);
        }
        if (!TextUtils.isEmpty(shellSDK.getCurrentAda())) {
            String number = shellSDK.getCurrentAda();
            tv_number.setText(number);
        }
    }

}
