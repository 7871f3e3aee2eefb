/*
 * Shows a form for adding a new customer or editing an existing one, split into five panels
 * (basic, business, contact, personal, other) that a Gallery tab strip switches between. onCreate
 * builds the layout, binds every widget and date dialog, then attaches the click and gallery
 * listeners. The caller then runs addCustomer or editCustomer, which points mPerson at a
 * CustomerModel and has the init*Data methods copy it into the widgets. The save button runs
 * checkPattern; if it passes, the save*Data methods copy the widgets back into mPerson, which is
 * inserted or updated through the shared database adapter before the birthday reminder is set and
 * the customer list is shown. Radio group listeners write codes into mPerson as soon as a
 * selection changes, so mPerson has to be assigned before any of those groups change.
 */
package com.bravimex.mcommerce.customer;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.TabAdapter;
import com.bravimex.mcommerce.db.CustomerHelper;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.config.StringUtil;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.pdaservice.BirthdayTipHelper;
import com.bravimex.mcommerce.listener.CustomerGalleryListener;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.pojo.CusTypeObj;
import com.bravimex.mcommerce.pojo.JobTypeObj;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.util.Util;
import com.bravimex.mcommerce.webclient.CnToSpell;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * mPerson is the one working record: radio listeners write into it as the user clicks, and the
 * save*Data methods fill in the rest just before it is stored.
 */
public class AddAndEditCustomerInfo extends BaseActivity {
	private Spinner tCusStateSpinner, mCusIdSpinner, mCusTypeSpinner, mJobTypeSpinner;
	private EditText tBuyProduct;
	private EditText mCusBirthday, mCusPosition, mCusHobby, mCusIndEndDate;
	private EditText mCusName, mCusFixTel, mCusEmail, mCusFax, mCusMobile;
	private EditText mCusMarryDate, mCusMateName, tADACode, mCardEndDate, mContactPhone;
	private EditText mHomeAddr, mOfficeAddr;

	/**
	 * Indexes 0 to 4 are hobby boxes whose label text is merged into the hobby field; index 5 only
	 * switches whether that field can be edited.
	 */
	private CheckBox mCBox[] = new CheckBox[6];
	private RadioGroup mBirTipGroup, mIsMarriedGroup, mSexGroup, mChildGroup;
	private RadioButton mOpenBTip, mCloseBTip;
	private RadioButton mHasMarreyed, mHasNotMarreyed, mCusMale, mCusFemale, mCusHasChild, mCusNotChild;

	private LinearLayout mBasicInfo, mBusinessInfo, mContactInfo, mPersonalInfo, mOtherInfo;
	private ScrollView mScrollTrade, mScrollBasic, mScrollContact, mScrollPerson, mScrollOther;

	private ImageView mAddCus, mAddCusBack;

	/**
	 * Parallel to strJobType and strCusType: the spinner position picked by the user is used as an
	 * index here to get the id that gets stored.
	 */
	private int[] strJobID, strCusID;
	private String[] strCusState, strCusIndenty, strCusType, strJobType;
	/**
	 * Scratch string used only inside the hobby listener while a label is removed.
	 */
	private String temp;
	/**
	 * Holds the hobby text as boxes are checked; it is rebuilt from the field on uncheck and from
	 * the stored hobby in initPersonData.
	 */
	private StringBuffer mInterestBuffer;

	public Gallery mGallery;
	private TabAdapter mGalleryAdapter;
	private CustomerGalleryListener customerListener;

