/*
 * Entry screen that shows the logged-in user's name and number, plus a description and buttons
 * chosen by the user's dst type code. Any click other than back first runs SRCheckOpenTimeTask
 * behind a loading dialog. Only when that task reports no error does the click open the welcome
 * apply screen or the share screen. BravimexApplication.initConfigData runs on every create.
 */
package com.bravimex.hub.sr.pad;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.sr.pad.task.SRCheckOpenTimeTask;
import com.bravimex.hub.sr.pad.view.DialogManager;

public class SR_MainActivity extends SR_BaseAvtivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView title;
    private TextView sr_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_activity_main);
        tv_name = (TextView) findViewById(R.id.tv_sr_name);
        title = (TextView) findViewById(R.id.sr_tv_head_title);
        title.setText(getResources().getString(R.string.sr_apply_sale));
        sr_content = (TextView) findViewById(R.id.sr_content);
        setName();
        // initTitleName finds views in the layout set above, so it must follow setContentView.
        initTitleName();
        BravimexApplication.initConfigData(this);

        setBtnVisibility();

        setContent();
    }

    /**
    * 根据登录的用户类型给content 赋值
     */
    private void setContent() {
    	 ShellSDK shellSDK = ShellSDK.getInstance();
    	 String dstCode = shellSDK.getCurrentLoginUser().getDstTypeCode();
    	 // With no type code, the content text stays as in the layout.
    	 if (TextUtils.isEmpty(dstCode)) {
			return;
		}
    	 // The code is upper-cased here but not in setBtnVisibility, so "pc" shows the PC text yet
    	 // hides the start button.
    	 if(dstCode.toUpperCase().equals("PC")){
    		 sr_content.setText(getString(R.string.sr_apply_text_pc));
    	 }else{
    		 sr_content.setText(getString(R.string.sr_apply_text_sr));
    	 }
	}

    /**
    * setBtnVisibility  by user's type
     */
    private void setBtnVisibility() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        String dstCode = shellSDK.getCurrentLoginUser().getDstTypeCode();
        if (TextUtils.isEmpty(dstCode)) {
            return;
        }
        // The start button stays visible only for an exact "PC". With an empty code the method
        // returns early, so the share button also keeps its layout state.
        if (!"PC".equals(dstCode)) {
            findViewById(R.id.sr_start_btn).setVisibility(View.GONE);
        }
        // share button is enabled by the "checkadafreeze" extra
        findViewById(R.id.sr_share_btn).setEnabled(getIntent()
                                                           .getBooleanExtra("checkadafreeze", true));
    }

    /**
     * set Name from sdk!
     */
    private void setName() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        String name = shellSDK.getCurrentLoginUser().getName();
        String spouseName = shellSDK.getCurrentLoginUser().getSpouseName();
        // The spouse name is appended after two spaces only when it is non-empty. For example,
        // name "A", spouse "B" and ada "1" show "A  B（1）"; an empty name or ada leaves tv_name
        // untouched.
        String nameStr = String.format("%s%s", name, TextUtils.isEmpty(spouseName) ? "" : "  " +
                spouseName);
        String ada = shellSDK.getCurrentAda();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ada)) {
            return;
        }
        tv_name.setText(nameStr + "（" + ada + "）");
    }

    @Override
    public void onClick(View v) {
        // Every other clicked view goes through the open-time check, and onPostExecute uses that
        // view's id to choose what to open.
        if (v.getId() == R.id.sr_btn_back) {
            finish();
        } else {
            // to verify sr_open_time !
            verifySrCheckOpenTime(v);
        }
    }

    /**
     * verifySrCheckOpenTime
     *
     * @param v clicked view
     */
    private void verifySrCheckOpenTime(final View v) {

        // Dismissed in onPostExecute, or in onDestroy if the activity goes away first.
        DialogManager.showLoadingDialog(this);

        new SRCheckOpenTimeTask(this) {
            @Override
            protected void onPostExecute(final SRCheckOpenTimeTaskResult result) {
                super.onPostExecute(result);
                DialogManager.dismissLoadingDialog();
                // An error with an empty message gets the fixed network-failure toast for a short
                // time; otherwise the error's own message is shown for a long time.
                if (result.getError() != null) {

                    if (TextUtils.isEmpty(result.getError().getMessage())) {
                        Toast.makeText(SR_MainActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(SR_MainActivity.this, result.getError().getMessage(),
                            Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (v.getId() == R.id.sr_start_btn) {
                        Intent intent = new Intent(SR_MainActivity.this,
                                SR_welcome_ApplyActivity.class);
                        startActivity(intent);
                    } else if (v.getId() == R.id.sr_share_btn) {
                        // The share screen is opened by action string, which resolves only if an
                        // activity declares that action in an intent filter.
                        Intent intent = new Intent(
                            "amwayhub.action.sr.SR_Share_Activity");
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    }

                }
            }
        }.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        // Returns false for every key, so the event also goes on to default handling after back
        // calls finish().
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a loading dialog still open if the activity is destroyed before the task
        // completes.
        DialogManager.dismissLoadingDialog();
    }

}
