/*
 * Hosts a set of child screens inside one window. Each show method records the screen id in
 * StringPool.mActString, starts or reuses the child through launchActivity, and then calls a setup
 * method on the live child that it fetches back from mActivityManager by the same id.
 * launchActivity keeps mIds and the children of mAnimator in the same order, so a screen's stack
 * position is also its view index. The back key is routed by mActString, either up to the parent
 * or into the current child. The class also starts the Alipay flow and reports the outcome to the
 * order page through OrderManagerJSContact.payBackToWeb.
 */
package com.bravimex.mcommerce.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.barcode.CaptureActivity;
import com.bravimex.mcommerce.barcode.ProductView;
import com.bravimex.mcommerce.customer.AddAndEditCustomerInfo;
import com.bravimex.mcommerce.customer.ContactsListItem;
import com.bravimex.mcommerce.customer.CustomerInfo;
import com.bravimex.mcommerce.customer.CustomerList;
import com.bravimex.mcommerce.customer.CustomerListEdit;
import com.bravimex.mcommerce.customer.QueryExportActivity;
import com.bravimex.mcommerce.customer.RemindSettingActivity;
import com.bravimex.mcommerce.customer.ShowTipMsgActivity;
import com.bravimex.mcommerce.customer.TipEditList;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.constants.UrlPool;
import com.bravimex.mcommerce.dne.pdaservice.NetworkHelper;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.payment.BaseHelper;
import com.bravimex.mcommerce.payment.MobileSecurePayHelper;
import com.bravimex.mcommerce.payment.MobileSecurePayer;
import com.bravimex.mcommerce.payment.ResultChecker;
import com.bravimex.mcommerce.ui.DialogManager;
import com.bravimex.mcommerce.util.Util;
import com.bravimex.mshop.modules.product.ui.ProductCatalogActivity;

import java.net.URLEncoder;
import java.util.Stack;

public class AssistantGroup extends ActivityGroup {

	/**
	 * Static, so it outlives any one instance; onDestroy resets it to false.
	 */
	public static boolean hasAlartInfo = false;

	public static final int MENU_YES = Menu.FIRST;

	public static final int MENU_NO = Menu.FIRST + 1;

	public static final int CHANGECARDNUMBER = Menu.FIRST + 2;

	public static final int EXITAPP = Menu.FIRST + 3;

	public static final int ABOUT = Menu.FIRST + 4;

	public static String mIdSign;

	/**
	 * Child activities are registered here by id, and the show methods read them back with the ids
	 * they passed to launchActivity.
	 */
	public LocalActivityManager mActivityManager;

	private ViewAnimator mAnimator;

	/**
	 * Screen ids in launch order. Index i here is the index of that screen's view inside
	 * mAnimator, because in this class launchActivity is the only code that adds to either.
	 */
	private Stack<String> mIds;
	private Intent mOldCusIntent;

