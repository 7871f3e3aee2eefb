/*
 * Lists the customers of one customer type, whose id arrives in the intent extra
 * StringPool.CONST_CUS_TYPE. onCreate attaches a GroupListAdapter to mCusList, and initData then
 * fills that list from a database cursor with one CustomerModelBean per row. onResume follows
 * onCreate, so its check sees the loaded list and shows a notice dialog when the type has no
 * customers.
 */
package com.bravimex.mcommerce.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.GroupListAdapter;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.model.CustomerModelBean;
import com.bravimex.mcommerce.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is get all customers with group.
 */
public class GroupInfoActivity extends BaseActivity {

	/**
	 * Custom back ImageView
	 */
	private ImageView back;
	/**
	 * Custom List
	 */
	private ListView mFriendList;
	/**
	 * From database cursor
	 */
	private Cursor mCursor;
	/**
	 * Name
	 */
	private String mName;
	/**
	 * Customer Type
	 */
	private String mCusType;
	/**
	 * Mobile Phone
	 */
	private String mPhone1;
	/**
	 * Data Container for Customers
	 */
	private List<CustomerModelBean> mCusList = new ArrayList<CustomerModelBean>();
	/**
	 * Adapter
	 */
	private GroupListAdapter listAdapter;

	/**
	 * Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friend);
		
		// Find View
		this.findView();
		
		// Create Data
		this.initData();
	}

	/**
	 * Find View
	 */
	public void findView() {
		mFriendList = (ListView) this.findViewById(R.id.mFriendList);
		mFriendList.setDivider(this.getResources().getDrawable(R.drawable.line));
		// The adapter receives mCusList while it is still empty; initData adds the rows later in
		// the same onCreate.
		listAdapter = new GroupListAdapter(this, mCusList);
		mFriendList.setAdapter(listAdapter);
		back = (ImageView) this.findViewById(R.id.groupreturnpage);
		back.setOnClickListener(backListener);
	}

	/**
	 * Initialize Data
	 */
	public void initData() {
		try {
			String cusTypeId = this.getIntent().getStringExtra(StringPool.CONST_CUS_TYPE);
			mCursor = DatabaseConstant.mDBAdapter.getOneCustomerByCusType(cusTypeId);
			// moveToFirst is false for an empty result, which leaves mCusList empty for onResume
			// to report.
			if (mCursor.moveToFirst()) {
				CustomerModelBean cus;
				do {
					cus = new CustomerModelBean();
					cus.setId(mCursor.getString(mCursor.getColumnIndex("id")));
					mPhone1 = mCursor.getString(mCursor.getColumnIndex("MOBILEPHONE_1"));
					if (mPhone1 != "") {
						cus.setNumber(mPhone1);
					}
					mName = mCursor.getString(mCursor.getColumnIndex("NAME"));
					if (mName != "") {
						cus.setName(mName);
					}
					mCusType = mCursor.getString(mCursor.getColumnIndex("TYPE_DESC"));
					if (mCusType != "") {
						cus.setCustType(mCusType);
					}
					mCusList.add(cus);
				} while (mCursor.moveToNext());
			}
			// The cursor and the static DatabaseConstant.mDBAdapter are closed once all rows are
			// read. An IllegalArgumentException skips both closes and is only printed.
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
			DatabaseConstant.mDBAdapter.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back Listener
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.startAnimation(Constants.Anim_Alpha);
			// The back button closes only this activity.
			GroupInfoActivity.this.finish();
		}
	};

	/**
	 * Resume
	 */
	@Override
	protected void onResume() {
		// Runs on every resume, so the notice comes back whenever the activity returns with no
		// customers; its confirm button only dismisses it.
		if (mCusList.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.notice)
					.setMessage(this.getString(R.string.noCusInThis))
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			builder.show();
		}
		super.onResume();
	}
}
