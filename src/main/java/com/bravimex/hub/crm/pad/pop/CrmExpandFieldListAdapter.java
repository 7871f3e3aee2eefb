/*
 * Drives a two-level picker of customer fields: groups are the entries of parents, and each
 * group's rows are the DynamicFieldChild list stored under that name in childList. Fields already
 * saved as checked (from setSelectedField) are drawn greyed and locked, while any other row flips
 * its flag in selectedCache when clicked. enableCache follows the lunar and solar birthday rows,
 * so ticking one unticks and disables the other. expandStatus holds one flag per group, kept
 * accordion-style by the indicator listener and reapplied to the ExpandableListView each time a
 * group is bound. getSelected finally reports the newly ticked fields, keyed by their names in
 * allField.
 */
package com.bravimex.hub.crm.pad.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.InitConfigBusiness;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldChild;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerFieldDto;
import com.bravimex.hub.crm.pad.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加扩展字段的列表
 */
public class CrmExpandFieldListAdapter extends BaseExpandableListAdapter {
    private List<String> parents;
    private Map<String, List<DynamicFieldChild>> childList;
    /**
     * Every configured field from InitConfigBusiness; renames are written into it, and getSelected
     * reads from it.
     */
    private List<MstbCrmCustomerFieldDto> allField;
    /**
     * Fields already saved for the customer; while it is null or empty, no field counts as saved.
     */
    private List<MstbCrmCustomerFieldDto> selectedField;
    /**
     * Reused result map of getSelected, cleared on each call, so a caller that keeps the result
     * must copy it.
     */
    private Map<String, MstbCrmCustomerFieldDto> currentSelectedCache;
    /**
     * Group index to expanded flag; initSelect fills keys 0 to group count minus one, all set to
     * false.
     */
    private Map<Integer, Boolean> expandStatus;
    private Context context;
    private ExpandableListView expandableListView;
    /**
     * Field id to the row's current tick, whether saved or newly chosen; rebuilt by initSelect and
     * flipped by doAddOrRemove.
     */
    private Map<Integer, Boolean> selectedCache;
    /**
     * 公历生日和农历生日字段是否可选
     */
    private Map<Integer, Boolean> enableCache;
    /**
     * Ids of the rows named as lunar and solar birthday, found by initSelect; they keep the int
     * default 0 when no such row exists.
     */
    private int lunarFieldId;
    private int solarFieldId;


    /**
     * initSelect runs here while selectedField is still null, so every row starts unticked;
     * setSelectedField runs it again once the saved fields are known.
     */
    public CrmExpandFieldListAdapter(Context context,
                                     List<String> parents,
                                     Map<String, List<DynamicFieldChild>> childList,
                                     ExpandableListView expandableListView) {
        this.childList = childList;
        this.parents = parents;
        this.context = context;
        this.expandableListView = expandableListView;
        this.allField = InitConfigBusiness.getAllFieldDto(context);
        this.currentSelectedCache = new HashMap<>();
        this.expandStatus = new HashMap<>();
        initSelect();
    }