	/**
	 * Created with the instance, so posted Runnables run on the looper of the thread that built
	 * the activity.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistantgroup);
		// Registers this group on the shared application object so other screens can reach it.
		// findView must run before any show method, since it creates mIds and mAnimator.
		ObjectPool.mApplication.setAssistantGroup(this);
		findView();
	}

	public void showNoticeActivity() {
		StringPool.mActString = StringPool.CONST_NOTICE;
		Intent mIntent = new Intent(this, NoticeActivity.class);
		// The setup call must come after launchActivity, because getActivity returns the child
		// only once it has been started under this id.
		launchActivity(mIntent, StringPool.mActString);
		((NoticeActivity) mActivityManager
				.getActivity(StringPool.CONST_NOTICE)).checkNotice();
	}

	public void showMyAssistant() {
		StringPool.mActString = StringPool.CONST_MYASSIST;
		Intent mIntent = new Intent(this, MyAssistant.class);
		launchActivity(mIntent, StringPool.mActString);
		((MyAssistant) mActivityManager
				.getActivity(StringPool.CONST_MYASSIST)).showTabUrl();
	}

	public void showOnlineBuy() {
		StringPool.mActString = StringPool.CONST_ONLINEBUY;
		// A standalone activity is started rather than a child, so nothing is added to mIds; for
		// this id onKeyDown passes the back key to the parent instead.
		Intent mIntent = new Intent(this, ProductCatalogActivity.class);
		startActivity(mIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static flag, which would otherwise keep its value for the next instance in
		// the same process.
		hasAlartInfo = false;
	}

	public void showInfoDetail(Activity mCon) {
		// mCon is not used; the filled-in online-buy URL is passed to the page activity's
		// showOnLineTag.
		String url = Util.fillUrlWithInfo(UrlPool.ONLINE_BUY_URL);
		ObjectPool.mApplication.getPageAct().showOnLineTag(url);
	}

	public void showProductView(Activity mCon) {
		StringPool.mActString = StringPool.CONST_PRODUCTVIEW;
		Intent mIntent = new Intent(mCon, ProductView.class);
		launchActivity(mIntent, StringPool.mActString);
		((ProductView) mActivityManager
				.getActivity(StringPool.CONST_PRODUCTVIEW)).showTabUrl();
	}
	/**
	 * 从订单js跳往阿里支付
	 * @param outTradeNo  订单号
	 * @param productName 商品名称
	 * @param body		商品详情
	 * @param price		价格
	 */
	public void startAlipayActivity(String outTradeNo, String buyerId,
			String productName, String body, String price) {
		// When the secure-pay service is not detected, the install dialog is shown instead and no
		// order is signed.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist) {
			// 未安装安全支付服务，或者安全支付服务需要更新
			showWaitingInstallDialog();
		} else {
			try {
				String orderInfo = BaseHelper.getOrderInfo(outTradeNo, buyerId,
						productName, body, price);

				// 对订单做签名
				String signType = BaseHelper.getSignType();
				// The signature covers orderInfo exactly as built, so the pay string below must
				// carry orderInfo unchanged ahead of its &sign="..." and sign-type parts.
				String strsign = BaseHelper.sign(signType, orderInfo);
				// 仅需对sign 做URL编码
				strsign = URLEncoder.encode(strsign);
				// 组装好参数
				String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
						+ BaseHelper.getSignType();
				// 调用pay 方法
				MobileSecurePayer msp = new MobileSecurePayer();
				// The result comes back later as a message with what 1 to mAliPayHandler; an
				// exception while building or sending shows a toast instead.
				msp.pay(info, mAliPayHandler, 1, this);
			} catch (Exception e) {
				Toast.makeText(this, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void showWaitingInstallDialog() {
		// 未检测到安全支付服务，提示用户安装
		AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
		// Not cancelable, so the page always gets an answer: installRetry from the confirm button,
		// false from cancel.
		tDialog.setCancelable(false);
		tDialog.setIcon(R.drawable.info);
		tDialog.setTitle(getResources().getString(R.string.confirm_install_hint));// 标题
		tDialog.setMessage(getResources().getString(R.string.wait_install_hint));// 内容
		// Fetched once when the dialog is built; both buttons report to this same object.
		final OrderManagerJSContact js = ObjectPool.mApplication.getOrderManagerJsContact();
		tDialog.setPositiveButton(R.string.Ensure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						js.payBackToWeb("installRetry");
					}
				});
		tDialog.setNegativeButton(getResources().getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						js.payBackToWeb("false");
					}
				});
		tDialog.show();
	}

	/**
	 * what 1 carries the result string, which is signature-checked before its status is passed on;
	 * other codes are ignored.
	 */
	private Handler mAliPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.i("AssistantGroup", strRet);
				switch (msg.what) {
				case 1: {
					try {
						String memo = "memo=";
						int imemoStart = strRet.indexOf("memo=");
						imemoStart += memo.length();
						int imemoEnd = strRet.indexOf(";result=");
						strRet.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(strRet);
						// A failed check shows an alert and sends nothing back to the page; any
						// other value goes on to processAlipayReturn.
						int retVal = resultChecker.checkSign();
						// 1 表示验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(
								AssistantGroup.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							processAlipayReturn(strRet);
						}
					} catch (Exception e) {
						// Any parsing or checking error shows the raw result string to the user,
						// again without calling back to the page.
						e.printStackTrace();
						BaseHelper.showDialog(AssistantGroup.this, "提示", strRet,
								R.drawable.infoicon);
					}

					break;
				}
				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				// Also catches a message whose obj is not a String, so such a message is logged
				// and dropped.
				e.printStackTrace();
			}
		}
	};

	/**
	 * 处理支付返回的信息~
	 */
	private void processAlipayReturn(String result) {
		// The status is read from one character past the end of the marker up to the first "};".
		// For example, with "resultStauts={x9000};..." the start is 14 + 1 = 15 and the end is 19,
		// giving 9000.
		String resultStatus = "resultStauts={";
		int statusStart = result.indexOf(resultStatus);
		statusStart = statusStart + resultStatus.length() + 1;
		// indexOf finds the first "};" in the whole string, so the status must come before any
		// other such pair.
		int statusEnd = result.indexOf("};");
		resultStatus = result.substring(statusStart, statusEnd);
		OrderManagerJSContact js = ObjectPool.mApplication.getOrderManagerJsContact();
		// 9000 reports true, 6000 and 6002 report retry, and every other status reports false to
		// the page.
		if (resultStatus.equals("9000")) {
			js.payBackToWeb("true");
		} else if(resultStatus.equals("6000") || resultStatus.equals("6002")){
			js.payBackToWeb("retry");
		} else{
			js.payBackToWeb("false");
		}
	}
	public void scanGeneralCodeActivity() {
		// netLose returns true when NetworkHelper reports success, so the scanner opens only in
		// that case; otherwise the shared no-network dialog is shown.
		if (netLose()) {
			Intent mIntent = new Intent(this, CaptureActivity.class);
			startActivity(mIntent);
		} else {
			DialogManager.getInstance().showNetLoseDialog();
		}
	}

	public boolean netLose() {
		boolean tmp;
		if (!NetworkHelper.getInstance(this).isNetSucces()) {
			tmp = false;
		} else {
			tmp = true;
		}
		return tmp;
	}

	public void showCustomerList() {
		// mActString is set now, but the launch runs later from mHandler's queue, so the screen
		// and its refresh are not ready when this method returns.
		StringPool.mActString = StringPool.CONST_CUSLIST;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(AssistantGroup.this,
						CustomerList.class);
				// After launching, the list is reloaded and its search box cleared, so a reused
				// child does not keep the previous filter.
				launchActivity(intent, StringPool.mActString);
				((CustomerList) mActivityManager
						.getActivity(StringPool.CONST_CUSLIST))
						.refreshCusList();
				((CustomerList) mActivityManager
						.getActivity(StringPool.CONST_CUSLIST)).mSearchEditText
						.setText("");
			}
		});
	}

	public void showOldCustomerList() {
		StringPool.mActString = StringPool.CONST_CUSLIST;
		Intent mIntent = new Intent(this, CustomerList.class);
		launchActivity(mIntent, StringPool.mActString);
		((CustomerList) mActivityManager
				.getActivity(StringPool.CONST_CUSLIST)).refreshCusList();
		((CustomerList) mActivityManager.getActivity(StringPool.CONST_CUSLIST)).mSearchEditText
				.setText("");
	}

	public void showPreEditCustomer() {
		StringPool.mActString = StringPool.CONST_PREEDIT;
		Intent mIntent = new Intent(this, CustomerListEdit.class);
		// Same reload-and-clear pattern as the customer list, applied to the edit list.
		launchActivity(mIntent, StringPool.mActString);
		((CustomerListEdit) mActivityManager.getActivity(StringPool.CONST_PREEDIT))
				.refreshContactList();
		((CustomerListEdit) mActivityManager.getActivity(StringPool.CONST_PREEDIT)).txtSearch
				.setText("");
	}

	public void showCusInfo(Intent mIntent) {
		CustomerModel mPerson = (CustomerModel) mIntent
				.getSerializableExtra("person");
		StringPool.mActString = StringPool.CONST_CUSINFO;
		// Kept for showOldCusInfo. launchActivity uses an intent only when the id is new, so later
		// calls reuse the first CustomerInfo child and switch customers only through
		// refreshBasicContent.
		mOldCusIntent = mIntent;
		launchActivity(mIntent, StringPool.mActString);
		((CustomerInfo) mActivityManager
				.getActivity(StringPool.CONST_CUSINFO))
				.refreshBasicContent(mPerson.getCusId());
	}

	public void showOldCusInfo() {
		// Requires an earlier showCusInfo, since mOldCusIntent is null until then.
		CustomerModel mPerson = (CustomerModel) mOldCusIntent
				.getSerializableExtra("person");
		StringPool.mActString = StringPool.CONST_CUSINFO;
		launchActivity(mOldCusIntent, StringPool.mActString);
		((CustomerInfo) mActivityManager
				.getActivity(StringPool.CONST_CUSINFO))
				.refreshBasicContent(mPerson.getCusId());
	}

	public void showNewTip(String custID) {
		// Shares CONST_REMINDSETTING with showEditTip, so both reuse one RemindSettingActivity
		// child and differ only in calling addRemind or editRemind.
		StringPool.mActString = StringPool.CONST_REMINDSETTING;
		Intent intent = new Intent(this, RemindSettingActivity.class);
		launchActivity(intent, StringPool.mActString);
		((RemindSettingActivity) mActivityManager
				.getActivity(StringPool.CONST_REMINDSETTING)).addRemind(custID);
	}

	public void showEditTip(String mTipId, String mCusId) {
		StringPool.mActString = StringPool.CONST_REMINDSETTING;
		Intent intent = new Intent(this, RemindSettingActivity.class);
		launchActivity(intent, StringPool.mActString);
		((RemindSettingActivity) mActivityManager
				.getActivity(StringPool.CONST_REMINDSETTING)).editRemind(mTipId,
				mCusId);
	}

	public void showTipEditList(CustomerModel mPerson) {
		StringPool.mActString = StringPool.CONST_TIP_EDITLIST;
		Intent intent = new Intent(this, TipEditList.class);
		launchActivity(intent, StringPool.mActString);
		((TipEditList) mActivityManager
				.getActivity(StringPool.CONST_TIP_EDITLIST))
				.initData(mPerson.getCusId());
	}

	public void showCusDetail(CustomerModel mPerson) {
		// Shares CONST_ADDEDIT with showAddEditCus; editCustomer or addCustomer on the same child
		// picks the mode.
		StringPool.mActString = StringPool.CONST_ADDEDIT;
		Intent intent = new Intent(this, AddAndEditCustomerInfo.class);
		launchActivity(intent, StringPool.mActString);
		((AddAndEditCustomerInfo) mActivityManager
				.getActivity(StringPool.CONST_ADDEDIT)).editCustomer(mPerson);
	}

	public void showAddEditCus() {
		StringPool.mActString = StringPool.CONST_ADDEDIT;
		Intent intent = new Intent();
		intent.setClass(this, AddAndEditCustomerInfo.class);
		launchActivity(intent, StringPool.mActString);
		((AddAndEditCustomerInfo) mActivityManager
				.getActivity(StringPool.CONST_ADDEDIT)).addCustomer();
	}

	public void showTipMessage() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Unlike showCustomerList, mActString is set inside the posted Runnable, so the
				// back key keeps its old target until this runs.
				StringPool.mActString = StringPool.CONST_TIPMEG;
				Intent intent = new Intent(AssistantGroup.this,
						ShowTipMsgActivity.class);
				launchActivity(intent, StringPool.mActString);
				((ShowTipMsgActivity) mActivityManager
						.getActivity(StringPool.CONST_TIPMEG))
						.initBirthdayTip();

			}
		});
	}

	public void showLastTipMessage() {
		// Shares CONST_TIPMEG with showTipMessage, but fills the screen with initNoticeList and
		// launches at once instead of posting.
		StringPool.mActString = StringPool.CONST_TIPMEG;
		Intent intent = new Intent(this, ShowTipMsgActivity.class);
		launchActivity(intent, StringPool.mActString);
		((ShowTipMsgActivity) mActivityManager
				.getActivity(StringPool.CONST_TIPMEG)).initNoticeList();
	}

	public void showContactList() {
		StringPool.mActString = StringPool.CONST_CONTACT_LIST;
		Intent intent = new Intent();
		intent.setClass(this, ContactsListItem.class);
		launchActivity(intent, StringPool.mActString);
		((ContactsListItem) mActivityManager
				.getActivity(StringPool.CONST_CONTACT_LIST)).initData();
		((ContactsListItem) mActivityManager
				.getActivity(StringPool.CONST_CONTACT_LIST)).resetAllCheckBox();
	}

	public void showExportContactList() {
		StringPool.mActString = StringPool.CONST_EXPORT;
		Intent intent = new Intent();
		intent.setClass(this, QueryExportActivity.class);
		launchActivity(intent, StringPool.mActString);
		((QueryExportActivity) mActivityManager
				.getActivity(StringPool.CONST_EXPORT)).initData();
	}

	/**
	 * Reuses the child when mId is already in mIds; otherwise starts it and appends its decor
	 * view, then shows the view at the id's index. With mIds [cuslist, cusinfo], cuslist shows
	 * child 0 and its intent is ignored, while a new id is pushed to index 2 and its view becomes
	 * child 2.
	 */
	public void launchActivity(Intent intent, String mId) {
		int mIndex = -1;
		for (int i = 0; i < mIds.size(); i++) {
			if (mIds.get(i).equals(mId)) {
				mIndex = i;
				break;
			}
		}
		if (mIndex == -1) {
			// push appends, so the search below finds the new id at mIds.size() - 1, the same
			// index the view added next will take.
			mIds.push(mId);
			for (int i = 0; i < mIds.size(); i++) {
				if (mIds.get(i).equals(mId)) {
					mIndex = i;
					break;
				}
			}
			View view = mActivityManager.startActivity(mId, intent)
					.getDecorView();
			mAnimator.addView(view);
		}
		mAnimator.setDisplayedChild(mIndex);
	}

	public void findView() {
		// Creates the state that launchActivity and every show method depend on.
		mIds = new Stack<String>();
		mAnimator = (ViewAnimator) findViewById(R.id.animator);
		mActivityManager = getLocalActivityManager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A submenu holds the yes/no choice; the remaining items are ordered by Menu.FIRST
		// offsets.
		SubMenu subMenuGender = menu.addSubMenu(Menu.NONE, Menu.NONE,
				Menu.NONE, getString(R.string.isShowLoadingPage));
		subMenuGender.add(Menu.NONE, MENU_YES, Menu.NONE,
				getString(R.string.yes));
		subMenuGender
				.add(Menu.NONE, MENU_NO, Menu.NONE, getString(R.string.no));
		menu.add(Menu.NONE, CHANGECARDNUMBER, Menu.FIRST,
				getString(R.string.transeOtherCarNum));
		menu.add(Menu.NONE, EXITAPP, Menu.FIRST + 1,
				getString(R.string.exitSystem));
		menu.add(Menu.NONE, ABOUT, Menu.FIRST + 2, getString(R.string.about));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Every branch ends by returning true, so any selection is treated as handled here.
		switch (menuItem.getItemId()) {
		case MENU_YES:
			XmlDB.getInstance(getApplicationContext()).setLoginFlag(
					StringPool.YES_LOGIN);
			break;
		case MENU_NO:
			XmlDB.getInstance(getApplicationContext()).setLoginFlag(
					StringPool.NO_LOGIN);
			break;
		case CHANGECARDNUMBER: {
			DialogManager.getInstance().showClearCardDialog(this);
			break;
		}
		case EXITAPP:
			ObjectPool.mApplication.getPageAct().showBackDialog();
			break;
		case ABOUT:
			String mAppVer = MobileConfig.getInstance(getApplicationContext())
					.getAppVersion();
			String mUpdateTime = XmlDB.getInstance(this).getUpdateDateFlag(
					StringPool.CONST_DATE_KEY);
			// With no stored update date only the version is formatted into the message; otherwise
			// both version and date are.
			if (mUpdateTime.equalsIgnoreCase("")) {
				showShortText(String.format(
						getString(R.string.versionUpdateMsg), mAppVer));
			} else {
				showShortText(String.format(
						getString(R.string.currentVerApp),mAppVer,
						mUpdateTime));
			}
			break;
		}
		return true;
	}

	public void showShortText(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		// Centers the toast and halves its default offsets.
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
				toast.getYOffset() / 2);
		toast.show();
	}

	/**
	 * 通过返回键判断当前处于哪一层
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Activity parent = getParent();
			// The ids listed here pass back to the parent. Any other id is handed to the child
			// registered under mActString, which must already have been launched, or getActivity
			// returns null.
			if (StringPool.mActString
					.equalsIgnoreCase(StringPool.CONST_MYASSIST)
					|| StringPool.mActString
							.equalsIgnoreCase(StringPool.CONST_NOTICE)
					|| StringPool.mActString
							.equalsIgnoreCase(StringPool.CONST_ONLINEBUY)
					|| StringPool.mActString
							.equalsIgnoreCase(StringPool.CONST_PRODUCTVIEW)) {
				if (parent != null) {
					parent.onKeyDown(keyCode, event);
				}
			} else {
				mActivityManager.getActivity(StringPool.mActString).onKeyDown(
						keyCode, event);
			}
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}
}
