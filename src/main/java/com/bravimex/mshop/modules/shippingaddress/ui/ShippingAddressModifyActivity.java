/*
 * Lets the user edit an existing delivery address and save it through a network update. initView
 * fills the form from the HomeAddressEntity passed in the intent, and initDatas opens a readable
 * local database and starts a warehouse query for the province. The city and district pickers read
 * their options from that database through the DAO. The district must be picked after a city, and
 * a district pick also supplies the post code and a highlighted convert-area note. Saving
 * validates the form in a fixed order, writes the values back into the same entity, sends it, and
 * on success caches the returned list and finishes with RESULT_CODE_MODIFY_SUCCESS.
 */
package com.bravimex.mshop.modules.shippingaddress.ui;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.intf.ui.TextLengthWatcher;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.DeliverWarehouseDTO;
import com.bravimex.mshop.entity.HomeAddressEntity;
import com.bravimex.mshop.modules.shippingaddress.biz.ShippingAddressBiz;
import com.bravimex.mshop.modules.shippingaddress.biz.ShippingAddressNetBiz;
import com.bravimex.mshop.modules.shippingaddress.dao.ShippingAddressDao;
import com.bravimex.mshop.netbiz.response.DeliverWarehouseListResponse;
import com.bravimex.mshop.netbiz.response.HomeAddressListResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改地址界面
 */
public class ShippingAddressModifyActivity extends BaseActivity {

    /**
     * Tag passed to every LogUtil call in this activity.
     */
    private static final String TAG = "ShippingAddressModifyActivity";

    /**
     * Set as the activity result only after the server accepts the update, just before finish.
     */
    public static final int RESULT_CODE_MODIFY_SUCCESS = 1;
    /**
     * Intent extra key under which the caller must put the HomeAddressEntity to edit; initView
     * reads its fields straight away.
     */
    public static final String INTENT_DATA_MODIFY_ENTITY = "intent_data_modify_entity";
    private EditText etvMobilNumber;
    private EditText etvPhoneNumber;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvLocal;
    private EditText etvDetail;

    private EditText etvPhoneAreaNumber;

    /**
     * The address being edited; SaveListener overwrites its fields in place and sends this same
     * object to the server.
     */
    private HomeAddressEntity entity;
    private ShippingAddressBiz shippingAddressBiz;

    /**
     * Province is fixed once initView resolves it; it scopes the warehouse query, the city list
     * and the district lookup.
     */
    private String province;
    private String city;
    private String local;
    /**
     * Starts as the entity's post code and is replaced when a district is picked; it is written
     * back only when non-empty.
     */
    private String postCode;
    /**
     * Both flags gate saving; picking a new city sets the city flag and clears the district flag.
     */
    private boolean isCityChoosed = false;
    private boolean isLocalChoosed = false;
    private DialogManager dialogManager;
    private ShippingAddressNetBiz shippingAddressNetBiz;
    private DBUtil dbUtil;
    /**
     * Opened in initDatas and closed in onDestroy; both picker DAO queries read through it.
     */
    private SQLiteDatabase db;
    private ShippingAddressDao dao;
    private TextView tvConvertArea;
    private String convertArea;

    private LinearLayout llCity;

    private LinearLayout llLocal;

