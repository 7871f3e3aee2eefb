/*
 * Shows a read-only list of coupons. Each row gives the coupon's name, looked up from its type,
 * and its expiry date.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.pad.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<MstbCoupon> couponList;

    public CouponAdapter(Context context, List<MstbCoupon> couponList) {
        this.context = context;
        this.couponList = couponList;
    }

    @Override
    public int getCount() {
        return couponList == null ? 0 : couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList == null ? null : couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        convertView = LayoutInflater.from(context).inflate(R.layout.crm_edit_coupon_limited_ll, null);
        TextView nameTv = (TextView) convertView.findViewById(R.id.coupon_name_tv);
        TextView expireDateTv = (TextView) convertView.findViewById(R.id.coupon_expire_date_tv);
        MstbCoupon coupon = couponList.get(position);
        if (coupon != null) {
            // The shown name comes from CouponDao by couponType, not from couponName, and a new
            // DAO is made for each row.
            CouponDao couponDao = new CouponDao(context);
            String couponName = couponDao.getCouponName(coupon.couponType);
            nameTv.setText(couponName);
            String date = coupon.expireDate;
            // The dashes of the formatted date become dots, and 到期 is appended. With no date, the
            // text view keeps its text from the layout.
            if (!TextUtils.isEmpty(date)) {
                expireDateTv.setText(DateUtil.formatDateToYYYYMMDD(date).replace("-", ".") + "到期");
            }
        }
        return convertView;
    }
}
