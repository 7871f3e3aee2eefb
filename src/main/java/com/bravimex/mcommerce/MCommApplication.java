/*
 * Holds in-memory, process-wide state for the app as one Application object: the signed-in user,
 * login flags, a tab index, device capability flags, data models, and references to screen and
 * helper objects. Each pair of accessors only stores and returns a field, so a getter returns
 * whatever its setter last stored, or null if nothing was stored. The exceptions are updateAppObj
 * and loginFlagObj, which start as fresh objects, and hasCamera and hasSimCard, which start true.
 * The class also resets the resource configuration to its defaults at creation and on every
 * configuration change, which returns text to the standard font scale.
 */
package com.bravimex.mcommerce;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.bravimex.mcommerce.barcode.CaptureActivity;
import com.bravimex.mcommerce.barcode.ProductView;
import com.bravimex.mcommerce.customer.AddAndEditCustomerInfo;
import com.bravimex.mcommerce.customer.ContactsListItem;
import com.bravimex.mcommerce.customer.CustomerInfo;
import com.bravimex.mcommerce.customer.CustomerList;
import com.bravimex.mcommerce.customer.CustomerListEdit;
import com.bravimex.mcommerce.customer.RemindSettingActivity;
import com.bravimex.mcommerce.customer.ShowTipMsgActivity;
import com.bravimex.mcommerce.customer.TipEditList;
import com.bravimex.mcommerce.login.LoginActivity;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.AssistantJsContact;
import com.bravimex.mcommerce.main.BuyJSContact;
import com.bravimex.mcommerce.main.EachOther;
import com.bravimex.mcommerce.main.EachOtherJSContact;
import com.bravimex.mcommerce.main.MyAssistant;
import com.bravimex.mcommerce.main.NoticeActivity;
import com.bravimex.mcommerce.main.OnLineBuy;
import com.bravimex.mcommerce.main.OrderManagerJSContact;
import com.bravimex.mcommerce.main.OrderManagers;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.main.WelcomeActivity;
import com.bravimex.mcommerce.model.EditCustomerModel;
import com.bravimex.mcommerce.model.LoginFlagObj;
import com.bravimex.mcommerce.model.PicModel;
import com.bravimex.mcommerce.model.UpdateAppObj;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is held in instance fields and is lost when the process ends, because nothing here
 * writes it to storage.
 */
public class MCommApplication extends Application {
	private List<PicModel> mPicList;
	/**
	 * Stays null until a caller stores a user, so readers must handle a null user before that
	 * point.
	 */
	private UserDTO userDto = null;
	private LoginActivity mLoginAct;
	private PageActivity setPageAct;
	private WelcomeActivity mWelAct;
	private CustomerList mCusList;
	private MyAssistant myAssist;
	private EachOther eachOther;
	private OrderManagers orderManager;
	private ContactsListItem mContact;
	private AssistantGroup mAssistantGroup;
	/**
	 * Created eagerly, so getUpdateAppObj returns a usable object unless a caller later passes
	 * null to the setter.
	 */
	private UpdateAppObj updateAppObj = new UpdateAppObj();
	private CustomerListEdit preEditCus;
	private CustomerInfo customerInfo;
	private AddAndEditCustomerInfo addNewCus;
	private NoticeActivity noticeActivity;
	private TipEditList mTipEditList;
	private RemindSettingActivity remindSettingActivity;
	private ShowTipMsgActivity showTipMsgView;
	/**
	 * A string flag kept separately from loginFlagObj; the two are independent and neither setter
	 * updates the other.
	 */
	private String LoginFlag;
	private EditCustomerModel editCusModel;
	/**
	 * Static and public, so there is one list for the whole process, and any class can add or
	 * remove entries without going through this object.
	 */
	public static ArrayList<BaseActivity> allActivity = new ArrayList<BaseActivity>();
	private BuyJSContact mBuyJSContact;
	private AssistantJsContact mAssistantJsContact;
	private EachOtherJSContact mEachOtherJSContact;
	private OrderManagerJSContact mOrderManagerJsContact;
	/**
	 * Defaults to 0 until setMyTabIndex stores another value.
	 */
	private int mMyTabIndex;
	private OnLineBuy onLineBuy;
	private ProductView mProduct;
	private CaptureActivity mCapture;
	/**
	 * Also created eagerly, like updateAppObj, so it is non-null from the start.
	 */
	private LoginFlagObj loginFlagObj = new LoginFlagObj();
	/**
	 * Both capability flags start true, so the getters report true until a setter records
	 * otherwise.
	 */
	private boolean hasCamera = true;
	private boolean hasSimCard = true;

