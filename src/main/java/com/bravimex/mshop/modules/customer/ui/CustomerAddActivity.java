/*
 * Lets the user find a customer by typing keywords. Each edit queries the local customer store on
 * a background thread with the keywords wrapped in % wildcards. A digits-only entry of at least
 * four characters also enables a remote lookup by that number. The single Handler applies every
 * result to the UI: search results, the local info row, the remote row and spacer footers, loading
 * indicators, and the add-customer outcome, which hands the added number back through setResult
 * and finishes. A remote result replaces customers with one entity built from the response and
 * switches the adapter into its net-search mode.
 */
package com.bravimex.mshop.modules.customer.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.modules.customer.biz.CustomerBiz;
import com.bravimex.mshop.modules.customer.dao.CustomerDao;
import com.bravimex.mshop.netbiz.response.CustomerSearchResponse;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CustomerAddActivity extends BaseActivity {

	private static final String TAG = "CustomerAddActivity";
	/**
	 * Fewest digits the keywords need before the remote row becomes clickable and before a tap on
	 * it starts a remote lookup.
	 */
	private static final int ADA_MIN_LENGTH = 4;
	/**
	 * Id given to the inflated remote row so OnClickEvent can match taps on it in the same switch
	 * as resource ids.
	 */
	private static final int VIEW_ID_SEARCH_ROMOTE = 2000;
	
	/**
	 * Public codes, so the adapter, which receives handler, can post them;
	 * CODE_ADD_CUSTOMER_SUCCESS is also the result code passed to setResult.
	 */
	public static final int CODE_ADD_CUSTOMER_SUCCESS = 3;
	public static final int CODE_ADD_CUSTOMER_FAIL = 4;
	public static final int CODE_HIDE_LOCAL_SEARCH_INFO = 5;
	public static final int CODE_SHOW_LAODING = 6;
	public static final int CODE_HIDE_LAODING = 7;
	
	/**
	 * Codes posted only from inside this activity.
	 */
	private static final int CODE_LOCAL_SEARCH_FINISH = 0;
	private static final int CODE_NET_SEARCH_FINISH = 1;
	private static final int CODE_UPDATE_ACTIVITY = 2;
	
	
	private EditText keywordsEt;
	private ImageView clearIv;
	private ListView searchResultsLv;
	private SearchResultAdapter searchResultAdapter;
	private ArrayList<CustomerEntity> customers;
	private View localSearchItemView;
	private TextView localSearchInfoTv;
	private View remoteSearchItemView;
	private ImageView remoteSearchInfoIv;
	private TextView remoteSearchInfoTv;
	private TextView remoteAddInfoTv;
	private String keywords;
	private int searchSeq;// 当前搜索序号，只显示最新一次搜索的结果
	private CustomerDao customerDao;
	

	
	/**
	 * Seven blank list items, with their add button and text made invisible, appended as
	 * non-selectable footers after local results.
	 */
	private View[] views;
	
	/**
	 * True once a remote lookup starts and reset by every edit; while true, spacer footers are not
	 * added and the adapter is told it shows a remote result.
	 */
	private boolean isNetSearch = false;
	/**
	 * Tracks whether the local info row is shown, so it is made visible once per result set and
	 * hidden only when it is shown.
	 */
	private boolean hasHeadView = false;
	private LinearLayout remoteSearchLl;
	
	
	@Override
	public void initView() {
		setActivityStyle(2);
		setTitleStyle(1);
		setTitleValue(R.string.msTitleAddCustomer);
		
		setContentLayout(R.layout.ms_customer_add);
		
		keywordsEt = (EditText ) findViewById(R.id.et_keywords);
		// At most 11 characters, the same bound OnClickEvent checks before parsing the keywords as
		// a long.
		keywordsEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		keywordsEt.setHint(R.string.msCustomerSearchHintInfo);
		
		clearIv = (ImageView ) findViewById(R.id.iv_clear);
		searchResultsLv = (ListView ) findViewById(R.id.lv_search_results);
		remoteSearchItemView = LayoutInflater.from(this).inflate(R.layout.ms_customer_add_remote_item, null);
		remoteSearchItemView.setId(VIEW_ID_SEARCH_ROMOTE);
		remoteSearchLl = (LinearLayout) remoteSearchItemView.findViewById(R.id.ll_remote_search);
		remoteAddInfoTv = (TextView) remoteSearchItemView.findViewById(R.id.tv_remote_add_info);
		remoteSearchInfoTv = (TextView) remoteSearchItemView.findViewById(R.id.tv_search_remote_info);
		remoteSearchInfoIv = (ImageView) remoteSearchItemView.findViewById(R.id.iv_search_remote);
		remoteSearchItemView.setClickable(true);
		remoteSearchInfoIv.setClickable(true);
		
		remoteSearchInfoIv.setOnClickListener(new OnClickEvent());
		remoteSearchItemView.setOnClickListener(new OnClickEvent());
		
		// The remote row stays hidden until the user types something.
		remoteSearchItemView.setVisibility(View.GONE);
		remoteSearchLl.setVisibility(View.VISIBLE);
		remoteAddInfoTv.setVisibility(View.GONE);
		
		// Passing false makes the footer non-selectable, so list item clicks skip it and its own
		// click listener handles taps.
		searchResultsLv.addFooterView(remoteSearchItemView, null, false);
		
		views = new View[7];
		for (int i = 0; i < views.length; i++) {
			views[i] = LayoutInflater.from(this).inflate(R.layout.ms_customer_add_listitem, null);
			views[i].findViewById(R.id.ibtn_add_customer).setVisibility(View.INVISIBLE);
			views[i].findViewById(R.id.tv_customer).setVisibility(View.INVISIBLE);
		}
		
		localSearchItemView = (View) findViewById(R.id.ll_local_search_item);
		localSearchInfoTv = (TextView) localSearchItemView.findViewById(R.id.tv_search_local);
		
		localSearchItemView.setVisibility(View.GONE);
		
		// customers is still null here; later data reaches the adapter through setResource.
		searchResultAdapter = new SearchResultAdapter(this, customers, handler,isNetSearch);
		searchResultsLv.setAdapter(searchResultAdapter);
		
	}
	
	@Override
	public void bindEvents() {
		OnClickEvent clickEvent = new OnClickEvent();
		clearIv.setOnClickListener(clickEvent);
		
		keywordsEt.addTextChangedListener(new KeyworksChangeEvent());
		searchResultsLv.setOnScrollListener(new OnScrollEvent());
	}

	@Override
	protected void initDatas() {
		customerDao = CustomerDao.getInstance();
	}
		
	class KeyworksChangeEvent implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, final int start, int before,
				int count) {
			// Each edit gets a new sequence number, so a local search started for an older edit is
			// discarded when its message arrives.
			searchSeq++;
			isNetSearch = false;
			// Spacer footers are removed on every edit; CODE_UPDATE_ACTIVITY adds them back only
			// when a local search returns at least one customer.
			for (int i = 0; i < views.length; i++) {
				searchResultsLv.removeFooterView(views[i]);
			}
			
			// Empty text clears the results and hides both rows; whitespace-only text takes the
			// other branch, where trimming leaves keywords empty.
			if("".equals(s.toString())) {
				customers = null;
				localSearchItemView.setVisibility(View.GONE);
				hasHeadView = false;
				remoteSearchItemView.setVisibility(View.GONE);
				handler.sendEmptyMessage(CODE_UPDATE_ACTIVITY);
			} else {
				keywords = s.toString().trim();
				remoteSearchItemView.setVisibility(View.VISIBLE);
				remoteSearchLl.setVisibility(View.VISIBLE);
				remoteAddInfoTv.setVisibility(View.GONE);
				String searchCase = null;
				// Whitespace-only input: searchCase stays null, and the remote row shows the alert
				// text without its icon and is not clickable.
				if ("".equals(keywords)) {
					searchCase = null;
					remoteSearchItemView.setClickable(false);
					remoteSearchInfoTv.setText(R.string.msCustomerSearchRemoteAlert);
					remoteSearchInfoIv.setVisibility(View.GONE);
				} else {
					searchCase = "%" + keywords + "%";
					int keysLength = keywords.length();
					// matches needs the whole string to be digits, so "1234" enables the remote
					// row, while "123" (too short) and "12a4" show the alert.
					if (ADA_MIN_LENGTH <= keysLength && keywords.matches("^[0-9]*")) {
						remoteSearchItemView.setClickable(true);
						remoteSearchInfoTv.setText(getString(R.string.msCustomerSearchRemoteInfo, keywords));
						remoteSearchInfoIv.setVisibility(View.VISIBLE);
					} else {
						remoteSearchItemView.setClickable(false);
						remoteSearchInfoTv.setText(R.string.msCustomerSearchRemoteAlert);
						remoteSearchInfoIv.setVisibility(View.GONE);
					}
				}
				
				final String queryKeywords = searchCase;
				final int seq = searchSeq;
				
				// The local query runs off the UI thread; only the result of the latest edit is
				// assigned to customers, through the handler.
				new Thread() {
					
					@Override
					public void run() {
						
						handler.obtainMessage(CODE_LOCAL_SEARCH_FINISH, seq, 0,
								customerDao.searchCustomers(CustomerAddActivity.this, queryKeywords)).sendToTarget();
					}
				}.start();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case CODE_LOCAL_SEARCH_FINISH://本地查找结束
				LogUtil.d(TAG , "\u5ba2\u6237\u672c\u5730\u641c\u7d22\u5b8c\u6210");
				// A result from an edit older than the latest one is dropped without touching
				// customers.
				if (msg.arg1 != searchSeq) {
					break;
				}
				customers = (ArrayList<CustomerEntity>) msg.obj;
				if (!hasHeadView) {
					localSearchItemView.setVisibility(View.VISIBLE);
					hasHeadView = true;
				}
				if (customers == null || customers.size() == 0) {
					localSearchInfoTv.setText(R.string.msCustomerSearchNone);
				} else {
					localSearchInfoTv.setText(R.string.msCustomerSearchLocalInfo);
				}
				// The refresh goes through its own message, the same path used when the text is
				// cleared and when a remote result arrives.
				handler.sendEmptyMessage(CODE_UPDATE_ACTIVITY);
				break;
			case CODE_NET_SEARCH_FINISH:
				LogUtil.d(TAG , "\u670d\u52a1\u7aef\u641c\u7d22\u5b8c\u6210");
				// The remote row switches from the search prompt to the add info, the local info
				// row is hidden, and the row stops taking taps until the next edit qualifies
				// again.
				remoteSearchItemView.setVisibility(View.VISIBLE);
				remoteSearchLl.setVisibility(View.GONE);
				remoteAddInfoTv.setVisibility(View.VISIBLE);
				localSearchItemView.setVisibility(View.GONE);
				remoteSearchItemView.setClickable(false);
				
				hasHeadView = false;

				handler.sendEmptyMessage(CODE_UPDATE_ACTIVITY);
				
				break;
			case CODE_UPDATE_ACTIVITY:
				LogUtil.d(TAG , "\u66f4\u65b0\u754c\u9762");
				// Spacer footers are added only for local results; any already added are removed
				// first, so a refresh queued before an edit does not add them a second time.
				if (!isNetSearch) {//当搜索远程数据的时候不适用此footer
					if (customers != null && 1 <= customers.size()) {
						for (int i = 0; i < views.length; i++) {
							searchResultsLv.removeFooterView(views[i]);
							searchResultsLv.addFooterView(views[i], null, false);
						}
					}
				} 
				// The adapter gets both the current list and the mode, since a remote result is
				// shown differently from local ones.
				searchResultAdapter.setResource(customers,isNetSearch);
				searchResultAdapter.notifyDataSetChanged();
				
				break;
			case CODE_ADD_CUSTOMER_SUCCESS:
				LogUtil.d(TAG , "\u6dfb\u52a0\u5ba2\u6237\u6210\u529f");
				if (msg.obj != null) {
					// msg.obj is read through its string form, so any object whose toString is a
					// whole number works; the value goes back under "insert_ada".
					long ada = Long.parseLong(msg.obj.toString());
					Intent i = new Intent();
					i.putExtra("insert_ada", ada);
					setResult(CODE_ADD_CUSTOMER_SUCCESS, i);
					finish();
				}
				break;
			case CODE_ADD_CUSTOMER_FAIL:
				LogUtil.d(TAG , "\u6dfb\u52a0\u5ba2\u6237\u5931\u8d25");
				ToastUtil.toastOnUiThread(CustomerAddActivity.this, R.string.msErrorAddCustomerFail);
				break;
			case CODE_HIDE_LOCAL_SEARCH_INFO:
				if (hasHeadView) {
					localSearchItemView.setVisibility(View.GONE);
					hasHeadView = false;
				}
				break;
			case CODE_SHOW_LAODING:
				showSyncLoading();
				break;
			case CODE_HIDE_LAODING:
				hideSyncLoading();
				break;
				
			}
		}
		
	};
	
	class OnClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_clear://清空文本
				LogUtil.i(TAG, "\u70b9\u51fb\u4e86'\u6e05\u7a7a'\u8f93\u5165\u6846\u6309\u94ae");
				keywordsEt.setText("");
				break;
			case VIEW_ID_SEARCH_ROMOTE://'网络搜索'选项列表框
			case R.id.iv_search_remote://'网络搜索'选项列表框按钮
				LogUtil.i(TAG, "\u70b9\u51fb\u4e86'\u7f51\u7edc\u67e5\u627e'\u8f93\u5165\u6846\u6309\u94ae  keywords = " + keywords);
				// The same digits-only, four-or-more check as in the text watcher; a tap with
				// shorter or mixed keywords does nothing.
				if (ADA_MIN_LENGTH <= keywords.length() && keywords.matches("^[0-9]*")) {
					// The length filter already stops input at 11 characters, so this toast only
					// appears if that bound is passed some other way; 11 digits always fits in a
					// long.
					if (11 < keywords.length()) {
						ToastUtil.toastOnUiThread(CustomerAddActivity.this, R.string.msErrorAdaLengthFail);
					} else {
						// A number equal to curLoginAdaCache gets a toast instead of a lookup.
						if (curLoginAdaCache == Long.parseLong(keywords)) {
							ToastUtil.toastOnUiThread(CustomerAddActivity.this, R.string.msErrorNetNoSearchMyself);
						} else {
							// Set before the request, so any refresh that runs from now on skips
							// the spacer footers.
							isNetSearch = true;
							showSyncLoading();
							CustomerBiz customerBiz = new CustomerBiz(CustomerAddActivity.this);
							if (keywords.matches("^[0-9]*")){
								long ada = Long.parseLong(keywords);
								customerBiz.queryCustomer(ada, new NetSearchCallback(ada));
							}
						}
					}
				}
				break;
			}
		}
		
	}

	
	class NetSearchCallback implements UICallBack<CustomerSearchResponse> {

		private long ada;

		NetSearchCallback(long ada) {
			this.ada = ada;
		}

		@Override
		public void callInMain(ResponseResult result) {
			// Loading is hidden first, so it clears on every outcome, including no network.
			hideSyncLoading();
			if (result.isNoNet()) {
				ToastUtil.toastOnUiThread(CustomerAddActivity.this, R.string.msErrorNoNetTip);
				return ;
			}else if (result.isSuccess()) {
				LogUtil.d(TAG, "\u641c\u7d22\u8d2d\u8d27\u4eba\u6210\u529f!");
				CustomerSearchResponse csr = (CustomerSearchResponse) result;
				// A null masterName counts as no match; a non-empty server message is shown in
				// preference to the generic text.
				if (csr.masterName == null) {
					if (csr.message != null && !"".equals(csr.message)) {
						ToastUtil.toastOnUiThread(CustomerAddActivity.this, csr.message);
					} else {
						ToastUtil.toastOnUiThread(CustomerAddActivity.this, R.string.msCustomerNetSearchNone);
					}
				}
				else {
					CustomerEntity customer = new CustomerEntity();
					customer.customerName = csr.masterName;
					// A non-empty spouse name is appended after a comma, e.g. "A" and "B" give
					// "A,B".
					if (csr.spouseName != null && !"".equals(csr.spouseName)) { 
						customer.customerName += "," + csr.spouseName;
					}
					// The number that was searched for, even if the keywords have changed since.
					customer.ada = ada;
					
					// The local results are replaced by this single entity before the UI is
					// updated.
					customers = new ArrayList<CustomerEntity>();
					customers.add(customer);
					handler.sendEmptyMessage(CODE_NET_SEARCH_FINISH);
				}
			} else {
				LogUtil.d(TAG, "\u641c\u7d22\u8d2d\u8d27\u4eba\u5931\u8d25!");
				if (result.message != null && !"".equals(result.message)) {
					ToastUtil.toastOnUiThread(CustomerAddActivity.this, result.message);
				} else {
					ToastUtil.toastOnUiThread(CustomerAddActivity.this, R.string.msCustomerNetSearchNone);
				}
			}
		}
	}
	
	class OnScrollEvent implements AbsListView.OnScrollListener {
		/**
		 * Last position and pixel offset seen while scrolling; when scrolling stops, the list is
		 * set back to them.
		 */
		private int selectedPosition = 0;
		private int scrollTop = 0;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				searchResultsLv.setSelectionFromTop(selectedPosition, scrollTop);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (customers != null) {
				// Keeps the view from moving past the last customer into the spacer footers; e.g.
				// with 3 customers, firstVisibleItem 2 or more pins the selection to index 2 with
				// offset 0.
				if(firstVisibleItem >= customers.size() - 1) {
					searchResultsLv.setSelection(customers.size() - 1);
					selectedPosition = customers.size() - 1;
					scrollTop = 0;
				} else {
					selectedPosition = firstVisibleItem;
					// The first child's top, which is 0 or negative when it is partly scrolled
					// off, lets setSelectionFromTop restore the exact pixel position.
					View v= searchResultsLv.getChildAt(0);  
					scrollTop= (v == null) ? 0 : v.getTop();//获取顶部距离
				}
			}
		}
	}
}
