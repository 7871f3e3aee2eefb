/*
 * Shows the sales-application welcome screen and sends each tapped button to its next screen: the
 * application form, the same form opened with a status flag, one of three web pages in the Cordova
 * web view screen, or back out. The layout is set and the header title filled before the inherited
 * initTitleName call runs.
 */
package com.bravimex.hub.sr.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SR_welcome_ApplyActivity extends SR_BaseAvtivity implements
		View.OnClickListener {

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sr_activity_welcome_apply);
		title = (TextView) findViewById(R.id.sr_tv_head_title);
		title.setText(getResources().getString(R.string.sr_apply_sale));
		initTitleName();
	}

	@Override
	public void onClick(View v) {
		// Each id has its own if rather than an else-if chain, but a view has only one id, so at
		// most one branch runs per tap.
		if (v.getId() == R.id.sr_apply_info_btn) {
			startActivity(new Intent(SR_welcome_ApplyActivity.this,
					SR_ApplyActivity.class));
		}
		if (v.getId() == R.id.sr_apply_statu_btn) {
			Intent intent = new Intent(SR_welcome_ApplyActivity.this,
					SR_ApplyActivity.class);
			// Same target as the info button; only the boolean "apply" extra tells the two
			// requests apart.
			intent.putExtra("apply", true);
			startActivity(intent);
		}
		if (v.getId() == R.id.sr_btn_more) {
			// Each web-page button passes the page address under "url" and the header text under
			// "title" to the same web view activity.
			Intent intent = new Intent(SR_welcome_ApplyActivity.this,
					SR_CordovaWebview_TestActivity.class);
			intent.putExtra("url",
					"http://www.vendor.example/about/market/opportunity.html");
			intent.putExtra("title", "了解更多");
			startActivity(intent);
		}
		if (v.getId() == R.id.sr_btn_apply_test) {
			Intent intent = new Intent(SR_welcome_ApplyActivity.this,
					SR_CordovaWebview_TestActivity.class);
			intent.putExtra("url",
					"https://examsys.vendor.example/EBIZ_NEWTEST/page/web/login.jsp");
			intent.putExtra("title", "示例直销员网上培训");
			startActivity(intent);
		}
		if (v.getId() == R.id.sr_btn_apply_guide) {
			Intent intent = new Intent(SR_welcome_ApplyActivity.this,
					SR_CordovaWebview_TestActivity.class);
			intent.putExtra("url",
					"https://information.vendor.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/201505156.html");
			intent.putExtra("title", "网上申请操作指引");
			startActivity(intent);
		}
		if (v.getId() == R.id.sr_btn_back) {
			finish();
		}
	}

}