	/**
	 * Getters in this class do no lookup or lazy creation; each returns its field exactly as last
	 * set.
	 */
	public WelcomeActivity getWelcomeActivity() {
		return mWelAct;
	}
	public void setWelcomeActivity(WelcomeActivity mWelAct) {
		this.mWelAct = mWelAct;
	}
	public UserDTO getUserDto() {
		return userDto;
	}
	public void setUserDto(UserDTO userDto) {
		this.userDto = userDto;
	}
	
	public CustomerList getCustomerList(){
		return mCusList;
	}
	
	public void setCustomerList(CustomerList mCusList){
		this.mCusList = mCusList;
	}
	public LoginActivity getLoginActivity() {
		return mLoginAct;
	}
	public void setLoginActivity(LoginActivity mLoginAct) {
		this.mLoginAct = mLoginAct;
	}
	
	public List<PicModel> getPicLists(){
		return mPicList;
	}
	public void setPicLists(List<PicModel> mList){
		this.mPicList = mList;
	}
	
	public PageActivity getPageAct() {
		return setPageAct;
	}
	public void setPageAct(PageActivity setPageAct) {
		this.setPageAct = setPageAct;
	}
	public MyAssistant getMyAssist() {
		return myAssist;
	}
	public EachOther getEachOther() {
		return eachOther;
	}
	public void setEachOther(EachOther eachOther) {
		this.eachOther = eachOther;
	}
	public OrderManagers getOrderManager() {
		return orderManager;
	}
	public void setOrderManager(OrderManagers orderManager) {
		this.orderManager = orderManager;
	}
	public void setMyAssist(MyAssistant myAssist) {
		this.myAssist = myAssist;
	}
	
	/**
	 * Accessor names such as getmContact and setmProduct keep the field prefix, so callers must
	 * use these exact spellings.
	 */
	public ContactsListItem getmContact() {
		return mContact;
	}
	public void setmContact(ContactsListItem mContact) {
		this.mContact = mContact;
	}
	public void setAssistantGroup(AssistantGroup mAssistantGroup) {
		this.mAssistantGroup= mAssistantGroup;
	}
	public AssistantGroup getAssistantGroup() {
		return mAssistantGroup;
	}
	public UpdateAppObj getUpdateAppObj() {
		return updateAppObj;
	}
	public void setUpdateAppObj(UpdateAppObj updateAppObj) {
		this.updateAppObj = updateAppObj;
	}

	/**
	 * 获得提醒设置列表页面
	 * @return
	 */
	public TipEditList getPreRemindSettingActivity() {
		return mTipEditList;
	}
	/**
	 * 设置提醒设置列表页面
	 * @param mTipEditList
	 */
	public void setPreRemindSettingActivity(TipEditList mTipEditList) {
		this.mTipEditList = mTipEditList;
	}
	
	/**
	 * 获得提醒设置界面对象
	 * @return
	 */
	public RemindSettingActivity getRemindSettingActivity() {
		return remindSettingActivity;
	}
	/**
	 * 设置提醒界面对象
	 * @param remindSettingActivity
	 */
	public void setRemindSettingActivity(RemindSettingActivity remindSettingActivity) {
		this.remindSettingActivity = remindSettingActivity;
	}
	
	/**
	 * 获得提醒消息提醒页面
	 * @return
	 */
	public ShowTipMsgActivity getShowTipMsgView() {
		return showTipMsgView;
	}
	/**
	 * 设置提醒消息提醒页面
	 * @param showTipMsgView
	 */
	public void setShowTipMsgView(ShowTipMsgActivity showTipMsgView) {
		this.showTipMsgView = showTipMsgView;
	}
	