    @Override
    public int getGroupCount() {
        return parents == null ? 0 : parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each name in parents needs a list in childList; only a null childList is handled here.
        return childList == null ? 0 : childList.get(parents.get(groupPosition)).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents == null ? null : parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return childList == null ? null : childList.get(parents.get(groupPosition)).get
                (childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpand, View convertView,
                             ViewGroup parent) {
        ParentsHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .crm_expand_field_group_layout, null);
            holder = new ParentsHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id
                    .crm_expand_field_group_name);
            holder.indicatorIv = (ImageView) convertView.findViewById(R.id
                    .crm_expand_field_group_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ParentsHolder) convertView.getTag();
        }
        if (parents != null) {
            String groupName = parents.get(groupPosition);
            if (!TextUtils.isEmpty(groupName)) {
                holder.nameTv.setText(groupName);

            }
            // The stored flag sets both the icon and the expand or collapse call on the list view,
            // so each rebind, for example after notifyDataSetChanged, brings the list back in step
            // with expandStatus.
            boolean isExpan = expandStatus.get(groupPosition);
            if (isExpan) {
                holder.indicatorIv.setImageResource(R.drawable
                        .crm_sort_field_group_indicator_expand_icon);
                this.expandableListView.expandGroup(groupPosition);
            } else {
                this.expandableListView.collapseGroup(groupPosition);
                holder.indicatorIv.setImageResource(R.drawable
                        .crm_sort_field_group_indicator_nomal);


            }

            // The listener captures the state at bind time; a click flips it, and the next bind
            // hands out a fresh listener holding the new state.
            holder.indicatorIv.setOnClickListener(new ExpandGroupListener(groupPosition,
                    isExpan, holder.indicatorIv));


        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.extra_field_select_list_item_layout,
                    null);
            holder = new ChildHolder();
            holder.selectBtn = (ImageView) convertView.findViewById(R.id.select_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.birthdayHintTv = (TextView) convertView.findViewById(R.id
                    .birthday_hint_tv);
            convertView.setTag(holder);//将Holder存储到convertView中
        } else {
            holder = (ChildHolder) convertView.getTag();

        }

        DynamicFieldChild child = childList.get(parents.get(groupPosition)).get(childPosition);
        if (child != null) {
            //生日字段额外显示提示
            if (child.name.equals("农历生日")) {
                holder.birthdayHintTv.setVisibility(View.VISIBLE);
                holder.nameTv.setText(child.name);
                holder.birthdayHintTv.setText(context.getString(R.string.field_birthday_lunar_hint));
            } else if (child.name.equals("公历生日")) {
                holder.birthdayHintTv.setVisibility(View.VISIBLE);
                holder.nameTv.setText(child.name);
                holder.birthdayHintTv.setText(context.getString(R.string.field_birthday_hint));
            } else {
                holder.nameTv.setText(child.name);
                holder.birthdayHintTv.setVisibility(View.GONE);
            }

            int fieldId = child.fieldId;

            // A field saved as checked gets the already-chosen icon and is greyed and disabled, so
            // it cannot be unticked here.
            if (isSelected(fieldId)) {
                holder.selectBtn.setImageResource(R.drawable.crm_import_order_aready);
                holder.selectBtn.setEnabled(false);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.gray));
                //自定义字段显示已保存的名称
                if (isSelfDefine(fieldId)) {
                    String fieldName = getKey(fieldId);
                    holder.nameTv.setText(fieldName);
                }
            } else {
                // While one birthday field is ticked, enableCache marks that row enabled and the
                // other disabled; for example ticking solar leaves solar true and lunar false, so
                // the lunar row turns grey and ignores taps.
                boolean ifSelectedBirthdayField = isSelectedBirthday();
                boolean isSeleted = selectedCache.get(child.fieldId);
                if (ifSelectedBirthdayField) {
                    if (fieldId == solarFieldId || fieldId == lunarFieldId) {
                        boolean isEnable = enableCache.get(fieldId);
                        holder.selectBtn.setEnabled(isEnable);
                        if (isEnable){
                            holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                        }else {
                            holder.nameTv.setTextColor(context.getResources().getColor(R.color
                                    .gray));
                        }
                    } else {
                        //非生日字段
                        holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                        holder.selectBtn.setEnabled(true);
                    }

                } else {
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.selectBtn.setEnabled(true);
                }

                if (isSeleted) {
                    holder.selectBtn.setImageResource(R.drawable.crm_import_order_select);
                } else {
                    holder.selectBtn.setImageResource(R.drawable.crm_import_order_not_select);
                }


            }


            holder.selectBtn.setOnClickListener(new OnItemSelectListener(groupPosition,
                    childPosition));
            holder.nameTv.setOnClickListener(new OnItemSelectListener(groupPosition,
                    childPosition));
            // The name follows the button's enabled state, so a disabled row ignores taps on
            // either view.
            holder.nameTv.setEnabled(holder.selectBtn.isEnabled());

        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows react only through their own click listeners, never through the list's child click
        // handling.
        return false;
    }


    static class ChildHolder {
        ImageView selectBtn;
        TextView nameTv;
        TextView birthdayHintTv;
    }

    static class ParentsHolder {
        TextView nameTv;
        ImageView indicatorIv;
    }

    class OnItemSelectListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;
        private DynamicFieldChild child;


        public OnItemSelectListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            // The child is resolved when the row is bound, so the listener acts on whichever field
            // sat at that position at that time.
            this.child = childList.get(parents.get(groupPosition)).get(childPosition);
        }

        @Override
        public void onClick(View v) {
            int fieldId = child.fieldId;
            boolean isSelected = selectedCache.get(fieldId);
            // An unticked self-defined field is named first, and the dialog ticks it only after a
            // valid name; a ticked self-defined field, or any other field, simply toggles.
            if (isSelfDefine(fieldId) && !isSelected) {
                showSelfDefineChangeNameDialog(groupPosition, childPosition);
            } else {
                doAddOrRemove(child);
                notifyDataSetChanged();
            }


        }


    }


    class ExpandGroupListener implements View.OnClickListener {
        private int index;
        private boolean isExpand;
        private ImageView indicator;

        public ExpandGroupListener(int index, boolean isExpan, ImageView indicator) {
            this.index = index;
            this.isExpand = isExpan;
            this.indicator = indicator;
        }

        @Override
        public void onClick(View v) {
            if (!isExpand) {
                initGroupExpandStatus(index, true);

            } else {

                initGroupExpandStatus(index, false);
            }


            // Walks indexes 0 to size minus one, which are the keys initSelect created, and
            // applies every flag so that only the chosen group stays open.
            for (int i = 0; i < expandStatus.size(); i++) {
                if (expandStatus.get(i)) {
                    expandableListView.expandGroup(i);
                } else {
                    expandableListView.collapseGroup(i);
                }
            }


        }
    }

    /**
     * Rebuilds selectedCache and enableCache from selectedField and resets every group to
     * collapsed. Each birthday row's enable flag starts as its saved tick, so a saved birthday
     * field leaves the other birthday row disabled.
     */
    private void initSelect() {
        selectedCache = new HashMap<>();
        enableCache = new HashMap<>();
        for (int groupPosition = 0; groupPosition < parents.size(); groupPosition++) {
            String name = parents.get(groupPosition);
            expandStatus.put(groupPosition, false);
            List<DynamicFieldChild> childs = childList.get(name);

            for (DynamicFieldChild dfc : childs) {
                boolean isSelect = isSelected(dfc.fieldId);
                selectedCache.put(dfc.fieldId, isSelect);
                String fieldName = dfc.name;

                if (fieldName.equals("农历生日")) {
                    //记录农历生日字段
                    lunarFieldId = dfc.fieldId;
                    enableCache.put(lunarFieldId, isSelect);
                } else if (fieldName.equals("公历生日")) {
                    solarFieldId = dfc.fieldId;
                    enableCache.put(solarFieldId, isSelect);
                }

            }
        }
    }

    /**
     * True when any birthday entry in enableCache is set, meaning one birthday field is ticked now
     * or was saved.
     */
    private boolean isSelectedBirthday() {
        boolean isSelectBirthday = false;
        for (Map.Entry<Integer, Boolean> entry : enableCache.entrySet()) {
            if (entry.getValue()) {
                isSelectBirthday = true;
                break;
            }
        }
        return isSelectBirthday;
    }

    /**
     * 是否为农历生日字段
     */
    private boolean isChooseBirthdayLular(String fieldName) {
        return fieldName.equals("农历生日");

    }

    /**
     * 是否为公历生日字段
     */
    private boolean isChooseBirthdaySolar(String fieldName) {
        return fieldName.equals("公历生日");
    }

    /**
     * 该字段是否已保存并被选中
     */
    private boolean isSelected(int id) {
        // The scan keeps the isChecked value of the last matching entry, so a field saved as
        // unchecked counts as not saved; no match, or a null or empty list, gives false.
        if (selectedField == null || selectedField.size() == 0) {
            return false;
        }
        boolean isSelected = false;
        for (MstbCrmCustomerFieldDto temp : selectedField) {

            if (temp.fieldId == id) {
                isSelected = temp.isChecked;
            }
        }
        return isSelected;
    }

    public void setSelectedField(List<MstbCrmCustomerFieldDto> selectedField) {
        // Rebuilds the tick and enable caches without calling notifyDataSetChanged, so it is best
        // called before the adapter is attached to the list.
        this.selectedField = selectedField;
        initSelect();
    }

    private void initGroupExpandStatus(int index, boolean isExpand) {
        // With isExpand true, only the given index stays open; with false, every group closes. put
        // only replaces the values of existing keys, so calling it inside the entry loop is
        // allowed.
        for (Map.Entry<Integer, Boolean> entry : expandStatus.entrySet()) {
            Integer key = entry.getKey();

            if (isExpand) {
                if (key == index) {
                    expandStatus.put(key, true);
                } else {
                    expandStatus.put(key, false);
                }
            } else {

                expandStatus.put(key, false);
            }
        }

    }

    public Map<String, MstbCrmCustomerFieldDto> getSelected() {
        // Returns fields ticked here that are not already saved, so saved fields are never
        // reported again. Every field in allField needs an entry in selectedCache, because the
        // lookup is unboxed. The values are the allField objects themselves, with isChecked set to
        // true, and fields sharing a name collapse into one key.
        currentSelectedCache.clear();
        for (MstbCrmCustomerFieldDto n : allField) {
            boolean isCache = selectedCache.get(n.fieldId);
            boolean isSelected = isSelected(n.fieldId);

            if (isCache && !isSelected) {
                n.isChecked = isCache;
                currentSelectedCache.put(n.fieldName, n);
            }


        }
        return currentSelectedCache;
    }

    private String getKey(int id) {
        // Gives the last matching saved name, or an empty string; it is only reached for saved
        // fields, so selectedField is non-null here.
        String key = "";
        for (MstbCrmCustomerFieldDto temp : selectedField) {

            if (id == temp.fieldId) {
                key = temp.fieldName;
            }
        }
        return key;

    }

    private void showSelfDefineChangeNameDialog(final int groupPosition, final int childPosition) {
        final CrmDialog dialog = new CrmDialog();
        dialog.setEditCommitListener(new CrmDialog.EditCommitListener() {
            @Override
            public void onEditCommit(String content) {

                // Blank input closes the dialog without renaming or ticking the field.
                if (TextUtils.isEmpty(content)) {
                    dialog.dismiss();
                    return;
                }
                //移除所有空格
                content = content.replaceAll(" ", "");

                // On a name clash the dialog stays open with a red notice, so the user can edit
                // the name again.
                if (isHasSameFieldName(content)) {
                    dialog.setLabelTv(context.getString(R.string.crm_self_define_exsit_remind));
                    dialog.setLabelColor(context.getResources().getColor(R.color.border_red));

                } else {
                    dialog.dismiss();
                    // Renames both the row and the matching allField entry, so getSelected keys
                    // the field by its new name, and then ticks it.
                    DynamicFieldChild DynamicFieldChild = childList.get(parents.get(groupPosition)).get(childPosition);
                    DynamicFieldChild.name = content;
                    updateFieldName(content, DynamicFieldChild.fieldId);
                    doAddOrRemove(DynamicFieldChild);
                    notifyDataSetChanged();

                }

            }
        });
        dialog.setCancelable(false);
        dialog.setContentType(CrmDialog.CONTENT_EDIT_TEXT);
        dialog.setLeftBtnTv(context.getResources().getString(R.string.cancel));
        dialog.setRightBtnTv(context.getResources().getString(R.string.sure));
        dialog.setTitleTv(context.getResources().getString(R.string.crm_self_define_dialog_title));
        String fieldName = childList.get(parents.get(groupPosition)).get(childPosition).name;
        String defaultName = context.getString(R.string.crm_self_define_name_default);
        // The hint shows the default name while the current name still contains it; otherwise it
        // shows the name given earlier.
        if (fieldName.contains(defaultName)) {
            dialog.setEditHintContent(defaultName);
        } else {
            dialog.setEditHintContent(fieldName);
        }


        dialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                dialog.dismiss();
            }
        });
        // The context has to be an Activity here, because its fragment manager shows the dialog.
        dialog.show(((Activity) context).getFragmentManager(), "");
    }

    private boolean isHasSameFieldName(String fieldName) {
        // Compares against every row name, the renamed row's own current name included, and every
        // saved field name, using an exact case-sensitive match.
        for (Map.Entry<String, List<DynamicFieldChild>> entry : childList.entrySet()) {
            List<DynamicFieldChild> childs = entry.getValue();
            for (DynamicFieldChild n : childs) {
                if (n.name.equals(fieldName)) {
                    return true;
                }
            }


        }
        for (MstbCrmCustomerFieldDto sf : selectedField) {
            if (sf.fieldName.equals(fieldName)) {
                return true;
            }

        }

        return false;
    }

    /**
     * 更新自定义字段名
     */
    private void updateFieldName(String fieldName, int fieldId) {

        // Every allField entry that carries this id gets the new name.
        for (MstbCrmCustomerField temp : allField) {

            if (temp.fieldId == fieldId) {
                temp.fieldName = fieldName;
            }
        }
    }

    /**
     * Flips the field's tick. Unticking a birthday field clears its enable flag, which frees the
     * other birthday row. Ticking one birthday field enables it and also unticks and disables the
     * other: ticking solar while lunar is ticked leaves solar true and lunar false in both maps.
     */
    private void doAddOrRemove(DynamicFieldChild child) {
        int fieldId = child.fieldId;
        boolean currentAction = selectedCache.get(child.fieldId);
        if (currentAction) {
            selectedCache.put(child.fieldId, false);
            //取消选中生日字段时，该字段不再标记为已选
            if (fieldId == solarFieldId) {
                enableCache.put(fieldId, false);
            } else if (fieldId == lunarFieldId) {
                enableCache.put(fieldId, false);
            }

        } else {
            selectedCache.put(child.fieldId, true);
            if (fieldId == solarFieldId) {
                enableCache.put(fieldId, true);
                enableCache.put(lunarFieldId, false);
                selectedCache.put(lunarFieldId, false);

            } else if (fieldId == lunarFieldId) {
                enableCache.put(fieldId, true);
                enableCache.put(solarFieldId, false);
                selectedCache.put(solarFieldId, false);
            }


        }
    }

    /**
     * 判断是否为自定义字段
     */
    private boolean isSelfDefine(int fieldId) {
        // The fixed set of ids treated as self-defined; such fields ask for a name on their first
        // tick and show their stored name once saved.
        if (fieldId == 30 || fieldId == 31 || fieldId == 32) {
            return true;
        } else {
            return false;
        }

    }


}
