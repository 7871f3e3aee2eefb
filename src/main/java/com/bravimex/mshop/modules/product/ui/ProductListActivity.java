/*
 * Shows the products of one catalog, or hot products when no catalog id arrives, as a
 * pull-to-refresh list backed by a local SQLite database. initDatas opens a readable database and
 * starts a product sync. When the sync finishes, processAfterSyncProduct calls getProductList,
 * which queries on a worker thread and posts the cursor to the handler. The handler swaps cursors,
 * builds a fresh adapter and restores the scroll position recorded by the scroll listener. The
 * same handler receives PRODUCT_IN_CART messages from the adapter and plays the add-to-cart
 * animation; onDestroy closes the last cursor and the database.
 */
package com.bravimex.mshop.modules.product.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import com.bravimex.mshop.modules.customer.biz.CustomerBiz;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProductListActivity extends BaseActivity {

    protected static final String TAG = "ProductListActivity";
    /** 跳转至商品列表的参数名：一级目录ID */
    public static final String ITEM_CLASS = "itemClass";

    /** 从数据库中获取数据完毕 */
    private static final int GET_DATA_COMPLETED = 1;
    /** 商品加入购物车 */
    public static final int PRODUCT_IN_CART = 2;

    private RefreshListView mListView;
    private ProductListAdapter mAdapter;
    private TextView tvEmpty; // 无数据提示
    private EditText etvGone; // 获得一个假的焦点

    private ProductDao dao = new ProductDao();
    private String itemClass; // 目录编号
    private String itemName; // 一级目录的名称
    private SQLiteDatabase db;
    private DBUtil dbUtil;
    private Cursor cursor;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm"); // 时间格式
    /**
     * True only between a pull-to-refresh and the next processAfterSyncProduct, so only manual
     * refreshes call onRefreshComplete on the list.
     */
    private boolean isOnRefreshing = false; // 是否是手动刷新

    /** 客户网络请求业务逻辑接口 */
    protected final CustomerBiz customerBiz = new CustomerBiz(this);

    /** 记住上次列表滑动的位置 */
    private int scrollPos = -1;
    /**
     * Both stay -1 until the user scrolls; the handler restores the position only when both have
     * been recorded.
     */
    private int scrollTop = -1;

    @Override
    protected void getParamterData(Bundle savedInstanceState) {
        // A missing catalog id leaves itemClass null, which getProductList treats as a request for
        // hot products.
        Intent intent = getIntent();
        if (intent != null) {
            itemClass = intent.getStringExtra(ITEM_CLASS);
            // The name extra uses a literal key and becomes the title in initView.
            itemName = intent.getStringExtra("itemName");
        }
        LogUtil.d(TAG, "--》一级目录：" + itemClass);
    }

    @Override
    protected void onRestart() {
        // The cursor is non-null only after a first load has completed, so returning to the screen
        // re-queries and refreshes the stock and in-cart flags without loading before the first
        // sync is done.
        if (this.cursor != null) {
            getProductList();
        }
        super.onRestart();
    }

    @Override
    public void initView() {
        setActivityStyle(3);
        setTitleStyle(0);
        setTitleValue(itemName);

        setContentLayout(R.layout.ms_refresh_listview);
        setMenuLayout(R.layout.ms_product_catalog_menu);
        mListView = (RefreshListView) findViewById(R.id.lv_common);
        mListView.setSelector(R.drawable.ms_sl_product_list_item);
        rightBtn.setIcon(R.drawable.sl_title_icon_cart);

        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        etvGone = (EditText) findViewById(R.id.etv_refresh_gone);

        setAllProductNumOfCart(); // 给购物车图标角标赋值
    }

    @Override
    public void bindEvents() {
        mListView.setOnItemClickListener(new ItemClickListener());
        rightBtn.setOnClickListener(new OnClickEvent());
        this.mListView.setOnScrollListener(new MyScrollListener());
        this.mListView.setOnRefreshListener(new RefreshListener());
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if (this.cursor != null && !cursor.isClosed()) {
            this.cursor.close();
        }
        // db and dbUtil are set in initDatas, so closing here relies on initDatas having run.
        this.dbUtil.closeDB(db);
        super.onDestroy();
    }


    @Override
    protected void initDatas() {
        this.dbUtil = this.dao.getDBUtil();
        this.db = dbUtil.getReadableDB(this);
        // The list is not filled here; the first query runs when the base class reports the sync
        // result in processAfterSyncProduct.
        syncProduct(false);
    }

    private void getProductList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProductEntity entity = new ProductEntity();
                if (itemClass == null) {
                    entity.isSearchHot = true;
                } else {
                    entity.itemClass = itemClass;
                }

                entity.ada = curAdaCache;
                entity.deliveryType = curDeliveryTypeCache;
                // 配送方式为2时按登录人的库存查询
                entity.stockAda = curDeliveryTypeCache == 2 ? curLoginAdaCache
                    : curAdaCache;

                // The database may have been closed since initDatas, so the worker reopens it
                // before querying.
                if (!db.isOpen()) {
                    db = dbUtil.getReadableDB(ProductListActivity.this);
                }
                // The new cursor goes to the handler, which closes the previous one when it takes
                // its place; onDestroy closes the last one.
                handler.obtainMessage(GET_DATA_COMPLETED, dao.query(entity, db)).sendToTarget();
            }
        }).start();
    }

    /**
     * Created without a looper argument, so it runs on the thread that builds the activity; the
     * cursor field and all views are therefore touched only there, never on the query thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_COMPLETED:
                    // The identity check keeps a cursor that is delivered a second time from being
                    // closed while it is about to be shown.
                    if (null != cursor && cursor != msg.obj && !cursor.isClosed()) {
                        cursor.close();
                    }
                    cursor = (Cursor) msg.obj;
                    hideSyncLoading();
                    // An empty result hides the list and shows the no-product text instead of an
                    // empty adapter.
                    if (cursor.getCount() < 1) {
                        mListView.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.msNoProduct);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        // A new adapter is built on each load and gets the handler so it can post
                        // PRODUCT_IN_CART, plus the hidden EditText it uses as a focus sink.
                        mAdapter = new ProductListAdapter(ProductListActivity.this, cursor, R.layout.ms_commom_list_item, curAdaCache,
                            curDeliveryTypeCache, handler, etvGone);

                        // The local product update time is formatted with the MM/dd/yyyy HH:mm
                        // pattern and handed to the list along with the adapter.
                        mListView.setAdapter(mAdapter,dateFormat.format(new Date(
                                dao.getLocalProductUpdateTime(ProductListActivity.this))));
                    }
                    // 设置上此上的滑动位置
                    if(-1!=scrollPos&&-1!=scrollTop){
                        mListView.setSelectionFromTop(scrollPos, scrollTop);
                    }
                    
                    break;
                case PRODUCT_IN_CART:
                    AnimationEntity animationEntity = (AnimationEntity) msg.obj;
                    showBuyAnimation(animationEntity);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent detailIntent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
            // The tag is the holder that ProductListAdapter.initViews stores on each row, and its
            // entity is the product bound at the last bind.
            ProductListAdapter.ViewHolder holder = (ProductListAdapter.ViewHolder) view.getTag();
            detailIntent.putExtra("product_item_number", holder.entity.itemNumber);
            startActivity(detailIntent);
        }
    }

    /** 监听listview的滑动事件，记录滑动的位置 */
    class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 状态为滑动结束时记录
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The first visible row is saved only when scrolling stops.
                scrollPos = mListView.getFirstVisiblePosition();
            }
            // 状态为滑后时记录,记录listview的偏移量
            if (cursor != null) {
                View v = mListView.getChildAt(0);
                // The pixel offset of the top child is saved on every state change once data
                // exists; with no child, the offset is 0.
                scrollTop = (v == null) ? 0 : v.getTop();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    class OnClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(ProductListActivity.this, ShoppingCartListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 刷新监听
     */
    class RefreshListener implements RefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // The flag is set before the sync starts so that processAfterSyncProduct knows to
            // close the refresh header.
            isOnRefreshing = true;
            syncProduct(true);
        }

    }

    @Override
    protected void processAfterSyncProduct(boolean isProductSyncSuccess) {
        LogUtil.d(TAG, "processAfterSyncProduct");
        // A failed sync only shows a toast; the list is still reloaded from whatever is in the
        // local database.
        if (!isProductSyncSuccess) {
            ToastUtil.toastOnUiThread(ProductListActivity.this, R.string.msErrorLoadDataFail);
        }
        getProductList();
        if (isOnRefreshing) {
            isOnRefreshing = false;

            // The header gets the same formatted update time that setAdapter receives, so both
            // show the last local sync.
            mListView.onRefreshComplete(dateFormat.format(new Date(
                    dao.getLocalProductUpdateTime(ProductListActivity.this))));
        }
        super.processAfterSyncProduct(isProductSyncSuccess);
    }

}
