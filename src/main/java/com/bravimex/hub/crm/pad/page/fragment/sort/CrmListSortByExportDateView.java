/*
 * Queries customer records with the ShellSDK value getCurrentAda, splits them by expiry date into
 * past, due within 90 days, and later or undated lists, sorts each list, and shows the three as
 * expanded groups through CrmSortExportDateExpandAdapter. initView finds the views and performs
 * the first load, and onEventBusRefreshList reloads on a QUERY_ALL message. The group order is
 * fixed because the adapter colours rows by group position.
 */
package com.bravimex.hub.crm.pad.page.fragment.sort;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.event.CustomerListMessage;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CRM (客户信息--分组排序) 按有效期排序
 */
public class CrmListSortByExportDateView extends LinearLayout {
	
	private ExpandableListView expandableListView;
	private View view;
	private int totalCounts = 0;
	private LinearLayout noCustomerLayout;

	private CrmSortExportDateExpandAdapter expandAdapter;
	private Map<String, List<MstbCrmCustomerInfoDto>> datas;
	private List<String> groups;
	private List<MstbCrmCustomerInfoDto> allCustomers;
	/**
	 * Ninety days in milliseconds: 90 × 24 × 60 × 60 × 1000 = 7,776,000,000. The 90L keeps the
	 * product in long, since it exceeds the int range.
	 */
	private static final long JUDGE_EXPORTED_TIME = 90L * 24 * 60 * 60 * 1000;
	private int currentSort;