    @Override
    protected void initView() {
        // Layout is shared with the add-address screen; only the title and the prefilled values
        // differ.
        setActivityStyle(0);
        setTitleStyle(0);
        setTitleValue(R.string.msShippingAddressModify);
        setContentLayout(R.layout.ms_shipping_address_add_activity);
        tvConvertArea = (TextView) findViewById(R.id.tv_shipping_add_convertarea);
        entity = (HomeAddressEntity) getIntent().getSerializableExtra(INTENT_DATA_MODIFY_ENTITY);
        postCode = entity.postCode;
        province = entity.masterProvince;
        shippingAddressBiz = new ShippingAddressBiz();

        // Province falls back first to the cached default address, then to a string resource, so
        // it is never empty afterwards.
        if (!TextUtil.isNotEmpty(province)) {
            province = shippingAddressBiz.getDefaultHomeAddressCache().masterProvince;
            if (!TextUtil.isNotEmpty(province)) {
                province = getString(R.string.msGuangDongProvince);
            }
        }

        tvProvince = (TextView) findViewById(R.id.tv_shipping_add_province);
        tvProvince.setText(province);
        etvDetail = (EditText) findViewById(R.id.etv_shipping_add_detail);
        if (TextUtil.isNotEmpty(entity.deliveryAddr)) {
            etvDetail.setText(entity.deliveryAddr);
        }

        etvMobilNumber = (EditText) findViewById(R.id.etv_shipping_add_mobilenumber);
        if (TextUtil.isNotEmpty(entity.mobileNumber)) {
            etvMobilNumber.setText(entity.mobileNumber);
        }

        etvPhoneNumber = (EditText) findViewById(R.id.etv_shipping_add_phonenumber);
        etvPhoneAreaNumber = (EditText) findViewById(R.id.etv_shipping_add_phoneareanumber);
        // The landline is prefilled only when both the area code and the number exist, so a
        // half-stored landline shows as empty.
        if (TextUtil.isNotEmpty(entity.phoneNumber) && TextUtil.isNotEmpty(entity.phonePrefix)) {
            etvPhoneAreaNumber.setText(entity.phonePrefix);
            etvPhoneNumber.setText(entity.phoneNumber);
        }

        llCity = (LinearLayout) findViewById(R.id.ll_shipping_add_city);
        llLocal = (LinearLayout) findViewById(R.id.ll_shipping_add_local);

        tvCity = (TextView) findViewById(R.id.tv_shipping_add_city);
        // Flags are set from existing data so an unchanged address can be saved without reopening
        // the pickers.
        if (TextUtil.isNotEmpty(entity.cityName)) {
            city = entity.cityName;
            tvCity.setText(entity.cityName);
            isCityChoosed = true;
        }

        tvLocal = (TextView) findViewById(R.id.etv_shipping_add_local);
        if (TextUtil.isNotEmpty(entity.districtName)) {
            local = entity.districtName;
            tvLocal.setText(entity.districtName);
            isLocalChoosed = true;
        }
        rightBtn.setContent(R.string.msSave);
    }

    @Override
    protected void bindEvents() {
        rightBtn.setOnClickListener(new SaveListener());
        llCity.setOnClickListener(new CityItemClickListener());
        llLocal.setOnClickListener(new LocalItemCliskListener());
        // The detail field gets a TextLengthWatcher with the limit 136.
        etvDetail.addTextChangedListener(new TextLengthWatcher(etvDetail, 136));
    }

    @Override
    protected void onDestroy() {
        // Closes the database that initDatas opened for the picker queries.
        dbUtil.closeDB(db);
        super.onDestroy();
    }

    @Override
    protected void initDatas() {
        shippingAddressNetBiz = new ShippingAddressNetBiz();
        dialogManager = new DialogManager(this);
        dbUtil = new DBUtil();
        db = dbUtil.getReadableDB(this);
        dao = new ShippingAddressDao();

        showSyncLoading();
        // The callback only hides the loading indicator and logs the outcome; the form does not
        // depend on this result.
        shippingAddressNetBiz.queryDeliverWarehouse(this, curLoginAdaCache, province, new QueryDeliveryWareHouseCallBack());
    }