	private Util util;
	private CustomerModel mPerson;
	/**
	 * Read once in initData, so every date dialog opens on the date the screen was created, not on
	 * the current day or on the last date picked.
	 */
	private Calendar mCalendar;
	private PageActivity mPa;
	private DatePickerDialog mCusIdEndDialog, mCardEndDialog, mBirthDayDialog, mMarryDayDialog;
	/**
	 * Id returned by the insert or update call, passed on to the birthday reminder.
	 */
	private String mCusId;
	private String[] mCusTypes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pooled page activity both builds this layout and acts as the context of every date
		// dialog, so it must be fetched before setContentView and initDialog.
		mPa = ObjectPool.mApplication.getPageAct();
		setContentView(PageActivity.makeCusInfoView(mPa));
		// Order matters: initData loads mCusTypes, which findView needs for the gallery adapter,
		// and findView must bind the views before setListener attaches handlers to them.
		initData();
		findView();
		setListener();
	}

	public void initData() {
		// Chinese locale calendar; only its year, month and day are read to seed the date dialogs.
		mCalendar = Calendar.getInstance(Locale.CHINA);
		util = new Util(this);
		// Tab labels for the gallery; positions 0 to 4 match the panel indexes used by
		// setListener(int) and setSelectItem.
		mCusTypes = getResources().getStringArray(R.array.CusInfoType);
	}

	public void findView() {
		mAddCus = (ImageView) findViewById(R.id.mAddCus);
		mAddCusBack = (ImageView) findViewById(R.id.mAddCusBack);

		mGallery = (Gallery) findViewById(R.id.gallery);
		mGalleryAdapter = new TabAdapter(this, Arrays.asList(mCusTypes));
		mGallery.setAdapter(mGalleryAdapter);
		// Starts on the first tab; addCustomer and editCustomer select tab 0 again whenever the
		// form is reloaded.
		mGallery.setSelection(0);
		mGallery.setSpacing(5);

		mBasicInfo = (LinearLayout) findViewById(R.id.mBasicInfo);
		mBusinessInfo = (LinearLayout) findViewById(R.id.mBusinessInfo);
		mContactInfo = (LinearLayout) findViewById(R.id.mContactInfo);
		mPersonalInfo = (LinearLayout) findViewById(R.id.mPersonalInfo);
		mOtherInfo = (LinearLayout) findViewById(R.id.mOtherInfo);
		findBasicView();
		findTradeView();
		findContactView();
		findPersonView();
		findOtherView();

		// Runs last because the dialogs need mCalendar from initData, while the OnDateSetListener
		// fields already exist from instance initialization.
		initDialog();
	}

	/**
	 * 基本层所有控件绑定
	 */
	public void findBasicView() {
		mCusName = (EditText) findViewById(R.id.mCusName);
		mCusMobile = (EditText) findViewById(R.id.mMobile);
		tADACode = (EditText) findViewById(R.id.mAdaCardNum);
		mCardEndDate = (EditText) findViewById(R.id.mCardEndDate);
		// TYPE_NULL keeps the soft keyboard from opening, so this date can only be set through the
		// click listener and its dialog.
		mCardEndDate.setInputType(InputType.TYPE_NULL);
		mCardEndDate.setOnClickListener(listener);
		mContactPhone = (EditText) findViewById(R.id.mContactPhone);
	}

	public void initDialog() {
		// Each dialog is built once and then reused; its starting date is reset to mCalendar every
		// time the click listener opens it.
		mCardEndDialog = new DatePickerDialog(mPa, mExpireDateListener, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		mBirthDayDialog = new DatePickerDialog(mPa, mBirthdayDateListener, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		mMarryDayDialog = new DatePickerDialog(mPa, mMarryDateListener, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		mCusIdEndDialog = new DatePickerDialog(mPa, mCusIdEndDateListener, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 业务层所有控件绑定
	 */
	public void findTradeView() {
		// mScrollBasic is the one that addCustomer and editCustomer scroll back to the top.
		mScrollTrade = (ScrollView) findViewById(R.id.mScrollTrade);
		mScrollBasic = (ScrollView) findViewById(R.id.mScrollBasic);
		mScrollContact = (ScrollView) findViewById(R.id.mScrollContact);
		mScrollPerson = (ScrollView) findViewById(R.id.mScrollPerson);
		mScrollOther = (ScrollView) findViewById(R.id.mScrollOther);

		tCusStateSpinner = (Spinner) findViewById(R.id.mCusState);
		strCusState = getResources().getStringArray(R.array.CusStar);
		initSpinnerList(tCusStateSpinner, strCusState);

		mCusIdSpinner = (Spinner) findViewById(R.id.mCusIdentity);
		strCusIndenty = getResources().getStringArray(R.array.CusIndentity);
		initSpinnerList(mCusIdSpinner, strCusIndenty);

		mCusIndEndDate = (EditText) findViewById(R.id.mCusIndEndDate);
		mCusIndEndDate.setInputType(InputType.TYPE_NULL);
		mCusIndEndDate.setOnClickListener(listener);

		// 得到所有的客户类型，ID值
		mCusTypeSpinner = (Spinner) findViewById(R.id.custType);
		// The helper returns matching arrays of type names and ids; the names fill the spinner and
		// the ids are kept for saveBusinessData, and initTradeData fetches them again on every
		// load.
		CusTypeObj mCusTypeObj = CustomerHelper.getInstance(this).initCusType();
		strCusType = mCusTypeObj.getmCusType();
		strCusID = mCusTypeObj.getmCusId();
		initSpinnerList(mCusTypeSpinner, strCusType);

		// 得到所有职业类型，ID值
		mJobTypeSpinner = (Spinner) findViewById(R.id.cusJobType);
		JobTypeObj mJobTypeObj = CustomerHelper.getInstance(this).initJobType();
		strJobType = mJobTypeObj.getmJobType();
		strJobID = mJobTypeObj.getmJobId();
		initSpinnerList(mJobTypeSpinner, strJobType);

		tBuyProduct = (EditText) findViewById(R.id.buyProduct);
	}

	/**
	 * Spinner显示配件
	 * 
	 * @param mSpinner
	 * @param mArray
	 */
	public void initSpinnerList(Spinner mSpinner, String[] mArray) {
		// Spinner shows mArray in the platform's simple item layouts; selection positions line up
		// with mArray indexes.
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mArray);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
	}

	/**
	 * 联系层所有控件绑定
	 */
	public void findContactView() {
		mCusFixTel = (EditText) findViewById(R.id.mCusFixTel);
		mCusFax = (EditText) findViewById(R.id.mCusFax);
		mHomeAddr = (EditText) findViewById(R.id.mHomeAddr);
		mOfficeAddr = (EditText) findViewById(R.id.mOfficeAddr);
		mCusEmail = (EditText) findViewById(R.id.mCusEmail);
	}

	/**
	 * 个人层所有的控件绑定
	 */
	public void findPersonView() {
		// Empty buffer at first; the checkbox listener appends to it and initPersonData replaces
		// it when a customer is loaded.
		mInterestBuffer = new StringBuffer();
		mCusBirthday = (EditText) findViewById(R.id.mCusBirthday);
		mCusBirthday.setInputType(InputType.TYPE_NULL);
		mCusBirthday.setOnClickListener(listener);
		mCusPosition = (EditText) findViewById(R.id.mCusPosition);
		mCusHobby = (EditText) findViewById(R.id.mCusHobby);

		mCBox[0] = (CheckBox) findViewById(R.id._music);
		mCBox[1] = (CheckBox) findViewById(R.id._cookie);
		mCBox[2] = (CheckBox) findViewById(R.id._tour);
		mCBox[3] = (CheckBox) findViewById(R.id._beauty);
		mCBox[4] = (CheckBox) findViewById(R.id._body_shaper);
		mCBox[5] = (CheckBox) findViewById(R.id._other);
		// Every box shares one listener, which tells them apart by view id.
		for (CheckBox box : mCBox) {
			box.setOnCheckedChangeListener(hobbyCheckListener);
		}

		mBirTipGroup = (RadioGroup) findViewById(R.id.mBirTipGroup);
		mBirTipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stored codes: "0" when the open button is checked, "1" for the close button, and
				// "2" when the group is cleared, which the platform reports as id -1.
				switch (checkedId) {
				case R.id.mOpenBTip:
					mPerson.setCusBirthdayTip("0");
					break;
				case R.id.mCloseBTip:
					mPerson.setCusBirthdayTip("1");
					break;
				case -1:
					mPerson.setCusBirthdayTip("2");
					break;
				default:
					break;
				}
			}
		});
		mOpenBTip = (RadioButton) findViewById(R.id.mOpenBTip);
		mCloseBTip = (RadioButton) findViewById(R.id.mCloseBTip);
		// Both tip buttons stay disabled until a birthday exists; the birthday dialog and
		// initPersonData turn them back on.
		mOpenBTip.setEnabled(false);
		mCloseBTip.setEnabled(false);
	}

	/**
	 * 其他层所有的控件绑定
	 */
	public void findOtherView() {
		mIsMarriedGroup = (RadioGroup) findViewById(R.id.mIsMarriedGroup);
		mHasMarreyed = (RadioButton) findViewById(R.id.hasMerreyed);
		mHasNotMarreyed = (RadioButton) findViewById(R.id.hasNotMerreyed);
		mIsMarriedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// "0" enables mate name and marriage date, "1" empties and disables both fields,
				// and a cleared group (-1) stores "2" and disables them as well.
				switch (checkedId) {
				case R.id.hasMerreyed:
					setEditTextProperties(mCusMateName, true);
					setEditTextProperties(mCusMarryDate, true);
					mPerson.setIsMarried("0");
					break;
				case R.id.hasNotMerreyed:
					// Only the mate name is emptied; any marriage date text stays in the field and
					// is still saved by saveOtherData.
					mCusMateName.setText("");
					setEditTextProperties(mCusMateName, false);
					setEditTextProperties(mCusMarryDate, false);
					mPerson.setIsMarried("1");
					break;
				case -1:
					mPerson.setIsMarried("2");
					mCusMateName.setText("");
					setEditTextProperties(mCusMateName, false);
					setEditTextProperties(mCusMarryDate, false);
					break;
				default:
					break;
				}
			}
		});

		mSexGroup = (RadioGroup) findViewById(R.id.mSexGroup);
		mCusMale = (RadioButton) findViewById(R.id.mCusMale);
		mCusFemale = (RadioButton) findViewById(R.id.mCusFemale);
		mSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Sex is stored as 0 or 1; there is no -1 case, so clearing the group leaves the
				// previous sex value in mPerson.
				switch (checkedId) {
				case R.id.mCusMale:
					mPerson.setSex(0);
					break;
				case R.id.mCusFemale:
					mPerson.setSex(1);
					break;
				default:
					break;
				}
			}
		});

		mCusMateName = (EditText) findViewById(R.id.mCusMateName);
		// Mate name and marriage date start disabled and are enabled only when the married button
		// gets checked.
		setEditTextProperties(mCusMateName, false);

		mCusMarryDate = (EditText) findViewById(R.id.mCusMarryDate);
		// TYPE_NULL stops keyboard input; the date is set through the marriage date dialog
		// instead.
		mCusMarryDate.setInputType(InputType.TYPE_NULL);
		setEditTextProperties(mCusMarryDate, false);

		mChildGroup = (RadioGroup) findViewById(R.id.mChildGroup);
		mChildGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.mCusHasChild:
					mPerson.setIsHaveChild("0");
					break;
				case R.id.mCusNotChild:
					mPerson.setIsHaveChild("1");
					break;
				case -1:
					mPerson.setIsHaveChild("2");
					break;
				default:
					break;
				}
			}
		});
		mCusHasChild = (RadioButton) findViewById(R.id.mCusHasChild);
		mCusNotChild = (RadioButton) findViewById(R.id.mCusNotChild);

		// The click listener is attached while the field is disabled, so the dialog only opens
		// after the married button has enabled it.
		mCusMarryDate.setOnClickListener(listener);
	}

	/**
	 * 监听函数添加
	 */
	public void setListener() {
		mAddCus.setOnClickListener(listener);
		mAddCusBack.setOnClickListener(listener);
		// The gallery listener gets this activity, so a tab click can reach setSelectItem and
		// setListener(int).
		customerListener = new CustomerGalleryListener(this);
		mGallery.setOnItemClickListener(customerListener);
	}

	/**
	 * Checking a hobby box appends its label and a space to mInterestBuffer. Unchecking rebuilds
	 * the buffer from the field, deletes every occurrence of the label anywhere in it, and tidies
	 * the spaces. Example: field "Music Tour", unchecking Tour gives "Music " and then "Music";
	 * checking Cookie afterwards appends "Cookie " and the field shows "Music Cookie".
	 */
	CompoundButton.OnCheckedChangeListener hobbyCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id._music:
				if (isChecked) {
					// The trailing space separates labels; replaceDoubleSpace trims it off before
					// the text is shown.
					mInterestBuffer.append(mCBox[0].getText().toString() + " ");
				} else {
					// Rebuilding from the field keeps any text the user typed while the field was
					// editable.
					mInterestBuffer = new StringBuffer(mCusHobby.getText());
					temp = mInterestBuffer.toString().replace(mCBox[0].getText().toString(), "");
					mInterestBuffer = new StringBuffer(temp);
				}
				mCusHobby.setText(replaceDoubleSpace(mInterestBuffer.toString()));
				break;
			case R.id._cookie:
				if (isChecked) {
					mInterestBuffer.append(mCBox[1].getText().toString() + " ");
				} else {
					mInterestBuffer = new StringBuffer(mCusHobby.getText());
					temp = mInterestBuffer.toString().replace(mCBox[1].getText().toString(), "");
					mInterestBuffer = new StringBuffer(temp);
				}
				mCusHobby.setText(replaceDoubleSpace(mInterestBuffer.toString()));
				break;
			case R.id._tour:
				if (isChecked) {
					mInterestBuffer.append(mCBox[2].getText().toString() + " ");
				} else {
					mInterestBuffer = new StringBuffer(mCusHobby.getText());
					temp = mInterestBuffer.toString().replace(mCBox[2].getText().toString(), "");
					mInterestBuffer = new StringBuffer(temp);
				}
				mCusHobby.setText(replaceDoubleSpace(mInterestBuffer.toString()));
				break;
			case R.id._beauty:
				if (isChecked) {
					mInterestBuffer.append(mCBox[3].getText().toString() + " ");
				} else {
					mInterestBuffer = new StringBuffer(mCusHobby.getText());
					temp = mInterestBuffer.toString().replace(mCBox[3].getText().toString(), "");
					mInterestBuffer = new StringBuffer(temp);
				}
				mCusHobby.setText(replaceDoubleSpace(mInterestBuffer.toString()));
				break;
			case R.id._body_shaper:
				if (isChecked) {
					mInterestBuffer.append(mCBox[4].getText().toString() + " ");
				} else {
					mInterestBuffer = new StringBuffer(mCusHobby.getText());
					temp = mInterestBuffer.toString().replace(mCBox[4].getText().toString(), "");
					mInterestBuffer = new StringBuffer(temp);
				}
				mCusHobby.setText(replaceDoubleSpace(mInterestBuffer.toString()));
				break;
			// The "other" box changes no text; it only lets the user type into the hobby field
			// directly.
			case R.id._other:
				if (isChecked) {
					mCusHobby.setEnabled(true);
					mCusHobby.setFocusable(true);
					mCusHobby.setClickable(true);
					mCusHobby.setFocusableInTouchMode(true);
				} else {
					mCusHobby.setEnabled(false);
					mCusHobby.setFocusable(false);
					mCusHobby.setClickable(false);
					mCusHobby.setFocusableInTouchMode(false);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Trims and halves runs of two spaces until a pass changes nothing. Example: "  a    b " trims
	 * to "a    b", the first replace gives "a  b", the next gives "a b", and the third pass sees
	 * no change and returns it.
	 */
	private String replaceDoubleSpace(String name) {
		String tmp;
		do {
			tmp = name.trim();
			name = tmp.replace("  ", " ");
		} while (!tmp.equals(name));
		return name;
	}

	/**
	 * DatePicker months start at 0, so 1 is added; there is no zero padding, so month index 2 and
	 * day 5 give year-3-5.
	 */
	DatePickerDialog.OnDateSetListener mExpireDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mCardEndDate.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-")
					.append(dayOfMonth).toString());
		}
	};
	DatePickerDialog.OnDateSetListener mCusIdEndDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mCusIndEndDate.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-")
					.append(dayOfMonth).toString());
		}
	};
	DatePickerDialog.OnDateSetListener mBirthdayDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Picking a birthday checks the open tip button, which fires the group listener and
			// stores "0" in mPerson, and enables both tip buttons.
			mOpenBTip.setChecked(true);
			mOpenBTip.setEnabled(true);
			mCloseBTip.setEnabled(true);
			// Unlike the other three dialogs, this one passes month and day through
			// StringUtil.reviseNumString before building the text.
			mCusBirthday.setText(new StringBuilder().append(year).append("-")
					.append(StringUtil.reviseNumString(monthOfYear + 1)).append("-")
					.append(StringUtil.reviseNumString(dayOfMonth)).toString());
		}
	};

	DatePickerDialog.OnDateSetListener mMarryDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mCusMarryDate.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-")
					.append(dayOfMonth).toString());
		}
	};

	/**
	 * Sets all four flags together so a disabled field can neither be typed into nor clicked or
	 * focused.
	 */
	public void setEditTextProperties(EditText mEdit, boolean isOk) {
		mEdit.setEnabled(isOk);
		mEdit.setFocusable(isOk);
		mEdit.setClickable(isOk);
		mEdit.setFocusableInTouchMode(isOk);
	}

	/**
	 * 切换选项卡，对应层次表现
	 * 
	 * @param tabIndex
	 */
	public void setListener(int tabIndex) {
		mBasicInfo.setVisibility(View.GONE);
		mBusinessInfo.setVisibility(View.GONE);
		mContactInfo.setVisibility(View.GONE);
		mPersonalInfo.setVisibility(View.GONE);
		mOtherInfo.setVisibility(View.GONE);
		if (tabIndex == 0) {
			mBasicInfo.setVisibility(View.VISIBLE);
		} else if (tabIndex == 1) {
			mBusinessInfo.setVisibility(View.VISIBLE);
		} else if (tabIndex == 2) {
			mContactInfo.setVisibility(View.VISIBLE);
		} else if (tabIndex == 3) {
			mPersonalInfo.setVisibility(View.VISIBLE);
		} else {
			mOtherInfo.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click plays the shared alpha animation on the view before being handled.
			v.startAnimation(Constants.Anim_Alpha);
			switch (v.getId()) {
			case R.id.mAddCusBack:
				// The back image returns to the customer list without saving anything.
				AssistantGroup mParent = ObjectPool.mApplication.getAssistantGroup();
				mParent.showOldCustomerList();
				break;
			case R.id.mAddCus:
				// On failure checkPattern has already shown a message and switched to the tab of
				// the bad field, so nothing is saved.
				boolean pattern = checkPattern();
				if (pattern) {
					// All five save methods copy widget text into mPerson; saveBusinessData also
					// maps spinner positions to ids through the stored id arrays.
					saveBasicData();
					saveBusinessData();
					savePersonData();
					saveContactData();
					saveOtherData();
					// isAddFlag is set by addCustomer (true) or editCustomer (false) and picks
					// insert or update.
					if (isAddFlag) {
						mCusId = DatabaseConstant.mDBAdapter.insertCusRecord(mPerson);
						showShortText(getString(R.string.sucesAddCus));
					} else {
						mCusId = DatabaseConstant.mDBAdapter.updateCusRecord(mPerson);
						showShortText(getString(R.string.sucesEditCus));
					}
					// The reminder is set from the id returned by the database call, so a newly
					// inserted customer gets its reminder set too.
					BirthdayTipHelper.getInstance(AddAndEditCustomerInfo.this).initBirRemind(mCusId, mPerson);
					// 跳转到customerlist页面
					mParent = ObjectPool.mApplication.getAssistantGroup();
					mParent.showOldCustomerList();
				}
				break;
			case R.id.mCardEndDate:
				// The isShowing check keeps a second tap from reopening a dialog that is already
				// shown; updateDate resets it to mCalendar, so the last picked date is not
				// preselected.
				if (!mCardEndDialog.isShowing()) {
					mCardEndDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
							mCalendar.get(Calendar.DAY_OF_MONTH));
					mCardEndDialog.show();
				}
				break;
			case R.id.mCusIndEndDate:
				if (!mCusIdEndDialog.isShowing()) {
					mCusIdEndDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
							mCalendar.get(Calendar.DAY_OF_MONTH));
					mCusIdEndDialog.show();
				}
				break;
			case R.id.mCusBirthday:
				if (!mBirthDayDialog.isShowing()) {
					mBirthDayDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
							mCalendar.get(Calendar.DAY_OF_MONTH));
					mBirthDayDialog.show();
				}
				break;
			case R.id.mCusMarryDate:
				if (!mMarryDayDialog.isShowing()) {
					mMarryDayDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
							mCalendar.get(Calendar.DAY_OF_MONTH));
					mMarryDayDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * False by default, so a save updates the record unless addCustomer has been called.
	 */
	private boolean isAddFlag = false;

	/**
	 * 所有层输入数据的检查，不符合要求返回原有层级页面
	 * 
	 * @return
	 */
	private boolean checkPattern() {
		// Today's date is read once and used in all four date order checks.
		String currentDate = Util.getCurrentDate();
		boolean pattern = false;
		if (!util.checkUserName(mCusName.getText().toString())) {
			showShortText(util.mRes.getReturnReason());
			setSelectItem(0);
			setListener(0);
			mCusName.requestFocus();
		} else if (!util.checkPhoneNumber(mCusMobile.getText().toString())) {
			showShortText(util.mRes.getReturnReason());
			setSelectItem(0);
			setListener(0);
			mCusMobile.requestFocus();
		} else if (!util.checkDate(mCardEndDate.getText().toString())) {
			showShortText(getString(R.string.errorEndDate));
			setSelectItem(0);
			setListener(0);
			mCardEndDate.requestFocus();
		} else if (!util.isNumeric(tADACode.getText().toString())) {
			showShortText(getString(R.string.errorAdaCode));
			setSelectItem(0);
			setListener(0);
			tADACode.requestFocus();
		} else if (!util.isNumeric(mContactPhone.getText().toString())) {
			showShortText(getString(R.string.errorConnPhone));
			setSelectItem(0);
			setListener(0);
			mContactPhone.requestFocus();
		} else if (mCusIndEndDate != null && !util.checkDate(mCusIndEndDate.getText().toString())) {
			showShortText(getString(R.string.errorIdentityEndDate));
			setSelectItem(1);
			setListener(1);
			mCusIndEndDate.requestFocus();
		} else if (mCusFixTel != null && !util.isNumeric(mCusFixTel.getText().toString())) {
			showShortText(getString(R.string.errorTelPhone));
			setSelectItem(2);
			setListener(2);
			mCusFixTel.requestFocus();
		} else if (mCusEmail != null && !util.checkEmailWithSuffix(mCusEmail.getText().toString())) {
			showShortText(util.mRes.getReturnReason());
			setSelectItem(2);
			setListener(2);
			mCusEmail.requestFocus();
		} else if (mCusFax != null && !util.isNumeric(mCusFax.getText().toString())) {
			showShortText(getString(R.string.errorFaxNumber));
			setSelectItem(2);
			setListener(2);
			mCusFax.requestFocus();
		} else if (mCusBirthday != null && !util.checkDate(mCusBirthday.getText().toString())) {
			showShortText(getString(R.string.errorBirthdayDate));
			setSelectItem(3);
			setListener(3);
			mCusBirthday.requestFocus();
		} else if (mCusMarryDate != null && !util.checkDate(mCusMarryDate.getText().toString())) {
			showShortText(getString(R.string.errorMerryDate));
			setSelectItem(4);
			setListener(4);
			mCusMarryDate.requestFocus();
		} else if (null != mCusBirthday && !"".equalsIgnoreCase(mCusBirthday.getText().toString())
				&& util.compareDate(mCusBirthday.getText().toString(), currentDate) > 0) {
			showShortText(getString(R.string.birthdayUnableBeforeCurrentDate));
			setSelectItem(3);
			setListener(3);
			mCusBirthday.requestFocus();
		} else if (null != mCusMarryDate && !"".equalsIgnoreCase(mCusMarryDate.getText().toString())
				&& util.compareDate(mCusMarryDate.getText().toString(), currentDate) > 0) {
			showShortText(getString(R.string.marreriedDatenableBeforeCurrentDate));
			setSelectItem(4);
			setListener(4);
			mCusMarryDate.requestFocus();
		} else if (null != mCusMateName && !"".equalsIgnoreCase(mCusMateName.getText().toString())
				&& !util.checkUserName(mCusMateName.getText().toString())) {
			showShortText(getString(R.string.mateNameErro));
			setSelectItem(4);
			setListener(4);
			mCusMateName.requestFocus();
		} else if (null != mCardEndDate && !"".equalsIgnoreCase(mCardEndDate.getText().toString())
				&& util.compareDate(mCardEndDate.getText().toString(), currentDate) < 0) {
			showShortText(getString(R.string.cardEndDateUnableBeforeCurrentDate));
			setSelectItem(0);
			setListener(0);
			mCardEndDate.requestFocus();
		} else if (null != mCusIndEndDate && !"".equalsIgnoreCase(mCusIndEndDate.getText().toString())
				&& util.compareDate(mCusIndEndDate.getText().toString(), currentDate) < 0) {
			showShortText(getString(R.string.indentityDateUnableBeforeCurrentDate));
			setSelectItem(1);
			setListener(1);
			mCusIndEndDate.requestFocus();
		} else {
			pattern = true;
		}
		return pattern;
	}

	/**
	 * Moves the gallery and tells the adapter which tab to highlight; the panel itself changes
	 * only through setListener(int), so callers run both.
	 */
	public void setSelectItem(int tab) {
		mGallery.setSelection(tab);
		mGalleryAdapter.setSelectedTab(tab);
	}

	/**
	 * 添加新客户
	 */
	public void addCustomer() {
		// A fresh model gives blank widgets; because the flag is true, the next successful save
		// inserts a new record.
		isAddFlag = true;
		mPerson = null;
		mPerson = new CustomerModel();
		initFiveViews();
		setSelectItem(0);
		setListener(0);
		mScrollBasic.scrollTo(0, 0);
	}

	/**
	 * 编辑已有客户
	 * 
	 * @param mInputPerson
	 */
	public void editCustomer(CustomerModel mInputPerson) {
		// Fills the widgets twice: first from a blank model to reset them, then from the given
		// customer. Radio listeners fired during the first pass write into the blank model, and
		// those fired in the second pass write into the given one.
		isAddFlag = false;
		mPerson = null;
		mPerson = new CustomerModel();
		initFiveViews();
		// mPerson now refers to the caller's object itself, so the listeners and save methods
		// change that object directly.
		mPerson = mInputPerson;
		mPerson.setCusId(mPerson.getCusId());
		initFiveViews();
		setSelectItem(0);
		setListener(0);
		mScrollBasic.scrollTo(0, 0);
	}

	/**
	 * Order follows the tabs; each init method reads mPerson, so it must be set first.
	 */
	public void initFiveViews() {
		initBasicData();
		initTradeData();
		initContactData();
		initPersonData();
		initOtherData();
	}

	public void saveBasicData() {
		mPerson.setName(mCusName.getText().toString());
		mPerson.setMobilePhone1(mCusMobile.getText().toString());
		mPerson.setADACode(tADACode.getText().toString());
		mPerson.setCardExpiryDate(mCardEndDate.getText().toString());
		mPerson.setContactPhone(mContactPhone.getText().toString());
		// The first letter group is derived from the name text by CnToSpell.String2Alpha each time
		// the record is saved.
		mPerson.setFirstLetterGroup(CnToSpell.String2Alpha(mCusName.getText().toString()));
	}

	public void initBasicData() {
		// Spaces are removed from name and mobile on load; both getters must return non-null text.
		mCusName.setText(mPerson.getName().replaceAll(" ", ""));
		mCusMobile.setText(mPerson.getMobilePhone1().replaceAll(" ", ""));
		tADACode.setText(mPerson.getADACode());
		mCardEndDate.setText(mPerson.getCardExpiryDate());
		mContactPhone.setText(mPerson.getContactPhone());
	}

	public void saveBusinessData() {
		mPerson.setCusState(tCusStateSpinner.getSelectedItemPosition());
		mPerson.setCusIdentity(mCusIdSpinner.getSelectedItemPosition());
		mPerson.setmCusIdentityEndDate(mCusIndEndDate.getText().toString());
		// Positions index the id arrays, which must be the ones this spinner's adapter was built
		// from; initTradeData refreshes both together.
		mPerson.setCusType(strCusID[mCusTypeSpinner.getSelectedItemPosition()]);
		mPerson.setJobTypeId(strJobID[mJobTypeSpinner.getSelectedItemPosition()]);
		mPerson.setCusNeedProduct(tBuyProduct.getText().toString());
	}

	/**
	 * Rebuilds every spinner adapter and reloads the type and job lists from the database, then
	 * selects entries from the ids stored in mPerson.
	 */
	public void initTradeData() {
		ArrayAdapter<String> mCSAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				strCusState);
		mCSAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tCusStateSpinner.setAdapter(mCSAdapter);
		tCusStateSpinner.setSelection(Integer.valueOf(mPerson.getCusState()));
		mCSAdapter.notifyDataSetChanged();

		ArrayAdapter<String> mCIAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				strCusIndenty);
		mCIAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCusIdSpinner.setAdapter(mCIAdapter);
		mCusIdSpinner.setSelection(mPerson.getCusIdentity());
		mCIAdapter.notifyDataSetChanged();
		mCusIndEndDate.setText(mPerson.getmCusIdentityEndDate());

		CusTypeObj mCusTypeObj = CustomerHelper.getInstance(this).initCusType();
		strCusType = mCusTypeObj.getmCusType();
		strCusID = mCusTypeObj.getmCusId();
		initSpinnerList(mCusTypeSpinner, strCusType);
		// There is no break, so if an id appears twice the last match wins; with no match the loop
		// makes no selection.
		for (int index = 0; index < strCusID.length; index++) {
			if (strCusID[index] == mPerson.getCusType()) {
				mCusTypeSpinner.setSelection(index);
			}
		}
		((ArrayAdapter<?>) mCusTypeSpinner.getAdapter()).notifyDataSetChanged();

		JobTypeObj mJobTypeObj = CustomerHelper.getInstance(this).initJobType();
		strJobType = mJobTypeObj.getmJobType();
		strJobID = mJobTypeObj.getmJobId();
		initSpinnerList(mJobTypeSpinner, strJobType);
		for (int index = 0; index < strJobID.length; index++) {
			if (strJobID[index] == mPerson.getJobTypeId()) {
				mJobTypeSpinner.setSelection(index);
			}
		}
		((ArrayAdapter<?>) mJobTypeSpinner.getAdapter()).notifyDataSetChanged();
		tBuyProduct.setText(mPerson.getCusNeedProduct());
	}

	public void saveContactData() {
		mPerson.setFixPhone(mCusFixTel.getText().toString());
		mPerson.setFax(mCusFax.getText().toString());
		mPerson.setCusHomeAdress(mHomeAddr.getText().toString());
		mPerson.setCusPostAdress(mOfficeAddr.getText().toString());
		mPerson.setEmail(mCusEmail.getText().toString());
	}

	public void initContactData() {
		mCusFixTel.setText(mPerson.getFixPhone());
		mCusFax.setText(mPerson.getFax());
		mHomeAddr.setText(mPerson.getCusHomeAdress());
		mOfficeAddr.setText(mPerson.getCusPostAdress());
		mCusEmail.setText(mPerson.getEmail());
	}

	public void savePersonData() {
		mPerson.setCusBirthday(mCusBirthday.getText().toString());
		mPerson.setCusWorkPos(mCusPosition.getText().toString());
		mPerson.setCusHobby(mCusHobby.getText().toString());
	}

	public void initPersonData() {
		mCusBirthday.setText(mPerson.getCusBirthday());
		// An empty birthday clears the tip group and disables its buttons; clearing fires the
		// group listener with -1, which stores "2" if a button had been checked.
		if ("".equalsIgnoreCase(mPerson.getCusBirthday())) {
			mBirTipGroup.clearCheck();
			mOpenBTip.setEnabled(false);
			mCloseBTip.setEnabled(false);
		} else {
			mOpenBTip.setEnabled(true);
			mCloseBTip.setEnabled(true);
		}
		mCusPosition.setText(mPerson.getCusWorkPos());
		// Unchecking a box fires the hobby listener and rewrites the field from its current text,
		// which is why the stored hobby is written into the field after this loop.
		for (int index = 0; index < mCBox.length; index++) {
			mCBox[index].setChecked(false);
		}
		if (mPerson.getCusHobby() == null || mPerson.getCusHobby().equalsIgnoreCase("")) {
			mCusHobby.setText("");
		} else {
			mCusHobby.setText(mPerson.getCusHobby());
			// Boxes are checked by substring match on their labels; each check fires the listener
			// and appends to the buffer, so lines after this reset the buffer and the field to the
			// stored hobby text.
			if (mPerson.getCusHobby().contains(mCBox[0].getText().toString())) {
				mCBox[0].setChecked(true);
			}
			if (mPerson.getCusHobby().contains(mCBox[1].getText().toString())) {
				mCBox[1].setChecked(true);
			}
			if (mPerson.getCusHobby().contains(mCBox[2].getText().toString())) {
				mCBox[2].setChecked(true);
			}
			if (mPerson.getCusHobby().contains(mCBox[3].getText().toString())) {
				mCBox[3].setChecked(true);
			}
			if (mPerson.getCusHobby().contains(mCBox[4].getText().toString())) {
				mCBox[4].setChecked(true);
			}
			mInterestBuffer = new StringBuffer(mPerson.getCusHobby() + " ");
			mCusHobby.setText(mPerson.getCusHobby());
		}

		// "0" checks the open button, "1" the close button, and any other value clears the group.
		String mTip = mPerson.getCusBirthdayTip();
		if ("0".equalsIgnoreCase(mTip)) {
			mOpenBTip.setChecked(true);
		} else if ("1".equalsIgnoreCase(mTip)) {
			mCloseBTip.setChecked(true);
		} else {
			mBirTipGroup.clearCheck();
		}
	}

	/**
	 * Only the two text fields are copied; the married and child codes were already written by the
	 * radio listeners.
	 */
	public void saveOtherData() {
		mPerson.setCusMarryDate(mCusMarryDate.getText().toString());
		mPerson.setMateName(mCusMateName.getText().toString());
	}

	public void initOtherData() {
		mCusMateName.setText(mPerson.getMateName());
		mCusMarryDate.setText(mPerson.getCusMarryDate());
		// "0" checks married, "1" checks not married, and any other value clears the group; the
		// listener fires on checking "1" or clearing and empties the mate name set just above.
		String mIsMarry = mPerson.getIsMarried();
		if ("0".equalsIgnoreCase(mIsMarry)) {
			mHasMarreyed.setChecked(true);
		} else if ("1".equalsIgnoreCase(mIsMarry)) {
			mHasNotMarreyed.setChecked(true);
		} else {
			mIsMarriedGroup.clearCheck();
		}

		int mSex = mPerson.getSex();
		// 0 checks male, 1 checks female, 2 clears the group, and any other value leaves the group
		// as it was.
		switch (mSex) {
		case 0:
			mCusMale.setChecked(true);
			break;
		case 1:
			mCusFemale.setChecked(true);
			break;
		case 2:
			mSexGroup.clearCheck();
			break;
		default:
			break;
		}

		String mIsHave = mPerson.getIsHaveChild();
		// "0" checks has child, "1" checks no child, and any other value clears the group.
		if ("0".equalsIgnoreCase(mIsHave)) {
			mCusHasChild.setChecked(true);
		} else if ("1".equalsIgnoreCase(mIsHave)) {
			mCusNotChild.setChecked(true);
		} else {
			mChildGroup.clearCheck();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AssistantGroup mParent = (AssistantGroup) AddAndEditCustomerInfo.this.getParent();
			mParent.showOldCustomerList();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
