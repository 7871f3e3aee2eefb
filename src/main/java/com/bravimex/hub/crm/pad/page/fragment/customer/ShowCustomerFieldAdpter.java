/*
 * Backs a list of customer detail rows, where each list entry wraps either a customer field or a
 * timeline record, and that record's own type code picks one of four row layouts. getItemViewType
 * maps the code to a layout slot. getView inflates a row and caches a holder only for new rows,
 * then sets text, colours, visibility and click handlers on every call. Birthday values turn red
 * when the day is today or tomorrow, and the first birthday row bound for the customer id given to
 * setRelateCustomerBusinessId can raise a single reminder toast. The add, modify and delete
 * buttons on timeline rows go through this adapter's onClick, which uses the position tag to find
 * the record and then posts to the main activity's handler, opens the scheduler screen or deletes
 * the record.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.JsonParser;
import com.bravimex.common.lib.utils.LunarCalendar;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerTimelineTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbUserDetailsInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.common.Constants;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.module.AddSchedulerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so the add, modify and delete buttons of every order row share one
 * handler, with the row position carried in each button's tag.
 */
public class ShowCustomerFieldAdpter extends BaseAdapter implements OnClickListener {
	private List<MstbUserDetailsInfo> listData;
	private LayoutInflater inflater;
	/**
	 * ListView sizes its recycled-view pools from this count and indexes them by the value
	 * getItemViewType returns, so the count must cover every TYPE_ constant.
	 */
	private final int VIEW_TYPE_COUNT = 4;
	/**
	 * Layout slots 0 to 3, also used as case labels in getView, so they must stay distinct and
	 * below VIEW_TYPE_COUNT.
	 */
	private final int TYPE_1 = 0, TYPE_2 = 1, TYPE_3 = 2, TYPE_4 = 3;
	/**
	 * Set once the birthday reminder toast has appeared and never reset here, so one adapter
	 * instance shows at most one reminder, even though getView runs again on every scroll and
	 * refresh.
	 */
	private boolean isShowed = false;
	private Context context;
	/**
	 * Inserted into the reminder message; it stays null until setCustomerName is called.
	 */
	private String customerName;
	/**
	 * isNeedShowToast compares this value with each field's customer id, and while it is null or
	 * empty no reminder is shown.
	 */
	private String relateCustomerBusinessId;// 这个值要判断，必须该值和上个页面传来的值一样，才显示
	private Main_CRM_Activity mainActivity;

	/**
	 * The list reference is stored as given, so removals made by the delete handler change the
	 * caller's list as well.
	 */
	public ShowCustomerFieldAdpter(Context context, List<MstbUserDetailsInfo> listData, Main_CRM_Activity mainActivity) {
		this.listData = listData;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mainActivity = mainActivity;
	}

