/*
 * Binds ContactEntity rows for an index-bar contact list and keeps one selection list of string
 * keys, which both the avatar and the whole row toggle. A selected contact is stored as its ada
 * and name joined by an underscore. The entity's avatar field is set to "1" or "0", so a row that
 * is bound again shows the same state. Deselection also accepts a key built from the business id,
 * so a list handed in through setCustomerName may hold either form. Adding stops once 30 keys are
 * held, and the context must be an AddSchedulerActivity, whose fragment manager shows the limit
 * dialog.
 */
package com.bravimex.scheduler.module.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.ContactEntity;
import com.bravimex.scheduler.module.AddSchedulerActivity;
import com.bravimex.scheduler.view.ScheduleCustomDialog;
import com.bravimex.scheduler.view.indexablelistview.IndexBarAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends IndexBarAdapter<ContactEntity> {
    private static final String TAG = ContactAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Selection keys; getCustomerName returns this same list object, so a caller holding it sees
     * every later toggle without asking again.
     */
    private List<String> customerName = new ArrayList<String>();

    public ContactAdapter(Context context) {

        // The context is kept both for inflating rows and, in the click handlers, for casting to
        // AddSchedulerActivity, so it must be that activity.
        this.mContext = context;
    }

    @Override
    protected TextView onCreateTitleViewHolder(ViewGroup parent) {
        // Section titles of the index bar use their own layout, and only its tv_title TextView is
        // handed back to the base class.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sc_relate_customer_list_item_text, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        return textView;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sc_relate_customer_list_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, View itemView, final ContactEntity item) {
        final ContactViewHolder myHolder = (ContactViewHolder) holder;
        myHolder.tvName.setText(item.getName());
        // For example, ada "7" and name "Lee" give "7_Lee", and new selections always use this ada
        // form, never the business id form.
        final String adaCustomerName = item.getAda() + "_" + item.getName();
        final String businessIdCustomerName = item.getBusinessId() + "_" + item.getName();
        // The avatar field doubles as the stored selected flag: "1" shows selected, and anything
        // else, null included, shows unselected.
        if ("1".equals(item.getAvatar())) {
            myHolder.imgAvatar.setSelected(true);
        } else {
            myHolder.imgAvatar.setSelected(false);
        }
        final ScheduleCustomDialog customDialog = new ScheduleCustomDialog();
        myHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 29 < size means 30 or more keys are already held; only adding is blocked, so a
                // selected contact can still be cleared at the limit.
                if (29 < customerName.size() && !myHolder.imgAvatar.isSelected()) {
                    String message = mContext.getString(R.string.sc_contacts_more_than_30_person);
                    Bundle bundle = new Bundle();
                    bundle.putInt("onlyButton", View.GONE);
                    customDialog.setArguments(bundle);
                    customDialog.setTitleMessage(message);
                    customDialog.show(((AddSchedulerActivity) mContext).getFragmentManager(), TAG);
                } else {
                    // Removal tries the ada key before the business id key, and at most one key is
                    // removed per click.
                    if (customerName.contains(adaCustomerName)) {
                        customerName.remove(adaCustomerName);
                        myHolder.imgAvatar.setSelected(false);
                        item.setAvatar("0");
                    } else if (customerName.contains(businessIdCustomerName)) {
                        customerName.remove(businessIdCustomerName);
                        myHolder.imgAvatar.setSelected(false);
                        item.setAvatar("0");
                    } else {
                        customerName.add(adaCustomerName);
                        myHolder.imgAvatar.setSelected(true);
                        item.setAvatar("1");
                    }
                }
            }

        });


        // Tapping anywhere on the row runs the same toggle as the avatar, so both paths keep the
        // list, the icon and the entity in step.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (29 < customerName.size() && !myHolder.imgAvatar.isSelected()) {
                    String message = mContext.getString(R.string.sc_contacts_more_than_30_person);
                    Bundle bundle = new Bundle();
                    bundle.putInt("onlyButton", View.GONE);
                    customDialog.setArguments(bundle);
                    customDialog.setTitleMessage(message);
                    customDialog.show(((AddSchedulerActivity) mContext).getFragmentManager(), TAG);
                } else {
                    if (customerName.contains(adaCustomerName)) {
                        customerName.remove(adaCustomerName);
                        myHolder.imgAvatar.setSelected(false);
                        item.setAvatar("0");
                    } else if (customerName.contains(businessIdCustomerName)) {
                        customerName.remove(businessIdCustomerName);
                        myHolder.imgAvatar.setSelected(false);
                        item.setAvatar("0");
                    } else {
                        customerName.add(adaCustomerName);
                        myHolder.imgAvatar.setSelected(true);
                        item.setAvatar("1");

                    }

                }


            }
        });
    }


    /**
     * Holds the avatar, whose selected state shows membership, and the name view of one contact
     * row.
     */
    class ContactViewHolder extends ViewHolder {

        private ImageView imgAvatar;
        private TextView tvName;

        public ContactViewHolder(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public List<String> getCustomerName() {
        return customerName;
    }

    /**
     * Clears the current list first, unless the caller passes that same list, and then adopts the
     * caller's list by reference. With null, the
     * selection simply ends up empty and the old list object is kept.
     */
    public void setCustomerName(List<String> customerName) {
        if (this.customerName != customerName) {
            this.customerName.clear();
        }
        if (customerName != null) {
            this.customerName = customerName;
        }
    }
}