	/**
	 * Only inflates here; view lookup waits for onFinishInflate, which runs when this view is
	 * itself inflated from XML.
	 */
	public CrmListSortByExportDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater.from(context).inflate(R.layout.crm_sort_by_export_date_fragment_layout,this,true);
	}

	public CrmListSortByExportDateView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.crm_sort_by_export_date_fragment_layout,this,true);
	}

	/**
	 * A view built in code gets no onFinishInflate call, so initView runs here.
	 */
	public CrmListSortByExportDateView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.crm_sort_by_export_date_fragment_layout,this,true);
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		expandableListView = (ExpandableListView) findViewById(R.id.crm_export_date_expand_list_view);
		// Returning true consumes group clicks, so the groups expanded in initData cannot be
		// collapsed by a tap.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		noCustomerLayout = (LinearLayout) findViewById(R.id.no_customer_ll);
		initData(false);
	}

	private void initData(boolean isRefresh) {
		
		// A refresh empties the old list before the field takes the new query result.
		if (isRefresh && allCustomers != null) {
			allCustomers.clear();
		}
		allCustomers = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getContext(), ShellSDK.getInstance().getCurrentAda(), null);

		// An empty result shows the placeholder and returns early, leaving any adapter from an
		// earlier load in place.
		if (allCustomers == null || allCustomers.size() == 0) {
			noCustomerLayout.setVisibility(VISIBLE);
			return;
		} else {
			noCustomerLayout.setVisibility(GONE);
		}
		totalCounts = allCustomers == null? 0 : allCustomers.size();
		Date currentDate = new Date();
		List<MstbCrmCustomerInfoDto> exportedList = new ArrayList<>();
		List<MstbCrmCustomerInfoDto> exportingList = new ArrayList<>();
		List<MstbCrmCustomerInfoDto> normalList = new ArrayList<>();
		for(MstbCrmCustomerInfoDto dto : allCustomers){
			String expireTime = dto.getExpireDate();
			if (TextUtils.isEmpty(expireTime)) {
				normalList.add(dto);
				continue;
			}
			//超过有效期
			Date expireDate = DateUtil.stringToDate(expireTime);
			Calendar currentTime = Calendar.getInstance();
			currentTime.setTime(currentDate);
			Calendar expireTimeCalendar = Calendar.getInstance();
			expireTimeCalendar.setTime(expireDate);
			if (expireTimeCalendar.before(currentTime)) {
				exportedList.add(dto);
				continue;
			}else {
				long currentTimeMillis = currentTime.getTimeInMillis();
				long expireTimeMillis = expireTimeCalendar.getTimeInMillis();
				//即将过期
				if (expireTimeMillis - currentTimeMillis < JUDGE_EXPORTED_TIME) {
					exportingList.add(dto);
					continue;
				}else {
					normalList.add(dto);
					continue;
				}
				
			}
		}
		sortCustomerByExportDate(exportedList);
		sortCustomerByExportDate(exportingList);
		sortCustomerByExportDate(normalList);
		
		// Insertion order fixes the positions: 0 is past, 1 is due soon and 2 is later. Each
		// formatted label is also its map key, so identical labels would let a later put replace
		// an earlier list.
		groups = new ArrayList<String>();
		datas = new HashMap<String, List<MstbCrmCustomerInfoDto>>();
		String exportingStr = getContext().getString(R.string.crm_export_date_exporting_label);
		String exportedStr = getContext().getString(R.string.crm_export_date_label);
		String noExportStr = getContext().getString(R.string.crm_export_date_normal_label);
		
		StringBuffer sb = new StringBuffer();
		String groupText = "";
		sb.append(exportedList.size());
		sb.append("/");
		sb.append(totalCounts);
		// The label resource is a String.format pattern filled with count text, such as "3/10"
		// when 3 of 10 records are past expiry.
		groupText = String.format(exportedStr, sb.toString());
		groups.add(groupText);
		datas.put(groupText, exportedList);
		sb.setLength(0);
		sb.append(exportingList.size());
		sb.append("/");
		sb.append(totalCounts);
		groupText = String.format(exportingStr, sb.toString());
		groups.add(groupText);
		datas.put(groupText, exportingList);
		sb.setLength(0);
		sb.append(normalList.size());
		sb.append("/");
		sb.append(totalCounts);
		groupText = String.format(noExportStr, sb.toString());
		groups.add(groupText);
		datas.put(groupText, normalList);
		
		// A new adapter is built on each load, so selections held by the previous one do not carry
		// over.
		expandAdapter = new CrmSortExportDateExpandAdapter(getContext(), currentSort, groups, datas);
		expandableListView.setAdapter(expandAdapter);
		
		for (int i = 0; i < groups.size(); i++) {
			expandableListView.expandGroup(i);
		}
	}
	
	/**
	 * Delivered on the main thread because initData touches views; other flags are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusRefreshList(CustomerListMessage messgae) {
		if (messgae.getFlag() == CustomerListMessage.QUERY_ALL) {
			initData(true);
		}
	}
	
	/**
	 * Sorts in place by ascending date, read from the expireDate field. Equal dates fall back to
	 * getNameFirstLetter order, and an empty date sorts after a non-empty one.
	 */
	private void sortCustomerByExportDate(List<MstbCrmCustomerInfoDto> list){
		Collections.sort(list, new Comparator<MstbCrmCustomerInfoDto> (){
			@Override
			public int compare(MstbCrmCustomerInfoDto o1, MstbCrmCustomerInfoDto o2) {
				String n1=o1.expireDate;
				String n2=o2.expireDate;
				if(TextUtils.isEmpty(n1)&&TextUtils.isEmpty(n2)){
					return 0;
				}
				if(!TextUtils.isEmpty(n1)&&!TextUtils.isEmpty(n2)){
                    Date stringToDate1 = DateUtil.stringToDate(n1);
					Date stringToDate2 = DateUtil.stringToDate(n2);
                    if(stringToDate1.after(stringToDate2)) {
                    	return 1;
                    }
                    if(stringToDate1.before(stringToDate2)) {
                    	return -1;
                    }
                    return o1.getNameFirstLetter().compareTo(o2.getNameFirstLetter());
				}
				// Undated records only occur in the later list, where this places them after every
				// dated one.
				if(TextUtils.isEmpty(n1)&&!TextUtils.isEmpty(n2)){
					return 1;
				}
				if(!TextUtils.isEmpty(n1)&&TextUtils.isEmpty(n2)){
					return -1;
				}

				return 0;
			}
		});
	}
	
}