	/**
	 * 获得登录标示
	 * @return
	 */
	public String getLoginFlag() {
		return LoginFlag;
	}
	/**
	 * 设置登录标示
	 * @param loginFlag
	 */
	public void setLoginFlag(String loginFlag) {
		this.LoginFlag = loginFlag;
	}
	public EditCustomerModel getEditCusModel() {
		return editCusModel;
	}
	public void setEditCusModel(EditCustomerModel editCusModel) {
		this.editCusModel = editCusModel;
	}
	public LoginFlagObj getLoginFlagObj() {
		return loginFlagObj;
	}
	public void setLoginFlagObj(LoginFlagObj loginFlagObj) {
		this.loginFlagObj = loginFlagObj;
	}
	public NoticeActivity getNoticeActivity() {
		return noticeActivity;
	}
	public void setNoticeActivity(NoticeActivity noticeActivity) {
		this.noticeActivity = noticeActivity;
	}
	/**
	 * 获得新增页面
	 * @return
	 */
	public AddAndEditCustomerInfo getAddNewCus() {
		return addNewCus;
	}
	/**
	 * 新增页面付一个传值
	 * @param addNewCus
	 */
	public void setAddNewCus(AddAndEditCustomerInfo addNewCus) {
		this.addNewCus = addNewCus;
	}
	/**
	 * 取得查看详情页面
	 * @return
	 */
	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}
	
	/**
	 * 查看详情页面赋一个传值
	 * @param customerInfo
	 */
	public void setCustomerInfo(CustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}
	/**
	 * 取得编辑客户列表页面
	 * @return
	 */
	public CustomerListEdit getCustomerListEdit() {
		return preEditCus;
	}
	
	/**
	 * 编辑客户列表页面赋一个传值
	 * @param preEditCus
	 */
	public void setCustomerListEdit(CustomerListEdit preEditCus) {
		this.preEditCus = preEditCus;
	}
	public BuyJSContact getBuyjSContact() {
		return mBuyJSContact;
	}
	public void setBuyjSContact(BuyJSContact mBuyJSContact) {
		this.mBuyJSContact = mBuyJSContact;
	}
	
	public AssistantJsContact getmAssistantJsContact() {
		return mAssistantJsContact;
	}
	public void setmAssistantJsContact(AssistantJsContact mAssistantJsContact) {
		this.mAssistantJsContact = mAssistantJsContact;
	}
	public EachOtherJSContact getEachOtherJSContact() {
		return mEachOtherJSContact;
	}
	public void setEachOtherJSContact(EachOtherJSContact mEachOtherJSContact) {
		this.mEachOtherJSContact = mEachOtherJSContact;
	}
	public OrderManagerJSContact getOrderManagerJsContact() {
		return mOrderManagerJsContact;
	}
	public void setOrderManagerJsContact(
			OrderManagerJSContact mOrderManagerJsContact) {
		this.mOrderManagerJsContact = mOrderManagerJsContact;
	}
	
	public void setMyTabIndex(int mMyTabIndex) {
		this.mMyTabIndex = mMyTabIndex;
	}
	public int getMyTabIndex() {
		return mMyTabIndex;
	}
	public OnLineBuy getOnLineBuy() {
		return onLineBuy;
	}
	public void setOnLineBuy(OnLineBuy onLineBuy) {
		this.onLineBuy = onLineBuy;
	}
	public void setmProduct(ProductView mProduct) {
		this.mProduct = mProduct;
	}
	public ProductView getmProduct() {
		return mProduct;
	}
	public void setmCapture(CaptureActivity mCapture) {
		this.mCapture = mCapture;
	}
	public CaptureActivity getmCapture() {
		return mCapture;
	}
	
	public boolean isHasCamera() {
		return hasCamera;
	}
	public void setHasCamera(boolean hasCamera) {
		this.hasCamera = hasCamera;
	}
	public boolean isHasSimCard() {
		return hasSimCard;
	}
	public void setHasSimCard(boolean hasSimCard) {
		this.hasSimCard = hasSimCard;
	}
	
	/**
	 * Runs when the device configuration changes, for example when the user changes the system
	 * font size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Logs the incoming configuration first, so the log shows the values before they are
		// overridden.
		Log.d("MCommApplication", "onConfigurationChanged: " + newConfig.toString());
		// Re-applies the defaults right away, so a new system font scale is undone for this app's
		// resources on each change.
		setFontSizeToDefault();
	}
	
	/**
	 * The reset runs once at startup as well, so resources start at defaults before any screen
	 * reads them.
	 */
	@Override
	public void onCreate() {
		// The framework's setup runs before the resources are touched.
		super.onCreate();
		setFontSizeToDefault();
	}
	
	/**
	 * 设置字体为标准字体
	 */
	private void setFontSizeToDefault() {
		// Any exception is logged and swallowed, so a failed reset leaves the current
		// configuration in place without stopping startup.
		try {
			// On API levels below 14 nothing is changed and the system configuration stays in
			// effect.
			if (Build.VERSION.SDK_INT >= 14) {
				Log.d("MCommApplication", "修改字体回默认");
				Resources res = getResources();
				// A new Configuration is built rather than edited from the current one, so every
				// field is replaced, not only the font scale.
				Configuration config = new Configuration();
				// setToDefaults sets fontScale to 1.0 and resets the other fields. For example, a
				// system scale of 1.3 becomes 1.0 for this app.
				config.setToDefaults();
				// Applies the default configuration together with the current display metrics, so
				// screen density and size stay as they are while the configuration is replaced.
				res.updateConfiguration(config, res.getDisplayMetrics());
			}
		} catch (Exception e) {
			Log.e("WelcomeActivity", e.getMessage(), e);
		}
	}
}
