/*
 * Shows customers that the server reports as restorable, lets the user search, select and restore
 * them, then syncs and reports how many were restored. getData fetches the full list into
 * customerAll, and loadData filters or sorts it into crmPcList, groups it by index key and refills
 * mCustomers and mStrings in place. Those two collections are shared by reference with the
 * expandable list adapter and the side index adapter, so both adapters see each refill without
 * being rebuilt. The host must be attached first, because onAttach stores mainActivity, and
 * initView must run before getData because loadData uses the views and adapters it creates.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.hub.crm.iteration.business.MstbPcBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerGroupDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.http.entity.MstbPc;
import com.bravimex.hub.crm.iteration.http.response.RestorePcResponse;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.http.response.SyncPreferentialCustomersResponse;
import com.bravimex.hub.crm.iteration.manager.PcManager;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.helper.CustomerDataHelper;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.page.fragment.customer_list.CustomerIndexAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportCustomerForPcFragment  extends Fragment implements View.OnClickListener, View.OnTouchListener {

	private View view;
	private TextView tv_screen1;
	private ExpandableListView lst_customer;
	private ListView lst_customerTeam;
	private ClearEditText et_search;
	private TextView tv_search_title;
	private LinearLayout ll_head, ll_check_view;
	private RelativeLayout rl_customer_list;
	private Button btn1_cancel;
	private CheckBox checkBoxAll;
	private TextView textView_add;
	private LinearLayout ll_add;
	private MstbCrmCustomerInfo fisrtCustomerInfo;
	private ImportCustomerListForPcExpandableAdapter expandableAdapter;
	private CustomerIndexAdapter indexAdapter;
	/**
	 * Group key to customers in that group; the same instance is passed to expandableAdapter, so
	 * loadData only clears and refills it and never reassigns it.
	 */
	private Map<String, List<MstbPc>> mCustomers = new HashMap<String, List<MstbPc>>();
	/**
	 * Group keys in display order; shared with both adapters, so index row i and expandable group
	 * i refer to the same group.
	 */
	private List<String> mStrings = new ArrayList<String>();
	/**
	 * Customers currently shown: either the filtered search result or a copy of customerAll.
	 */
	private List<MstbPc> crmPcList = new ArrayList<MstbPc>();
	/**
	 * Full list from the last successful fetch; filtering reads from it without changing it, so
	 * clearing the search brings every customer back.
	 */
	private List<MstbPc> customerAll = new ArrayList<MstbPc>();
	private Main_CRM_Activity mainActivity;
	/**
	 * Mirrors the check-all box; set by the adapter callback and by tapping the check-all row, and
	 * cleared by typing a search and after a successful restore.
	 */
	private boolean isCheckedAll = false;
	/**
	 * Holds only the most recently created reminder, so its button and onDestroy can dismiss it;
	 * each showRemindDialog call replaces the reference.
	 */
	private Dialog remindDialog = null;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a Main_CRM_Activity, or this cast throws ClassCastException.
		mainActivity = (Main_CRM_Activity) activity;
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.crm_fragment_import_customer_pc, container, false);
		// Because onTouch returns true, the root view consumes touches that no child handles, so
		// they do not reach views beneath this fragment.
		view.setOnTouchListener(this);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first: getData's callback calls loadData, which uses tv_search_title,
		// rl_customer_list and both adapters.
		initView();
		getData();
	}

	void initView(){
        if (view == null){
            return;
        }
		textView_add = (TextView) view.findViewById(R.id.textView_add);
		btn1_cancel = (Button) view.findViewById(R.id.btn1_cancel);
		btn1_cancel.setOnClickListener(this);

		ll_check_view = (LinearLayout) view.findViewById(R.id.ll_check_view);
		ll_check_view.setOnClickListener(this);
		checkBoxAll = (CheckBox) ll_check_view.findViewById(R.id.ck_customer_all);

		// 搜索框
		et_search = (ClearEditText) view.findViewById(R.id.et_screen1);
		et_search.addTextChangedListener(new MyTextWatcher());
		tv_search_title = (TextView) view.findViewById(R.id.tv_search_title);

		// 筛选
		tv_screen1 = (TextView) view.findViewById(R.id.tv_screen1);

		// 客户列表
		ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
		rl_customer_list = (RelativeLayout) view.findViewById(R.id.rl_customer_list);
		lst_customer = (ExpandableListView) view.findViewById(R.id.list_detail);
		// isCheckAll enables or greys the add button through setSelect, and isCheckedAll keeps the
		// check-all box and field in step with the adapter's own selection.
		expandableAdapter = new ImportCustomerListForPcExpandableAdapter(getActivity(), mCustomers, mStrings, ImportCustomerListForPcExpandableAdapter.ORDINARY_CATE) {
			@Override
			public void changeCheckAllText(boolean isCheckAll, boolean isCheckedAll) {
				setSelect(isCheckAll);
				checkBoxAll.setChecked(isCheckedAll);
				ImportCustomerForPcFragment.this.isCheckedAll = isCheckedAll;
			}
		};

		lst_customer.setAdapter(expandableAdapter);
		// Returning true consumes every group click, so groups cannot be collapsed; loadData and
		// the check-all handler expand all groups instead.
		lst_customer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		// 索引列表
		lst_customerTeam = (ListView) view.findViewById(R.id.list_index);
		// The index adapter reads mStrings, so a tap on index row i selects group i of the
		// expandable list.
		indexAdapter = new CustomerIndexAdapter(getActivity(), mStrings);
		lst_customerTeam.setAdapter(indexAdapter);
		lst_customerTeam.setOnItemClickListener(new AdapterSubscribeItem());

		// 底部按钮
		ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
		// Disabled until the adapter reports a selection through changeCheckAllText.
		ll_add.setEnabled(false);
		ll_add.setOnClickListener(this);

		// One-time notice: the flag is stored only when the positive button is pressed, and the
		// dialog cannot be cancelled or closed by an outside touch, so that button is the only way
		// out.
		if (!SharePrefHelper.getIsShowRecoverDelVipCrmDialog()) {
			CustomDialog dialog = new CustomDialog.Builder(mainActivity)
					.setMessage(mainActivity.getString(R.string.recover_vip_customer_tips))
					.setPositiveButton(mainActivity.getString(R.string.I_know), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharePrefHelper.setIsShowRecoverDelVipCrmDialog(true);
						}
					}).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}
	}

	// 获取可导入价普客户
	void getData() {
		if (mainActivity != null) {
			mainActivity.showLoadingDialog();
		}
		// The loading dialog is closed on both outcomes. Only a successful response replaces
		// customerAll and reloads the unfiltered list; a failed request or an unsuccessful
		// response leaves the current list as it is.
		PcManager.syncDeletePcList(getActivity(), new PcManager.ISyncPcHandler<SyncPreferentialCustomersResponse>() {
			@Override
			public void success(SyncPreferentialCustomersResponse result) {
				if (mainActivity != null){
					mainActivity.cancelLoadingDialog();
				}
				if (result.success) {
					customerAll = result.jsonCustomer;
					loadData(null);
				}
			}

			@Override
			public void fail(String error) {
				if (mainActivity != null){
					mainActivity.cancelLoadingDialog();
				}
			}
		});
	}

	/**
	 * A non-empty constraint filters customerAll, while null or empty re-sorts customerAll and
	 * copies it. Either result is grouped; an empty grouping hides the list and disables adding,
	 * otherwise the shared collections are refilled, all checks are cleared and every group is
	 * expanded.
	 */
	void loadData(String sConstraint){

		if (!TextUtils.isEmpty(sConstraint)) {
			tv_search_title.setVisibility(View.VISIBLE);
			// This replaces the crmPcList reference with the filter result and leaves customerAll
			// untouched.
			crmPcList = MstbPcBusiness.getListOfIsImportCustomerValue(customerAll, sConstraint);

		} else {
			customerAll = MstbPcBusiness.getListOfIsImportCustomerSortNotLetter2Last(customerAll);
			crmPcList.clear();
			// Clearing first keeps crmPcList a plain copy of customerAll, even if a filter result
			// was stored in it before.
			crmPcList.addAll(customerAll);

			tv_search_title.setVisibility(View.GONE);
		}

        Map<String, List<MstbPc>> customerGroups = CustomerDataHelper.getCustomerIndexMapMstbPc2(crmPcList);
        if (customerGroups == null || customerGroups.size() == 0) {
            rl_customer_list.setVisibility(View.GONE);
            ll_add.setEnabled(false);
            setSelect(false);
			// Also hidden while a search is active, so a search with no matches shows neither the
			// title nor the list.
			tv_search_title.setVisibility(View.GONE);
        } else {
            rl_customer_list.setVisibility(View.VISIBLE);
            mCustomers.clear();
            mStrings.clear();
            mCustomers.putAll(customerGroups);
            Iterator<?> iter = customerGroups.keySet().iterator();
            while (iter.hasNext()) {
                // The order of mStrings follows the iteration order of the returned map, which
                // must match the order of groups in the adapter.
                String key = String.valueOf(iter.next());
                mStrings.add(key);
            }
            // Clears earlier checks, since they may refer to customers that are no longer shown.
            expandableAdapter.checkAll(false);
            expandableAdapter.notifyDataSetChanged();
            indexAdapter.notifyDataSetChanged();
            // Groups are re-expanded after each refresh because collapsing and expanding by tap is
            // blocked.
            for (int i = 0; i < mCustomers.size(); i++) {
                if (lst_customer != null) {
                    lst_customer.expandGroup(i);
                }
            }
        }
	}

	@Override
	public void onClick(View v) {
		int ids = v.getId();
		if (ids == R.id.btn1_cancel) {
			// 取消按钮
			DeviceManager.hideSoftKeyBord(v);
			// Hands control back to the host through its handler with message 1001; the host
			// decides what that message does.
			mainActivity.mHandler.sendEmptyMessage(1001);

		} else if (ids == R.id.ll_check_view) {
			// 全选
			isCheckedAll = !isCheckedAll;
			expandableAdapter.checkAll(isCheckedAll);
			expandableAdapter.notifyDataSetChanged();
			// Re-expands every group after checkAll and the refresh.
			for (int i = 0; i < mCustomers.size(); i++) {
				if (lst_customer != null) {
					lst_customer.expandGroup(i);
				}
			}

		} else if (ids == R.id.ll_add) {
			// 添加
			Map<String, MstbPc> checkedCustomer = expandableAdapter.getCheckedCustomer();
			if (checkedCustomer == null || checkedCustomer.size() == 0) {
				return;
			} else {
				List<String> customerIds = new ArrayList<>();
				for (Map.Entry<String, MstbPc> entry : checkedCustomer.entrySet()) {
					customerIds.add(entry.getKey());
				}
				// Kept disabled while the request runs; only the failure paths below re-enable it
				// here.
				ll_add.setEnabled(false);
				recoverCustomer(customerIds);
			}
		}
	}

	/** 索引点击事件 **/
	class AdapterSubscribeItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// Index position equals group position because both adapters read mStrings.
			lst_customer.setSelectedGroup(position);
		}
	}

	/**
	 * true gives the add label its normal colour and enables both the label and the add row; false
	 * greys the label and disables both.
	 */
	public void setSelect(boolean isCheckAll) {

		if (isCheckAll) {
			textView_add.setTextColor(this.getResources().getColor(R.color.btntextcolor));
			textView_add.setEnabled(true);

			ll_add.setEnabled(true);

		} else {
			textView_add.setTextColor(Color.GRAY);
			textView_add.setEnabled(false);

			ll_add.setEnabled(false);
		}
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit resets check-all and reloads with the trimmed text, so input made only of
			// spaces shows the full list.
			checkBoxAll.setChecked(false);
			isCheckedAll = false;
			String searchText = et_search.getText().toString().trim();
            loadData(searchText);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("ImportCustomerFragment", "---onTouch--->");
		return true;
	}

	void addCustomer() {

		Map<String, MstbPc> checkedCustomer = expandableAdapter.getCheckedCustomer();
		if (checkedCustomer == null || checkedCustomer.size() == 0) {
			return;
		}

		CustomDialog dialog = new CustomDialog.Builder(mainActivity)
				.setMessage("确定添加吗?")
				.setNegativeButton(mainActivity.getString(R.string.cancel), null)
				.setPositiveButton(mainActivity.getString(R.string.sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MstbCrmCustomerGroupDao dao = new MstbCrmCustomerGroupDao(getActivity());
						MstbCrmCustomerGroup mstbCrmCustomerGroup = dao.getByNameAndType(1, "优惠顾客");
						boolean isNetOK = NetworkUtil.isNetOK(mainActivity);
						if (mstbCrmCustomerGroup == null) {
							if (!isNetOK) {
								showRemindDialog(getString(R.string.pc_import_failed_no_network));
							}
						} else {
							if (mainActivity != null) {
								mainActivity.showLoadingDialog();
							}
						}
					}
				}).create();
		dialog.show();
	}

	/**
	 * The reminder is shown when neither Wi-Fi nor mobile data is connected, and the restore
	 * request is then sent all the same. A successful response starts the sync and passes the
	 * number of ids requested; an unsuccessful response or a failure closes the loading dialog and
	 * re-enables the add row, and a failure also shows the error.
	 */
	private void recoverCustomer(final List<String> businessIds) {
		boolean isWifiNetOK = NetworkUtil.isWifiConnected(mainActivity);
		boolean isGPRSNetOK = NetworkUtil.isMobileConnected(mainActivity);
		if (!isWifiNetOK && !isGPRSNetOK) {
			showRemindDialog(getString(R.string.pc_import_failed_no_network));
		}

		if (mainActivity != null) {
			mainActivity.showLoadingDialog();
		}

		PcManager.restorePcCustomers(getActivity(), businessIds, new PcManager.ISyncPcHandler<RestorePcResponse>() {

			@Override
			public void success(RestorePcResponse response) {
				if (response.success) {
					// The count is the number of ids sent, not a number reported by the server.
					syncFromServer(businessIds.size());
					// Clearing the text fires MyTextWatcher, which reloads the unfiltered list
					// from customerAll; the list is fetched again only once the result dialog is
					// confirmed.
					et_search.setText("");
                    if (isCheckedAll) {
                        isCheckedAll = false;
                        checkBoxAll.setChecked(isCheckedAll);
                    }
				} else {
					if (mainActivity != null) {
						mainActivity.cancelLoadingDialog();
					}
					ll_add.setEnabled(true);
				}
			}

			@Override
			public void fail(String error) {
				if (mainActivity != null) {
					mainActivity.cancelLoadingDialog();
				}
				showRemindDialog(error);
				ll_add.setEnabled(true);
			}
		});
	}

	private void syncFromServer(final int count) {
		// The loading dialog shown in recoverCustomer is closed on both sync outcomes; toSyncRun is
		// set on both outcomes.
		NetBusiness.sync(mainActivity, "CH", new SubmitManager.ISyncManagerHandler() {
			@Override
			public void success(MstbCrmCustomerInfo resultCustomer, SubmitCustomerResponse response) {
				if (mainActivity != null) {
					mainActivity.cancelLoadingDialog();
				}
				showRecoverResultDialog(count);
				// Notifies the host with message 10013 after the result dialog has been shown.
				mainActivity.mHandler.sendEmptyMessage(10013);
				NetBusiness.toSyncRun = true;
			}

			@Override
			public void fail(String error, MstbCrmCustomerInfo customerInfo) {
				if (mainActivity != null) {
					mainActivity.cancelLoadingDialog();
				}
				showRemindDialog(error);
				NetBusiness.toSyncRun = true;
			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so its button is the only way to close it; pressing it
	 * fetches the list again and asks the host to refresh its count with getPcAmount(true).
	 */
	private void showRecoverResultDialog(final int count) {
		CustomDialog dialog = new CustomDialog.Builder(mainActivity).setTitle(getString(R.string.recover_vip_customer_finish))
				.setMessage(getString(R.string.recover_vip_customer_result, "" + count))
				.setPositiveButton(getString(R.string.I_know), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getData();
						if (mainActivity != null) {
							mainActivity.getPcAmount(true);
						}
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Each call builds a new dialog and overwrites remindDialog without dismissing the earlier
	 * one; the button dismisses whichever dialog the field holds when it is pressed.
	 */
	private void showRemindDialog(String error) {
		DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
		entity.centerBtnText = "确定";
		entity.centerListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (remindDialog != null) {
					remindDialog.dismiss();
				}
			}
		};
		entity.message = error;
		remindDialog = DialogManager.createDialog(mainActivity, entity);
		remindDialog.setCancelable(false);
		remindDialog.setCanceledOnTouchOutside(false);
		if (remindDialog != null) {
			remindDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the last reminder so it does not stay on screen after the fragment is
		// destroyed.
		if (remindDialog != null) {
			remindDialog.dismiss();
		}
	}

	// 添加完优惠顾客后，显示添加完成对话框
	Handler tempHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 1) {
				if(mainActivity != null){
					mainActivity.cancelLoadingDialog();

					String string = String.format("成功添加%s名优惠顾客", success);
					if(fail > 0){
						string += String.format(",导入失败%s名联系人。请您核查！", fail);
					}
					CustomDialog dialog = new CustomDialog.Builder(mainActivity)
							.setTitle("添加完毕")
							.setMessage(string)
							.setPositiveButton("我知道了", null)
							.create();
					dialog.show();

					Message msg1 = Message.obtain();
					msg1.what = 1000;
					msg1.obj = fisrtCustomerInfo;
					mainActivity.mHandler.sendMessage(msg1);
				}

			}
		}
	};

	private int fail = 0;
	private int success = 0;
	private ArrayList<MstbPc> correctCustomer = new ArrayList<>();
}
