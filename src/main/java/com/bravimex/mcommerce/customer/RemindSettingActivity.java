/*
 * Activity screen for adding or editing a customer reminder: a date, a time, a description, a type
 * from a two-entry spinner and a repeat pattern from eight checkboxes. The checkbox listener `co`
 * and `addTipData` use `sb`, `util` and `msgObj`, which only `addRemind` or `editRemind` create,
 * so one of those must run after `onCreate` has found the views and before the user interacts.
 * Tapping finish validates the fields, rejects a time before now, fills the reminder object and
 * then inserts or updates it through the shared database adapter. It then returns to the customer
 * list.
 */
package com.bravimex.mcommerce.customer;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.config.StringUtil;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.pdaservice.OtherTipHelper;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.RemindMsgObj;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.util.Util;

import java.util.Calendar;

/**
 * 添加提醒或编辑提醒界面
 * 
 */
public class RemindSettingActivity extends BaseActivity {

	private PageActivity mPa;

	private ScrollView mScroll;
	private ImageView back;
	private Spinner mTipTypeSpinner;
	// 提醒重复模式选择
	private CheckBox[] mCBox = new CheckBox[8];//周一，周二，周三，周四，周五，周六，周日，其他

	private Util util;

	private ImageView mFinishAdd;

	private DatePickerDialog mDPDialog;
	private TimePickerDialog mTPDialog;

	private EditText mTipTimeEdit;
	private EditText mTipDateEdit;
	private EditText mTipDesEdit;

	// 提醒对象
	private RemindMsgObj msgObj;
	private String mTipTimeStr;
	private String mTipDateStr;
	private String mTipDes;
	private String mTipRate;

	/**
	 * Set from `TIP_TYPE` in `editRemind`; `initData` matches it against "0" or "1" to pick the
	 * spinner entry, and any other value keeps entry 0.
	 */
	private String remindType = ""; //提醒类型
	private String temp;

	private String mCusId;

	/**
	 * Day codes each followed by a comma; checking Monday then Friday by hand yields "2,6,".
	 */
	private StringBuffer sb;  //重复的星期

	private String[] mTipType;

	private boolean isEdit = false;

