/*
 * Lets the user edit an existing customer or create a new one, holding every change in memory
 * until the user confirms. Call setCustomerInfo before the activity is created to edit a record;
 * if it is never called, the form treats the record as new. onActivityCreated builds the dialogs,
 * wires the views in initView, then fills the form in bindData. Group, tag, extra-field, picture
 * and coupon edits collect in the cache_/del_ lists and the coupon adapter. Complete runs
 * checkValue, then insertData, which writes on a worker thread and signals tempHandler to reload
 * the record and notify the host activity's handler.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.common.lib.utils.HanZiToPinYinUtils;
import com.bravimex.common.lib.utils.JsonParser;
import com.bravimex.common.lib.utils.ListViewHelper;
import com.bravimex.common.lib.utils.MyShortTimeOnClickListener;
import com.bravimex.common.lib.utils.RegExpUtil;
import com.bravimex.common.lib.utils.UnitConvertHelper;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.common.lib.view.LineBreakLayout;
import com.bravimex.common.lib.view.MyListView;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerFieldDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.business.SortBusinessHelper;
import com.bravimex.hub.crm.pad.event.CustomerGroupMessage;
import com.bravimex.hub.crm.pad.event.CustomerListMessage;
import com.bravimex.hub.crm.pad.event.DeleteCustomerMessage;
import com.bravimex.hub.crm.pad.helper.Constants;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.pop.ChooseBirthdayPopup;
import com.bravimex.hub.crm.pad.pop.ExtraFieldSelectDialog;
import com.bravimex.hub.crm.pad.utils.CutOutImage;
import com.bravimex.hub.crm.pad.utils.ImageDisplayUtils;
import com.bravimex.hub.crm.pad.utils.ScreenUtils;
import com.bravimex.hub.crm.pad.view.CustomerGroupDialog;
import com.bravimex.hub.crm.pad.view.CustomerNewFieldsDialog;
import com.bravimex.hub.crm.pad.view.CustomerTagDialog;
import com.bravimex.hub.crm.pad.view.ShowTimeDialog;
import com.bravimex.hub.crm.pad.view.WheelViewTime;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑/添加顾客界面
 */
public class ModifyCustomerFragment extends Fragment {

	/**
	 * Set in onActivityCreated before bindData runs; every group, tag, field and customer lookup
	 * or save below is keyed by this value.
	 */
	private String currentAda;

	private ScrollView sv_content;
	private ListView lv_user_field;
	private LinearLayout ll_add_more;
	private LinearLayout ll_delete;
	private ImageButton ib_user_icon;
	private ImageView ib_user_ecard_icon;
	/**
	 * Form inputs whose text checkValue reads into the snapshot fields at save time; the ada and
	 * expiry inputs become read-only in the locked card case of bindData.
	 */
	private ClearEditText et1_username, ct_ada, ce_time_out, ce_phone,
			ce_introduction;
	private TextView tv_category,inSortLabelTV,adaLabelTv,outDateLabelTv;
	private Button btn_cancel, btn_complete;
	private LineBreakLayout list_tag;
	private LinearLayout ll_main, adaInfoLl, adaExpireInfoLl;
	private MyOnClickListener myOnClickListener;
	private ShowTimeDialog timeDialog;
	private CustomerGroupDialog customerGroupDialog;
	private CustomerTagDialog customerTagDialog;
	private CustomerNewFieldsDialog customerNewFieldsDialog;
    private ChooseBirthdayPopup chooseBirthdayPopup;
	/**
	 * Debounce for the expiry-date picker: a touch-up opens it only when more than 500 ms have
	 * passed since it last opened, e.g. last open at 1000 ms and a tap at 1400 ms gives 400, so no
	 * second dialog.
	 */
	public final static int MIN_CLICK_DELAY_TIME = 500;
	private long lastClickTime = 0;
	private CutOutImage cutOutImage;
    private CustomerFieldsAdapter customerFieldsAdapter;
	private MyListView couponListView;

	private View contextView;
	private Main_CRM_Activity mainActivity;

	boolean isShow;

	// 接受来自主界面（主活动）传进来的顾客信息
	private MstbCrmCustomerInfoDto customerInfo;

	/**
	 * Groups currently chosen for the customer; rendered into tv_category and passed whole to the
	 * save calls, and the group dialog replaces its contents.
	 */
	private List<MstbCrmCustomerGroup> cache_customer_group = new ArrayList<MstbCrmCustomerGroup>();
	/**
	 * Groups to unlink on update; replaced, not appended, each time the group dialog confirms a
	 * choice.
	 */
	private List<MstbCrmCustomerGroup> del_mstbCrmCustomerGroups = new ArrayList<MstbCrmCustomerGroup>();
	/**
	 * Tags shown in list_tag and saved with the customer; initTag redraws the tag row from this
	 * list.
	 */
	private List<MstbCrmCustomerTag> cahe_customer_tag = new ArrayList<MstbCrmCustomerTag>();
	/**
	 * Tags to unlink on update: filled by tapping a tag's X and replaced by the dialog's old list
	 * on each new choice.
	 */
	private List<MstbCrmCustomerTag> del_mstbCrmCustomerTags = new ArrayList<MstbCrmCustomerTag>();
	/**
	 * Tags dropped through the tag dialog; this list only grows, and it is merged into
	 * del_mstbCrmCustomerTags only on the update path of insertData.
	 */
	private List<MstbCrmCustomerTag> del_List = new ArrayList<MstbCrmCustomerTag>();
	/**
	 * Extra fields keyed by field name, each carrying an isChecked flag; bindCusotmerField uses it
	 * to add or drop rows in customerFieldDtoList, and the extra-field dialog swaps in a whole new
	 * map.
	 */
	private Map<String, MstbCrmCustomerFieldDto> cahe_customer_field = new HashMap<String, MstbCrmCustomerFieldDto>();
	/**
	 * Rows backing customerFieldsAdapter and the source insertData splits into fields to save and
	 * fields to delete.
	 */
	private List<MstbCrmCustomerFieldDto> customerFieldDtoList = new ArrayList<MstbCrmCustomerFieldDto>();
	/**
	 * Stored fields (id > 0) to remove from the database, whether deleted in the list or left
	 * empty at save time.
	 */
	List<MstbCrmCustomerField> del_mstbCrmCustomerFields = new ArrayList<MstbCrmCustomerField>();

	/**
	 * bindData sets both pictures to the stored one; picking a new icon replaces only newPic, and
	 * newPic is what the save calls receive.
	 */
	private MstbCrmCustomerPic oldPic;// 顾客图片
	private MstbCrmCustomerPic newPic;// 顾客图片

