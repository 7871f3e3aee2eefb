/*
 * Shows a dialog that lists the current user's customer groups as checkable rows, with a text
 * field for naming a new group, and reports the choice to a callback. show copies the caller's
 * selected groups into checkedList, builds the views, then loads the groups and marks the ones
 * already selected. Row clicks and typing keep checkedCount current and enable the confirm button
 * when a row is checked or text is entered. On confirm, addCustomerGroup splits the shown groups
 * into checked and unchecked lists, may save a new group, and passes both lists to the callback.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.adapter.CommAdapter;
import com.bravimex.common.lib.adapter.ViewHolder;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.common.lib.view.DialogView;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerGroupTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.event.CustomerGroupMessage;
import com.bravimex.hub.crm.pad.helper.Constants;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomerGroupDialog {
    private Context context;
    private LayoutInflater inflater;
    private DialogManager dialogManager;
    private View cView;
    private DialogView dialogView;
    private ListView listView;
    private ClearEditText ce_add_item;
    /**
     * Confirm button of the shown dialog. It is assigned only at the end of show, and both the
     * text listener and the row listener dereference it, so they rely on show having finished.
     */
    public Button btn_confirm;

    /**
     * Groups shown in the list; each DTO's isChecked flag is the live selection state for its row.
     */
    private List<MstbCrmCustomerGroupDto> list_group = new ArrayList<MstbCrmCustomerGroupDto>();
    /**
     * Holds the caller's preselected groups while loading, then is rebuilt on confirm as the
     * checked groups plus any newly created group.
     */
    private List<MstbCrmCustomerGroup> checkedList = new ArrayList<MstbCrmCustomerGroup>();
    /**
     * Filled on confirm with every shown group left unchecked, so the callback can remove those.
     */
    private List<MstbCrmCustomerGroup> deleteList = new ArrayList<MstbCrmCustomerGroup>();

    /**
     * Count of checked rows: it starts at the size of the preselected list and moves by one on
     * each row toggle.
     */
    private int checkedCount = 0;

    public CustomerGroupDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dialogManager = DialogManager.getInstance();
    }

    private void initView() {
        cView = inflater.inflate(R.layout.crm_dialog_customer_group_view, null);
        ce_add_item = (ClearEditText) cView.findViewById(R.id.ce_add_item);
        ce_add_item.setHint(this.context.getString(R.string.add_group_hint));
        ce_add_item.setTextOrFocusChangedCallback(new ClearEditText.TextOrFocusChangedCallBack() {

            @Override
            public void TextChanged(String editTextValue, boolean hasFocus) {
                // Confirm is enabled when the trimmed text is non-empty or at least one row is
                // checked; for example, text "  " with checkedCount 0 disables it.
                boolean flag = !TextUtils.isEmpty(editTextValue.trim()) || checkedCount > 0;
                btn_confirm.setEnabled(flag);
            }
        });
        // Caps a new group name at 15 characters.
        ce_add_item.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        listView = (ListView) cView.findViewById(R.id.lv_customer_group);

    }

    private void initData() {
        // Seeded from the preselection count, which can include groups that never appear as rows,
        // such as ones filtered out below.
        checkedCount = checkedList.size();
        list_group.clear();
        List<MstbCrmCustomerGroupDto> temp_list = MstbCrmCustomerGroupBusiness
                .getListOfMstbCrmCustomerGroupDto_pad(context,
                        ShellSDK.getInstance().getCurrentAda());
        if (temp_list != null && temp_list.size() > 0) {
            for (MstbCrmCustomerGroupDto mstbCrmCustomerGroupDto : temp_list) {

                // Filtered groups are not shown, so they also never reach checkedList or
                // deleteList on confirm.
                if (!mstbCrmCustomerGroupDto.businessId.contains("grouptype4")) {
                    list_group.add(mstbCrmCustomerGroupDto);
                }
            }
        }
        if (list_group.size() > 0) {
            // Drops whichever group comes first after filtering; with three remaining groups, only
            // the second and third become rows.
            list_group.remove(0);
        }
        // Must run after list_group is complete so that every row's flag reflects the
        // preselection.
        setChecked();

        CommAdapter<MstbCrmCustomerGroupDto> adapter = new CommAdapter<MstbCrmCustomerGroupDto>(
                context, list_group,
                R.layout.crm_dialog_customer_group_list_item) {

            @Override
            protected View getItemView(int index, MstbCrmCustomerGroupDto item,
                    ViewHolder holder) {
                return getContentView(index, item, holder);
            }
        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one row from its DTO: checkbox state, name text in black, and a click listener on the
     * whole panel.
     */
    View getContentView(final int index,
            final MstbCrmCustomerGroupDto item, ViewHolder holder) {
        if (item == null) {
            return null;
        }
        LinearLayout ll_customer_panel = (LinearLayout) holder
                .getView(R.id.ll_customer_panel);
        final CheckBox ck_customer_group = (CheckBox) holder
                .getView(R.id.ck_customer_group);
        final TextView tv_name = (TextView) holder.getView(R.id.tv_name);

        ll_customer_panel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles from the DTO flag rather than from the checkbox, so the DTO stays the
                // source of truth when row views are recycled.
                ck_customer_group.setChecked(!item.isChecked);
                item.isChecked = ck_customer_group.isChecked();
                if (item.isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }

                // Same rule as the text listener: confirm is disabled only when the text is blank
                // and checkedCount is zero or below.
                boolean flag = TextUtils.isEmpty(ce_add_item.getText()
                        .toString().trim())
                        && checkedCount <= 0 ? false : true;
                btn_confirm.setEnabled(flag);
            }
        });
        tv_name.setTextColor(context.getResources().getColor(R.color.black));
        ck_customer_group.setChecked(item.isChecked);
        tv_name.setText(item.name);
        return holder.getConvertView();

    }

    /**
     * Each call resets checkedList from list, rebuilds the views and reloads the groups from
     * storage, so no state carries over from an earlier show.
     */
    public void show(List<MstbCrmCustomerGroup> list,
            final IonChooseCallBack callBack) {
        checkedList.clear();
        checkedList.addAll(list);

        initView();
        initData();

        ZGCRMTrack.trackPage("顾客管理",
                "添加分组_顾客管理",
                "添加分组");
        dialogView = dialogManager.showChooseDialog(context, "顾客分组", cView,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When addCustomerGroup returns false because the name is taken, the
                        // dialog stays open; otherwise the callback receives the rebuilt lists and
                        // the dialog closes.
                        if (addCustomerGroup()) {
                            if (callBack != null) {
                                callBack.onChooseNew(checkedList, deleteList);
                            }
                            dialogView.dismiss();

                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only notifies the callback; no list is changed.
                        if (callBack != null) {
                            callBack.onCancel();
                        }

                    }
                });

        btn_confirm = (Button) dialogView.findViewById(R.id.confirm_btn);
    }

    /**
     * Rebuilds checkedList and deleteList from the row flags, then creates and saves a group if a
     * name was typed. It returns false only for a taken name, in which case nothing is saved and
     * the lists hold only existing rows.
     */
    private boolean addCustomerGroup() {
        checkedList.clear();
        deleteList.clear();

        for (int i = 0; i < list_group.size(); i++) {
            MstbCrmCustomerGroupDto tempDto = list_group.get(i);
            if (tempDto.isChecked) {
                checkedList.add(tempDto);
            } else {
                deleteList.add(tempDto);
            }
        }
        String editText = ce_add_item.getText().toString().trim();
        // With no name entered, only the existing selection is reported.
        if (TextUtils.isEmpty(editText)) {
            return true;
        }
        MstbCrmCustomerGroupDto group = new MstbCrmCustomerGroupDto();
        group.setIsSystem(0);
        group.setName(editText);
        group.setBusinessId(group.createBuziness_id(ShellSDK.getInstance()
                .getCurrentAda()));
        // A name is rejected when a stored group already has it, or when it equals the all-groups
        // name or the first special group name.
        if (MstbCrmCustomerGroupBusiness.getByName(context, ShellSDK
                .getInstance().getCurrentAda(), editText) != null
                || editText.equals(Constants.ALL_GROUP_NAME) || editText
                .equals(com.bravimex.hub.crm.iteration.common.Constants.SPECIAL_GROUP[0])) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this.context);
            builder.setMessage(context.getString(R.string.crm_customer_add_isExist));
            builder.setPositiveButton(context.getString(R.string.sure),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the field once the user acknowledges the duplicate message.
                            ce_add_item.setText(null);
                        }
                    });

            builder.create().show();

            return false;
        }

        // Saved first, then added to checkedList so the callback sees it as selected; the posted
        // event tells subscribers that the set of groups changed.
        MstbCrmCustomerGroupTransactionBusiness.saveOfNotMd5(context, group);
        checkedList.add(group);

        EventBus.getDefault().post(new CustomerGroupMessage());
        return true;

    }

    /**
     * Linear search of checkedList by business id, so setChecked costs the number of rows times
     * the number of preselected groups.
     */
    private boolean exists(String businessId) {
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i).getBusinessId().equals(businessId)) {
                return true;
            }
        }
        return false;
    }

    private void setChecked() {
        for (int i = 0; i < list_group.size(); i++) {
            MstbCrmCustomerGroupDto dto = list_group.get(i);
            dto.isChecked = exists(dto.getBusinessId());
        }
    }

    /**
     * onChooseNew receives the checked groups, including a newly created one, and the unchecked
     * shown groups; onCancel fires from the cancel button.
     */
    public interface IonChooseCallBack {
        public void onChooseNew(List<MstbCrmCustomerGroup> list,
                List<MstbCrmCustomerGroup> delList);

        public void onCancel();
    }
}
