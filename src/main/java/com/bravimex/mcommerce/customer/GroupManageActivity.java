/*
 * Shows five customer-group tabs and a row of radio buttons that acts as their tab bar. Each tab
 * hosts GroupInfoActivity started with a customer-type extra from "0" to "4". onCreate builds the
 * intents, adds the tabs in that order, and then labels the buttons from the customer-type rows
 * read through DatabaseConstant.mDBAdapter, so the tabs exist before any button can switch them.
 * Checking a button selects the tab at the same position. onResume reselects a tab from the index
 * kept in MCommApplication, so a stored value chooses the tab shown when the screen returns.
 */
package com.bravimex.mcommerce.customer;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.StringPool;

/**
 * GroupManageActivity 标签页设计代码
 * 
 */
public class GroupManageActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	public static String id,vest_id;
	private TabHost mTabHost;

	/**
	 * One intent per tab; setupIntent must build them before initView hands them to the TabSpecs,
	 * or the tabs would get null content.
	 */
	private Intent mFriendIntent,mMateIntent,mRalativeIntent,mClassIntent,mOtherIntent;

	private MCommApplication mMyApp;

	// =======================================radioButton============================================
	private RadioButton[] mRadioButtons;

	/**
	 * Length of mRadioButtons; initRadios indexes the array by cursor row, so the customer-type
	 * query is expected to return at most this many rows.
	 */
	public static final int TAB_NUM = 5;

	public static final String TAB_FRIEND = "tab0";

	public static final String TAB_MATE = "tab1";

	public static final String TAB_RALATIVE = "tab2";

	public static final String TAB_CLASS = "tab3";

	public static final String TAB_OTHER = "tab4";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_manage);

		if (mMyApp == null) {
			mMyApp = (MCommApplication) getApplicationContext();
		}
		// Index 0 matches no case in onResume, so the first resume keeps the TabHost's default
		// first tab; a stored value of 1 to 5 picks tab 0 to 4.
		mMyApp.setMyTabIndex(0);

		mTabHost = getTabHost();
		setupIntent();
		initView();

		initRadios();
	}

	/*
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mMyApp == null) {
			mMyApp = (MCommApplication) getApplicationContext();
		}
		// The stored index is one more than the tab position: 3 selects TAB_RALATIVE and checks
		// mRadioButtons[2], and checking it also runs onCheckedChanged, which selects the same tab
		// again; any value outside 1 to 5 leaves the current tab unchanged.
		switch (mMyApp.getMyTabIndex()) {
		case 0+1:
			mTabHost.setCurrentTabByTag(TAB_FRIEND);
			mRadioButtons[0].setChecked(true);
			break;
		case 1+1:
			mTabHost.setCurrentTabByTag(TAB_MATE);
			mRadioButtons[1].setChecked(true);
			break;
		case 2+1:
			mTabHost.setCurrentTabByTag(TAB_RALATIVE);
			mRadioButtons[2].setChecked(true);
			break;
		case 3+1:
			mTabHost.setCurrentTabByTag(TAB_CLASS);
			mRadioButtons[3].setChecked(true);
			break;
		case 4+1:
			mTabHost.setCurrentTabByTag(TAB_OTHER);
			mRadioButtons[4].setChecked(true);
			break;
		}
	}

	/**
	 * 设置数据
	 */
	private void setupIntent() {
		// FRIEND
		mFriendIntent = new Intent(this, GroupInfoActivity.class) ;
		// GroupInfoActivity receives the customer type as a string equal to the tab's position.
		mFriendIntent.putExtra(StringPool.CONST_CUS_TYPE, "0");
		mFriendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// MATE
		mMateIntent = new Intent(this, GroupInfoActivity.class);
		mMateIntent.putExtra(StringPool.CONST_CUS_TYPE, "1");
		// RALATIVE
		mRalativeIntent = new Intent(this, GroupInfoActivity.class);
		mRalativeIntent.putExtra(StringPool.CONST_CUS_TYPE, "2");
		// CLASS
		mClassIntent = new Intent(this, GroupInfoActivity.class);
		mClassIntent.putExtra(StringPool.CONST_CUS_TYPE, "3");
		// OTHER
		mOtherIntent = new Intent(this, GroupInfoActivity.class);
		mOtherIntent.putExtra(StringPool.CONST_CUS_TYPE, "4");
	}

	/**
	 * 设置FirstTab内容信息
	 */
	public void initView() {

		// friend
		TabHost.TabSpec friendTabSpec = mTabHost.newTabSpec(TAB_FRIEND).setContent(mFriendIntent).setIndicator("1",getResources().getDrawable(R.drawable.g));
		// Tabs are added in position order, so tab number n, tag "tabn" and mRadioButtons[n] all
		// refer to the same group.
		mTabHost.addTab(friendTabSpec);

		// mate
		TabHost.TabSpec mateTabSpec = mTabHost.newTabSpec(TAB_MATE).setContent(mMateIntent).setIndicator("2",getResources().getDrawable(R.drawable.g));
		mTabHost.addTab(mateTabSpec);

		// relative
		TabHost.TabSpec relativeTabSpec = mTabHost.newTabSpec(TAB_RALATIVE).setContent(mRalativeIntent).setIndicator("3",getResources().getDrawable(R.drawable.g));
		mTabHost.addTab(relativeTabSpec);

		// class
		TabHost.TabSpec classTabSpec = mTabHost.newTabSpec(TAB_CLASS).setContent(mClassIntent).setIndicator("4",getResources().getDrawable(R.drawable.g));
		mTabHost.addTab(classTabSpec);

		// other
		TabHost.TabSpec otherTabSpec = mTabHost.newTabSpec(TAB_OTHER).setContent(mOtherIntent).setIndicator("5",getResources().getDrawable(R.drawable.g));
		mTabHost.addTab(otherTabSpec);

		// The listener does nothing; tab switching is driven from the radio buttons through
		// onCheckedChanged.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
			}
			
		});
	}

	private void initRadios() {
		int mRadioNum;
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		mRadioButtons = new RadioButton[TAB_NUM];

		String temp;
		// Each row of the customer-type query supplies one button label, in cursor order.
		Cursor cur = DatabaseConstant.mDBAdapter.getCustType();
		String mRadioDesc[] = new String[cur.getCount()];
		// Buttons are found by the tags radio_button0, radio_button1 and so on, one per row, and
		// each reports to onCheckedChanged; with fewer than TAB_NUM rows the remaining array slots
		// stay null.
		for (mRadioNum = 0; mRadioNum < cur.getCount(); mRadioNum++) {
			temp = "radio_button" + mRadioNum;
			mRadioButtons[mRadioNum] = (RadioButton) mRadioGroup.findViewWithTag(temp);
			mRadioButtons[mRadioNum].setOnCheckedChangeListener(this);
		}

		mRadioNum = 0;
		if (cur.moveToFirst()) {
			do {
				// TYPE_DESC holds the label text; the row at cursor position n labels
				// mRadioButtons[n], e.g. the third row labels mRadioButtons[2].
				int colCustType = cur.getColumnIndex("TYPE_DESC");
				mRadioDesc[mRadioNum] = cur.getString(colCustType);
				mRadioButtons[mRadioNum].setText(mRadioDesc[mRadioNum]);
				mRadioNum++;
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		DatabaseConstant.mDBAdapter.close();
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A RadioGroup reports the button being unchecked as well as the one being checked, so
		// only the checked event switches tabs.
		if (!isChecked || mTabHost == null) {
			return;
		}

		// Buttons are matched by reference against their array slot, so button n selects tab n,
		// e.g. mRadioButtons[3] shows TAB_CLASS.
		if (buttonView == mRadioButtons[0]) {
			mTabHost.setCurrentTabByTag(TAB_FRIEND);
		} else if (buttonView == mRadioButtons[1]) {
			mTabHost.setCurrentTabByTag(TAB_MATE);
		} else if (buttonView == mRadioButtons[2]) {
			mTabHost.setCurrentTabByTag(TAB_RALATIVE);
		} else if (buttonView == mRadioButtons[3]) {
			mTabHost.setCurrentTabByTag(TAB_CLASS);
		} else if (buttonView == mRadioButtons[4]) {
			mTabHost.setCurrentTabByTag(TAB_OTHER);
		}
	}
}
