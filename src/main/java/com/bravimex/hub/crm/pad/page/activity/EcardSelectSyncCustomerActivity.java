/*
 * Lets the user pick e-card customers to copy into the CRM customer records. onCreate loads the
 * customers and their first-letter index in the background, then binds both lists; tapping a
 * letter in the index list jumps the customer list to that letter's first row. Select-all, row
 * clicks relayed through the Handler and the add button state all share isAllSelect and the
 * adapter's selection. Pressing add checks the selection against existing CRM customers. With no
 * matches, a cancellable loading dialog runs the batch save after three seconds and posts its
 * result on EventBus; otherwise another screen handles the matches.
 */
package com.bravimex.hub.crm.pad.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.crm.iteration.business.MstbCrmEcardCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.adapter.EcardCustomerListAdapter;
import com.bravimex.hub.crm.pad.page.adapter.IndexListAdapter;
import com.bravimex.hub.crm.pad.page.base.CrmBaseActivity;
import com.bravimex.hub.crm.pad.view.LoadingDialog;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class EcardSelectSyncCustomerActivity extends CrmBaseActivity{
	/**
	 * Result code a child screen returns to make this screen close as well; see onActivityResult.
	 */
	protected static final int RESULT_CLOSE = 100;
	private Context mContent;

	private EditText searchBar;
	private LinearLayout addLl;
	private TextView addBtn;

	private ListView syncCustomerListView;
	private ListView indexListView;

	private MstbCrmEcardCustomerInfoBusiness mstbCrmEcardCustomerInfoBusiness;
	private EcardCustomerListAdapter syncCustomerListAdapter;
	private IndexListAdapter indexListAdapter;
	//index list 
	private List<FirstPinyinIndexDto> indexList = new ArrayList<FirstPinyinIndexDto>();
	//wait to sync crm ecard customer 
	private List<MstbCrmEcardCustomerInfo> crmEcardCustomers = new ArrayList<MstbCrmEcardCustomerInfo>();
	/**
	 * Mirrors the select-all toggle in the title bar, so the next press flips the right way. Both
	 * the title button and CHECK_ALL messages set it.
	 */
	private boolean isAllSelect = false;
	/**
	 * Message codes read by the handler below, which is handed to the adapter in initView.
	 */
	private final int CHECK_ALL = 1;
	private final int ADD = 2;
	private final int CLICK_ITEM = 3 ;
	/**
	 * Shared between the task in showSyncCustomerDialog and the dialog's cancel button, which
	 * cancels it before the save can run.
	 */
	private Timer mSyncTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftTv(this.getString(R.string.cancel));
		setRightTv(this.getString(R.string.select_all));
		setTitleTv(this.getString(R.string.ecard_select_sync_customer));
		setContentLayout(R.layout.activity_ecard_select_sync_customer);
		
		mContent = this;
		// getData only starts the timer, and its first query runs 500 ms later. By then initView
		// has built the adapters around the same list objects.
		getData();
		initView();
	}


	/**
	 * Loads on a timer thread. Both lists are queried off the UI thread and filled and handed to the
	 * adapters through runOnUiThread, since the adapters already hold the same list objects from initView.
	 */
	private void getData() {
		mstbCrmEcardCustomerInfoBusiness = new MstbCrmEcardCustomerInfoBusiness(this);
		DialogManager.getInstance().showLoadingDialog(this, false);
		final Timer getDataTimer = new Timer();
		final int[] getDataCount = {0};
		// poll every 500 ms until customers are loaded or the attempts run out
		getDataTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				List<MstbCrmEcardCustomerInfo> customerInfos = mstbCrmEcardCustomerInfoBusiness.findAll();
				if(customerInfos != null && !customerInfos.isEmpty()){
					// If the table has rows, an empty sorted result is taken as final. Jumping the
					// counter to 5 stops polling on this tick instead of retrying.
					getDataCount[0] = 5 ;
				}
				final List<MstbCrmEcardCustomerInfo> loadedCustomers = mstbCrmEcardCustomerInfoBusiness.findAllOrderByFirstLetter("0");
				// If there are no rows at all, ticks 1 to 5 raise the counter from 0 to 5 and
				// return. Tick 6, about 3000 ms in, goes on with an empty list so the loading
				// dialog still closes.
				if(loadedCustomers.isEmpty()){
					if(getDataCount[0] != 5){
						getDataCount[0] += 1 ;
						return ;
					}
				}
				getDataTimer.cancel();
				DialogManager.getInstance().dismissLoadingDialog();
				// The index is built from the loaded customers, so it must run after they are
				// loaded; each entry's firstIndex is a position in that list.
				final List<FirstPinyinIndexDto> loadedIndex = mstbCrmEcardCustomerInfoBusiness.getListOfFirstPinyinIndexDto(loadedCustomers);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						crmEcardCustomers.addAll(loadedCustomers);
						indexList.addAll(loadedIndex);
						if(syncCustomerListAdapter != null){
							syncCustomerListAdapter.setData(crmEcardCustomers);
						}
						if(indexListAdapter != null){
							indexListAdapter.setData(indexList);
						}
					}
				});
			}
		}, 500 , 500);
	}

	private void initView() {
		titleBar_leftTv.setOnClickListener(new MyOnClickListener());

		titleBar_rightTv.setOnClickListener(new MyOnClickListener());

		searchBar = (EditText) findViewById(R.id.search_ev);
		// The field cannot take focus or show a cursor, so a tap only fires the click listener
		// that opens the search screen.
		searchBar.setCursorVisible(false);
		searchBar.setFocusable(false);
		searchBar.setFocusableInTouchMode(false);
		searchBar.setOnClickListener(new MyOnClickListener());

		addBtn = (TextView) findViewById(R.id.add_tv);
		addLl = (LinearLayout) findViewById(R.id.add_ll);
		// Add stays disabled until a row is selected.
		addBtn.setEnabled(false);
		addLl.setEnabled(false);
		addLl.setOnClickListener(new MyOnClickListener());

		syncCustomerListView = (ListView) findViewById(R.id.sync_customer_lv);
		indexListView = (ListView) findViewById(R.id.index_lv);

		syncCustomerListAdapter = new EcardCustomerListAdapter(this, handler, crmEcardCustomers);
		indexListAdapter = new IndexListAdapter(this, indexList);
		syncCustomerListView.setAdapter(syncCustomerListAdapter);
		indexListView.setAdapter(indexListAdapter);
		syncCustomerListView.setOnItemClickListener(new MyOnItemClickListener());
		indexListView.setOnItemClickListener(new MyOnItemClickListener());
	}

	class MyOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == titleBar_leftTv.getId()) {
				finish();
			} else if (id == titleBar_rightTv.getId()) {
				// There is nothing to select while loading is still running or when the list is
				// empty.
				if(crmEcardCustomers.isEmpty()){
					return ;
				}
				if(!isAllSelect){
					syncCustomerListAdapter.setCheckAll(true);
					setRightTv(EcardSelectSyncCustomerActivity.this.getString(R.string.cancel_select_all));
					isAllSelect = true;
					addBtn.setEnabled(true);
					addLl.setEnabled(true);
					addLl.setBackgroundResource(R.color.crm_btn_text_bg_blue);
					// The label shows the adapter's selection size after select-all; for example,
					// 12 loaded rows show 12.
					addBtn.setText(getString(R.string.ecard_select_sync_customer_count,syncCustomerListAdapter.getSelect().size()));
				}else{
					syncCustomerListAdapter.setCheckAll(false);
					setRightTv(EcardSelectSyncCustomerActivity.this.getString(R.string.select_all));
					isAllSelect = false;
					addBtn.setEnabled(false);
					addLl.setEnabled(false);
					addLl.setBackgroundResource(R.color.crm_add_sync_bg);
					addBtn.setText(getString(R.string.ecard_select_sync_customer_count,0));
				}
			} else if (id == searchBar.getId()) {
				Intent intent = new Intent(mContent,EcardSearchSyncCustomerActivity.class);
				// Uses request code 0. A RESULT_CLOSE reply closes this screen too.
				startActivityForResult(intent, 0);
			} else if(id == addLl.getId()){
				findCustomerExistList();
			}
		}
	}

	class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			int pId = parent.getId();
			if(pId == R.id.index_lv){
				// firstIndex is the row of the letter's first customer in crmEcardCustomers, so
				// tapping a letter scrolls the customer list there.
				syncCustomerListView.setSelection(indexList.get(position).firstIndex);
			}else if (pId == R.id.sync_customer_lv) {
				// The adapter toggles the row's selection and is given the row's head icon view.
				syncCustomerListAdapter.clickItem(position ,view.findViewById(R.id.head_icon_iv));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens are started with request code 0, so only the result code is checked.
		if(resultCode == RESULT_CLOSE){
			finish();
		}
	}

	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_ALL:
				// The check-all state arrives under the bundle key CHECK, and the title label and
				// isAllSelect follow it.
				if(msg.getData().getBoolean("CHECK")){
					setRightTv(EcardSelectSyncCustomerActivity.this.getString(R.string.cancel_select_all));
					isAllSelect = true;
				}else{
					setRightTv(EcardSelectSyncCustomerActivity.this.getString(R.string.select_all));
					isAllSelect = false;
				}
				break;
			case ADD:
				// hasSelect says whether any row is selected. Add is enabled and turned blue only
				// when it is true.
				if(msg.getData().getBoolean("hasSelect")){
					addLl.setEnabled(true);
					addBtn.setEnabled(true);
					addLl.setBackgroundResource(R.color.crm_btn_text_bg_blue);
				}else{
					addLl.setEnabled(false);
					addBtn.setEnabled(false);
					addLl.setBackgroundResource(R.color.crm_add_sync_bg);
				}
				break;
			case CLICK_ITEM:
				// Refreshes the count label from the adapter's current selection.
				addBtn.setText(getString(R.string.ecard_select_sync_customer_count,syncCustomerListAdapter.getSelect().size()));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void findCustomerExistList(){
		java.util.Map<String, List<com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo>> identicalList = mstbCrmEcardCustomerInfoBusiness.findCrmExistList(syncCustomerListAdapter.getSelect());
		// An empty map means no selected customer matches an existing CRM record, so the sync can
		// start right away.
		if(identicalList.isEmpty()){
			showSyncCustomerDialog();
		}else{
			Intent intent = new Intent(mContent, EcardIdenticalCustomerActivity.class);
			// The selection goes in as a Serializable extra; the reply comes back to
			// onActivityResult.
			intent.putExtra("syncCustomerList", (Serializable)syncCustomerListAdapter.getSelect());
			this.startActivityForResult(intent, 0);
		}
	}

	private void syncCustomer(){
		// Runs on mSyncTimer's thread. The current user's value is turned into a string by
		// concatenation with an empty string.
		BatchInsertRecordResultDto resultDto = MstbCrmCustomerInfoTransactionBusiness.
				saveOfNotMd5FromEcard(this,""+ShellSDK.getInstance().getCurrentLoginUser().getAda(), syncCustomerListAdapter.getSelect(), null);
		LoadingDialog.dismissLoadingDialog();
		finish();
		// The batch result is posted after finish, so subscribers elsewhere receive it once this
		// screen is closing.
		EventBus.getDefault().post(resultDto);
	}

	private void showSyncCustomerDialog() {
		LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
		builder.setTitle(getString(R.string.ecard_sync_customer_loading));
		builder.setAnimListId(R.drawable.crm_sync_loading_dialog_anim_list);
		builder.setBtnName(getString(R.string.cancel_sync));
		builder.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingDialog.dismissLoadingDialog();
				if(mSyncTimer != null){
					mSyncTimer.cancel();
				}
			}
		});
		Display display = getWindowManager().getDefaultDisplay();
		// The dialog is square, sized at 40% of the screen height; for example, 1200 px gives 480
		// by 480.
		builder.show((int)(display.getHeight() * 0.4) ,(int)(display.getHeight() * 0.4));

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Cancelling first means the 3000 ms period never repeats, so the save runs once,
				// 3 seconds after the dialog appears.
				mSyncTimer.cancel();
				syncCustomer();
			}
		};

		// A new Timer is made for each dialog, and the cancel listener reads this field when it is
		// clicked.
		mSyncTimer = new Timer();
		mSyncTimer.schedule(task, 3000, 3000);
	}
}
