/*
 * Shows the favorites in an editable list where rows can be marked for removal, and performs the
 * removals only when the title bar's right button is pressed. initDatas opens a database, then a
 * worker thread loads the cursor and posts GET_DATA_COMPLETED to the handler, which builds the
 * adapter. Row delete buttons post PRE_DEL_ITEM, and the handler records the number and swaps in a
 * cursor that leaves out every marked item. On completion FavoriteBiz deletes the marked numbers
 * on a background thread and the screen closes; onDestroy closes the cursor and database under the
 * same lock the loader uses.
 */
package com.bravimex.mshop.modules.favorite.ui;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.modules.favorite.biz.FavoriteBiz;
import com.bravimex.mshop.modules.favorite.dao.FavoriteDao;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FavoriteEditeListActivity extends BaseActivity {
	private static final String TAG = "FavoriteEditeListActivity";
	// UI线程自定义消息
	private static final int GET_DATA_COMPLETED = 0;
	/**
	 * Public because FavoriteEditeListAdapter sends it from each row's delete button, with the
	 * item number in arg1.
	 */
	public static final int PRE_DEL_ITEM = 1;
	// 收藏列表Listview
	private ListView mListView;
	// 收藏列表Adapter
	private FavoriteEditeListAdapter adapter;
	// 收藏列表数据Cursor
	private Cursor mCursor;
	// 收藏业务逻辑操作类
	private FavoriteBiz favoriteBiz;
	// 收藏列表数据Dao
	private FavoriteDao dao;
	// 数据库操作
	private SQLiteDatabase db;
	private DBUtil dbUtil;

	// 删除商品编号集合
	private ArrayList<Integer> delItemNumbers;

	@Override
	protected void initView() {
		this.setActivityStyle(0);
		this.setTitleStyle(0);
		this.setTitleValue(R.string.msFavoriteTitle);
		this.setContentLayout(R.layout.ms_common_listview);
		mListView = (ListView) findViewById(R.id.lv_common);
		mListView.setSelector(R.drawable.ms_sl_transparent);
		// 设置右键上显示的文字
		rightBtn.setContent(R.string.msCompleted);
	}

	@Override
	protected void onDestroy() {
		// Holding the activity lock means a running load either finishes assigning mCursor before
		// it is closed here, or runs afterwards, finds the database closed and gives up.
		synchronized (this) {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			dbUtil.closeDB(db);
		}

		super.onDestroy();
	}

	@Override
	protected void bindEvents() {
		View.OnClickListener completedListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion runs off the UI thread on FavoriteBiz's own database connection. An
				// empty list deletes nothing and still closes the screen.
				new Thread(new Runnable() {

					@Override
					public void run() {
						favoriteBiz.deleteItems(delItemNumbers);
						FavoriteEditeListActivity.this.finish();
					}
				}).start();
			}
		};
		// 绑定完成点击事件
		rightBtn.setOnClickListener(completedListener);
	}

	@Override
	protected void initDatas() {
		// 显示正在同步状态
		showSyncLoading();
		// 实例化收藏业务逻辑对象
		favoriteBiz = new FavoriteBiz(this);
		// 实例化数据库操作工具类以及dao
		dbUtil = new DBUtil();
		db = dbUtil.getWritableDB(this);
		dao = new FavoriteDao();
		// 异步加载收藏列表
		getFavoriteList();
		// 初始化删除商品编号集合
		delItemNumbers = new ArrayList<Integer>();
	}

	/**
	 * 获取收藏列表
	 */
	private void getFavoriteList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				LogUtil.i(TAG, "获取收藏列表");
				// Assigned on a worker thread and read in handleMessage on the UI thread after
				// GET_DATA_COMPLETED arrives; once onDestroy has closed the database the load is
				// dropped.
				synchronized (FavoriteEditeListActivity.this) {
					if (!db.isOpen()) {
						return;
					}
					mCursor = dao.queryFavoriteTable(db);
				}
				handler.sendEmptyMessage(GET_DATA_COMPLETED);
			}
		}).start();
	}

	// 收藏列表UI处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_COMPLETED:
				hideSyncLoading();
				// onDestroy may have closed the cursor after this message was posted.
				if (mCursor.isClosed()) {
					break;
				}
				// 如果数据集合个数小于1则隐藏列表
				if (mCursor.getCount() < 1) {
					mListView.setVisibility(View.GONE);
				} else {
					// 收藏数据Adapter
					adapter = new FavoriteEditeListAdapter(
							FavoriteEditeListActivity.this, mCursor,
							R.layout.ms_commom_list_item, handler, db);
					mListView.setAdapter(adapter);
					mListView.setVisibility(View.VISIBLE);
				}
				break;

			case PRE_DEL_ITEM:

				int delItemNumber = msg.arg1;

				delItemNumbers.add(delItemNumber);
				// The adapter returns a new cursor that excludes every number it has received so
				// far. changeCursor closes the old cursor, and mCursor is kept on the current one
				// so that onDestroy closes it.
				mCursor = adapter.runQueryOnBackgroundThread(String
						.valueOf(delItemNumber));
				adapter.changeCursor(mCursor);
				// 如果数据集合个数小于1则隐藏列表
				if (mCursor.getCount() < 1) {
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		}
	};

}
