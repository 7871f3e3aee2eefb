/*
 * Lists purchaser search results as "name(ada)" rows, each with an add button bound to that row's
 * position. Results from a network search are saved locally right away. Local results first send a
 * loading message and request a shop-start check, then are saved only if getCustomerRight reports
 * order competence "Y". Saving runs on a background thread, one at a time under a shared lock, and
 * reports success with the purchaser's ada, or failure, to the Handler passed in.
 */
package com.bravimex.mshop.modules.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.modules.customer.biz.CustomerBiz;
import com.bravimex.mshop.modules.customer.dao.CustomerDao;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;

import java.util.ArrayList;
import java.util.Date;

/**
 * 采购人查询适配器
 * <p>
 * 
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<CustomerEntity> mCustomers;

	private Handler mHandler;

	/**
	 * Chooses the add path in AddClickEvent: direct save when true, permission check first when
	 * false.
	 */
	private boolean mIsNetSearch;

	/**
	 * Shared by every insertCustomer thread, so concurrent adds write to the DAO one after
	 * another.
	 */
	private Object locked = new Object();

	private CustomerBiz customerBiz;

	public SearchResultAdapter(final Context context, final ArrayList<CustomerEntity> customers, final Handler handler, final boolean isNetSearch) {
		this.mContext = context;
		this.mCustomers = customers;
		this.mHandler = handler;
		this.mIsNetSearch = isNetSearch;
		customerBiz = new CustomerBiz(mContext);
	}

	public void setResource(final ArrayList<CustomerEntity> customers, final boolean isNetSearch) {
		this.mCustomers = customers;
		this.mIsNetSearch = isNetSearch;
	}

	@Override
	public int getCount() {
		return null == mCustomers ? 0 : mCustomers.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the Integer position, not the entity. Callers must index the customer list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		HolderView holderView;
		if (null == convertView) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ms_customer_add_listitem, null);

			holderView.addCustomerIbtn = (ImageButton) convertView.findViewById(R.id.ibtn_add_customer);
			holderView.customerTv = (TextView) convertView.findViewById(R.id.tv_customer);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		CustomerEntity customer = mCustomers.get(position);
		if (null != customer) {
			String customerAndAda = customer.customerName + "(" + customer.ada + ")";
			holderView.customerTv.setText(customerAndAda);

			// A new listener is bound on each getView because recycled rows change position.
			holderView.addCustomerIbtn.setOnClickListener(new AddClickEvent(position));
		}

		return convertView;
	}

	class AddClickEvent implements android.view.View.OnClickListener {

		private int mPosition;

		public AddClickEvent(final int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(final View v) {
			// Looks the row up when clicked, so the position applies to whatever list setResource
			// last installed.
			CustomerEntity customer = mCustomers.get(mPosition);
			if (null != customer) {
				if (mIsNetSearch) {
					/* 联网查询到的采购人直接添加到本地 */
					insertCustomer(customer);
				} else {
					mHandler.sendEmptyMessage(CustomerAddActivity.CODE_SHOW_LAODING);
					// 切換採購人流程，先檢驗採購人權限
					customerBiz.checkShopStart(customer.ada, new ResponseCallback(customer));
				}
			}
		}
	}

	class HolderView {
		public ImageButton addCustomerIbtn;
		public TextView customerTv;
	}

	class ResponseCallback implements UICallBack<ShopStartResponse> {
		private CustomerEntity mCustomer;

		public ResponseCallback(final CustomerEntity customer) {
			mCustomer = customer;
		}

		@Override
		public void callInMain(final ResponseResult result) {
			// The ResponseResult argument is not read. The permission is fetched again through
			// getCustomerRight for the captured customer.
			mHandler.sendEmptyMessage(CustomerAddActivity.CODE_SHOW_LAODING);
			ShopStartResponse res = customerBiz.getCustomerRight(mCustomer.ada);
			if (null != res) {
				if ("Y".equals(res.orderCompetence)) {
					insertCustomer(mCustomer);
				} else {
					if (null != res.message && !"".equals(res.message)) {
						ToastUtil.toastOnUiThread((Activity) mContext, res.message);
					} else {
						ToastUtil.toastOnUiThread((Activity) mContext, R.string.msErrorNoAuthority);
					}
				}
			} else {
				ToastUtil.toastOnUiThread((Activity) mContext, R.string.msErrorNoAuthority);
			}
		}
	}

	private void insertCustomer(final CustomerEntity customer) {
		new Thread() {
			@Override
			public void run() {
				synchronized (locked) {
					// Every saved purchaser gets delivery type 2 and the current time, whatever
					// values it had before.
					customer.deliveryType = 2;
					customer.updateTime = new Date().getTime();
					CustomerDao customerDao = CustomerDao.getInstance();
					boolean isSuccess = customerDao.insertOrUpdate(mContext, customer);
					if (isSuccess) {
						/*
						 * 联网添加的采购人插入采购人表
						 */
						customerDao.insertOrUpdateCustomer(mContext, customer);
						Message msg = new Message();
						msg.what = CustomerAddActivity.CODE_ADD_CUSTOMER_SUCCESS;
						// The ada is boxed into msg.obj, so the handler must read it as a Long.
						msg.obj = customer.ada;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(CustomerAddActivity.CODE_ADD_CUSTOMER_FAIL);
					}
				}
			}
		}.start();
	}
}
