/*
 * Drives one payment round trip in an activity. When started with a "request" extra, it forwards
 * the request bytes to the plugin activity and marks a payment as pending. When started with an
 * "xml" extra, or when a result arrives through onNewIntent, it reads respCode from the reply XML.
 * It calls paySuccess only when that code is "0000" and payFailed otherwise. isPaying ties these
 * paths together, so coming back through onRestart while a payment is still pending counts as a
 * failure.
 */
package com.bravimex.mshop.modules.payment.unionpay;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mshop.modules.payment.ui.PayBaseActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PayBackView extends PayBaseActivity implements View.OnClickListener {
	public static String tag = "Sys";

	Button backhome;
	/**
	 * Set in onCreate on the request path and cleared in onNewIntent once a result arrives.
	 */
	boolean isPaying = false;
	boolean isStartFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upomp_lthj_firstsplashland);
		findViewById(R.id.upomp_lthj_progress).setVisibility(View.INVISIBLE);

		Log.d(tag, "onCreate");
		if (getIntent().hasExtra("request")) {
			isPaying = true;
			isStartFirst = true;
			// Stores the request string in the field that startUnionPay reads.
			luanchPay = getIntent().getStringExtra("request");
			startUnionPay();
		} else {
			if (getIntent().hasExtra("xml")) {
				byte[] data = getIntent().getByteArrayExtra("xml");
				// A missing, null or empty reply is treated as a failure, and so is an intent that
				// carries neither extra.
				if (data == null || data.length == 0) {
					payFailed(null);
				} else {
					String code = parseUnionPayBackData(data);
					Log.d(tag, String.valueOf(code));
					if ("0000".equals(code)) {
						paySuccess();
					} else {
						payFailed(null);
					}
				}
			} else {
				payFailed(null);
			}

		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Sends the request only when it is non-empty and a payment is pending. The bytes use the
	 * platform default charset and are passed in a bundle to an explicitly named component,
	 * together with the merchant package name. Any exception, including a missing target activity
	 * or a null request, is swallowed, so no failure is reported from here.
	 */
	public void startUnionPay() {
		try {
			if (!"".equals(luanchPay) && isPaying) {
				byte[] to_upomp = luanchPay.getBytes();
				ComponentName componetName = new ComponentName(
						// 这里参数一表示你要启动的Activity所在应用的包名，参数二表示要启动的Activity的包名+类名
						"com.bravimex.mcommerce",
						"com.unionpay.upomp.lthj.plugin.ui.MainActivity");

				Intent intenttopaysuccess = new Intent();

				intenttopaysuccess.setComponent(componetName);

				intenttopaysuccess.putExtra("action_cmd", "cmd_pay_plugin");

				Bundle mbundle = new Bundle();
				mbundle.putByteArray("xml", to_upomp);
				mbundle.putString("merchantPackageName",
						"android.intent.mcommerce.payBackView");
				intenttopaysuccess.putExtras(mbundle);

				startActivity(intenttopaysuccess);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		needLoadStatusData = false;
		super.onRestart();
		// Reaching onRestart while isPaying is still true means the user returned without a result
		// coming through onNewIntent, so the payment is reported as failed.
		if (isPaying) {
			payFailed(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(tag, "enter onNewIntent");

		// Brings PageActivity forward with SINGLE_TOP and finishes this activity. finish only
		// schedules destruction, so the result handling below still runs.
		Intent intent2 = new Intent(this, PageActivity.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent2);
		super.onNewIntent(intent);
		finish();

		// Cleared before the result is handled, so a later onRestart does not report a second
		// failure.
		isPaying = false;


		try {
			if (intent == null) {
				payFailed(null);
			} else {
				Bundle bundle = intent.getExtras();
				if (bundle == null || !bundle.containsKey("xml")) {
					payFailed(null);
				}
				else{
					byte[] data = bundle.getByteArray("xml");
					if (data == null || data.length == 0) {
						payFailed(null);
					} else {
						String code = parseUnionPayBackData(data);
						Log.d(tag, code);
						if ("0000".equals(code)) {
							paySuccess();
						} else {
							payFailed(null);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception while reading the result is reported as a failure.
			payFailed(null);
		}

	}

	/**
	 * Walks the pull-parser events until the first start tag named respCode, matched
	 * case-insensitively, and returns its trimmed text. It returns null when there is no such tag
	 * or parsing fails, and callers then treat the null as a failure because "0000".equals(null)
	 * is false.
	 */
	private String parseUnionPayBackData(byte[] data) {
		try {
			// 将xml数据绑定到输入流对象中
			InputStream inStream = new ByteArrayInputStream(data);
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(inStream, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					// Only the first respCode element counts; the method returns at once, so any
					// later ones are never read.
					if (parser.getName().equalsIgnoreCase("respCode")) {
						return parser.nextText().trim();
					}

					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void bindEvents() {
	}

	@Override
	protected void initDatas() {
	}

}
