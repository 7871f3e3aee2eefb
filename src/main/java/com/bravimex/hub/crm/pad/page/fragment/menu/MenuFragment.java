/*
 * Drives the CRM side menu: a guide button, five sort buttons and a list of customer groups for
 * the current ada, with adding, renaming and deleting of groups. The host activity must be
 * Main_CRM_Activity; its handler is used for delayed refreshes and notices, and a
 * MenuFragmentDelegate set by the host receives the user's selections. current_index records the
 * chosen entry, and changeMenuItemBg keeps the button styles, the adapter highlight and the
 * delegate in step with it. EventBus messages reload the group list, and an edit mode toggled by
 * the edit and complete buttons restyles and disables the menu buttons while groups are edited.
 */
package com.bravimex.hub.crm.pad.page.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.common.lib.utils.ListViewHelper;
import com.bravimex.common.lib.utils.MyShortTimeOnClickListener;
import com.bravimex.common.lib.utils.UnitConvertHelper;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerGroupTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.event.CustomerGroupMessage;
import com.bravimex.hub.crm.pad.event.CustomerListMessage;
import com.bravimex.hub.crm.pad.event.CustomerRefreshData;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuFragment extends Fragment {

    /**
     * Menu positions for the fixed buttons are negative so they can never collide with a group's
     * zero-based list index, which current_index and changeMenuItemBg also carry.
     */
    public static final Integer POSITION_GUIDE = -100;
    public static final Integer POSITION_SORT_ADA_EXPIRED = -101;
    public static final Integer POSITION_SORT_NEW_JOIN_COUPON_EXPIRED = -102;
    public static final Integer POSITION_SORT_SIX_PERCENT_EXPIRED = -103;
    public static final Integer POSITION_SORT_AMPLUS_POINT_LOW_HIGH = -104;
    public static final Integer POSITION_SORT_AMPLUS_POINT_HIGH_LOW = -105;
    /**
     * Passed to the adapter's setSelectedposition so that no group row is highlighted while a
     * fixed button is selected.
     */
    public static final Integer POSITION_CATEGORY_UNSELECTED = -1;

    /**
     * Minimum gap in milliseconds between two accepted group-list item clicks; click_time holds
     * the time of the last accepted click.
     */
    private static final int SHORTEST_TIME = 500;
    private long click_time = 0L;
    /**
     * Set in onAttach by casting the host; its mHandler is used for the delayed refresh and the
     * notice sent after a delete.
     */
    private Main_CRM_Activity mainActivity;

    /**
     * 排序
     */
    private Button sortByExpiredAdaBtn;
    private Button sortByExpiredNewJoinCouponBtn;
    private Button sortByExpiredSixPercentCouponBtn;
    private Button sortByExpiredAmplusPointHighToLowBtn;
    private Button sortByExpiredAmplusLowToHighBtn;

    /**
     * 当前选中位置，默认为指南
     */
    public int current_index = POSITION_GUIDE;
    private Button btn_guide;
    /**
     * 流程编辑按钮
     */
    private Button btn_edit;
    /**
     * 完成编辑
     */
    private Button btn_complete;
    /**
     * 列表
     */
    private ListView lst_category;
    /**
     * 滚动根视图
     */
    private ScrollView scroll_root;
    /**
     * Shown while the list holds at most two groups and hidden once there are more, as set in
     * refreshGroupListAndCustomerGroupSize and after a delete.
     */
    private LinearLayout ll_nolist;
    /**
     * 添加分组
     */
    private Button btn_addGroup;

    /**
     * 输入分组
     */
    private EditText et_categoryName;
    /**
     * 取消添加分组
     */
    private ImageButton btn_cancleAddGroup;
    /**
     * 编辑
     */
    private boolean isEditable = false;
    /**
     * 列表数据
     */
    private List<MstbCrmCustomerGroupDto> customerGroupList;
    /**
     * Cleared when edit mode is cancelled.
     */
    private List<MstbCrmCustomerGroupDto> removeGroupList;

    private RelativeLayout rly_addGroup;
    /**
     * adapter
     */
    private CustomerGroupAdapter categoryAdapter;

    private MenuFragmentDelegate delegate;
    /**
     * One entry per row of customerGroupList, set through the adapter's changeEnabledStatus; any
     * entry that is true disables the complete button. It is reallocated with the list's size on
     * every reload and delete, so entries start as null.
     */
    private Boolean[] nameIsNull = null;

    /**
     * The delegate may stay null; every callback below checks it first and then just skips the
     * notification.
     */
    public void setDelegate(MenuFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crm_fragment_menu, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast makes Main_CRM_Activity a precondition for any host; another activity type
        // fails here with ClassCastException.
        mainActivity = (Main_CRM_Activity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: bindView needs the view inflated in onCreateView, setEvent needs the
        // bound widgets, and initData needs lst_category. The registration here is undone in
        // onDestroy.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        bindView();
        setEvent();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter gets this same list object; every later reload clears and refills it in
        // place, then calls notifyDataSetChanged, instead of assigning a new list.
        customerGroupList = new ArrayList<MstbCrmCustomerGroupDto>();
        removeGroupList = new ArrayList<>();
        categoryAdapter = new CustomerGroupAdapter(getActivity(), customerGroupList) {
            @Override
            public void imageViewClick(int position, View view) {
                super.imageViewClick(position, view);
                removeGroupItem(position, view);
            }

            // Records the row's flag, then scans the whole array: null entries become false, and
            // the scan stops at the first true entry. Example with three rows [null, true, null]:
            // entry 0 becomes false, entry 1 stops the scan, and complete is disabled; only with
            // no true entry does it stay enabled.
            @Override
            public void changeEnabledStatus(int position, boolean isEnabled) {
                nameIsNull[position] = isEnabled;
                boolean b = true;
                for (int i = 0; i < nameIsNull.length; i++) {
                    if (nameIsNull[i] == null) {
                        nameIsNull[i] = false;
                    }
                    if (nameIsNull[i]) {
                        b = false;
                        break;
                    }
                }
                btn_complete.setEnabled(b);
            }
        };
        // The footer view was added in bindView before this call; older Android versions accept
        // list footers only before an adapter is set.
        lst_category.setAdapter(categoryAdapter);
        categoryAdapter.setLst_category(lst_category);
    }

    /**
     * Asks for confirmation first; only the dialog's positive button removes the row from the list
     * and deletes it through the transaction layer, and cancelling leaves everything unchanged.
     */
    private void removeGroupItem(final int position, View view) {
        // 从数据库删除
        CustomDialog dialog = new CustomDialog.Builder(getActivity()).setMessage(getString(R.string.crm_customer_category_dialog_message_warn_delete))
                .setPositiveButton(getString(R.string.crm_customer_category_dialog_ok), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MstbCrmCustomerGroupDto removeObj = customerGroupList.remove(position);
                        MstbCrmCustomerGroupTransactionBusiness.deleteOfStatus3(getActivity(), ShellSDK.getInstance().getCurrentAda(), removeObj);
                        // The list just shrank by one, so the flag array is rebuilt at the new
                        // size, with all entries null again.
                        nameIsNull = new Boolean[customerGroupList.size()];
                        // 无档案分组的数量
                        ll_nolist.setVisibility(customerGroupList.size() > 2 ? View.GONE : View.VISIBLE);

                        // After a delete the first group becomes the highlighted entry, and
                        // current_index is moved to 0 to match without calling the delegate.
                        categoryAdapter.setSelectedposition(0);
                        current_index = 0;
                        ListViewHelper.setListViewHeightBasedOnChildren(lst_category);
                        // Tells the customer list to query all customers again, then sends message
                        // 1001 to the activity's handler.
                        CustomerListMessage message = new CustomerListMessage();
                        message.setFlag(CustomerListMessage.QUERY_ALL);
                        EventBus.getDefault().post(message);
                        mainActivity.mHandler.sendEmptyMessage(1001);
                    }
                }).setNegativeButton(getString(R.string.crm_customer_category_edit_cancle), null)
                .create();
        dialog.show();
    }

    /**
     * 取消编辑时、新增或者删除分组、新增新分组。都需要从新刷新分组列表和更新无档案分组的数量
     */
    private void refreshGroupListAndCustomerGroupSize() {
        // Reloads the groups of the current ada from the database, throwing away any unsaved edits
        // in the rows. The empty-list notice and the edit button both switch at more than two
        // groups: with three groups the notice is hidden and editing is enabled; with two, the
        // reverse.
        customerGroupList.clear();
        customerGroupList.addAll(MstbCrmCustomerGroupBusiness.getListOfMstbCrmCustomerGroupDto_pad(getActivity(), ShellSDK.getInstance().getCurrentAda()));
        // 判空数组的变更
        nameIsNull = new Boolean[customerGroupList.size()];
        // 无档案分组的数量
        ll_nolist.setVisibility(customerGroupList.size() > 2 ? View.GONE : View.VISIBLE);
        // 判断是否启用编辑按钮
        btn_edit.setEnabled(customerGroupList.size() > 2 ? true : false);

    }

    /**
     * 绑定视图
     */
    private void bindView() {
        // The add-group controls live in a separate footer layout that is inflated here and
        // appended under the group rows, so they scroll with the list.
        btn_guide = (Button) getView().findViewById(R.id.crm_menu_btn_guide);
        sortByExpiredAdaBtn = (Button) getView().findViewById(R.id.crm_menu_btn_sort_by_export_date);
        sortByExpiredNewJoinCouponBtn = (Button) getView().findViewById(R.id.crm_menu_btn_sort_by_new_join_coupon_expire_date);
        sortByExpiredSixPercentCouponBtn = (Button) getView().findViewById(R.id.crm_menu_btn_sort_by_six_percent_date);
        sortByExpiredAmplusLowToHighBtn = (Button) getView().findViewById(R.id.crm_menu_btn_sort_by_amplus_point_low_high);
        sortByExpiredAmplusPointHighToLowBtn = (Button) getView().findViewById(R.id.crm_menu_btn_sort_by_amplus_point_high_low);
        sortByExpiredAdaBtn = (Button) getView().findViewById(R.id.crm_menu_btn_sort_by_export_date);
        btn_edit = (Button) getView().findViewById(R.id.crm_menu_btn_edit);
        btn_complete = (Button) getView().findViewById(R.id.crm_menu_btn_complete);
        lst_category = (ListView) getView().findViewById(R.id.crm_menu_lst_category);
        scroll_root = (ScrollView) getView().findViewById(R.id.crm_menu_scrollview);
        ll_nolist = (LinearLayout) getView().findViewById(R.id.ll_nolist);
        View view = View.inflate(getActivity(), R.layout.crm_widget_category_list_footview, null);
        rly_addGroup = (RelativeLayout) view.findViewById(R.id.crm_category_rly_add);
        btn_addGroup = (Button) view.findViewById(R.id.crm_category_btn_add);
        btn_cancleAddGroup = (ImageButton) view.findViewById(R.id.crm_category_btn_cancle);
        et_categoryName = (EditText) view.findViewById(R.id.crm_category_et_name);
        et_categoryName.setHint(getResources().getString(R.string.crm_customer_category_add_hit));

        // 限制向EditText中输入的最大长度15位
        InputFilter[] filters = { new InputFilter.LengthFilter(15) };
        et_categoryName.setFilters(filters);

        lst_category.addFooterView(view);
    }

    /**
     * 绑定事件
     */
    private void setEvent() {
        // Each button gets its own MyOnClick instance; one myOnClick tells them apart by view id.
        btn_guide.setOnClickListener(new MyOnClick());
        sortByExpiredAdaBtn.setOnClickListener(new MyOnClick());
        sortByExpiredAmplusPointHighToLowBtn.setOnClickListener(new MyOnClick());
        sortByExpiredAmplusLowToHighBtn.setOnClickListener(new MyOnClick());
        sortByExpiredSixPercentCouponBtn.setOnClickListener(new MyOnClick());
        sortByExpiredNewJoinCouponBtn.setOnClickListener(new MyOnClick());
        btn_edit.setOnClickListener(new MyOnClick());
        btn_complete.setOnClickListener(new MyOnClick());
        btn_addGroup.setOnClickListener(new MyOnClick());
        btn_cancleAddGroup.setOnClickListener(new MyOnClick());
        et_categoryName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action is handled, and it always returns true so the keyboard
                // action counts as consumed; any other action returns false and gets the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DeviceManager.hideSoftKeyBord(v);
                    String trim = et_categoryName.getText().toString();
                    // A blank or whitespace-only name is ignored without a message, and the add
                    // row stays open.
                    if (null == trim || trim.trim().isEmpty()) {
                        return true;
                    }

                    // 判断是否已经存在
                    boolean isNameExist = false;
                    // Compares the trimmed input with the stored names exactly, so a name that
                    // differs only in case counts as new.
                    for (MstbCrmCustomerGroupDto group : customerGroupList) {
                        if (trim.trim().equals(group.getName())) {
                            isNameExist = true;
                            break;
                        }
                    }

                    // On a duplicate, a dialog is shown whose OK button clears the input, and
                    // nothing is saved.
                    if (isNameExist) {
                        // 提醒警告
                        new CustomDialog.Builder(getActivity()).setMessage(getActivity().getString(R.string.crm_customer_category_isExist))
                                .setPositiveButton(getActivity().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        et_categoryName.setText("");
                                    }

                                }).create().show();

                        return true;
                    }

                    // New groups are marked as non-system (isSystem 0), and the business id is
                    // built from the current ada before the group is saved.
                    MstbCrmCustomerGroup crmCustomerGroup = new MstbCrmCustomerGroup();
                    crmCustomerGroup.isSystem = 0;
                    crmCustomerGroup.name = trim.trim();

                    // 生成业务主键
                    final String currentAda = ShellSDK.getInstance().getCurrentAda();
                    crmCustomerGroup.setBusinessId(crmCustomerGroup.createBuziness_id(currentAda));

                    // 保存新分组，不进行MD5的加密
                    MstbCrmCustomerGroupTransactionBusiness.saveOfNotMd5(getActivity(), crmCustomerGroup);
                    // After saving, the list is reloaded from the database rather than appended
                    // to, so the new group's position follows the database order; the list height
                    // is then recomputed because the rows are sized to fit the enclosing scroll
                    // view.
                    refreshGroupListAndCustomerGroupSize();
                    categoryAdapter.notifyDataSetChanged();

                    ListViewHelper.setListViewHeightBasedOnChildren(lst_category);

                    rly_addGroup.setVisibility(View.GONE);
                    btn_addGroup.setVisibility(View.VISIBLE);

                    et_categoryName.setText(null);
                    return true;
                }
                return false;
            }
        });

        lst_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps within SHORTEST_TIME of the last accepted tap are dropped, and only
                // accepted taps update click_time.
                long sys_time = Calendar.getInstance().getTimeInMillis();
                if (sys_time - click_time > SHORTEST_TIME) {
                    click_time = sys_time;

                    DeviceManager.hideSoftKeyBord(view);

                    // In edit mode a tap on a row does nothing here; the adapter handles editing
                    // within the rows.
                    if (isEditable) {

                    } else {
                        // The delegate is told only when a different group is tapped, but the
                        // highlight is reapplied every time.
                        if (null != delegate && current_index != position) {
                            delegate.onGroupSelcted(customerGroupList.get(position));
                        }
                        changeMenuItemBg(position);
                    }
                }

            }
        });
    }

    /**
     * 延迟刷新分组列表
     */
    public void refreshGroup() {
        // Waits 50 ms on the activity's handler before reloading, so the refresh runs on that
        // handler's thread after any work already queued there.
        mainActivity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGroupListAndCustomerGroupSize();
                categoryAdapter.notifyDataSetChanged();

                ListViewHelper.setListViewHeightBasedOnChildren(lst_category);

            }
        }, 50);
    }

    /**
     * 选中第一个分组
     */
    public void setSelectedBg() {
        // Highlights the group at index 0 and, through changeMenuItemBg, reports index 0 to the
        // delegate.
        changeMenuItemBg(0);
    }

    /**
     * 根据编辑状态更新菜单按钮的样式
     */
    private void setEditableUIStatus() {

        // In edit mode all six buttons are disabled and drawn plain with their unselected icons;
        // the guide button keeps its icon because 0 skips the icon change. Out of edit mode, only
        // the button matching current_index gets its selected style back, and when a group is
        // selected no button changes.
        if (isEditable) {
            initSortBtnInEditView(btn_guide, false, 0);
            initSortBtnInEditView(sortByExpiredAdaBtn, false, R.drawable.crm_sort_by_expire_date_unselect);
            initSortBtnInEditView(sortByExpiredNewJoinCouponBtn, false, R.drawable.crm_sort_by_coupon_expire_date_unselect);
            initSortBtnInEditView(sortByExpiredSixPercentCouponBtn, false, R.drawable.crm_sort_by_coupon_expire_date_unselect);
            initSortBtnInEditView(sortByExpiredAmplusLowToHighBtn, false, R.drawable.crm_sort_by_amplus_point_expire_date_unselect);
            initSortBtnInEditView(sortByExpiredAmplusPointHighToLowBtn, false, R.drawable.crm_sort_by_amplus_point_expire_date_unselect);

        } else {
            if (current_index == POSITION_GUIDE) {// 指南
                setButtonDrawable(btn_guide, R.drawable.crm_widget_menu_guide, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            } else if (current_index == POSITION_SORT_ADA_EXPIRED) {// ada到期
                setButtonDrawable(sortByExpiredAdaBtn, R.drawable.crm_sort_by_export_date_icon, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            } else if (current_index == POSITION_SORT_NEW_JOIN_COUPON_EXPIRED) {// 新入会有效期
                setButtonDrawable(sortByExpiredNewJoinCouponBtn, R.drawable.crm_sort_by_coupon_expire_date_select, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            } else if (current_index == POSITION_SORT_SIX_PERCENT_EXPIRED) {// 六折
                setButtonDrawable(sortByExpiredSixPercentCouponBtn, R.drawable.crm_sort_by_coupon_expire_date_select, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            } else if (current_index == POSITION_SORT_AMPLUS_POINT_LOW_HIGH) {// Amplus Point 由低到高
                setButtonDrawable(sortByExpiredAmplusLowToHighBtn, R.drawable.crm_sort_by_amplus_point_expire_date_select, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            } else if (current_index == POSITION_SORT_AMPLUS_POINT_HIGH_LOW) {// Amplus Point 由高到低
                setButtonDrawable(sortByExpiredAmplusPointHighToLowBtn, R.drawable.crm_sort_by_amplus_point_expire_date_select, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            }
        }
    }

    /**
     * The color parameter is a drawable resource id for the icon, not a color; 0 keeps the current
     * icon. The text is set to black and the background to transparent.
     */
    private void initSortBtnInEditView(Button btnSort, boolean isEnabled, int color) {
        if (color != 0) {
            // setButtonDrawable also enables the button, so the enabled state is set afterwards to
            // override it.
            setButtonDrawable(btnSort, color, 0, R.color.btntextcolor);
        }
        btnSort.setTextColor(Color.BLACK);
        btnSort.setEnabled(isEnabled);
        btnSort.setBackgroundColor(getResources().getColor(R.color.transparent));
        int padding = UnitConvertHelper.dip2px(getActivity(), 20);
        // Padding is set to 20 dp after the background change so that every button keeps the same
        // inset.
        btnSort.setPadding(padding, padding, padding, padding);
    }

    /**
     * 改变选择index并更新UI
     * 
     * @param position
     */
    public void changeMenuItemBg(Integer position) {
        // The delegate gets the new position before any styling is done.
        if (null != delegate) {
            delegate.setCurrentMenuFragment(position);
        }

        // Each of the six buttons is checked in turn: the matching one is drawn selected and the
        // others are reset to their enabled unselected style. Example for group index 2: no button
        // matches, each is reset, and the last else highlights row 2 in the adapter before
        // current_index becomes 2.
        if (position == POSITION_GUIDE) {
            setButtonDrawable(btn_guide, R.drawable.crm_widget_menu_guide, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            categoryAdapter.setSelectedposition(POSITION_CATEGORY_UNSELECTED);
        } else {
            initSortBtnInEditView(btn_guide, true, 0);
        }

        if (position == POSITION_SORT_ADA_EXPIRED) {
            setButtonDrawable(sortByExpiredAdaBtn, R.drawable.crm_sort_by_export_date_icon, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            categoryAdapter.setSelectedposition(POSITION_CATEGORY_UNSELECTED);
        } else {
            initSortBtnInEditView(sortByExpiredAdaBtn, true, R.drawable.crm_sort_by_expire_date_unselect);
        }

        if (position == POSITION_SORT_AMPLUS_POINT_HIGH_LOW) {
            setButtonDrawable(sortByExpiredAmplusPointHighToLowBtn, R.drawable.crm_sort_by_amplus_point_expire_date_select, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            categoryAdapter.setSelectedposition(POSITION_CATEGORY_UNSELECTED);
        } else {
            initSortBtnInEditView(sortByExpiredAmplusPointHighToLowBtn, true, R.drawable.crm_sort_by_amplus_point_expire_date_unselect);
        }

        if (position == POSITION_SORT_AMPLUS_POINT_LOW_HIGH) {
            setButtonDrawable(sortByExpiredAmplusLowToHighBtn, R.drawable.crm_sort_by_amplus_point_expire_date_select, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            categoryAdapter.setSelectedposition(POSITION_CATEGORY_UNSELECTED);
        } else {
            initSortBtnInEditView(sortByExpiredAmplusLowToHighBtn, true, R.drawable.crm_sort_by_amplus_point_expire_date_unselect);
        }

        if (position == POSITION_SORT_NEW_JOIN_COUPON_EXPIRED) {
            setButtonDrawable(sortByExpiredNewJoinCouponBtn, R.drawable.crm_sort_by_coupon_expire_date_select, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            categoryAdapter.setSelectedposition(POSITION_CATEGORY_UNSELECTED);
        } else {
            initSortBtnInEditView(sortByExpiredNewJoinCouponBtn, true, R.drawable.crm_sort_by_coupon_expire_date_unselect);
        }

        if (position == POSITION_SORT_SIX_PERCENT_EXPIRED) {
            setButtonDrawable(sortByExpiredSixPercentCouponBtn, R.drawable.crm_sort_by_coupon_expire_date_select, R.drawable.crm_menu_select_tag, R.color.btntextcolor);
            categoryAdapter.setSelectedposition(POSITION_CATEGORY_UNSELECTED);
        } else {
            initSortBtnInEditView(sortByExpiredSixPercentCouponBtn, true, R.drawable.crm_sort_by_coupon_expire_date_unselect);
            categoryAdapter.setSelectedposition(position);
        }

        current_index = position;
    }

    /**
     * 设置常态按钮icon和背景颜色及字体颜色
     * 
     * @param button
     * @param icon_res
     * @param resid
     * @param text_res
     */
    private void setButtonDrawable(Button button, int icon_res, int resid, int text_res) {
        // A button is always enabled here, whatever its earlier state, and text_res is resolved as
        // a color resource.
        button.setEnabled(true);

        // 默认颜色
        button.setTextColor(getActivity().getResources().getColor(text_res));

        // A resid of 0 keeps the button's current background.
        if (resid != 0) {
            button.setBackgroundResource(resid);
        }

        Drawable drawable = getResources().getDrawable(icon_res);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size; the icon goes on the left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(drawable, null, null, null);
        // Setting a background resource can replace the padding with the drawable's own, so the 20
        // dp padding is reapplied last.
        int padding = UnitConvertHelper.dip2px(getActivity(), 20);
        button.setPadding(padding, padding, padding, padding);
    }

    /**
     * Runs on the main thread and reloads the groups at once, unlike onBindData, which goes
     * through the 50 ms delay of refreshGroup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusRefreshGroup(CustomerGroupMessage message) {
        refreshGroupListAndCustomerGroupSize();
        categoryAdapter.notifyDataSetChanged();
        ListViewHelper.setListViewHeightBasedOnChildren(lst_category);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindData(CustomerRefreshData data) {
        refreshGroup();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onActivityCreated so that EventBus stops delivering to
        // this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public class MyOnClick extends MyShortTimeOnClickListener {

        @Override
        public void myOnClick(View view) {
            // Buttons are told apart by view id; each sort button sends its own type code to the
            // delegate: 1 ada expiry, 2 new-join coupon, 3 six-percent coupon, 4 points low to
            // high, 5 points high to low.
            int id = view.getId();

            if (id == R.id.crm_menu_btn_guide) {// 指南
                // The highlight is updated first, so the delegate learns the new position through
                // setCurrentMenuFragment before onGuideSelected is called.
                changeMenuItemBg(POSITION_GUIDE);
                DeviceManager.hideSoftKeyBord(view);
                if (null != delegate) {
                    delegate.onGuideSelected();
                }

            } else if (id == R.id.crm_menu_btn_sort_by_export_date) {
                changeMenuItemBg(POSITION_SORT_ADA_EXPIRED);
                DeviceManager.hideSoftKeyBord(view);
                if (null != delegate) {
                    delegate.onSortSelected(1);
                }

            } else if (id == R.id.crm_menu_btn_sort_by_new_join_coupon_expire_date) {
                changeMenuItemBg(POSITION_SORT_NEW_JOIN_COUPON_EXPIRED);
                DeviceManager.hideSoftKeyBord(view);
                if (null != delegate) {
                    delegate.onSortSelected(2);
                }

            } else if (id == R.id.crm_menu_btn_sort_by_six_percent_date) {
                changeMenuItemBg(POSITION_SORT_SIX_PERCENT_EXPIRED);
                DeviceManager.hideSoftKeyBord(view);
                if (null != delegate) {
                    delegate.onSortSelected(3);
                }

            } else if (id == R.id.crm_menu_btn_sort_by_amplus_point_low_high) {
                changeMenuItemBg(POSITION_SORT_AMPLUS_POINT_LOW_HIGH);
                DeviceManager.hideSoftKeyBord(view);
                if (null != delegate) {
                    delegate.onSortSelected(4);
                }

            } else if (id == R.id.crm_menu_btn_sort_by_amplus_point_high_low) {
                changeMenuItemBg(POSITION_SORT_AMPLUS_POINT_HIGH_LOW);
                DeviceManager.hideSoftKeyBord(view);
                if (null != delegate) {
                    delegate.onSortSelected(5);
                }

            } else if (id == R.id.crm_menu_btn_edit) {// 我要编辑（取消）
                DeviceManager.hideSoftKeyBord(view);
                // The edit button toggles edit mode: the complete button's visibility flips, and
                // the edit label is chosen from that new visibility.
                btn_complete.setVisibility(btn_complete.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                btn_complete.setEnabled(true);
                btn_edit.setText(btn_complete.getVisibility() == View.VISIBLE ? getString(R.string.crm_customer_category_edit_cancle) : getString(R.string.crm_customer_category_menu_edit));
                // The adapter gets the inverse of isEditable here, while isEditable itself flips
                // only further down; so the check that follows still sees the old mode.
                categoryAdapter.setEditable(!isEditable);
                // 取消编辑----从新刷新分组列表
                if (isEditable) {
                    // Leaving edit mode reloads from the database, which discards row edits that
                    // were never confirmed with complete.
                    refreshGroupListAndCustomerGroupSize();
                    removeGroupList.clear();
                }
                categoryAdapter.notifyDataSetChanged();

                ListViewHelper.setListViewHeightBasedOnChildren(lst_category);

                // The mode flips only after the adapter and list are updated, and
                // setEditableUIStatus then restyles the buttons for the new mode.
                isEditable = !isEditable;
                setEditableUIStatus();

                // Whichever way the mode changed, the add row is closed and its text cleared.
                rly_addGroup.setVisibility(View.GONE);
                btn_addGroup.setVisibility(View.VISIBLE);

                et_categoryName.setText(null);

            } else if (id == R.id.crm_menu_btn_complete) {// 完成
                DeviceManager.hideSoftKeyBord(view);
                // 分组名称为空的处理===有一个为空，则都不能提交

                boolean strNameIsNull = false;

                for (MstbCrmCustomerGroupDto group : customerGroupList) {
                    // A name that trims to empty blocks saving for every group, not just the blank
                    // one.
                    if ("".equals(group.getName().trim())) {
                        strNameIsNull = true;
                        break;
                    }
                }

                if (strNameIsNull) {
                    // 提醒警告
                    new CustomDialog.Builder(getActivity()).setMessage(getActivity().getString(R.string.crm_customer_category_menu_ms_isnull))
                            .setPositiveButton(getActivity().getString(R.string.sure), null).create().show();
                    return;
                }

                // 分组名字重复的情况----每个元素与其后的所有元素做比较
                boolean isNameExist = false;
                // Compares each name with every later name. Example with names A, B, A: for i = 0
                // the inner loop from j = 2 finds the match, and the save is refused.
                int len = customerGroupList.size();
                for (int i = 0; i < len; i++) {
                    for (int j = len - 1; j > i; j--) {
                        if (customerGroupList.get(i).getName().equals(customerGroupList.get(j).getName())) {
                            isNameExist = true;
                            break;
                        }
                    }
                }
                if (isNameExist) {
                    // 提醒警告
                    new CustomDialog.Builder(getActivity()).setMessage(getActivity().getString(R.string.crm_customer_category_isExist))
                            .setPositiveButton(getActivity().getString(R.string.sure), null).create().show();
                    return;
                }

                List<MstbCrmCustomerGroupDto> transactionInfoList = new ArrayList<MstbCrmCustomerGroupDto>();
                // Only rows the adapter flagged as edited in the UI (isUIEdit) are passed to the
                // database update.
                for (MstbCrmCustomerGroupDto groupDto : customerGroupList) {
                    if (groupDto.isUIEdit) {
                        transactionInfoList.add(groupDto);
                    }
                }

                // 更新已编辑的分组
                int flag = MstbCrmCustomerGroupTransactionBusiness.updateStatus2ByList(getActivity(), transactionInfoList);// 事务

                // A result of -1 means the update was refused; the dialog is shown and the
                // fragment stays in edit mode with the edits kept.
                if (flag == -1) {
                    new CustomDialog.Builder(getActivity()).setMessage("系统顾客分组已存在!修改失败!").setPositiveButton(getActivity().getString(R.string.sure), null).create().show();
                    return;
                }

                // 判空数组的变更
                refreshGroupListAndCustomerGroupSize();

                // INVISIBLE rather than GONE, but either way not VISIBLE, so the edit button goes
                // back to its edit label.
                btn_complete.setVisibility(View.INVISIBLE);
                btn_edit.setText(btn_complete.getVisibility() == View.VISIBLE ? getString(R.string.crm_customer_category_edit_cancle) : getString(R.string.crm_customer_category_menu_edit));
                // Still in edit mode at this point, so !isEditable turns the adapter's editing off
                // before the flag itself flips.
                categoryAdapter.setEditable(!isEditable);
                categoryAdapter.notifyDataSetChanged();

                ListViewHelper.setListViewHeightBasedOnChildren(lst_category);

                isEditable = !isEditable;
                setEditableUIStatus();

                rly_addGroup.setVisibility(View.GONE);
                btn_addGroup.setVisibility(View.VISIBLE);

                et_categoryName.setText(null);

            } else if (id == R.id.crm_category_btn_add) {// 添加客户组
                // Opens the inline name field in the footer, focuses it and toggles the soft
                // keyboard; the add button is hidden until the row is closed.
                rly_addGroup.setVisibility(View.VISIBLE);
                et_categoryName.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(et_categoryName.getWindowToken(), 0, 0);
                btn_addGroup.setVisibility(View.GONE);

            } else if (id == R.id.crm_category_btn_cancle) {// 取消添加客户组
                // Closes the add row without saving, and clears any typed name.
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                rly_addGroup.setVisibility(View.GONE);
                btn_addGroup.setVisibility(View.VISIBLE);
                et_categoryName.setText(null);
            }
        }
    }

    /**
     * 菜单事件回调
     */
    public interface MenuFragmentDelegate {

        /**
         * Receives each position handed to changeMenuItemBg: a negative POSITION_ constant for a
         * fixed button or a zero-based group index.
         */
        void setCurrentMenuFragment(Integer index);

        /**
         * 点击分组对应事件
         */
        void onGroupSelcted(MstbCrmCustomerGroupDto data);

        /**
         * 点击排序对应事件
         */
        void onSortSelected(int type);

        /**
         * 点击指南对应事件
         */
        void onGuideSelected();
    }
}
