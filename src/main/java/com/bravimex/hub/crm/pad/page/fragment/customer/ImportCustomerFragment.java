/*
 * Lets the user pick phone-book contacts and import them as customers. After the activity is
 * created it loads every contact and groups them by index label into mCustomers and mStrings. The
 * expandable list adapter and the side index adapter hold those two objects by reference, so both
 * lists are refilled in place rather than replaced. Typing in the search box re-filters the cached
 * full list, and the selection lives in the adapter, whose changeCheckAllText hook is overridden
 * here to keep the check-all box and the add button in step. Confirming an import saves the
 * selection on a worker thread, which hands the counts back to tempHandler to show a summary and
 * notify the activity.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.app.Activity;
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

import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.hub.crm.iteration.business.ContactNamePhoneBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.ContactNamePhoneResultDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.helper.CustomerDataHelper;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.page.fragment.customer_list.CustomerIndexAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportCustomerFragment extends Fragment  implements View.OnClickListener, View.OnTouchListener{
    private Button btn1_cancel;  
    
    private RelativeLayout rl_customer_list;  
    private LinearLayout ll_check_view, ll_add;
    
    private TextView tv_screen1, textView_add, tv_search_title; 
    private ClearEditText et_search;
    
    private ExpandableListView lst_customer;
    private ListView lst_customerTeam;
    
    private ImportCustomerListExpandableAdapter expandableAdapter; 
    private CustomerIndexAdapter indexAdapter;  
    
    private View view;
    private Main_CRM_Activity mainActivity;
    private MstbCrmCustomerInfo fisrtCustomerInfo;
    
    /**
     * Maps each index label to the contacts under it. The same instance is given to the expandable
     * adapter, so it must only be cleared and refilled, never reassigned.
     */
    private Map<String, List<ContactNamePhoneBean>> mCustomers = new HashMap<String, List<ContactNamePhoneBean>>();
    /**
     * Group labels in the order of mCustomers' key set. Position i here is group i in both lists,
     * which is why the expandable adapter and the index adapter share this list.
     */
    private List<String> mStrings = new ArrayList<String>();    
    /**
     * Contacts currently shown: a copy of customerAll when there is no search key, otherwise the
     * list filtered by that key.
     */
    List<ContactNamePhoneBean> crmCustomerInfoDtoList = new ArrayList<ContactNamePhoneBean>();
    
    private CheckBox checkBoxAll;
    /**
     * Toggled by the check-all row and overwritten whenever the adapter reports its selection
     * state.
     */
    private boolean isCheckedAll = false;//是否全选
    
    /**
     * Set by loadData whenever the key is empty.
     */
    List<ContactNamePhoneBean> customerAll = null;/*全部联系人，搜索时在此基础上过滤*/

    /**
     * 导入客户结果回调
     */
    Handler tempHandler = new Handler() {
    	// Runs on the looper this handler was created on. The import thread sends what 1 only
    	// after storing success, fail and fisrtCustomerInfo, so these fields hold that run's
    	// result here; other message codes are ignored.
    	@Override
    	public void dispatchMessage(Message msg) {
    		if (msg.what == 1) {
    			// Without an activity the result is dropped, with no dialog and no notification.
    			if (mainActivity == null) {
    				return;    				
    			} else {
    				mainActivity.cancelLoadingDialog();
    			}
    			// Example: success 5 and fail 2 give the success sentence followed by the failure
    			// sentence; with fail 0 only the success part is shown.
    			String message = String.format("成功导入%s名联系人", success);
    			if (fail > 0) {
    				message += String.format(",导入失败%s名联系人。请您核查！", fail);
    			}
    			new CustomDialog.Builder(mainActivity)
    		         .setTitle("导入完毕")
    		         .setMessage(message)
    		         .setPositiveButton("我知道了", null)
    		         .create().show();
    			
    			// Hands the first saved customer to the activity as message 1000.
    			Message msg1 = Message.obtain();
    			msg1.what = 1000;
    			msg1.obj = fisrtCustomerInfo;
    			mainActivity.mHandler.sendMessage(msg1);
    		}
    	}
	};
	
    /**
     * Result counts written by the import thread before it messages tempHandler.
     */
    private int fail = 0;
    private int success = 0;
    
    /**
     * Beans gathered from the checked map by the import thread and passed to the save call.
     */
    private ArrayList<ContactNamePhoneBean> correctCustomer = new ArrayList<ContactNamePhoneBean>();
	
    /******************************生命周期方法****************************/
    public void onAttach(Activity activity) {
        // The cast requires the host to be a Main_CRM_Activity, whose handler and loading dialog
        // are used throughout.
        mainActivity = (Main_CRM_Activity) activity;
        super.onAttach(activity);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.crm_fragment_import_customer, container, false);
        view.setOnTouchListener(this);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       // initView must run before loadData, which uses the views and adapters it creates.
       initView();
       loadData(null);
       
       ZGCRMTrack.trackPage("顾客管理", "从通讯录导入_顾客管理", "从通讯录导入");
    }

    void initView() {
        if (view == null) {
            return;
        }
        
        textView_add = (TextView) view.findViewById(R.id.textView_add);
        
        btn1_cancel = (Button) view.findViewById(R.id.btn1_cancel);
        btn1_cancel.setOnClickListener(this);
        
        ll_check_view = (LinearLayout) view.findViewById(R.id.ll_check_view);
        ll_check_view.setOnClickListener(this);
        
        checkBoxAll = (CheckBox) ll_check_view.findViewById(R.id.ck_customer_all);
        
        et_search = (ClearEditText) view.findViewById(R.id.et_screen1);
        et_search.addTextChangedListener(new MyTextWatcher());              
        

        tv_search_title = (TextView) view.findViewById(R.id.tv_search_title);
        tv_screen1 = (TextView) view.findViewById(R.id.tv_screen1);
        
        rl_customer_list = (RelativeLayout) view.findViewById(R.id.rl_customer_list);
        
        lst_customer = (ExpandableListView) view.findViewById(R.id.list_detail);
        // The anonymous subclass supplies the adapter's changeCheckAllText hook. isShow enables
        // the add button when anything is selected, and ischecked mirrors full selection onto the
        // check-all box and isCheckedAll.
        expandableAdapter = new ImportCustomerListExpandableAdapter(getActivity(), mCustomers, mStrings, ImportCustomerListExpandableAdapter.ORDINARY_CATE) {
        	public void changeCheckAllText(boolean isShow, boolean ischecked) {
        		setSelect(isShow);
        		checkBoxAll.setEnabled(true);
        		checkBoxAll.setChecked(ischecked);
        		isCheckedAll = ischecked;
        	};
        };
        lst_customer.setAdapter(expandableAdapter);
        // Consuming group clicks means headers cannot be collapsed, so every group stays expanded.
        lst_customer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });
        
        lst_customerTeam = (ListView) view.findViewById(R.id.list_index);
        indexAdapter = new CustomerIndexAdapter(getActivity(), mStrings);
        lst_customerTeam.setAdapter(indexAdapter);
        // Index row i jumps to group i, which holds because both adapters read the same mStrings.
        lst_customerTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lst_customer.setSelectedGroup(position);
            }
        });
        
        ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
        // Add stays disabled until the adapter reports at least one checked contact.
        ll_add.setEnabled(false);
        ll_add.setOnClickListener(this);
    }
    

    /**
	 * @Title: loadData
	 * @param key
	 * @return: void
	 */
	void loadData(String key) {
		// An empty or null key reloads every contact from the phone book and refreshes
		// customerAll; any other key filters that cached list instead.
		if (TextUtils.isEmpty(key)) {
			customerAll = ContactNamePhoneBusiness.getListOfSortPinyinInitialToLetterFront(getActivity());
			
			crmCustomerInfoDtoList.clear();
			crmCustomerInfoDtoList.addAll(customerAll);
			
			tv_search_title.setVisibility(View.GONE);
	    } else {
	    	tv_search_title.setVisibility(View.VISIBLE);
			// The filter is applied to customerAll, not to the previous result, so each keystroke
			// filters the full set.
			crmCustomerInfoDtoList = ContactNamePhoneBusiness.getListOfContactNamePhoneBeanByKey(customerAll, key);
		}	
		
		Map<String, List<ContactNamePhoneBean>> map = CustomerDataHelper.getCustomerIndexMap(crmCustomerInfoDtoList);
		// With no groups, the list is hidden and the check-all row is locked unchecked. The
		// no-result text shows only when a search key is present.
		if (map == null || map.size() == 0) {
	    	tv_screen1.setVisibility((TextUtils.isEmpty(key)) ? View.GONE : View.VISIBLE);
	    	rl_customer_list.setVisibility(View.GONE);
	    	ll_check_view.setEnabled(false);
	    	checkBoxAll.setChecked(false);
	    	checkBoxAll.setEnabled(false);
	    	ll_check_view.findViewById(R.id.tv_checkview_title).setEnabled(false);
	    	tv_search_title.setVisibility(View.GONE);			
		} else {
			tv_screen1.setVisibility(View.GONE);
			rl_customer_list.setVisibility(View.VISIBLE);
			
			// Cleared and refilled in place because both adapters hold these same objects.
			mCustomers.clear();
			mStrings.clear();
			mCustomers.putAll(map);/*通讯录联系人集合*/
			
			for( Object o : map.keySet() ) {
				String label = String.valueOf(o);
				mStrings.add(label);
			}
			
			// Resets every selection on each reload. The adapter's hook then disables the add
			// button, since nothing is checked.
			expandableAdapter.checkAll(false);//清空之前选择
			expandableAdapter.notifyDataSetChanged();
			indexAdapter.notifyDataSetChanged();
			
			
			// Groups are expanded by index after the adapter is told about the new data.
			for (int i = 0; i < mCustomers.size(); i++) {
			    if (lst_customer != null) {
			        lst_customer.expandGroup(i);
			    }
			}
			
			// Counts contacts already saved as customers, which cannot be selected.
			int count = 0;
			for (int i = 0; i < crmCustomerInfoDtoList.size(); i++) {
				if (crmCustomerInfoDtoList.get(i).isCustomerPhone) {
					count++;
				}
			}
			
			// Example: 4 shown contacts that are all customers give count 4, so check-all is shown
			// checked and disabled; with 3 of 4 it is enabled and unchecked.
			if (count == crmCustomerInfoDtoList.size()) {
				ll_check_view.setEnabled(false);
				checkBoxAll.setChecked(true);
				checkBoxAll.setEnabled(false);
				ll_check_view.findViewById(R.id.tv_checkview_title).setEnabled(false);
			} else {
				ll_check_view.setEnabled(true);
				checkBoxAll.setChecked(false);
				checkBoxAll.setEnabled(true);
				ll_check_view.findViewById(R.id.tv_checkview_title).setEnabled(true);
			}
			
		}	
	}
	
    /******************************内部类****************************/
	private class MyTextWatcher implements TextWatcher {
	    @Override
	    public void beforeTextChanged(CharSequence cs, int start, int count, int before) {
	    }
	    
	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	
	    @Override
	    public void onTextChanged(CharSequence cs, int start, int before, int count) {
	    	// Each keystroke resets the check-all state before reloading. loadData also clears the
	    	// adapter's selection, so choices do not carry across searches.
	    	ll_check_view.setVisibility(View.VISIBLE);
	    	checkBoxAll.setEnabled(true);
	    	checkBoxAll.setChecked(false);
	    	isCheckedAll = false;
	    	
	    	// The text is trimmed, so input of only spaces reloads the full list.
	    	loadData(et_search.getText().toString().trim());		
	    }
	}

	/******************************事件监听****************************/
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// Cancel asks the activity, by message 1001, to leave this page.
		if (id == R.id.btn1_cancel) {
			DeviceManager.hideSoftKeyBord(v);
			mainActivity.mHandler.sendEmptyMessage(1001);
		} else if (id == R.id.ll_check_view) {
			// Toggles full selection. checkAll then calls the hook, which can set isCheckedAll
			// back to the real state, e.g. false when no contact is selectable.
			isCheckedAll = !isCheckedAll;
			expandableAdapter.checkAll(isCheckedAll);
			expandableAdapter.notifyDataSetChanged();
			
			for (int i = 0; i < mCustomers.size(); i++) {
			    if (lst_customer != null) {
			        lst_customer.expandGroup(i);
			    }
			}
		} else if (id == R.id.ll_add) {
			addCustomer();
		}
		
	}
	
	/**
	 * Enables the add button with the theme text colour when isShow is true, otherwise greys and
	 * disables it.
	 */
	public void setSelect(boolean isShow) {
		if(isShow){
			textView_add.setTextColor(getResources().getColor(R.color.btntextcolor));
			textView_add.setEnabled(true);
		    ll_add.setEnabled(true);
		}else{
			textView_add.setTextColor(Color.GRAY);
			textView_add.setEnabled(false);
			ll_add.setEnabled(false);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		Log.i(ImportCustomerFragment.class.getSimpleName(), "---onTouch--->");
		return true;  //消费触摸事件，避免穿透到下层视图
	}
	
	/**
	 * @Title: addCustomer
	 * @Description: 从通讯录导入选中的联系人为客户
	 * @return: void
	 */
	void addCustomer() {
		// The adapter's live checked map, keyed by contact id; nothing happens if it is null or
		// empty.
		final Map<Integer, ContactNamePhoneBean> checkedCustomer = expandableAdapter.getCheckedCustomer();
		if (checkedCustomer == null || checkedCustomer.size() == 0) {
			return;
		}
		// Import only starts after the user confirms in this dialog.
		new CustomDialog.Builder(mainActivity).setMessage("确定导入吗?")
			.setNegativeButton(mainActivity.getString(R.string.cancel), null)
			.setPositiveButton(mainActivity.getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mainActivity != null) {
						mainActivity.showLoadingDialog();
					}
					// The save runs off the calling thread. Results come back through tempHandler,
					// which also closes the loading dialog.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Null values are skipped when copying the checked contacts into
							// correctCustomer.
							Iterator<Map.Entry<Integer, ContactNamePhoneBean>> iter = checkedCustomer.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<Integer, ContactNamePhoneBean> entry = iter.next();
								ContactNamePhoneBean contactNamePhoneBean = entry.getValue();
								if (contactNamePhoneBean != null) {
									correctCustomer.add(contactNamePhoneBean);
								}
							}
							// Saves the collected contacts for the value of getCurrentAda(). It
							// returns success and failure counts plus the customer record later
							// sent to the activity.
							ContactNamePhoneResultDto dto = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5ByContactNamePhoneBeanList(mainActivity, 
									ShellSDK.getInstance().getCurrentAda(), correctCustomer);
							
							fisrtCustomerInfo = dto.mstbCrmCustomerInfo;
							success = dto.successNum;
							fail = dto.failNum;
							 
							// Sent only after the three result fields are stored, so the handler
							// reads this run's values.
							tempHandler.sendEmptyMessage(1);
							
							ZGCRMTrack.trackClick("成功导入通讯录_顾客管理", "成功导入通讯录", "按钮", "顾客管理");
						}
					}).start();
					
				}
			}).create().show();
	}
}
