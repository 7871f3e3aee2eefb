/*
 * Lists the logged-in user's delivery addresses and lets the user switch to another address, add
 * one while fewer than five exist, or edit an address whose addressFlag is not "Y". initDatas
 * takes the list from ShippingAddressBiz's cache, or fetches it from the server when the cache is
 * null. The handler's GET_HOME_ADDRESS_COMPLETED message then shows the list or the empty text.
 * CHECKBOX_CLICK_EVENT carries a list position in arg1, and handling it either closes the page,
 * sends the chosen address to the server, or prompts the user to edit it. A successful switch, add
 * or edit ends this screen with RESULT_CODE_NEED_REFRESH.
 */
package com.bravimex.mshop.modules.shippingaddress.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.HomeAddressEntity;
import com.bravimex.mshop.modules.shippingaddress.biz.ShippingAddressBiz;
import com.bravimex.mshop.modules.shippingaddress.biz.ShippingAddressNetBiz;
import com.bravimex.mshop.netbiz.response.HomeAddressListResponse;

import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("HandlerLeak")
public class ShippingAddressActivity extends BaseActivity {
    /**
     * 切换地址复选框消息
     */
    public static final int CHECKBOX_CLICK_EVENT = 1;

    /**
     * 设置listView展示消息
     */
    private static final int GET_HOME_ADDRESS_COMPLETED = 0;

    /**
     * 页面标记
     */
    private static final String TAG = "ShippingAddressActivity";

    /** 新增地址请求码 */
    public static final int REQUEST_CODE_ADD = 0x0001;

    /** 修改地址请求码 */
    public static final int REQUEST_CODE_MODIFY = 0x0002;

