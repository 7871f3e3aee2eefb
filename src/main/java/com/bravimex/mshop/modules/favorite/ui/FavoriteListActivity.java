/*
 * Shows the user's favorite products in a refreshable list. Data is loaded from the local database
 * on a background thread with FavoriteDao. The resulting Cursor goes by Handler message to the
 * main thread, which replaces and closes the previous cursor, builds a new FavoriteListAdapter and
 * restores the last scroll position. Loading runs from processAfterSyncProduct and again on each
 * onResume after the first pause. The loader thread and onDestroy lock on the activity, and both
 * check mDestroyed, so no query starts after the database and cursor are closed.
 */
package com.bravimex.mshop.modules.favorite.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.RefreshListView;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.AnimationEntity;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.favorite.dao.FavoriteDao;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.modules.product.ui.ProductDetailActivity;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;
import com.bravimex.mshop.view.MenuButton;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 功能描述： 我的收藏列表.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class FavoriteListActivity extends BaseActivity{
    
    // Message codes for the handler: GET_DATA_COMPLETED carries a Cursor in obj, and
    // PRODUCT_IN_CART carries an AnimationEntity. The handler is also passed to the adapter.
    private static final int GET_DATA_COMPLETED = 1;
    public static final int  PRODUCT_IN_CART = 2;
    private static final String TAG = "FavoriteListActivity";
    /** 刷新ListView.*/
    private RefreshListView mListView;
    /** ListView Adapter.*/
    private FavoriteListAdapter mAdapter;
    /** 数据是否正在下载即是否正在刷新.*/
    private boolean isOnRefreshing = false;
    /** Cursor用于存放数据查询结果.*/
    private Cursor mCursor;
    /** 提示无数据Textview.*/
    private TextView tvEmpty;
    /** 产品数据操作类.*/
    private ProductDao productDao = new ProductDao();
    /** 产品更新时间的显示格式.*/
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
    /** 我的收藏菜单按钮.*/
    private MenuButton favMenuButton;
    
    // Read-only database opened in initDatas, used by the loader thread under the activity lock
    // and closed in onDestroy.
    private SQLiteDatabase db;
    private DBUtil dbUtil;
    /** 获得收藏数据库操作实体类.*/
    private FavoriteDao dao;
    /** ListView恢复到之前位置时使用的第一个可见子项位置.*/
    private int scrollPos = -1;
    /** 当前滚动距离顶部的值.*/
    private int scrollTop = -1;
    /** 是否首次进入页面.*/
    private boolean isFirstIn = true;
    /** 页面是否已销毁.*/
    private boolean mDestroyed = false;
    
    /** 获取不到焦点空EditText用于去除输入框焦点.*/
    private EditText etvGone;
    
    /**
     * 功能描述：获取数据后调用.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_COMPLETED:
                    Cursor cursor = (Cursor) msg.obj;
                    // The query can finish after onDestroy has run; nothing else owns this cursor
                    // then, so it is closed here and the views are left alone.
                    if (mDestroyed) {
                        cursor.close();
                        break;
                    }
                    // The old cursor is closed only when it is a different object and still open,
                    // so the cursor just received is never closed by mistake.
                    if (null != mCursor && mCursor != cursor && !mCursor.isClosed()) {
                        mCursor.close();
                    }
                    mCursor = cursor;
                    // 隐藏刷新用菊花
                    hideSyncLoading();
                    // Runs on the main thread after mCursor has been replaced by the loaded
                    // cursor, so mCursor is non-null here; an empty favorites result disables the
                    // edit button and shows the empty-state text instead of the list.
                    if(mCursor.getCount() < 1){
                        LogUtil.i(TAG, "加载数据成功，数据量为0");
                        editBtn.setEnabled(false);
                        editBtn.setBackground(R.drawable.btn_ms_bg_nochecked);
                        mListView.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        editBtn.setEnabled(true);
                        
                        LogUtil.i(TAG, "加载数据成功！");
                        mListView.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);

                        //adapter重新加载
                        mAdapter = new FavoriteListAdapter(FavoriteListActivity.this, mCursor
                                , R.layout.ms_commom_list_item, curAdaCache, curDeliveryTypeCache, handler, etvGone);
                        // 通知更新调用
                        mListView.setAdapter(mAdapter, dateFormat.format(new Date(productDao
                                .getLocalProductUpdateTime(FavoriteListActivity.this))));
                        // Both values start at -1, meaning no position was recorded yet. With
                        // scrollPos 5 and scrollTop -20, row 5 is placed 20 pixels above the
                        // list's top, as before the reload.
                        if (-1 != scrollPos && -1 != scrollTop) {
                            mListView.setSelectionFromTop(scrollPos, scrollTop);
                        }
                    }

                    break;
                case PRODUCT_IN_CART:
                    // Raised by the adapter through the handler it was given; the entity describes
                    // the add-to-cart animation.
                    AnimationEntity animationEntity = (AnimationEntity)msg.obj;
                    showBuyAnimation(animationEntity);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    
    @Override
    protected void initView() {
        
        setActivityStyle(3);
        
        setTitleStyle(2);
        setTitleValue(R.string.msFavoriteTitle);
        setMenuLayout(R.layout.ms_product_catalog_menu);
        setContentLayout(R.layout.ms_refresh_listview);
        
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        
        mListView = (RefreshListView)findViewById(R.id.lv_common);
        mListView.setSelector(R.drawable.ms_sl_product_list_item);
        rightBtn.setIcon(R.drawable.sl_title_icon_cart);
        // The favorites entry in the side menu is shown selected and disabled because this is the
        // current page.
        favMenuButton = (MenuButton)findViewById(R.id.btn_my_favorite);
        favMenuButton.setSelected(true);
        favMenuButton.setEnabled(false);
        
        // This hidden EditText exists to take focus away from input fields; clearing its focus at
        // start keeps no field focused.
        etvGone = (EditText)findViewById(R.id.etv_refresh_gone);
        etvGone.clearFocus();
        setAllProductNumOfCart();
    }

    @Override
    protected void onResume() {
        // On the first resume nothing is loaded here, because the first load comes through
        // processAfterSyncProduct. Once onPause has cleared isFirstIn, every return to this page
        // reloads the list.
        if(!isFirstIn) {
            getFavoriteList();
            // The load just started is asynchronous, so this still checks the previous cursor; the
            // handler corrects visibility when the new data arrives.
            if(null != mCursor && mCursor.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
            
        }
        
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, "FavoriteListActivity--onPause()");
        
        // Marks that the page has been left once, so the next onResume reloads the favorites.
        isFirstIn = false;
        super.onPause();

    }

    @Override
    protected void bindEvents() {
        mListView.setOnItemClickListener(new ItemClickListener());
        editBtn.setOnClickListener(new EditeBtnClickEvent());
        rightBtn.setOnClickListener(new ShoppingCartOnClickEvent());
        mListView.setOnScrollListener(new MyScrollListener());
    }

    /**
     * 
     * 功能描述：内部类，编辑按钮点击事件.
     */
    class EditeBtnClickEvent implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Request code 0. When this activity comes back to the front, onResume reloads the
            // list, so edits made there show up.
            Intent intent = new Intent(FavoriteListActivity.this, FavoriteEditeListActivity.class);
            startActivityForResult(intent, 0);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Same lock as the loader thread. A query already running finishes before the cursor and
        // database close, and once mDestroyed is set no new query starts.
        synchronized (this) {
            mDestroyed = true;
            // 销毁Cursor资源
            if (null != mCursor && !mCursor.isClosed()) {
                mCursor.close();
            }
            // Requires initDatas to have run, since dbUtil and db are only assigned there.
            dbUtil.closeDB(db);
        }
        super.onDestroy();
    }

    @Override
    protected void processAfterSyncProduct(boolean isProductSyncSuccess) {
        LogUtil.d(TAG, "processAfterSyncProduct");
        // A failed sync only shows a toast; favorites are still read from the local database
        // below.
        if(!isProductSyncSuccess) {
            ToastUtil.toastOnUiThread(this, R.string.msErrorLoadDataFail);
        }
        
        // 获得收藏夹数据
        getFavoriteList();
        
        super.processAfterSyncProduct(isProductSyncSuccess);
    }

    /**
     * 功能描述：Item点击事件.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item number comes from the ViewHolder the adapter stores as the row's tag.
            Intent detailIntent = new Intent(FavoriteListActivity.this, ProductDetailActivity.class);
            // 传递超链接参数
            detailIntent.putExtra("product_item_number",
                    ((FavoriteListAdapter.ViewHolder)view.getTag()).entity.itemNumber);
            startActivity(detailIntent);
        }
    }
    
    @Override
    protected void initDatas() {
        // Creates the DAO and the read-only connection before the sync starts, since
        // getFavoriteList uses both.
        dao = new FavoriteDao();
        // 这里使用只读模式获取数据库实例，后面关闭连接时，不会产生影响
        dbUtil = new DBUtil();
        db = dbUtil.getReadableDB(FavoriteListActivity.this);
        syncProduct(false);
    }
    
    /**
     * 功能描述：获取所有收藏信息.
     */
    private void getFavoriteList() {

        // 新开线程加载数据
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.i(TAG, "开始加载数据");
                ProductEntity entity = new ProductEntity();
                entity.ada = curAdaCache;
                // Stock is checked against the login ada when the delivery type is 2, and against
                // the current ada otherwise.
                entity.stockAda = (curDeliveryTypeCache == 2) ? curLoginAdaCache : curAdaCache;
                entity.deliveryType = curDeliveryTypeCache;
                
                // The cursor is queried on a background thread and handed to the main thread
                // with GET_DATA_COMPLETED, where it replaces and closes the previous one.
                Cursor cursor;
                synchronized (FavoriteListActivity.this) {
                    // Returns without a query once the activity is destroyed, because db may
                    // already be closed.
                    if (mDestroyed) {
                        return;
                    }
                    // The query runs inside the lock so onDestroy cannot close db in the middle of
                    // it.
                    cursor = dao.query(entity, db);
                }
                // 发送加载完成消息
                handler.obtainMessage(GET_DATA_COMPLETED, cursor).sendToTarget();
            }
        }).start();
    }
    
    /**
     * 
     * 功能描述：购物车点击事件.
     */
    class ShoppingCartOnClickEvent implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(FavoriteListActivity.this, ShoppingCartListActivity.class);
            
            startActivity(i);
        }
    }
    
    /**
     *
     * 功能描述： listview滚动事件监听器，监听滚动状态变化时的事件
     *
     */
    class MyScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }

        /**
         * scrollPos is updated only when scrolling stops. scrollTop is taken on every state change
         * once a cursor exists, so both are ready for the next reload.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 如果滚动停止
            if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                // 获得当前第一个可见子项位置
                scrollPos = mListView.getFirstVisiblePosition();
            }
            // if语句有效保证在加载数据后保持滚动条位置不变
            if (null != mCursor) {
                // The first child is the first visible row. Its top is negative when it is partly
                // scrolled off, and 0 is used when the list has no rows.
                View v = mListView.getChildAt(0);
                // 获得第一个可见子项距顶部的距离
                scrollTop = (null == v) ? 0 : v.getTop();
            }
        }
    }
}
