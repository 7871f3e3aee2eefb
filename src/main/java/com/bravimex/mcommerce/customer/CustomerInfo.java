/*
 * Shows one customer's detail screen with three tabs: basic profile, quarterly purchase charts,
 * and reminder tasks. refreshBasicContent stores the customer id, and every tab loader reads it,
 * so it must run before any tab is used. The profile is read straight from CustomerHelper. Chart
 * data and the reminder list come from background tasks and land through showGraphicData and
 * refreshTipList. mId records which tab's data was loaded last; the edit button reads it to pick
 * the next screen.
 */
package com.bravimex.mcommerce.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.TipListAdapter;
import com.bravimex.mcommerce.db.CustomerHelper;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.RemindMsgObj;
import com.bravimex.mcommerce.task.CustomerActionDataTask;
import com.bravimex.mcommerce.task.TipListTask;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.ChartView;
import com.bravimex.mcommerce.ui.ChartView1024;
import com.bravimex.mcommerce.ui.ChartView480;
import com.bravimex.mcommerce.ui.ChartView640;
import com.bravimex.mcommerce.ui.FlingGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: CustomerInfo to show detail of customer
 * 
 */
public class CustomerInfo extends BaseActivity {

	/** base view definition */
	private LinearLayout mCIBasicLayout;// the base view ,include customer
										// basic
										// information
	/**analysis view */
	private LinearLayout mCIGraphicLayout;// graphic layout view

	/**xml define */
	private RadioGroup mRadioGroup;
	private RadioButton mCusBasic;//customer basic information
	private RadioButton mAnalysis;//the graphic analysis information
	private RadioButton mTipRadio;// remind task information
	private ImageView mBack;
	private ImageView mEdit;//edit
	private ImageView callAndSms;
	
	private TextView mCTCusName;//the customer name of the title
	private String mCTName;
	private String mCusName;

	/**
	 * Static, so it is shared by every instance. It holds one label per quarter and is rebuilt in
	 * findGraphicView from the count in strlen.
	 */
	private static String[] mLabelArray;// the label to describe the price
										// change
	private static int strlen;

	/** scrollview definition */
	private ScrollView sView;
	/**
	 * The three history arrays are read in order of index, three entries per quarter; entries 0–2
	 * feed the first chart, 9–11 the fourth.
	 */
	private int nucrilite[];// the historical data of nucrilite
	private int artistry[];// the historical data of artistry
	private int other[];// the historical data of other
	/**
	 * Scratch slices of the three history arrays. Each GalleryViewItem overwrites them before
	 * asking setValue for its chart.
	 */
	private int nucrilite_show[];// the data of per quarter
	private int artistry_show[];// the data of per quarter
	private int other_show[];// the data of per quarter

	/** Phone list for dialing */
	private TextView mPhoneText;
	/**
	 * Set to the detail, graphic or tip constant by whichever loader ran last. ButtonListener
	 * reads it to decide where the edit button goes.
	 */
	private String mId;
	/** Basic Information share view */
	private TextView mName;// 姓名
	private TextView mPhone;// 联系电话
	private TextView mEmail;// 电子邮件
	private TextView mFax;// 传真
	private TextView mFamilyAddress;// 家庭地址
	private TextView mPostAddress;// 邮寄地址
	private TextView mPhone1;// 固定电话
	private TextView mCard;// 紫烛卡卡号
	private TextView mDueDate;// 紫烛卡到期日
	private TextView mCusType;// 客户类型
	private TextView mCuState;// 客户状态
	private TextView mCusItetityEndDate;//【证件截至日期】mCusIdentityEndDate
	private TextView mCusPro;// 客户需求产品
	private TextView mIsMa;// 是否结婚
	private TextView mIsHa; // 是否有子女
	private TextView mIsMada; // 结婚纪念日
	private TextView mIsMana; // 配偶姓名
	private TextView mCusId;//客户身份
	private TextView mCusIntent; // 客户职业
	private TextView mBirthday;//birthday
	private TextView mBirthdayTip;//birthday tip
	private TextView mWorkPos; // 客户工作单位以及职务
	private TextView mInterest;// 客户兴趣爱好

