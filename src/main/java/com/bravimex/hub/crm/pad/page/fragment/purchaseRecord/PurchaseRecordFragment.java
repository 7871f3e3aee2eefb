/*
 * Shows one customer's purchase records in a swipe list with a running price total. The user can
 * add blank records, fill a record's product from a search panel, and save the whole list through
 * the business layer. One mode field, type (0 view, 1 adding, 2 editing), drives the screen:
 * setType normalizes counts, notifies the adapter, recomputes the total and relabels the buttons.
 * initView loads the records once the activity exists, so setCustomerInfo must be called before
 * that. Closing and order import are handed to the host activity's handler as messages carrying
 * the customer.
 */
package com.bravimex.hub.crm.pad.page.fragment.purchaseRecord;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.DisplayUtils;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.common.lib.utils.NumberDecimalUtil;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.common.lib.view.SwipeListView;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.business.PurchaseProductBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmPurchaseRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 采购记录界面
 */
public class PurchaseRecordFragment extends Fragment implements
		OnClickListener {

	TextView textView_add;// 添加
	TextView textView_edit;// 编辑
	TextView textView_operation;// 占位
	TextView total_price_iv;
	SwipeListView listView_purchaseRecord;

	ClearEditText clearEditText_value;
	LinearLayout linearLayout_search_FrameLayout;
	TextView textView_cancel;
	TextView textView_close;
	TextView textView_result;// “搜索结果”或“暂无搜索结果”
	ListView myListView_result;
	LinearLayout linearLayout_edit;

	LinearLayout remindContainerLl;
	ImageView closeRemindIv;

	/**
	 * The record adapter is built over this same list object, so in-place changes (row edits,
	 * clear plus addAll on reload) appear on the next notify; initView reassigns it only before
	 * the adapter exists.
	 */
	List<MstbCrmPurchaseRecord> listPR = new ArrayList<MstbCrmPurchaseRecord>();
	PurchaseRecordAdapterNew prAdapterNew;
	/**
	 * Row index waiting for a product choice; -1 means none. It is set by
	 * showLinearLayout_search_FrameLayout and consumed and reset by
	 * hideLinearLayout_search_FrameLayout.
	 */
	int setectIndex = -1;

	ProductsAdapter pAdapter;// 产品适配器
	/**
	 * Backs the search result adapter; the text watcher refills it on every keystroke.
	 */
	List<PurchaseProduct> listPP = new ArrayList<PurchaseProduct>();

	protected Main_CRM_Activity mainActivity;
	/**
	 * Must be non-null before initView runs, since initView, add and edit read its businessId.
	 */
	protected MstbCrmCustomerInfo customerInfo = null;

	// 无采购记录时的控件
	private RelativeLayout rl_nolist;

	// 有采购记录时的控件
	private LinearLayout ll_content;

	/**
	 * Once the user closes the reminder, isNotData stops showing it again for the life of this
	 * fragment.
	 */
	private boolean isCloseRemind = false;

	// 添加 如果等于 2 则是取消 编辑状态按钮
	public int type = 0;

	/**
	 * Only stores the customer and warns on null; it does not reload the list, so it is meant to
	 * be called before the view is set up.
	 */
	public void setCustomerInfo(MstbCrmCustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
		if (this.customerInfo == null) {
			Toast.makeText(getActivity(), "没有选择顾客", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.crm_fragment_purchase_record,
				container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be Main_CRM_Activity or this cast throws ClassCastException; the handler
		// and resources used later come from it.
		mainActivity = (Main_CRM_Activity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView looks up widgets through getView(), which exists only after onCreateView has
		// returned, so setup happens here.
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		textView_close = (TextView) getView().findViewById(
				R.id.textView_close);
		linearLayout_edit = (LinearLayout) getView().findViewById(
				R.id.linearLayout_edit);
		textView_add = (TextView) getView().findViewById(R.id.textView_add);
		textView_edit = (TextView) getView().findViewById(R.id.textView_edit);

		textView_operation = (TextView) getView().findViewById(
				R.id.textView_temp);
		total_price_iv = (TextView) getView().findViewById(
				R.id.crm_purchase_total_price_iv);
		listView_purchaseRecord = (SwipeListView) getView().findViewById(
				R.id.listView_purchaseRecord);
		remindContainerLl = (LinearLayout) getView().findViewById(
				R.id.crm_purchase_record_remind_container);
		closeRemindIv = (ImageView) getView().findViewById(
				R.id.close_purchase_remind_btn);
		closeRemindIv.setOnClickListener(this);

		textView_close.setOnClickListener(this);
		textView_add.setOnClickListener(this);
		textView_edit.setOnClickListener(this);

		clearEditText_value = (ClearEditText) getView().findViewById(
				R.id.clearEditText_value);
		linearLayout_search_FrameLayout = (LinearLayout) getView()
				.findViewById(R.id.linearLayout_search_FrameLayout);
		textView_cancel = (TextView) getView().findViewById(
				R.id.textView_cancel);
		textView_result = (TextView) getView().findViewById(
				R.id.textView_result);
		myListView_result = (ListView) getView().findViewById(
				R.id.myListView_result);

		ll_content = (LinearLayout) getView().findViewById(R.id.ll_content);
		rl_nolist = (RelativeLayout) getView().findViewById(R.id.rl_nolist);

		textView_cancel.setOnClickListener(this);

		clearEditText_value.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change starts from an empty result list and an empty adapter value, so
				// clearing the text (as cancel and a product pick do) also empties the results.
				listPP.clear();
				pAdapter.setValue("");
				if (s != null && s.length() > 0) {

					PurchaseProductBusiness.getAll(getActivity());
					List<PurchaseProduct> list = PurchaseProductBusiness.getListByValue(
							getActivity(), s.toString());
					if (list != null && list.size() > 0) { // 有数据
						// A lone underscore keeps only products whose number or name contains a
						// literal underscore; any other non-empty text takes every match returned.
						switch (s.toString()) {
						case "_":
							for (PurchaseProduct pp : list) {// 只保留编号或名称含下划线的产品
								if ((pp.productNo != null && pp.productNo.contains("_"))
										|| pp.productName.contains("_")) {
									listPP.add(pp);
								}
							}
							break;
						case "":
							break;
						default:
							listPP.addAll(list);
							break;
						}
					}
					if (list != null && list.size() > 0) {
						textView_result.setText("搜索结果");
					} else {
						textView_result.setText("暂无搜索结果");
					}
					// The query text reaches the adapter only when non-empty; for empty text it
					// keeps the empty value set above.
					pAdapter.setValue(s.toString());
				}
				pAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Records are loaded by owner and customer; a null or empty result is replaced by a new
		// list so later adds have something to insert into.
		listPR = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(
				getActivity(), SysConstantUtil.getOwnerada(),
				customerInfo.businessId);

		// 是否有数据
		if (listPR == null || listPR.size() == 0) {
			listPR = new ArrayList<MstbCrmPurchaseRecord>();
			isNotData(true);
		} else {
			isNotData(false);
		}

		// 为两个listview创建adapter
		pAdapter = new ProductsAdapter(this, listPP, "");
		// This override keeps the empty/content views in step after every notify, and recomputes
		// the total only when records remain.
		prAdapterNew = new PurchaseRecordAdapterNew(PurchaseRecordFragment.this, listPR, listView_purchaseRecord) {
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				if (listPR.size() == 0) {
					isNotData(true);
				} else {
					isNotData(false);
					// 设置总价
					setTotalPrice();
				}
			};
		};

		// 为listview设置adapter
		myListView_result.setAdapter(pAdapter);
		listView_purchaseRecord.setAdapter(prAdapterNew);

		myListView_result.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a hit writes the product into the pending row, turns zero or null counts
				// into 1, then reapplies the current mode to refresh buttons and total.
				PurchaseProduct cp = listPP.get(position);
				hideLinearLayout_search_FrameLayout(cp);
				setMstbCrmPurchaseRecordPurchaseCount0To1();
				setType(type);
			}
		});
		setTotalPrice();
	}

	/**
	 * 设置总价
	 */
	private void setTotalPrice() {
		// Adds each record's price once; the purchase count is not multiplied in. For example,
		// prices "12.5" and "3" give 15.5, which is passed through keepTwoDecimal and shown after
		// a yuan sign.
		double totalPrice = 0;
		if (listPR != null && listPR.size() > 0) {
			for (MstbCrmPurchaseRecord record : listPR) {
				totalPrice += Double.valueOf(record.getPrice());
			}
		}
		total_price_iv.setText("￥"
				+ NumberDecimalUtil.keepTwoDecimal(totalPrice));
	}

	/**
	 * 是否有数据 true 是无数据，false 有数据
	 * 
	 * @param boo
	 */
	void isNotData(boolean boo) {
		// true hides the content, the reminder and the edit button and shows the empty layout;
		// false shows the content and the reminder, unless the user closed it.
		ll_content.setVisibility(boo ? View.GONE : View.VISIBLE);
		rl_nolist.setVisibility(boo ? View.VISIBLE : View.GONE);

		if (boo) {
			if (remindContainerLl.getVisibility() == View.VISIBLE) {
				remindContainerLl.setVisibility(View.GONE);
			}
		} else {
			if (!isCloseRemind) {
				remindContainerLl.setVisibility(View.VISIBLE);
			}
		}

		if (boo) {
			textView_edit.setVisibility(View.GONE);
		} else {
			textView_edit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == textView_close) { // 关闭 按钮 跳转 客户界面
			DeviceManager.hideSoftKeyBord(v);// 隐藏输入法
			close();
		} else if (v == textView_cancel) { // 取消 按钮
			cancel();
		} else if (v == textView_add) { // 添加 按钮
			// Customers with channel 1 get a choice between order import and manual entry. In edit
			// mode the add button reads 取消, so it goes straight to add(), which discards the
			// edits.
			if (customerInfo.channel != null && customerInfo.channel == 1 && type != 2) {
				showPcImportTypeDialog(v);
			} else {
				add();
			}
		} else if (v == textView_edit) { // 编辑 按钮
			edit();
		} else if (v == closeRemindIv) {
			isCloseRemind = true;
			remindContainerLl.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示 取消编辑
	 * 
	 * @param setectIndex
	 *            点击的哪条
	 */
	public void showLinearLayout_search_FrameLayout(int setectIndex) {
		// Swaps the edit bar for the search panel and remembers which row the chosen product will
		// fill.
		this.setectIndex = setectIndex;// 点击的哪条

		linearLayout_search_FrameLayout.setVisibility(View.VISIBLE);
		linearLayout_edit.setVisibility(View.GONE);
		clearEditText_value.requestFocus();
		textView_result.setText("搜索结果");

		showSoftInput();
	}

	/**
	 * 隐藏 取消编辑
	 */
	public void hideLinearLayout_search_FrameLayout(PurchaseProduct cp) {
		// Clearing the text first fires the watcher, which empties the results before the panel
		// hides.
		clearEditText_value.setText(""); // 清空输入 内容
		linearLayout_search_FrameLayout.setVisibility(View.GONE);
		linearLayout_edit.setVisibility(View.VISIBLE);
		// 赋值
		if (setectIndex > -1) {
			// The product number is overwritten only when the product has one, while the name and
			// the price (as a string) are always overwritten.
			if (cp.productNo != null && cp.productNo.length() > 0) {
				listPR.get(setectIndex).productNo = cp.productNo;
			}
			listPR.get(setectIndex).productName = cp.productName;
			listPR.get(setectIndex).price = String.valueOf(cp.price);
		}
		setectIndex = -1;// 重置
		hideSoftInput();
	}

	/**
	 * 编辑 按钮 展示完成 按钮
	 */
	private void edit() {
		// From view mode this only enters editing. From adding or editing it acts as 完成: every
		// record needs a product name and a non-zero count, otherwise a toast is shown and the
		// mode stays. On a successful save the list is reloaded from storage into the same object
		// and the mode returns to 0. An empty list does nothing.
		if (type == 0) {// 编辑
			setType(2);
		} else if (type == 1 || type == 2) {// 完成
		
			if (listPR != null && listPR.size() > 0) {
				for (MstbCrmPurchaseRecord record : listPR) {
					if (record.productName == null || record.productName.length() == 0) {
						Toast.makeText(getActivity(), "请把全部记录选择好产品。",
								Toast.LENGTH_SHORT).show();
						return;
					} else if (record.purchaseCount == 0) {
						Toast.makeText(getActivity(), "请把全部记录输入数量>0。",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				boolean bo = MstbCrmPurchaseRecordTransactionBusiness.saveUpdateOfNotMd5(PurchaseRecordFragment.this.getActivity(), 
						SysConstantUtil.getOwnerada(), listPR);
				if (bo) {
					listPR.clear();
					List<MstbCrmPurchaseRecord> listNew = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(
							getActivity(), SysConstantUtil.getOwnerada(),
							customerInfo.businessId);
					listPR.addAll(listNew);
					setType(0);
				} else {
					Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 把产品数量为空或为0的记录变成1
	 */
	public void setMstbCrmPurchaseRecordPurchaseCount0To1() {
		// Only null and 0 become 1; negative counts are left as they are.
		for (MstbCrmPurchaseRecord record : listPR) {
			if (record.purchaseCount == null || record.purchaseCount==0) {
				record.purchaseCount = 1;
			}
		}
	}
	
	private void showPcImportTypeDialog(View anchor) {
		final PopupWindow oprateWindow = new PopupWindow(mainActivity);
		View popViewTmp = LayoutInflater.from(mainActivity).
				inflate(R.layout.crm_add_purchase_record_select, null);
		
		LinearLayout orderContainer = (LinearLayout) popViewTmp
				.findViewById(R.id.crm_import_type_order_container);
		LinearLayout manuallyContainer = (LinearLayout) popViewTmp
				.findViewById(R.id.crm_import_type_manually_container);

		orderContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				oprateWindow.dismiss();
				goToOrderImport();
			}
		});

		manuallyContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				oprateWindow.dismiss();
				goToManuallyImport();
			}
		});
	

		oprateWindow.setContentView(popViewTmp);
		/**
		 * 设置window的宽度
		 */
		int windowWidth = DisplayUtils.getScreenMetrics(mainActivity).x / 5;
		oprateWindow.setWidth(windowWidth);
		/**
		 * 设置window的高度
		 */
		oprateWindow.setHeight(LayoutParams.WRAP_CONTENT);
		/**
		 * 设置window的背景和显示、隐藏的动画
		 */
		oprateWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.transparent)));
		// Outside touches can dismiss the popup because a background drawable is set above; it
		// opens 20 px left of and 16 px above the anchor's lower-left corner.
		oprateWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// 点击外部可关闭
		oprateWindow.setOutsideTouchable(true);
		// 可聚集
		oprateWindow.setFocusable(true);
		// 可触摸
		oprateWindow.setTouchable(true);
		// 对控制生效
		oprateWindow.update();
		oprateWindow.showAsDropDown(anchor, -20, -16);
	}
	
	private void goToOrderImport() {
		Message msg = new Message();
		// The host handler receives code 10015 with the customer and decides what order import
		// does.
		msg.what = 10015;
		msg.obj = customerInfo;
		mainActivity.mHandler.sendMessage(msg);
	}
	
	private void goToManuallyImport() {
		add();
	}

	/**
	 * 添加 按钮 Type==2 不可添加
	 */
	private void add() {
		// In edit mode this cancels: it reloads the stored records into the same list, discarding
		// unsaved edits. It installs a new adapter whose notify also recomputes the total when the
		// list is empty, then returns to view mode.
		if (type == 2) { 
			listPR.clear();
			List<MstbCrmPurchaseRecord> listNew = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(
					getActivity(), SysConstantUtil.getOwnerada(),
					customerInfo.businessId);
			listPR.addAll(listNew);
			prAdapterNew = new PurchaseRecordAdapterNew(PurchaseRecordFragment.this, listPR, listView_purchaseRecord) {
				public void notifyDataSetChanged() {
					super.notifyDataSetChanged();
					if (listPR.size() == 0) {
						isNotData(true);
					} else {
						isNotData(false);
					}
					// 设置总价
					setTotalPrice();
				};
			};
			listView_purchaseRecord.setAdapter(prAdapterNew);
			setType(0);
		} else {
			// Otherwise existing zero counts become 1, and a blank record dated today with count 1
			// goes to the top of the list. Entering mode 1 disables 完成 until that record gets a
			// product.
			setMstbCrmPurchaseRecordPurchaseCount0To1();
					
			MstbCrmPurchaseRecord obj = new MstbCrmPurchaseRecord();
			obj.productName = "";
			obj.purchaseDate = DateUtil.formatCurrentDate_yyyyMMdd();
			obj.purchaseCount = 1;
			obj.customerBusId = customerInfo.businessId;
			listPR.add(0, obj);
			setType(1);
			prAdapterNew.notifyDataSetChanged();
			setTotalPrice();
			isNotData(false);
		}
	}

	/**
	 * Standalone demo that the fragment never calls. Assigning to an enhanced-for variable does
	 * not change the list, so both printing loops print true three times.
	 */
	public static void main(String[] args) {
		List<Boolean> listPR = new ArrayList<Boolean>();
		listPR.add(false);
		listPR.add(true);
		listPR.add(false);

		for (int i = 0; i < listPR.size(); i++) {
			listPR.set(i, true);
		}
		for (boolean object : listPR) {
			System.out.println(object);
		}

		for (boolean object : listPR) {
			object = false;
		}
		for (boolean object : listPR) {
			System.out.println(object);
		}
	}

	/**
	 * 取消搜索，隐藏搜索栏
	 */
	private void cancel() {
		// The keyboard is hidden while the search field still has focus. setectIndex is left as it
		// is until the next search opens.
		hideSoftInput();

		clearEditText_value.setText("");
		linearLayout_search_FrameLayout.setVisibility(View.GONE);
		linearLayout_edit.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭按钮，返回到客户界面
	 */
	private void close() {
		Message msg = Message.obtain();
		// Code 1006 with the customer tells the host handler to go back to the customer screen.
		msg.what = 1006; // 转入
		msg.obj = customerInfo;
		mainActivity.mHandler.sendMessage(msg);
	}

	/**
	 * 
	 * @param type
	 *            添加和编辑 两个状态
	 */
	public void setType(int type) {
		// 置零
		setMstbCrmPurchaseRecordPurchaseCount0To1();
		
		// Counts are normalized before this, so below only a missing product name can mark a
		// record incomplete.
		this.type = type;// 添加和编辑
		// The overridden notify calls isNotData, which sets the edit button's visibility; the
		// lines below then override it with VISIBLE or INVISIBLE, keeping its layout space.
		prAdapterNew.notifyDataSetChanged();

		// 计算
		setTotalPrice();

		// 是否有资格编辑
		if (listPR != null && listPR.size() > 0) {
			textView_edit.setVisibility(View.VISIBLE);
		} else {
			textView_edit.setVisibility(View.INVISIBLE);
		}
		boolean flag_edit = false;
		Iterator<MstbCrmPurchaseRecord> iterator = listPR.iterator();
		while (iterator.hasNext()) {
			MstbCrmPurchaseRecord object = iterator.next();
			if (object.productName == null || object.productName.length() == 0) {
				flag_edit = true;
				break;
			}
			if (object.purchaseCount == null || object.purchaseCount == 0) {
				flag_edit = true;
				break;
			}
		}

		// 设置编辑按钮 的颜色和事件
		if (flag_edit) {
			textView_edit.setEnabled(false);
			textView_edit.setTextColor(mainActivity.getResources().getColor(
					R.color.color_b2b2b2));
		} else {
			textView_edit.setEnabled(true);
			textView_edit.setTextColor(mainActivity.getResources().getColor(
					R.color.color_3695ee));
		}

		// 添加和完成按钮显示什么
		if (type == 0) { // 展示
			textView_add.setText("+添加");
			textView_edit.setText("编辑信息");
			textView_operation.setVisibility(View.GONE);
		} else if (type == 1) { // 添加时
			textView_add.setText("+添加");
			textView_edit.setText("完成");
			textView_operation.setVisibility(View.INVISIBLE);
		} else if (type == 2) { // 编辑时
			textView_add.setText("取消");
			textView_edit.setText("完成");
			textView_operation.setVisibility(View.GONE);
		}

		hideSoftInput();
	}

	// 显示输入法
	private void showSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles the keyboard, so calling it while the keyboard is already up
		// hides it instead.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideSoftInput() {
		// 主动回收键盘
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
		if (imm.isActive()) {
			// The window token comes from whichever view in the activity currently has focus.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
		}
	}

}