    /** 结果码返回查询 */
    public static final int RESULT_CODE_NEED_REFRESH = 0x0001;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread, so handleMessage can touch views. It reads addressList and the views, so
     * messages must arrive only after initView and initDatas have run.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECKBOX_CLICK_EVENT:
                    // arg1 must be a valid index into the current addressList.
                    int position = msg.arg1;
                    HomeAddressEntity entity = addressList.get(position);
                    // Tapping the row that is already the default closes the page without setting
                    // a result, so the caller does not refresh.
                    if (TextUtil.isNotEmpty(entity.isDefault) && entity.isDefault.equals("Y")) {
                        // 点击默认项时直接关闭页面
                        ShippingAddressActivity.this.finish();
                    } else {
                        // Only an address whose addressFlag is "Y" is sent to the server; any
                        // other value opens the edit prompt.
                        if (TextUtil.isNotEmpty(entity.addressFlag) && entity.addressFlag.equals("Y")) {

                            showSyncLoading();

                            HomeAddressEntity cachEntity = shippingAddressBiz.getDefaultHomeAddressCache();

                            // Before sending, fields that TextUtil reports empty are filled in.
                            // warehouseDescription comes from the cached default address when one
                            // exists, internetHome and localeHome become "Y", and isDefault
                            // becomes "N".
                            if (!TextUtil.isNotEmpty(entity.warehouseDescription) && null != cachEntity) {
                                entity.warehouseDescription = cachEntity.warehouseDescription;
                            }
                            if (!TextUtil.isNotEmpty(entity.internetHome)) {
                                entity.internetHome = "Y";
                            }
                            if (!TextUtil.isNotEmpty(entity.localeHome)) {
                                entity.localeHome = "Y";
                            }
                            if (!TextUtil.isNotEmpty(entity.isDefault)) {
                                entity.isDefault = "N";
                            }
                            // The loading view shown above is hidden by ExchangeAddressCallBack,
                            // whatever the outcome.
                            shippingAddressNetBiz.updateHomeAddress(curLoginAdaCache, entity, new ExchangeAddressCallBack());
                        } else {
                            // The flag here is never "Y", so the check inside this method always
                            // passes and the dialog always opens.
                            addressStandardWithCheckBox(entity);
                        }
                    }
                    break;
                case GET_HOME_ADDRESS_COMPLETED:
                    if (addressList != null && addressList.size() > 0) {

                        mListView.setVisibility(View.VISIBLE);
                        mTvEmpty.setVisibility(View.GONE);

                        // A fresh adapter is built on every completion message and receives this
                        // handler, so checkbox messages reach the switch branch above.
                        mAdapter = new ShippingAddressAdapter(ShippingAddressActivity.this, addressList, curLoginAdaCache, handler);
                        mListView.setAdapter(mAdapter);
                    } else {
                        // A null or empty list shows the empty text in place of the list.
                        mTvEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 本地数据的业务层
     */
    private ShippingAddressBiz shippingAddressBiz;

    /**
     * 网络数据业务层
     */
    private ShippingAddressNetBiz shippingAddressNetBiz;

    private ListView mListView;

    private ShippingAddressAdapter mAdapter;

    private TextView mTvEmpty;

    /**
     * 数据源
     */
    private ArrayList<HomeAddressEntity> addressList;


    @Override
    protected void initView() {

        setActivityStyle(0);
        setTitleStyle(0);
        setTitleValue(R.string.msShippingAddressTitle);
        setContentLayout(R.layout.ms_common_listview);

        // rightBtn comes from BaseActivity and serves as the add button; bindEvents attaches its
        // listener.
        rightBtn.setIcon(R.drawable.sl_title_icon_add);
        mListView = (ListView) this.findViewById(R.id.lv_common);
        mListView.setSelector(R.drawable.ms_sl_transparent);
        mListView.setDividerHeight(0);
        mTvEmpty = (TextView) this.findViewById(R.id.tv_empty);
        mTvEmpty.setText(R.string.msShippingAddressEmpty);

    }

    /**
     * Only RESULT_CODE_NEED_REFRESH from the add or modify screen closes this one and passes the
     * refresh flag on; a cancelled child leaves the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回添加地址的请求
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_CODE_NEED_REFRESH) {
            setResult(RESULT_CODE_NEED_REFRESH);
            finish();
        } else if (requestCode == REQUEST_CODE_MODIFY && resultCode == RESULT_CODE_NEED_REFRESH) {
            // 返回编辑地址的请求
            setResult(RESULT_CODE_NEED_REFRESH);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both buttons call mAdapter.resetView before anything else, and this is the difference from
     * addressStandard. It suits a prompt triggered by a row click, where the row's visual state
     * needs undoing.
     */
    private void addressStandardWithCheckBox(final HomeAddressEntity entity) {
        if (!TextUtil.isNotEmpty(entity.addressFlag) || !entity.addressFlag.equals("Y")) {
            DialogManager dialogManager = new DialogManager(this);
            // DialogOnclickLinstener is an inner class of DialogManager, so each listener is built
            // on this dialogManager instance.
            DialogManager.DialogOnclickLinstener leftClickListener = Objects.requireNonNull(dialogManager).new DialogOnclickLinstener() {
                @Override
                public void clickEvent(View v) {
                    mAdapter.resetView();
                }
            };
            DialogManager.DialogOnclickLinstener rightClickListener = Objects.requireNonNull(dialogManager).new DialogOnclickLinstener() {
                @Override
                public void clickEvent(View v) {
                    mAdapter.resetView();
                    // 跳转到地址修改页面，修改后返回由activity结束
                    Intent intent = new Intent(ShippingAddressActivity.this, ShippingAddressModifyActivity.class);
                    intent.putExtra("intent_data_modify_entity", entity);
                    // The modify screen's result comes back through onActivityResult with
                    // REQUEST_CODE_MODIFY.
                    startActivityForResult(intent, REQUEST_CODE_MODIFY);
                }
            };
            dialogManager.showCommonDialog(getString(R.string.msShippingAddressNoStandard), null, leftClickListener, rightClickListener, getString(R.string.msCancle), getString(R.string.msModify));
        }
    }

    /**
     * Used from onStart for the cached default address, where no row was clicked, so cancel does
     * nothing and nothing is reset.
     */
    private void addressStandard(final HomeAddressEntity entity) {
        if (!TextUtil.isNotEmpty(entity.addressFlag) || !entity.addressFlag.equals("Y")) {
            DialogManager dialogManager = new DialogManager(this);
            DialogManager.DialogOnclickLinstener leftClickListener = Objects.requireNonNull(dialogManager).new DialogOnclickLinstener() {
                @Override
                public void clickEvent(View v) {
                }
            };
            DialogManager.DialogOnclickLinstener rightClickListener = Objects.requireNonNull(dialogManager).new DialogOnclickLinstener() {
                @Override
                public void clickEvent(View v) {

                    // 跳转到地址修改页面，修改后返回由activity结束
                    Intent intent = new Intent(ShippingAddressActivity.this, ShippingAddressModifyActivity.class);
                    intent.putExtra("intent_data_modify_entity", entity);
                    startActivityForResult(intent, REQUEST_CODE_MODIFY);
                }
            };
            dialogManager.showCommonDialog(getString(R.string.msShippingAddressNoStandard), null, leftClickListener, rightClickListener, getString(R.string.msCancle), getString(R.string.msModify));
        }
    }

    @Override
    protected void bindEvents() {
        rightBtn.setOnClickListener(new AddListener());

    }

    /**
     * The loading view is hidden in GetHomeAddressResponseCallBack.
     */
    private void getHomeAddress() {
        showSyncLoading();
        shippingAddressNetBiz.getHomeAddressList(curLoginAdaCache, new GetHomeAddressResponseCallBack());
    }

    @Override
    protected void initDatas() {
        shippingAddressNetBiz = new ShippingAddressNetBiz();
        shippingAddressBiz = new ShippingAddressBiz();
        // A null cache means the list was never loaded, so it is fetched. A non-null but empty
        // list shows the empty text with no fetch.
        addressList = shippingAddressBiz.getHomeAddressCache();

        if (addressList == null) {
            // 从服务端获取送货地址列表
            getHomeAddress();
        } else {
            // Sent through the handler so that list display happens in one place, the same path
            // the fetch callback uses.
            handler.sendEmptyMessage(GET_HOME_ADDRESS_COMPLETED);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every onStart, including when returning from the add or modify screen, so the
        // edit prompt appears again while the cached default address still lacks a "Y" flag. It
        // relies on initDatas having created shippingAddressBiz first.
        HomeAddressEntity entity = shippingAddressBiz.getDefaultHomeAddressCache();
        if (entity != null) {
            addressStandard(entity);
        }
        super.onStart();
    }

    private class AddListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With five or more addresses a toast is shown; at four or fewer the add screen opens,
            // so at most five exist after an add.
            if (addressList != null && addressList.size() > 4) {
                ToastUtil.toastOnUiThread(ShippingAddressActivity.this, R.string.msShippingAddressOutFive);
            } else {
                // 跳转到地址添加页面，添加成功或返回由activity结束
                Intent intent = new Intent(ShippingAddressActivity.this, ShippingAddressAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        }
    }

    class ExchangeAddressCallBack implements UICallBack<HomeAddressListResponse> {
        @Override
        public void callInMain(ResponseResult e) {
            hideSyncLoading();
            // On a network failure the adapter is reset so the clicked row goes back to its
            // earlier state.
            if (e.isNoNet()) {
                LogUtil.e(TAG, "切换地址时网络异常");
                ToastUtil.toastOnUiThread(ShippingAddressActivity.this, R.string.msErrorNoNetTip);
                mAdapter.resetView();
                return;
            }

            if (!e.isSuccess()) {
                LogUtil.d(TAG, "切换地址失败");
                mAdapter.resetView();
                if (TextUtil.isNotEmpty(e.message)) {
                    ToastUtil.toastOnUiThread(ShippingAddressActivity.this, e.message);
                } else {
                    ToastUtil.toastOnUiThread(ShippingAddressActivity.this, R.string.msShippingSwitchError);
                }
            } else {
                // A successful result is taken to be a HomeAddressListResponse.
                HomeAddressListResponse homeAddressResponse = (HomeAddressListResponse) e;
                addressList = homeAddressResponse.homeAddressList;
                // When a successful response has a null list, the page stays open with loading
                // hidden and no message.
                if (addressList != null) {
                    LogUtil.i(TAG, "切换地址成功");
                    mAdapter.update(addressList);
                    // Updating the cache makes the next getHomeAddressCache or
                    // getDefaultHomeAddressCache see the new list.
                    shippingAddressBiz.setHomeAddressCache(addressList);
                    // 设置结果代码，通知上一页面刷新
                    setResult(RESULT_CODE_NEED_REFRESH);
                    ShippingAddressActivity.this.finish();
                }
            }
        }
    }

    private class GetHomeAddressResponseCallBack implements UICallBack<HomeAddressListResponse> {
        @Override
        public void callInMain(ResponseResult e) {
            hideSyncLoading();
            // On any failure, GET_HOME_ADDRESS_COMPLETED is not sent, so neither the list nor the
            // empty text is switched on.
            if (e.isNoNet()) {
                LogUtil.e(TAG, "获取地址时网络异常");
                ToastUtil.toastOnUiThread(ShippingAddressActivity.this, R.string.msErrorNoNetTip);
                return;

            }
            if (!e.isSuccess()) {
                LogUtil.e(TAG, "获取送货地址失败");

                if (TextUtil.isNotEmpty(e.message)) {
                    ToastUtil.toastOnUiThread(ShippingAddressActivity.this, e.message);
                } else {
                    ToastUtil.toastOnUiThread(ShippingAddressActivity.this, R.string.msShippingGetPosError);
                }
            } else {
                LogUtil.i(TAG, "获取送货地址成功");
                HomeAddressListResponse homeAddressResponse = (HomeAddressListResponse) e;
                addressList = homeAddressResponse.homeAddressList;
                // The cache is set even when the server returns a null list; a later initDatas
                // then sees null and fetches again.
                shippingAddressBiz.setHomeAddressCache(addressList);
                handler.sendEmptyMessage(GET_HOME_ADDRESS_COMPLETED);
            }
        }
    }
}
