/*
 * Lists today's reminders of three kinds, plus stored notices, in two ListViews switched by radio
 * buttons. A reminder tab queries DatabaseConstant.mDBAdapter for the current date and a type
 * sign. parseCusorTip then turns the rows into CustomerBean entries in mTipDataList, which goes to
 * the adapter with a per-tab number. The notice tab starts a NoticeGetTask. initNoticeList
 * rebuilds mNoticeDataList from every stored post, and clicking a notice opens a delete dialog
 * with its position. Each reading path closes its cursor and then the shared database adapter.
 */
package com.bravimex.mcommerce.customer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.NoticeListAdapter;
import com.bravimex.mcommerce.adapter.VisitListAdapter;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.CustomerBean;
import com.bravimex.mcommerce.model.NoticeModel;
import com.bravimex.mcommerce.task.NoticeGetTask;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.DialogManager;
import com.bravimex.mcommerce.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowTipMsgActivity extends BaseActivity {

    private ImageView back;

    private RadioButton mBirthdayTip;       // 生日提醒

    private RadioButton mBusinessTip;       // 会议提醒

    private RadioButton visitTip;           // 拜访提醒

    private ListView mTipList;

	private VisitListAdapter mAdapter;

	/**
	 * Reused for every reminder tab and cleared before each query.
	 */
	private List<CustomerBean> mTipDataList = new ArrayList<CustomerBean>();

	/**
	 * Set by the init*Tip methods; parseCusorTip reads it, closes it and sets it to null.
	 */
	private Cursor mCur;

	/**
	 * These mTip* fields hold one row's column values while parseCusorTip builds its bean.
	 */
	private String mTipDes;

	private String mTipName;

	private String mTipTime;

	private String mTipDate;

	private String mTipRate;

	/**
	 * Collects the weekday names for one row; parseCusorTip replaces it after each use.
	 */
	private StringBuffer sb;
	
	private PageActivity mPa;

	private ListView mNoticeList;

	private NoticeListAdapter mNoticeAdapter;

	private RadioButton mNoticeTip;

	private List<NoticeModel> mNoticeDataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires this activity to be hosted in an AssistantGroup that is itself hosted in a
		// PageActivity; any other parent throws ClassCastException here.
		mPa = (PageActivity) ((AssistantGroup) getParent()).getParent();
		setContentView(PageActivity.makeShowTipMsg(mPa));
		findView();
		setListener();
	}

	/**
	 * 页面跳转
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Both lists are hidden first so only the branch's list becomes visible; the back
			// branch leaves both hidden.
			mTipList.setVisibility(View.GONE);
			mNoticeList.setVisibility(View.GONE);
			switch (v.getId()) {

		    case R.id.back:
		    	((AssistantGroup) getParent()).showMyAssistant();
		    	break;
		    case R.id.birthTip:
		    	mTipList.setVisibility(View.VISIBLE);
		    	initBirthdayTip();
		    	break;
	        case R.id.businessTip:
	        	mTipList.setVisibility(View.VISIBLE);
	        	initBusinessTip();
	        	break;
		    case R.id.visitTip:
		    	mTipList.setVisibility(View.VISIBLE);
		    	initVisitTip();
		    	break;
		    case R.id.mNoticeTip:
		    	mNoticeList.setVisibility(View.VISIBLE);
		    	// Scrolls the notice list to the top before the task runs.
		    	mNoticeList.setSelection(0);
		    	NoticeGetTask mNoticeTask = new NoticeGetTask(ShowTipMsgActivity.this);
		    	mNoticeTask.execute();
		    	break;
			}
		}
	};

	private void findView() {
		mNoticeDataList = new ArrayList<NoticeModel>();
		mBirthdayTip = (RadioButton) findViewById(R.id.birthTip);
		mBusinessTip = (RadioButton) findViewById(R.id.businessTip);
		visitTip = (RadioButton) findViewById(R.id.visitTip);
		mNoticeTip = (RadioButton) findViewById(R.id.mNoticeTip);
		sb = new StringBuffer();
		back = (ImageView) findViewById(R.id.back);
		mTipList = (ListView) findViewById(R.id.mTipList);
		mNoticeList = (ListView) findViewById(R.id.mNoticeList);
		mAdapter = new VisitListAdapter(ShowTipMsgActivity.this);
		mTipList.setAdapter(mAdapter);
		mNoticeAdapter = new NoticeListAdapter(this);
		mNoticeList.setAdapter(mNoticeAdapter);
	}

	public void setListener() {
		mBirthdayTip.setOnClickListener(listener);
		mBusinessTip.setOnClickListener(listener);
		visitTip.setOnClickListener(listener);
		mNoticeTip.setOnClickListener(listener);
		back.setOnClickListener(listener);
		mNoticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogManager.getInstance().showDeleteNoticeAlert(
						ShowTipMsgActivity.this, position);
			}
		});
	}

	public void initBirthdayTip() {
		mNoticeList.setVisibility(View.GONE);
		mTipList.setVisibility(View.VISIBLE);
		// Unlike the other two tabs, this method sets visibility and checks its own button, so the
		// screen is right even when called outside the click listener.
		mBirthdayTip.setChecked(true);
		mTipDataList.clear();
		mCur = DatabaseConstant.mDBAdapter
				.getTipByTipDateType(Util.getCurrentDate(), String
						.valueOf(StringPool.TIP_BIRTHDAY_SIGN));
		// With no rows, the cursor and database adapter are closed here and a dialog is shown. The
		// empty list still goes to the adapter below, which clears the previous tab's entries.
		if (mCur.moveToFirst()) {
			parseCusorTip();
		} else {
			if (mCur != null) {
				mCur.close();
				mCur = null;
			}
			DatabaseConstant.mDBAdapter.close();
			DialogManager.getInstance().showNoDataDialog(getString(R.string.noBirthdayTipAtToday));
		}
		// The second argument differs per tab: 1 for birthday, 2 for business, 3 for visit.
		mAdapter.setTipDataList(mTipDataList, 1);
		mAdapter.notifyDataSetChanged();
	}

	public void initBusinessTip() {
		mTipDataList.clear();
		mCur = DatabaseConstant.mDBAdapter
				.getTipByTipDateType(Util.getCurrentDate(), String
						.valueOf(StringPool.TIP_BUSINESS_SIGN));
		if (mCur.moveToFirst()) {
			parseCusorTip();
		} else {
			if (mCur != null) {
				mCur.close();
				mCur = null;
			}
			DatabaseConstant.mDBAdapter.close();
			DialogManager.getInstance().showNoDataDialog(getString(R.string.noBusinessTipAtToday));
		}
		mAdapter.setTipDataList(mTipDataList, 2);
		mAdapter.notifyDataSetChanged();
	}

	public void initVisitTip() {
		mTipDataList.clear();
		mCur = DatabaseConstant.mDBAdapter
				.getTipByTipDateType(Util.getCurrentDate(), String
						.valueOf(StringPool.TIP_VISIT_SIGN));
		if (mCur.moveToFirst()) {
			parseCusorTip();
		} else {
			if (mCur != null) {
				mCur.close();
				mCur = null;
			}
			DatabaseConstant.mDBAdapter.close();
			DialogManager.getInstance().showNoDataDialog(getString(R.string.noVisitTipAtToday));
		}
		mAdapter.setTipDataList(mTipDataList, 3);
		mAdapter.notifyDataSetChanged();
	}
	
	public void initNoticeList(){
		// Marks notices as seen both in the in-memory StringPool flag and in the stored "mNotices"
		// key.
		StringPool.mSeeNotice = true;
		XmlDB.getInstance(ShowTipMsgActivity.this).saveKeyBooleanValue("mNotices", true);
		mNoticeList.setVisibility(View.VISIBLE);
		mTipList.setVisibility(View.GONE);
		mNoticeTip.setChecked(true);
		// A new list each time; delOneNoticeItem indexes into this same list, so its positions
		// match what the adapter shows.
		mNoticeDataList = new ArrayList<NoticeModel>();
		// This local cursor shadows the mCur field, so the reminder cursor field is not touched.
		Cursor mCur = DatabaseConstant.mDBAdapter.getAllPosts();
		if (mCur.moveToFirst()) {
			do {
				NoticeModel mModel = new NoticeModel();
				String mPostTitle = mCur
						.getString(mCur
								.getColumnIndex("post_title"));
				mModel.setNoticeTitle(mPostTitle);
				String mPostDate = mCur
						.getString(mCur
								.getColumnIndex("post_date"));
				mModel.setNoticeDate(mPostDate);
				String mPostContent = mCur
						.getString(mCur
								.getColumnIndex("post_content"));
				mModel.setNoticeContent(mPostContent);
				String mPostLink = mCur
						.getString(mCur
								.getColumnIndex("post_link"));
				mModel.setNoticeUrl(mPostLink);
				mNoticeDataList.add(mModel);
			} while (mCur.moveToNext());
		}
		if (mCur != null) {
			mCur.close();
		}
		DatabaseConstant.mDBAdapter.close();
		// An empty result shows a short message, but the empty list is still set on the adapter.
		if (mNoticeDataList.size() == 0) {
			showShortText(getString(R.string.mNoPost));
		}
		mNoticeAdapter.setDataList(mNoticeDataList);
		mNoticeAdapter.notifyDataSetChanged();
	}

	/**
	 * Rewinds to the first row and builds one CustomerBean per row. A column that fails its check
	 * leaves that bean field unset.
	 */
	public void parseCusorTip() {
		if (mCur.moveToFirst()) {
			do {
				CustomerBean cus = new CustomerBean();
				mTipDes = mCur.getString(mCur
						.getColumnIndex("TIP_CONMENT"));
				if (mTipDes != "" && mTipDes != null) {
					cus.setTipConment(mTipDes);
				}
				mTipName = mCur
						.getString(mCur
								.getColumnIndex("CUSTOMER_NAME"));
				if (mTipName != "" && mTipName != null) {
					cus.setName(mTipName);
				}
				mTipTime = mCur.getString(mCur
						.getColumnIndex("TIP_TIME"));
				mTipDate = mCur.getString(mCur
						.getColumnIndex("TIP_DATE"));
				if (mTipTime != "" && mTipTime != null) {
					// The birthday field holds TIP_DATE and TIP_TIME joined by a space; only the
					// time is checked before joining.
					cus.setCustBirthday(mTipDate + " " + mTipTime);
				}
				mTipRate = mCur.getString(mCur
						.getColumnIndex("TIP_RATE"));
				if (mTipRate != "" && mTipRate != null) {
					// TIP_RATE is split on commas, and each n from 0 to 8 found as an exact string
					// adds dayOfWeek[n] and a space. For example, "1,3" gives dayOfWeek[1] + " " +
					// dayOfWeek[3] + " ". A token such as " 3" with a space matches nothing.
					String[] data = mTipRate.split(",");
					List<String> weeklist = Arrays.asList(data);
					for (int n = 0; n < 9; n++) {
						if (weeklist.contains(n + "")) {
							sb.append(StringPool.dayOfWeek[n] + " ");
						}
					}
					cus.setTipRate(sb.toString());
					// Starts the next row with an empty buffer, so weekday names do not carry
					// across rows.
					sb = new StringBuffer();
				} else {
					cus.setTipRate(getString(R.string.onceADay));
				}
				mTipDataList.add(cus);
			} while (mCur.moveToNext());
		}
		// After this, mCur is null and the database adapter is closed; the next query has to
		// reopen it.
		if (mCur != null) {
			mCur.close();
			mCur = null;
		}
		DatabaseConstant.mDBAdapter.close();
	}
	
	/**
	 * mPos must be a valid index into mNoticeDataList. The post is deleted from the database
	 * first, then from the list, then the view refreshes.
	 */
	public void delOneNoticeItem(int mPos){
		NoticeModel mModel = mNoticeDataList.get(mPos);
		DatabaseConstant.mDBAdapter.delOnePost(mModel);
		mNoticeDataList.remove(mPos);
		mNoticeAdapter.notifyDataSetChanged();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key returns to the assistant view instead of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	AssistantGroup parent = (AssistantGroup) getParent();
        	parent.showMyAssistant();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