	@Override
	public int getCount() {
		// A null list makes the view empty instead of failing.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData == null ? -1 : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// -2 comes back only when the list is null, and getCount is then 0, so ListView does not
		// ask for a row.
		int itemViewType = -2;
		if (listData == null) {
			return itemViewType;
		}
		MstbUserDetailsInfo userInfo = listData.get(position);
		// 1是时间轴列表
		// 2是用户信息
		int type = -1;
		// Any wrapper type other than 1 reads crmCustomerField, so that record must be non-null
		// for such entries.
		if (userInfo.type == 1) {
			type = userInfo.crmCustomerTimelineDto.getType();
		} else {
			type = userInfo.crmCustomerField.getType();
		}
		// Codes 1, 2 and 3 give the plain row, 4 the expandable user-info row, -1 the phone row
		// and 5 the order row. For example, a timeline record of type 5 gets TYPE_4. Any other
		// code keeps the value -2.
		switch (type) {
		case 1:
		case 2:
		case 3:
			itemViewType = TYPE_1;
			break;
		case 4:
			itemViewType = TYPE_2;
			break;
		case -1:
			itemViewType = TYPE_3;
			break;
		case 5:
			itemViewType = TYPE_4;
			break;
		}
		return itemViewType;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int viewType = getItemViewType(position);
		MstbCrmCustomerField crmCustomerFieldDto = null;
		MstbCrmCustomerTimelineDto crmCustomerTimelineDto = null;
		// Only one of the two DTO locals gets set, chosen by the wrapper type. The binding below
		// assumes a field record for TYPE_1 to TYPE_3 and a timeline record for TYPE_4.
		if (listData.get(position).type == 1) {
			crmCustomerTimelineDto = listData.get(position).crmCustomerTimelineDto;
		} else if (listData.get(position).type == 2) {
			crmCustomerFieldDto = listData.get(position).crmCustomerField;

		}
		// Holders are built only for new rows. A recycled convertView already carries the matching
		// holder, because ListView hands back only views whose type equals the type reported for
		// this position.
		if (convertView == null) {
			switch (viewType) {
			case TYPE_1:
				view = inflater.inflate(R.layout.crm_customer_details_fields_item_normal, parent, false);
				ViewHolder1 holder1 = new ViewHolder1();
				holder1.tv_fields_name = (TextView) view.findViewById(R.id.tv_fields_name);
				holder1.tv_fields_name_value = (TextView) view.findViewById(R.id.tv_fields_name_value);
				view.setTag(holder1);
				break;
			case TYPE_2:
				// This is inflated with a null parent, so the layout parameters on the XML root
				// are not applied.
				view = inflater.inflate(R.layout.crm_customer_details_fields_item_userinfo, null);
				ViewHolder2 holder2 = new ViewHolder2();
				holder2.tv_fields_name = (TextView) view.findViewById(R.id.tv_fields_name);
				holder2.tv_fields_name_value = (TextView) view.findViewById(R.id.tv_fields_name_value);
				holder2.iv_expandable = (ImageView) view.findViewById(R.id.iv_expandable);
				holder2.ll_expandable = (LinearLayout) view.findViewById(R.id.ll_expandable);
				holder2.ll_panel_birthday = (LinearLayout) view.findViewById(R.id.ll_panel_birthday);
				holder2.v_birthday = view.findViewById(R.id.v_birthday);
				holder2.tv_fields_birthday = (TextView) view.findViewById(R.id.tv_fields_birthday);
				holder2.tv_fields_value_birthday = (TextView) view.findViewById(R.id.tv_fields_value_birthday);
				holder2.ll_panel_remark = (LinearLayout) view.findViewById(R.id.ll_panel_remark);
				holder2.v_remark = view.findViewById(R.id.v_remark);
				holder2.tv_fields_remark = (TextView) view.findViewById(R.id.tv_fields_remark);
				holder2.tv_fields_value_remark = (TextView) view.findViewById(R.id.tv_fields_value_remark);
				view.setTag(holder2);
				break;
			case TYPE_3:
				view = inflater.inflate(R.layout.crm_customer_details_fields_item_phone, null);
				ViewHolder3 holder3 = new ViewHolder3();
				holder3.tv_fields_name_value = (TextView) view.findViewById(R.id.tv_fields_phone);
				// btn拨打电话
				holder3.iv_msg = (ImageView) view.findViewById(R.id.iv_phone);
				// btn发送信息
				holder3.iv_phone = (ImageView) view.findViewById(R.id.iv_msg);
				view.setTag(holder3);
				break;
			case TYPE_4:
				view = inflater.inflate(R.layout.crm_customer_timeline_list_item_order, parent, false);
				ViewHolder4 holder4 = new ViewHolder4();
				holder4.v_not_read = (View) view.findViewById(R.id.v_not_read);
				holder4.tv_shopping_date = (TextView) view.findViewById(R.id.tv_shopping_date);
				// Text sizes are set once here, when the row is created, and recycled order rows
				// keep them.
				holder4.tv_shopping_date.setTextSize(14);
				holder4.ll_products_view = (LinearLayout) view.findViewById(R.id.ll_products_view);
				holder4.iv_edite = (ImageView) view.findViewById(R.id.iv_edite);
				holder4.ll_show_edite = (LinearLayout) view.findViewById(R.id.ll_show_edite);
				holder4.iv_add = (ImageView) view.findViewById(R.id.iv_add);
				holder4.iv_modified = (ImageView) view.findViewById(R.id.iv_modified);
				holder4.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

				// The username section of the shared order layout is hidden. The time and name
				// labels are only resized, so the holder does not keep them.
				view.findViewById(R.id.ll_username).setVisibility(View.GONE);
				TextView tvProductTime = (TextView) view.findViewById(R.id.tv_product_time_field);
				tvProductTime.setTextSize(14);
				TextView tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
				tvProductName.setTextSize(14);
				view.setTag(holder4);
				break;
			}
		} else {
			view = convertView;
		}
		// Binding runs for new and recycled rows alike. Any colour, gravity or visibility one
		// branch changes must be set again by the other branches, or a recycled row keeps the
		// state from its last use.
		switch (viewType) {
		case TYPE_1:

			ViewHolder1 holder1 = (ViewHolder1) view.getTag();
			String fields_name = crmCustomerFieldDto.getFieldName();
			String customerBusId = crmCustomerFieldDto.customerBusId;
			holder1.tv_fields_name.setText(fields_name + ":");
			String fieldContent = crmCustomerFieldDto.getFieldContent();
			holder1.tv_fields_name_value.setText(fieldContent);
			// 高亮显示
			boolean isUserBirthdayType = false;
			boolean isLunarBirthday = false;
			// Index 1 of FIELDS_USER_INFO is the solar birthday label and index 2 the lunar one,
			// which matches how the user-info branch below reads the same keys.
			if (CustomerFieldsAdapter.FIELDS_USER_INFO[1].equals(fields_name)) {
				isUserBirthdayType = true;
				isLunarBirthday = false;
			} else if (CustomerFieldsAdapter.FIELDS_USER_INFO[2].equals(fields_name)) {
				isUserBirthdayType = true;
				isLunarBirthday = true;
			}
			if (isUserBirthdayType) {
				isHighLightBirthday(holder1.tv_fields_name, crmCustomerFieldDto.getFieldContent(), isLunarBirthday);
				isHighLightBirthday(holder1.tv_fields_name_value, crmCustomerFieldDto.getFieldContent(),
						isLunarBirthday);
			}
			// 显示日历提醒
			showReminderToast(crmCustomerFieldDto.getFieldContent(), customerBusId, isLunarBirthday);

			// For ecard field 0, content whose first three characters are 299 shows the
			// forever-authorised text. Other content is parsed as a date, its dashes become dots,
			// and the result goes into the expiry format.
			if (Constants.FIELDS_ECARD_INFO[0].equals(fields_name)) {
				holder1.tv_fields_name_value.setGravity(Gravity.RIGHT);
				if (!TextUtils.isEmpty(fieldContent) && fieldContent.startsWith("299")) {
					fieldContent = context.getResources().getString(R.string.crm_ecard_authorised_forever);
				} else {
					String format = context.getString(R.string.crm_ecard_expired_last_append);
					String date = DateUtil.formatDateToYYYYMMDD(fieldContent);
					if (!TextUtils.isEmpty(date)) {
						fieldContent = String.format(format, date.replace("-", "."));
					}
				}
				// Empty content ends binding for this row here, before any colour is applied.
				if (TextUtils.isEmpty(fieldContent)) {
					break;
				}
				holder1.tv_fields_name_value.setText(fieldContent);
				// Raw content containing a dash is handled as a date. If it has not expired, the
				// value is red when it falls within the next 30 days and black otherwise, and the
				// name is blue. If it has expired, both texts are grey. Content with no dash is
				// grey too.
				if (crmCustomerFieldDto.getFieldContent().contains("-")) {
					if (!DateUtil.isExpired(crmCustomerFieldDto.getFieldContent())) {
						if (DateUtil.isInDeadLine(crmCustomerFieldDto.getFieldContent(), 30)) {
							holder1.tv_fields_name_value.setTextColor(context.getResources().getColor(R.color.red));
						} else {
							holder1.tv_fields_name_value.setTextColor(context.getResources().getColor(R.color.black));
						}
						holder1.tv_fields_name.setTextColor(context.getResources().getColor(R.color.blue));
					} else {
						holder1.tv_fields_name
								.setTextColor(context.getResources().getColor(R.color.divider_grey));
						holder1.tv_fields_name_value
								.setTextColor(context.getResources().getColor(R.color.divider_grey));
					}
				} else {
					holder1.tv_fields_name.setTextColor(context.getResources().getColor(R.color.divider_grey));
					holder1.tv_fields_name_value.setTextColor(context.getResources().getColor(R.color.divider_grey));
				}
			} else if (Constants.FIELDS_ECARD_INFO[1].equals(fields_name)
					|| Constants.FIELDS_ECARD_INFO[2].equals(fields_name)) {
				holder1.tv_fields_name.setTextColor(context.getResources().getColor(R.color.black));
				holder1.tv_fields_name_value.setGravity(Gravity.RIGHT);
				String format = context.getString(R.string.crm_ecard_expired_last_append);
				fieldContent = DateUtil.formatDateToYYYYMMDD(fieldContent);
				if (!TextUtils.isEmpty(fieldContent)) {
					fieldContent = String.format(format, fieldContent.replace("-", "."));
					holder1.tv_fields_name_value.setText(fieldContent);
				}
				if (DateUtil.isInDeadLine(crmCustomerFieldDto.getFieldContent(), 30)) {
					holder1.tv_fields_name_value.setTextColor(context.getResources().getColor(R.color.red));
				} else {
					holder1.tv_fields_name_value.setTextColor(context.getResources().getColor(R.color.black));
				}
			} else if (Constants.FIELDS_ECARD_INFO[3].equals(fields_name)) {
				holder1.tv_fields_name.setTextColor(context.getResources().getColor(R.color.black));
				holder1.tv_fields_name_value.setTextColor(context.getResources().getColor(R.color.black));
				holder1.tv_fields_name_value.setGravity(Gravity.RIGHT);
			} else {
				holder1.tv_fields_name_value.setGravity(Gravity.LEFT);
				holder1.tv_fields_name_value.setTextColor(context.getResources().getColor(R.color.black));
				holder1.tv_fields_name.setTextColor(context.getResources().getColor(R.color.black));
			}
			break;
		case TYPE_2:
			ViewHolder2 holder2 = (ViewHolder2) view.getTag();
			// The content of this row is a JSON object keyed by the FIELDS_USER_INFO labels: name,
			// solar birthday, lunar birthday and remark.
			Map<String, String> userInfoMap = (Map<String, String>) JsonParser.json2Object(
					crmCustomerFieldDto.getFieldContent(), Map.class);
			String userName = userInfoMap.get(CustomerFieldsAdapter.FIELDS_USER_INFO[0]);
			String userBirthday = userInfoMap.get(CustomerFieldsAdapter.FIELDS_USER_INFO[1]);
			String ludarBirthday = userInfoMap.get(CustomerFieldsAdapter.FIELDS_USER_INFO[2]);
			String remark = userInfoMap.get(CustomerFieldsAdapter.FIELDS_USER_INFO[3]);
			if (TextUtils.isEmpty(userName)) {
				holder2.tv_fields_name.setVisibility(View.GONE);
				holder2.tv_fields_name_value.setVisibility(View.GONE);
			} else {
				holder2.tv_fields_name.setVisibility(View.VISIBLE);
				holder2.tv_fields_name_value.setVisibility(View.VISIBLE);
				holder2.tv_fields_name.setText(crmCustomerFieldDto.getFieldName() + ":");
				holder2.tv_fields_name_value.setText(userName);
			}
			// The arrow and panel are hidden only when a name exists and the other three values
			// are empty. When all four are empty, the arrow still shows.
			boolean isOnlyName = !TextUtils.isEmpty(userInfoMap.get(CustomerFieldsAdapter.FIELDS_USER_INFO[0]))
					&& TextUtils.isEmpty(userBirthday) && TextUtils.isEmpty(ludarBirthday)
					&& TextUtils.isEmpty(remark);
			if (isOnlyName) {
				holder2.iv_expandable.setVisibility(View.GONE);
				holder2.ll_expandable.setVisibility(View.GONE);
			} else {
				holder2.iv_expandable.setVisibility(View.VISIBLE);
				// Expansion follows isExpandable, which is stored on the field record itself, so
				// the open or closed state survives recycling and rebinding.
				holder2.ll_expandable.setVisibility(crmCustomerFieldDto.isExpandable ? View.VISIBLE : View.GONE);
				if (TextUtils.isEmpty(userBirthday) && TextUtils.isEmpty(ludarBirthday)) {
					holder2.v_birthday.setVisibility(View.GONE);
					holder2.ll_panel_birthday.setVisibility(View.GONE);
				} else {
					holder2.v_birthday.setVisibility(View.VISIBLE);
					holder2.ll_panel_birthday.setVisibility(View.VISIBLE);
					boolean isLunar = false;
					// When both birthday keys exist, the lunar block runs second and overwrites
					// the label and value, so the one line shows the lunar date and the reminder
					// uses it too. The test is containsKey, so a key with an empty value still
					// overwrites.
					if (userInfoMap.containsKey(CustomerFieldsAdapter.FIELDS_USER_INFO[1])) {
						holder2.tv_fields_birthday.setText(CustomerFieldsAdapter.FIELDS_USER_INFO[1] + ":");
						userBirthday = userInfoMap.get(CustomerFieldsAdapter.FIELDS_USER_INFO[1]);
						holder2.tv_fields_value_birthday.setText(userBirthday);
						isHighLightBirthday(holder2.tv_fields_value_birthday, userBirthday, isLunar);
					}
					if (userInfoMap.containsKey(CustomerFieldsAdapter.FIELDS_USER_INFO[2])) {
						holder2.tv_fields_birthday.setText(CustomerFieldsAdapter.FIELDS_USER_INFO[2] + ":");
						isLunar = true;
						ludarBirthday = userInfoMap.get(CustomerFieldsAdapter.FIELDS_USER_INFO[2]);
						// 农历的高亮显示
						holder2.tv_fields_value_birthday.setText(ludarBirthday);
						isHighLightBirthday(holder2.tv_fields_value_birthday, ludarBirthday, isLunar);
					}
					// 显示日历提醒
					showReminderToast(isLunar ? ludarBirthday : userBirthday, crmCustomerFieldDto.customerBusId,
							isLunar);
				}
				if (TextUtils.isEmpty(remark)) {
					holder2.v_remark.setVisibility(View.GONE);
					holder2.ll_panel_remark.setVisibility(View.GONE);
				} else {
					holder2.v_remark.setVisibility(View.VISIBLE);
					holder2.ll_panel_remark.setVisibility(View.VISIBLE);
					holder2.tv_fields_value_remark.setText(userInfoMap.get(CustomerFieldsAdapter.FIELDS_USER_INFO[3]));
				}
			}
			// The icon follows the same flag, and it is set even when the arrow is hidden.
			holder2.iv_expandable
					.setImageResource(crmCustomerFieldDto.isExpandable ? R.drawable.up_deep : R.drawable.down_deep);
			final MstbCrmCustomerField finalCrmCustomerFieldDto = crmCustomerFieldDto;
			// A click flips the flag on the record and rebinds every visible row. The listener is
			// replaced on each bind, so it always points at the record shown now.
			holder2.iv_expandable.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finalCrmCustomerFieldDto.isExpandable = !finalCrmCustomerFieldDto.isExpandable;
					notifyDataSetChanged();
				}
			});
			break;
		case TYPE_3:
			ViewHolder3 holder3 = (ViewHolder3) view.getTag();
			String phoneNumber = crmCustomerFieldDto.getFieldContent();
			holder3.tv_fields_name_value.setText("" + phoneNumber);
			// A masked number containing an asterisk hides both buttons, since the handlers below
			// would pass the masked text on.
			if (phoneNumber.contains("*")) {
				holder3.iv_phone.setVisibility(View.GONE);
				holder3.iv_msg.setVisibility(View.GONE);
			} else {
				holder3.iv_phone.setVisibility(View.VISIBLE);
				holder3.iv_msg.setVisibility(View.VISIBLE);
			}
			// 拨电话
			final MstbCrmCustomerField finalCrmCustomerFieldDto1 = crmCustomerFieldDto;
			holder3.iv_phone.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call. Failure to start an activity, for example when no app
						// handles it, is caught and shown as a toast.
						intent.setData(Uri.parse("tel:" + finalCrmCustomerFieldDto1.getFieldContent()));
						intent.setAction(Intent.ACTION_DIAL);
						context.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(context,
								context.getString(R.string.tishi_phone), Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			// 发短信
			holder3.iv_msg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SENDTO);
						// The smsto URI opens a messaging app addressed to the stored number.
						// Failures are handled the same way as for dialing.
						intent.setData(Uri.parse("smsto:" + finalCrmCustomerFieldDto1.getFieldContent()));
						context.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(context,
								context.getString(R.string.tishi_msg), Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			break;
		case TYPE_4:
			ViewHolder4 holder4 = (ViewHolder4) view.getTag();
			holder4.tv_shopping_date.setText(crmCustomerTimelineDto.getLineTime());
			// A recycled row still holds the previous record's product views, so they are cleared
			// before the current record's views are added.
			holder4.ll_products_view.removeAllViews();
			setPNameAndNum(crmCustomerTimelineDto, holder4.ll_products_view);
			final MstbCrmCustomerTimelineDto finalMstbCrmCustomerTimelineDto = crmCustomerTimelineDto;
			// A row click loads the customer by business id and posts message 10012 with that DTO
			// to the main activity's handler, which decides the action.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MstbCrmCustomerInfoDto dto = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK
							.getInstance().getCurrentAda(), finalMstbCrmCustomerTimelineDto.getCustomerBusId());
					Message obtain = Message.obtain();
					obtain.what = 10012;
					obtain.obj = dto;
					mainActivity.mHandler.sendMessage(obtain);
				}
			});
			// The unread marker shows only when isRead is 0. INVISIBLE keeps its space, so the
			// layout does not shift.
			holder4.v_not_read.setVisibility(crmCustomerTimelineDto.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
			if (crmCustomerTimelineDto.showEdit) {
				holder4.iv_edite.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.edit_btn_on));
				holder4.ll_show_edite.setVisibility(View.VISIBLE);
			} else {
				holder4.iv_edite.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.edit_btn_off));
				holder4.ll_show_edite.setVisibility(View.GONE);
			}
			holder4.iv_edite.setTag(position);
			holder4.iv_edite.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The tapped record's edit bar is toggled, and showEdit is cleared on every
					// other timeline entry, so at most one bar is open. For example, tapping row 3
					// while row 1 is open closes row 1 and opens row 3.
					finalMstbCrmCustomerTimelineDto.showEdit = !finalMstbCrmCustomerTimelineDto.showEdit;
					for (int i = 0; i < listData.size(); i++) {
						if (position != i) {
							MstbUserDetailsInfo mstbUserDetailsInfo = listData.get(i);
							if (mstbUserDetailsInfo.type == 1) {
								mstbUserDetailsInfo.crmCustomerTimelineDto.showEdit = false;
							}
						}
					}
					notifyDataSetChanged();
				}
			});
			// The three buttons share the adapter's onClick, which reads this tag. It is refreshed
			// on every bind because recycled buttons move between positions.
			holder4.iv_add.setTag(position);
			holder4.iv_add.setOnClickListener(this);
			holder4.iv_modified.setTag(position);
			holder4.iv_modified.setOnClickListener(this);
			holder4.iv_delete.setTag(position);
			holder4.iv_delete.setOnClickListener(this);
			break;
		}
		return view;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Must be set before rows bind, because getView is the only caller of the reminder check.
	 */
	public void setRelateCustomerBusinessId(String relateCustomerBusinessId) {
		this.relateCustomerBusinessId = relateCustomerBusinessId;
	}

	/**
	 * Holds the name and value labels of the plain field row.
	 */
	private class ViewHolder1 {
		public TextView tv_fields_name;
		public TextView tv_fields_name_value;
	}

	/**
	 * Holds the user-info row: the name line and the collapsible panel, whose birthday and remark
	 * sections each come with a divider view.
	 */
	private class ViewHolder2 {
		public TextView tv_fields_name;
		public TextView tv_fields_name_value;
		public ImageView iv_expandable;
		public LinearLayout ll_expandable;

		public LinearLayout ll_panel_birthday;
		public View v_birthday;
		public TextView tv_fields_birthday;
		public TextView tv_fields_value_birthday;

		public LinearLayout ll_panel_remark;
		public View v_remark;
		public TextView tv_fields_remark;
		public TextView tv_fields_value_remark;
	}

	/**
	 * Holds the views of an order timeline row, including the edit bar and its add, modify and
	 * delete buttons.
	 */
	public class ViewHolder4 {
		TextView tv_shopping_date;
		LinearLayout ll_products_view;
		ImageView iv_edite;
		View v_not_read;
		LinearLayout ll_show_edite;
		ImageView iv_add;
		ImageView iv_modified;
		ImageView iv_delete;

	}

	/**
	 * Holds the phone number label and its two action buttons.
	 */
	private class ViewHolder3 {
		public TextView tv_fields_name_value;
		public ImageView iv_phone;
		public ImageView iv_msg;
	}

	/**
	 * Shows the reminder only when the date is non-empty, no reminder has been shown yet, the
	 * customer id matches, and the activity was opened from a notification with reminderType 0.
	 * The message gives the month as Calendar's zero-based month plus one, so month index 2 reads
	 * as 3月.
	 */
	private void showReminderToast(String date, String customerBusId, boolean isLunarBirthday) {
		Context mContext = context;
		if (!TextUtils.isEmpty(date) && !isShowed) {
			boolean isNeedShowRemindToast = isNeedShowToast(customerBusId);
			// 如果是农历的，需要转化成公历的
			if (Main_CRM_Activity.isNotificationCall
					&& Main_CRM_Activity.reminderType == 0
					&& isNeedShowRemindToast) {
				String format = mContext.getResources().getString(R.string.crm_birthday_remind);
				Calendar cal = Calendar.getInstance();
				if (isLunarBirthday) {// 如果是农历的生日,必须先更换到今年
					Calendar toYear = Calendar.getInstance();
					toYear.setTime(new Date());
					// The first four characters, the year in a yyyy-MM-dd string, are replaced
					// with the current year. The lunar date is then converted to solar for that
					// year.
					date = String.valueOf(toYear.get(Calendar.YEAR)) + date.substring(4, date.length());
					date = LunarCalendar.lunarToStrDate(date);
				}
				cal.setTime(DateUtil.stringToDate(date));
				toast(String.format(format, (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日",
						customerName));
				isShowed = true;
			}
		} else {
			return;
		}
	}

	private void toast(String msg) {
		// The message is long-duration and centred on screen so it stands out over the list.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private boolean isNeedShowToast(String customerBusId) {
		// Without a related customer id, no reminder is shown for any row.
		if (TextUtils.isEmpty(relateCustomerBusinessId)) {
			return false;
		} else {
			return relateCustomerBusinessId.equals(customerBusId);
		}
	}

	/**
	 * Sets red2 when the birthday's month and day are today or tomorrow, ignoring the year, and
	 * black otherwise. For a solar birthday on the 15th of this month: today the 14th gives a
	 * difference of 1, red; today the 15th, red; today the 16th, black.
	 */
	private void isHighLightBirthday(TextView birthdayTextView, String date, boolean isLunar) {
		try {
			if (TextUtils.isEmpty(date)) {
				return;
			}
			Date currentDate = new Date();
			boolean isHighLight = false;
			if (isLunar) {
				// For a lunar birthday, today's solar date is converted to a lunar string. It is
				// highlighted only in the same lunar month and when diffDays returns -1 or 0.
				String solarDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
				String lunarDate = LunarCalendar.strDateToStrlunar(solarDate);
				if (LunarCalendar.isSameMouth(lunarDate, date)) {// 先判断月份相同
					int days = LunarCalendar.diffDays(lunarDate, date);
					if ((days == -1) || (days == 0)) {
						isHighLight = true;
					}
				}
			} else {
				Date birthdayDate = DateUtil.stringToDate(date);
				Calendar currentCalendar = Calendar.getInstance();
				currentCalendar.setTime(birthdayDate);
				Calendar theDayCalenday = Calendar.getInstance();
				theDayCalenday.setTime(currentDate);
				int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
				int currentInMonthDay = currentCalendar.get(Calendar.DATE);

				int theDayMonth = theDayCalenday.get(Calendar.MONTH) + 1;
				int theDayInMonthDay = theDayCalenday.get(Calendar.DATE);

				isHighLight = (currentMonth == theDayMonth)
						// 要么同一天提醒，要么差一天提醒
						&& ((currentInMonthDay > theDayInMonthDay && currentInMonthDay - theDayInMonthDay == 1) || (currentInMonthDay == theDayInMonthDay));

			}
			if (isHighLight) {
				birthdayTextView.setTextColor(context.getResources().getColor(R.color.red2));
			} else {
				birthdayTextView.setTextColor(context.getResources().getColor(R.color.black));
			}
		} catch (Exception e) {
			// A parse or conversion failure is printed, and the text colour stays as it was.
			e.printStackTrace();
		}

	}

	/* 设置产品名称和产品数量 */
	private void setPNameAndNum(MstbCrmCustomerTimelineDto crmCustomerTimelineDto, LinearLayout ll_products_view) {
		String productName = crmCustomerTimelineDto.getProductName();
		String productCount = crmCustomerTimelineDto.getProductCount();
		// When either string is missing, the method returns before list_product is cleared, so
		// that list keeps whatever an earlier bind put there.
		if (StringUtils.isNullOrEmpty(productName) || StringUtils.isNullOrEmpty(productCount)) {
			return;
		}
		List<String[]> list_p = new ArrayList<String[]>();
		// Names and counts are paired by their comma index; the shorter of the two lists bounds the
		// loop, so names without a matching count and extra counts are ignored.
		if (productName.contains(",") && productCount.contains(",")) {
			String[] split_p_Name = productName.split(",");
			String[] split_p_Count = productCount.split(",");
			for (int i = 0; i < Math.min(split_p_Name.length, split_p_Count.length); i++) {
				list_p.add(new String[] { split_p_Name[i], split_p_Count[i] });
			}
		} else {
			// When only one string contains a comma, both whole strings form one pair. For
			// example, names "A,B" with count "2" give the single row "A,B" X2.
			list_p.add(new String[] { productName, productCount });
		}

		// list_product is refilled on every bind, and onClick reads it for the add button, so it
		// always reflects the most recent bind.
		crmCustomerTimelineDto.list_product.clear();
		crmCustomerTimelineDto.list_product.addAll(list_p);
		for (int i = 0; i < list_p.size(); i++) {
			View view = inflater.inflate(R.layout.crm_products_item, null);
			TextView tv_productName = (TextView) view.findViewById(R.id.tv_product_name);
			TextView tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
			tv_productName.setText(list_p.get(i)[0]);
			// The count is shown with an X prefix, so "3" displays as X3.
			tv_product_num.setText("X" + list_p.get(i)[1]);
			ll_products_view.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag must be the Integer position set during binding. It indexes listData directly.
		int position = (Integer) v.getTag();
		MstbCrmCustomerTimelineDto crmCustomerTimelineDto = listData.get(position).crmCustomerTimelineDto;
		// The edit button has its own inline listener, so nothing happens in this branch.
		if (v.getId() == R.id.iv_edite) {
		} else if (v.getId() == R.id.iv_add) {
			// With no products, nothing happens. With more than one, message 10011 carries the
			// customer DTO and the product list. With exactly one, the scheduler screen opens,
			// filled in with the ada and name joined by an underscore and a memo naming the
			// product.
			if (crmCustomerTimelineDto.list_product.size() == 0) {
				return;
			} else if (crmCustomerTimelineDto.list_product.size() > 1) {
				Message obtain = Message.obtain();
				obtain.what = 10011;
				obtain.obj = new Object[] { MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK
						.getInstance().getCurrentAda(), crmCustomerTimelineDto.getCustomerBusId()),
						crmCustomerTimelineDto.list_product };
				mainActivity.mHandler.sendMessage(obtain);
			} else {
				MstbCrmCustomerInfoDto dto = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK
						.getInstance().getCurrentAda(), crmCustomerTimelineDto.getCustomerBusId());
				Intent inten = new Intent(mainActivity, AddSchedulerActivity.class);
				inten.putExtra("customerNames", dto.getAda() + "_" + dto.getName());
				inten.putExtra("memo", "【补货】" + crmCustomerTimelineDto.list_product.get(0)[0]);
				inten.putExtra("isCrm", true);
				mainActivity.startActivity(inten);
			}
		} else if (v.getId() == R.id.iv_modified) {
			// Modify posts message 10010 with the customer DTO and a placeholder object as the
			// second element.
			Message obtain = Message.obtain();
			obtain.what = 10010;
			obtain.obj = new Object[] { MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(mainActivity, ShellSDK
					.getInstance().getCurrentAda(), crmCustomerTimelineDto.getCustomerBusId()), new Object() };
			mainActivity.mHandler.sendMessage(obtain);
		} else if (v.getId() == R.id.iv_delete) {
			new CustomDialog.Builder(mainActivity).setMessage("您确定要删除该条动态信息吗?")
					.setNegativeButton(mainActivity.getString(R.string.cancel), null)
					.setPositiveButton(mainActivity.getString(R.string.sure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The stored record is deleted first. Only after that is the matching
							// entry removed from the visible list and the list refreshed.
							MstbCrmCustomerTimelineTransactionBusiness.deleteOfStatus3(mainActivity, ShellSDK
									.getInstance().getCurrentAda(), crmCustomerTimelineDto);
							// 列表中保存的是包装对象，按其中的动态对象查找并移除
							for (int i = 0; i < listData.size(); i++) {
								// The match is by reference, not by the tapped position, so the
								// right entry is removed even if the list shifted after binding.
								// Only the first match is removed.
								if (listData.get(i).crmCustomerTimelineDto == crmCustomerTimelineDto) {
									listData.remove(i);
									break;
								}
							}
							notifyDataSetChanged();
						}
					}).create().show();
		}
	}
}