	/**
	 * Set by refreshBasicInfo. The edit button and the tip-click handler read it, so they need a
	 * profile to have been loaded first.
	 */
	private CustomerModel mPerson;// basic data model
	/** the listener of radio button */
	RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Hides every layout and greys every tab first, so the branch below only has to turn
			// on the chosen one.
			resetGalleryStatus();
			if (checkedId == mCusBasic.getId()) {
				mCusBasic.setBackgroundResource(R.color.white);
				mCusBasic.setTextColor(R.color.black);
				mCIBasicLayout.setVisibility(View.VISIBLE);
				showCusInfo();
			}

			if (checkedId == mAnalysis.getId()) {
				mAnalysis.setBackgroundResource(R.color.white);
				mAnalysis.setTextColor(R.color.black);
				mCIGraphicLayout.setVisibility(View.VISIBLE);
				showGraphicInfo();
			}

			if (checkedId == mTipRadio.getId()) {
				mCITipLayout.setVisibility(View.VISIBLE);
				mTipRadio.setBackgroundResource(R.color.white);
				mTipRadio.setTextColor(R.color.black);
				showTipInfo();
			}
		}
	};

	/**
	 * Returns the profile most recently passed to refreshBasicInfo; this is null until a profile
	 * has loaded.
	 */
	public CustomerModel getPerson() {
		return mPerson;
	}

	/** the other definition */
	private String mCustomerId;

	/** onCreate method rewrite */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate only finds views and wires listeners; no customer data is loaded until
		// refreshBasicContent is called.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerdetail);
		findParentView();
		findBasicView();
		findGraView();
		findTipView();
		// Wired last because the listeners use views that the find methods above have just
		// assigned.
		setListener();
	}

	/**
	 * find the big parent view
	 */
	public void findParentView() {
		// Looks up the header views, tabs and the three content layouts that resetGalleryStatus
		// and the tab listener toggle later.
		mBack = (ImageView) findViewById(R.id.back);
		mEdit = (ImageView) findViewById(R.id.mEdit);
		mCTCusName=(TextView)findViewById(R.id.mCTCusName);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		
		// Starts with the basic tab highlighted in white and the other two in grey, matching the
		// layout that is visible at start.
		mCusBasic = (RadioButton) findViewById(R.id.mCusBasic);
		mCusBasic.setTextColor(R.color.black);
		mCusBasic.setBackgroundResource(R.color.white);
		mAnalysis = (RadioButton) findViewById(R.id.mComInfo);
		mAnalysis.setBackgroundResource(R.color.gray);
		mTipRadio = (RadioButton) findViewById(R.id.mTipRadio);
		mTipRadio.setBackgroundResource(R.color.gray);
		
		mCIBasicLayout = (LinearLayout) findViewById(R.id.mCIBasicInfo);
		mCIGraphicLayout = (LinearLayout) findViewById(R.id.mCIGraphicLayout);
		mCITipLayout = (LinearLayout) findViewById(R.id.mCITipLayout);
		
		// Only the basic layout is shown at start; the chart and tip layouts stay gone until their
		// tab is chosen.
		mCIBasicLayout.setVisibility(View.VISIBLE);
		mCIGraphicLayout.setVisibility(View.GONE);
		mCITipLayout.setVisibility(View.GONE);
	}

	/**base view's set */
	public void findBasicView() {
		// The dial button is later bound to ButtonListener, which reads the number from
		// mPhoneText.
		callAndSms = (ImageView) findViewById(R.id.dialButton);
		mPhoneText = (TextView) findViewById(R.id.mPhoneText);
		mName = (TextView) findViewById(R.id.mNameText);
		mCard = (TextView) findViewById(R.id.mCard);
		mDueDate = (TextView) findViewById(R.id.mDueDate);
		mPhone = (TextView) findViewById(R.id.mPhone1);
		mCuState = (TextView) findViewById(R.id.custState);
		mCusItetityEndDate = (TextView) findViewById(R.id.cusindentityenddate);
		mCusType = (TextView) findViewById(R.id.mCusTate);
		mCusId = (TextView) findViewById(R.id.mCusId);
		mCusIntent = (TextView) findViewById(R.id.mCusData);
		mCusPro = (TextView) findViewById(R.id.mCusPro);
		mPhone1 = (TextView) findViewById(R.id.mPhoneText1);
		mPostAddress = (TextView) findViewById(R.id.mPostAddressText);
		mEmail = (TextView) findViewById(R.id.mEmailText);
		mFamilyAddress = (TextView) findViewById(R.id.mFamiltAddressText);
		mFax = (TextView) findViewById(R.id.mFaxText);
		mBirthday = (TextView) findViewById(R.id.mBirthdayText);
		mBirthdayTip = (TextView) findViewById(R.id.mBirthdayTipText);
		mWorkPos = (TextView) findViewById(R.id.mWorkTypeText);
		mInterest = (TextView) findViewById(R.id.mInterestText);
		mIsMa = (TextView) findViewById(R.id.mIsMaText);
		mIsMana = (TextView) findViewById(R.id.mIsMateText);
		mIsMada = (TextView) findViewById(R.id.mIsMadaText);
		mIsHa = (TextView) findViewById(R.id.mIsHaText);
		sView = (ScrollView) findViewById(R.id.mScrollView);
	}
	/**
	 * refresh the basic information of show them
	 * 
	 * @param person
	 */
	public void refreshBasicInfo(CustomerModel person) {
		// Also keeps the model so that editing and the tip screens can pass it on.
		mPerson = person;
		// A name longer than 20 characters is cut with substring(0, 19); for example, a
		// 25-character name shows its first 19 characters in the title and in the name field.
		mCusName = (person.getName().length() <= 20) ? person.getName() : person
				.getName().substring(0, 19);
		// mCTName is a format string with one placeholder, which is filled with the shortened
		// name.
		mCTName=getResources().getString(R.string.mCTName);
		mCTCusName.setText(String.format(mCTName, mCusName));
		mPhoneText.setText(person.getMobilePhone1());
		mName.setText(mCusName);
		mCard.setText(person.getADACode());
		mDueDate.setText(person.getCardExpiryDate());
		mPhone.setText(person.getContactPhone());
		mEmail.setText(person.getEmail());
		mFax.setText(person.getFax());
		mFamilyAddress.setText(person.getCusHomeAdress());
		mPostAddress.setText(person.getCusPostAdress());
		mPhone1.setText(person.getFixPhone());
		mCusItetityEndDate.setText(person.getmCusIdentityEndDate());
		mCusPro.setText(person.getCusNeedProduct());
		mIsMada.setText(person.getCusMarryDate());
		mIsMana.setText(person.getMateName());
		// The literal is the receiver, so a null flag fails both tests and clears the field. "0"
		// maps to the married text and "1" to the not-married text; the child and birthday-tip
		// flags follow the same pattern.
		if ("0".equalsIgnoreCase(person.getIsMarried())) {
			mIsMa.setText(getString(R.string.mCusIsMarry));
		} else if ("1"
				.equalsIgnoreCase(person.getIsMarried())) {
			mIsMa.setText(getString(R.string.mCusNotMarry));
		}else{
			mIsMa.setText("");
		}
		if ("0".equalsIgnoreCase(person.getIsHaveChild())) {
			mIsHa.setText(getString(R.string.mCusHasChild));
		} else if ("1".equalsIgnoreCase(person
				.getIsHaveChild())) {
			mIsHa.setText(getString(R.string.mCusNoChild));
		}else {
			mIsHa.setText("");
		}
		//【客户身份转换】START
		int mCID = person.getCusIdentity();
		// Identity codes 0 to 3 each pick a string; any other code leaves the text from the
		// previous customer in place.
		switch (mCID) {
		case 0:// 非业务人员
			mCusId.setText(getString(R.string.basicCustomer));
			break;
		case 1:// 计算客户
			mCusId.setText(getString(R.string.countCustomer));
			break;
		case 2:// 专卖店代表
			mCusId.setText(getString(R.string.saleDelegate));
			break;
		case 3:// 核心经销商
			mCusId.setText(getString(R.string.dealer));
			break;
		}
		//【客户身份转换】END

		int mCIT = person.getCusType();
		// Both the type and the job id index directly into CustomerHelper's arrays, so each must
		// be a valid index there.
		mCusType.setText(CustomerHelper.cusType[mCIT]);
		mCusIntent.setText(CustomerHelper.jobName[person.getJobTypeId()]);
		
		//客户生日数据显示控制
		mBirthday.setText(person.getCusBirthday());
		String mTip = person.getCusBirthdayTip();
		if ("0".equalsIgnoreCase(mTip)) {
			mBirthdayTip.setText(getString(R.string.mIsBirthdayTip));
		} else if ("1".equalsIgnoreCase(mTip)) {
			mBirthdayTip.setText(getString(R.string.mNoBirthdayTip));
		}else{
			mBirthdayTip.setText("");
		}
		//客户星级显示
		int mCS = person.getCusState();
		// Star codes 0 to 4 map to one to five stars; other codes leave the previous text.
		switch (mCS) {
		case 0:
			mCuState.setText(getString(R.string.oneStar));
			break;
		case 1:
			mCuState.setText(getString(R.string.twoStar));
			break;
		case 2:
			mCuState.setText(getString(R.string.threeStar));
			break;
		case 3:
			mCuState.setText(getString(R.string.fourStar));
			break;
		case 4:
			mCuState.setText(getString(R.string.fiveStar));
			break;
		}
		mWorkPos.setText(person.getCusWorkPos());
		mInterest.setText(person.getCusHobby());
	}
	/********************************the bienes analysis and communication function starts********************************/
	private LinearLayout mShowGraphicLayout;// the graphic view for analysis

	/** call mothed to find graphic view */
	public void findGraView() {
		// Container that findGraphicView empties and refills with a new gallery on every chart
		// load.
		mShowGraphicLayout = (LinearLayout) findViewById(R.id.mShowGraphicLayout);
	}


	/******** Tip part definition */
	public void findTipView() {
		// The adapter starts empty; refreshTipList hands it the loaded reminders.
		mCITipList = (ListView) findViewById(R.id.mCITipList);
		mTipAdapter = new TipListAdapter(CustomerInfo.this);
		mCITipList.setAdapter(mTipAdapter);
		
		// 点击修改提醒任务
		mCITipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Uses the clicked row's tip id together with the loaded customer's id. This needs
			// both refreshTipList and refreshBasicInfo to have run.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到修改提醒任务页面
				ObjectPool.mApplication.getAssistantGroup().showEditTip(
						mTipList.get(position).getTipId(),mPerson.getCusId());
			}
		});
	}

	/**
	 * Built anew by findGraphicView. onTouchEvent forwards touches to it once it exists.
	 */
	private FlingGallery mGallery;
	private MobileConfig mMobile;
	/**
	 * The screen resolution read in findGraphicView. setValue compares it with exact sizes to pick
	 * a chart class.
	 */
	private float w, h;// 存放分辨率长宽

	/**
	 * Quarter flags handed to the chart views, one for each gallery page.
	 */
	private final int SPRING = 1;
	private final int SUMMER = 2;
	private final int AUTUMN = 3;
	private final int WINTER = 4;
	private View cv;
	/**
	 * Set by refreshTipList and indexed by list position when a reminder is clicked.
	 */
	private List<RemindMsgObj> mTipList;
	
	/** 重要提醒 */
	private ListView mCITipList;
	private LinearLayout mCITipLayout;
	private TipListAdapter mTipAdapter;
	private ButtonListener mListener;// 监听事件

	/**
	 * build the quarter gallery from the loaded data
	 */
	public void findGraphicView() {
		// Resolution must be stored before any gallery page is built, because setValue reads w and
		// h.
		mMobile = MobileConfig.getInstance(this);
		w = mMobile.getResolutionW();
		h = mMobile.getResolutionH();

		// Counts quarters from the nucrilite length alone, rounding up. For example, length 7
		// gives 7 / 3 = 2 with remainder 1, so strlen is 3; length 12 gives 4.
		if (nucrilite.length % 3 > 0) {
			strlen = nucrilite.length / 3 + 1;
		} else {
			strlen = nucrilite.length / 3;
		}

		// Only counts 1 to 4 assign labels. Any other count, such as 0 for an empty array or 5 for
		// more than 12 entries, leaves mLabelArray as it was, which is null if never set.
		if (strlen == 1) {
			mLabelArray = new String[] { "第一季度" };
		}
		if (strlen == 2) {
			mLabelArray = new String[] { "第一季度", "第二季度" };
		}
		if (strlen == 3) {
			mLabelArray = new String[] { "第一季度", "第二季度", "第三季度" };
		}
		if (strlen == 4) {
			mLabelArray = new String[] { "第一季度", "第二季度", "第三季度", "第四季度" };
		}

		// The gallery takes its context from the application's notice activity, which the
		// application field inherited from BaseActivity supplies.
		mGallery = new FlingGallery(application.getNoticeActivity(), 1);
		mGallery.setPaddingWidth(1);

		// ArrayAdapter only supplies the page count from mLabelArray; getView swaps in a chart
		// page for each position.
		mGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_list_item_1, mLabelArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new page is built on each request, so its slices are recomputed from the
				// current history arrays.
				return new GalleryViewItem(getApplicationContext(), position);
			}
		});

		// Clears the previous gallery so that reloading charts does not stack galleries.
		mShowGraphicLayout.removeAllViews();
		mShowGraphicLayout.addView(mGallery);
	};
	/**
	 * @param customerData
	 */
	public void showGraphicData(ArrayList<int[]> customerData) {
		// Marks the chart tab as last loaded; the edit button does nothing in this state.
		mId = StringPool.CONST_CUSINFO_GRAPHIC;
		// customerData must hold at least three arrays, in the order nucrilite, artistry, other.
		nucrilite = customerData.get(0);// Nucrilite
		artistry = customerData.get(1);// Artistry
		other = customerData.get(2);// other
		// The arrays must be assigned before this call, because the quarter count and every page
		// read them.
		findGraphicView();
	}

	/** 重载触屏控制 */
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gallery so it can fling between quarter pages.
		if (null != mGallery) {
			return mGallery.onGalleryTouchEvent(event);
		}

		// Before any chart exists, the event is still reported as handled.
		return true;
	}

	/** set the number of four quarter */
	public View setValue(int flag) {
		// Builds one chart from the current *_show slices. It must be called right after a page
		// fills them, since the next page overwrites the shared fields.
		View chart;
		/** pick the chart matching the screen resolution */
		if (h == 1024 && w == 600) {
			// An exact 1024x600 screen gets ChartView1024; 480x320 gets ChartView480; 640x480 gets
			// ChartView640.
			chart = new ChartView1024(this, flag, nucrilite_show, artistry_show,
					other_show, 0);
		} else if (h == 480 && w == 320) {
			chart = new ChartView480(this, flag, nucrilite_show, artistry_show,
					other_show, 1);
		} else if (h == 800 && w == 480) {
			chart = new ChartView(this, flag, nucrilite_show, artistry_show,
					other_show, 2);
		} else if (h == 640 && w == 480) {
			chart = new ChartView640(this, flag, nucrilite_show, artistry_show,
					other_show, 4);
		} else if(h==600 && w==480){
			// Both 800x480 and 600x480 use ChartView with the same last argument, 2.
			chart = new ChartView(this, flag, nucrilite_show, artistry_show,
					other_show, 2);
		}else {
			// Any other resolution falls back to ChartView with last argument 3.
			chart = new ChartView(this, flag, nucrilite_show, artistry_show,
					other_show, 3);
		}

		return chart;
	}

	/**set 
	 * click manager listener */
	public void setListener() {
		// One listener instance serves all three image buttons and switches on the view id.
		mListener = new ButtonListener();
		callAndSms.setOnClickListener(mListener);
		mBack.setOnClickListener(mListener);
		mEdit.setOnClickListener(mListener);
		mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
	}

	/**
	 * @description: click manager listener
	 */
	class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			//set animation
			v.startAnimation(Constants.Anim_Alpha);
			// Each click plays the shared alpha animation before acting.
			switch (v.getId()) {
			case R.id.dialButton://拨打电话
				// call phone and send message page
				Intent intent = new Intent(getApplicationContext(),
						DialOrSms.class);
				// Passes the displayed mobile number to DialOrSms under the extra "phone".
				intent.putExtra("phone", mPhoneText.getText()
						.toString());
				startActivity(intent);
				break;
			case R.id.back:
				// Back asks the hosting group to show the customer list, the same as the hardware
				// back key in onKeyDown.
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				break;
			case R.id.mEdit://修改按钮
				// After the tip tab loaded, edit opens the tip edit list; after the basic tab, it
				// opens the customer edit screen. With charts shown it does nothing.
				if (StringPool.CONST_CUSINFO_TIP.equalsIgnoreCase(mId)) {
					ObjectPool.mApplication.getAssistantGroup().showTipEditList(mPerson);
				} else if (StringPool.CONST_CUSINFO_DETAIL
						.equalsIgnoreCase(mId)) {
					ObjectPool.mApplication.getAssistantGroup().showCusDetail(mPerson);
				}
				break;
			}
		}
	}

	/****************************** support for source 设置多张图表 */
	private class GalleryViewItem extends TableLayout {
		// pos:滚动索引

		public GalleryViewItem(Context context, int pos) {
			super(context);

			// One gallery page holding the chart for quarter pos, on a white full-size background.
			this.setOrientation(LinearLayout.VERTICAL);
			this.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			this.setBackgroundColor(Color.WHITE);

			// Each branch copies three entries starting at pos * 3 into new zeroed arrays. Slots
			// with no source entry stay 0. For example, with length 7, page 2 copies index 6 into
			// slot 0 and leaves slots 1 and 2 as 0.
			if (pos == 0) {
				nucrilite_show = new int[3];
				artistry_show = new int[3];
				other_show = new int[3];
				// The length check stops the copy at the end of a short history array.
				for (int i = 0; i < 3 && i < nucrilite.length; i++) {
					nucrilite_show[i] = nucrilite[i];
				}
				for (int i = 0; i < 3 && i < artistry.length; i++) {
					artistry_show[i] = artistry[i];
				}
				for (int i = 0; i < 3 && i < other.length; i++) {
					other_show[i] = other[i];
				}
				// The chart is built immediately, while the slices still hold this page's values.
				cv = setValue(SPRING);
				GalleryViewItem.this.addView(cv);
			}
			if (pos == 1) {
				nucrilite_show = new int[3];
				artistry_show = new int[3];
				other_show = new int[3];
				// Page 1 copies indexes 3–5 into slots 0–2, so i - 3 shifts the index into the
				// slice.
				for (int i = 3; i < 6 && i < nucrilite.length; i++) {
					nucrilite_show[i - 3] = nucrilite[i];
				}
				for (int i = 3; i < 6 && i < artistry.length; i++) {
					artistry_show[i - 3] = artistry[i];
				}
				for (int i = 3; i < 6 && i < other.length; i++) {
					other_show[i - 3] = other[i];
				}
				cv = setValue(SUMMER);
				GalleryViewItem.this.addView(cv);
			}
			if (pos == 2) {
				nucrilite_show = new int[3];
				artistry_show = new int[3];
				other_show = new int[3];
				for (int i = 6; i < 9 && i < nucrilite.length; i++) {
					nucrilite_show[i - 6] = nucrilite[i];
				}
				for (int i = 6; i < 9 && i < artistry.length; i++) {
					artistry_show[i - 6] = artistry[i];
				}
				for (int i = 6; i < 9 && i < other.length; i++) {
					other_show[i - 6] = other[i];
				}
				cv = setValue(AUTUMN);
				GalleryViewItem.this.addView(cv);
			}
			if (pos == 3) {
				nucrilite_show = new int[3];
				artistry_show = new int[3];
				other_show = new int[3];
				for (int i = 9; i < 12 && i < nucrilite.length; i++) {
					nucrilite_show[i - 9] = nucrilite[i];
				}
				for (int i = 9; i < 12 && i < artistry.length; i++) {
					artistry_show[i - 9] = artistry[i];
				}
				for (int i = 9; i < 12 && i < other.length; i++) {
					other_show[i - 9] = other[i];
				}
				cv = setValue(WINTER);
				GalleryViewItem.this.addView(cv);
			}
		}
	}

	/** reset the galleryview status */
	public void resetGalleryStatus() {
		// Hides all three tab layouts and greys all three tabs. Callers then show and highlight
		// the chosen one.
		mCIBasicLayout.setVisibility(View.GONE);
		mCIGraphicLayout.setVisibility(View.GONE);
		mCITipLayout.setVisibility(View.GONE);

		mCusBasic.setBackgroundResource(R.color.gray);
		mCusBasic.setTextColor(R.color.white);
		mAnalysis.setBackgroundResource(R.color.gray);
		mAnalysis.setTextColor(R.color.white);
		mTipRadio.setBackgroundResource(R.color.gray);
		mTipRadio.setTextColor(R.color.white);
	}

	/** 【加载客户基本信息】START */
	public void refreshBasicContent(String customerId) {
		// Must run before any tab loader, because all three read mCustomerId.
		this.mCustomerId = customerId;
		resetGalleryStatus();

		mCIBasicLayout.setVisibility(View.VISIBLE);
		mCusBasic.setTextColor(R.color.black);
		mCusBasic.setBackgroundResource(R.color.white);
		// Checking the basic tab also fires mChangeRadio if a different tab was checked, which
		// loads the profile too; showCusInfo below then loads it again.
		mCusBasic.setChecked(true);

		showCusInfo();
		// Returns the scroll position to the top for the newly shown customer.
		sView.scrollTo(0, 0);
	}
	
	/** 【加载客户基本信息】START */
	public void showCusInfo() {
		// 客户基本信息
		mId = StringPool.CONST_CUSINFO_DETAIL;
		// Reads the profile synchronously on the calling thread, unlike the chart and tip tabs.
		CustomerModel cusx = CustomerHelper.getInstance(this).getCusById(
				mCustomerId);
		refreshBasicInfo(cusx);
	}
	/** 【加载客户基本信息】END */

	/** 【加载客户行动数据图表】START */
	public void showGraphicInfo() {
		// 客户行动数据图表
		CustomerActionDataTask task = new CustomerActionDataTask(this);
		// Loads the chart data in the background for the stored customer id.
		task.execute(mCustomerId);
		
	}
	/** 【加载客户行动数据图表】END */

	/** 【加载提醒任务】START */
	public void showTipInfo() {
		// 提醒任务
		TipListTask mTLT = new TipListTask(this);
		// Loads the reminders in the background for the stored customer id; the list updates only
		// when refreshTipList is called.
		mTLT.execute(mCustomerId);
	}
	/** 【加载提醒任务】END */

	/** 更新提醒任务列表 */
	public void refreshTipList(List<RemindMsgObj> modelList) {
		// Marks the tip tab as last loaded, so edit opens the tip edit list.
		mId = StringPool.CONST_CUSINFO_TIP;
		mTipList = modelList;
		// The adapter gets the new list and is told to redraw; the click handler indexes the same
		// list.
		mTipAdapter.setTipList(mTipList);
		mTipAdapter.notifyDataSetChanged();
	}

	/*****
	 * 重写返回键，返回客户列表
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Assumes the parent activity is an AssistantGroup. Back always returns to the
			// customer list and is reported as handled; other keys go to the default handling.
			final AssistantGroup parentAc = (AssistantGroup) getParent();
			parentAc.showOldCustomerList();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
