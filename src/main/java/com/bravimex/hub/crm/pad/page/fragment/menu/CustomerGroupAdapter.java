/*
 * Renders customer groups as 60 dp rows in two modes. In normal mode the row at selectedposition
 * is highlighted. In editable mode, user groups (isSystem 0) show an inline name field and a
 * delete icon, while system groups (isSystem 1) stay read-only. Rows are recycled through a
 * ViewHolder: each bind detaches the previous text watcher, tags the EditText with the row
 * position and attaches a new watcher that writes trimmed edits back into the item.
 * changeEnabledStatus and imageViewClick, called by the watcher and by the delete icon, are empty
 * here, so they do nothing unless overridden.
 */
package com.bravimex.hub.crm.pad.page.fragment.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.utils.UnitConvertHelper;
import com.bravimex.common.lib.utils.ViewDrawableHelper;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.pad.R;

import java.util.List;

public class CustomerGroupAdapter extends ArrayAdapter<MstbCrmCustomerGroupDto> {
    public CustomerGroupAdapter(Context context, List<MstbCrmCustomerGroupDto> categories) {
        // The simple_list_item_1 layout is only passed to the superclass; getView inflates its own
        // row layout.
        super(context, android.R.layout.simple_list_item_1, categories);
        this.context = context;
        this.categories = categories;
        this.imgIconAll = ViewDrawableHelper.getDrawable(context, R.drawable.crm_widget_category_icon_all);
    }

    private Context context;
    private List<MstbCrmCustomerGroupDto> categories;
    private Drawable imgIconAll;
    public ListView lst_category;

    public void setLst_category(ListView lst_category) {
        this.lst_category = lst_category;
    }

    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private Integer selectedposition = -1;

    //选中位置颜色切换
    public void setSelectedposition(Integer selectedposition) {
        // Calling notifyDataSetChanged redraws the highlight at once, unlike setEditable.
        this.selectedposition = selectedposition;
        notifyDataSetChanged();
    }



    private boolean isEditable;

