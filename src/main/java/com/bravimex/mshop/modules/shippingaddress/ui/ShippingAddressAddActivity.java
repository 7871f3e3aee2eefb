/*
 * Screen for entering a new shipping address. initDatas opens a readable database, takes the
 * province from the cached default address (or a string resource) and asks the server for that
 * province's delivery warehouses. It uses views found in initView, so initView must run first. The
 * city picker lists cities from the local DAO. The local picker works only after a city is chosen
 * and maps each zone to a postcode and convert area. Save checks the phone numbers, both choices
 * and the detail text, builds an entity partly copied from the cached default address, and posts
 * it. On success it caches the returned list, sets RESULT_CODE_ADD_SUCCESS and finishes. onDestroy
 * closes the database.
 */
package com.bravimex.mshop.modules.shippingaddress.ui;

import android.database.sqlite.SQLiteDatabase;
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
import java.util.Iterator;

public class ShippingAddressAddActivity extends BaseActivity {
	private static final String TAG = "ShippingAddressAddActivity";
	/**
	 * Sent through setResult only after the server accepts the new address.
	 */
	public static final int RESULT_CODE_ADD_SUCCESS = 1;
	private TextView tvProvince;
	private TextView tvConvertArea;
	private EditText etvMobilNumber;
	private EditText etvPhoneNumber;
	private EditText etvPhoneAreaNumber;
	private EditText etvDetail;
	/**
	 * Set once in initDatas and used for every city and zone lookup and for the saved entity.
	 */
	private String province;
	private LinearLayout llCity;
	private LinearLayout llLocal;
	private TextView tvCity;
	private  TextView tvLocal;
	private ShippingAddressNetBiz shippingAddressNetBiz;
	private String city;
	private String local;
	private ShippingAddressBiz shippingAddressBiz;
	private DBUtil dbUtil;
	private SQLiteDatabase db;
	private ShippingAddressDao dao;
	/**
	 * Both this and convertArea come from the zone picked in the local dialog.
	 */
	private String postCode;
	private String convertArea;
	private DialogManager dialogManager;
	/**
	 * Gates the local picker and the save. Choosing a city clears isLocalChoosed, so a new zone
	 * must be picked.
	 */
	private boolean isCityChoosed = false;
	private boolean isLocalChoosed = false;
	@Override
	protected void initView() {
		setActivityStyle(0);
		setTitleStyle(0);
		setTitleValue(R.string.msShippingAddressAdd);
		setContentLayout(R.layout.ms_shipping_address_add_activity);
		tvProvince = (TextView) findViewById(R.id.tv_shipping_add_province);
		tvConvertArea = (TextView) findViewById(R.id.tv_shipping_add_convertarea);
		etvDetail = (EditText) findViewById(R.id.etv_shipping_add_detail);
		etvMobilNumber = (EditText) findViewById(R.id.etv_shipping_add_mobilenumber);
		etvPhoneNumber = (EditText) findViewById(R.id.etv_shipping_add_phonenumber);
		etvPhoneAreaNumber = (EditText) findViewById(R.id.etv_shipping_add_phoneareanumber);
		llCity = (LinearLayout) findViewById(R.id.ll_shipping_add_city);
		llLocal = (LinearLayout) findViewById(R.id.ll_shipping_add_local);
		tvCity = (TextView) findViewById(R.id.tv_shipping_add_city);
		tvLocal = (TextView) findViewById(R.id.etv_shipping_add_local);

		rightBtn.setContent(R.string.msSave);
	}

	@Override
	protected void bindEvents() {
		rightBtn.setOnClickListener(new SaveListen());
		llLocal.setOnClickListener(new LocalItemCliskListener());
		llCity.setOnClickListener(new CityItemClickListener());
		// The detail field is watched by TextLengthWatcher with a limit argument of 136.
		etvDetail.addTextChangedListener(new TextLengthWatcher(etvDetail, 136));
	}

