/*
 * Feeds an ExpandableListView from a list of group labels and a map from each label to its
 * customer records, styling each child row by sortType and by the row's group position. Child rows
 * are recycled through ChildViewHolder, so each bind re-applies visibility, colours, text and
 * click listeners. Edit mode is keyed by businessId: selectStatusCaches holds each row's checked
 * flag and selectCaches holds the checked records. setEditStatus or selectAllOrNot must fill the
 * flags before rows are bound or tapped in edit mode. Selection changes and row taps are reported
 * to editListener.
 */
package com.bravimex.hub.crm.pad.page.fragment.sort;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.business.SortBusinessHelper;
import com.bravimex.hub.crm.pad.page.fragment.customer_list.CustomerExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CRM (分组排序-优惠券)
 */
public class CrmSortExportDateExpandAdapter extends BaseExpandableListAdapter {


    /**
     * 状态:正常模式
     */
    public static final int STATUS_NORMAL = 0;

    /**
     * 状态:编辑模式
     */
    public static final int STATUS_EDIT = 1;

    private Context context;

    /**
     * Group labels in display order. Each label is the key into childDatas, and its index is the
     * groupPosition that picks row colours.
     */
    private List<String> groups;

    /** 数据存放 **/
    private Map<String, List<MstbCrmCustomerInfoDto>> childDatas;

    /**
     * In STATUS_NORMAL the select icon is hidden and a row tap opens details; in STATUS_EDIT the
     * icon shows and a tap toggles selection.
     */
    private int editStatus = STATUS_NORMAL;

    /**储存删除的数据**/
    private Map<String, MstbCrmCustomerInfoDto> selectCaches;

    /**储存删除的状态**/
    private Map<String, Boolean> selectStatusCaches;

    /**是否全部选中**/
    private boolean selecAll = false;

    private MstbCrmCouponDao dao;

    /**
     * Public, and also set by setEditListener; each call site checks it for null.
     */
    public CustomerExpandableAdapter.OnEditListener editListener;

    /**
     * One builder is shared by all rows. setImageLoading rewrites its placeholders just before
     * each build, so the built options carry the current row's placeholders.
     */
    private DisplayImageOptions.Builder mOptions;

    private SortBusinessHelper helper;

    private String searchValue;

    /**
     * Picks the child row style: 1 shows expiry dates, 2 or 3 coupon dates, and 4 or 5 amplusPoint
     * values. Any other value skips the style block and applies only the steps shared by every
     * row.
     */
    private int sortType;

    /**
     * 构造函数
     * 
     * @param context
     *            Context
     * @param type
     *            int
     * @param groups
     *            List<String>
     * @param childDatas
     *            Map<String,List<MstbCrmCustomerInfoDto>>
     */
    public CrmSortExportDateExpandAdapter(Context context, int type,
                                         List<String> groups, Map<String, List<MstbCrmCustomerInfoDto>> childDatas) {
        // Stores the caller's list and map by reference, not as copies, so setChildDatas also
        // changes the map the caller passed in.
        this.context = context;
        this.sortType = type;
        this.groups = groups;
        this.childDatas = childDatas;
        selectStatusCaches = new HashMap<String, Boolean>();// 储存状态
        selectCaches = new HashMap<String, MstbCrmCustomerInfoDto>();// 缓存
        // Caches images in memory and on disk and rounds corners with a radius of 10.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(10));
        dao = new MstbCrmCouponDao(context);
        helper = SortBusinessHelper.getInstance();
    }

