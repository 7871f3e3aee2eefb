/*
 * Runs the app's main screen as a four-tab host and also builds most of the app's dialogs. The
 * bottom radio buttons switch between the AssistantGroup, ProductCatalogActivity, EachOther and
 * BravimexInfo tabs. onCreate registers this instance with the application object in ObjectPool
 * and makes sure the shared DBAdapter exists. It must then run setupIntent, initView and
 * setListener in that order, because tabs need their intents and the listener needs the radio
 * buttons from the layout. The public dialog methods take the calling screen as a parameter and
 * call back into it. They also write to the shared DBAdapter, the system contacts provider and the
 * alarm and tip helpers. The duplicate-customer dialogs share the alert field and a pending list,
 * and each one re-opens itself for the next item until the list is empty.
 */
package com.bravimex.mcommerce.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.TipEditListAdapter;
import com.bravimex.mcommerce.barcode.CaptureActivity;
import com.bravimex.mcommerce.customer.ContactsListItem;
import com.bravimex.mcommerce.customer.CustomerListEdit;
import com.bravimex.mcommerce.customer.QueryExportActivity;
import com.bravimex.mcommerce.customer.RemindSettingActivity;
import com.bravimex.mcommerce.db.DBAdapter;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.db.SyncDatabase;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.pdaservice.BirthdayTipHelper;
import com.bravimex.mcommerce.dne.pdaservice.OtherTipHelper;
import com.bravimex.mcommerce.dne.pdaservice.PdaHelper;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.ExportItemValues;
import com.bravimex.mcommerce.model.RemindMsgObj;
import com.bravimex.mcommerce.pojo.CustomNode;
import com.bravimex.mcommerce.pojo.CustomerObj;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.task.CusDownSynsTask;
import com.bravimex.mcommerce.task.InsertContactsTask;
import com.bravimex.mcommerce.task.InsertSyncTask;
import com.bravimex.mcommerce.ui.ScreenManager;
import com.bravimex.mshop.modules.product.ui.ProductCatalogActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * As a TabActivity, getCurrentActivity returns the activity of the selected tab. Every cast of
 * that result below is only valid right after the matching tag has been selected.
 */
public class PageActivity extends TabActivity {

	/**
	 * The tags are added to the TabHost in initView in this order, tab0 through tab3, so each tag
	 * matches the radio button with the same digit.
	 */
	public static final String TAB_ASSIST = "tab0";
	public static final String TAB_ONLINE = "tab1";
	public static final String TAB_EACHOTHER = "tab2";
	public static final String TAB_AMAYINFO = "tab3";
	/**
	 * This handler is created when the activity is constructed, so it is bound to the UI thread's
	 * looper. Runnables posted to it run after the current UI message has finished.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * These progress dialogs are static so the static helpers below can show and close them
	 * without a PageActivity reference. Each is created lazily and reset to null on dismiss, so
	 * the next call builds it again with the context passed at that time.
	 */
	private static ProgressDialog mProDialog;
	private static ProgressDialog mProBackDialog;
	/**
	 * TAB_NUM sizes mRadioButtons and bounds the tag lookup in setListener, so the layout has to
	 * provide views tagged radio_button0 to radio_button3.
	 */
	public static final int TAB_NUM = 4;

	private TabHost mTabHost;
	private Intent mAssistGroup;
	private Intent mOnLine;
	private Intent mEachIntent;
	private Intent mInfoIntent;
	private UserDTO userDTO;
	/**
	 * This is a scratch model rebuilt by each single override click in the duplicate-customer
	 * dialogs before it is passed to updateCusRecord.
	 */
	private CustomerModel cusMod;

	private QueryExportActivity mBAct; 
	private String mTime;
	/**
	 * mTime and mTipId hold the current cursor row in handleCusRelativeTip and carry no meaning
	 * between calls.
	 */
	private int mTipId;

	/**
	 * This collects the times of a deleted customer's tips, so they can be rescheduled after the
	 * tip rows are gone.
	 */
	private ArrayList<String> mTimes = new ArrayList<String>();
	//为底部收视区域建立的 监听器按钮
	class ButtonListener implements OnClickListener {
		/**
		 * Compares the clicked view by identity against the four stored buttons. Button 1 does not
		 * switch the TabHost; it only asks the assistant group to show online buying, so
		 * TAB_ONLINE is selected only through showOnLineTag.
		 */
		public void onClick(View v) {
			if (v == mRadioButtons[0]) { //助手按钮
				mTabHost.setCurrentTabByTag(TAB_ASSIST);//将第一个标签设置为菜单还是第0个
				setBackgroundState(0);
				//将mAssisant 方法设置 第0个按钮 的点击事件 图形变化
				ObjectPool.mApplication.getAssistantGroup().showMyAssistant();
			} else if (v == mRadioButtons[1]) { // mshop
				// The tab stays where it is, so only the highlight moves to button 1.
				ObjectPool.mApplication.getAssistantGroup().showOnlineBuy();
				setBackgroundState(1);
			} else if (v == mRadioButtons[2]) { // 对外
				// The tab must be switched before the cast on the next line. Otherwise
				// getCurrentActivity would still return the previous tab's activity and the cast
				// to EachOther would fail.
				mTabHost.setCurrentTabByTag(TAB_EACHOTHER);//设置对外
				((EachOther) PageActivity.this.getCurrentActivity()).showTabUrl();
				setBackgroundState(2);
			} else if (v == mRadioButtons[3]) {
				// As with EachOther, the tag is selected first so that the cast to BravimexInfo
				// refers to tab3's activity.
				mTabHost.setCurrentTabByTag(TAB_AMAYINFO);
				((BravimexInfo) PageActivity.this.getCurrentActivity())
						.makeViewSettings();
				setBackgroundState(3);
			}
		}
	}