	@Override
	protected void onDestroy() {
		// Closes the database handle opened in initDatas.
		dbUtil.closeDB(db);
		super.onDestroy();
	}
	
    @Override
    protected void initDatas() {
		dbUtil = new DBUtil();
		db = dbUtil.getReadableDB(this);
		dao = new ShippingAddressDao();
		dialogManager = new DialogManager(this);
		shippingAddressNetBiz = new ShippingAddressNetBiz();
		shippingAddressBiz = new ShippingAddressBiz();
		// The cached default address is used without a null check, so it must exist before this
		// screen opens.
		province = shippingAddressBiz.getDefaultHomeAddressCache().masterProvince;
		if(!TextUtil.isNotEmpty(province)){
			province = getString(R.string.msGuangDongProvince);
		}
		tvProvince.setText(province);
		// The loader stays up until QueryDeliveryWareHouseCallBack hides it on every outcome.
		showSyncLoading();
		shippingAddressNetBiz.queryDeliverWarehouse(ShippingAddressAddActivity.this, curLoginAdaCache,province,
				new QueryDeliveryWareHouseCallBack());
    }
	private class AddAddressCallBack implements UICallBack<HomeAddressListResponse>{
			@Override
			public void callInMain(ResponseResult e) {
				hideSyncLoading();
				if(e.isNoNet()){
					LogUtil.e(TAG, "添加地址时网络异常");
					ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msErrorNoNetTip);
				}else if(!e.isSuccess()){
					LogUtil.e(TAG, "添加地址失败");
					if(TextUtil.isNotEmpty(e.message)){
						ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, e.message);
					}else{
						ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msShippingAddPosError);
					}
				}else{
					LogUtil.i(TAG, "添加地址成功");
					// On success the cache is replaced with the address list the server returned.
					ArrayList<HomeAddressEntity> addressList = ((HomeAddressListResponse)e).homeAddressList;
					shippingAddressBiz.setHomeAddressCache(addressList);
					ShippingAddressAddActivity.this.setResult(RESULT_CODE_ADD_SUCCESS);
					ShippingAddressAddActivity.this.finish();
				}
			}
		};
	class QueryDeliveryWareHouseCallBack implements UICallBack<DeliverWarehouseListResponse>{

		@Override
		public void callInMain(ResponseResult e) {
			// The warehouse query result is only logged. Apart from hiding the loader, the screen
			// does not change.
			hideSyncLoading();
			if(e.isNoNet()){
				LogUtil.e(TAG, "更新送货区域时网络异常");
			}else if(!e.isSuccess()){
				LogUtil.e(TAG, "更新送货区域失败");
			}else{
				LogUtil.i(TAG, "更新送货区域成功");
			}
		}
		
	};
	class CityItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Cities are read from the local database on each click for the fixed province.
			final ArrayList<String> addressList = dao.getCitys(province, db);
			DialogManager.ItemClickEvent itemClickListener = dialogManager.new ItemClickEvent() {
				@Override
				public void clickEvent(int position) {
					// A new city cancels the earlier zone choice and clears the shown zone and
					// convert-area note, since zones depend on the city.
					isCityChoosed = true;
					isLocalChoosed = false;
					city = addressList.get(position);
					tvCity.setText(city);
					tvConvertArea.setText("");
					tvLocal.setText("");
					LogUtil.d(TAG, "选择了城市："+city);
				}
			};
			// Prevents a second address dialog from opening while one is already showing.
			if(!dialogManager.isAddressDialogShowing){
				dialogManager.showAddressDialog(addressList, itemClickListener,R.string.msShippingChooseAddr);
			}
			
		}
}
	
	class LocalItemCliskListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(isCityChoosed){
				// The map is keyed by zone name. The list follows HashMap key order, so it is not
				// sorted.
				final HashMap<String,DeliverWarehouseDTO> map = dao.getZoneAndPostcode(province,city, db);
				final ArrayList<String> localList = new ArrayList<String>();
				Iterator<String> iterator = map.keySet().iterator();
				while(iterator.hasNext()){
					localList.add(iterator.next());
				}
				
				DialogManager.ItemClickEvent itemClickListener = dialogManager.new ItemClickEvent() {
					@Override
					public void clickEvent(int position) {
						isLocalChoosed = true;
						local = localList.get(position);
						tvLocal.setText(local);
						postCode = map.get(local).postcode;
						convertArea = map.get(local).convertArea;
						// The convert-area note is written only when the zone has a non-empty
						// convert area.
						if(TextUtil.isNotEmpty(convertArea)){
							tvConvertArea.setText(getString(R.string.msShippingSendAreaNote, convertArea));
						}
						LogUtil.d(TAG, "选择了地区："+local);
					}
				};
				if(!dialogManager.isAddressDialogShowing){
					dialogManager.showAddressDialog(localList, itemClickListener,R.string.msShippingChooseLocal);
				}
			}else{
				ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msShippingCityNotChoosed);
			}
		}
	}
	private class SaveListen implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String mobilNumberString = etvMobilNumber.getText().toString().trim();
			String phoneNumber = etvPhoneNumber.getText().toString().trim();
			String phoneAreaNumber = etvPhoneAreaNumber.getText().toString().trim();
			String detaiAddress = etvDetail.getText().toString().trim();
			// Fails only when the mobile is empty and the area code and number joined together are
			// empty, meaning no number of either kind was given.
			if(!TextUtil.isNotEmpty(mobilNumberString) && !TextUtil.isNotEmpty(phoneAreaNumber+phoneNumber)){
				ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msShippingNumberNote);
				etvMobilNumber.requestFocus();
			}else if(TextUtil.isNotEmpty(mobilNumberString) && mobilNumberString.length() != 11){
				ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msShippingMobileError);
				etvMobilNumber.requestFocus();
			}else {
				String phoneTemp = phoneAreaNumber+"-"+phoneNumber;
				// Checked only when the area code or the number is filled. "area-number" must be
				// 3+8, 4+7 or 4+8 digits, e.g. "020-12345678" and "0755-1234567" pass but
				// "20-12345678" fails.
				if(!(!TextUtil.isNotEmpty(phoneAreaNumber) && !TextUtil.isNotEmpty(phoneNumber)) && !phoneTemp.matches("\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{4}-\\d{8}")){
					ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msShippingPhoneError);
					etvPhoneAreaNumber.requestFocus();
				}else if(!isCityChoosed){
					ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msShippingCityError);
				}else if(!isLocalChoosed){
					ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msShippingCityError);
				}else if(!TextUtil.isNotEmpty(detaiAddress)){
					ToastUtil.toastOnUiThread(ShippingAddressAddActivity.this, R.string.msShippingAddressDetailError);
					etvDetail.requestFocus();
				}else{
					// The network-side and warehouse fields are copied from the cached default
					// address, and both flags are set to "Y". City and district are read back from
					// their TextViews.
					HomeAddressEntity entity = new HomeAddressEntity();
					HomeAddressEntity tempEntity = shippingAddressBiz.getDefaultHomeAddressCache();
					entity.mobileNumber = mobilNumberString;
					entity.phonePrefix = phoneAreaNumber;
					entity.phoneNumber = phoneNumber;
					entity.masterProvince = province;
					entity.cityName = tvCity.getText().toString().trim();
					entity.districtName = tvLocal.getText().toString().trim();
					entity.deliveryAddr = detaiAddress;
					entity.internetHome = tempEntity.internetHome;
					entity.addressFlag = "Y";
					entity.isDefault = "Y";
					entity.localeHome = tempEntity.localeHome;
					entity.warehouseDescription = tempEntity.warehouseDescription;
					entity.postCode = postCode;
					// The request goes out first and the loader is shown after; AddAddressCallBack
					// hides it.
					shippingAddressNetBiz.addHomeAddress(curLoginAdaCache, entity, new AddAddressCallBack());
					showSyncLoading();
				}
			}
		}
	}
}
