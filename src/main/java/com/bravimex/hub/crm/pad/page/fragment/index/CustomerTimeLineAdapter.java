/*
 * Binds a list of customer timeline entries to four row layouts: order rows, two contact-style row
 * kinds, and a header row that shows a count badge. getView picks the layout from each entry's
 * type and fills the shared name, unread dot and edit panel through one base holder. Order rows
 * also turn the entry's comma-separated product names and counts into product rows, and store them
 * on the entry for the add button. Row clicks and the add, modify and delete buttons look up the
 * customer record and either post a message to the activity's handler or start a screen. Optional
 * listeners hear about edits, order-row binds and the edit panel's height.
 */
package com.bravimex.hub.crm.pad.page.fragment.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerTimelineTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.module.AddSchedulerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>客户动态列表的Adapter</h1>
 * */
public class CustomerTimeLineAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The list is stored by reference, not copied, so the delete action's removals also change the
     * caller's list. The inflater comes from the activity's context.
     */
    public CustomerTimeLineAdapter(Main_CRM_Activity mainActivity, List<MstbCrmCustomerTimelineDto> listData) {
        this.listData = listData;
        inflater = LayoutInflater.from(mainActivity);
        this.mainActivity = mainActivity;
    }

    /** 条目类型：购物单、优惠推送、普通推送、标题 */
    final int VIEW_TYPE = 4;
    /**
     * These values must stay in the range 0 to VIEW_TYPE - 1, because BaseAdapter uses
     * getItemViewType as an index into its recycled-view pools.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;

    /**
     * Rows read from this list, and the adapter changes it in place: edit toggles set showEdit,
     * and confirmed deletes remove entries.
     */
    private List<MstbCrmCustomerTimelineDto> listData;

    /**
     * All three listeners are optional; every call site checks for null first.
     */
    private IEditeListener editeListener;

    private LayoutInflater inflater;

    private IShowShoppingTypeListener showShoppingTypeListener;

    private IShowEditePanelListener showEditePanelListener;

    /**
     * Used for resources, dialogs, starting the scheduler screen, and posting to its mHandler.
     */
    private Main_CRM_Activity mainActivity;

    public void setEditeListener(IEditeListener editeListener) {
        this.editeListener = editeListener;
    }

    public void setIShowShoppingTypeListener(IShowShoppingTypeListener showShoppingTypeListener) {
        this.showShoppingTypeListener = showShoppingTypeListener;
    }

    public void setIShowEditePanelListener(IShowEditePanelListener showEditePanelListener) {
        this.showEditePanelListener = showEditePanelListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the entry's type to a row kind: 2 gives TYPE_2, 3 gives TYPE_3 and -1 gives the
        // TYPE_4 header. Any other type, a null entry or a null list falls back to the TYPE_1
        // order layout; for example, type 1 or 7 both yield TYPE_1 (0).
        if (listData == null) {
            return TYPE_1;
        }
        MstbCrmCustomerTimelineDto mstbCrmCustomerTimeline = listData.get(position);
        if (mstbCrmCustomerTimeline == null) {
            return TYPE_1;
        }
        int type = mstbCrmCustomerTimeline.getType();
        switch (type) {
            case 2:
                return TYPE_2;
            case 3:
                return TYPE_3;
            case -1:
                return TYPE_4;
            default:
                return TYPE_1;
        }
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return VIEW_TYPE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry, or a boxed Integer -1 when there is no list, so callers cannot assume
        // the result is a timeline entry.
        return listData == null ? -1 : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row type is computed first because both inflation and the tag cast depend on it.
        // ListView only passes back a recycled view of the same type, so the cast below matches
        // the holder stored on that view.
        final int itemViewType = getItemViewType(position);
        final ViewHolder holder;
        ViewHolder1 holder1;
        ViewHolder2 holder2;
        ViewHolder3 holder3;
        ViewHolder4 holder4;
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.crm_customer_timeline_list_item_order, parent, false);
                    holder1 = new ViewHolder1();
                    holder1.v_not_read = convertView.findViewById(R.id.v_not_read);
                    holder1.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder1.tv_shopping_date = (TextView) convertView.findViewById(R.id.tv_shopping_date);
                    holder1.ll_products_view = (LinearLayout) convertView.findViewById(R.id.ll_products_view);
                    holder1.iv_edite = (ImageView) convertView.findViewById(R.id.iv_edite);
                    holder1.ll_show_edite = (LinearLayout) convertView.findViewById(R.id.ll_show_edite);
                    holder1.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                    holder1.iv_modified = (ImageView) convertView.findViewById(R.id.iv_modified);
                    holder1.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                    // Storing the holder as the tag lets recycled views skip the findViewById
                    // lookups.
                    convertView.setTag(holder1);
                    holder = holder1;
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.crm_customer_timeline_list_item_preferential, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.v_not_read = convertView.findViewById(R.id.v_not_read);
                    holder2.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder2.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                    holder2.tv_out_date = (TextView) convertView.findViewById(R.id.tv_out_date);
                    holder2.tv_birthday = (TextView) convertView.findViewById(R.id.tv_birthday);
                    holder2.iv_edite = (ImageView) convertView.findViewById(R.id.iv_edite);
                    holder2.ll_show_edite = (LinearLayout) convertView.findViewById(R.id.ll_show_edite);
                    holder2.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                    holder2.iv_modified = (ImageView) convertView.findViewById(R.id.iv_modified);
                    holder2.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                    convertView.setTag(holder2);
                    holder = holder2;
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.crm_customer_timeline_list_item_common, parent, false);
                    holder3 = new ViewHolder3();
                    holder3.v_not_read = convertView.findViewById(R.id.v_not_read);
                    holder3.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder3.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                    holder3.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                    holder3.iv_edite = (ImageView) convertView.findViewById(R.id.iv_edite);
                    holder3.ll_show_edite = (LinearLayout) convertView.findViewById(R.id.ll_show_edite);
                    holder3.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                    holder3.iv_modified = (ImageView) convertView.findViewById(R.id.iv_modified);
                    holder3.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                    convertView.setTag(holder3);
                    holder = holder3;
                    break;
                case TYPE_4:
                    convertView = inflater.inflate(R.layout.crm_index_customer_timelin_title_item, parent, false);
                    holder4 = new ViewHolder4();
                    holder4.tv_count0 = (TextView) convertView.findViewById(R.id.tv_count0);
                    convertView.setTag(holder4);
                    // The header shares none of the base holder's fields, so holder stays null.
                    // The shared binding at the end is skipped for TYPE_4.
                    holder = null;
                    break;
                default:
                    holder = null;
                    break;
            }
        } else {
            // The header's tag is read later, where it is bound, so its case leaves holder null
            // here.
            switch (itemViewType) {
                case TYPE_1:
                    holder = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder = (ViewHolder3) convertView.getTag();
                    break;
                default:
                    holder = null;
                    break;
            }
        }

        final MstbCrmCustomerTimelineDto crmCustomerTimelineDto = listData.get(position);
        switch (itemViewType) {
            case TYPE_1:
                holder1 = (ViewHolder1) holder;
                holder1.tv_shopping_date.setText(crmCustomerTimelineDto.lineTime);
                // A recycled order row still holds the previous entry's product views, so clearing
                // it stops product rows from piling up.
                holder1.ll_products_view.removeAllViews();
                // This also rebuilds the entry's list_product, which the add button handler reads.
                setPNameAndNum(crmCustomerTimelineDto, holder1.ll_products_view);
                // The listener is set again on every bind, so the closure captures the entry now
                // shown and not the one the recycled view first displayed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the customer record by business id and the current Ada on the
                        // click thread, then posts it to the activity's handler. Order rows use
                        // code 10012, while TYPE_2 and TYPE_3 rows both use 1006.
                        MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK.getInstance().getCurrentAda(), crmCustomerTimelineDto.getCustomerBusId());
                        Message msg = Message.obtain();
                        msg.what = 10012;
                        msg.obj = mstbCrmCustomerInfoDto;
                        mainActivity.mHandler.sendMessage(msg);
                    }
                });
                break;
            case TYPE_2:
                holder2 = (ViewHolder2) holder;
                holder2.tv_phone.setText(crmCustomerTimelineDto.getPhoneNum());
                holder2.tv_out_date.setText(crmCustomerTimelineDto.getLineTime());
                holder2.tv_birthday.setText(crmCustomerTimelineDto.birthday);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK.getInstance().getCurrentAda(), crmCustomerTimelineDto.getCustomerBusId());
                        Message msg = Message.obtain();
                        msg.what = 1006;
                        msg.obj = mstbCrmCustomerInfoDto;
                        mainActivity.mHandler.sendMessage(msg);
                    }
                });
                break;
            case TYPE_3:
                holder3 = (ViewHolder3) holder;
                holder3.tv_phone.setText(crmCustomerTimelineDto.getPhoneNum());
                holder3.tv_address.setText(crmCustomerTimelineDto.getAddress());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK.getInstance().getCurrentAda(), crmCustomerTimelineDto.getCustomerBusId());
                        Message msg = Message.obtain();
                        msg.what = 1006;
                        msg.obj = mstbCrmCustomerInfoDto;
                        mainActivity.mHandler.sendMessage(msg);
                    }
                });
                break;
            case TYPE_4:
                holder4 = (ViewHolder4) convertView.getTag();
                // Caps the badge text: a count0 of 150 shows "99+", 7 shows "7", and 0 hides the
                // badge.
                holder4.tv_count0.setText(crmCustomerTimelineDto.count0 > 99 ? "99+" : String.valueOf(crmCustomerTimelineDto.count0));
                holder4.tv_count0.setVisibility(crmCustomerTimelineDto.count0 == 0 ? View.GONE : View.VISIBLE);
                break;
        }
        if (itemViewType != TYPE_4) {
            // An isRead of 0 shows the unread dot. INVISIBLE keeps its space, so the name does not
            // shift between read and unread rows.
            holder.v_not_read.setVisibility(crmCustomerTimelineDto.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.tv_user_name.setText(crmCustomerTimelineDto.name);
            // showEdit lives on the entry rather than the view, so the panel's open state survives
            // view recycling.
            if (crmCustomerTimelineDto.showEdit) {
                holder.iv_edite.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.edit_btn_on));
                holder.ll_show_edite.setVisibility(View.VISIBLE);
            } else {
                holder.iv_edite.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.edit_btn_off));
                holder.ll_show_edite.setVisibility(View.GONE);
            }
            // Held in a final local so the click closure below can measure this row's panel.
            final LinearLayout ll_show_edite = holder.ll_show_edite;
            holder.iv_edite.setTag(position);
            holder.iv_edite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this entry and closes every other one, so at most one panel is open.
                    // For example, if row 2 is open and row 5's button is tapped, row 5 becomes
                    // true and row 2 false.
                    crmCustomerTimelineDto.showEdit = !crmCustomerTimelineDto.showEdit;
                    for (int i = 0; i < listData.size(); i++) {
                        if (position != i) {
                            listData.get(i).showEdit = false;
                        }
                    }

                    // 测量编辑面板高度
                    int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
                    // An AT_MOST size of (1 << 30) - 1 is the largest size a MeasureSpec can hold,
                    // so the panel is measured with practically no limit in either direction.
                    int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);

                    // The height is measured here because the panel may be GONE at this point and
                    // has no laid-out height yet.
                    ll_show_edite.measure(w, h);
                    if (crmCustomerTimelineDto.showEdit) {
                        // The height is read before posting, and the callback runs on a later
                        // message-queue pass. Closing the panel reports 0 instead.
                        final int viewHeight = ll_show_edite.getMeasuredHeight();
                        ll_show_edite.post(new Runnable() {
                            @Override
                            public void run() {
                                if (showEditePanelListener != null) {
                                    showEditePanelListener.showEditePanelCallback(viewHeight);
                                }
                            }
                        });
                    } else {
                        ll_show_edite.post(new Runnable() {
                            @Override
                            public void run() {
                                if (showEditePanelListener != null) {
                                    showEditePanelListener.showEditePanelCallback(0);
                                }
                            }
                        });
                    }
                    // Rebinding all rows lets closed panels collapse and edit icons switch between
                    // the on and off images.
                    CustomerTimeLineAdapter.this.notifyDataSetChanged();
                }
            });
            // The add, modify and delete buttons share this adapter's onClick, which uses the view
            // id to choose the action and the position tag to find the entry.
            holder.iv_add.setTag(position);
            holder.iv_add.setOnClickListener(this);
            // The add button appears only on order rows.
            holder.iv_add.setVisibility(itemViewType == TYPE_1 ? View.VISIBLE : View.GONE);
            holder.iv_modified.setTag(position);
            holder.iv_modified.setOnClickListener(this);

            holder.iv_delete.setTag(position);
            holder.iv_delete.setOnClickListener(this);

            // Called on every bind of an order row, including rebinds of recycled views.
            if (itemViewType == TYPE_1 && showShoppingTypeListener != null) {
                showShoppingTypeListener.showShoppingCallback(convertView);
            }
        }
        return convertView;
    }

    /**
     * The header holder stands alone because it has none of the base holder's views.
     */
    class ViewHolder4 {
        TextView tv_count0;
    }

    /**
     * Holds the views the three non-header layouts share, so the end of getView can bind them
     * through one reference. The TYPE_1 layout never fills tv_phone.
     */
    abstract class ViewHolder {
        View v_not_read;
        TextView tv_user_name;
        ImageView iv_edite;
        LinearLayout ll_show_edite;
        ImageView iv_add;
        ImageView iv_modified;
        ImageView iv_delete;
        TextView tv_phone;
    }

    public class ViewHolder1 extends ViewHolder {
        TextView tv_product_time_field;
        TextView tv_product_name;
        TextView tv_shopping_date;
        LinearLayout ll_products_view;
    }

    class ViewHolder2 extends ViewHolder {
        TextView tv_out_date;
        TextView tv_birthday;
    }

    class ViewHolder3 extends ViewHolder {
        TextView tv_address;
    }

    @Override
    public void onClick(View v) {
        // Reads the Integer position that getView stored on the button's tag.
        final int position = (int) v.getTag();
        final MstbCrmCustomerTimelineDto mstbCrmCustomerTimeline = listData.get(position);
        Intent intent;
        if (v.getId() == R.id.iv_add) {
            // list_product is filled by setPNameAndNum while an order row is bound. If the name or
            // count was empty, it stays empty and the tap does nothing.
            if (mstbCrmCustomerTimeline.list_product.size() == 0) {
                return;
            }
            if (mstbCrmCustomerTimeline.list_product.size() > 1) {
                MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK.getInstance().getCurrentAda(), mstbCrmCustomerTimeline.getCustomerBusId());
                // 消息通知显示选货面板
                Message msg = Message.obtain();
                // With several products, the handler gets the customer record and the full list of
                // [name, count] pairs.
                msg.what = 10011;
                msg.obj = new Object[]{mstbCrmCustomerInfoDto, mstbCrmCustomerTimeline.list_product};
                mainActivity.mHandler.sendMessage(msg);
            } else {
                MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK.getInstance().getCurrentAda(), mstbCrmCustomerTimeline.getCustomerBusId());
                // With exactly one product, it opens the scheduler directly. customerNames is the
                // Ada and name joined by "_", and a product named "Tea" gives the memo "【补货】Tea".
                intent = new Intent(mainActivity, AddSchedulerActivity.class);
                intent.putExtra("customerNames", mstbCrmCustomerInfoDto.getAda() + "_" + mstbCrmCustomerInfoDto.getName());
                intent.putExtra("memo", "【补货】" + mstbCrmCustomerTimeline.list_product.get(0)[0]);
                intent.putExtra("isCrm", true);
                mainActivity.startActivity(intent);
            }
            // Runs after either branch, but not after the early return for an empty product list.
            if (editeListener != null) {
                editeListener.addCallback(mstbCrmCustomerTimeline);
            }
        } else if (v.getId() == R.id.iv_modified) {
            MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK.getInstance().getCurrentAda(), mstbCrmCustomerTimeline.getCustomerBusId());
            Message msg = Message.obtain();
            // The message carries a two-element array: the customer record and a plain Object
            // placeholder.
            msg.what = 10010;
            msg.obj = new Object[]{mstbCrmCustomerInfoDto, new Object()};
            mainActivity.mHandler.sendMessage(msg);
            if (editeListener != null) {
                editeListener.updateCallback(mstbCrmCustomerTimeline);
            }
        } else if (v.getId() == R.id.iv_delete) {
            // The entry is deleted through the transaction layer and removed from the list only
            // when the positive button is pressed.
            android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 删除
                    MstbCrmCustomerTimelineTransactionBusiness.deleteOfStatus3(mainActivity, ShellSDK.getInstance().getCurrentAda(), mstbCrmCustomerTimeline);
                    // List.remove(Object) removes the first element equal to this entry.
                    listData.remove(mstbCrmCustomerTimeline);
                    notifyDataSetChanged();
                }
            };
            new CustomDialog.Builder(mainActivity).setMessage("您确定要删除该条动态信息吗?").setNegativeButton(mainActivity.getString(R.string.cancel), null)
                    .setPositiveButton(mainActivity.getString(R.string.sure), listener).create()
                    .show();
            // deleteCallback runs as soon as the dialog is shown, before the user confirms or
            // cancels.
            if (editeListener != null) {
                editeListener.deleteCallback(mstbCrmCustomerTimeline);
            }
        }
    }

    /**
     * Does nothing unless both the product name and count are non-empty. Otherwise it fills the
     * entry's list_product and adds one product view per pair.
     */
    private void setPNameAndNum(MstbCrmCustomerTimelineDto mstbCrmCustomerTimeline, LinearLayout ll_products_view) {
        String name = mstbCrmCustomerTimeline.getProductName();
        String count = mstbCrmCustomerTimeline.getProductCount();
        if (StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(count)) {
            return;
        }
        List<String[]> list_product = new ArrayList<>();
        // Splitting happens only when both fields contain commas, and the shorter of the two lists
        // bounds the loop, so names without a matching count are not shown.
        if (name.contains(",") && count.contains(",")) {
            String[] p_names = name.split(",");
            String[] p_counts = count.split(",");
            for (int i = 0; i < Math.min(p_names.length, p_counts.length); i++) {
                list_product.add(new String[]{p_names[i], p_counts[i]});
            }
        } else {
            // Used when either field lacks a comma. For example, the name "A,B" with the count "3"
            // gives the single pair ["A,B", "3"].
            list_product.add(new String[]{name, count});
        }
        // Replaces the entry's pairs rather than appending, so rebinding the same entry does not
        // duplicate them for the add button.
        mstbCrmCustomerTimeline.list_product.clear();
        mstbCrmCustomerTimeline.list_product.addAll(list_product);
        for (int i = 0; i < list_product.size(); i++) {
            // With a null parent, the layout_* attributes on the XML root are not applied. The
            // views get the container's default layout params when added.
            View v = inflater.inflate(R.layout.crm_products_item, null);
            TextView tv_product_name = (TextView) v.findViewById(R.id.tv_product_name);
            tv_product_name.setText(list_product.get(i)[0]);
            TextView tv_product_num = (TextView) v.findViewById(R.id.tv_product_num);
            // A count of "3" displays as "X3".
            tv_product_num.setText("X" + list_product.get(i)[1]);
            ll_products_view.addView(v);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to BaseAdapter.
        super.notifyDataSetChanged();
    }

    /** 编辑事件回调 */
    public interface IEditeListener {
        /**
         * addCallback, updateCallback and deleteCallback are called after the adapter handles the
         * matching button on a row.
         */
        public void addCallback(MstbCrmCustomerTimelineDto mstbCrmCustomerTimeline);

        public void updateCallback(MstbCrmCustomerTimelineDto mstbCrmCustomerTimeline);

        public void deleteCallback(MstbCrmCustomerTimelineDto mstbCrmCustomerTimeline);
    }

    /** 购物单条目显示回调 */
    public interface IShowShoppingTypeListener {
        /**
         * Receives the order row's view every time that row is bound.
         */
        public void showShoppingCallback(View item);
    }

    /** 显示编辑面板回调 */
    public interface IShowEditePanelListener {
        /**
         * panelHeight is the measured height of the opened panel, or 0 when the panel is closed.
         */
        public void showEditePanelCallback(int panelHeight);
    }
}
