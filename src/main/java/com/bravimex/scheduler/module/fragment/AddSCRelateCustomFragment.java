/*
 * Lists every customer from CustomerNameManager in an indexed sticky list, marks the ones the
 * caller already chose, and filters the list as the user types in the search box. On view creation
 * it finds the list and search field, builds the adapter with the "customer_list" argument, flags
 * matching entities, binds them, and then registers the text watcher. The chosen customers are
 * read back through getSelectCustomers, which asks the adapter.
 */
package com.bravimex.scheduler.module.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.ContactEntity;
import com.bravimex.scheduler.helper.ZGStatisticsHelper;
import com.bravimex.scheduler.manager.CustomerNameManager;
import com.bravimex.scheduler.module.adapter.ContactAdapter;
import com.bravimex.scheduler.view.indexablelistview.IndexableStickyListView;

import java.util.ArrayList;
import java.util.List;

public class AddSCRelateCustomFragment extends Fragment implements TextWatcher,
		View.OnTouchListener {
	private ContactAdapter adapter;// 客户列表适配器
	private EditText searchEt;// 搜索栏
	private IndexableStickyListView mIndexableStickyListView;// listview
	private List<ContactEntity> mContacts = new ArrayList<ContactEntity>();
	private List<ContactEntity> allCustomerNames;// 客户列表
	private static final String TAG = "AddSCRelateCustomFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sc_fragment_schedule_relate, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.setOnTouchListener(this);
		registerView(view);
		init();
		setListener();
		/**
		 * 页面统计
		 */
		ZGStatisticsHelper.trackPage("关联客户_日程管理", "关联客户_日程管理");
	}

	private void setListener() {
		searchEt.addTextChangedListener(this);
	}

	private void registerView(View view) {
		mIndexableStickyListView = (IndexableStickyListView) view.findViewById(R.id.listView);
		searchEt = (EditText) view.findViewById(R.id.input_search_query);
	}

	private void init() {
		adapter=new ContactAdapter(getActivity());

		// This list may be null; the adapter receives it as is, and the marking loop below is then
		// skipped.
		ArrayList<String> selectedCustomer = this.getArguments().getStringArrayList("customer_list");

		mIndexableStickyListView.setAdapter(adapter);//设置适配器
		adapter.setCustomerName(selectedCustomer);

		allCustomerNames = new CustomerNameManager().findAllCustomerNames();//获取所有联系人列表


		// Each selected string is compared with two keys built for every customer, ada + "_" +
		// name and businessId + "_" + name. For example, ada A, businessId B and name N give "A_N"
		// and "B_N", and a match on either sets avatar to "1". The cost grows as the selected
		// count times the customer count.
		if (selectedCustomer != null) {//选中的客户姓名和被关联的客户姓名
			int size = selectedCustomer.size();
			for (int i = 0; i < size; i++) {
				String mSelectedCustomer = selectedCustomer.get(i);
				int all = allCustomerNames.size();
				for (int j = 0; j < all; j++) {
					String adaName = allCustomerNames.get(j).getAda() + "_" + allCustomerNames.get(j).getName();///获取客户姓名
					String businessIdName = allCustomerNames.get(j).getBusinessId() + "_" + allCustomerNames.get(j).getName();//含有业务id的客户姓名
					if (adaName.equals(mSelectedCustomer)) {
						allCustomerNames.get(j).setAvatar("1");//标识是否被选中
					} else if (businessIdName.equals(mSelectedCustomer)) {
						allCustomerNames.get(j).setAvatar("1");//标识是否被选中
					}
				}
			}
		}

		// Binding comes after the marking, so the list shows the flags from the start.
		mIndexableStickyListView.bindDatas(allCustomerNames);
	}
	
	public List<String> getSelectCustomers(){
		// The result comes from the adapter's own list, which started as the customer_list
		// argument, and not from the avatar flags on allCustomerNames.
		return adapter.getCustomerName();
	}

	public List<ContactEntity> getAllCustomerNames() {
		return allCustomerNames;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit passes the whole current text to the list's search, so clearing the box passes
		// an empty string.
		mIndexableStickyListView.searchTextChange(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes touches that reach the root view, so they don't fall through to
		// views behind the fragment.
		return true;
	}
}