    /**
     * No notify is issued, so visible rows keep their old mode until the list next redraws.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    private class ViewHolder {
        ImageView iv_categoryIcon;
        TextView tv_categoryName;
        EditText et_categoryEtName;
        TextView tv_customer_num;
        ImageView iv_delete;
        /**
         * Watcher currently attached to this holder's EditText, kept so the next bind can detach
         * it.
         */
        TextWatcher nameWatcher;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.crm_widget_custmoer_category_list_item, null);
            holder = new ViewHolder();
            //获取控件
            holder.iv_categoryIcon = (ImageView) convertView.findViewById(R.id.crm_category_iv_icon);
            holder.tv_categoryName = (TextView) convertView.findViewById(R.id.crm_category_tv_name);
            holder.et_categoryEtName = (EditText) convertView.findViewById(R.id.crm_category_et_name);
            // The length filter caps typed or pasted input at 15 characters.
            holder.et_categoryEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            holder.tv_customer_num = (TextView) convertView.findViewById(R.id.crm_category_tv_num);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final MstbCrmCustomerGroupDto category = getItem(position);
        holder.tv_categoryName.setTextColor(Color.BLACK);
        String name = category.getName();
        holder.tv_categoryName.setText(name);
        holder.et_categoryEtName.setTextColor(0xFF808080);
        // Detaching the old watcher before setText stops the previous item's watcher from writing
        // this row's name into that item.
        if (holder.nameWatcher != null) {
            holder.et_categoryEtName.removeTextChangedListener(holder.nameWatcher);
        }
        // The tag records the current position, and the watcher reads it back to pick the item it
        // updates.
        holder.et_categoryEtName.setTag(position);
        if (isEditable) {
            convertView.setBackgroundResource(R.color.white);
            // In edit mode only isSystem values 0 and 1 set visibility; any other value keeps
            // whatever state the recycled view had.
            if (category.getIsSystem() == 0) {

                holder.iv_categoryIcon.setVisibility(View.GONE);
                holder.et_categoryEtName.setVisibility(View.VISIBLE);
                holder.tv_categoryName.setVisibility(View.GONE);
                holder.tv_customer_num.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.VISIBLE);
            }

            if (category.getIsSystem() == 1) {
                holder.iv_categoryIcon.setVisibility(View.VISIBLE);
                holder.tv_categoryName.setVisibility(View.VISIBLE);
                holder.et_categoryEtName.setVisibility(View.GONE);
                holder.tv_customer_num.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.GONE);
            }

        } else {
            // selectedposition is unboxed and compared with position, so only the matching row
            // gets the highlight background and colours.
            convertView.setBackgroundResource(selectedposition == position ? R.drawable.crm_menu_select_tag : R.color.white);
            holder.tv_categoryName.setTextColor(selectedposition == position ? getContext().getResources().getColor(R.color.btntextcolor) : Color.BLACK);
            holder.tv_categoryName.setCompoundDrawables(null, null, null, null);
            holder.iv_categoryIcon.setVisibility(View.VISIBLE);
            holder.tv_categoryName.setVisibility(View.VISIBLE);
            holder.et_categoryEtName.setVisibility(View.GONE);
            holder.tv_customer_num.setTextColor(selectedposition == position ? getContext().getResources().getColor(R.color.btntextcolor) : Color.BLACK);
            holder.tv_customer_num.setVisibility(View.VISIBLE);

            holder.iv_delete.setVisibility(View.GONE);
        }

        //初始化图标
        if (position == 0) {
            holder.iv_categoryIcon.setImageResource(R.drawable.crm_widget_category_icon_all);
        }

        //设置编辑框内容
        holder.et_categoryEtName.setText(category.getName());

        //显示分组的客户人数
        holder.tv_customer_num.setText(category.count0 == null ? "" : category.count0 + "");

        int btn_height = UnitConvertHelper.dip2px(context, 60);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, btn_height));
        // Array lets the anonymous listeners share a mutable flag; it is fresh per getView call,
        // as are the listeners on the reused EditText.
        final boolean[] hasFoucs = new boolean[1];

        // Focus is tracked so the watcher reacts only to changes made while the field has focus.
        holder.et_categoryEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hasFoucs[0] = hasFocus;
            }
        });
        // The watcher from the previous bind is removed above, so each row runs only its current
        // watcher.
        holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!hasFoucs[0]) {//不判断焦点变化的输入的后置相应事件
                    return;
                }
                //进行分组名称的空值检查
                changeEnabledStatus(position, TextUtils.isEmpty(editable.toString().trim()));

                // Marks the item as edited through the UI.
                category.isUIEdit = true;
                // Longer text is cut to its first 15 characters and a dialog is shown; the delete
                // fires afterTextChanged again with 15 characters, which passes this check, so it
                // does not loop.
                if (editable.toString().length() > 15) {
                    editable.delete(15 , editable.toString().length());
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.crm_customer_category_dialog_message_too_length)).setPositiveButton(context.getString(R.string.sure), null).create().show();

                }
                // The item is chosen by the tagged position, and the trimmed text is stored, so "
                // VIP " becomes "VIP".
                int pos = (int)holder.et_categoryEtName.getTag();
                CustomerGroupAdapter.this.getItem(pos).setName(editable.toString().trim());


            }
        };
        holder.et_categoryEtName.addTextChangedListener(holder.nameWatcher);


        // A final alias lets the click listener pass this row's view to imageViewClick.
        final View itemView = convertView;
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete acts only in edit mode and only for non-system groups, even if the icon
                // is clicked.
                if (isEditable && category.getIsSystem() != 1) {
                    imageViewClick(position, itemView);
                }

            }
        });
        return convertView;
    }

    /**
     * Empty hook that receives the row position and whether its name is blank.
     */
    public void changeEnabledStatus(int pos, boolean isEmpty) {

    }


    /**
     * Empty hook that receives the row position and the row view when delete is clicked.
     */
    public void imageViewClick(int pos, View parent) {

    }
}