	CompoundButton.OnCheckedChangeListener co = new CompoundButton.OnCheckedChangeListener() {

		/**
		 * first:view点击的组件； Second:checkbox的选择状态
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking removes the code with a string replace; every code is one digit plus a
			// comma, so "2," matches only Monday's entry.
			switch (buttonView.getId()) {
			case R.id.monday:
				if (isChecked) {
					sb.append("2,");
				} else {
					temp = sb.toString().replace("2,", "");
					sb = new StringBuffer(temp);
				}
				break;
			case R.id.tuesday:
				if (isChecked) {
					sb.append("3,");
				} else {
					temp = sb.toString().replace("3,", "");
					sb = new StringBuffer(temp);
				}
				break;
			case R.id.wednesday:
				if (isChecked) {
					sb.append("4,");
				} else {
					temp = sb.toString().replace("4,", "");
					sb = new StringBuffer(temp);
				}
				break;
			case R.id.thursday:
				if (isChecked) {
					sb.append("5,");
				} else {
					temp = sb.toString().replace("5,", "");
					sb = new StringBuffer(temp);
				}
				break;
			case R.id.friday:
				if (isChecked) {
					sb.append("6,");
				} else {
					temp = sb.toString().replace("6,", "");
					sb = new StringBuffer(temp);
				}
				break;
			case R.id.saturday:
				if (isChecked) {
					sb.append("7,");
				} else {
					temp = sb.toString().replace("7,", "");
					sb = new StringBuffer(temp);
				}
				break;
			case R.id.sunday:
				if (isChecked) {
					sb.append("1,");
				} else {
					temp = sb.toString().replace("1,", "");
					sb = new StringBuffer(temp);
				}
				break;
			// Checking "other" unchecks and disables the seven day boxes; each uncheck re-enters
			// this listener for a box that was checked, and then `sb` is replaced with just "8,".
			case R.id.other:
				if (isChecked) {
					for (int i = 0; i < 7; i++) {
						mCBox[i].setChecked(false);
						mCBox[i].setEnabled(false);
					}
					sb = new StringBuffer();
					sb.append("8,");
				} else {
					for (int i = 0; i < 7; i++) {
						mCBox[i].setEnabled(true);
					}
					temp = sb.toString().replace("8,", "");
					sb = new StringBuffer(temp);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 设置提醒日期监听器
	 * 
	 */
	DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// `DatePicker` months are zero-based, so 1 is added; a month value of 0 is written as
			// month 1, in year-month-day order joined by "-".
			mTipDateEdit.setText(new StringBuilder().append(year).append("-")
					.append(StringUtil.reviseNumString(monthOfYear + 1)).append("-")
					.append(StringUtil.reviseNumString(dayOfMonth)));
		}
	};

	/**
	 * 
	 * 设置提醒时间监听器
	 * 
	 */
	TimePickerDialog.OnTimeSetListener mTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Written as hour:minute in 24-hour form, matching the 24-hour flag given to the
			// dialog in `findView`.
			mTipTimeEdit.setText(new StringBuilder().append(StringUtil.reviseNumString(hourOfDay))
					.append(":").append(StringUtil.reviseNumString(minute)));
		}
	};

	View.OnClickListener onclickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each open first moves the dialog to the current date or time, so the picker starts
			// at now rather than at the previous pick.
			v.startAnimation(Constants.Anim_Alpha);
			switch (v.getId()) {
			case R.id.mTipDate:
				if (!mDPDialog.isShowing()) {
					mDPDialog.updateDate(Calendar.getInstance().get(Calendar.YEAR), Calendar
							.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(
							Calendar.DAY_OF_MONTH));
					mDPDialog.show();
				}
				break;
			case R.id.mTipTime:
				if (!mTPDialog.isShowing()) {
					mTPDialog.updateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
							Calendar.getInstance().get(Calendar.MINUTE));
					mTPDialog.show();
				}
				break;
			case R.id.finish:
				addTipData();
				break;
			case R.id.back:
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				break;
			}
		}
	};

	public void resetAllViews() {
		mTipTimeEdit.setText("");
		mTipDateEdit.setText("");
		mTipDesEdit.setText("");
		// Unchecking a box that was checked fires `co`, which edits the current `sb` and, for
		// "other", re-enables the day boxes. Callers replace `sb` afterwards.
		for (CheckBox c : mCBox) {
			c.setChecked(false);
		}
		mTipTypeSpinner.setSelection(0);
		((ArrayAdapter<String>) mTipTypeSpinner.getAdapter()).notifyDataSetChanged();
		mScroll.scrollTo(0, 0);
	}

	/**
	 * 
	 * 添加客户提醒
	 * 
	 */
	public void addRemind(String mCusId) {
		// Reset runs before the new buffer is created, so any listener callbacks triggered by the
		// reset edit the previous buffer.
		resetAllViews();
		this.mCusId = mCusId;
		isEdit = false;
		util = new Util(this);
		msgObj = new RemindMsgObj(); //客户提醒
		sb = new StringBuffer();
	}

	/**
	 * 
	 * 编辑客户提醒
	 * 
	 */
	public void editRemind(String mTipId, String mCusId) {
		resetAllViews();
		isEdit = true;
		this.mCusId = mCusId;
		util = new Util(this);
		msgObj = new RemindMsgObj();
		sb = new StringBuffer();
		msgObj.setTipId(mTipId);
		// If no row matches, the fields stay blank but `msgObj` keeps the id, so finishing still
		// takes the update path.
		Cursor mTipCursor = DatabaseConstant.mDBAdapter.getRemindByRemindId(mTipId);
		if (mTipCursor.moveToFirst()) {
			mTipTimeStr = mTipCursor.getString(mTipCursor.getColumnIndex("TIP_TIME"));
			mTipDateStr = mTipCursor.getString(mTipCursor.getColumnIndex("TIP_DATE"));
			mTipDes = mTipCursor.getString(mTipCursor.getColumnIndex("TIP_CONMENT"));
			mTipRate = mTipCursor.getString(mTipCursor.getColumnIndex("TIP_RATE"));
			remindType = mTipCursor.getString(mTipCursor.getColumnIndex("TIP_TYPE"));

			// `contains` looks for each digit anywhere in the stored rate, so "2,6" checks Monday
			// and Friday. A stored "8" wins over any day digits and leaves the day boxes disabled.
			if (mTipRate.contains("8")) {
				mCBox[7].setChecked(true);
				sb.append("8,");
				for (int i = 0; i < 7; i++) {
					mCBox[i].setChecked(false);
					mCBox[i].setEnabled(false);
				}
			} else {
				if (mTipRate.contains("1")) {
					mCBox[6].setChecked(true);
					sb.append("1,");
				}
				if (mTipRate.contains("2")) {
					mCBox[0].setChecked(true);
					sb.append("2,");
				}
				if (mTipRate.contains("3")) {
					mCBox[1].setChecked(true);
					sb.append("3,");
				}
				if (mTipRate.contains("4")) {
					mCBox[2].setChecked(true);
					sb.append("4,");
				}
				if (mTipRate.contains("5")) {
					mCBox[3].setChecked(true);
					sb.append("5,");
				}
				if (mTipRate.contains("6")) {
					mCBox[4].setChecked(true);
					sb.append("6,");
				}
				if (mTipRate.contains("7")) {
					mCBox[5].setChecked(true);
					sb.append("7,");
				}
			}
			// 编辑页面赋值
			mTipTimeEdit.setText(mTipTimeStr);
			mTipDateEdit.setText(mTipDateStr);
			mTipDesEdit.setText(mTipDes);
		}
		if (mTipCursor != null) {
			mTipCursor.close();
		}
		// The adapter is closed after reading, and `initData` rebuilds the spinner so that the
		// loaded `remindType` selects its entry.
		DatabaseConstant.mDBAdapter.close();
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes this activity is hosted in an `AssistantGroup` whose parent is a `PageActivity`;
		// otherwise the cast fails. The dialogs below use `mPa` as their context.
		mPa = (PageActivity) ((AssistantGroup) getParent()).getParent();
		setContentView(PageActivity.makeTipTypeSpinner(mPa));
		findView();
		initData();
	}

	private void findView() {
		mScroll = (ScrollView) findViewById(R.id.mScroll);
		mTipTimeEdit = (EditText) findViewById(R.id.mTipTime);
		mTipDateEdit = (EditText) findViewById(R.id.mTipDate);
		mTipDesEdit = (EditText) findViewById(R.id.mTipDes);
		mTipTypeSpinner = (Spinner) findViewById(R.id.remindType);
		mFinishAdd = (ImageView) findViewById(R.id.finish);
		back = (ImageView) findViewById(R.id.back);
		mCBox[0] = (CheckBox) findViewById(R.id.monday);
		mCBox[1] = (CheckBox) findViewById(R.id.tuesday);
		mCBox[2] = (CheckBox) findViewById(R.id.wednesday);
		mCBox[3] = (CheckBox) findViewById(R.id.thursday);
		mCBox[4] = (CheckBox) findViewById(R.id.friday);
		mCBox[5] = (CheckBox) findViewById(R.id.saturday);
		mCBox[6] = (CheckBox) findViewById(R.id.sunday);
		mCBox[7] = (CheckBox) findViewById(R.id.other);
		mDPDialog = new DatePickerDialog(mPa, mDateListener, Calendar.getInstance().get(
				Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance()
				.get(Calendar.DAY_OF_MONTH));
		mTPDialog = new TimePickerDialog(mPa, mTimeListener, Calendar.getInstance().get(
				Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
		mTipDateEdit.setOnClickListener(onclickListenter);
		mTipTimeEdit.setOnClickListener(onclickListenter);
		// `TYPE_NULL` keeps the keyboard away, so these fields are filled only through the picker
		// dialogs opened on click.
		mTipDateEdit.setInputType(InputType.TYPE_NULL);
		mTipTimeEdit.setInputType(InputType.TYPE_NULL);
		mFinishAdd.setOnClickListener(onclickListenter);
		back.setOnClickListener(onclickListenter);
		setCheckBoxCheckedListener();
	}

	private void initData() {
		mTipType = new String[2];
		mTipType[0] = getString(R.string.businessTip); // 业务提醒
		mTipType[1] = getString(R.string.visitTip); // 拜访提醒
		int i = 0;
		// For example, a `remindType` of "1" selects the visit entry, while an empty string leaves
		// `i` at 0.
		for (int j = 0; j < mTipType.length; j++) {
			if (remindType.equalsIgnoreCase(String.valueOf(j))) {
				i = j;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mTipType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTipTypeSpinner.setAdapter(adapter);
		mTipTypeSpinner.setSelection(i);
		adapter.notifyDataSetChanged();

	}

	public void setCheckBoxCheckedListener() {
		for (CheckBox c : mCBox) {
			c.setOnCheckedChangeListener(co);
		}
	}

	/**
	 * 
	 * 添加提醒信息
	 * 
	 */
	public void addTipData() {
		// Checked in the order date, time, description; only the first empty field's message is
		// shown.
		if ("".equalsIgnoreCase(mTipDateEdit.getText().toString())) {
			showShortText(R.string.tipDateEmpty);
		} else if ("".equalsIgnoreCase(mTipTimeEdit.getText().toString())) {
			showShortText(R.string.tipTimeEmpty);
		} else if ("".equalsIgnoreCase(mTipDesEdit.getText().toString())) {
			showShortText(R.string.tipContentEmpty);
		} else {
			String mDateStr = mTipDateEdit.getText().toString();
			String mTimeStr = mTipTimeEdit.getText().toString();
			// The date and time are joined with a space; a negative result is treated as a moment
			// before now and blocks saving.
			int timeIsFront = util.compareDateAndTime(mDateStr + " " + mTimeStr);

			// 判断时间是否是当前之前的时间
			if (timeIsFront < 0) {
				showShortText(R.string.unableBeforeCurrentTime);
			} else {
				Cursor mCursor = DatabaseConstant.mDBAdapter.getCusNameByCusId(mCusId);
				// The customer name is set only when a row is found. The id is set either way, and
				// the cursor is closed before the adapter is cleared.
				if (mCursor.moveToFirst()) {
					msgObj.setCustName(mCursor.getString(mCursor.getColumnIndex("NAME")));
				}
				msgObj.setCustId(mCusId);
				if (mCursor != null) {
					mCursor.close();
				}
				DatabaseConstant.mDBAdapter.clear();
				// The type is stored as the spinner position, 0 or 1, which is the same mapping
				// `initData` reads back.
				msgObj.setTipType(mTipTypeSpinner.getSelectedItemPosition());
				msgObj.setTipTime(mTimeStr);
				msgObj.setTipDate(mDateStr);
				msgObj.setTipConment(mTipDesEdit.getText().toString());
				// Drops the trailing comma, so "2,6," is stored as "2,6". An empty buffer stores
				// "0" instead.
				if (!"".equals(sb.toString()) && sb.toString() != null) {
					msgObj.setTipRate(sb.toString().substring(0, sb.toString().length() - 1)); // 去掉一个","
				} else {
					msgObj.setTipRate("0");
				}
				if (isEdit) {
					DatabaseConstant.mDBAdapter.updateTipByTipId(msgObj);
					showShortText(R.string.updateTipMsgSucces);
				} else {
					// 保存到数据库中
					DatabaseConstant.mDBAdapter.insertTipByCustId(msgObj);
					showShortText(R.string.saveTipMsgSucces);
				}
				// The form is reset before navigating back, and then `OtherTipHelper` receives the
				// saved time string.
				resetAllViews();
				// 返回客户列表
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				OtherTipHelper.getInstance(this).setTip(mTimeStr);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The hardware back key goes to `showOldCusInfo`, while the on-screen back button goes to
		// `showOldCustomerList`.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AssistantGroup parent = (AssistantGroup) getParent();
			parent.showOldCusInfo();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