	/**
	 * These public fields are filled in by showImportContactBar each time it builds the bar, so
	 * they always point at the views of the most recent bar.
	 */
	public TextView resultMsg;
	public TextView countMsg;
	public ProgressBar proceesBar;
	/**
	 * This one field is shared by the import bar and all three duplicate-choice dialogs. Each new
	 * dialog overwrites it, so dismiss calls on it always close whichever dialog was created last.
	 */
	private AlertDialog alert;
	/**
	 * These hold the name and phone of the list head during export, just before insertContact or
	 * overrideContact is called.
	 */
	private String mName;
	private String mPhone;
	private ButtonListener mListener;
	/**
	 * Filled by setListener and indexed 0 to 3 by setBackgroundState and the click listener; it is
	 * null until setListener has run.
	 */
	private RadioButton[] mRadioButtons;
	/**
	 * The whole setup runs inside one try block. A failure at any step, such as a missing tagged
	 * radio button, is only printed, and the steps after it never run.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.pages);
			mTabHost = getTabHost();
			// The application reference is taken from this activity only when no other code has
			// stored it yet. setPageAct then always points it at the newest PageActivity.
			if (ObjectPool.mApplication == null) {
				ObjectPool.mApplication = (MCommApplication) getApplication();
			}
			// Registering this instance is what lets other screens reach these dialog methods and
			// showFirstTag through ObjectPool.mApplication.
			ObjectPool.mApplication.setPageAct(PageActivity.this);
			XmlDB.getInstance(this).setUpdateVerFlag(
					StringPool.UPDATE_VER_NORMAL);
			// The adapter is a single static instance. It is built here only if no earlier code
			// created it, using this activity as its context.
			if (DatabaseConstant.mDBAdapter == null) {
				DatabaseConstant.mDBAdapter = new DBAdapter(PageActivity.this,
						"mcommerce.db", 2);
			}
			// If no user is stored, getUserDTO returns null here and Constants.mClientId keeps
			// whatever value it had before.
			userDTO = DatabaseConstant.mDBAdapter.getUserDTO();
			if (userDTO != null) {
				Constants.mClientId = userDTO.getClientId();//客户id
			}
			//为各标签页准备intent
			setupIntent();
			//添加四个标签页
			initView();
			//为底部的按钮设置一个收视行为
			setListener();
			//将展示类型设置为我得助手
			showFirstTag();
		} catch (Exception e) {
			// Errors are printed rather than rethrown, so the activity stays open even when tab or
			// listener setup did not finish.
			e.printStackTrace();
		}
	}
	protected void onResume() {
		super.onResume();
	};
	//为各标签页准备intent
	private void setupIntent() {
		// Only intents are built here; the tab activities are started by the TabHost once the
		// specs from initView are added.
		mAssistGroup = new Intent(this, AssistantGroup.class);
		mOnLine = new Intent(this, ProductCatalogActivity.class);
		mEachIntent = new Intent(this, EachOther.class);
		mInfoIntent = new Intent(this, BravimexInfo.class);
	}
	//添加四个标签页
	public void initView(){
		// Each spec gets an empty indicator, so switching is driven only by the bottom radio
		// buttons. The order of addTab calls fixes the tab indexes 0 to 3.
		TabSpec spec = mTabHost.newTabSpec(TAB_ASSIST);
		spec.setContent(mAssistGroup).setIndicator("");
		mTabHost.addTab(spec);
		spec = mTabHost.newTabSpec(TAB_ONLINE);
		spec.setContent(mOnLine).setIndicator("");
		mTabHost.addTab(spec);
		spec = mTabHost.newTabSpec(TAB_EACHOTHER);
		spec.setContent(mEachIntent).setIndicator("");
		mTabHost.addTab(spec);
		spec = mTabHost.newTabSpec(TAB_AMAYINFO);
		spec.setContent(mInfoIntent).setIndicator("");
		mTabHost.addTab(spec);
	}
	
	/**
	 * Attaches one shared ButtonListener to every radio button, which is found by tag rather than
	 * by id.
	 */
	public void setListener() {
		mListener = new ButtonListener();
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_radio);
		mRadioButtons = new RadioButton[TAB_NUM];
		//存放在数组中的tag值分别为radio_button0 radio_button1 2 3
		String temp = "";
		// For indexTab 2 the lookup tag is "radio_button2". If a tag is missing, findViewWithTag
		// returns null and setting the listener throws, which onCreate's catch absorbs, leaving
		// the later buttons without listeners.
		for (int indexTab = 0; indexTab < TAB_NUM; indexTab++) {
			temp = "radio_button" + indexTab;
			mRadioButtons[indexTab] = (RadioButton) tabs.findViewWithTag(temp);
			mRadioButtons[indexTab].setOnClickListener(mListener);
		}
	}

	/**
	 * Starts the catalog as its own activity outside the TabHost, unlike TAB_ONLINE, which hosts
	 * the same class inside tab1.
	 */
	private void showOnlineBuy() {
		Intent mIntent = new Intent(this,ProductCatalogActivity.class);
		startActivity(mIntent);
	}
	
	/**
	 * Returns to the assistant tab and makes AssistantGroup show its notice page. It is used on
	 * start-up, for the back key, and when an illegal barcode dialog is cancelled.
	 */
	public void showFirstTag() {		
		// The work is posted instead of run directly, so when it is called from onCreate it runs
		// only after onCreate has returned and the tabs have been added.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mTabHost == null) {
					System.out.println("mTabHost==null 000000000000000000000000");
				}
				// Selecting tab0 first makes the AssistantGroup cast below refer to that tab's
				// activity. Passing 5 then falls into the else branch of setBackgroundState, so
				// all four buttons lose their highlight.
				mTabHost.setCurrentTabByTag(TAB_ASSIST);//将第一个标签设置为菜单
				//在第一页中关联了mq标签 所以获取当前的activity为assistantGroup
				((AssistantGroup) getCurrentActivity()).showNoticeActivity();
				//5表示不高亮任何按钮
				setBackgroundState(5);
			}
		});				
	}

	/**
	 * Unlike showFirstTag, this runs at once without posting. It highlights button 0 and leaves
	 * AssistantGroup's current page unchanged.
	 */
	public void showNoticeFirstTag() {		
		mTabHost.setCurrentTabByTag(TAB_ASSIST);//将第一个标签设置为菜单还是第0个
		setBackgroundState(0);
	}

	public void showOrderTag(String mUrl) {
	}

	/**
	 * Selects tab1, marks radio button 1 as checked so the group's checked state matches, and
	 * forwards the URL to the tab's activity.
	 */
	public void showOnLineTag(String mUrl) {
		// setChecked changes only the checked state; the background highlight is set separately by
		// setBackgroundState after the URL is passed on.
		mTabHost.setCurrentTabByTag(TAB_ONLINE);
		mRadioButtons[1].setChecked(true);
		((OnLineBuy) this.getCurrentActivity()).showOnLineProducts(mUrl);
		setBackgroundState(1);
	}

	/**
	 * Index 0 to 3 gives that button the checked background and makes the other three transparent.
	 * Any other value, such as the 5 from showFirstTag, makes all four transparent. It needs
	 * mRadioButtons to have been filled by setListener.
	 */
	private void setBackgroundState(int index) {
		if (index == 0) {
			mRadioButtons[0]
					.setBackgroundResource(R.drawable.bg_ms_catalog_menu_checked);
			mRadioButtons[1].setBackgroundResource(R.color.transparent);
			mRadioButtons[2].setBackgroundResource(R.color.transparent);
			mRadioButtons[3].setBackgroundResource(R.color.transparent);
		} else if (index == 1) {
			mRadioButtons[0].setBackgroundResource(R.color.transparent);
			mRadioButtons[1]
					.setBackgroundResource(R.drawable.bg_ms_catalog_menu_checked);
			mRadioButtons[2].setBackgroundResource(R.color.transparent);
			mRadioButtons[3].setBackgroundResource(R.color.transparent);
		} else if (index == 2) {
			mRadioButtons[0].setBackgroundResource(R.color.transparent);
			mRadioButtons[1].setBackgroundResource(R.color.transparent);
			mRadioButtons[2]
					.setBackgroundResource(R.drawable.bg_ms_catalog_menu_checked);
			mRadioButtons[3].setBackgroundResource(R.color.transparent);
		} else if (index == 3) {
			mRadioButtons[0].setBackgroundResource(R.color.transparent);
			mRadioButtons[1].setBackgroundResource(R.color.transparent);
			mRadioButtons[2].setBackgroundResource(R.color.transparent);
			mRadioButtons[3]
					.setBackgroundResource(R.drawable.bg_ms_catalog_menu_checked);
		} else {
			mRadioButtons[0].setBackgroundResource(R.color.transparent);
			mRadioButtons[1].setBackgroundResource(R.color.transparent);
			mRadioButtons[2].setBackgroundResource(R.color.transparent);
			mRadioButtons[3].setBackgroundResource(R.color.transparent);
		}
	}
	//弹出删除客户的确认对话框
	public void showAlert(final CustomNode custmod,final CustomerListEdit mPre) {
		// On yes, the customer is deleted first and only then is the caller's list refreshed, so
		// the reload sees the database changes. AlertDialog closes itself after the button
		// callback.
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setTitle(getString(R.string.mAttention))
				.setIcon(R.drawable.img6)
				.setMessage(getString(R.string.mDelIsOrNot))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The deletion runs on the UI thread inside the click callback.
								handleCusRelativeTip(custmod);
								mPre.refreshContactList();
							}

						}).setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog ad = builder.create();
		ad.show();
	}
	//删除客户联系人操作
	public void handleCusRelativeTip(CustomNode custmod){

		// Clears times left from an earlier deletion so that only this customer's tips are
		// rescheduled.
		mTimes.clear();
		Cursor mTipIdCursor = null;
		// moveToFirst is called on this cursor directly, so getTipByCusId is expected to return a
		// cursor, even when it has no rows.
		mTipIdCursor = DatabaseConstant.mDBAdapter.getTipByCusId(custmod.getCustomerId());
		// Example: with tips 7 at time t1 and 9 at time t2, alarms 7 and 9 are closed and mTimes
		// becomes [t1, t2]. An empty cursor skips the loop and cancels nothing.
		if (mTipIdCursor.moveToFirst()){
			do{
				mTipId = mTipIdCursor.getInt(mTipIdCursor.getColumnIndex("TIP_ID"));
				mTime = mTipIdCursor.getString(mTipIdCursor.getColumnIndex("TIP_TIME"));
				mTimes.add(mTime);
				//关闭和联系人绑定在一起的tip不是其他的tip
				ObjectPool.mAlarmHelper.closeAlarm(mTipId,"","");					
			}while(mTipIdCursor.moveToNext());
		}
		if(mTipIdCursor!=null){
			mTipIdCursor.close();
		}
		DatabaseConstant.mDBAdapter.clear();
		//看起来删除的仅仅是个标记 并在表中存在
		DatabaseConstant.mDBAdapter.logicDel(custmod.getCustomerId());
		// Tip rows are deleted only after their times were collected above, because the rows
		// cannot be read once they are gone.
		DatabaseConstant.mDBAdapter.delTipByCusId(custmod.getCustomerId());
		// The birthday tips are rebuilt once the customer is marked deleted.
		BirthdayTipHelper.getInstance(PageActivity.this).setBirthdayTip();
		// setTip is called once for each collected time, so with [t1, t2] it runs twice, in the
		// order the cursor returned them. Duplicate times lead to repeated calls.
		for (int i=0;i<mTimes.size();i++){
			OtherTipHelper.getInstance(PageActivity.this).setTip(mTimes.get(i));
		}
	}
	
	/**
	 * If a dialog from an earlier call was never dismissed, it is reused and the new context is
	 * ignored; only the title and message change. The dialog stays open until dismiss() is called.
	 */
	public static void makeView(Context context, String mTitle, String mContent) {
		if (mProDialog == null) {
			mProDialog = new ProgressDialog(context);
		}
		mProDialog.setTitle(mTitle);
		mProDialog.setMessage(mContent);
		// The back key is consumed, so the user cannot cancel this progress dialog; only dismiss()
		// closes it. Every other key passes through.
		mProDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		mProDialog.show();
	}

	/**
	 * Unlike makeView, there is no key listener here, so the back key can cancel this dialog. The
	 * static reference is kept until dismissBack is called.
	 */
	public static void makeBackView(Context context, String mTitle,
			String mContent) {
		if (mProBackDialog == null) {
			mProBackDialog = new ProgressDialog(context);
		}
		mProBackDialog.setTitle(mTitle);
		mProBackDialog.setMessage(mContent);
		mProBackDialog.show();
	}

	/**
	 * Calling this when no dialog exists does nothing. Resetting the field to null makes the next
	 * makeBackView create a new dialog.
	 */
	public static void dismissBack() {
		if (mProBackDialog != null) {
			mProBackDialog.dismiss();
			mProBackDialog = null;
		}
	}

	/**
	 * Same pattern as dismissBack, for the dialog built by makeView.
	 */
	public static void dismiss() {
		if (mProDialog != null) {
			mProDialog.dismiss();
			mProDialog = null;
		}
	}
	
	/**
	 * Builds the progress bar dialog for contact import and publishes its three views through the
	 * public fields. It does not update them itself.
	 */
	public void showImportContactBar() {
		View view = LayoutInflater.from(PageActivity.this).inflate(R.layout.import_contact_bar, null);
		AlertDialog.Builder  builder = new AlertDialog.Builder(PageActivity.this);	
		resultMsg=(TextView) view.findViewById(R.id.result);
		countMsg=(TextView) view.findViewById(R.id.count);
		proceesBar=(ProgressBar) view.findViewById(R.id.seekbar);
		builder.setIcon(R.drawable.help).setTitle(getString(R.string.notice)).setView(view);
		alert = builder.create();
		// Returning true for back makes the bar impossible to cancel by the user;
		// setAlertInVisiable is the way it closes.
		alert.setOnKeyListener(new DialogInterface.OnKeyListener(){	
	         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		     return keyCode == KeyEvent.KEYCODE_BACK;
		     }
	    });
		alert.show();
		
	}
	
	/**
	 * Closes whatever alert holds at the time of the call. If a duplicate-choice dialog was
	 * created after the bar, that dialog is closed instead of the bar.
	 */
	public void setAlertInVisiable(){
		if(alert!=null){
			alert.dismiss();
		}
	}
	
	/**
	 * mOldCustomers is the queue of customers that already exist. Its head is the one named in the
	 * open dialog, and the list passed in is changed in place, so the caller's list ends up empty.
	 */
	private  List<CustomerModel> mNewCustmoers;
	private  List<CustomerModel> mOldCustomers;
	/**
	 * The list must not be empty, because the title reads its first element. Each single-item
	 * button handles the head, removes it, and either opens the dialog again for the next item or
	 * ends with showOldCustomerList. Example: three duplicates answered add, skip, override show
	 * three dialogs and write two records.
	 */
	public void toMakeChoiceDialog(final List<CustomerModel> oldCus){
		mOldCustomers = oldCus;
		View v = LayoutInflater.from(PageActivity.this).inflate(R.layout.dialog_import, null);
		Button add = (Button) v.findViewById(R.id.add);
		Button override = (Button) v.findViewById(R.id.override);
		Button skip = (Button) v.findViewById(R.id.trip);
		Button mAllSkip = (Button) v.findViewById(R.id.mAllSkip);
		Button allAdd = (Button) v.findViewById(R.id.allAdd);
		Button mAllOverride = (Button) v.findViewById(R.id.mAllOverride);
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setView(v);
		alert = builder.create();
		alert.setTitle(oldCus.get(0).getName()+" 已存在，请选择操作");
		// The dialog is assigned to alert before the listeners run, so each listener's dismiss
		// targets this dialog.
		add.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The head is removed only after it has been written, so get(0) still refers to
				// the customer named in the title.
				DatabaseConstant.mDBAdapter.insertCusFromContact(mOldCustomers.get(0));
				mOldCustomers.remove(0);
				// Dismissing before the recursive call matters: the call replaces alert with the
				// next dialog, so a later dismiss would close the wrong one.
				alert.dismiss();
				if(mOldCustomers.size()==0){
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}else{
					toMakeChoiceDialog(mOldCustomers);
				}
			}
		});
		// Overwrites the stored record with the head's data instead of inserting a new one.
		override.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only id, mobile phone, home address, name, email and letter group are copied
				// into a fresh model. updateCusRecord therefore receives any other fields unset,
				// unlike mAllOverride, which passes the original models.
				cusMod = new CustomerModel();
				cusMod.setCusId(String.valueOf(mOldCustomers.get(0).getCusId()));
				cusMod.setMobilePhone1(mOldCustomers.get(0).getMobilePhone1());
				cusMod.setCusHomeAdress(mOldCustomers.get(0).getCusHomeAdress());
				cusMod.setName(mOldCustomers.get(0).getName());
				cusMod.setEmail(mOldCustomers.get(0).getEmail());
				cusMod.setFirstLetterGroup(mOldCustomers.get(0).getFirstLetterGroup());
				DatabaseConstant.mDBAdapter.updateCusRecord(cusMod);
				alert.dismiss();
				mOldCustomers.remove(0);
				if(mOldCustomers.size()==0){
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}else{
					toMakeChoiceDialog(mOldCustomers);
				}
			}
		});
		// Skip writes nothing and only advances the queue.
		skip.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				alert.dismiss();
				// The size check keeps remove(0) from throwing if the list was already emptied
				// elsewhere.
				if(mOldCustomers.size()>0){
					mOldCustomers.remove(0);
				}
				if(mOldCustomers.size()==0){
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}else{
					toMakeChoiceDialog(mOldCustomers);
				}
			}
		});
		// Drains the rest of the queue, including the one shown, with no further dialogs, then
		// opens the list once.
		allAdd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			while(mOldCustomers.size()>0){
				DatabaseConstant.mDBAdapter.insertCusFromContact(mOldCustomers.get(0));
				mOldCustomers.remove(0);
			}
			ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
			alert.dismiss();
			}
		});
		mAllOverride.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			while(mOldCustomers.size()>0){
				DatabaseConstant.mDBAdapter.updateCusRecord(mOldCustomers.get(0));
				mOldCustomers.remove(0);
			}
			ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
			alert.dismiss();
			}
		});
		// Drops every remaining duplicate without writing any of them.
		mAllSkip.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mOldCustomers.clear();
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				alert.dismiss();
			}
		});
		alert.show();
	}
	
	private ContentResolver mContentResolver;
	/**
	 * A raw contact must exist first because both data rows reference its id. Example: if the
	 * insert returns the raw contact URI ending in 42, parseId gives 42, and the name and phone
	 * rows are stored under RAW_CONTACT_ID 42.
	 */
	public void insertContact(String name, String phone) {
		ContentValues values = new ContentValues();
		Uri uri;
		mContentResolver = getContentResolver();
		// The values are empty at this point, so the raw contact row is created with default
		// values only.
		uri = mContentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactsId = ContentUris.parseId(uri);
		// The values object is reused. Clearing it between inserts keeps the phone row from
		// carrying the name row's keys.
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
		values.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
		values.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);	
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Finds the raw contact through the first data row whose display name equals the name, then
	 * updates that contact's phone number and structured name together in one batch. Contacts that
	 * share a name are not told apart; only the first cursor row is used.
	 */
	public void overrideContact(String name, String phone) {
		ContentValues cv = new ContentValues();
		mContentResolver = getContentResolver();
		// The query selects only raw_contact_id with the name as a bound argument, so quotes in a
		// name do not break the selection.
		Cursor cursor = mContentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"raw_contact_id"}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+"=?", new String[] {name}, null);
		cursor.moveToFirst();
		String id =cursor.getString(cursor.getColumnIndex("raw_contact_id"));
		cursor.close();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The selection matches the raw contact id together with the phone MIME type, so only
		// phone rows change. If the contact has several phone rows, all of them get the new
		// number.
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	                   .withSelection(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + " = ?", 
	                		   new String[] {String.valueOf(id), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})
	                		   .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
	                		   .build());
		// The second update rewrites the display name on the structured-name row of the same raw
		// contact.
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND "+ ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE + " = ?",
                new String[]{String.valueOf(id),
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
		// Exceptions from the batch are printed and not passed on, so callers go on to the next
		// list item even if the update did not take effect.
		try{
			mContentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		}catch(Exception e){
			System.out.println(e);
		}
	}
	
	/**
	 * customersList is the same list object as the parameter of the newest makeChoiceExportDialog
	 * call, so removal through either name is seen by both.
	 */
	private List<ExportItemValues> customersList;
	/**
	 * This is the export version of the duplicate-choice flow: each answer writes the head item to
	 * the system contacts instead of the app database. The listeners are attached before alert is
	 * created at the end, which works because they only run after show.
	 */
	public void makeChoiceExportDialog(final List<ExportItemValues> customerList){
		customersList = customerList;
		View v = LayoutInflater.from(PageActivity.this).inflate(R.layout.dialog_import, null);
		Button add = (Button) v.findViewById(R.id.add);
		Button override = (Button) v.findViewById(R.id.override);
		Button skip = (Button) v.findViewById(R.id.trip);
		Button mAllSkip = (Button) v.findViewById(R.id.mAllSkip);
		Button allAdd = (Button) v.findViewById(R.id.allAdd);
		Button mAllOverride = (Button) v.findViewById(R.id.mAllOverride);
		AlertDialog.Builder builders = new AlertDialog.Builder(PageActivity.this);
		builders.setView(v);	
		
		// Each single-item button dismisses first, then handles the head, then either opens the
		// dialog again for what remains or shows the customer list. On an already empty list it
		// only shows the list.
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dismiss comes first because the recursive call below assigns a new dialog to
				// alert.
				alert.dismiss();
				if(customersList.size() != 0){
				mName = customerList.get(0).getName();
				mPhone = customerList.get(0).getPhone();
				insertContact(mName,mPhone);	
				customerList.remove(0);
				if(customersList.size() != 0){
					makeChoiceExportDialog(customersList);
				}else{
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}
				}else{
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}
			}
		});
		override.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
				if(customersList.size() != 0){
				mName = customerList.get(0).getName();
				mPhone = customerList.get(0).getPhone();
				overrideContact(mName,mPhone);	
				customerList.remove(0);
				if(customersList.size() != 0){
					makeChoiceExportDialog(customersList);
				}else{
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}
				}else{
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}
			}
		});
		skip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
				if(customersList.size() != 0){
					customerList.remove(0);
					if(customersList.size() != 0){
						makeChoiceExportDialog(customersList);
					}else{
						ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
					}
					}else{
						ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
					}
				}
		});
		allAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
				while(customersList.size()>0){
					mName = customerList.get(0).getName();
					mPhone = customerList.get(0).getPhone();
					insertContact(mName,mPhone);	
					customerList.remove(0);
				}
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
			}
		});
		mAllOverride.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				while(customersList.size()>0){
					mName = customerList.get(0).getName();
					mPhone = customerList.get(0).getPhone();
					overrideContact(mName,mPhone);	
					customerList.remove(0);
				}
				alert.dismiss();
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
			}
		});
		mAllSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customersList.clear();
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				alert.dismiss();
			}
		});

		// The dialog is created only after the listeners are in place. With an empty list it is
		// built but never shown, so the call then has no visible effect.
		alert = builders.create();
		// Example: for [A, B] the title names A; after one single-item answer the list becomes [B]
		// and a new dialog naming B opens.
		if(customersList.size() != 0){
		alert.setTitle(customerList.get(0).getName()+" 已存在，请选择操作");
		alert.show();
		}
	}

	

	/**
	 * Same queue flow as toMakeChoiceDialog, writing to the app database. Every path that empties
	 * the queue also resets all checkboxes on the application's contact screen before the customer
	 * list is shown.
	 */
	public void makeChoiceDialog(final List<CustomerModel> oldCus){
		mOldCustomers = oldCus;
		View v = LayoutInflater.from(PageActivity.this).inflate(R.layout.dialog_import, null);
		Button add = (Button) v.findViewById(R.id.add);
		Button override = (Button) v.findViewById(R.id.override);
		Button skip = (Button) v.findViewById(R.id.trip);
		Button mAllSkip = (Button) v.findViewById(R.id.mAllSkip);
		Button allAdd = (Button) v.findViewById(R.id.allAdd);
		Button mAllOverride = (Button) v.findViewById(R.id.mAllOverride);
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setView(v);
		alert = builder.create();
		alert.setTitle(oldCus.get(0).getName()+" 已存在，请选择操作");
		// The steps match toMakeChoiceDialog's add button: write the head, then remove it, then
		// dismiss, then recurse.
		add.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				DatabaseConstant.mDBAdapter.insertCusFromContact(mOldCustomers.get(0));
				mOldCustomers.remove(0);
				alert.dismiss();
				if(mOldCustomers.size()==0){
					// The checkboxes are reset only once the whole queue is done, not after each
					// item.
					ObjectPool.mApplication.getmContact().resetAllCheckBox();
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}else{
					makeChoiceDialog(mOldCustomers);
				}
			}
		});
		override.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				cusMod = new CustomerModel();
				cusMod.setCusId(String.valueOf(mOldCustomers.get(0).getCusId()));
				cusMod.setMobilePhone1(mOldCustomers.get(0).getMobilePhone1());
				cusMod.setCusHomeAdress(mOldCustomers.get(0).getCusHomeAdress());
				cusMod.setName(mOldCustomers.get(0).getName());
				cusMod.setEmail(mOldCustomers.get(0).getEmail());
				cusMod.setFirstLetterGroup(mOldCustomers.get(0).getFirstLetterGroup());
				DatabaseConstant.mDBAdapter.updateCusRecord(cusMod);
				alert.dismiss();
				mOldCustomers.remove(0);
				if(mOldCustomers.size()==0){
					ObjectPool.mApplication.getmContact().resetAllCheckBox();
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}else{
					makeChoiceDialog(mOldCustomers);
				}
			}
		});
		skip.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				alert.dismiss();
				if(mOldCustomers.size()>0){
					mOldCustomers.remove(0);
				}
				if(mOldCustomers.size()==0){
					ObjectPool.mApplication.getmContact().resetAllCheckBox();
					ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				}else{
					makeChoiceDialog(mOldCustomers);
				}
			}
		});
		allAdd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			while(mOldCustomers.size()>0){
				DatabaseConstant.mDBAdapter.insertCusFromContact(mOldCustomers.get(0));
				mOldCustomers.remove(0);
			}
			ObjectPool.mApplication.getmContact().resetAllCheckBox();
			ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
			alert.dismiss();
			}
		});
		mAllOverride.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			while(mOldCustomers.size()>0){
				DatabaseConstant.mDBAdapter.updateCusRecord(mOldCustomers.get(0));
				mOldCustomers.remove(0);
			}
			ObjectPool.mApplication.getmContact().resetAllCheckBox();
			ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
			alert.dismiss();
			}
		});
		mAllSkip.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mOldCustomers.clear();
				ObjectPool.mApplication.getmContact().resetAllCheckBox();
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				alert.dismiss();
			}
		});
		alert.show();
	}
	
	/**
	 * Only the positive button closes the application; the negative one just closes this dialog.
	 */
	public void showBackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setTitle(R.string.notice)
				.setIcon(R.drawable.img6)
				.setMessage(R.string.exit)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The application is closed before the dialog is dismissed.
								PdaHelper.closeApplication();
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * The confirm button removes a single reminder: it deletes the row, cancels its alarm, re-runs
	 * tip scheduling for its time, and refreshes the adapter's list.
	 */
	public void showTipDelDialog(final TipEditListAdapter mTipEAdapter,
			final RemindMsgObj mObj) {
		Dialog dialog = new AlertDialog.Builder(PageActivity.this).setTitle(
				getString(R.string.notice)).setIcon(R.drawable.img6).setMessage(
						getString(R.string.delTipMsg)).setPositiveButton(
								getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The tip id is kept as a String, and Integer.valueOf
										// throws NumberFormatException if the text is not numeric.
										int tid = Integer.valueOf(mObj.getTipId())
												.intValue();
										String mTipTime = mObj.getTipTime();
										DatabaseConstant.mDBAdapter
												.delRemindByTipId(tid);
										ObjectPool.mAlarmHelper.closeAlarm(tid,
												"", "");
										// The time is read before the row is deleted and is passed
										// to setTip afterwards, the same order
										// handleCusRelativeTip uses.
										OtherTipHelper.getInstance(
												PageActivity.this).setTip(
														mTipTime);
										dialog.dismiss();
										// The list is refreshed only after the row and its alarm
										// are gone, so the deleted tip no longer appears.
										mTipEAdapter.refreshTipList();
									}
								}).setNegativeButton(getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
		dialog.show();
	}

	public void showRemindDateDialog(final RemindSettingActivity mRSA) {
		// The picker opens on today's date. Calendar.MONTH is zero-based, which matches
		// DatePickerDialog's monthOfYear argument.
		new DatePickerDialog(PageActivity.this, new OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance()
				.get(Calendar.MONTH), Calendar.getInstance().get(
						Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * The time picker opens on the current hour and minute, and the true argument selects the
	 * 24-hour view.
	 */
	public void showRemindTimeDialog(final RemindSettingActivity mRSA) {
		new TimePickerDialog(PageActivity.this, new OnTimeSetListener() {
			public void onTimeSet(TimePicker view, final int hourOfDay,
					final int minute) {
			}
		}, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar
				.getInstance().get(Calendar.MINUTE), true).show();
	}

	/**
	 * These static helpers inflate a layout with no parent. The root's layout parameters therefore
	 * take effect only once the caller adds the view to a container.
	 */
	public static View makeTipTypeSpinner(Context mCon) {
		View v = LayoutInflater.from(mCon).inflate(
				R.layout.remind_setting_edit, null);
		return v;
	}

	public static View makeCusInfoView(Context mCon) {
		View v = LayoutInflater.from(mCon).inflate(R.layout.add_cus, null);
		return v;
	}

	public static View makeMyAssistantView(Context mCon) {
		View v = LayoutInflater.from(mCon).inflate(R.layout.myassistant, null);
		return v;
	}

	public static View makeConstactView(Context mCon) {
		View v = LayoutInflater.from(mCon).inflate(R.layout.contact_view, null);
		return v;
	}

	public static View makeShowTipMsg(Context mCon) {
		View v = LayoutInflater.from(mCon).inflate(R.layout.show_tip_info,
				null);
		return v;
	}

	/**
	 * The back key is swallowed, so the user has to pick one of the two buttons. Confirm opens the
	 * camera screen again for the given capture activity.
	 */
	public void showBarcodeErroDialog(final CaptureActivity mCon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setTitle(R.string.notice).setIcon(R.drawable.img6)
				.setMessage(R.string.barcodeerro).setNegativeButton(
						R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								dialoginterface.dismiss();
							}
						}).setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// No explicit dismiss is needed; AlertDialog closes itself
										// after a button callback.
										ScreenManager.Instance().showCameraAct(
												mCon);
									}
								});
		AlertDialog ad = builder.create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		ad.show();
	}

	/**
	 * A new builder is made on every call, so each call shows a separate dialog.
	 */
	public void showTipDialog(String info) {
		AlertDialog.Builder mDialog = null;
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(PageActivity.this);
		}
		mDialog.setIcon(android.R.drawable.ic_dialog_info);
		mDialog.setTitle(R.string.notice);
		mDialog.setMessage(info);
		// A null listener means the button only closes the dialog.
		mDialog.setPositiveButton("确定", null);
		mDialog.show();
	}

	/**
	 * Unlike the barcode error dialog, cancel returns to the first tab through the page activity
	 * registered in the application object, not just closing.
	 */
	public void showBarIllegalErroDialog(final CaptureActivity mCon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setTitle(R.string.notice).setIcon(R.drawable.img6)
				.setMessage(R.string.illegal).setNegativeButton(
						R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								// This goes through the registered instance, so it reaches the
								// newest PageActivity, which may not be this one.
								ObjectPool.mApplication.getPageAct()
										.showFirstTag();
							}
						}).setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										ScreenManager.Instance().showCameraAct(
												mCon);
									}
								});
		AlertDialog ad = builder.create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		ad.show();
	}

	/**
	 * This dialog has only a cancel button, and the back key is blocked, so the button is the only
	 * way to close it.
	 */
	public void showNetLoseErroDialog(final CaptureActivity mCon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setTitle(R.string.notice).setIcon(R.drawable.img6).setMessage(
				R.string.netlost).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface,
							int i) {
						dialoginterface.dismiss();
					}
				});
		AlertDialog ad = builder.create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		ad.show();
	}

	/**
	 * Confirm hands control to the export screen's insertAction; this dialog does no export work
	 * itself.
	 */
	public void showExportCusDialog(final QueryExportActivity mQueryExport) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setTitle(R.string.notice).setIcon(R.drawable.img6).setMessage(
				R.string.mSureExport).setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				mQueryExport.insertAction();
			}
		}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		ad.show();
	}
	
	
	private Map<Integer,ExportItemValues> mContactMap;
	/**
	 * On confirm, the sync runs directly in the click callback. A null result or flag "1" shows
	 * the caller's view. Flag "0" hands the new and old customer lists to CusDownSynsTask. Any
	 * other flag does nothing further.
	 */
	public void showUploadDialog(final CustomerListEdit con) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setTitle(R.string.notice).setIcon(R.drawable.img6).setMessage(
				R.string.mDownInfo).setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// execSync finishes before the result is checked, so its work runs on the UI
				// thread while the dialog is closing.
				SyncDatabase syncdb = new SyncDatabase(con);
				CustomerObj cObj = syncdb.execSync();
				if(cObj==null){
					con.toShow();
					dialog.dismiss();
				}else{
					// String.equals is used on the flag, so a flag of "1" and one of "01" are
					// treated differently.
					if (cObj.getFlag().equals("1")) {
						con.toShow();
						dialog.dismiss();
					} else if(cObj.getFlag().equals("0")) {
							// Both lists are passed to the task in this order, so the task
							// receives the new customers first.
							List<CustomerModel> newCus = cObj.getNewList();
							List<CustomerModel> oldCus = cObj.getOldList();
							CusDownSynsTask mDownTask = new CusDownSynsTask(con);
							mDownTask.execute(newCus,oldCus);
					}
				}
			}
		}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		ad.show();
	}
	
	 /**
	  * Confirm starts an InsertContactsTask with the export screen's public mContactMap, so the
	  * map must already be filled when the button is pressed.
	  */
	 public void showExportContactDialog(final QueryExportActivity con) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
			builder.setTitle(R.string.notice).setIcon(R.drawable.img6).setMessage(
					R.string.mSureImport).setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					 // A new task is created on each confirm because an AsyncTask instance can be
					 // executed only once.
					 InsertContactsTask insertContactTask =new InsertContactsTask(con);
					 insertContactTask.execute(con.mContactMap);
				}
			}).setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			AlertDialog ad = builder.create();
			ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
			ad.show();
		}
	
	
	/**
	 * Confirm starts InsertSyncTask with the caller's newCus and oldCus lists, in that order.
	 */
	public void showImportContactDialog(final ContactsListItem con) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
		builder.setTitle(R.string.notice).setIcon(R.drawable.img6).setMessage(
				R.string.mSureImport).setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// Like the export task above, a new task instance is needed on each confirm.
				InsertSyncTask mTask  = new InsertSyncTask(con);
				mTask.execute(con.newCus,con.oldCus);
			}
		}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		ad.show();
	}

	/**
	 * The back key is always consumed, so it never finishes this activity directly. Every other
	 * key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The comparison ignores case. Outside the notice screen, back returns to the first
			// tab; on the notice screen it asks whether to exit.
			if(!StringPool.mActString.equalsIgnoreCase("NoticeActivity")){
				showFirstTag();
			}else{
				showBackDialog();			
			}			
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