    @Override
    public int getGroupCount() {
        if (groups == null || groups.size() == 0)
            return 0;
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childDatas == null || childDatas.size() == 0)
            return 0;
        // Every group label must have a list in childDatas; a missing key makes get return null
        // and size() throw.
        return childDatas.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups == null)
            return null;
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (childDatas == null)
            return null;
        return childDatas.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on ids
        // staying fixed across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not reused: a fresh group view is inflated on each call, so no state
        // leaks in from a recycled view.
        convertView = LayoutInflater.from(context).inflate(R.layout.crm_sort_by_export_group_item, null);
        TextView groupLabel = (TextView)convertView.findViewById(R.id.crm_sort_by_export_date_group_label);
        View upDivider = convertView.findViewById(R.id.crm_sort_group_divider_up);
        View downDivider = convertView.findViewById(R.id.crm_sort_group_divider_down);
        // The top divider is hidden only on the first group; the bottom one shows only when the
        // group has rows.
        if (groupPosition == 0) {
            upDivider.setVisibility(View.GONE);
        }else {
            upDivider.setVisibility(View.VISIBLE);
        }
        List<MstbCrmCustomerInfoDto> list = childDatas.get(groups.get(groupPosition));
        if (list == null || list.size() == 0) {
            downDivider.setVisibility(View.GONE);
        }else {
            downDivider.setVisibility(View.VISIBLE);
        }
        groupLabel.setText(groups.get(groupPosition) + "");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds a child row's sub-views and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    static class ChildViewHolder{
        ImageView cardIv;//  卡券的类型
        ImageView selectView;//  是否选种
        ImageView iconView;
        TextView nameTv;
        TextView exportDateTv;
        ImageView exportIcon;
        View dividerView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder ;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.crm_sort_by_export_date_child_layout, null);
            holder = new ChildViewHolder();
            holder.cardIv = (ImageView) convertView.findViewById(R.id.crm_sort_by_export_date_cart_iv);
            holder.selectView = (ImageView) convertView.findViewById(R.id.crm_customer_select_icon_iv);
            holder.iconView = (ImageView)convertView.findViewById(R.id.crm_customer_icon_iv);
            holder.nameTv = (TextView)convertView.findViewById(R.id.cmr_sort_by_export_date_name_tv);
            holder.exportDateTv = (TextView)convertView.findViewById(R.id.crm_sort_by_export_date_tv);
            holder.exportIcon = (ImageView)convertView.findViewById(R.id.crm_sort_by_export_date_export_iv);
            holder.dividerView  = convertView.findViewById(R.id.crm_sort_child_divider_down);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder)convertView.getTag();
        }
        // The whole group list is passed so the binder can tell whether this child is the last
        // one.
        initChildViewByType(holder, convertView, groupPosition, childPosition,childDatas.get(groups.get(groupPosition)));
        return convertView;
    }

    /**
     * 切换选中状态
     */
    private void clickEvent(MstbCrmCustomerInfoDto dto, ImageView selectView) {
        // Toggles one record's checked state, keeping the flag map, the record map and the icon in
        // step. The flag for this businessId must already exist: get returns null for a missing
        // key, and unboxing it throws NullPointerException. Example: an unchecked row becomes true
        // and its record joins selectCaches, so the count sent below grows by one.
        String businessId = dto.businessId;
        if (selectStatusCaches.get(businessId)) {
            selectStatusCaches.put(businessId, false);
            selectView.setImageResource(R.drawable.crm_delete_unselect);
            if (selectCaches.containsKey(businessId)) {
                selectCaches.remove(businessId);
            }
        } else {
            selectStatusCaches.put(businessId, true);
            selectView.setImageResource(R.drawable.crm_delete_selected);
            if (!selectCaches.containsKey(businessId)) {
                selectCaches.put(businessId, dto);
            }
        }
        // Sends the stored selecAll flag, which single toggles leave unchanged, together with the
        // current selectCaches size.
        if (editListener != null) {
            editListener.onSelect(isSelecAll(), selectCaches.size());
        }
    }


    /**
     * 按排序类型设置子项显示
     */
    private  void initChildViewByType(final ChildViewHolder holder, final View convertView,int groupPosition, int childPosition,List<MstbCrmCustomerInfoDto> childList){
        // Views come from a holder that may be recycled, so each branch sets visibility, colours
        // and text for this record rather than relying on defaults.
        final MstbCrmCustomerInfoDto dto = childList.get(childPosition);
        if (dto != null) {
            if (editStatus==STATUS_NORMAL) {
                holder.selectView.setVisibility(View.GONE);
            }else {
                holder.selectView.setVisibility(View.VISIBLE);
                // Reads the flag that setEditStatus stored for this businessId.
                if (selectStatusCaches.get(dto.businessId)) {
                    holder.selectView.setImageResource(R.drawable.crm_delete_selected);
                }else {
                    holder.selectView.setImageResource(R.drawable.crm_delete_unselect);
                }
            }
            // Hides the bottom divider on the group's last row.
            if (childList.size() - 1 == childPosition) {
                holder.dividerView.setVisibility(View.GONE);
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // Must run before mOptions.build() below because it changes the shared builder. A sex
            // value other than 0, 1 or 2 leaves the previous row's placeholders in place.
            setImageLoading(dto);

            ImageLoader.getInstance().displayImage(MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(dto.getPic()),holder.iconView, mOptions.build());
            holder.nameTv.setText(dto.getName() + "");
            // Fresh layout params on each bind start every row at wrap-content size, centred
            // vertically.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            holder.exportDateTv.setLayoutParams(params);
            holder.exportDateTv.setVisibility(View.VISIBLE);
            // Expiry rows: positions 0, 1 and 2 are the past, due-soon and later groups, in the
            // order CrmListSortByExportDateView adds them. Each group has its own colours and card
            // image.
            if (sortType == 1) {
                String exportDate = dto.getExpireDate();
                if (TextUtils.isEmpty(exportDate)) {
                    holder.cardIv.setVisibility(View.GONE);
                    holder.exportDateTv.setText("");
                }else {
                    holder.cardIv.setVisibility(View.VISIBLE);
                    // Every hyphen becomes a dot before the due suffix is appended.
                    String date = exportDate.replace("-", ".");
                    holder.exportDateTv.setText(date + " 到期");
                }
                if (groupPosition == 0) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.exportIcon.setVisibility(View.VISIBLE);
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.cardIv.setImageResource(R.drawable.crm_sort_card_exported_icon);
                    holder.exportDateTv.setTextColor(context.getResources().getColor(R.color.gray));
                }else if(groupPosition == 1) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.l_red));
                    holder.exportIcon.setVisibility(View.GONE);
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.red2));
                    holder.cardIv.setImageResource(R.drawable.crm_sort_card_exporting_icon);
                    holder.exportDateTv.setTextColor(context.getResources().getColor(R.color.red2));
                }else if(groupPosition == 2){
                    holder.exportIcon.setVisibility(View.GONE);
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.cardIv.setImageResource(R.drawable.crm_sort_card_nomal_icon);
                    holder.exportDateTv.setTextColor(context.getResources().getColor(R.color.blue));
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.ll_blue));
                }else {
                    holder.exportIcon.setVisibility(View.GONE);
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }else if (sortType == 2 || sortType == 3) {
                holder.exportIcon.setVisibility(View.GONE);
                String exportDate = "";
                // Type 2 reads newJoinCouponDate, and type 3 reads sixPercentCouponDate.
                if (sortType == 2) {
                    exportDate = dto.newJoinCouponDate;
                }else {
                    exportDate = dto.sixPercentCouponDate;
                }

                // Text is set only when both the raw and the formatted date are non-empty.
                // Otherwise the TextView keeps its previous text, except beyond group 1, where it
                // is cleared below.
                if (!TextUtils.isEmpty(exportDate)) {
                    String date = DateUtil.formatDateToYYYYMMDD(exportDate);
                    if (!TextUtils.isEmpty(date)) {
                        exportDate = date.replace("-", ".");
                        holder.exportDateTv.setText(exportDate + " 到期");
                    }
                }
                // Group 0 rows are red with one coupon icon and group 1 rows blue with another.
                // Any later group is white with the card hidden.
                if (groupPosition == 0) {
                    holder.cardIv.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.l_red));
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.red2));
                    holder.cardIv.setImageResource(R.drawable.crm_sort_exporting_coupon_icon);
                    holder.exportDateTv.setTextColor(context.getResources().getColor(R.color.red2));
                }else if(groupPosition == 1){
                    holder.cardIv.setVisibility(View.VISIBLE);
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.cardIv.setImageResource(R.drawable.crm_sort_normal_coupon_icon);
                    holder.exportDateTv.setTextColor(context.getResources().getColor(R.color.blue));
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.ll_blue));
                }else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.cardIv.setVisibility(View.GONE);
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.exportDateTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.exportDateTv.setText("");
                }
            }else if (sortType == 5 || sortType == 4){
                holder.exportIcon.setVisibility(View.GONE);
                // Points rows right-align the value in a width of 90 pixels, the unit
                // TextView.setWidth takes.
                holder.exportDateTv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                holder.exportDateTv.setWidth(90);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.exportDateTv.setTextColor(context.getResources().getColor(R.color.black));
                holder.cardIv.setImageResource(R.drawable.crm_sort_by_share_score_icon_select);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                int amplusPoint = dto.amplusPoint;
                if (dto.isAuthAmplus == 1 && dto.syncFromEcard == 1) {//绑定 M+ 卡
                    // Exactly 9999999 shows a fixed text in place of the number. Any other value
                    // is shown as its digits, for example 120 as "120".
                    if (amplusPoint == 9999999) {
                        holder.cardIv.setVisibility(View.VISIBLE);
                        holder.exportDateTv.setVisibility(View.VISIBLE);
                        holder.exportDateTv.setText( "无限制");
                    }else {
                        holder.cardIv.setVisibility(View.VISIBLE);
                        holder.exportDateTv.setVisibility(View.VISIBLE);
                        holder.exportDateTv.setText( "" + amplusPoint);
                    }
                }else {
                    // Unless both flags are 1, the card and the value are hidden.
                    holder.cardIv.setVisibility(View.GONE);
                    holder.exportDateTv.setVisibility(View.GONE);
                }
            }

            // Listeners are set again on each bind so they capture this row's dto, not the record
            // a recycled view was last bound to.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickEvent(dto, holder.selectView);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Normal mode hands the tap to editListener.showDetail with this record; edit
                    // mode toggles it just like the select icon.
                    if (editStatus == STATUS_NORMAL) {
                        if (editListener != null) {
                            editListener.showDetail(v, dto);
                        }
                    } else {
                        clickEvent(dto, holder.selectView);
                    }
                }
            });
        }

    }

    /**
     * 设置图片默认显示
     * @param dto
     */
    private void setImageLoading(MstbCrmCustomerInfoDto dto) {
        // Picks the loading, failure and empty-URI placeholders from the value getSex returns for
        // this businessId, changing mOptions in place.
        int sexId = MstbCrmCustomerFieldBusiness.getSex(context, dto.getBusinessId());
        if (sexId == 0)
        {// 性别为0，显示默认头像
            mOptions.showImageOnFail(R.drawable.s_gray).showImageOnLoading(R.drawable.s_gray).showImageForEmptyUri(R.drawable.s_gray);
        }
        else if (sexId == 1)
        {// 性别为1，显示男人头像
            mOptions.showImageOnFail(R.drawable.s_man).showImageOnLoading(R.drawable.s_man).showImageForEmptyUri(R.drawable.s_man);
        }
        else if (sexId == 2)
        {// 性别为2，显示女人头像
            mOptions.showImageOnFail(R.drawable.s_woman).showImageOnLoading(R.drawable.s_woman).showImageForEmptyUri(R.drawable.s_woman);
        }
    }

    /**
     * 设置状态
     * @param editStatus STATUS_NORMAL\\STATUS_EDIT
     * @param selected 是否选中
     * @param isAllSelect 是否全选
     */
    public void setEditStatus(int editStatus, boolean selected, boolean isAllSelect) {
        // Entering edit mode resets every row's status to selected. selectCaches is only added to
        // when isAllSelect is true, and is emptied when selected is false.
        this.editStatus = editStatus;
        // Switching to STATUS_NORMAL only stores the status: the caches keep their contents and no
        // notifyDataSetChanged is called here.
        if (editStatus == STATUS_NORMAL) {//不处理
            return;
        }
        selectStatusCaches.clear();
        if (!selected) {
            selectCaches.clear();
        }
        // Every label in groups must map to a non-null list. Example: selected true with
        // isAllSelect false marks every row checked but adds nothing to selectCaches, so onSelect
        // can report fewer records than show as checked.
        for (String key : groups) {
            List<MstbCrmCustomerInfoDto> list = childDatas.get(key);
            for (MstbCrmCustomerInfoDto dto : list) {
                String businessId = dto.getBusinessId();
                selectStatusCaches.put(businessId, selected);
                if (isAllSelect) {
                    selectCaches.put(businessId, dto);
                }
            }
        }
        // onEdit fires before onSelect, whose count comes from getSelect and so skips null
        // records.
        if (editListener != null) {
            editListener.onEdit();
            editListener.onSelect(isAllSelect, getSelect().size());
        }
        notifyDataSetChanged();
    }

    /**
     * 重新加载数据
     * @param datas
     */
    public void setChildDatas(Map<String, List<MstbCrmCustomerInfoDto>> datas) {
        // Clears and refills the map the constructor received, so the caller's map changes too;
        // passing that same map empties it before the copy, leaving no rows. groups is not
        // updated, so the new map must reuse the existing labels.
        this.childDatas.clear();
        this.childDatas.putAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 全选或者全不选
     * @param isAllSelect
     */
    public void selectAllOrNot(boolean isAllSelect) {
        // Clearing first lets setEditStatus rebuild selectCaches from every row when the flag is
        // true, and leave it empty when false. Example: groups of 2, 5 and 0 rows give 7 cached
        // records and a count of 7.
        selectCaches.clear();
        selecAll = isAllSelect;
        setEditStatus(STATUS_EDIT, isAllSelect, isAllSelect);
    }

    /**
     * 获取选中的数据
     */
    public List<MstbCrmCustomerInfoDto> getSelect() {
        // Order follows HashMap iteration, not display order.
        List<MstbCrmCustomerInfoDto> list = new ArrayList<>();
        for (Map.Entry<String, MstbCrmCustomerInfoDto> entry : selectCaches.entrySet()) {
            MstbCrmCustomerInfoDto dto = entry.getValue();
            if (dto != null) {
                list.add(dto);
            }
        }
        return list;
    }

    public boolean isSelecAll() {
        return selecAll;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    /**
     * 高亮显示关键字
     */
    private void showKeyWords(String text, String searchValue, TextView textView) {
        // Highlights only the first case-sensitive match of searchValue, in blue. When the search
        // text is empty or not found, the TextView is left untouched.
        if (!TextUtils.isEmpty(searchValue)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int color = Color.BLUE;
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            int start = text.indexOf(searchValue);
            if (start > -1) {
                int end = start + searchValue.length();
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
            }
        }
    }

    public void setEditListener(CustomerExpandableAdapter.OnEditListener editListener) {
        this.editListener = editListener;
    }
}
