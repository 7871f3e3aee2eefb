/*
 * Shows the carts passed in the Intent in a ListView and lets the user remove some, then deletes
 * those carts from the database when the title's right button is pressed. The delivery type from
 * the Intent, default 2, both shapes how rows are drawn and is written into each deletion. A
 * writable database opened in initDatas is used by the save thread and closed in onDestroy. With a
 * null or empty list, neither the list nor the empty text is shown, and saving simply finishes.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.entity.ShoppingCartEntity;
import com.bravimex.mshop.modules.shoppingcart.dao.ShoppingCartDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* <p>Title: 购物车编辑界面</p>
 */
public class ShoppingCartEditeActivity extends BaseActivity {
    /**购物车信息列表*/
    public static final String INTENT_PARAM_CARTS_DATA = "carts_data";
    /**送货方式*/
    public static final String INTENT_DATA_DELIVERY_TYPE = "delivery_type";

    private ShoppingCartEditeAdapter mAdapter;
    private ListView mListView;
    private TextView emptyTv;

    private ArrayList<ShoppingCartEntity> shoppingCartList;

    /**
     * Falls back to 2 when the Intent carries no delivery type.
     */
    private int curSelectedDelivery = 2;
    private DBUtil dbUtil;
    private SQLiteDatabase db;
    /**
     * True only when an adapter was created; it keeps SaveListener from reading mAdapter while
     * that is null.
     */
    private boolean isNeedSave;//是否需要保存
    private ShoppingCartDao shoppingCartDao;

    @Override
    protected void initView() {
        setActivityStyle(0);
        setTitleStyle(0);
        setTitleValue(R.string.msCartManage);
        setContentLayout(R.layout.ms_common_listview);
        
        curSelectedDelivery = getIntent().getIntExtra(INTENT_DATA_DELIVERY_TYPE, 2);
        // Null when the extra is absent, which goes to the empty branch below.
        shoppingCartList = (ArrayList<ShoppingCartEntity>) getIntent().getSerializableExtra(INTENT_PARAM_CARTS_DATA);
        mListView = (ListView) findViewById(R.id.lv_common);
        mListView.setSelector(R.drawable.ms_sl_transparent);
        emptyTv = (TextView) findViewById(R.id.tv_empty);
        if (shoppingCartList != null && shoppingCartList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
            mAdapter = new ShoppingCartEditeAdapter(this, shoppingCartList, curSelectedDelivery);
            mListView.setAdapter(mAdapter);
            isNeedSave = true;
        } else {
            mListView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.GONE);
            isNeedSave = false;
        }
        rightBtn.setContent(R.string.msSave);

    }

    @Override
    protected void onDestroy() {
        // Closes the database handle opened in initDatas.
        dbUtil.closeDB(db);
        super.onDestroy();
    }

    @Override
    protected void bindEvents() {
        rightBtn.setOnClickListener(new SaveListener());
    }

    @Override
    protected void initDatas() {
        dbUtil = new DBUtil();
        db = dbUtil.getWritableDB(this);
        shoppingCartDao = new ShoppingCartDao();
    }

    /**
     * 
    * <p>Title: SaveListener</p>
    * <p>Description: 点击保存的事件</p>
     */
    private class SaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isNeedSave) {//直接退出
                finish();
            } else {//删除之后退出
                // Deletions run off the UI thread; the activity finishes only after every recorded
                // cart has been processed.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Holds every cart the delete buttons removed, in the order they were
                        // removed.
                        List<ShoppingCartEntity> delShoppingCartList = mAdapter.delShoppingCartList;
                        //数据库数据删除
                        for (ShoppingCartEntity shoppingCartEntity : delShoppingCartList) {
                            // Each deletion is keyed by the cart's ada and the current delivery
                            // type only.
                            ProductEntity productEntity = new ProductEntity();
                            productEntity.ada = shoppingCartEntity.ada;
                            productEntity.deliveryType = curSelectedDelivery;
                            //删除数据
                            shoppingCartDao.delShoppingCart(productEntity, db);
                        }

                        finish();
                    }
                }).start();
            }

        }

    }
}
