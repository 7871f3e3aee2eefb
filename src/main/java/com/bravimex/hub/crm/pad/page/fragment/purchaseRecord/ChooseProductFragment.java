/*
 * Shows a checklist of products and turns the picked ones into a restock task. setProductList and
 * setCustomerInfo must run before the list is drawn or used, since the adapter reads mListData and
 * list_checked by position and the add handler reads customerInfo. Tapping a row flips its flag in
 * list_checked and adds or removes its name in listPName, and the add panel is enabled only while
 * at least one name is picked. Cancel posts message 1008 with the customer to the host activity's
 * handler, while add joins the picked names with commas and opens AddSchedulerActivity with them
 * in the memo.
 */
package com.bravimex.hub.crm.pad.page.fragment.purchaseRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.adapter.CommAdapter;
import com.bravimex.common.lib.adapter.ViewHolder;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.module.AddSchedulerActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseProductFragment extends Fragment implements View.OnClickListener{
	private Main_CRM_Activity mainActivity;
	private CommAdapter myCommAdapter;
	/**
	 * Each row is a String array: index 0 is the product name, which is shown and also collected
	 * when picked, and index 1 is the count shown after "X".
	 */
	private List<String[]> mListData = new ArrayList<String[]>();
	private ListView listView;
	private View cView;
	private Button btn_cancel;
	private LinearLayout ll_add;
	private TextView tv_btn;
	
	/**
	 * Picked names in the order they were tapped; this order is kept in the memo text.
	 */
	private List<String> listPName = new ArrayList<String>();
	/**
	 * One flag per row of mListData at the same index; the array is rebuilt on each setProductList
	 * call.
	 */
	private Boolean[] list_checked;
	private MstbCrmCustomerInfo customerInfo;
	
	/**
	 * A null list keeps the current rows, but every flag is still reset to false.
	 */
	public void setProductList(List<String[]> productList) {
		if (productList != null) {
			mListData.clear();
			mListData.addAll(productList);
		}
		// Sized after the copy so the flag array length matches the row count that getContentView
		// indexes into.
		this.list_checked = new Boolean[mListData.size()];
		//默认不选中
		for (int i = 0; i < mListData.size(); i++) {
			list_checked[i] = false;
		}
	}
	
	public void setCustomerInfo(MstbCrmCustomerInfoDto dto){
		this.customerInfo = dto;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cView = inflater.inflate(R.layout.crm_choose_product_layout, container, false);
		return cView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast ties this fragment to Main_CRM_Activity; any other host throws
		// ClassCastException here.
		this.mainActivity = (Main_CRM_Activity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because initData hands the adapter to the listView that initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) cView.findViewById(R.id.lv_data);
		btn_cancel = (Button)cView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		ll_add = (LinearLayout)cView.findViewById(R.id.ll_add);
		// Starts disabled; only a row tap that leaves listPName non-empty enables it.
		ll_add.setEnabled(false);
		ll_add.setOnClickListener(this);
		tv_btn = (TextView) cView.findViewById(R.id.tv_btn);
	}
	
	private void initData() {
		myCommAdapter = new CommAdapter<String[]>(mainActivity, mListData, R.layout.crm_choose_product_list_item) {
			
			@Override
			protected View getItemView(final int position, String[] item, ViewHolder holder) {
				return getContentView(position, item, holder);
			}
		};
		listView.setAdapter(myCommAdapter);
	}
	
	/**
	 * Binds one row and restores its check state from list_checked, so a recycled row view shows
	 * the right box. A null item gives a null view.
	 */
	View getContentView(final int position, final String[] item, ViewHolder holder) {
		if (item == null) {
			return null;
		}
		final LinearLayout llCustomerPanel = (LinearLayout)holder.getView(R.id.ll_customer_panel);
		final CheckBox ck_customer_group = (CheckBox)holder.getView(R.id.ck_box);
		TextView tv_pname = (TextView)holder.getView(R.id.tv_pname);
		TextView tvPnum = (TextView)holder.getView(R.id.tv_pnum);
		
		tv_pname.setText(item[0]);
		tvPnum.setText("X"+ item[1]);
		ck_customer_group.setChecked(list_checked[position]);
		llCustomerPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is the source of truth and the box is set from it. For example, a first
				// tap on row 2 sets list_checked[2] to true and appends item[0]; a second tap sets
				// it false and removes the first matching name from listPName.
				list_checked[position] = !list_checked[position]; 
				ck_customer_group.setChecked(list_checked[position]);
				if(list_checked[position]){
					listPName.add(item[0]);
				}else{
					listPName.remove(item[0]);
				}
				
				if(listPName.size()>0){
					ll_add.setEnabled(true);
				}else{
					ll_add.setEnabled(false);
				}
			}
		});

		return holder.getConvertView();
	}
	
	@Override
	public void onClick(View v) {
		// The two checks are independent, and each compares the clicked view by identity.
		if(btn_cancel==v){
			Message msg = Message.obtain();
			msg.what = 1008;
			msg.obj = customerInfo;
			mainActivity.mHandler.sendMessage(msg);
		}
		if(ll_add==v&&listPName.size()>0){
			StringBuilder sb = new StringBuilder();
			// Joins without a trailing comma, so picked names A, B and C become "A,B,C".
			for(int i = 0;i<listPName.size();i++){
				if(i==listPName.size()-1){
					sb.append(listPName.get(i));
				}else{
					sb.append(listPName.get(i)).append(",");
				}
			}
			Intent intent = new Intent(mainActivity,AddSchedulerActivity.class);
			// The customer value is the ShellSDK getCurrentAda result, an underscore, then the
			// customer name, so customerInfo must be set before add is tapped.
			intent.putExtra("customerNames",ShellSDK.getInstance().getCurrentAda()+"_"+customerInfo.getName());
			intent.putExtra("memo","【补货】"+sb);
			intent.putExtra("isCrm", true);
			mainActivity.startActivity(intent);
		}
	}
}