	// 提交数据用
	private String userName;
	/**
	 * Together with userName above, a snapshot of the form filled by checkValue and read by
	 * insertData, so checkValue must run first.
	 */
	private String ada;
	private String time_out;
	private String phone;
	private String introduction;

    // 添加/修改 生日
    private String currentBirthday = "";

	// 安利卡及积分内容控件
	private LinearLayout amplusPointLl;
	private TextView amplusPonitLabelTv;
	private EditText amplusPonitTv;

	// ecard用户信息是否可编辑
	private boolean isEcardInfoEditable = true;

	/**
	 * Copied from customerInfo.channel, with null read as 0; values 2 and 3 lock the category,
	 * checked both in bindData and in the category click handler.
	 */
	private int channel;

	/**
	 * Read-only coupon adapter, used only in the locked card case; every other case builds
	 * addCouponAdapter instead, so addCouponAdapter can be null when editing a locked record.
	 */
	private CouponAdapter editLimitedAdapter;

	private Button addCouponBtn;
	private View footView;
	private AddCouponAdapter addCouponAdapter;
	
	public ModifyCustomerFragment() {
	}

	/**
	 * Passing null, or never calling this, makes bindData take the add path and create a fresh
	 * record.
	 */
	public void setCustomerInfo(MstbCrmCustomerInfoDto customerInfo) {
		this.customerInfo = customerInfo;
	}

    /**
     * Wraps each stored field as a checked DTO and puts it in both the list and the name-keyed
     * map. A null or empty input returns before clearing, so earlier rows stay. Two fields with
     * the same name both land in the list, but only the later one stays in the map.
     */
    private void setCustomerField(List<MstbCrmCustomerField> listByCustomerBusId) {
        if(listByCustomerBusId == null || listByCustomerBusId.size() == 0) {
            return;
        }else {
            customerFieldDtoList.clear();
        }
        for (int i = 0; i < listByCustomerBusId.size(); i++) {
            MstbCrmCustomerField crmCustomerField = listByCustomerBusId.get(i);
            MstbCrmCustomerFieldDto customerFieldDto = new MstbCrmCustomerFieldDto().parseType(crmCustomerField);
            customerFieldDto.isChecked = true;
            customerFieldDtoList.add(customerFieldDto);
            cahe_customer_field.put(customerFieldDto.getFieldName(), customerFieldDto);
        }
    }

	/**
	 * The layout is inflated without attaching it; contextView is kept because initView looks up
	 * every view through it.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.crm_fragment_add_customer, container,false);
		return contextView;
	}

	/**
	 * The order matters: the dialogs and myOnClickListener must exist before initView attaches
	 * them, and currentAda must be set before bindData runs its queries.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		timeDialog = new ShowTimeDialog();
		customerGroupDialog = new CustomerGroupDialog(getActivity());
		customerTagDialog = new CustomerTagDialog(getActivity());
		customerNewFieldsDialog = new CustomerNewFieldsDialog(getActivity());
        chooseBirthdayPopup = new ChooseBirthdayPopup(getActivity());
		cutOutImage = new CutOutImage();
		myOnClickListener = new MyOnClickListener();
		// 获取当前安利号
		currentAda = ShellSDK.getInstance().getCurrentAda();
		initView();
		bindData();
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws unless the host is Main_CRM_Activity; mainActivity supplies the
		// resources and the mHandler that every result message goes to.
		mainActivity = (Main_CRM_Activity) activity;
		super.onAttach(activity);
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("unused")
	void initView() {
		ll_main = (LinearLayout) contextView.findViewById(R.id.ll_main);
		btn_cancel = (Button) contextView.findViewById(R.id.btn_cancel);
		btn_complete = (Button) contextView.findViewById(R.id.btn_complete);
		sv_content = (ScrollView) contextView.findViewById(R.id.sv_content);
		ib_user_icon = (ImageButton) contextView.findViewById(R.id.ib_user_icon);
		ib_user_ecard_icon = (ImageView) contextView.findViewById(R.id.iv_user_ecard_icon);
		et1_username = (ClearEditText) contextView.findViewById(R.id.et1_username);
		// Complete is enabled only while the trimmed name is non-empty, so a name of just spaces
		// disables it.
		et1_username.setTextOrFocusChangedCallback(new ClearEditText.TextOrFocusChangedCallBack() {
			@Override
			public void TextChanged(String content, boolean hasFocus) {
				if (TextUtils.isEmpty(content.trim())) {
					btn_complete.setEnabled(false);
				} else {
					btn_complete.setEnabled(true);
				}
			}
		});
		adaLabelTv = (TextView) contextView.findViewById(R.id.ct_ada_label);
		adaInfoLl = (LinearLayout) contextView.findViewById(R.id.crm_edit_ada_info_ll);
		ct_ada = (ClearEditText) contextView.findViewById(R.id.ct_ada);
		// Shows a toast when the card data is locked; in that case bindData also replaces this
		// listener with OnEditLimitedClickListener.
		ct_ada.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEcardInfoEditable) {
					ct_ada.clearFocus();
					String btnText = mainActivity.getResources().getString(R.string.crm_ecard_edit_limited);
					showNotEditInfoToast(btnText);
				}
			}
		});
		adaExpireInfoLl = (LinearLayout) contextView.findViewById(R.id.crm_edit_ada_expire_date_info_ll);
		outDateLabelTv = (TextView) contextView.findViewById(R.id.ct_time_out_label);
		ce_time_out = (ClearEditText) contextView.findViewById(R.id.ce_time_out);
		// TYPE_NULL means typing cannot change the expiry text, and the focus listener drops focus
		// at once, so the date can only be set through the picker.
		ce_time_out.setInputType(InputType.TYPE_NULL);
		ce_time_out.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ce_time_out.clearFocus();
				}
			}
		});
		sv_content.smoothScrollTo(0, 0);
		// When locked, every touch is consumed and the toast fires only on ACTION_DOWN, giving one
		// toast per tap. Otherwise the picker opens on ACTION_UP, subject to the debounce.
		// Returning true in both cases keeps the EditText from handling the touch itself.
		ce_time_out.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isEcardInfoEditable) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						String btnText = mainActivity.getResources().getString(R.string.crm_ecard_edit_limited);
						showNotEditInfoToast(btnText);
					}
					return true;
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					ll_main.requestFocus();
					if (Calendar.getInstance().getTimeInMillis()
							- lastClickTime > MIN_CLICK_DELAY_TIME) {
						lastClickTime = Calendar.getInstance()
								.getTimeInMillis();
						// The picker starts from the current text, and a confirmed choice writes
						// the wheel's date string back into the field.
						timeDialog.show(getActivity(), ce_time_out.getText()
								.toString(), new ShowTimeDialog.onTextShow() {

							@Override
							public void onText(WheelViewTime wheelViewTime) {
								ce_time_out.setText(wheelViewTime.getDateStr());
							}

							@Override
							public void onCancel() {
							}
						});
					}
				}
				return true;
			}
		});
		tv_category = (TextView) contextView.findViewById(R.id.tv_category);
		inSortLabelTV = (TextView) contextView.findViewById(R.id.tv_category_label);
		tv_category.setOnClickListener(myOnClickListener);
		ce_phone = (ClearEditText) contextView.findViewById(R.id.ce_phone);
		ce_introduction = (ClearEditText) contextView.findViewById(R.id.ce_introduction);
		list_tag = (LineBreakLayout) contextView.findViewById(R.id.list_tag);
		lv_user_field = (ListView) contextView.findViewById(R.id.lv_user_field);
		ll_add_more = (LinearLayout) contextView.findViewById(R.id.ll_add_more);
		ll_delete = (LinearLayout) contextView.findViewById(R.id.ll_delete);

		ib_user_icon.setOnClickListener(myOnClickListener);
		btn_cancel.setOnClickListener(myOnClickListener);
		btn_complete.setOnClickListener(myOnClickListener);
		ll_add_more.setOnClickListener(myOnClickListener);
		ll_delete.setOnClickListener(myOnClickListener);

		// 安利卡及积分内容控件
		amplusPointLl = (LinearLayout) contextView
				.findViewById(R.id.crm_edit_amplus_point_ll);
		amplusPonitLabelTv = (TextView) contextView
				.findViewById(R.id.crm_amplus_point_tv_label);
		amplusPonitTv = (EditText) contextView.findViewById(R.id.crm_amplus_point_tv);
		couponListView = (MyListView) contextView.findViewById(R.id.crm_edit_coupon_lv);
		// When the coupon list loses focus it tells addCouponAdapter to end its edit; the null
		// check is needed because that adapter exists only after initEditCouponView has run.
		couponListView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && addCouponAdapter != null) {
					addCouponAdapter.lostFocus();
				}
			}
		});
		// deleteItem queues a row for database deletion only when its id is above 0; a row that
		// was never saved is just dropped. It also removes the row from the map, so a later
		// bindCusotmerField cannot add it back.
		customerFieldsAdapter = new CustomerFieldsAdapter(getActivity(), customerFieldDtoList) {
			@Override
			public void dataChangedCallBack() {
				// Recomputes the list height from its children after each data change.
				ListViewHelper.setListViewHeightBasedOnChildren(lv_user_field);
			}

			@Override
			public void deleteItem(int position, MstbCrmCustomerFieldDto customerFieldDto) {
				// 如果此列表数据的id大于0
				if(customerFieldDtoList.get(position).getId() > 0) {
					del_mstbCrmCustomerFields.add(customerFieldDtoList.get(position));
				}
				customerFieldDtoList.remove(position);
				cahe_customer_field.remove(customerFieldDto.getFieldName());
				notifyDataSetChanged();
			}
		};
		lv_user_field.setAdapter(customerFieldsAdapter);

		// Moves focus to the container so that no input field holds focus when the form first
		// shows.
		ll_main.requestFocus();
	}

	/**
	 * 数据刷新
	 */
	public void refreshData() {
		// Runs the whole bind again. Once the add path has assigned a new record, customerInfo is
		// non-null, so a later refresh takes the edit path.
		bindData();
	}

