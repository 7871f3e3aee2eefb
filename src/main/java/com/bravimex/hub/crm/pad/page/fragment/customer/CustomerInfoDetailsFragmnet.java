/*
 * Shows one CRM customer's detail page: avatar, name, groups, service person, expiry date, and a
 * list that mixes timeline entries with customer fields, e-card authorization rows and coupons.
 * setCustomerInfo must supply the customer before the activity-created callback, which runs
 * initView and then initData. initData reads each section through the business and DAO helpers
 * into the shared lists, then wraps them into listMstbUserDetailsInfo, the list that backs the
 * adapter. Reminder toasts for expiry, e-card cancellation and coupons come from initData and
 * initEcardInfo. Clicks are sent as Messages to the host activity's handler, which decides what
 * happens next.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTimelineBusiness;
import com.bravimex.hub.crm.iteration.db.CouponDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbUserDetailsInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.business.SortBusinessHelper;
import com.bravimex.hub.crm.pad.helper.Constants;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.utils.ImageDisplayUtils;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomerInfoDetailsFragmnet extends Fragment implements
		View.OnClickListener {

	private ImageView iv_user_ecard_icon;
	private ImageView iv_user_icon;
	private TextView tv_user_name;
	private TextView tv_customer_group;
	private TextView tv_ada;
	private TextView tv_time_out;
	private TextView tv_edit;
	private TextView tv_timeline;
	private TextView tv_shopping_record;
	private TextView tv_work_record;
	private TextView tv_count0;

	private ListView lv_user_field;

	private ShowCustomerFieldAdpter showCustomerFieldAdpter;

	private Main_CRM_Activity mainActivity;
	/**
	 * These three lists are created once and only cleared and refilled, so their references stay
	 * fixed. listMstbUserDetailsInfo is handed to the adapter by reference, so any rebuild only
	 * shows up after notifyDataSetChanged.
	 */
	final List<MstbCrmCustomerTimelineDto> timelineDtoList = new ArrayList<MstbCrmCustomerTimelineDto>();
	final List<MstbCrmCustomerField> listMstbCrmCustomerField = new ArrayList<MstbCrmCustomerField>();
	final List<MstbUserDetailsInfo> listMstbUserDetailsInfo = new ArrayList<MstbUserDetailsInfo>();

	private boolean isShowExpireRemind = false;
	
	/**刷新listview上面的数据*/
	Handler tempHandler = new Handler() {
		// Any message, whatever its what code, only refreshes the adapter. The no-argument Handler
		// runs on the Looper of the thread that builds the fragment.
		public void dispatchMessage(Message msg) {
			showCustomerFieldAdpter.notifyDataSetChanged();
		}
	};

	/** 客户对象 */
	private MstbCrmCustomerInfoDto customerInfo;

	private View contentView;

	/**
	 * Must be called before onActivityCreated. initData skips everything while this is null, but
	 * initView reads it when the activity was opened from a notification.
	 */
	public void setCustomerInfo(MstbCrmCustomerInfoDto customerInfo) {
		this.customerInfo = customerInfo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a Main_CRM_Activity, or this cast throws ClassCastException. Clicks and
		// several business calls depend on its handler and context.
		this.mainActivity = (Main_CRM_Activity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.crm_customer_details, container,
				false);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initData writes into the views and the adapter that
		// initView looks up and creates.
		initView();
		initData();
		ZGCRMTrack.trackPage("顾客管理",
				"顾客详情_顾客管理", "顾客详情");
	}

	/**
	 * 初始化View
	 */
	void initView() {

		// 头像
		iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);

		// 头像图标e卡
		iv_user_ecard_icon = (ImageView) contentView.findViewById(R.id.iv_user_ecard_icon);

		// 顾客姓名
		tv_user_name = (TextView) contentView.findViewById(R.id.tv_user_name);

		// 顾客分组
		tv_customer_group = (TextView) contentView
				.findViewById(R.id.tv_customer_group);

		// 服务人员
		tv_ada = (TextView) contentView.findViewById(R.id.tv_ada);

		// 体验过期时间
		tv_time_out = (TextView) contentView.findViewById(R.id.tv_time_out);

		// 编辑
		tv_edit = (TextView) contentView.findViewById(R.id.tv_edit);

		// 时间轴
		tv_timeline = (TextView) contentView.findViewById(R.id.tv_timeline);
		// 数量
		tv_count0 = (TextView) contentView.findViewById(R.id.tv_count0);

		// 购货记录
		tv_shopping_record = (TextView) contentView.findViewById(R.id.tv_shopping_record);

		// 工作记录
		tv_work_record = (TextView) contentView.findViewById(R.id.tv_work_record);

		// 顾客字段
		lv_user_field = (ListView) contentView.findViewById(R.id.lv_user_field);
		// The adapter holds listMstbUserDetailsInfo itself, not a copy, so initData can refill
		// that list and then notify the adapter.
		showCustomerFieldAdpter = new ShowCustomerFieldAdpter(
				getActivity(), listMstbUserDetailsInfo,mainActivity);

		// 通知内容进入
		if (Main_CRM_Activity.isNotificationCall) {
			// When the page was opened from a notification, customerInfo is dereferenced here, so
			// it must already be set.
			showCustomerFieldAdpter.setCustomerName(customerInfo.getName());
			showCustomerFieldAdpter.setRelateCustomerBusinessId(customerInfo.businessId);
		}

		lv_user_field.setAdapter(showCustomerFieldAdpter);

		// 添加点击事件
		tv_edit.setOnClickListener(this);
		tv_timeline.setOnClickListener(this);
		
		tv_shopping_record.setOnClickListener(this);
		tv_work_record.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	void initData() {
		// Without a customer, the views keep their layout defaults and the list stays empty.
		if (customerInfo == null) {
			return;
		}

		String pic = "";
		if(customerInfo.pic!=null)
		{
			pic = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(customerInfo.pic);			
		}
		// The sex code picks the default avatar below and is also passed to the image loader.
		int sex = MstbCrmCustomerFieldBusiness.getSex(mainActivity,
				customerInfo.getBusinessId());
		
		// With no picture, codes 1 and 2 pick the man and woman drawables, and 0 or any other
		// value falls back to gray.
		if (TextUtils.isEmpty(pic)) {
			int defId = R.drawable.b_gray;
			if (sex == 0) {
				defId = R.drawable.b_gray;
			} else if (sex == 1) {
				defId = R.drawable.b_man;
			} else if (sex == 2) {
				defId = R.drawable.b_woman;
			}
			iv_user_icon.setImageResource(defId);
		} else {
			// The last argument is false only for local file: URIs and true for any other picture
			// string.
			ImageDisplayUtils.displayUserIcon(iv_user_icon, pic, sex, !pic.startsWith("file:"));
		}

		tv_user_name.setText(StringUtils.getString(customerInfo.getName()));
		
		// 排序sortOrder
		List<MstbCrmCustomerGroup> customerGroups2 = MstbCrmCustomerGroupBusiness
				.getListByCustomerBusIdToRelationSortGroupIndex(getActivity(), ShellSDK.getInstance()
								.getCurrentAda(), customerInfo.getBusinessId());
		
		// Groups come back already sorted. getCustomerCategoryValues joins at most five of their
		// names.
		tv_customer_group.setText(getCustomerCategoryValues(customerGroups2));
		
		tv_ada.setText(StringUtils.getString(customerInfo.getAda()));

		String expireDate = "";
		// An empty expiry leaves the label blank, and isHighLightExportDate then returns without
		// changing the color.
		if(!TextUtils.isEmpty(customerInfo.getExpireDate())){
			expireDate = "到期日期:"+customerInfo.getExpireDate();
		}

		tv_time_out.setText(expireDate);
		isHighLightExportDate(tv_time_out, customerInfo.getExpireDate());
		
		// Shows the expiry reminder only when this page was opened from a notification about this
		// same customer.
		showReminderToast();

		// A null or zero count shows an empty text, and INVISIBLE keeps the badge's layout space
		// instead of collapsing it.
		this.tv_count0
				.setText((customerInfo.count0 == null || customerInfo.count0 == 0) ? ""
						: "" + customerInfo.count0);
		this.tv_count0
				.setVisibility((customerInfo.count0 == null || customerInfo.count0 == 0) ? View.INVISIBLE
						: View.VISIBLE);

		// The list is rebuilt from scratch on every call, so refreshData does not duplicate rows.
		listMstbUserDetailsInfo.clear();

		/** 顾客时间轴 */
		timelineDtoList.clear();

		timelineDtoList.addAll(MstbCrmCustomerTimelineBusiness.getListNew3(
				getActivity(), ShellSDK.getInstance().getCurrentAda(),
				customerInfo.getBusinessId()));
		
		// Timeline rows go in first with wrapper type 1. The shared DTO itself is also set to type
		// 5, which changes the object returned by the business call.
		for (int i = 0; i < timelineDtoList.size(); i++) {
			MstbUserDetailsInfo userDetailsInfo = new MstbUserDetailsInfo();
			
			userDetailsInfo.type = 1;
			userDetailsInfo.crmCustomerTimelineDto = timelineDtoList.get(i);
			userDetailsInfo.crmCustomerTimelineDto.setType(5);
			
			listMstbUserDetailsInfo.add(userDetailsInfo);
		}

		/** 顾客信息 */
		listMstbCrmCustomerField.clear();
		listMstbCrmCustomerField.addAll(MstbCrmCustomerFieldBusiness
				.getListByCustomerBusId(getActivity(), ShellSDK.getInstance()
						.getCurrentAda(), customerInfo.getBusinessId()));

		// 电话号码前面插入
		int flag = 0;
		// The phone row goes to index 0, in front of the stored fields. flag then marks where the
		// next inserted row belongs.
		if (!TextUtils.isEmpty(customerInfo.getPhoneNum())) {

			MstbCrmCustomerField phoneField = new MstbCrmCustomerField();
			phoneField.setFieldName("电话号码");
			phoneField.setFieldContent(customerInfo.getPhoneNum());
			phoneField.setType(-1);
			this.listMstbCrmCustomerField.add(0, phoneField);
			flag = 1;
		}

		if (!TextUtils.isEmpty(customerInfo.getIntroduce())) {

			MstbCrmCustomerField introderField = new MstbCrmCustomerField();
			introderField.setFieldName("介绍人");
			introderField.setFieldContent(customerInfo.getIntroduce());
			introderField.setType(1);
			// The introducer goes right after the phone row if there is one, or at 0 if not. For
			// example, with both set, flag ends at 2.
			this.listMstbCrmCustomerField.add(flag, introderField);
		
			flag++;

		}

		// initEcardInfo advances only its own copy of the index, so flag still points just past
		// phone and introducer. The tag row inserted below therefore lands ahead of the e-card and
		// coupon rows. The order becomes phone, introducer, tag, e-card rows, coupons, amplus row,
		// stored fields.
		initEcardInfo(true, flag);
		
		/**标签*/
		List<MstbCrmCustomerTag> customerTags = MstbCrmCustomerTagBusiness
				.getListByCustomerBusId(getActivity(), ShellSDK.getInstance()
						.getCurrentAda(), customerInfo.getBusinessId());
		
		if (customerTags != null && customerTags.size() != 0)
		{
			MstbCrmCustomerField tagField = new MstbCrmCustomerField();
			tagField.setFieldName("标签");
			tagField.setFieldContent(getCustomerTag(customerTags));
			
			tagField.setType(1);
			// The tag row is added only when at least one tag exists.
			this.listMstbCrmCustomerField.add(flag, tagField);
		}
		
		// Field rows follow the timeline rows with wrapper type 2, which the adapter uses to tell
		// the two kinds apart.
		for (int i = 0; i < listMstbCrmCustomerField.size(); i++) {

			MstbUserDetailsInfo userDetailsInfo = new MstbUserDetailsInfo();
			
			userDetailsInfo.type = 2;
			userDetailsInfo.crmCustomerField = listMstbCrmCustomerField.get(i);
			
			listMstbUserDetailsInfo.add(userDetailsInfo);
		}

		/** 刷新UI */
		showCustomerFieldAdpter.notifyDataSetChanged();
		
		// 线程只创建，未启动
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				listMstbUserDetailsInfo.clear();

				/** 顾客时间轴 */
				timelineDtoList.clear();

				timelineDtoList.addAll(MstbCrmCustomerTimelineBusiness.getListNew3(
						getActivity(), ShellSDK.getInstance().getCurrentAda(),
						customerInfo.getBusinessId()));

				for (int i = 0; i < timelineDtoList.size(); i++) {
					MstbUserDetailsInfo userDetailsInfo = new MstbUserDetailsInfo();
					userDetailsInfo.type = 1;
					userDetailsInfo.crmCustomerTimelineDto = timelineDtoList.get(i);
					userDetailsInfo.crmCustomerTimelineDto.setType(5);
					listMstbUserDetailsInfo.add(userDetailsInfo);
				}

				/** 顾客信息 */
				listMstbCrmCustomerField.clear();
				listMstbCrmCustomerField.addAll(MstbCrmCustomerFieldBusiness
						.getListByCustomerBusId(getActivity(), ShellSDK.getInstance()
								.getCurrentAda(), customerInfo.getBusinessId()));

				// 电话号码前面插入
				int flag = 0;
				if (!TextUtils.isEmpty(customerInfo.getPhoneNum())) {

					MstbCrmCustomerField phoneField = new MstbCrmCustomerField();
					phoneField.setFieldName("电话号码");
					phoneField.setFieldContent(customerInfo.getPhoneNum());
					phoneField.setType(-1);
					listMstbCrmCustomerField.add(0, phoneField);
					flag = 1;
				}

				if (!TextUtils.isEmpty(customerInfo.getIntroduce())) {

					MstbCrmCustomerField introderField = new MstbCrmCustomerField();
					introderField.setFieldName("介绍人");
					introderField.setFieldContent(customerInfo.getIntroduce());
					introderField.setType(0);
					listMstbCrmCustomerField.add(flag, introderField);
					flag++;
				}
				
				initEcardInfo(false, flag);
				
				/**标签*/
				List<MstbCrmCustomerTag> customerTags = MstbCrmCustomerTagBusiness
						.getListByCustomerBusId(getActivity(), ShellSDK.getInstance()
								.getCurrentAda(), customerInfo.getBusinessId());
						
				if (customerTags != null && customerTags.size() != 0)
				{
					MstbCrmCustomerField tagField = new MstbCrmCustomerField();
					tagField.setFieldName("标签");
					tagField.setFieldContent(getCustomerTag(customerTags));
					
					tagField.setType(0);
					listMstbCrmCustomerField.add(flag, tagField);
				}


				for (int i = 0; i < listMstbCrmCustomerField.size(); i++) {

					MstbUserDetailsInfo userDetailsInfo = new MstbUserDetailsInfo();
					userDetailsInfo.type = 2;
					userDetailsInfo.crmCustomerField = listMstbCrmCustomerField.get(i);
					listMstbUserDetailsInfo.add(userDetailsInfo);

				}

				tempHandler.sendEmptyMessageDelayed(0, 20);
			}
		});

	}
	/**
	 * @param show 是否显示过期提示语
	 * @param index 字段插入开始的索引
	 */
	private void initEcardInfo(boolean show,int index) {
		// dstTypeCde and syncFromEcard are unboxed, so both must be non-null for every customer
		// shown here. Type 4 takes the e-card path, and every other type only lists coupons of
		// operation type 1.
		if (customerInfo.dstTypeCde.intValue() == 4) {
			String authExpireDate = customerInfo.authExpireDate;
			boolean ecardExpired = DateUtil.isExpired(authExpireDate);
			
			// ecard is true when syncFromEcard is anything but 1. That case is handled as a
			// cancelled authorization: the icon is hidden and the cancellation text replaces the
			// expiry date.
			boolean ecard = customerInfo.syncFromEcard.intValue() == 1 ? false : true;

			//30天之内过期
			boolean expiredInMonth = DateUtil.isInDeadLine(authExpireDate, 30);
			List<MstbCoupon> list = null;
			
			if(ecard){
				iv_user_ecard_icon.setVisibility(View.GONE);
				MstbCrmCustomerField authorizedExpired = createDetaisInfo("e卡授权",
						getActivity().getString(R.string.crm_ecard_authorized_expire), 1);
				listMstbCrmCustomerField.add(index, authorizedExpired);
				index++;
				// The cancellation toast is shown once per service person. The preference flag is
				// set right after, so later views skip it.
				if(!SharePrefHelper.isShowAuthorizedToast(getActivity(), customerInfo.getAda())){
					showReminderToast(getActivity().getResources().getString(R.string.crm_ecard_authorized_cancel_reminder));
					SharePrefHelper.setAuthorizedToast(getActivity(), customerInfo.getAda(), true);
				}
				list = new MstbCrmCouponDao(getActivity()).findByCustomerBusinessId(customerInfo.getBusinessId());
			}else{
				/** 插入e卡授权 */
				MstbCrmCustomerField user = createDetaisInfo("e卡授权", authExpireDate, 1);
				listMstbCrmCustomerField.add(index, user);
				index++;
				/** 图标 */
				iv_user_ecard_icon.setVisibility(View.VISIBLE);
				// An expired authorization loads every coupon of the customer. A valid one loads
				// only operation type 2 and shows the normal icon.
				if (ecardExpired) {
					list = new MstbCrmCouponDao(getActivity()).findByCustomerBusinessId(customerInfo.getBusinessId());
					iv_user_ecard_icon.setImageResource(R.drawable.crm_ecard_expired_icon);
					
				} else {
					iv_user_ecard_icon.setImageResource(R.drawable.crm_ecard_normal_icon);
					list = new MstbCrmCouponDao(getActivity()).findByCustomerBusIdAndOptType(customerInfo.getBusinessId(), 2);
				}
			}
			/** 优惠券 */
			if (list != null && list.size() > 0) {
				
				// Coupons are sorted first and then inserted at increasing indexes, so they keep
				// the sorted order inside the list.
				SortBusinessHelper.getInstance().sortCoupons(list);
				
				CouponDao couponDao = new CouponDao(getActivity());
				
				for (MstbCoupon coupon : list) {
					String expireDate = DateUtil.formatDateToYYYYMMDD(coupon.expireDate);
					/** 优惠券 */
					MstbCrmCustomerField coupons = createDetaisInfo(couponDao.getCouponName(coupon.couponType),
							expireDate, 1);
					listMstbCrmCustomerField.add(index, coupons);
					index++;	
					
				}
				// Authorization expiry within 30 days only counts toward the toast on the visible
				// pass with an active authorization. In every other case with coupons, only coupon
				// expiry is checked, and that check runs even when show is false.
				if(show && !ecard){
					adaOrCouponExired(expiredInMonth, list);
				}else{
					adaOrCouponExired(false, list);
				}
			}else{
				if(show && !ecard){
					adaOrCouponExired(expiredInMonth, null);
				}
			}
			
			
			
			int amplusPoint = customerInfo.amplusPoint;
			String amplusText = "无限制";
			// 9999999 means unlimited. Any other value is shown with one decimal place, for
			// example 120 gives "120.0分".
			if(amplusPoint == 9999999){
				amplusText = "无限制";
			}else{
				double amplus = Double.valueOf(amplusPoint);
				amplusText = new DecimalFormat("0.0").format(amplus) +"分" ;
			}
			
			/** 授权已过期或已取消授权时不显示 */
			if(!ecardExpired && !ecard){
				// The amplus row is added only while the authorization is neither expired nor
				// cancelled.
				MstbCrmCustomerField amplusPointField = createDetaisInfo("授权使用悦享分",amplusText, 1);
				listMstbCrmCustomerField.add(index,amplusPointField);
				index++;
			}
			
			
		}else{
			// Non-e-card customers get no authorization rows. Their coupon names come from the
			// coupon itself, not from CouponDao.
			iv_user_ecard_icon.setVisibility(View.GONE);
			List<MstbCoupon> list = new MstbCrmCouponDao(getActivity()).findByCustomerBusIdAndOptType(customerInfo.getBusinessId(),1);
			if (list != null && list.size() > 0) {
				SortBusinessHelper.getInstance().sortCoupons(list);
				
				for (MstbCoupon coupon : list) {
					MstbCrmCustomerField coupons = createDetaisInfo(coupon.couponName,
							DateUtil.formatDateToYYYYMMDD(coupon.expireDate), 1);
					listMstbCrmCustomerField.add(index, coupons);
					index++;
				}
				/** 显示 */
				if(show){
					adaOrCouponExired(false, list);
				}
			}
		}
	}
	/**
	 * 授权和优惠券是否过期
	 * @param authExpired 授权是否过期
	 * @param couponList 优惠券
	 */
	private void adaOrCouponExired(boolean authExpired,List<MstbCoupon> couponList){
		
		// This becomes true if any coupon falls within DateUtil.isInDeadLine's 30-day window.
		boolean exiredFlag2 = false;
		
		if(couponList != null && couponList.size() > 0){
			for (MstbCoupon coup : couponList){
				/** 优惠券*/
				boolean couponExpired = DateUtil.isInDeadLine(coup.expireDate, 30);
				if(couponExpired){
					exiredFlag2 = true;
				}
				
			}
		}
		showEcardInfoToast(authExpired,exiredFlag2);
	}
	/**
	 * 显示提示Toast
	 * @param authExpired
	 * @param exiredFlag2
	 */
	private void showEcardInfoToast(boolean authExpired,boolean exiredFlag2){
		String  remindMsg = null;
		// Each of the three true/false combinations picks its own string. When both flags are
		// false, no toast is shown.
		if(authExpired && !exiredFlag2){
			remindMsg = getResources().getString(R.string.crm_ecard_authorized_expire_reminder);
		}else if(authExpired && exiredFlag2){
			remindMsg = getResources().getString(R.string.crm_ecard_coupon_and_authorized_expire_reminder);
		}else if(!authExpired && exiredFlag2){
			remindMsg = getResources().getString(R.string.crm_ecard_coupon_expire_reminder);
		}
		if(remindMsg != null){
			showReminderToast(remindMsg);
		}
	}
	
	/**
	 * Builds a display-only field row. It is used for the e-card, coupon and amplus rows, which do
	 * not come from the field table.
	 */
	private MstbCrmCustomerField createDetaisInfo(String fieldName,String fieldContent,int type){
		MstbCrmCustomerField coupons = new MstbCrmCustomerField();
		coupons.setFieldName(fieldName);
		coupons.setFieldContent(fieldContent);
		coupons.setType(type);
		return coupons;
	}
	
	/**
	 * 是否高亮显示到期时间 已到期或7天之内到期时高亮
	 */
	private void isHighLightExportDate(TextView textView, String date) {
		if(TextUtils.isEmpty(date))return;
		Date date2 = DateUtil.stringToDate(date);
		Date currentDate = new Date();
		// The text turns red when the date is not after now, or when
		// DateUtil.differentDaysByMillisecond returns 7 or less. Otherwise it is black.
		boolean isExpiredMonth = !(date2.getTime() > currentDate.getTime() && DateUtil.differentDaysByMillisecond(date2, currentDate) > 7);

		if (isExpiredMonth) {
			textView.setTextColor(getActivity().getResources().getColor(R.color.red2));
		} else {
			textView.setTextColor(getActivity().getResources().getColor(R.color.black));
		}
	}
	
	public void refreshData(){
		initData();
	}
	
	/**
	 * 获取顾客分组信息
	 * 
	 * @param list
	 * @return
	 */
	private String getCustomerCategoryValues(List<MstbCrmCustomerGroup> list) {
		// The early return also protects the substring at the end, which would fail on an empty
		// builder.
		if (list == null || list.size() == 0)
			return "";
		StringBuilder builder = new StringBuilder();
		int size = list.size();
		
		for (int i=0; i<size; i++)
		{
			// Moves the group whose id matches Constants.getGroupType2 to the front, at most once.
			// This reorders the list the caller passed in.
			if (list.get(i).getBusinessId().equals(Constants.getGroupType2())) {
				list.add(0, list.remove(i));
				break;
			}
		}
		
		// Stops after five names. For example, with seven groups only the first five appear.
		for (int i = 0; i < size && i!= 5; i++) {
			builder.append(list.get(i).getName()).append("、");
		}
		
		// Drops the trailing "、", so [A, B] gives "A、B".
		return builder.toString().substring(0,builder.toString().length()-1);
	}
	
	/**
	 * 获取顾客标签信息
	 * 
	 * @param list
	 * @return
	 */
	private String getCustomerTag(List<MstbCrmCustomerTag> list) {
		
		// A null list gives an empty string. An empty list gives the same result, because the loop
		// never runs.
		if (list == null)
			return "";
		
		StringBuilder builder = new StringBuilder();
		int size = list.size();
		// The comma goes between names only, so [x, y, z] gives "x,y,z".
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				builder.append(list.get(i).getName());
			} else {
				builder.append(list.get(i).getName()).append(",");
			}
		}
		return builder.toString();
	}

	@Override
	public void onClick(View v) {
		// Each clickable view sends its own what code to mainActivity.mHandler, with customerInfo
		// as obj, and that handler decides what to do.
		if (v == tv_timeline) {

			Message message = Message.obtain();
			message.what = 1008;
			message.obj = this.customerInfo;
			mainActivity.mHandler.sendMessage(message);

		} else if(v == tv_shopping_record) {
			//点击购货记录
			Message message = Message.obtain();
			message.what = 10012;
			message.obj   =  this.customerInfo;
			mainActivity.mHandler.sendMessage(message);
		} else if(v == tv_work_record){
			//点击工作记录
			Message message = Message.obtain();
			message.what = 1009;
			message.obj   =  this.customerInfo;
			mainActivity.mHandler.sendMessage(message);
		} else if (v == tv_edit) {
			
			Message message = Message.obtain();
			message.what = 1007;
			message.obj = this.customerInfo;
			mainActivity.mHandler.sendMessage(message);
			
			// Only the edit click is recorded as a page-tracking event.
			ZGCRMTrack.trackPage("顾客管理",
					"顾客详情编辑_顾客管理", "顾客详情编辑");
		}
	}

	
	/**
	 * 显示到期时间提醒
	 */
	private void showReminderToast(){
		// Runs only for an expiry-type notification about this exact customer and only when an
		// expiry date is present. That date is then shown as month and day.
		if(Main_CRM_Activity.isNotificationCall && Main_CRM_Activity.reminderType == 1){
			
			if(!Main_CRM_Activity.noticeCustomerBusinessIdFlag.equals(customerInfo.getBusinessId())){
				return;
			}
			
			String expireDate = customerInfo.getExpireDate();
			if(TextUtils.isEmpty(expireDate)){
				return;
			}
			Date date = DateUtil.stringToDate(expireDate);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH starts at 0, hence the +1. For example, March 5 becomes "3月5日".
			String expireMonth = (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
			
			String customerName = customerInfo.getName();
			
			String tip = getActivity().getResources().getString(R.string.crm_export_remind);
				
			showReminderToast(String.format(tip, customerName,expireMonth));
			
			
			
		}
	}
	
	private void showReminderToast(String tip) {
			Toast toast = Toast
					.makeText(getActivity(), tip, Toast.LENGTH_LONG);
			// All reminders in this page use a long, centered toast.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
	}


}
