/*
 * Backs a list of editable customer fields, one row per MstbCrmCustomerFieldDto, and writes each
 * edit straight back into that DTO's field content. getItemViewType maps the DTO type to one of
 * four row layouts: plain text, date picker, option chooser, or a personal-info block that keeps a
 * name, a birthday and a remark as a JSON map in one field. getView inflates or reuses a row,
 * binds it from the DTO, and attaches listeners that open the shared date dialog, choice dialog or
 * birthday popup created in the constructor. The isShow flag is shared by all rows and blocks a
 * second dialog while one is open. Subclasses supply deleteItem for the row's delete icon and
 * dataChangedCallBack, which runs after every notifyDataSetChanged.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.utils.JsonParser;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerFieldDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.pop.ChooseBirthdayPopup;
import com.bravimex.hub.crm.pad.pop.ChooseBirthdayPopup.IChooseCallBack;
import com.bravimex.hub.crm.pad.view.CustomerChooseDialog;
import com.bravimex.hub.crm.pad.view.MyEditext;
import com.bravimex.hub.crm.pad.view.ShowTimeDialog;
import com.bravimex.hub.crm.pad.view.WheelViewTime;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CustomerFieldsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	private ChooseBirthdayPopup chooseBirthdayPopup;
	/**
	 * Row view-type ids returned by getItemViewType; they must stay in 0..VIEW_TYPE_COUNT-1
	 * because ListView uses them to index its recycle bins.
	 */
	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	private static final int TYPE_3 = 2;

	private static final int TYPE_4 = 3;

	private static final int VIEW_TYPE_COUNT = 4;

	
	/**
	 * Keys of the personal-info JSON map, read by index: 0 name, 1 solar birthday, 2 lunar
	 * birthday, 3 remark. Index 1 and 2 also label the birthday row, with ":" appended.
	 */
	public static final String[] FIELDS_USER_INFO = new String[]{"姓名","公历生日","农历生日","备注" };
	private final String FIELDS_REMARK = "备注";
	/**
	 * Dates the picker opens on when a birthday field is still empty: the first for a solar
	 * birthday, the second for a lunar one.
	 */
	private final String defualt_data1 = "1975-01-01";
	private final String default_data2 = "1975年正月初一";



	private final String FIELDS_SEX = "性别";
	private final String FIELDS_EDUCATION = "学历";
	private final String FIELDS_ACQUAINTANCE = "认识方式";
	
	/**
	 * Built once in the constructor and reused by every row, so only one date or choice dialog
	 * instance exists per adapter.
	 */
	private CustomerChooseDialog customerChooseDialog;
	private ShowTimeDialog showTimeDialog;

	private List<MstbCrmCustomerFieldDto> listData;

	public CustomerFieldsAdapter(Context context, List<MstbCrmCustomerFieldDto> listData) {
		this.listData = listData;
		inflater = LayoutInflater.from(context);
		this.context = context;
		showTimeDialog = new ShowTimeDialog();
		customerChooseDialog = new CustomerChooseDialog(this.context);
		chooseBirthdayPopup = new ChooseBirthdayPopup(this.context);
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns the boxed Integer -1 instead of a DTO.
		return listData == null ? -1 : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {// 字段类型：2-日期，3-选择项，4-人员信息，其余为文本输入
		if (listData == null) {
			return TYPE_1;
		}
		switch (listData.get(position).getType()) {
		case 2:
			return TYPE_2;
		case 3:
			return TYPE_3;
		case 4:
			return TYPE_4;
		default:
			return TYPE_1;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final int type = getItemViewType(position);
		ViewHolder holder = null;
		// A new view is inflated only when ListView has nothing to recycle; because
		// getViewTypeCount reports all four types, a recycled convertView always comes from the
		// same type, so the cast of its tag below matches.
		if(convertView==null){
			view = null;
			switch (type) {
			case TYPE_1:
				view = inflater.inflate(R.layout.crm_customer_add_fields_normal, null);
				ViewHolder1 viewHolder1 = new ViewHolder1();
				viewHolder1.tv_fields_name = (TextView) view.findViewById(R.id.tv_fields_name);
				viewHolder1.ce_value = (MyEditext) view.findViewById(R.id.ce_value);
				viewHolder1.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
				view.setTag(viewHolder1);
				holder = viewHolder1;
				break;
			case TYPE_2:
			// Date and option rows share one layout; they differ only in the listeners bound
			// later.
			case TYPE_3:
				view = inflater.inflate(R.layout.crm_customer_add_fields_datetime, null);
				ViewHolder2 viewHolder2 = new ViewHolder2();
				viewHolder2.tv_fields_name = (TextView) view.findViewById(R.id.tv_fields_name);
				viewHolder2.ce_value = (ClearEditText) view.findViewById(R.id.ce_value);
				// TYPE_NULL plus dropping focus whenever it arrives keeps the keyboard from
				// opening, so the value can only change through the touch listener and the dialog.
				viewHolder2.ce_value.setInputType(InputType.TYPE_NULL);
				viewHolder2.ce_value.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							viewHolder2.ce_value.clearFocus();
						}
					}
				});
				viewHolder2.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
				view.setTag(viewHolder2);
				holder = viewHolder2;
				break;
			case TYPE_4:
				view = inflater.inflate(R.layout.crm_customer_add_fields_userinfo, null);
				ViewHolder3 viewHolder3 = new ViewHolder3();
				viewHolder3.tv_fields_name = (TextView) view.findViewById(R.id.tv_fields_name);
				viewHolder3.tv_userinfo_birthday_fields = (TextView) view.findViewById(R.id.tv_userinfo_birthday_fields);
				viewHolder3.ct_userinfo_name = (MyEditext) view.findViewById(R.id.ct_userinfo_name);
				viewHolder3.ce_userinfo_birthday = (ClearEditText) view.findViewById(R.id.ce_userinfo_birthday);
				// The birthday field is filled only by the date dialog, so it refuses typing and
				// focus the same way the date row does.
				viewHolder3.ce_userinfo_birthday.setInputType(InputType.TYPE_NULL);
				viewHolder3.ce_userinfo_birthday.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							v.clearFocus();
						}
						
					}
				});
				viewHolder3.ct_userinfo_remark = (MyEditext) view.findViewById(R.id.ct_userinfo_remark);
				viewHolder3.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
				view.setTag(viewHolder3);
				holder = viewHolder3;
				break;

			default:
				break;
			}
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Binding is done on every call, for new and recycled views, so every text, hint and
		// listener below is reset from this DTO and nothing from the row's previous item survives.
		final MstbCrmCustomerFieldDto crmCustomerFieldDto = listData.get(position);
		switch (type) {
		case TYPE_1:
			final ViewHolder1 viewHolder1 = (ViewHolder1) holder;
			viewHolder1.ce_value.setHint(StringUtils.stringJoin("请填写",crmCustomerFieldDto.getFieldName(),"内容"));
			if(FIELDS_REMARK.equals(crmCustomerFieldDto.getFieldName())){
				viewHolder1.ce_value.setHint(StringUtils.stringJoin("请填写",crmCustomerFieldDto.getFieldName(),"信息"));
				//备注在200
				viewHolder1.ce_value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
			}else{
				//填写信息50
				viewHolder1.ce_value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
			}
			if (!TextUtils.isEmpty(crmCustomerFieldDto.getFieldContent())) {
				viewHolder1.ce_value.setText(crmCustomerFieldDto.getFieldContent());
			} else {
				viewHolder1.ce_value.setText("");
			}
			viewHolder1.ce_value.setTextOrFocusChangedCallback(new MyEditext.TextOrFocusChangedCallBack() {
				@Override
				public void TextChanged(String text, boolean hasFocus) {
					// Only updates reported while the field has focus reach the DTO; an update
					// without focus is dropped.
					if (!hasFocus)
						return;
					crmCustomerFieldDto.setFieldContent(text);
				}
			});
			break;

		case TYPE_2:
			final ViewHolder2 viewHolder2 = (ViewHolder2) holder;
			final TextView tv_fields_name = viewHolder2.tv_fields_name;
			final ClearEditText ce_value = viewHolder2.ce_value;
			
			tv_fields_name.setText(crmCustomerFieldDto.getFieldName() + ":");
			ce_value.setHint("请选择日期");
			ce_value.setText("");
			if (!TextUtils.isEmpty(crmCustomerFieldDto.getFieldContent())) {
				ce_value.setText(crmCustomerFieldDto.getFieldContent());
			}
			// The listener consumes every touch event and acts only on ACTION_UP, so one tap opens
			// the dialog once and the field's default touch handling never runs.
			ce_value.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent m) {
					if (m.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					// isShow is an adapter-wide flag, so while any dialog from any row is open,
					// taps on every date or option field are ignored until onText, onChoose or
					// onCancel clears it.
					if(isShow)return true;//防止点击事件的双击
					
					String fieldName = tv_fields_name.getText().toString();
					// Matching is done on the label text, which is the field name plus ":", so a
					// name containing the solar birthday key gets the solar default, a lunar one
					// gets the lunar default and the lunar flag sent to the dialog, and any other
					// date opens with an empty string.
					boolean isLunar = fieldName.contains(FIELDS_USER_INFO[1]);//公历生日
					boolean isNongliBirth = fieldName.contains(FIELDS_USER_INFO[2]);//农历生日
					// Removing the hint text guards against that text appearing as the value; an
					// empty result triggers the default date.
					String dateStr = ce_value.getText().toString().replace("请选择日期", "");


					if(TextUtils.isEmpty(dateStr)){
						if(isNongliBirth){
							dateStr = default_data2;
						}else if(isLunar){
							dateStr = defualt_data1;
						}else {
							dateStr = "";
						}
					}
					showTimeDialog.show(context, dateStr, isNongliBirth,new ShowTimeDialog.onTextShow() {
						@Override
						public void onText(WheelViewTime view) {
							isShow = false;
							
							//保存到对象中
							crmCustomerFieldDto.setFieldContent(view.getDateStr());
							
							ce_value.setText(view.getDateStr());
						}

						@Override
						public void onCancel() {
							isShow = false;
						}
					});

					// Set after show returns, so the dialog callbacks that reset it are expected
					// to run later on a user action.
					isShow = true;
					return true;
				}
			});
			break;
		case TYPE_3:
			final ViewHolder2 viewHolder2_1 = (ViewHolder2) holder;
			viewHolder2_1.ce_value.setHint(StringUtils.stringJoin("请选择",crmCustomerFieldDto.getFieldName()));
			viewHolder2_1.ce_value.setText("");
			if (!TextUtils.isEmpty(crmCustomerFieldDto.getFieldContent())) {
				viewHolder2_1.ce_value.setText(crmCustomerFieldDto.getFieldContent());
			}
			viewHolder2_1.ce_value.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent m) {
					if (m.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					if(isShow)return true;//防止点击事件的双击
					String titleName = null;
					List<String> listData = null;
					// The option list depends on the field name: sex, education or acquaintance
					// each load their own string array; for any other name the title and list stay
					// null and are passed to the dialog as such.
					if (FIELDS_SEX.equals(crmCustomerFieldDto.getFieldName())) {
						titleName = "请选择性别";
						listData = Arrays.asList(context.getResources().getStringArray(R.array.sex));
					} else if (FIELDS_EDUCATION.equals(crmCustomerFieldDto.getFieldName())) {
						titleName = "请选择学历";
						listData = Arrays.asList(context.getResources().getStringArray(R.array.education));
					} else if (FIELDS_ACQUAINTANCE.equals(crmCustomerFieldDto.getFieldName())) {
						titleName = "请选择认识方式";
						listData = Arrays.asList(context.getResources().getStringArray(R.array.acquaintance));
					}

					customerChooseDialog.show(listData, crmCustomerFieldDto.getFieldContent(), titleName,
							new CustomerChooseDialog.IonChooseCallBack() {
								@Override
								public void onChoose(String chooseName) {
									isShow = false;
									// An empty choice leaves both the field and the DTO unchanged,
									// though isShow is still cleared.
									if (TextUtils.isEmpty(chooseName))
										return;
									((ClearEditText) v).setText(chooseName);
									crmCustomerFieldDto.setFieldContent(chooseName);
								}

								@Override
								public void onCancel() {
									isShow = false;

								}
							});

					isShow = true;
					return true;
				}
			});
			break;
		case TYPE_4:
			final ViewHolder3 viewHolder3 = (ViewHolder3) holder;
			String fieldContent = crmCustomerFieldDto.getFieldContent();
			
			// Working copy of the personal-info map, built fresh on each bind and captured by this
			// row's listeners, which edit it and then serialise the whole map back into the DTO as
			// JSON.
			final Map<String, String> mapFieldContent = new HashMap<String, String>();

			// Without stored content the map starts with empty name, solar birthday and remark, so
			// the first edit writes all three keys; stored content replaces these defaults
			// entirely.
			mapFieldContent.put(FIELDS_USER_INFO[0], "");
			mapFieldContent.put(FIELDS_USER_INFO[1], "");
			mapFieldContent.put(FIELDS_USER_INFO[3], "");
			
			if(TextUtils.isEmpty(fieldContent)){
				viewHolder3.ct_userinfo_name.setText("");
				viewHolder3.ct_userinfo_name.setHint(StringUtils.stringJoin("请填写",crmCustomerFieldDto.getFieldName(),"姓名"));
				viewHolder3.tv_userinfo_birthday_fields.setText(FIELDS_USER_INFO[1] + ":");
				viewHolder3.ce_userinfo_birthday.setText("");
				viewHolder3.ce_userinfo_birthday.setHint("请选择日期");
				viewHolder3.ct_userinfo_remark.setText("");
				viewHolder3.ct_userinfo_remark.setHint("请填写备注");
			}else{
				Map<String,String> map = (Map<String, String>) JsonParser.json2Object(fieldContent, Map.class);
				mapFieldContent.clear();
				mapFieldContent.putAll(map);
				
				if(!map.containsKey(FIELDS_USER_INFO[0])){
					viewHolder3.ct_userinfo_name.setText("");
					viewHolder3.ct_userinfo_name.setHint(StringUtils.stringJoin("请填写",crmCustomerFieldDto.getFieldName(),"姓名"));
				}else{
					viewHolder3.ct_userinfo_name.setText(map.get(FIELDS_USER_INFO[0]).toString());//姓名
				}
				
				// The stored map holds at most one birthday key; the solar key wins if both exist,
				// and the label text becomes whichever one was found, which later listeners read
				// to pick solar or lunar.
				if(map.containsKey(FIELDS_USER_INFO[1])){
					viewHolder3.tv_userinfo_birthday_fields.setText(FIELDS_USER_INFO[1] + ":");
					viewHolder3.ce_userinfo_birthday.setText(map.get(FIELDS_USER_INFO[1]).toString());//公历生日
				}else if(map.containsKey(FIELDS_USER_INFO[2])){
					viewHolder3.tv_userinfo_birthday_fields.setText(FIELDS_USER_INFO[2] + ":");
					viewHolder3.ce_userinfo_birthday.setText(map.get(FIELDS_USER_INFO[2]).toString());//农历
				}else{
					viewHolder3.ce_userinfo_birthday.setHint("请选择日期");
					viewHolder3.ce_userinfo_birthday.setText("");
				}
				
				if(!map.containsKey(FIELDS_USER_INFO[3])){
					viewHolder3.ct_userinfo_remark.setText("");
					viewHolder3.ct_userinfo_remark.setHint("请填写备注");
				}else{
					viewHolder3.ct_userinfo_remark.setText(map.get(FIELDS_USER_INFO[3]).toString());//备注
				}
			}
			viewHolder3.ct_userinfo_name.setTextOrFocusChangedCallback(new MyEditext.TextOrFocusChangedCallBack() {
				@Override
				public void TextChanged(String text, boolean hasFocus) {
					if (!hasFocus)
						return;
					mapFieldContent.put(FIELDS_USER_INFO[0], text);
					crmCustomerFieldDto.setFieldContent(JsonParser.obj2Json(mapFieldContent));
				}
			});
			// Touching the birthday label opens a popup to switch between solar and lunar; index 1
			// means solar and any other index lunar.
			OnTouchListener touchListener = null;
			final ClearEditText ce_userinfo_birthday = viewHolder3.ce_userinfo_birthday;
			final TextView tv_birthday_fields = viewHolder3.tv_userinfo_birthday_fields;
			touchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent m) {
					if (m.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					chooseBirthdayPopup.showPopupWindow(v, new IChooseCallBack() {
						@Override
						public void ChooseCallBack(int index) {
							if(1 == index){//公历
								// lastIndex is 1 when the label currently shows the solar key and
								// 2 otherwise; for example, a lunar label and a solar choice give
								// index 1 and lastIndex 2, so the stored date is cleared and the
								// key swapped before the label changes.
								changeDateFormUserInfoField(ce_userinfo_birthday,index,tv_birthday_fields.getText().equals(FIELDS_USER_INFO[1]+":")?1:2,crmCustomerFieldDto,mapFieldContent);
								tv_birthday_fields.setText(FIELDS_USER_INFO[1]+":");
							}else{
								changeDateFormUserInfoField(ce_userinfo_birthday,index,tv_birthday_fields.getText().equals(FIELDS_USER_INFO[2]+":")?2:1,crmCustomerFieldDto,mapFieldContent);
								tv_birthday_fields.setText(FIELDS_USER_INFO[2]+":");
							}
						}
					});
					return true;
				}
			};
			tv_birthday_fields.setOnTouchListener(touchListener);
			viewHolder3.ce_userinfo_birthday.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent m) {
					if (m.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					if(isShow)return true;//防止点击事件的双击
					
					// The label is read once at touch time, so the picked date is stored under the
					// birthday key that was shown when the dialog opened.
					final String birthday_fields = tv_birthday_fields.getText().toString();
					boolean isNongliBirth = birthday_fields.equals(FIELDS_USER_INFO[2]+":");//农历生日
					String dateStr = ce_userinfo_birthday.getText().toString().replace("请选择日期", "");
					if(TextUtils.isEmpty(dateStr)){
						if(isNongliBirth){
							dateStr = default_data2;
						}else {
							dateStr = defualt_data1;
						}
					}
					showTimeDialog.show(context,dateStr, isNongliBirth,new ShowTimeDialog.onTextShow() {

						@Override
						public void onText(WheelViewTime view) {
							isShow = false;
							ce_userinfo_birthday.setText(view.getDateStr());
							
							// Only one birthday key is kept: storing the solar date drops any
							// lunar one and the other way round, matching what the label shows.
							if(birthday_fields.equals(FIELDS_USER_INFO[1]+":")){
								mapFieldContent.put(FIELDS_USER_INFO[1], view.getDateStr());
								if(mapFieldContent.containsKey(FIELDS_USER_INFO[2]))
									mapFieldContent.remove(FIELDS_USER_INFO[2]);
							}else{
								mapFieldContent.put(FIELDS_USER_INFO[2], view.getDateStr());
								if(mapFieldContent.containsKey(FIELDS_USER_INFO[1]))
									mapFieldContent.remove(FIELDS_USER_INFO[1]);
							}

							crmCustomerFieldDto.setFieldContent(JsonParser.obj2Json(mapFieldContent));
						}

						@Override
						public void onCancel() {
							isShow = false;
						}
					});
					isShow = true;
					return true;
				}
			});
			viewHolder3.ct_userinfo_remark.setTextOrFocusChangedCallback(new MyEditext.TextOrFocusChangedCallBack() {
				@Override
				public void TextChanged(String text, boolean hasFocus) {
					if (!hasFocus)
						return;
					mapFieldContent.put(FIELDS_USER_INFO[3], text);
					crmCustomerFieldDto.setFieldContent(JsonParser.obj2Json(mapFieldContent));
				}
			});
			break;
		default:
			break;
		}

		// Every holder type extends ViewHolder, so the name label and delete icon are bound the
		// same way after the type-specific part.
		TextView tv_fields_name1 = holder.tv_fields_name;
		tv_fields_name1.setText(crmCustomerFieldDto.getFieldName() + ":");
		tv_fields_name1.setTextColor(context.getResources().getColor(R.color.black));
		tv_fields_name1.setOnClickListener(null);
		// The listener is replaced on each bind so the click passes this row's current position
		// and DTO to the subclass.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteItem(position, crmCustomerFieldDto);
			}
		});
		return view;
	}

	/**
	 * Shared by every row and both dialogs; true from when a date or choice dialog opens until its
	 * confirm or cancel callback runs.
	 */
	boolean isShow;
	public abstract void deleteItem(int index ,MstbCrmCustomerFieldDto crmCustomerFieldDto);
	

	/**
	 * Switches the birthday between solar (index 1) and lunar (2); it returns at once when index
	 * equals lastIndex, so choosing the calendar already shown keeps the date. Otherwise it clears
	 * the field, stores the new key with an empty date, removes the other key and writes the map
	 * back to the DTO as JSON.
	 */
	private void changeDateFormUserInfoField(ClearEditText et ,int index,int lastIndex,MstbCrmCustomerFieldDto crmCustomerFieldDto,Map<String, String> mapFieldContent){
		if(index == lastIndex)return;
		String text = et.getText().toString().replace("请选择日期", "");
		et.setText(null);
		if(index == 1){//公历
			mapFieldContent.put(FIELDS_USER_INFO[1], "");
			mapFieldContent.remove(FIELDS_USER_INFO[2]);
			if(mapFieldContent.size()>0)
			crmCustomerFieldDto.setFieldContent(JsonParser.obj2Json(mapFieldContent));
		}else{
			mapFieldContent.put(FIELDS_USER_INFO[2], "");
			mapFieldContent.remove(FIELDS_USER_INFO[1]);
			if(mapFieldContent.size()>0)
			crmCustomerFieldDto.setFieldContent(JsonParser.obj2Json(mapFieldContent));
		}
	}
	
	/**
	 * Common part of all three holders, read at the end of getView for any row type.
	 */
	abstract class ViewHolder {
		TextView tv_fields_name;
		ImageView iv_delete;

	}

	class ViewHolder1 extends ViewHolder {
		MyEditext ce_value;
	}

	/**
	 * Used by both the date row and the option row, since they share one layout.
	 */
	class ViewHolder2 extends ViewHolder {
		ClearEditText ce_value;
	}

	class ViewHolder3 extends ViewHolder {

		MyEditext ct_userinfo_name;
		TextView tv_userinfo_birthday_fields;
		ClearEditText ce_userinfo_birthday;
		MyEditext ct_userinfo_remark;

	}
	
	@Override  
    public void notifyDataSetChanged() {  
        super.notifyDataSetChanged();  
        dataChangedCallBack();
    }
    
    public abstract void dataChangedCallBack();

}
