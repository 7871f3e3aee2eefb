/*
 * Fills a ListView of CheckedTextView rows from a list of CustomerEntity, used for choosing a
 * customer. Each row shows "name (ada)", except the entry named "自用", which shows only that label.
 * setResource swaps in a new list and marks either row 0 or row 1 as checked. Rows are built
 * through a cached holder, so recycled views skip findViewById.
 */
package com.bravimex.mshop.modules.customer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.entity.CustomerEntity;

import java.util.ArrayList;

/**
 * 选择客户的适配器
 * 
 * 
 */
public class CustomerAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * May be null, in which case getCount reports no rows.
     */
    private ArrayList<CustomerEntity> mCustomers;

    private ListView mLv;

    /**
     * @param lv
     * @param context
     * @param customers
     */
    public CustomerAdapter(ListView lv, Context context,
            ArrayList<CustomerEntity> customers) {
        this.mContext = context;
        this.mCustomers = customers;
        this.mLv = lv;
    }

    /**
     * Reset the data
     * 
     * @param customers
     */
    public void setResource(ArrayList<CustomerEntity> customers,
            boolean isCheckMySelf) {
        // Only the list reference is replaced, and no notifyDataSetChanged call is made here. Row
        // 0 is checked when isCheckMySelf is true; otherwise row 1 is checked.
        mCustomers = customers;
        if (isCheckMySelf) {
            mLv.setItemChecked(0, true);
        } else {
            mLv.setItemChecked(1, true);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return null == mCustomers ? 0 : mCustomers.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the customer at that position.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // New rows are inflated and their text view is looked up once. Recycled rows get the
        // holder back from their tag.
        if (null == convertView) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.ms_customer_choose_list_item, null);
            holderView.customerTv = (CheckedTextView) convertView
                    .findViewById(R.id.tv_customer_name);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        CustomerEntity customer = mCustomers.get(position);
        if (null != customer) {
            // customerName must not be null, because equals is called on it. For example, name "A"
            // with ada 7 shows "A (7)".
            if (!customer.customerName.equals("自用")) {
                holderView.customerTv.setText(customer.customerName + " ("
                        + customer.ada + ")");
            } else {
                holderView.customerTv.setText("自用");
            }
        }
        return convertView;
    }

    /**
     * Caches the row's text view; it is stored on the row's tag.
     */
    class HolderView {
        public CheckedTextView customerTv;
    }
}