    /**
     * 保存按钮点击监听器。
     */
    class SaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Checks run in order (contact numbers, mobile length, landline format, city,
            // district, detail) and only the first failure is toasted.
            String mobilNumberString = etvMobilNumber.getText().toString().trim();
            String phoneNumber = etvPhoneNumber.getText().toString().trim();
            String phoneAreaNumber = etvPhoneAreaNumber.getText().toString().trim();
            String detaiAddress = etvDetail.getText().toString().trim();
            // 判断输入的是否为为空。
            if (!TextUtil.isNotEmpty(mobilNumberString) && !TextUtil.isNotEmpty(phoneAreaNumber + phoneNumber)) {
                ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msShippingNumberNote);
                etvMobilNumber.requestFocus();
            } else if (TextUtil.isNotEmpty(mobilNumberString) && mobilNumberString.length() != 11) {// 判断手机号是否正确。
                ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msShippingMobileError);
                etvMobilNumber.requestFocus();
            } else {
                // For example, area "020" and number "12345678" give "020-12345678", which matches
                // the first pattern; a number with no area code gives "-12345678", which fails.
                String phoneTemp = phoneAreaNumber + "-" + phoneNumber;
                if ((TextUtil.isNotEmpty(phoneAreaNumber) || TextUtil.isNotEmpty(phoneNumber))
                        && !phoneTemp.matches("\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{4}-\\d{8}")) {
                    ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msShippingPhoneError);
                    etvPhoneAreaNumber.requestFocus();
                } else {
                    // A missing city and a missing district show the same message.
                    if (!isCityChoosed) {// 未选择城市
                        ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msShippingCityError);
                    } else if (!isLocalChoosed) {// 未选择地区
                        ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msShippingCityError);
                    } else if (!TextUtil.isNotEmpty(detaiAddress)) {// 未输入详细地址
                        ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msShippingAddressDetailError);
                        etvDetail.requestFocus();
                    } else {
                        // 更新地址实体。
                        entity.mobileNumber = mobilNumberString;
                        entity.phonePrefix = phoneAreaNumber;
                        entity.phoneNumber = phoneNumber;
                        entity.masterProvince = province;
                        // City and district are read back from the TextViews, which both pickers
                        // keep in step with their selections.
                        entity.cityName = tvCity.getText().toString().trim();
                        entity.districtName = tvLocal.getText().toString().trim();
                        entity.deliveryAddr = detaiAddress;
                        if (TextUtil.isNotEmpty(postCode)) {
                            entity.postCode = postCode;
                        }
                        // Defaults of "Y" are filled only when the entity has no value, so
                        // existing flags are kept.
                        if (!TextUtil.isNotEmpty(entity.internetHome)) {
                            entity.internetHome = "Y";
                        }
                        if (!TextUtil.isNotEmpty(entity.localeHome)) {
                            entity.localeHome = "Y";
                        }
                        if (!TextUtil.isNotEmpty(entity.isDefault)) {
                            entity.isDefault = "Y";
                        }

                        // The loading indicator is shown after the call starts; each branch of
                        // ModifyHomeAddressCallBack hides it again.
                        shippingAddressNetBiz.updateHomeAddress(
                                curLoginAdaCache, entity, new ModifyHomeAddressCallBack());
                        showSyncLoading();
                    }
                }
            }

        }

    }

    /**
     * 修改地址回调
     */
    class ModifyHomeAddressCallBack implements UICallBack<HomeAddressListResponse> {

        @Override
        public void callInMain(ResponseResult result) {
            // Hidden before any branch so the indicator is cleared on every outcome.
            hideSyncLoading();
            if (result.isNoNet()) {
                LogUtil.e(TAG, "修改地址时网络异常");
                ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msErrorNoNetTip);
            } else if (!result.isSuccess()) {
                LogUtil.e(TAG, "修改地址失败");
                if (TextUtil.isNotEmpty(result.message)) {
                    ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, result.message);
                } else {
                    ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msShippingModifyError);
                }
            } else {
                LogUtil.i(TAG, "修改地址成功");
                // On success the response carries the refreshed address list, which replaces the
                // cached list.
                ArrayList<HomeAddressEntity> addressList = ((HomeAddressListResponse) result).homeAddressList;
                shippingAddressBiz.setHomeAddressCache(addressList);
                setResult(RESULT_CODE_MODIFY_SUCCESS);
                finish();
            }
        }
    }

    class QueryDeliveryWareHouseCallBack implements UICallBack<DeliverWarehouseListResponse> {

        @Override
        public void callInMain(ResponseResult result) {
            // Failures are only logged here; the user gets no toast for this query.
            hideSyncLoading();
            if (result.isNoNet()) {
                LogUtil.e(TAG, "更新送货区域时网络异常");
            } else if (!result.isSuccess()) {
                LogUtil.e(TAG, "更新送货区域失败");
            } else {
                LogUtil.i(TAG, "更新送货区域成功");
            }
        }
    }

    /**
     * 城市选择按钮事件
     */
    class CityItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Cities come from the local database for the fixed province.
            final ArrayList<String> addressList = dao.getCitys(province, db);

            final DialogManager.ItemClickEvent itemClickListener = dialogManager.new ItemClickEvent() {
                @Override
                public void clickEvent(int position) {
                    // Changing the city clears the district flag and text and the convert-area
                    // note, so a district from the previous city cannot be saved.
                    isCityChoosed = true;
                    isLocalChoosed = false;
                    city = addressList.get(position);
                    tvCity.setText(city);
                    tvConvertArea.setText("");
                    tvLocal.setText("");
                    LogUtil.d(TAG, "选择了城市：" + city);
                }
            };
            // Skips opening a second dialog while one is already showing, for example after a
            // double tap.
            if (!dialogManager.isAddressDialogShowing) {
                dialogManager.showAddressDialog(addressList, itemClickListener, R.string.msShippingChooseAddr);
            }

        }

    }

    /**
     * 地区选择按钮事件
     */
    class LocalItemCliskListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isCityChoosed) {
                // The map is keyed by district name; the list is built from its keys, so the
                // dialog order follows the HashMap's iteration order.
                final HashMap<String, DeliverWarehouseDTO> map = dao.getZoneAndPostcode(province, city, db);
                final ArrayList<String> _localList = new ArrayList<String>();
                for (String localName : map.keySet()) {
                    _localList.add(localName);
                }
                DialogManager.ItemClickEvent itemClickListener = dialogManager.new ItemClickEvent() {

                    @Override
                    public void clickEvent(int position) {
                        isLocalChoosed = true;
                        // The clicked position indexes the list, and the name found there is the
                        // key used to look up the post code and convert area.
                        local = _localList.get(position);
                        tvLocal.setText(local);
                        postCode = map.get(local).postcode;
                        convertArea = map.get(local).convertArea;
                        if (TextUtil.isNotEmpty(convertArea)) {
                            String blueColor = "0066bb";
                            String str = getString(R.string.msShippingSendAreaNote, convertArea);
                            SpannableString ss = new SpannableString(str);
                            // The span covers the last convertArea.length() characters, which
                            // assumes the formatted note ends with the area; for a 20-character
                            // note and a 4-character area it covers 16 to 20.
                            int start = str.length() - convertArea.length();
                            // The six-character hex string is split into three two-character
                            // pairs, each parsed in base 16, giving the red, green and blue
                            // components.
                            ss.setSpan(new ForegroundColorSpan(Color.rgb(Integer.valueOf(blueColor.substring(0, 2), 16),
                                    Integer.valueOf(blueColor.substring(2, 4), 16), Integer.valueOf(blueColor.substring(4, 6), 16))),
                                    start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvConvertArea.setText(ss);
                            // Set along with the spanned text on each district pick that has a
                            // convert area.
                            tvConvertArea.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            tvConvertArea.setText("");
                        }
                        LogUtil.d(TAG, "选择了地区：" + local);
                    }
                };
                if (!dialogManager.isAddressDialogShowing) {
                    dialogManager.showAddressDialog(_localList, itemClickListener, R.string.msShippingChooseLocal);
                }
            } else {
                // Districts depend on the chosen city, so the picker does not open until a city is
                // chosen, whether picked or prefilled.
                ToastUtil.toastOnUiThread(ShippingAddressModifyActivity.this, R.string.msShippingCityNotChoosed);
            }

        }

    }

}
