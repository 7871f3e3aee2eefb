/*
 * Shows a dialog of configured customer fields as checkable rows so the user can add more fields.
 * The caller passes a map of fields already chosen, keyed by field name; those rows are drawn gray
 * and cannot be toggled again. New picks are tracked by row position in the isChecked array, and
 * birthday_count follows the two birthday fields. On confirm, picking both birthdays is rejected;
 * otherwise bindData merges the new picks into the same map and the callback receives it.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bravimex.hub.crm.iteration.business.InitConfigBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerFieldDto;
import com.bravimex.hub.crm.pad.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerNewFieldsDialog {
    private Context context;
    private LayoutInflater inflater;
    private DialogManager dialogManager;
    private View cView;
    private DialogView dialogView;
    private ListView listView;
    private ClearEditText ce_add_item;

    /**
     * Field rows from configuration; isChecked has the same length and order.
     */
    private List<MstbCrmCustomerFieldDto> listData;
    /**
     * Picks made in this dialog session, indexed by list position and kept apart from the DTO
     * flag, which marks fields already present in map_checked.
     */
    private boolean[] isChecked;
    /**
     * Net count of birthday rows checked this session: each check adds one and each uncheck
     * subtracts one.
     */
    private int birthday_count = 0;
    /**
     * Replaced by the caller's map in show. bindData writes into that same map object, so the
     * caller's map changes as well.
     */
    private Map<String, MstbCrmCustomerFieldDto> map_checked = new HashMap<String, MstbCrmCustomerFieldDto>();

    public CustomerNewFieldsDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dialogManager = DialogManager.getInstance();
    }

    private void initView() {
        cView = inflater.inflate(R.layout.crm_dialog_customer_group_view, null);
        ce_add_item = (ClearEditText) cView.findViewById(R.id.ce_add_item);
        // Hidden because this dialog only picks from existing fields and never creates one.
        ce_add_item.setVisibility(View.GONE);
        listView = (ListView) cView.findViewById(R.id.lv_customer_group);

    }

    private void initData() {
        listData = InitConfigBusiness.getAllOfMstbCrmCustomerFieldDto(context);

        CommAdapter<MstbCrmCustomerFieldDto> adapter = new CommAdapter<MstbCrmCustomerFieldDto>(context, listData,
                R.layout.crm_dialog_customer_group_list_item) {

            @Override
            protected View getItemView(int index, MstbCrmCustomerFieldDto item, ViewHolder holder) {
                return getContentView(index, item, holder);
            }
        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Sized to listData so the adapter index maps one-to-one; every entry starts unchecked on
        // each show.
        isChecked = new boolean[listData.size()];
    }

    View getContentView(final int index, final MstbCrmCustomerFieldDto item, ViewHolder holder) {
        if (item == null) {
            return null;
        }
        // The DTO flag is recomputed from the map: it is true only when the map holds an entry
        // with this field name whose own flag is set.
        item.isChecked = map_checked.containsKey(item.getFieldName()) ? map_checked.get(item.getFieldName()).isChecked
                : false;
        LinearLayout ll_customer_panel = (LinearLayout) holder.getView(R.id.ll_customer_panel);
        final CheckBox ck_customer_group = (CheckBox) holder.getView(R.id.ck_customer_group);
        final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        final TextView tv_birthday_hint = (TextView) holder.getView(R.id.tv_birthday_hint);
        ll_customer_panel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the session flag by index, not the DTO flag, so fields that were already
                // added are unaffected.
                ck_customer_group.setChecked(!isChecked[index]);
                isChecked[index] = ck_customer_group.isChecked();
                // Only the two birthday field names change birthday_count; for example, checking
                // both gives 2, which bindData rejects.
                if (item.getFieldName().equals("公历生日")) {
                    if (isChecked[index]) {
                        birthday_count++;
                    } else {
                        birthday_count--;
                    }
                }

                if (item.getFieldName().equals("农历生日")) {
                    if (isChecked[index]) {
                        birthday_count++;
                    } else {
                        birthday_count--;
                    }
                }

            }
        });

        // Reset first, because the row view may be recycled from a birthday row.
        tv_birthday_hint.setText("");
        tv_birthday_hint.setVisibility(View.GONE);

        if (item.getFieldName().equals("公历生日") || item.getFieldName().equals("农历生日")) {
            tv_birthday_hint.setVisibility(View.VISIBLE);

            // Looks up the first birthday name and falls back to the second only when the first
            // has no entry in the map.
            MstbCrmCustomerFieldDto birthday = map_checked.get("公历生日");
            if(birthday == null){
                birthday = map_checked.get("农历生日");
            }
            // When that added birthday entry is checked, both birthday rows lose their click
            // listener and are drawn gray.
            if (birthday != null && birthday.isChecked) {
                ll_customer_panel.setOnClickListener(null);
                tv_name.setTextColor(context.getResources().getColor(R.color.l_gray));
            } else {
                ck_customer_group.setEnabled(true);
                tv_name.setTextColor(context.getResources().getColor(R.color.black));
            }

            if (item.getFieldName().equals("公历生日")) {
                tv_name.setText(item.fieldName);
                tv_birthday_hint.setText(context.getResources().getString(R.string.field_birthday_hint));
                // Each birthday's own checkbox is disabled whenever its name is a key in the map,
                // whatever the entry's flag.
                if (map_checked.containsKey("公历生日")) {
                    ck_customer_group.setEnabled(false);
                } else {
                    ck_customer_group.setEnabled(true);
                }

            }

            if (item.getFieldName().equals("农历生日")) {
                tv_name.setText(item.fieldName);
                tv_birthday_hint.setText(context
                        .getResources().getString(R.string.field_birthday_lunar_hint));
                if (map_checked.containsKey("农历生日")) {
                    ck_customer_group.setEnabled(false);
                } else {
                    ck_customer_group.setEnabled(true);
                }
            }

        } else {
            // Fields already added are drawn gray, with a disabled checkbox and no click listener,
            // so they cannot be picked again.
            if (item.isChecked) {
                ll_customer_panel.setOnClickListener(null);
                ck_customer_group.setEnabled(false);
                tv_name.setTextColor(context.getResources().getColor(R.color.l_gray));
            } else {
                ck_customer_group.setEnabled(true);
                tv_name.setTextColor(context.getResources().getColor(R.color.black));
            }
            tv_name.setText(item.fieldName);
        }

        // The checkbox shows this session's pick, not the earlier state.
        ck_customer_group.setChecked(isChecked[index]);
        return holder.getConvertView();
    }

    /**
     * Resets birthday_count and takes the caller's map before building the views; the row
     * listeners depend on initData having allocated isChecked.
     */
    public void show(Map<String, MstbCrmCustomerFieldDto> map_checked, final IonChooseCallBack callBack) {
        birthday_count = 0;
        this.map_checked = map_checked;
        initView();
        initData();

        dialogView = dialogManager.showChooseDialog(context, "添加其他信息", cView,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // bindData returns true on failure, so a birthday conflict keeps the
                        // dialog open.
                        if (!bindData()) {
                            if (callBack != null) {
                                callBack.onChoose(CustomerNewFieldsDialog.this.map_checked);
                            }
                            dialogView.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onCancel();
                        }

                    }
                });
    }

    /**
     * Returns true when more than one birthday row was picked this session, showing a message and
     * leaving the map unchanged. Otherwise it marks each picked DTO as checked, puts it in the map
     * under its field name (replacing any entry with that name), and returns false.
     */
    boolean bindData() {
        boolean flag = birthday_count > 1 ? true : false;
        if (flag) {

            CustomDialog.Builder builder = new CustomDialog.Builder(this.context);
            builder.setMessage(context.getString(R.string.repeat_birthday));
            builder.setPositiveButton(context.getString(R.string.sure), null);
            builder.create().show();
            return flag;
        }

        for (int i = 0; i < isChecked.length; i++) {
            if (isChecked[i]) {
                MstbCrmCustomerFieldDto dto = listData.get(i);
                dto.isChecked = true;
                map_checked.put(dto.getFieldName(), dto);
            }
        }

        return flag;
    }

    /**
     * onChoose receives the updated map after a successful confirm; onCancel fires from the cancel
     * button.
     */
    public interface IonChooseCallBack {
        public void onChoose(Map<String, MstbCrmCustomerFieldDto> map_checked);

        public void onCancel();
    }
}
