/*
 * Shows the user's customers in an expandable list, grouped either by the first letter of the name
 * with an index column beside it, or by the groups of one of five sort types when currentSort is
 * not 0. Every way of loading data (category, tag, search text, search history, event bus
 * messages, delete) builds a map from group key to customers and passes it to addCustomers.
 * addCustomers refills the shared mCustomers and mStrings that the adapters read, then resets
 * which panels are visible. A two-page view pager holds the list page and a tag-filter page, and
 * currentSort decides which of the two list adapters is on screen. The fragment registers on the
 * default EventBus in onActivityCreated and unregisters in onDestroy; sorted grouping started by
 * setCustomerSortByExportDate runs on a background thread and comes back through an event handled
 * on the main thread.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer_list;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.common.lib.utils.UnitConvertHelper;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.common.lib.view.LineBreakLayout;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmHistorySearchBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmHistorySearch;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.business.SortBusinessHelper;
import com.bravimex.hub.crm.pad.event.CustomerGroupMessage;
import com.bravimex.hub.crm.pad.event.CustomerListMessage;
import com.bravimex.hub.crm.pad.event.CustomerSortDataCompleteMessage;
import com.bravimex.hub.crm.pad.event.DeleteCustomerMessage;
import com.bravimex.hub.crm.pad.helper.CustomerDataHelper;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.page.fragment.sort.CrmSortExportDateExpandAdapter;
import com.bravimex.hub.crm.pad.view.CustomViewPager;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerListFragment extends Fragment {
	private final static String TAG = "CustomerListFragment";
	private ExpandableListView lst_customer;
	private CustomerExpandableAdapter adapter;
	/**
	 * Group key to customers. The same instance is handed to both adapters, so it is cleared and
	 * refilled in place by addCustomers and never replaced.
	 */
	private Map<String, List<MstbCrmCustomerInfoDto>> mCustomers;
	/**
	 * Ordered group keys: entry i is group i of lst_customer and row i of the index list, which is
	 * why tapping index row i can select group i directly.
	 */
	private List<String> mStrings;
	private CustomerIndexAdapter indexAdapter;
	private ListView lst_customerTeam;
	private Main_CRM_Activity mainActivity;
	private View customerView1;
	private View customerView2;
	private ClearEditText et_search;
	private Button btn_back;
	/**
	 * Passed unchanged to every CustomerExpandableAdapter this fragment builds.
	 */
	private int cate = CustomerExpandableAdapter.ORDINARY_CATE;
	/**
	 * Business id of the category chosen in setCustomerByCategory, used as the related object id
	 * in the type 1 queries.
	 */
	private String groupBusinessId;
	private TextView tv_customerNon;
	private LineBreakLayout lly_tag;
	private CustomViewPager customerViewPager;
	private RelativeLayout editLl;
	private TextView deleteTv;
	private TextView tv_filter;
	/**
	 * Name of the selected category. Null, empty or the "all" string all mean no category filter.
	 */
	private String currentCat;
	private LinearLayout ll_check_view;
	private FrameLayout fl_customer_list_panel;
	private TextView tv_search_history;
	private TextView tv_search_title;
	private ListView list_history;
	private RelativeLayout rl_nolist;
	/**
	 * Set together with currentTag when a tag on page 1 is tapped; the generic refresh event then
	 * reapplies that tag after reloading.
	 */
	private boolean isTagFilter = false;
	private MstbCrmCustomerTag currentTag = null;
    private LinearLayout ll_search;
    /**
     * Built anew by addCustomers for each load with a non-zero sort type, and null until the first
     * such load.
     */
    private CrmSortExportDateExpandAdapter sortExportDateExpandAdapter;
    /**
     * 0 means alphabetical with the index column; 1 to 5 select the groupings in
     * getDataBySortType.
     */
    private int currentSort = 0;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.crm_fragment_customer_list, container, false);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast ties this fragment to Main_CRM_Activity; its mHandler and getString are used
		// later, and attaching to any other activity throws ClassCastException.
		mainActivity = (Main_CRM_Activity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration is undone in onDestroy; the two @Subscribe handlers only receive events
		// between these points.
		EventBus.getDefault().register(this);
		initAll();
	}
	

	/**
	 * Order matters: initView finds the views, initData attaches adapters that share mStrings and
	 * mCustomers, clickEvent wires listeners to those views, and only then can the first load fill
	 * the list.
	 */
	private void initAll(){
		initView();
		initData();
		clickEvent();
		refreshCustomerListData();
	}

	private void clickEvent(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 is customerView1 (the list) and page 1 is customerView2 (the tags).
				customerViewPager.setCurrentItem(0);
			}
		});
		
		tv_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceManager.hideSoftKeyBord(v);
				// Tags are rebuilt each time the filter page opens, so the chips match the current
				// tag table.
				setTagList();
				customerViewPager.setCurrentItem(1);
			}
		});
		et_search.setTextOrFocusChangedCallback(new ClearEditText.TextOrFocusChangedCallBack()
        {
            @Override
            public void TextChanged(String text, boolean isFocus)
            {
                // Alphabetical mode: the adapter receives the search text and edit mode is
                // switched back on before any query.
                if (currentSort == 0)
                {
                    adapter.setSearchVaule(text);
                    adapter.setEditable(true);
                    // When the callback reports no focus, only the adapter is updated and the list
                    // is not queried again.
                    if (!isFocus)
                    {
                        return;
                    }
                    // With a real category chosen, the search is limited to that category's
                    // customers (type 1 by groupBusinessId); otherwise it searches all customers
                    // by name.
                    if (!TextUtils.isEmpty(currentCat)
                            && !currentCat.trim().equals(getString(R.string.crm_customer_category_all)))
                    {
                        Map<String, List<MstbCrmCustomerInfoDto>> customerIndexMap1 = CustomerDataHelper
                                .getCustomerIndexMap1(MstbCrmCustomerInfoBusiness
                                        .getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(getActivity(), ShellSDK.getInstance().getCurrentAda(),
                                                groupBusinessId, 1, et_search
                                                        .getText().toString().trim()));
                        addCustomers(customerIndexMap1,currentSort);
                    }
                    else
                    {
                        setCustomerByTagAndaCustomerName(et_search
                                        .getText().toString().trim(), false);
                    }
                }
                else
                {
                    // No sorted adapter has been built yet, so text changes in sorted mode are
                    // ignored.
                    if (sortExportDateExpandAdapter == null)
                    {
                        return;
                    }
                    sortExportDateExpandAdapter.setSearchValue(text);
                    sortExportDateExpandAdapter.setEditStatus(CrmSortExportDateExpandAdapter.STATUS_NORMAL, false, false);
                    // Sorted mode always searches all customers, whatever the category, and then
                    // regroups the result by currentSort.
                    String keyWord = et_search.getText().toString().trim();
                    List<MstbCrmCustomerInfoDto> list = MstbCrmCustomerInfoBusiness
                            .getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(mainActivity,
                                    ShellSDK.getInstance().getCurrentAda(), keyWord);
                    LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> data = getDataBySortType(list, currentSort);
                    addCustomers(data,currentSort);
                }
            }
        });
		lst_customerTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Index row position equals group position because both adapters read the same
				// mStrings list.
				lst_customer.setSelectedGroup(position);
				
			}
		});
		lst_customer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group click, so tapping a header never collapses it
				// and groups stay expanded as addCustomers left them.
				return true;
			}
		});
        ll_search.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // An empty search box is not saved to history.
                if (TextUtils.isEmpty(et_search.getText()))
                {
                    return;
                }
                MstbCrmHistorySearchBusiness.save(getActivity(), ShellSDK.getInstance().getCurrentAda(),
                        et_search.getText().toString());
            }
        });
	}
	private void initData(){
		// The order of the two pages sets the page numbers used with setCurrentItem: 0 for the
		// list, 1 for the tags.
		List<View> list = new ArrayList<View>();
		list.add(customerView1);
		list.add(customerView2);
		CustomerViewPagerAdapter customerViewPagerAdapter = new CustomerViewPagerAdapter(list);
		customerViewPager.setAdapter(customerViewPagerAdapter);
		mStrings =new ArrayList<String>();
		indexAdapter = new CustomerIndexAdapter(getActivity(),mStrings);
		// Both adapters receive these exact collections, and addCustomers mutates them, so neither
		// field should be reassigned.
		mCustomers = new HashMap<String, List<MstbCrmCustomerInfoDto>>();
		adapter = new CustomerExpandableAdapter(getActivity(), mCustomers,
				mStrings,cate,onEditListener);
		adapter.setEditable(true);
		lst_customer.setAdapter(adapter);
		lst_customerTeam.setAdapter(indexAdapter);
		
		
	}
	
	public void setSelectedCustomer(final MstbCrmCustomerInfo mstbCrmCustomerInfo) {

		// The selection runs 200 ms later on a Handler created on the calling thread, which
		// therefore needs a Looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Nothing happens when the list is empty or no customer is given.
				if (mCustomers.size() >= 1 && mstbCrmCustomerInfo != null) {
					int position = 0;
                    int childPosition = 0;
                    MstbCrmCustomerInfoDto temp = null;
                    if (currentSort == 0)
                    {
                        // Finds the group whose key equals the customer's first letter; if none
                        // matches, position stays 0.
                        for (int i = 0; i < mStrings.size(); i++)
                        {
                            if (mStrings.get(i).equals(mstbCrmCustomerInfo.getNameFirstLetter()))
                            {
                                position = i;
                                break;
                            }
                        }
                        // The customer's first-letter group may be missing from the filtered map;
                        // then nothing is selected.
                        List<MstbCrmCustomerInfoDto> dtos = mCustomers.get(mstbCrmCustomerInfo.getNameFirstLetter());
                        if (dtos == null)
                        {
                            return;
                        }
                        for (int i = 0; i < dtos.size(); i++)
                        {
                            if (dtos.get(i).getBusinessId().equals(mstbCrmCustomerInfo.getBusinessId()))
                            {
                                childPosition = i;
                                temp = dtos.get(i);
                                break;
                            }
                        }
                        // If no child matched the business id, childPosition stays 0, so the
                        // group's first child is selected and scrolled to, while the highlight
                        // below is skipped.
                        lst_customer.setSelectedChild(position, childPosition, true);
                        lst_customer.smoothScrollToPosition(
                                lst_customer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(
                                        position, childPosition)));
                        if (temp == null)
                        {
                            return;
                        }
                        adapter.changeBg(temp);
                    }
                    else
                    {
                        if (mStrings == null || mStrings.size() == 0)
                            return;
						// Sorted mode scans every group. The break only leaves the inner loop, so
						// a customer found in several groups ends up selected in the last of them.
						for (int i = 0; i < mStrings.size(); i++)
						{
							String key = mStrings.get(i);
							List<MstbCrmCustomerInfoDto> dtos = mCustomers.get(key);
							if (dtos == null || dtos.size() == 0)
							{
								continue;
							}
							for (int j = 0; j < dtos.size(); j++)
							{
								if (dtos.get(j).getBusinessId().equals(mstbCrmCustomerInfo.getBusinessId()))
								{
									lst_customer.setSelectedChild(i, j, true);
									lst_customer.smoothScrollToPosition(
											lst_customer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(
													i, j)));
									break;
								}
							}
						}
					}
				}
			}
		},200);
	}
	
	public void setCustomersByTag(MstbCrmCustomerTag tag) {
		// Switches to the list page and shows the tag name in the search box, with the cursor at
		// its end.
		String tagName = tag.getName();
		customerViewPager.setCurrentItem(0);

		et_search.setText(tagName);
		et_search.setSelection(tagName.length());
		Map<String, List<MstbCrmCustomerInfoDto>> customerIndexMap1 = null;
        if (currentSort == 0) 
        {
            // No category: all customers carrying the tag (type 2 query by tag id). With a
            // category: customers that are both in the group and carry the tag.
            if (TextUtils.isEmpty(currentCat)
                    || currentCat.trim().equals(getString(R.string.crm_customer_category_all)))
            {
                List<MstbCrmCustomerInfoDto> temp = MstbCrmCustomerInfoBusiness
                        .getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(getActivity(),
                                ShellSDK.getInstance().getCurrentAda(), tag.getBusinessId(),
                                2, null);
                customerIndexMap1 = CustomerDataHelper.getCustomerIndexMap1(temp);
            }
            else
            {
                customerIndexMap1 = CustomerDataHelper
                        .getCustomerIndexMap1(MstbCrmCustomerInfoBusiness
                                .queryListByRelateObjIdGAndRelateObjIdT(getActivity(), ShellSDK.getInstance()
                                        .getCurrentAda(), groupBusinessId, tag.getBusinessId(), null));
            }
            addCustomers(customerIndexMap1,currentSort);
        } 
        else
        {
            // Sorted mode ignores the category and regroups the tag's customers by currentSort.
            List<MstbCrmCustomerInfoDto> temp = MstbCrmCustomerInfoBusiness
                    .getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(getActivity(),
                            ShellSDK.getInstance().getCurrentAda(), tag.getBusinessId(),
                            2, null);
            LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> data = getDataBySortType(temp, currentSort);
            addCustomers(data,currentSort);
        }
	}
	
	public void setCustomerByCategory(MstbCrmCustomerGroupDto dto) {
		// Choosing a category always returns to alphabetical mode: a fresh adapter replaces
		// whatever adapter the list showed, and the index column is shown again.
		currentSort = 0;
		isTagFilter = false;
		adapter = new CustomerExpandableAdapter(getActivity(), mCustomers,
				mStrings,cate,onEditListener);
		adapter.setEditable(true);
		lst_customer.setAdapter(adapter);
        lst_customerTeam.setVisibility(View.VISIBLE);
		String name = dto.getName();
		// setSwichCategory runs only when a previous category existed and differs, not on the
		// first selection while currentCat is null.
		if(currentCat!=null&&! name.equals(currentCat)){
		    adapter.setSwichCategory();
		}
		groupBusinessId = dto.getBusinessId();
		currentCat = name;
		adapter.setEdit(false);
		adapter.setEditable(true);
		customerViewPager.setCurrentItem(0);
		// toString never returns null here, so the search box is always cleared.
		if(et_search.getText().toString()!=null){
			et_search.setText("");
		}

		Map<String, List<MstbCrmCustomerInfoDto>> customerIndexMap1 = null;

		// An empty name or the "all" string loads every customer with an empty keyword; any other
		// name loads the group's customers through the type 1 query.
		if (TextUtils.isEmpty(name) || name.trim().equals(getString(R.string.crm_customer_category_all))) {
			List<MstbCrmCustomerInfoDto> list = MstbCrmCustomerInfoBusiness
					.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getActivity(),
							ShellSDK.getInstance().getCurrentAda(), "");
			customerIndexMap1 = CustomerDataHelper.getCustomerIndexMap1(list);
		} else {
			List<MstbCrmCustomerInfoDto> list = MstbCrmCustomerInfoBusiness
					.getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(getActivity(),
							ShellSDK.getInstance().getCurrentAda(), groupBusinessId,
							1, null);
			customerIndexMap1 = CustomerDataHelper.getCustomerIndexMap1(list);
		}
		addCustomers(customerIndexMap1,currentSort);
	}
	
	public void setCustomerByTagAndaCustomerName(String searchCusName,boolean isSearchHistory) {
		List<MstbCrmCustomerInfoDto> list = MstbCrmCustomerInfoBusiness
				.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getActivity(),
						ShellSDK.getInstance().getCurrentAda(), searchCusName);
		Map<String, List<MstbCrmCustomerInfoDto>> customerIndexMap1 = null;
        // Alphabetical mode groups by first letter; the other modes group by the active sort type.
        if (currentSort == 0)
        {
            customerIndexMap1 = CustomerDataHelper.getCustomerIndexMap1(list);
        }
        else
        {
            // Non-alphabet sorts group the results by the active sort type.
            customerIndexMap1 = getDataBySortType(list, currentSort);
        }
		addCustomers(customerIndexMap1,currentSort);
		
	}
	
	/**
	 * Single sink for every load: swaps the content of the shared collections, selects and
	 * refreshes the adapter for sortType, sets the empty text, and returns the panel to its plain
	 * list state.
	 */
	private void addCustomers(Map<String, List<MstbCrmCustomerInfoDto>> hashMap,int sortType){
		boolean hasData = false;
		mCustomers.clear();
		mStrings.clear();
		// mCustomers is a HashMap and does not keep order; group order comes only from mStrings,
		// filled below from the incoming map.
		mCustomers.putAll(hashMap);
		Set<String> keySet = hashMap.keySet();
		// mStrings follows the incoming map's iteration order; for example a LinkedHashMap {"A":
		// [...], "C": [...]} gives mStrings [A, C], so group 0 is A.
		for (Object string : keySet) {
			String key = string.toString();
			mStrings.add(key);
		}
		if(sortType == 0){
			// Alphabetical mode clears the adapter's cache, checks, edit mode and highlight before
			// notifying, so any earlier selection is dropped.
			adapter.initCache();
			adapter.initCheckStatus(false);
			adapter.setEdit(false);
			if(indexAdapter!=null&& adapter!=null){
				adapter.changeBg(null);
				indexAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		}else{
		    // Each sorted load builds a new adapter over the shared collections and puts it on the
		    // list in place of the alphabetical one.
		    sortExportDateExpandAdapter = new CrmSortExportDateExpandAdapter(mainActivity,sortType,mStrings,mCustomers);
		    sortExportDateExpandAdapter.setEditStatus(CrmSortExportDateExpandAdapter.STATUS_NORMAL, false, false);
		    sortExportDateExpandAdapter.setEditListener(onEditListener);
		    lst_customer.setAdapter(sortExportDateExpandAdapter);
			for (Map.Entry<String, List<MstbCrmCustomerInfoDto>> entry : hashMap.entrySet())
			{
	            List<MstbCrmCustomerInfoDto> value = entry.getValue();
	            // hasData becomes true only if at least one group holds customers, because a
	            // sorted map can contain keys whose lists are empty.
	            if (value != null && value.size() > 0)
                {
                    hasData = true;
                }
            }
		}
		// Emptiness differs by mode: alphabetical looks at the number of groups, sorted at
		// hasData. For example, keys with only empty lists show the none_1 text and hide the list
		// in sorted mode.
		if(sortType == 0){
		    lst_customer.setVisibility(View.VISIBLE);
		    tv_customerNon.setText(mainActivity.getString(R.string.none));
		    tv_customerNon.setVisibility(mCustomers.size() > 0 ? View.GONE : View.VISIBLE);
		}else{
		    if(hasData){
		        tv_customerNon.setVisibility(View.GONE);
		        lst_customer.setVisibility(View.VISIBLE);
		    }else{
		        tv_customerNon.setText(mainActivity.getString(R.string.none_1));
		        tv_customerNon.setVisibility(View.VISIBLE);
		        lst_customer.setVisibility(View.GONE);
		    }    
		}
				
		// Every group is expanded; since group clicks are consumed, they stay expanded.
		for (int i = 0; i < mStrings.size(); i++) {
			lst_customer.expandGroup(i);
		}

		// The empty text set above is replaced here: an empty search box gives none or none_1 by
		// mode, and a non-empty one gives search_none_data. The search title shows only while
		// searching and when results exist.
		if (TextUtils.isEmpty(et_search.getText())) {
			if(sortType == 0){
                tv_customerNon.setText(mainActivity.getString(R.string.none));
            }else{
                tv_customerNon.setText(mainActivity.getString(R.string.none_1));
            }
			tv_search_title.setVisibility(View.GONE);
		} else {
			tv_customerNon.setText(mainActivity.getString(R.string.search_none_data));
			tv_search_title.setVisibility(mCustomers.size() == 0 ? View.GONE
					: View.VISIBLE);
		}
		// Every load leaves history and the edit controls hidden, so reloading also ends the
		// visible edit state.
		fl_customer_list_panel.setVisibility(View.VISIBLE);
		tv_search_history.setVisibility(View.GONE);
		list_history.setVisibility(View.GONE);
		rl_nolist.setVisibility(View.GONE);
		tv_filter.setVisibility(View.VISIBLE);
		ll_check_view.setVisibility(View.GONE);
		editLl.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds one clickable chip per stored tag in the wrapping layout, with 10 dp right and
	 * bottom margins converted to pixels.
	 */
	public void setTagList() {
		lly_tag.removeAllViews();
		Log.d("AMWAYHUB_DEBUG.SHELLSDK", "SearchFragment:customerTagManager.findAll()");
		
		List<MstbCrmCustomerTag> list = MstbCrmCustomerTagBusiness
				.getList(getActivity(), ShellSDK.getInstance().getCurrentAda());
		for (final MstbCrmCustomerTag customerTag : list) {
			TextView tv = new TextView(getActivity());
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = UnitConvertHelper.dip2px(getActivity(), 10);
			params.bottomMargin = UnitConvertHelper.dip2px(getActivity(), 10);
			tv.setLayoutParams(params);
			tv.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blue_gray_p_selector));
			tv.setBackgroundResource(R.drawable.tag_itme_bg);
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER);
			tv.setText(customerTag.getName());
			// A tap shows the list page, filters by the tag, and records the tag so that a later
			// generic refresh reapplies it.
			tv.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    customerViewPager.setCurrentItem(0);
                    setCustomersByTag(customerTag);
                    currentTag = customerTag;
                    isTagFilter = true;

                }
            });
			lly_tag.addView(tv);
		}
	}
	
	private void initView() {
		// getView must already be set, which holds here because initView is called from
		// onActivityCreated. Both pages are inflated without a parent and handed to the pager in
		// initData.
		customerViewPager = (CustomViewPager) getView().findViewById(R.id.crm_customer_list_view_pager);
		customerView1 = View.inflate(getActivity(),
				R.layout.crm_widget_customer_list_view1, null);
		customerView2 = View.inflate(getActivity(),
                R.layout.crm_widget_customer_list_view2, null);
		ll_check_view = (LinearLayout) customerView1.findViewById(R.id.ll_check_view);
		ll_check_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Select-all goes to whichever adapter is active; the sorted adapter is toggled
			    // according to its current isSelecAll state.
			    if(currentSort == 0){
	                adapter.selectAll();  
			    }else{
			        if(!sortExportDateExpandAdapter.isSelecAll()){
			            sortExportDateExpandAdapter.selectAllOrNot(true);
			        }else{
			            sortExportDateExpandAdapter.selectAllOrNot(false);
			        }
			    }
			}
		});
		editLl = (RelativeLayout) customerView1.findViewById(R.id.crm_customer_edit_ll);
		// Both delete controls stay disabled until onSelect reports at least one selected
		// customer.
		editLl.setEnabled(false);
		editLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes the selected customers from the adapter that matches currentSort.
				List<MstbCrmCustomerInfoDto> customersDeleteList = currentSort == 0 ? adapter.getDeleteCustomers() : sortExportDateExpandAdapter.getSelect();
				String conntent = getString(R.string.crm_delete_list_customer);
				// Flag 0 gives the dialog both cancel and confirm buttons.
				showRemindDeleteDialog(conntent, 0, customersDeleteList);
			}
		});
		deleteTv = (TextView) customerView1.findViewById(R.id.crm_pad_tv_delete_all);
		deleteTv.setEnabled(false);
		lst_customer = (ExpandableListView) customerView1
				.findViewById(R.id.list_detail);
		lst_customerTeam = (ListView) customerView1.findViewById(R.id.list_index);
		tv_customerNon = (TextView) customerView1.findViewById(R.id.tv_screen1);
		et_search = (ClearEditText) customerView1.findViewById(R.id.et_screen1);
        tv_filter = (TextView) customerView1.findViewById(R.id.tv_filter);
        fl_customer_list_panel = (FrameLayout) customerView1.findViewById(R.id.fl_customer_list_panel);
        tv_search_title = (TextView) customerView1.findViewById(R.id.tv_search_title);
        tv_search_history = (TextView) customerView1.findViewById(R.id.tv_search_history);
        list_history = (ListView) customerView1.findViewById(R.id.list_history);
        rl_nolist = (RelativeLayout) customerView1.findViewById(R.id.rl_nolist);
		btn_back = (Button) customerView2.findViewById(R.id.btn_screen);
		lly_tag = (LineBreakLayout) customerView2.findViewById(R.id.lbl_screen);
		ll_search = (LinearLayout) customerView1.findViewById(R.id.ll_search);
	}
	
    public boolean customerIsEdite()
    {
        // Reads edit mode from the alphabetical adapter only.
        return adapter.getEdit();
    }
	
	public void setCustomerEditable (boolean editable){
	    adapter.setEditable(editable);
	}
    public void setCustomerSortByExportDateEditable (){
        // Needs a sorted load to have built sortExportDateExpandAdapter first.
        sortExportDateExpandAdapter.setEditStatus(CrmSortExportDateExpandAdapter.STATUS_EDIT, false,
				false);
	}
	
	
	public void showDeleteStatus()
    {
        // With no groups, delete mode is not entered.
        if (adapter.getGroupCount() == 0)
        {
            return;
        }
		adapter.enterDeleteStatus();
	}
	
	public int getSortEditStatus(){
		// Like setCustomerSortByExportDateEditable, this needs the sorted adapter to exist.
		return sortExportDateExpandAdapter.getEditStatus();
	}
	
	private void deleteCustomer(List<MstbCrmCustomerInfoDto> customersTmpList){
		// After the delete, the list is reloaded without the search text: all customers when no
		// category is set or any sorted mode is active, otherwise the category's customers.
		MstbCrmCustomerInfoTransactionBusiness.deleteOfStatus3ByDto(getActivity(), ShellSDK.getInstance().getCurrentAda(), customersTmpList);
		List<MstbCrmCustomerInfoDto> allCustomer = null;
		if (TextUtils.isEmpty(currentCat) || currentCat.trim().equals(getString(R.string.crm_customer_category_all))|| currentSort == 1 || currentSort == 2||currentSort == 3||currentSort == 4||currentSort == 5)
		{
            allCustomer = MstbCrmCustomerInfoBusiness
                    .getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getActivity(),
                            ShellSDK.getInstance().getCurrentAda(), "");
		}
		else
		{
            allCustomer = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(
                    getActivity(), ShellSDK.getInstance().getCurrentAda(), groupBusinessId,
                    1, null);
		}
		
        Map<String, List<MstbCrmCustomerInfoDto>> tempMap = currentSort == 0 ? CustomerDataHelper
                .getCustomerIndexMap1(allCustomer) : getDataBySortType(allCustomer, currentSort);
		addCustomers(tempMap,currentSort);
		// Other listeners are told groups may have changed. DeleteCustomerMessage(true) is posted
		// at most once, and only if some deleted customer has channel 1; a null channel counts as
		// 0.
		EventBus.getDefault().post(new CustomerGroupMessage());
		for (MstbCrmCustomerInfo info : customersTmpList) {
			int tag = info.channel == null ? 0 : info.channel.intValue();
			if(tag==1){
				EventBus.getDefault().post(new DeleteCustomerMessage(true));
				break;
			}
		}
	}

    private void showRemindDeleteDialog(final String content, final int flag,
            final List<MstbCrmCustomerInfoDto> customersDeleteList)
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(content);
        // Flag 1 gives a single button that only dismisses; any other flag gives cancel and
        // confirm.
        if (flag == 1)
        {
            builder.setPositiveButton("\u786e\u5b9a", new android.content.DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            builder.setNegativeButton("\u53d6\u6d88", new android.content.DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // Cancel clears the selection but keeps edit mode: the alphabetical adapter
                    // resets its checks, and the sorted adapter goes back to STATUS_EDIT.
                    if (currentSort == 0)
                    {
                        adapter.canelCheckAll();
                        adapter.initCache();
                        adapter.initCheckStatus(false);
                        onEditListener.onSelect(false, 0);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        sortExportDateExpandAdapter.setEditStatus(CrmSortExportDateExpandAdapter.STATUS_EDIT, false, false);
                    }
                }
            });
            builder.setPositiveButton("\u786e\u5b9a", new android.content.DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // The delete is posted to the activity's handler, so it runs after the
                    // dialog's click callback returns, on that handler's thread.
                    mainActivity.mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            deleteCustomer(customersDeleteList);
                        }
                    });
                }
            });
        }
        builder.create().show();
    }

	/**
	 * Runs on the main thread. Flags: show search history, filter by a tag, show all customers, or
	 * anything else, which reloads with the current search text.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusRefreshList(CustomerListMessage customerListMessage){
		List<MstbCrmCustomerInfoDto> allCustomer = null;
		if(customerListMessage.getFlag() == CustomerListMessage.QUERY_HISTORY){
			historyData();
		}else if(customerListMessage.getFlag() == CustomerListMessage.QUERY_TAG){
			// Clearing currentCat makes setCustomersByTag query by tag alone, without the
			// category.
			currentCat = "";
			setCustomersByTag((MstbCrmCustomerTag) customerListMessage.objData);
		}else if(customerListMessage.getFlag() == CustomerListMessage.QUERY_ALL){
		    currentCat = "";
		    isTagFilter = false;
            et_search.setText("");
            allCustomer = MstbCrmCustomerInfoBusiness
                    .getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getActivity(),
                            ShellSDK.getInstance().getCurrentAda(), "");
            Map<String, List<MstbCrmCustomerInfoDto>> tempMap = currentSort == 0 ? CustomerDataHelper
                    .getCustomerIndexMap1(allCustomer) : getDataBySortType(allCustomer, currentSort);
            addCustomers(tempMap,currentSort);
		}else{
		    
			// Same choice of query as deleteCustomer, but the current search text is kept as the
			// keyword.
			if (TextUtils.isEmpty(currentCat) || currentCat.trim().equals(getString(R.string.crm_customer_category_all)) || currentSort == 1 || currentSort == 2||currentSort == 3||currentSort == 4||currentSort == 5)
            {
                allCustomer = MstbCrmCustomerInfoBusiness
                    .getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getActivity(),
                            ShellSDK.getInstance().getCurrentAda(), et_search.getText().toString());
			}
			else
			{
                allCustomer = MstbCrmCustomerInfoBusiness
					.getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(getActivity(), ShellSDK.getInstance().getCurrentAda(),
	    					groupBusinessId, 1,
	    					et_search.getText().toString());
			}
            // An empty result skips grouping and passes an empty LinkedHashMap to addCustomers.
            Map<String, List<MstbCrmCustomerInfoDto>> tempMap = allCustomer.size() > 0 ? (currentSort == 0 ? CustomerDataHelper
                    .getCustomerIndexMap1(allCustomer) : getDataBySortType(allCustomer, currentSort)) : new LinkedHashMap<String, List<MstbCrmCustomerInfoDto>>();
			addCustomers(tempMap,currentSort);
			// With a tag filter active, the plain reload above is replaced by the tag's result.
			if(isTagFilter){
				setCustomersByTag(currentTag);
			}
            
		}
	}

    /**
     * Receives the grouping made on the background thread in getSortData. MAIN mode lets
     * addCustomers touch views safely, and the message's own sortType is used rather than
     * currentSort.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(CustomerSortDataCompleteMessage message)
    {
        Map<String, List<MstbCrmCustomerInfoDto>> tempMap = message.data;
        addCustomers(tempMap, message.sortType);
    }

	public void refreshCustomerListData() {
		// Clears the search box, then loads 100 ms later on the activity's handler.
		et_search.setText("");
		mainActivity.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<MstbCrmCustomerInfoDto> allCustomer = null;
				// noCategory is true for null or the "all" string; an empty currentCat also falls
				// to the all-customers branch through the isEmpty check.
				boolean noCategory = getString(R.string.crm_customer_category_all).equals(currentCat) || currentCat == null;
				if (!TextUtils.isEmpty(currentCat) && !noCategory) {
					allCustomer = MstbCrmCustomerInfoBusiness
							.getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(getActivity(), ShellSDK.getInstance().getCurrentAda(),
			    					groupBusinessId, 1,
			    					et_search.getText().toString());
				} else {
					allCustomer = MstbCrmCustomerInfoBusiness
							.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getActivity(), ShellSDK.getInstance().getCurrentAda(), "");
				}
				// In sorted mode this path groups with CustomerDataHelper.getSortExportDateData
				// rather than getDataBySortType.
				Map<String, List<MstbCrmCustomerInfoDto>> tempMap = currentSort == 0 ? CustomerDataHelper
						.getCustomerIndexMap1(allCustomer) : CustomerDataHelper.getSortExportDateData(mainActivity, allCustomer);
				addCustomers(tempMap,currentSort);
			}
		}, 100);

	}
	
	/**
	 * Hides the list panel and edit controls, then shows the saved searches, or the no-history
	 * placeholder when there are none.
	 */
	private void historyData() {
		et_search.setText("");
        tv_customerNon.setVisibility(View.GONE);
        fl_customer_list_panel.setVisibility(View.GONE);
        tv_search_title.setVisibility(View.GONE);
        ll_check_view.setVisibility(View.GONE);
		editLl.setVisibility(View.GONE);
		
		List<MstbCrmHistorySearch> list = MstbCrmHistorySearchBusiness.getListTop10(getActivity(),ShellSDK.getInstance().getCurrentAda());
		final List<String> list2 = new ArrayList<String>();
		for (MstbCrmHistorySearch mstbCrmHistorySearch : list) {
			list2.add(mstbCrmHistorySearch.getContent());
		}
		if(list==null||list.size()==0){
            tv_search_history.setVisibility(View.GONE);
            list_history.setVisibility(View.GONE);
            rl_nolist.setVisibility(View.VISIBLE);
        }else{
            tv_search_history.setVisibility(View.VISIBLE);
            list_history.setVisibility(View.VISIBLE);
            rl_nolist.setVisibility(View.GONE);
		}
        list_history.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1,list2));
		list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a saved search fills the box and searches all customers by that text.
				et_search.setText(list2.get(position).toString());
				setCustomerByTagAndaCustomerName(
						et_search.getText().toString(),true);
			}
		});
	}
	
	public void setCustomerSortByExportDate(int currentSort)
	{
		// The parameter shadows the field; this assignment is what switches the fragment into
		// sorted mode.
		this.currentSort = currentSort;
		customerViewPager.setCurrentItem(0);
		// The letter index column has no meaning in sorted groups, so it is hidden.
		lst_customerTeam.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(et_search.getText().toString())){
			et_search.setText("");
		}
		List<MstbCrmCustomerInfoDto> allCustomer = null;
		allCustomer = MstbCrmCustomerInfoBusiness
                .getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getActivity(),
                        ShellSDK.getInstance().getCurrentAda(), "");
        // Grouping is done off the main thread; the result comes back through getData.
        getSortData(allCustomer, currentSort);
	}
	
	/**
	 * Runs getDataBySortType on a new thread, including its getActivity calls, and posts the
	 * result as a CustomerSortDataCompleteMessage that the main-thread getData handler applies.
	 */
	private void getSortData(final List<MstbCrmCustomerInfoDto> dtoList,final int sortType) {
		new Thread(new Runnable() {

			@Override
			public void run() {
                LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> dataBySortType = getDataBySortType(
                        dtoList, sortType);
				CustomerSortDataCompleteMessage message = new CustomerSortDataCompleteMessage();
				message.data = dataBySortType;
				message.sortType = sortType;
				EventBus.getDefault().post(message);
			}
		}).start();
	}
	
    // 1: expired ADA accounts, 2/3: coupon expiry date, 4/5: Amplus points; any other type gives null
    private LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> getDataBySortType(
            List<MstbCrmCustomerInfoDto> dtoList, int sortType)
    {
        if (sortType == 1)
        {
            return SortBusinessHelper.getInstance().getCustomersByExpiredAdaAccount(getActivity(), dtoList);
        }
        else if (sortType == 2)
        {
            return SortBusinessHelper.getInstance().getSortCustomersByCouponsExpiredDate(getActivity(), dtoList,
                    2);
        }
        else if (sortType == 3)
        {
            return SortBusinessHelper.getInstance().getSortCustomersByCouponsExpiredDate(getActivity(), dtoList,
                    1);
        }
        else if (sortType == 4)
        {
            return SortBusinessHelper.getInstance().getSortCustomerByAmplusPoint(dtoList,
                    SortBusinessHelper.SORT_TYPE_POSITIVE);
        }
        else if (sortType == 5)
        {
            return SortBusinessHelper.getInstance().getSortCustomerByAmplusPoint(dtoList,
                    SortBusinessHelper.SORT_TYPE_NEGATIVE);
        }
        return null;
    }
	
	
	/**
	 * Shared by both list adapters; the branches on currentSort keep the alphabetical adapter
	 * untouched while sorted mode is active.
	 */
	public CustomerExpandableAdapter.OnEditListener onEditListener = new CustomerExpandableAdapter.OnEditListener() {
		@Override
		public void onEdit() {
		    if(currentSort == 0){
		        adapter.setEdit(true);
	            adapter.notifyDataSetChanged();
		    }
			// Entering edit mode shows the select-all row and delete bar and hides the filter
			// button; onCancelEdite reverses all three.
			ll_check_view.setVisibility(View.VISIBLE);
			editLl.setVisibility(View.VISIBLE);
			tv_filter.setVisibility(View.GONE);
		}

		@Override
		public void showDetail(View view,MstbCrmCustomerInfoDto customer) {
		    DeviceManager.hideSoftKeyBord(view);
		    // The customer is sent as the message object to the activity's handler, which handles
		    // showing the details.
		    Message message = Message.obtain();
		    message.what = 1006;
		    message.obj = customer;
			mainActivity.mHandler.sendMessage(message);
		}

		@Override
		public void onSelect(boolean isSelectAll,int selectCount) {
			CheckBox ck_all = (CheckBox) ll_check_view.findViewById(R.id.ck_customer_all);
			ck_all.setChecked(isSelectAll);
			// Delete stays enabled only while at least one customer is selected; for example,
			// selectCount 0 disables both controls.
			editLl.setEnabled(selectCount>0);
			deleteTv.setEnabled(selectCount>0);
		}
		
		@Override
		public void onCancelEdite() {
			if(currentSort == 0){
			    adapter.setEdit(false);
	            adapter.initCache();
	            adapter.initCheckStatus(false);
	            adapter.notifyDataSetChanged();
			}else{
			    sortExportDateExpandAdapter.setEditStatus(CrmSortExportDateExpandAdapter.STATUS_NORMAL, false, false);
			}
			ll_check_view.setVisibility(View.GONE);
			editLl.setVisibility(View.GONE);
			tv_filter.setVisibility(View.VISIBLE);
		}
	};
	
	public int getCurrentSort(){
		return currentSort;
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Unregistering here ends event delivery for this fragment; the registration was made in
	    // onActivityCreated.
	    EventBus.getDefault().unregister(this);
	}
}
