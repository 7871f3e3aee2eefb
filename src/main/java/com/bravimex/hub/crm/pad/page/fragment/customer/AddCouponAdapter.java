/*
 * Backs an editable list of coupons. Each row picks one of two coupon types with radio buttons,
 * opens an inline date picker for the expiry date, and can be deleted. Per-row state lives in two
 * maps keyed by businessId, which getView reads and the listeners write before redrawing. Both
 * maps are rebuilt from the list whenever the data changes. Completion is judged on the last
 * coupon and reported through OnFinishListener. getCouponList returns the kept and deleted coupons
 * that have both a name and a date, and marks changed stored ones for update.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.view.MyListView;
import com.bravimex.common.lib.view.pickerView.DatePickView;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.common.Constants;
import com.bravimex.hub.crm.pad.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCouponAdapter extends BaseAdapter {
    private Context context;
    private List<MstbCoupon> couponList;
    private OnFinishListener finishListener;
    private Map<Integer, MstbCoupon> couponMap;
    /**
     * Maps each businessId to whether that row's date picker is open. After setDatePickViewStatus,
     * at most one entry is true.
     */
    private Map<String, Boolean> datePickViewStatus = new HashMap<String, Boolean>();
    /**
     * These are the values kept in selectCouponTypeCache: 0 means neither radio is checked, 1 the
     * first, 2 the second.
     */
    public static int STATUS_NORMAL = 0;
    public static int STATUS_SELECT_1 = 1;
    public static int STATUS_SELECT_2 = 2;

    private Map<String, Integer> selectCouponTypeCache = new HashMap<String, Integer>();

    /**
     * Holds coupons removed from the list whose status was not 1. They carry status 3 and come
     * back only through getCouponList.
     */
    private List<MstbCoupon> deleteCouponCache = new ArrayList<MstbCoupon>();

    public MyListView listView;

    public AddCouponAdapter(Context context, List<MstbCoupon> couponList, OnFinishListener finishListener,
            MyListView listView) {
        couponMap = new HashMap<Integer, MstbCoupon>();
        this.context = context;
        this.couponList = couponList;
        this.finishListener = finishListener;
        this.listView = listView;
        // Both maps must be filled before the first getView, which reads them by businessId for
        // every shown row.
        initDatePickViewStatus(couponList);
        initCouponSelectType(couponList);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row built for a hidden coupon is a plain View with no tag, so it is never reused as a
        // holder row and a fresh row is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.crm_edit_add_coupon_item_view, null);
            holder.radioButton1 = (RadioButton) convertView.findViewById(R.id.crm_new_join_coupon_select_btn);
            holder.radioButton2 = (RadioButton) convertView.findViewById(R.id.crm_six_percent_coupon_select_btn);
            holder.dateTv = (TextView) convertView.findViewById(R.id.crm_coupon_add_expire_date_tv);
            holder.pickView = (DatePickView) convertView.findViewById(R.id.datePickView);
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.crm_coupon_add_delete_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("getview", "count == " + (count++));
        final MstbCoupon coupon = couponList.get(position);
        // Rows whose coupon is null or has status 3 get an empty view, so nothing of a recycled row
        // stays on them.
        if (coupon != null && coupon.status != 3) {
            // Example: a coupon with an empty name has state 0, so both radios are cleared and
            // isAdd is true.
            int radioButtonStatus = selectCouponTypeCache.get(coupon.businessId);
            boolean isAdd = false; // 判断是否是新增 true 新增 false 修改
            if (radioButtonStatus == STATUS_NORMAL) {
                holder.radioButton2.setChecked(false);
                holder.radioButton1.setChecked(false);
                isAdd = true;
            } else if (radioButtonStatus == STATUS_SELECT_2) {
                holder.radioButton2.setChecked(true);
                holder.radioButton1.setChecked(false);
                isAdd = false;
            } else {
                // 选中第一个单选框 状态2不选中 即为新入会
                holder.radioButton1.setChecked(true);
                holder.radioButton2.setChecked(false);
                isAdd = false;
            }
            // A stored date is shown in year-month-day form; an empty one leaves a prompt asking
            // the user to choose a date.
            if (!TextUtils.isEmpty(coupon.expireDate)) {

                String expireDate = DateUtil.formatDateToYYYYMMDD(coupon.expireDate);
                holder.dateTv.setText(expireDate);
            } else {
                holder.dateTv.setText("请选择到期日期");
            }
            // Listeners are set again on every bind because a recycled row may have belonged to
            // another position.
            holder.radioButton1.setOnClickListener(new OnCouponTypeClickListener(position, isAdd, holder.radioButton1,
                    holder.radioButton2));
            holder.radioButton2.setOnClickListener(new OnCouponTypeClickListener(position, isAdd, holder.radioButton1,
                    holder.radioButton2));
            String businessId = coupon.businessId;
            // Only the row marked open in datePickViewStatus shows its picker, so recycled rows
            // don't keep another row's open picker.
            if (datePickViewStatus.get(businessId)) {
                holder.pickView.setVisibility(View.VISIBLE);
            } else {
                holder.pickView.setVisibility(View.GONE);
            }
            holder.dateTv.setOnTouchListener(new AddTouchListener(holder.dateTv, holder.pickView, coupon));

            holder.pickView.setPickChangListener(new PickViewSelectStatusChange(position, holder.dateTv));

            holder.deleteIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the row by the position captured at bind. A coupon with status 1 is
                    // dropped outright; any other is marked status 3 and kept for getCouponList.
                    couponList.remove(position);
                    if (coupon.status != 1) {
                        coupon.status = 3;
                        deleteCouponCache.add(coupon);
                    }
                    // When rows are left, completion is rechecked on the new last coupon; an empty
                    // list counts as finished.
                    boolean couponListNull = couponList == null || couponList.size() == 0;
                    if (!couponListNull) {
                        // 删除条目之后 隐藏日历框
                        datePickViewStatus.remove(coupon.businessId);
                        finishListener.onFinish(checkFinishStatus());
                    } else {
                        finishListener.onFinish(true);
                    }
                    notifyDataSetChanged();
                    // ScreenUtils.setListViewHeight follows each redraw in this adapter that can
                    // add, remove or resize rows.
                    ScreenUtils.setListViewHeight(listView);
                }

            });
        } else {
            convertView = new View(context);
        }

        return convertView;
    }

    /**
     * Handles both radio buttons of one row. The clicked button sets couponName from its own label
     * and couponType to DA for the first or D4 for the second. The cache changes only if the
     * button is checked after the click.
     */
    class OnCouponTypeClickListener implements View.OnClickListener {
        private int couponIndex;
        private RadioButton button;
        private RadioButton button1;
        private boolean isAdd;

        public OnCouponTypeClickListener(int couponIndex, boolean isAdd, RadioButton button, RadioButton button1) {
            this.couponIndex = couponIndex;
            this.isAdd = isAdd;
            this.button = button;
            this.button1 = button1;
        }

        @Override
        public void onClick(View v) {
            // The coupon is fetched by the index captured when the row was bound.
            MstbCoupon coupon = couponList.get(couponIndex);
            if (v.getId() == button.getId()) {
                if (button.isChecked()) {
                    selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_1);
                }
                coupon.couponName = button.getText().toString();
                coupon.couponType = "DA";
            } else if (v.getId() == button1.getId()) {
                if (button1.isChecked()) {
                    selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_2);
                }
                coupon.couponName = button1.getText().toString();
                coupon.couponType = "D4";
            }
            notifyDataSetChanged();
            ScreenUtils.setListViewHeight(listView);
        }

    }

    /**
     * Runs as the picker wheel moves. It writes the chosen date to the row text and to the coupon,
     * and reports true only when the last coupon is complete; it never reports false.
     */
    class PickViewSelectStatusChange implements DatePickView.PickChangListener {
        int index;
        TextView textView;

        public PickViewSelectStatusChange(int index, TextView textView) {
            this.index = index;
            this.textView = textView;
        }

        @Override
        public void onWheelSelected(String data) {
            textView.setText(data);
            couponList.get(index).expireDate = data;
            if (checkFinishStatus()) {
                finishListener.onFinish(true);
            }
        }
    }

    /**
     * Only the last coupon is checked, since new rows are appended at the end. Example: [A with a
     * name and a date, B with a name but no date] gives false; once B gets a date it gives true.
     */
    private boolean checkFinishStatus() {
        boolean check = false;
        if (couponList != null && couponList.size() > 0) {
            MstbCoupon coupon = couponList.get(couponList.size() - 1);
            if (!TextUtils.isEmpty(coupon.expireDate) && !TextUtils.isEmpty(coupon.couponName)) {
                check = true;
            }
        }
        return check;
    }

    /**
     * Appends the coupon only when the list is empty or its last coupon is complete, so at most
     * one incomplete row sits at the end. A null or empty list is replaced by a new ArrayList,
     * which the caller's list does not see. Both maps are then rebuilt, which closes every picker.
     */
    public void dataChange(MstbCoupon coupon) {
        if (couponList == null || couponList.size() == 0) {
            couponList = new ArrayList<MstbCoupon>();
            couponList.add(coupon);
        } else {
            if (checkFinishStatus()) {
                couponList.add(coupon);
            }
        }
        initDatePickViewStatus(couponList);
        initCouponSelectType(couponList);
        notifyDataSetChanged();
        ScreenUtils.setListViewHeight(listView);
    }

    /**
     * Resets every picker to hidden. Coupons that share a businessId share one entry.
     */
    private void initDatePickViewStatus(List<MstbCoupon> couponList) {
        datePickViewStatus.clear();
        if (couponList != null && couponList.size() > 0) {
            for (int i = 0; i < couponList.size(); i++) {
                MstbCoupon coupon = couponList.get(i);
                if (!datePickViewStatus.containsKey(coupon.businessId)) {
                    datePickViewStatus.put(coupon.businessId, false);
                }
            }
        }
    }

    /**
     * Derives the radio state from the saved name: an empty name gives STATUS_NORMAL,
     * Constants.FIELDS_ECARD_INFO[1] gives STATUS_SELECT_2, and any other name gives
     * STATUS_SELECT_1. A later coupon with the same businessId overwrites an earlier one.
     */
    private void initCouponSelectType(List<MstbCoupon> couponList) {
        selectCouponTypeCache.clear();
        if (couponList != null && couponList.size() > 0) {
            for (int i = 0; i < couponList.size(); i++) {
                MstbCoupon coupon = couponList.get(i);
                String name = coupon.couponName;
                if (TextUtils.isEmpty(name)) {
                    selectCouponTypeCache.put(coupon.businessId, STATUS_NORMAL);
                } else if (Constants.FIELDS_ECARD_INFO[1].equals(name)) {
                    selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_2);
                } else
                    selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_1);
            }
        }
    }

    public interface OnFinishListener {
        void onFinish(boolean finish);
    }

    class ViewHolder {
        RadioButton radioButton1;
        RadioButton radioButton2;
        TextView dateTv;
        DatePickView pickView;
        ImageView deleteIv;
    }

    /**
     * Opens or closes a row's date picker when its date text is pressed.
     */
    class AddTouchListener implements View.OnTouchListener {
        TextView dateTv;
        DatePickView pickView;
        MstbCoupon coupon;

        public AddTouchListener(TextView dateTv, DatePickView pickView, MstbCoupon coupon) {
            this.dateTv = dateTv;
            this.pickView = pickView;
            this.coupon = coupon;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Until a coupon type is chosen the touch is consumed, so no picker opens for a row
            // without a name.
            if (TextUtils.isEmpty(coupon.couponName)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i("AddTouchListener", "business id == " + coupon.businessId);
                boolean isShowDatePicker = datePickViewStatus.get(coupon.businessId);
                Log.i("AddTouchListener", "is show == " + String.valueOf(isShowDatePicker));
                if (!isShowDatePicker) {
                    String date = coupon.expireDate;
                    if (!TextUtils.isEmpty(date)) {
                        // A stored date without a dash, like an empty one, starts the picker at
                        // tomorrow; otherwise the picker starts at the stored date in
                        // year-month-day form.
                        if (!date.contains("-")) {
                            pickView.setCurrentDate(DateUtil.getTomorrow());
                        } else {
                            date = DateUtil.formatDateToYYYYMMDD(date);
                            pickView.setCurrentDate(date);
                        }
                    } else {
                        pickView.setCurrentDate(DateUtil.getTomorrow());
                    }
                    // Closes every other picker and opens this one, then moves focus to the list
                    // view.
                    setDatePickViewStatus(coupon.businessId);
                    listView.setFocusable(true);
                    listView.setFocusableInTouchMode(true);
                    listView.requestFocus();
                } else {
                    datePickViewStatus.put(coupon.businessId, false);
                }

                notifyDataSetChanged();
                ScreenUtils.setListViewHeight(listView);
            }
            // Returning false lets the touch go on to the text view's own handling.
            return false;
        }
    }

    private void setDatePickViewStatus(String key) {
        initDatePickViewStatus(couponList);
        datePickViewStatus.put(key, true);
    }

    /**
     * Takes the given list as the adapter's own and rebuilds both maps from it, which closes every
     * picker.
     */
    public void dataChange(List<MstbCoupon> couponList) {
        this.couponList = couponList;
        if (couponList != null && couponList.size() > 0) {
            for (int i = 0; i < couponList.size(); i++) {
                MstbCoupon coupon = couponList.get(i);
                if ("新6%优惠券".equals(coupon.couponName)) {
                    selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_2);
                } else if (TextUtils.isEmpty(coupon.couponName)) {
                    selectCouponTypeCache.put(coupon.businessId, STATUS_NORMAL);
                } else {
                    selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_1);
                }
            }
        }
        initDatePickViewStatus(this.couponList);
        initCouponSelectType(this.couponList);
        // The list is redrawn for every new list, whether its last coupon is complete or not.
        notifyDataSetChanged();
        ScreenUtils.setListViewHeight(listView);
    }

    public List<MstbCoupon> getCouponList() {
        // Looks up each coupon with status 4 in the database by businessId. If its createMD5
        // differs from the stored record's, it becomes status 2 with the current time as
        // updateTime. If the stored record's optType is 2, this coupon's optType becomes 1.
        // Unchanged coupons keep their status.
        if (couponList != null && couponList.size() > 0) {
            MstbCrmCouponDao dao = new MstbCrmCouponDao(context);
            for (MstbCoupon coupon : couponList) {
                if (coupon.status == 4) {
                    MstbCoupon oldCouponInfo = dao.findByBusinessId(coupon.businessId);
                    if (!coupon.createMD5().equals(oldCouponInfo.createMD5())) {
                        coupon.status = 2;
                        coupon.updateTime = DateUtil.formatCurrentDate();
                        if (oldCouponInfo.optType == 2) {
                            coupon.optType = 1;
                        }
                    }
                }
            }
        }

        // The deleted coupons are added to a copy, so the adapter's own list keeps only the rows it
        // shows and each call returns them once.
        List<MstbCoupon> allCoupons = couponList;
        if (deleteCouponCache.size() > 0) {
            allCoupons = new ArrayList<MstbCoupon>(couponList);
            allCoupons.addAll(deleteCouponCache);
        }
        // Only coupons with both a name and an expiry date are returned, in a new list, so a blank
        // trailing row is left out. A deleted coupon missing either field is dropped too.
        List<MstbCoupon> couponList = new ArrayList<MstbCoupon>();
        if (allCoupons != null && allCoupons.size() > 0) {
            for (MstbCoupon coupon : allCoupons) {
                if (!TextUtils.isEmpty(coupon.couponName) && !TextUtils.isEmpty(coupon.expireDate)) {
                    couponList.add(coupon);
                }

            }
        }

        return couponList;
    }

    /**
     * Closes every date picker and redraws; unlike the other changes, this one does not recompute
     * the list height.
     */
    public void lostFocus() {
        initDatePickViewStatus(couponList);
        notifyDataSetChanged();
    }

    /**
     * Counts getView calls, and is used only for the log line there.
     */
    private int count = 1;
}