	/**
	 * 绑定显示数据
	 */
	@SuppressWarnings("unused")
	void bindData() {
		// Edit path for a supplied record; the else branch sets up a new customer and the default
		// group.
		if (customerInfo != null) {
			// 头像
			if (customerInfo.pic != null) {
				// The default icon depends on the customer's sex, and the last argument is true
				// unless the URL points to a local "file:" path.
				String picUrl = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(customerInfo.pic);
				oldPic = customerInfo.pic;
				newPic = oldPic;
				// 根据性别显示默认头像
				int sex = MstbCrmCustomerFieldBusiness.getSex(mainActivity, customerInfo.getBusinessId());
				ImageDisplayUtils.displayUserIcon(ib_user_icon, picUrl, sex, !(picUrl.startsWith("file:")));
			}
			et1_username.setText(customerInfo.getName());
			ct_ada.setText(customerInfo.getAda());
			ce_time_out.setText(customerInfo.getExpireDate());
			ce_phone.setText(customerInfo.getPhoneNum());
			ce_introduction.setText(customerInfo.getIntroduce());

			// Delete is offered only for an existing customer; the add path hides it.
			ll_delete.setVisibility(View.VISIBLE);
			// 群组
			List<MstbCrmCustomerGroup> list = MstbCrmCustomerGroupBusiness
					.getListByCustomerBusIdToRelationSortGroupIndex(getActivity(), currentAda, customerInfo.getBusinessId());
			cache_customer_group.clear();
			cache_customer_group.addAll(list);


			MstbCrmCouponDao couponDao = new MstbCrmCouponDao(getActivity());

			//初始化安利卡及优惠券
			if(customerInfo.dstTypeCde == 4){
				// Card-type records: the card fields lock only when syncFromEcard is 1 and
				// authExpireDate has not passed. A synced but expired card stays editable with the
				// expired icon, and an unsynced card stays editable with no icon.
				boolean isExpired = DateUtil.isExpired(customerInfo.authExpireDate);
				boolean isEcard = customerInfo.syncFromEcard == 1 ? true : false;
				if(isEcard && isExpired == false){
					// Sets the flag that every locked-field listener checks; name, ada and expiry
					// are disabled or unfocusable and shown in grey.
					isEcardInfoEditable = false;
					ib_user_ecard_icon.setVisibility(View.VISIBLE);
					et1_username.setEnabled(false);
					ct_ada.setFocusable(false);
					ct_ada.setOnClickListener(new OnEditLimitedClickListener());
					ct_ada.setTextColor(getColor(R.color.divider_grey));
					adaLabelTv.setTextColor(getColor(R.color.divider_grey));
					adaLabelTv.setOnClickListener(new OnEditLimitedClickListener());
					ce_time_out.setFocusable(false);
					ce_time_out.setTextColor(getColor(R.color.divider_grey));
					outDateLabelTv.setTextColor(getColor(R.color.divider_grey));
					// When locked, only coupons of opt type 2 are listed, sorted, in the read-only
					// adapter, and tapping any item just shows the limited-edit toast.
					List<MstbCoupon> coupons = couponDao.findByCustomerBusIdAndOptType(customerInfo.getBusinessId(), 2);
					SortBusinessHelper.getInstance().sortCoupons(coupons);
					editLimitedAdapter = new CouponAdapter(getActivity(),coupons);
					couponListView.setAdapter(editLimitedAdapter);
					couponListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							if (!isEcardInfoEditable) {
								String btnText = mainActivity.getResources().getString(R.string.crm_ecard_edit_limited);
								showNotEditInfoToast(btnText);
							}
						}
					});
					ScreenUtils.setListViewHeight(couponListView);
					amplusPointLl.setVisibility(View.VISIBLE);
					amplusPonitLabelTv.setTextColor(getColor(R.color.divider_grey));
					amplusPonitLabelTv.setOnClickListener(new OnEditLimitedClickListener());
					amplusPonitTv.setFocusable(false);
					amplusPonitTv.setOnClickListener(new OnEditLimitedClickListener());
					// Null points count as 0. The value 9999999 shows the
					// crm_ecard_amplus_point_unlimited string instead of a number; any other value
					// is formatted with one decimal into the stub string, e.g. 120 becomes
					// "120.0".
					int amplusPoint = customerInfo.amplusPoint == null ? 0 : customerInfo.amplusPoint;
					String pointStr = getString(R.string.crm_details_amplus_point_stub);
					if(amplusPoint == 9999999){
						String detailsRightsStr = getString(R.string.crm_ecard_amplus_point_unlimited);
						amplusPonitTv.setText(detailsRightsStr);
					}else {
						String amplusPointStr = String.format(pointStr,new DecimalFormat("0.0").format(amplusPoint));
						amplusPonitTv.setText(amplusPointStr);
					}
				}else {
					isEcardInfoEditable = true;
					//初始化安利卡及优惠券
					List<MstbCoupon> coupons = couponDao.findByCustomerBusinessId(customerInfo.getBusinessId());
					// The unlocked card case lists every coupon of the customer for editing, not
					// just one opt type.
					if(isEcard && isExpired){
						ib_user_ecard_icon.setVisibility(View.VISIBLE);
						ib_user_ecard_icon.setImageResource(R.drawable.crm_ecard_expired_icon);
					}else {
						ib_user_ecard_icon.setVisibility(View.GONE);
					}
					et1_username.setEnabled(true);
					amplusPointLl.setVisibility(View.GONE);
					ct_ada.setEnabled(true);
					ct_ada.setTextColor(getColor(R.color.black));
					adaLabelTv.setTextColor(getColor(R.color.black));
					ce_time_out.setEnabled(true);
					ce_time_out.setTextColor(getColor(R.color.black));
					outDateLabelTv.setTextColor(getColor(R.color.black));
					initEditCouponView(coupons);
				}
			}else {
				// Non-card records are never locked; only coupons of opt type 1 are loaded into
				// the editable list.
				et1_username.setEnabled(true);
				ct_ada.setEnabled(true);
				ce_time_out.setEnabled(true);
				ib_user_ecard_icon.setVisibility(View.GONE);
				amplusPointLl.setVisibility(View.GONE);
				//初始化安利卡及优惠券
				List<MstbCoupon> coupons = couponDao.findByCustomerBusIdAndOptType(customerInfo.getBusinessId(),1);
				// The editable coupon list also gets the add-coupon footer.
				initEditCouponView(coupons);
			}

			// 标签
			List<MstbCrmCustomerTag> tags = MstbCrmCustomerTagBusiness
					.getListByCustomerBusId(getActivity(), currentAda,customerInfo.businessId);
			// Tag and extra-field caches are reloaded from the database on every bind, replacing
			// any unsaved changes.
			cahe_customer_tag.clear();
			cahe_customer_tag.addAll(tags);

            // 顾客补充字段
            List<MstbCrmCustomerField> listByCustomerBusId = MstbCrmCustomerFieldBusiness
                    .getListByCustomerBusId(getActivity(), currentAda, customerInfo.getBusinessId());
			// 设置顾客补充字段
			setCustomerField(listByCustomerBusId);
		} else {
			// 添加客户
			ZGCRMTrack.trackPage("顾客管理", "添加新顾客_顾客管理", "添加新顾客");
			// New record: the owner and a business id are derived from currentAda, so the picture
			// and the coupons added later can link to it before the first save.
			customerInfo = new MstbCrmCustomerInfoDto();
			customerInfo.setOwnerada(currentAda);
			amplusPointLl.setVisibility(View.GONE);
			initEditCouponView(null);
			// Uses setOwnerada above, so the business id is created after the owner is set.
			customerInfo.setBusinessId(customerInfo.createBuziness_id(currentAda));

			ll_delete.setVisibility(View.GONE);

			// Preselects the default group when it exists in the database; otherwise the category
			// stays empty.
			MstbCrmCustomerGroup item = MstbCrmCustomerGroupBusiness
					.getByBusinessId(getActivity(), currentAda, Constants.getGroupType2());
			if (item != null) {
				cache_customer_group.clear();
				cache_customer_group.add(item);
			}
		}

		// Also moves the default group to the front of cache_customer_group, since
		// getCustomerCategoryValues reorders the list it receives.
		String cusotmerGroup = getCustomerCategoryValues(cache_customer_group);
		//初始化所属分类

		tv_category.setText("" + cusotmerGroup);
		channel = customerInfo.channel == null ? 0 : customerInfo.channel.intValue();
		// The category is locked when channel is 2 or 3 or the joined names contain
		// SPECIAL_GROUP[0]; locked means grey text and no arrow drawable.
		if(channel == 2 || channel == 3 || cusotmerGroup.contains(com.bravimex.hub.crm.iteration.common.Constants.SPECIAL_GROUP[0])){
			tv_category.setTextColor(mainActivity.getResources().getColor(R.color.divider_grey));
			inSortLabelTV.setTextColor(mainActivity.getResources().getColor(R.color.divider_grey));
			tv_category.setCompoundDrawables(null, null, null, null);
		}else {
			tv_category.setTextColor(mainActivity.getResources().getColor(R.color.black));
			inSortLabelTV.setTextColor(mainActivity.getResources().getColor(R.color.black));
			// setCompoundDrawables needs explicit bounds, so they are set to the drawable's
			// minimum size.
			Drawable u_p = mainActivity.getResources().getDrawable(R.drawable.jian);
			u_p.setBounds(0, 0, u_p.getMinimumWidth(), u_p.getMinimumHeight());
			tv_category.setCompoundDrawables(null, null, u_p, null);
		}
		// Tags and fields are drawn last because they read the caches filled above.
		initTag();
		bindCusotmerField();
	}

	private void initEditCouponView(List<MstbCoupon> coupons) {
		// Sorts the list in place; the add path passes null here.
		SortBusinessHelper.getInstance().sortCoupons(coupons);
		// A new footer holding the add button is inflated on each call and added before
		// setAdapter, which older ListView versions require.
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.crm_edit_add_coupon_foot_view,null);
		addCouponBtn = (Button) footView.findViewById(R.id.add_coupon_view_add_btn);
		initAddCouponStatus(true);
		addCouponBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add button stays disabled while a new coupon is pending; the adapter's
				// OnFinishListener turns it back on. The new coupon has opt type 1 and status 1,
				// is tied to the customer's business id, and takes today as its effective date.
				initAddCouponStatus(false);
				MstbCoupon coupon = new MstbCoupon();
				coupon.optType = 1;
				coupon.businessId = coupon.genenalBusinessId();
				coupon.status =  1;
				coupon.ownerada = customerInfo.ownerada;
				coupon.ada = customerInfo.ada;
				coupon.customerBusId = customerInfo.businessId;
				coupon.effectiveDate = DateUtil.formatCurrentDate(new Date());
				coupon.createTime = DateUtil.dateTimeToString(new Date());
				coupon.updateTime = DateUtil.dateTimeToString(new Date());
				addCouponAdapter.dataChange(coupon);
			}
		});
		couponListView.addFooterView(footView);
		// The adapter takes the list view so it can manage its own rows; its getCouponList is what
		// insertData saves.
		addCouponAdapter = new AddCouponAdapter(getActivity(), coupons, new AddCouponAdapter.OnFinishListener() {
			@Override
			public void onFinish(boolean isEnable) {
				initAddCouponStatus(isEnable);
			}
		},couponListView);
		couponListView.setAdapter(addCouponAdapter);
		ScreenUtils.setListViewHeight(couponListView);
	}

	private void initAddCouponStatus(boolean isEnable) {
		// Enabled and disabled states differ only in the blue or grey border and text color.
		addCouponBtn.setEnabled(isEnable);
		if (isEnable) {
			addCouponBtn.setBackgroundResource(R.drawable.bg_border_corner_blue);
			addCouponBtn.setTextColor(getResources().getColor(R.color.blue));
		} else {
			addCouponBtn.setBackgroundResource(R.drawable.bg_border_corner_grey);
			addCouponBtn.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	class OnEditLimitedClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Does nothing while the card data is editable, so one listener instance serves both
			// states.
			if (!isEcardInfoEditable) {
				String btnText = mainActivity.getResources().getString(R.string.crm_ecard_edit_limited);
				showNotEditInfoToast(btnText);
			}
		}
	}

	private void showNotEditInfoToast(String content) {
		// A long toast centered on screen, used for every "edit limited" notice.
		Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 绑定标签控件，包括+号的添加
	 */
	void initTag() {
		// Rebuilds the whole tag row from cahe_customer_tag each time, with the "+" chip always
		// added last.
		list_tag.removeAllViews();
		for (MstbCrmCustomerTag tag : cahe_customer_tag) {// 绑定标签控件
			showCustomerTag(tag);
		}
		final TextView tv = new WeakReference<TextView>(new TextView(getActivity())).get();
		// The "+" chip is 80x30 dp with 5 dp right and top margins; the tag chips share the
		// margins but use wrap width and a raw height of 65 px.
		MarginLayoutParams lp = new MarginLayoutParams(UnitConvertHelper.dip2px(getActivity(), 80), UnitConvertHelper.dip2px(getActivity(), 30));
		lp.rightMargin = UnitConvertHelper.dip2px(getActivity(), 5);
		lp.topMargin = UnitConvertHelper.dip2px(getActivity(), 5);
		tv.setLayoutParams(lp);
		tv.setBackgroundResource(R.drawable.tag_item_bg_blue);
		tv.setGravity(Gravity.CENTER);
		tv.setText("+");
		tv.setTextColor(getActivity().getResources().getColor(R.color.bt_enable));
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears focus from the inputs before the tag dialog opens, anchored on the "+"
				// chip.
				ll_main.requestFocus();
				customerTagDialog.show(tv, cahe_customer_tag,
						new CustomerTagDialog.IonChooseCallBack() {

							@Override
							public void onChooseNew(List<MstbCrmCustomerTag> list, List<MstbCrmCustomerTag> oldlist, List<MstbCrmCustomerTag> delList) {
								// A new choice replaces the displayed tags and the old-list
								// deletions, while the dialog's delete list is appended to
								// del_List.
								cahe_customer_tag.clear();
								cahe_customer_tag.addAll(list);
								del_mstbCrmCustomerTags.clear();
								del_mstbCrmCustomerTags.addAll(oldlist);
								del_List.addAll(delList);
								initTag();
							}

							@Override
							public void onCancel(boolean flag, List<MstbCrmCustomerTag> teamBusIdList) {
								// Only a cancel with flag set changes anything: each cached tag
								// whose businessId matches an entry is removed, e.g. cache [A,B,C]
								// with list [B] leaves [A,C], and the entries are recorded in
								// del_List.
								if (flag) {
									for (int i = 0; i < teamBusIdList.size(); i++) {
										Iterator<MstbCrmCustomerTag> iter = cahe_customer_tag.iterator();
										while (iter.hasNext()) {
											MstbCrmCustomerTag item = iter.next();
											if (item.getBusinessId().equals(teamBusIdList.get(i).getBusinessId())) {
												iter.remove();
											}
										}
									}
									del_List.addAll(teamBusIdList);
									initTag();
								}
							}
						});
			}
		});
		list_tag.addView(tv);
	}

	/**
	 * 顾客单个分类TextView的设置
	 * 
	 * @param list
	 */
	private String getCustomerCategoryValues(List<MstbCrmCustomerGroup> list) {
		// Returns the group names joined with "、", with the default group moved to the front, e.g.
		// [VIP, Default] gives "Default、VIP"; null or empty input gives "".
		if (list == null || list.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// The size is read once before the move; remove plus add(0) leaves it unchanged, so both
		// loops cover every group.
		int size = list.size();
		// 安利默认分组，进行置顶排序操作
		for (int i = 0; i < size; i++) {
			if (list.get(i).getBusinessId().equals(Constants.getGroupType2())) {
				// This reorders the caller's list in place, so cache_customer_group itself is
				// reordered too.
				list.add(0, list.remove(i));
				break;
			}
		}

		for (int j = 0; j < size; j++) {
			sb.append(list.get(j).getName());
			sb.append("、");
		}
		// Drops the final separator character.
		return sb.toString().substring(0, sb.toString().length() - 1);
	}

	/**
	 * 绑定标签
	 * 
	 * @param customerTag
	 */
	private void showCustomerTag(final MstbCrmCustomerTag customerTag) {
		TextView tv = new WeakReference<TextView>(new TextView(getActivity())).get();
		// The tag text is HTML: a black name, plus a red X for every tag except SPECIAL_TAG[1].
		MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 65);
		lp.rightMargin = UnitConvertHelper.dip2px(getActivity(), 5);
		lp.topMargin = UnitConvertHelper.dip2px(getActivity(), 5);
		tv.setLayoutParams(lp);
		tv.setBackgroundResource(R.drawable.tag_item_bg_red);
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		String content = "<font color='black'>" + customerTag.getName() + "</font>";
		// 特殊标签不显示删除标记
		if (!customerTag.getName().equals(com.bravimex.hub.crm.iteration.common.Constants.SPECIAL_TAG[1])) {
			content += "&nbsp; &nbsp;<font color='red'><big>X</big></font>";
		}
		tv.setText(Html.fromHtml(content));

		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The SPECIAL_TAG[1] tag ignores taps and cannot be removed here. Any other tag
				// moves from the cache to del_mstbCrmCustomerTags and the row is redrawn.
				if (customerTag.getName().equals(com.bravimex.hub.crm.iteration.common.Constants.SPECIAL_TAG[1])){
					return;
				}
				cahe_customer_tag.remove(customerTag);
				del_mstbCrmCustomerTags.add(customerTag);
				initTag();
			}
		});

		list_tag.addView(tv);
	}

	private void bindCusotmerField() {
        // 按勾选状态同步字段列表：勾选的加入列表，取消勾选的清空内容并移除
        for(MstbCrmCustomerFieldDto customerFieldDto : cahe_customer_field.values()) {
            // The map decides membership: a checked entry missing from the list is added, and an
            // unchecked entry in the list has its content cleared and is removed. E.g. map {A
            // checked, B unchecked} with list [B] gives list [A].
            if (!(customerFieldDtoList.contains(customerFieldDto))) {
                if (customerFieldDto.isChecked) {
                    customerFieldDtoList.add(customerFieldDto);
                }
            } else if (!(customerFieldDto.isChecked)) {
                customerFieldDto.setFieldContent(null);
                customerFieldDtoList.remove(customerFieldDto);
            }
        }

        // 记录当前生日内容
        if (customerFieldDtoList != null && customerFieldDtoList.size() > 0) {
            // Stores the birthday content in currentBirthday for the reminder check after an
            // update. The loop does not break, so if both birthday fields are present the later
            // one wins. This also runs after the extra-field dialog, so the value reflects the
            // last sync.
            for (MstbCrmCustomerFieldDto mstbCrmCustomerFieldDto : customerFieldDtoList) {
                if (mstbCrmCustomerFieldDto.getFieldName().equals("公历生日") || mstbCrmCustomerFieldDto.getFieldName().equals("农历生日")) {
                    currentBirthday = mstbCrmCustomerFieldDto.getFieldContent();
                }
            }
        }

        // 排序
        Collections.sort(customerFieldDtoList, new Comparator<MstbCrmCustomerFieldDto>() {
            // Rows are ordered by ascending fieldIndex.
            @Override
            public int compare(MstbCrmCustomerFieldDto o1, MstbCrmCustomerFieldDto o2) {
                if(o1 == null && o2 == null) {
                    return 0;
                }
                return o1.getFieldIndex().compareTo(o2.getFieldIndex());
            }
        });

		// Also triggers dataChangedCallBack, which resizes the field list.
		customerFieldsAdapter.notifyDataSetChanged();
	}

	/**
	 * activity确定后回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are passed to cutOutImage; cancelled picks are dropped here.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			cutOutImage.result(requestCode, resultCode, true, data);
		}
	}

	/**
	 * 点击按键事件
	 */
	@SuppressWarnings("deprecation")
	private class MyOnClickListener extends MyShortTimeOnClickListener {
		/**
		 * Routes each click by comparing the view against the stored fields, after hiding the soft
		 * keyboard. The MyShortTimeOnClickListener base delivers clicks through myOnClick.
		 */
		public void myOnClick(View v) {
			DeviceManager.hideSoftKeyBord(v);

			// Cancel saves nothing: a record with a non-zero id is sent back with message 1006,
			// and otherwise message 1001 is sent with no data.
			if (v == btn_cancel) {// 取消编辑按钮
				if (customerInfo != null
						&& customerInfo.getId().intValue() != 0) {
					Message msg = Message.obtain();
					msg.what = 1006;
					msg.obj = customerInfo;
					mainActivity.mHandler.sendMessage(msg);
				} else {
					mainActivity.mHandler
							.sendEmptyMessage(1001);
				}
			} else if (v == btn_complete) {// 点击添加按钮
				saveCustomerInfo();
			} else if (v == ib_user_icon) {// 点击头像
				ll_main.requestFocus();
				cutOutImage.showUserIconChoose(getActivity(), ModifyCustomerFragment.this, v,
						new CutOutImage.IChooseUserIcon() {

							@Override
							public void chooseUserIconCallBack(String path) {
								// The picked image becomes a new unsynced picture linked to the
								// customer, named from its business id plus the path's extension,
								// e.g. ".../a.jpg" gives "<id>.jpg". It stays in memory until
								// save.
								newPic = new MstbCrmCustomerPic();
								newPic.setBusinessId(newPic.createBuziness_id(ShellSDK.getInstance().getCurrentAda()));
								newPic.setRelateBusId(customerInfo.getBusinessId());
								newPic.setIsSync(0);
								newPic.setPath(path);
								newPic.setName(newPic.getBusinessId()
										+ path.substring(path.lastIndexOf(".")));
								customerInfo.setPic(newPic);
							}
						});
			} else if (v == tv_category) {
				// 渠道为2、3或包含特殊分组时不可编辑分类
				String cusotmerGroup = tv_category.getText().toString();
				// Checks the same lock rule as bindData, reading the displayed text rather than
				// the cache.
				if(channel == 2 || channel == 3 || cusotmerGroup.contains(com.bravimex.hub.crm.iteration.common.Constants.SPECIAL_GROUP[0])){
					String btnText = mainActivity.getResources().getString(R.string.crm_ecard_group_edit_limited);
					showNotEditInfoToast(btnText);
				}else {
					ll_main.requestFocus();
					// 点击所属分类
					customerGroupDialog.show(cache_customer_group,
							new CustomerGroupDialog.IonChooseCallBack() {
								// A confirmed choice replaces both the selected groups and the
								// groups to unlink, then redraws the category text; cancel changes
								// nothing.
								@Override
								public void onChooseNew(List<MstbCrmCustomerGroup> teamBusIdList, List<MstbCrmCustomerGroup> oldteamBusIdList) {
									cache_customer_group.clear();
									cache_customer_group.addAll(teamBusIdList);
									del_mstbCrmCustomerGroups.clear();
									del_mstbCrmCustomerGroups.addAll(oldteamBusIdList);
									tv_category.setText(getCustomerCategoryValues(cache_customer_group));
								}
								@Override
								public void onCancel() {

								}
							});
				}
			} else if (v == ll_add_more) {// "添加更多"按钮

				ll_main.requestFocus();

				// 显示补充字段选择对话框
				ExtraFieldSelectDialog extraFieldSelectDialog = new ExtraFieldSelectDialog();
				// The dialog starts from the rows shown now; on confirm its map replaces
				// cahe_customer_field entirely, so any field missing from it can no longer be
				// synced back into the list.
				extraFieldSelectDialog.bindData(mainActivity, customerFieldDtoList);
				extraFieldSelectDialog.setConfirmListener(new ExtraFieldSelectDialog.IonChooseCallBack() {

					@Override
					public void onChoose(Map<String, MstbCrmCustomerFieldDto> mStringFieldMap) {
						cahe_customer_field = mStringFieldMap;
						bindCusotmerField();
					}

					@Override
					public void onCancel() {
					}
				});
				extraFieldSelectDialog.show(mainActivity.getFragmentManager(), "");

			} else if (v == ll_delete) {
				showDeleteDialog();
			}
		}
	}

	/**
	 * 删除提示窗口，点击删除顾客按钮事件，并删除数据
	 */
	private void showDeleteDialog() {
		String tip = getString(R.string.crm_delete_tips);
		String no = mainActivity.getString(R.string.cancel);
		String yes = mainActivity.getString(R.string.delete);
		// Confirming marks the customer deleted through the transaction business; the cancel
		// button has no listener.
		new CustomDialog.Builder(mainActivity).setMessage(tip).setNegativeButton(no, null).setPositiveButton(yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {// 删除提示对话框上面的确定按钮项

				// 删除客户，状态置为3
				MstbCrmCustomerInfoTransactionBusiness.deleteOfStatus3(mainActivity, currentAda, customerInfo, new SubmitManager.ISyncManagerHandler() {
					// Both outcomes set NetBusiness.toSyncRun; only success posts
					// DeleteCustomerMessage, flagged as manual when channel is 1.
					@Override
					public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
						NetBusiness.toSyncRun = true;
						boolean isManualCustomer = ModifyCustomerFragment.this.customerInfo.channel != null && ModifyCustomerFragment.this.customerInfo.channel.intValue() == 1 ? true : false;
						EventBus.getDefault().post(new DeleteCustomerMessage(isManualCustomer));
						ZGCRMTrack.trackClick("删除顾客成功_顾客管理", "删除新顾客成功", "按钮", "顾客管理");
					}

					@Override
					public void fail(String errorMessage, MstbCrmCustomerInfo info) {
						NetBusiness.toSyncRun = true;
					}
				});
				// Sent right after the delete call starts, without waiting for its success or fail
				// callback.
				mainActivity.mHandler.sendEmptyMessage(1000);

			}
		}).create().show();
	}

	/**
	 * 验证各控件内容是否合法
	 *
	 * @return 验证是否合格
	 */
	boolean checkValue() {
		// Reads all inputs into the snapshot first, so insertData sees the values that passed
		// these checks; name and phone are trimmed, ada and introduction are not.
		userName = et1_username.getText().toString().trim();
		ada = ct_ada.getText().toString();
		time_out = ce_time_out.getText().toString();
		phone = ce_phone.getText().toString().trim();
		introduction = ce_introduction.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(getActivity(), "用户姓名不能为空!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// An empty ada passes, but any non-empty ada must be all digits.
		if (!TextUtils.isEmpty(ada) && !RegExpUtil.isNumber(ada)) {
			Toast.makeText(getActivity(), "安利卡号只能是纯数字!", Toast.LENGTH_SHORT).show();
			return false;
		}
        if (!TextUtils.isEmpty(phone)) {
            // A phone containing "*" skips the format check entirely.
            if(!phone.contains("*")) {
                // Spaces are removed only for the check, e.g. "138 0000" is tested as "1380000";
                // the saved phone keeps its spaces.
                String replaceAll = phone.replace(" ", "");
                if (!TextUtils.isEmpty(replaceAll)) {
                    if (!RegExpUtil.isCrmPhone(replaceAll)) {
                        Toast.makeText(getActivity(), "只允许输入数字或横杠!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }
		return true;
	}

	/**
	 * 向数据库插入相关数据
	 */
	void insertData() {
		// The expiry is saved only when an ada is present; an empty ada clears it.
		customerInfo.setName(userName);
		customerInfo.setAda(ada);
		customerInfo.setExpireDate(TextUtils.isEmpty(customerInfo.getAda()) ? "": time_out);
		customerInfo.setPhoneNum(phone);
		customerInfo.setIntroduce(introduction);
		// The pinyin head letters come from the name, and the first letter is taken from that
		// pinyin, so the name must be set first.
		customerInfo.setNamePinyin(HanZiToPinYinUtils.getPinYinHeadChar(customerInfo.getName()));
		customerInfo.setNameFirstLetter(HanZiToPinYinUtils.getFirstCharByPinyin(customerInfo.getNamePinyin()));
		final List customerField = new ArrayList();

		// 区分要保存的字段和要删除的空字段
		for (int i = 0; i < customerFieldDtoList.size(); i++) {
			// Empty fields are not saved and are queued for deletion only if stored (id > 0). Type
			// 4 fields hold JSON and count as empty when the FIELDS_USER_INFO[0] entry is blank.
			// Every kept field is linked to the customer's business id.
			MstbCrmCustomerField crmCustomerField = customerFieldDtoList.get(i);
			if (TextUtils.isEmpty(crmCustomerField.getFieldContent())) {
				if(crmCustomerField.getId() > 0) {
					del_mstbCrmCustomerFields.add(crmCustomerField);
				}
			} else if(crmCustomerField.getType() == 4){
				Map customerInfoEditDto = (Map) JsonParser.json2Object(crmCustomerField.getFieldContent(), Map.class );
				// 先检查动态生成客户信息字段是否有空，若有空，提出
                if (TextUtils.isEmpty((CharSequence) customerInfoEditDto.get(CustomerFieldsAdapter.FIELDS_USER_INFO[0]))) {
                    if(crmCustomerField.getId() > 0) {
						del_mstbCrmCustomerFields.add(crmCustomerField);
					}
                } else {
                    crmCustomerField.setCustomerBusId(customerInfo.getBusinessId());
                    customerField.add(crmCustomerField);
                }
			}else {
				crmCustomerField.setCustomerBusId(customerInfo.getBusinessId());
				customerField.add(crmCustomerField);
			}
		}

		// Database writes run off the UI thread; each path ends by signalling tempHandler, whether
		// or not the save succeeded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();

				// An id above 0 means a stored record to update; otherwise the record is saved as
				// new.
				if (customerInfo.getId().intValue() > 0) {// 已有顾客，更新

					// 每个标签的的更改，主要是针对标签的删除部分
					del_mstbCrmCustomerTags.addAll(del_List);
					// Coupons with status 3 are deleted, status 1 or 2 are saved, and any other
					// status is left out. With no addCouponAdapter (the locked case) both lists
					// stay empty.
					List<MstbCoupon> coupons = new ArrayList<>();
					List<MstbCoupon> delCoupons = new ArrayList<>();
					List<MstbCoupon> couponList = addCouponAdapter == null ? null : addCouponAdapter.getCouponList();
					if (couponList != null && couponList.size() > 0) {
						for (MstbCoupon mstbCoupon : couponList) {
							if (mstbCoupon.status == 3) {
								delCoupons.add(mstbCoupon);
							} else if (mstbCoupon.status == 1 || mstbCoupon.status == 2) {
								coupons.add(mstbCoupon);
							}
						}
					}
					boolean result = MstbCrmCustomerInfoTransactionBusiness.updateStatus2(getActivity(),currentAda, customerInfo, customerField,
							cache_customer_group, cahe_customer_tag, newPic, coupons,
							del_mstbCrmCustomerFields,
							del_mstbCrmCustomerGroups, del_mstbCrmCustomerTags,delCoupons);

					if (result) { // 返回true表示更新成功
						// 添加生日字段提醒日程
						if (customerField != null && customerField.size() > 0) {
							// Uses the first birthday field among the saved fields. Empty before
							// and set now sends the "add" reminder text; a different non-empty
							// value sends the "update" text, e.g. "1990-01-01" to "1991-02-02". An
							// unchanged value, or a cleared one (not in the saved list), sends
							// nothing.
							String newBirthday = "";
							boolean isExistBirthday = false;
							for (int mCounter = 0; mCounter < customerField.size(); mCounter++){
								MstbCrmCustomerField crmCustomerField = (MstbCrmCustomerField) customerField.get(mCounter);
								if (crmCustomerField.fieldName.equals("农历生日") || crmCustomerField.fieldName.equals("公历生日")) {
									isExistBirthday =true;
									newBirthday = crmCustomerField.getFieldContent();
									break;
								}
							}
							if (isExistBirthday == true){
								String birthdayContent = "";
								if (TextUtils.isEmpty(currentBirthday) && !TextUtils.isEmpty(newBirthday)){
									birthdayContent = getResources().getString(R.string.crm_add_birthday_remind);
								}else if (!TextUtils.isEmpty(currentBirthday) && !currentBirthday.equals(newBirthday)) {
									birthdayContent = getResources().getString(R.string.crm_update_birthday_remind);
								}
								if (!TextUtils.isEmpty(birthdayContent)){
									msg.what = 10018;
									msg.obj = birthdayContent;
									mainActivity.mHandler.sendMessage(msg);
								}
							}
						}
					}

				} else {
					// A new record saves every coupon the adapter holds, unfiltered. Each birthday
					// field present sends its own "add" reminder, so two birthday fields send two
					// messages.
					List<MstbCoupon> couponList = addCouponAdapter.getCouponList();
					boolean isSuccess = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5(getActivity(),
							currentAda, customerInfo,
							customerField, cache_customer_group,
							cahe_customer_tag, newPic, couponList);
					if (isSuccess) {
						// 添加生日字段提醒日程

						if (customerField != null && customerField.size() > 0) {
							for (int mCounter = 0; mCounter < customerField.size(); mCounter++) {
								MstbCrmCustomerField crmCustomerField = (MstbCrmCustomerField) customerField.get(mCounter);

								if (crmCustomerField.fieldName.equals("农历生日") || crmCustomerField.fieldName.equals("公历生日")) {
									String content = getResources().getString(R.string.crm_add_birthday_remind);
									mainActivity.mHandler.sendMessage(mainActivity.mHandler.obtainMessage(10018, content));
								}
							}
						}
					}


				}
				tempHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 编辑框关闭后操作
	 */
	Handler tempHandler = new Handler() {
		// Handles every message sent to it, on the looper of the thread that created the fragment,
		// so the worker thread never touches the views directly.
		@Override
		public void dispatchMessage(Message msg) {
			// The list is cleared on the main thread before the customer is reloaded.
			customerFieldDtoList.clear();
			// Empties the field rows so the next bind starts from an empty list.
			customerFieldsAdapter.notifyDataSetChanged();
			Message msg2 = Message.obtain();
			// The message code is chosen from the id held before the reload: an existing record
			// also posts refresh events for the group and customer lists.
			if (customerInfo.getId().intValue() > 0) {
				msg2.what = 1006;
				// 刷新顾客界面
				EventBus.getDefault().post(new CustomerGroupMessage());
				EventBus.getDefault().post(new CustomerListMessage());
			} else {
				msg2.what = 1000;
			}

			/** 在刷新前，重新查询下数据库中的最新数据 */
			customerInfo = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(
					mainActivity, currentAda, customerInfo.getBusinessId());
			// The record sent to the activity is the one re-read from the database by business id,
			// not the edited in-memory copy.
			msg2.obj = customerInfo;
			mainActivity.mHandler.sendMessage(msg2);
		}
	};

	/**
	 * 保存顾客信息到数据库
	 */
	void saveCustomerInfo() {
		// 如果各个内容合法 就 向数据库插入相关数据
		if (checkValue()) {
			// Nothing is saved unless every check passes; a failed check leaves the form as it is
			// and has already shown its toast.
			insertData();
		}
	}

	/**
	 * 从资源文件里获取颜色
	 * @param id
	 */
	private int getColor(int id) {
		// Reads through the host activity, so it only works while the fragment is attached.
		return getActivity().getResources().getColor(id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
