/*
 * Hosts the field picker as a fixed-size dialog fragment that cannot be cancelled. bindData runs
 * first to supply the context and the customer's saved fields, and onViewCreated then builds
 * groups and rows from the cached config JSON and hands them, with the saved fields, to
 * CrmExpandFieldListAdapter. The right button collects the newly ticked fields from the adapter
 * and passes them to the IonChooseCallBack given to setConfirmListener, unless nothing was picked
 * or both birthday fields are present; the left button only closes the dialog.
 */
package com.bravimex.hub.crm.pad.pop;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldChild;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldConfig;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerFieldDto;
import com.bravimex.hub.crm.iteration.http.response.InitConfigResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.utils.ScreenUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加其他要显示字段的dialog
 */
public class ExtraFieldSelectDialog extends DialogFragment
        implements View.OnClickListener {
    private IonChooseCallBack btnClickListener;
    private TextView leftTv;
    private TextView rightTv;
    /**
     * A copy of the adapter's result, needed because the adapter clears and refills its own map on
     * every getSelected call.
     */
    private Map<String, MstbCrmCustomerFieldDto> customerFieldDtoMap;
    private ExpandableListView listView;
    private List<String> parentDatas;
    private Map<String, List<DynamicFieldChild>> childsData;
    private CrmExpandFieldListAdapter extandFieldListAdapter;
    private Context context;
    private List<MstbCrmCustomerFieldDto> mstbCrmCustomerFields;


    /**
     * Has to be called before the dialog is shown; the context is used for preferences and
     * strings, and the rename dialog uses it as an Activity.
     */
    public void bindData(Context context, List<MstbCrmCustomerFieldDto> mstbCrmCustomerFields) {
        this.mstbCrmCustomerFields = mstbCrmCustomerFields;
        this.customerFieldDtoMap = new HashMap<>();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setBackground exists from API 16 on; clearing the decor background leaves only the
        // layout's own background visible.
        if (Build.VERSION.SDK_INT >= 16) {
            getDialog().getWindow().getDecorView().setBackground(null);
        }
        return inflater.inflate(R.layout.extra_field_select_dialog_layout, container,
                false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        int width = ScreenUtils.getScreenWidth(ShellSDK.getInstance()
                .getCurrentContext());
        int height = ScreenUtils.getScreenHeight(ShellSDK.getInstance()
                .getCurrentContext());
        // Sized from the screen, so for example 1280 by 800 gives a 768 by 640 window.
        window.setLayout(width * 3 / 5, height * 4 / 5);// 宽高设置
        listView = (ExpandableListView) view.findViewById(R.id.other_info_lv);
        leftTv = (TextView) view.findViewById(R.id.left_tv);
        rightTv = (TextView) view.findViewById(R.id.right_tv);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // Runs only after listView is found, because the adapter receives that view to drive
        // expansion.
        initAdapterData();

        setCancelable(false);
        ZGCRMTrack.trackPage("顾客管理", "添加其他信息_顾客管理", "添加其他信息");


    }


    private void initAdapterData() {
        this.parentDatas = new ArrayList<>();
        this.childsData = new HashMap<>();
        // Config JSON cached in preferences; when none is stored, the lists stay empty and the
        // picker shows no groups.
        String tempData = SharePrefHelper.getConfigInfo(context);
        if (!TextUtils.isEmpty(tempData)) {
            List<DynamicFieldConfig> temp = ((InitConfigResponse) NYGsonParser.json2Object(tempData, new TypeToken<InitConfigResponse>() {
            }.getType())).customerField;
            for (DynamicFieldConfig parent : temp) {
                parentDatas.add(parent.groupName);
                List<DynamicFieldChild> child = parent.group;
                // Groups are keyed by name, so two groups with the same name would share the later
                // list.
                childsData.put(parent.groupName, child);
            }
        }
        extandFieldListAdapter = new CrmExpandFieldListAdapter(context, parentDatas, childsData, listView);
        // The saved fields must reach the adapter before it is attached, since setSelectedField
        // re-runs its setup without notifying the list.
        extandFieldListAdapter.setSelectedField(mstbCrmCustomerFields);
        listView.setAdapter(extandFieldListAdapter);
        // 分组的展开收起由指示图标控制
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops the list from toggling groups by itself, which leaves
                // the indicator icon as the only control.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == leftTv.getId()) {
            dismiss();
        } else if (id == rightTv.getId()) {
            customerFieldDtoMap.clear();
            // Holds only the newly ticked fields, not the ones already saved.
            customerFieldDtoMap.putAll(extandFieldListAdapter.getSelected());
            if (customerFieldDtoMap == null || customerFieldDtoMap.size() == 0) {
                dismiss();
                return;
            }
            // When both birthday fields are picked, a warning is shown and this dialog stays open
            // so the choice can be changed.
            if (isInclude2Calendar(customerFieldDtoMap)) {
                showSelectDialog();
            } else {
                dismiss();
                // The callback must have been set through setConfirmListener before this point.
                btnClickListener.onChoose(customerFieldDtoMap);
            }
        }
    }

    private void showSelectDialog() {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setContentTv(getString(R.string.repeat_birthday));
        crmDialog.setMiddleBtnTv(getString(R.string.crm_customer_category_dialog_ok));
        crmDialog.setCancelable(false);
        crmDialog.show(getFragmentManager(), "");
        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
            }
        });
    }

    /**
     * 是否同时选择了农历生日和公历生日
     */
    private boolean isInclude2Calendar(Map<String, MstbCrmCustomerFieldDto> map) {
        // Matches on the exact field names and the checked flag of the returned entries.
        boolean hasLunar = false;
        boolean hasSolar = false;
        for (Map.Entry<String, MstbCrmCustomerFieldDto> entry : map.entrySet()) {
            MstbCrmCustomerFieldDto value = entry.getValue();
            if (value.fieldName.equals("农历生日") && value.isChecked) {
                hasLunar = true;
            } else if (value.fieldName.equals("公历生日") && value.isChecked) {
                hasSolar = true;
            }
        }
        return hasLunar && hasSolar;
    }

    public void setConfirmListener(IonChooseCallBack btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public interface IonChooseCallBack {
        void onCancel();

        void onChoose(Map<String, MstbCrmCustomerFieldDto> map);
    }
}
