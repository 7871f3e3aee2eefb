/*
 * Hosts the customer-management screen. It holds a left menu, an index fragment, a customer list,
 * and one overlay container that shows a single detail or editing fragment at a time. Other
 * components drive it by sending numeric codes to mHandler or by posting EventBus events. Each
 * action picks the index or the list through showView, then clears the overlay with
 * removeAllAddFragment and fills it with addNewFragment. loadData starts a sync, and either
 * outcome ends in syncCallBack, which refreshes the index and menu and then opens any customer
 * named by a notification intent.
 */
package com.bravimex.hub.crm.pad.page.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.SyncCustomerServiceBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.http.response.GetPcCustomerAmountResponse;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.PcManager;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.event.CustomerGroupMessage;
import com.bravimex.hub.crm.pad.event.CustomerListMessage;
import com.bravimex.hub.crm.pad.event.DeleteCustomerMessage;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.crm.pad.page.fragment.customer.CustomerInfoDetailsFragmnet;
import com.bravimex.hub.crm.pad.page.fragment.customer.ImportCustomerForPcFragment;
import com.bravimex.hub.crm.pad.page.fragment.customer.ImportCustomerFragment;
import com.bravimex.hub.crm.pad.page.fragment.customer.ModifyCustomerFragment;
import com.bravimex.hub.crm.pad.page.fragment.customer_list.CustomerListFragment;
import com.bravimex.hub.crm.pad.page.fragment.index.IndexFragment;
import com.bravimex.hub.crm.pad.page.fragment.menu.MenuFragment;
import com.bravimex.hub.crm.pad.page.fragment.navigation_bar.NavigationBarFragment;
import com.bravimex.hub.crm.pad.page.fragment.order.CrmImportOrderRecordFragment;
import com.bravimex.hub.crm.pad.page.fragment.purchaseRecord.ChooseProductFragment;
import com.bravimex.hub.crm.pad.page.fragment.purchaseRecord.PurchaseRecordFragment;
import com.bravimex.hub.crm.pad.page.fragment.timeline.CustomerTimeLineFragment;
import com.bravimex.hub.crm.pad.page.fragment.workrecord.CustomerWorkRecordFragment;
import com.bravimex.hub.crm.pad.page.fragment.workrecord.ModifyWorkRecordFragment;
import com.bravimex.hub.crm.pad.view.CrmContentLinearLayout;
import com.bravimex.hub.crm.pad.view.MyRelativeLayout;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the left menu's delegate: initView calls setDelegate, so menu taps arrive as
 * onSortSelected, onGuideSelected, onGroupSelcted and setCurrentMenuFragment.
 */
public class Main_CRM_Activity extends CRM_BaseActivity
		implements MenuFragment.MenuFragmentDelegate
{

    /**
     * Animation codes read by addNewFragment. NOT_ANIMOTION is left at 0, which matches none of
     * its branches, so passing it commits the transaction with no custom animation.
     */
    public static int ANIMOTION_FROM_RIGHT_TO_LEFT = 1;
    public static int ANIMOTION_FROM_UP_TO_DOWN = 2;
    public static int ANIMOTION_DOWN_TO_UP = 3;
    public static int NOT_ANIMOTION;

    /**
     * Holds the relateCustomerId extra from the last notification intent. It is not cleared when a
     * later intent has no notification extras.
     */
    public static String noticeCustomerBusinessIdFlag = "";

    /**
     * True only while the current intent carries an isNotificationCall extra.
     * dealFromNotificationCall sets it and also resets it.
     */
    public static boolean isNotificationCall = false;
	/**
	 * -2 is both the getIntExtra default when NotificationType is missing and the value restored
	 * for non-notification intents.
	 */
	public static int reminderType = -2;

	/**
	 * Written on the background thread in loadCRMContext and read on the main thread in
	 * doNotificationCall once message 10019 arrives.
	 */
	private MstbCrmCustomerInfoDto infoDto;
	private MstbCrmCustomerGroupDto groupDto;

	/**
	 * setIntent must come before dealFromNotificationCall, because that method reads getIntent().
	 * Without it, the old launch intent's extras would be handled again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		dealFromNotificationCall();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_crm_new_main;
	}

    /**
     * Refreshes the pending PC customer count each time the screen returns to the foreground, with
     * isChangeCount false.
     */
    @Override
    public void onResume() {
        super.onResume();

        getPcAmount(false);
    }

	private static final String CUSTOMER_TIMELINE_TAG = "customer_timeline_tag";
	private static final String CUSTOMER_WORKRECORD_TAG = "customer_workrecord_tag";
	private static final String MODIFY_WORKRECORD_TAG = "modify_workrecord_tag";
	private static final String CHOOSE_PRODUCT_TAG = "choose_product_tag";
	private static final String PRODUCT_RECORD_TAG = "product_record";
	private static final String IMPORT_CUSTOMER_TAG = "import_customer_tag";
	private static final String IMPORT_CUSTOMER_PC_TAG = "import_customer_pc_tag";

    private static final String PRODUCT_ORDER_RECORD_TAG = "product_order_record";
	/**
	 * Maps overlay tags to the fragment last created for each tag. Entries are overwritten on
	 * reuse but never deleted, so removeAllAddFragment visits every tag used so far.
	 */
	private Map<String, Fragment> addFragmentCache = new HashMap<String, Fragment>();

	/**
	 * Kept in a field so the OK listener built in showSyncResultDialog can dismiss it. Each new
	 * sync result replaces it.
	 */
	private Dialog dialog = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(Main_CRM_Activity.class.getSimpleName(), "Main crm is destroy");
		DialogManager.dismissLoadingDialog();
		// Pairs with the register call at the start of initView, so the activity stops receiving
		// sync and delete events.
		EventBus.getDefault().unregister(this);
	}

	private MenuFragment crm_main_left_menu;

	private IndexFragment crm_fragment_index;
    private NavigationBarFragment navigationBarFragment;

	private CustomerListFragment customerListFragment;

	private FrameLayout fm_customer_list, crm_add_content;
	private CrmContentLinearLayout rl_content;

	private final int MINOFFSET = 60;

	private final int MAXOFFSET = 280;

	private static final String INDEX_TAG = "overview_tag";
	private static final String CUSTOMER_TAG = "customer_tag";

	// 添加顾客
	private static final String ADD_CUSTOMER_TAG = "add_customer_tag";
	// 导入顾客
	private ImportCustomerFragment importCustomerFragment;
	private ImportCustomerForPcFragment importCustomerForPcFragment;
	// 查看顾客
	private static final String SHOW_DETAILS_TAG = "show_details_tag";
	private CustomerInfoDetailsFragmnet customerDetailsFragmnet;

	// 修改顾客
	private static final String MODIFY_CUSTOMER_TAG = "modify_customer_tag";
	private ModifyCustomerFragment modifyCustomerFragment;

	// 时间线
	private CustomerTimeLineFragment customerTimeLineFragment;
	private CustomerWorkRecordFragment customerWorkRecordFragment;
	private ModifyWorkRecordFragment modifyWorkRecordFragment;
	private ChooseProductFragment chooseProductFragment;

	private PurchaseRecordFragment purchaseRecordFragment;

    private CrmImportOrderRecordFragment orderPurchaseRecordFragment;

    // 已添加的fragment的TAG
	private String[] addFragmentTag;

	/**
	 * Starts as INDEX_TAG because initView adds the list hidden. So showView(INDEX_TAG) does
	 * nothing until another view has been shown.
	 */
	private String currentTag = INDEX_TAG;
	/**
	 * Last count from a successful PC amount response. A response with success false leaves it as
	 * is, so the navigation bar shows the old number again.
	 */
	private int delCustomerCount = 0;

	/**
	 * Built on the activity's thread with the no-argument constructor, so it binds to that
	 * thread's Looper and every case runs there. Background work sends codes here to reach the UI.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9999:
				onExitCRM();
				break;

			case 1000:
				onAddCustomerFinish((MstbCrmCustomerInfo) msg.obj);
				break;

			case 1001:
				onAddCustomerCancel();
				break;

			case 1002:
				onAddCustomer();
				break;

			case 1003:
				onImportCustomer();
				break;

			case 1004:
				onSearchCustomer();
				break;

			case 1005:
				onSearchTag((MstbCrmCustomerTag) msg.obj);
				break;

			case 1006:
				showCustomerDetails((MstbCrmCustomerInfoDto) msg.obj);
				break;

			case 1007:
				modifyCustomerInfo((MstbCrmCustomerInfoDto) msg.obj);
				break;

			case 1008:
				showCustomerTimeLine((MstbCrmCustomerInfoDto) msg.obj);
				break;

			case 1009:
				showCustomerWorkRecord((MstbCrmCustomerInfoDto) msg.obj);
				break;

			// Expects a two-slot array. Each slot is type-checked, so a slot holding the wrong
			// type reaches showModifyWorkRecord as null.
			case 10010:
				Object[] obj = (Object[]) msg.obj;
				MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto = null;
				MstbCrmWorkRecord mstbCrmWorkRecord = null;
				if (obj != null) {
					if (obj[0] != null && obj[0] instanceof MstbCrmCustomerInfoDto) {
						mstbCrmCustomerInfoDto = (MstbCrmCustomerInfoDto) obj[0];
					}
					if (obj[1] != null && obj[1] instanceof MstbCrmWorkRecord) {
						mstbCrmWorkRecord = (MstbCrmWorkRecord) obj[1];
					}
				}
				showModifyWorkRecord(mstbCrmCustomerInfoDto, mstbCrmWorkRecord);

				break;
			// Expects a customer in slot 0 and a list in slot 1. pidList starts empty, so
			// showChooseProduct gets an empty list rather than null when slot 1 is missing.
			case 10011:
				List<String[]> pidList = new ArrayList<String[]>();
				Object[] objs = (Object[]) msg.obj;
				MstbCrmCustomerInfoDto infoDto = null;
				if (objs != null) {
					if (objs[0] != null && objs[0] instanceof MstbCrmCustomerInfoDto) {
						infoDto = (MstbCrmCustomerInfoDto) objs[0];
					}
					if (objs[1] != null && objs[1] instanceof List<?>) {
						// Only the list type is checked here; its elements are assumed to be
						// String arrays.
						pidList.addAll((List<String[]>) objs[1]);
					}
				}
				showChooseProduct(infoDto, pidList);
				break;
			case 10012:
				showPurchaseRecord((MstbCrmCustomerInfoDto) msg.obj);
				break;
			case 10013:
				onImportCustomerForPc();
				break;
			case 10018:
				showMessage((String) msg.obj);
				break;
			case 10014:
				onDeleteCustomer();
				break;
			case 10015:
				showOrderListDetails((MstbCrmCustomerInfoDto) msg.obj);
				break;
			case 10016:
				// The message object must be a non-null BatchInsertRecordResultDto, because its
				// counts are read directly.
				BatchInsertRecordResultDto importDto = (BatchInsertRecordResultDto) msg.obj;
				showImportResultDialog(importDto.failedCount, importDto.successCount);
				break;
			// Sent by the loadCRMContext thread so the fragment changes in doNotificationCall run
			// on the main thread.
			case 10019:
				doNotificationCall();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		// Registers before any fragment setup, so sync-result and delete events posted during
		// startup reach the subscriber methods below.
		EventBus.getDefault().register(this);

		// removeAllAddFragment walks only this array. A new overlay tag must be listed here, or
		// its fragment is never removed from the container.
		addFragmentTag = new String[] { ADD_CUSTOMER_TAG, IMPORT_CUSTOMER_TAG, IMPORT_CUSTOMER_PC_TAG, SHOW_DETAILS_TAG,
				MODIFY_CUSTOMER_TAG, CUSTOMER_TIMELINE_TAG, CUSTOMER_WORKRECORD_TAG, MODIFY_WORKRECORD_TAG,
				CHOOSE_PRODUCT_TAG, PRODUCT_RECORD_TAG, PRODUCT_ORDER_RECORD_TAG };

        navigationBarFragment = (NavigationBarFragment) getSupportFragmentManager().findFragmentById(R.id.crm_main_nav_new);

		crm_main_left_menu = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.crm_main_left_menu_new);
		crm_main_left_menu.setDelegate(this);
		crm_fragment_index = (IndexFragment) getSupportFragmentManager().findFragmentById(R.id.crm_fragment_index_new);

		fm_customer_list = (FrameLayout) findViewById(R.id.fm_customer_list_new);
		crm_add_content = (FrameLayout) findViewById(R.id.crm_add_content_new);
		// The field is null when initView runs, so the list is always created here. It is replaced
		// into its container and hidden in the same transaction, so the index stays visible first.
		if (customerListFragment == null) {
            customerListFragment = new CustomerListFragment();
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.fm_customer_list_new, customerListFragment);
            mFragmentTransaction.hide(customerListFragment);
            mFragmentTransaction.commit();
		}

		ZGCRMTrack.trackPage("顾客管理", "顾客管理首页", "顾客管理首页");

	}

	@Override
	protected void loadData() {
		// The loading dialog opened here is closed by both sync callbacks. Both also set
		// NetBusiness.toSyncRun before refreshing.
		showLoadingDialog();
		PcManager.autoSyncPc();
		NetBusiness.sync(this, "CH", new SubmitManager.ISyncManagerHandler() {

			@Override
			public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse response) {
				NetBusiness.toSyncRun = true;
				cancelLoadingDialog();
				// On success, syncCallBack is called directly on the thread that delivers the
				// callback.
				syncCallBack();
			}

			@Override
			public void fail(String error, MstbCrmCustomerInfo customerInfo) {
				final String msg = error;
				// The failure dialog and the refresh are posted through runOnUiThread, so they run
				// on the main thread whatever thread reports the error.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						NetBusiness.toSyncRun = true;
						cancelLoadingDialog();
						new CustomDialog.Builder(Main_CRM_Activity.this)
								.setMessage(msg)
								.setNegativeButton(getString(R.string.cancel), null)
								.create()
								.show();
						syncCallBack();
					}
				});
			}
		});
		// Starts the customer service sync right after the network sync is requested. Nothing here
		// waits for it.
		SyncCustomerServiceBusiness.start(this);
	}

	/**
	 * Asks PcManager for the PC customer count, passing isChangeCount through unchanged. On
	 * success, the result is pushed to the navigation bar badge.
	 */
	public void getPcAmount(final boolean isChangeCount) {
		PcManager.getPcAmount(this, isChangeCount, new PcManager.ISyncPcHandler<GetPcCustomerAmountResponse>() {

			@Override
			public void success(GetPcCustomerAmountResponse response) {
				// Example: the previous count is 3 and the response has success false.
				// delCustomerCount stays 3, and the badge is set to 3 again.
				if (response.success) {
					delCustomerCount = response.count;
				}
                Log.d("getPcAmount", "success: " + delCustomerCount);
                navigationBarFragment.setDelCustomerCount(delCustomerCount);
			}

			@Override
			public void fail(String msg) {
				cancelLoadingDialog();
			}
		});
	}

	/**
	 * Refreshes the index, then the menu groups, then handles any notification intent. Exceptions
	 * are caught and printed, so a failed refresh does not escape a sync callback or an event
	 * handler.
	 */
	private void syncCallBack() {
		try {
			crm_fragment_index.refreshIndexData();
			crm_main_left_menu.refreshGroup();
			dealFromNotificationCall();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the presence of the isNotificationCall key matters; its value is never read. Such an
	 * intent sets the static flags and starts loading the referenced customer.
	 */
	private void dealFromNotificationCall() {
		Intent intent = getIntent();

		if (intent.hasExtra("isNotificationCall")) {
			String businessId = intent.getStringExtra("relateCustomerId");
			noticeCustomerBusinessIdFlag = businessId;
			String ada = intent.getStringExtra("relateCustomerOwnerAda");
			reminderType = intent.getIntExtra("NotificationType", -2);
			isNotificationCall = true;

			MstbCrmCustomerInfoDao customerInfoDao = new MstbCrmCustomerInfoDao(this);
			loadCRMContext(businessId, ada, customerInfoDao);
		} else {
			isNotificationCall = false;
			reminderType = -2;
		}

	}

	/**
	 * Runs the database lookups on a new thread. It stops silently, sending no message, when the
	 * owner's customer list is null or the business id is not found.
	 */
	private void loadCRMContext(final String businessId, final String ownerAda, final MstbCrmCustomerInfoDao dao) {
		new Thread() {

			@Override
			public void run() {
				super.run();

				List<MstbCrmCustomerInfo> customerInfos = dao.getListOfMstbCrmCustomerInfoByAda(ownerAda);
				if (customerInfos == null) {
					return;
				}

				infoDto = dao.getByBusinessId2Dto(ownerAda, businessId);
				if (infoDto == null)
					return;
				List<MstbCrmCustomerGroupDto> groupDtos = MstbCrmCustomerGroupBusiness.getListOfMstbCrmCustomerGroupDto_pad(Main_CRM_Activity.this, ownerAda);
				// The first group returned for the owner is the one the menu selects in
				// doNotificationCall.
				groupDto = groupDtos.get(0);
				// continue on the main thread in doNotificationCall
				mHandler.sendEmptyMessage(10019);
			}

		}.start();
	}

	/**
	 * Order matters: highlight menu item 0, select the group so the list is shown, mark the
	 * customer in the list, then open its details overlay.
	 */
	private void doNotificationCall() {
		crm_main_left_menu.changeMenuItemBg(0);
		onGroupSelcted(groupDto);
		customerListFragment.setSelectedCustomer(infoDto);
		showCustomerDetails(infoDto);
	}

	/**
	 * While the list is in edit mode, the exit request only cancels editing. A second request,
	 * with editing off, finishes the activity.
	 */
	public void onExitCRM() {

		if (customerListFragment.customerIsEdite()) {
			customerListFragment.onEditListener.onCancelEdite();
			return;
		} else {
			finish();
		}
	}

	/**
	 * Makes sure the list is visible and not editing, then opens a fresh add form. A hidden list
	 * is shown and reloaded first.
	 */
	public void onAddCustomer() {
		if (customerListFragment.isHidden()) {
			showView(CUSTOMER_TAG);
			customerListFragment.refreshCustomerListData();
		} else if (customerListFragment.customerIsEdite()) {
			customerListFragment.onEditListener.onCancelEdite();
		}

		// Must run before the assignment below, because removeAllAddFragment sets
		// modifyCustomerFragment to null when it removes the old form.
		removeAllAddFragment();

		modifyCustomerFragment = new ModifyCustomerFragment();
		addFragmentCache.put(ADD_CUSTOMER_TAG, modifyCustomerFragment);
		addNewFragment(ADD_CUSTOMER_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
	}

	/**
	 * Refreshes the list and menu groups on every call. If the import fragment is already open, it
	 * returns after the refresh instead of adding a second one.
	 */
	public void onImportCustomer() {
		if (customerListFragment.isHidden()) {
			showView(CUSTOMER_TAG);
		} else if (customerListFragment.customerIsEdite()) {
			customerListFragment.onEditListener.onCancelEdite();
		}
		customerListFragment.refreshCustomerListData();
		crm_main_left_menu.refreshGroup();
		if (importCustomerFragment != null) {
			return;
		}

		removeAllAddFragment();

		importCustomerFragment = new ImportCustomerFragment();
		addFragmentCache.put(IMPORT_CUSTOMER_TAG, importCustomerFragment);
		addNewFragment(IMPORT_CUSTOMER_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
	}

	/**
	 * Same flow as onImportCustomer, but for the PC import fragment and its own tag.
	 */
	void onImportCustomerForPc() {
        if (customerListFragment.isHidden()) {
            showView(CUSTOMER_TAG);
        } else if (customerListFragment.customerIsEdite()) {
            customerListFragment.onEditListener.onCancelEdite();
        }
        customerListFragment.refreshCustomerListData();
        crm_main_left_menu.refreshGroup();
        if (importCustomerForPcFragment != null) {
            return;
        }

        removeAllAddFragment();

        importCustomerForPcFragment = new ImportCustomerForPcFragment();
        addFragmentCache.put(IMPORT_CUSTOMER_PC_TAG, importCustomerForPcFragment);
        addNewFragment(IMPORT_CUSTOMER_PC_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
	}

    @Override
    public void onSortSelected(final int sortById) {
        // Overlays are cleared before the sort is applied and the list is shown, so no detail view
        // stays on top of the re-sorted list.
        removeAllAddFragment();
        if (customerListFragment != null) {
            customerListFragment.setCustomerSortByExportDate(sortById);
        }
        showView(CUSTOMER_TAG);

        ZGCRMTrack.trackClick("选择排序方式_顾客管理", "选择排序方式", "按钮", "顾客管理");

    }

	@Override
	public void onGuideSelected() {
		removeAllAddFragment();
		// Shows the index and reloads its data. Overlays were removed first, so the index is not
		// covered.
		showView(INDEX_TAG);
		crm_fragment_index.refreshIndexData();
	}

	@Override
	public void onGroupSelcted(MstbCrmCustomerGroupDto groupDto) {
		removeAllAddFragment();
		if (customerListFragment != null) {
            customerListFragment.setCustomerByCategory(groupDto);
		}
		showView(CUSTOMER_TAG);

	}

	/**
	 * Hides both base fragments inside the caller's transaction. showView then shows the one it
	 * needs in the same commit.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (crm_fragment_index != null) {
    		fragmentTransaction.hide(crm_fragment_index);
        }
		if (customerListFragment != null){
            fragmentTransaction.hide(customerListFragment);
        }
	}

	/**
	 * Picks the fragment from the typed field that matches the tag, so callers must assign that
	 * field first. An unknown tag still commits, but with nothing replaced.
	 */
	private void addNewFragment(String tag, int ANIMOTION) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (ANIMOTION == ANIMOTION_FROM_RIGHT_TO_LEFT) {
            mFragmentTransaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
        } else if (ANIMOTION == ANIMOTION_FROM_UP_TO_DOWN) {
            mFragmentTransaction.setCustomAnimations(R.anim.register_in_up, R.anim.register_out_down);
        } else if (ANIMOTION == ANIMOTION_DOWN_TO_UP) {
            mFragmentTransaction.setCustomAnimations(R.anim.fragment_in_up, R.anim.fragment_out_down);
        }
        // Keeps overlays off the back stack, so Back never pops an overlay; overlays leave only
        // through removeAllAddFragment.
        mFragmentTransaction.disallowAddToBackStack();

        if (tag.equals(ADD_CUSTOMER_TAG)) {
            // replace swaps out whatever overlay is already in the shared container. The add and
            // modify tags both use modifyCustomerFragment.
            mFragmentTransaction.replace(R.id.crm_add_content_new, modifyCustomerFragment);
        } else if (tag.equals(IMPORT_CUSTOMER_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, importCustomerFragment);
        } else if (tag.equals(IMPORT_CUSTOMER_PC_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, importCustomerForPcFragment);
        } else if (tag.equals(SHOW_DETAILS_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, customerDetailsFragmnet);
        } else if (tag.equals(MODIFY_CUSTOMER_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, modifyCustomerFragment);
        } else if (tag.equals(CUSTOMER_TIMELINE_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, customerTimeLineFragment);
        } else if (tag.equals(CUSTOMER_WORKRECORD_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, customerWorkRecordFragment);
        } else if (tag.equals(MODIFY_WORKRECORD_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, modifyWorkRecordFragment);
        } else if (tag.equals(CHOOSE_PRODUCT_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, chooseProductFragment);
        } else if (tag.equals(PRODUCT_RECORD_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, purchaseRecordFragment);
        } else if (tag.equals(PRODUCT_ORDER_RECORD_TAG)) {
            mFragmentTransaction.replace(R.id.crm_add_content_new, orderPurchaseRecordFragment);
		}

        mFragmentTransaction.commit();
	}

	/**
	 * Removes every cached overlay in one transaction and sets the matching typed field to null.
	 * The show methods' null checks then build fresh fragments.
	 */
	private void removeAllAddFragment() {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.disallowAddToBackStack();
        for (int i = 0; i < addFragmentTag.length; i++) {
            String tag = addFragmentTag[i];
            Fragment fragment = addFragmentCache.get(tag);
            if (fragment != null) {
                mFragmentTransaction.remove(fragment);
                if (tag == SHOW_DETAILS_TAG) {
                    customerDetailsFragmnet = null;
                }
                if (fragment == importCustomerFragment) {
                    importCustomerFragment = null;
                }

                if (fragment == importCustomerForPcFragment) {
                    importCustomerForPcFragment = null;
                }

                if (fragment == modifyCustomerFragment) {
                    modifyCustomerFragment = null;
                }
                if (fragment == customerTimeLineFragment) {
                    customerTimeLineFragment = null;
                    mFragmentTransaction.setCustomAnimations(R.anim.customer_details_in, R.anim.customer_details_out);
                }
                if (fragment == customerWorkRecordFragment) {
                    customerWorkRecordFragment = null;

                }
                if (fragment == modifyWorkRecordFragment) {
                    customerWorkRecordFragment = null;
                }
                if (fragment == chooseProductFragment) {
                    chooseProductFragment = null;
                }
                if (fragment == purchaseRecordFragment) {
                    purchaseRecordFragment = null;
                }
                if (fragment == orderPurchaseRecordFragment) {
                    orderPurchaseRecordFragment = null;
                }
            }
        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved, for
        // example from a handler message, without throwing IllegalStateException.
        mFragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Returns early when the requested view is already current, so repeated menu taps do not start
	 * new transactions.
	 */
	private void showView(String tag) {

		if (currentTag.equals(tag)) {
			return;
		}
        currentTag = tag;
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragment(mFragmentTransaction);
        if (tag.equals(INDEX_TAG)) {
            mFragmentTransaction.show(crm_fragment_index);
        } else if (tag.equals(CUSTOMER_TAG)) {
            // Recreates the list if the field was cleared; otherwise it just shows the existing
            // instance.
            if (customerListFragment == null) {
                customerListFragment = new CustomerListFragment();
                mFragmentTransaction.replace(R.id.fm_customer_list_new, customerListFragment);
            } else {
                mFragmentTransaction.show(customerListFragment);
		}
        }
        mFragmentTransaction.commit();
	}

	/**
	 * Moves rl_content horizontally and keeps its width, top and bottom. With leftMargin 100 and
	 * width 800, it is laid out from 100 to 900.
	 */
	void chanageLayoutParams(int leftMargin) {
		int top = rl_content.getTop();
		int right = leftMargin + rl_content.getWidth();
		int bottom = rl_content.getBottom();
		rl_content.layout(leftMargin, top, right, bottom);
		((MyRelativeLayout) crm_main_left_menu.getView()).setIntercept(leftMargin < rl_content.getMaxOffset());
	}

	/**
	 * Always clears overlays, tells the group list to refresh, and re-counts PC customers. When a
	 * customer was saved, it also re-queries the full list, selects that customer and opens its
	 * details.
	 */
	public void onAddCustomerFinish(final MstbCrmCustomerInfo customer) {
		removeAllAddFragment();

		EventBus.getDefault().post(new CustomerGroupMessage());

		if (customer != null) {

			CustomerListMessage customerListMessage = new CustomerListMessage();
			customerListMessage.setFlag(CustomerListMessage.QUERY_ALL);
			EventBus.getDefault().post(customerListMessage);
			customerListFragment.setSelectedCustomer(customer);

			// The details DTO is re-read by business id under the current ada, so the new overlay
			// shows the stored record rather than the passed entity.
			showCustomerDetails(MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(Main_CRM_Activity.this, ShellSDK.getInstance().getCurrentAda(), customer.getBusinessId()));

			ZGCRMTrack.trackClick("添加新顾客成功_顾客管理", "添加新顾客成功", "按钮", "顾客管理");

		} else {
			// With no saved customer, a default CustomerListMessage is posted, with no flag set
			// here.
			EventBus.getDefault().post(new CustomerListMessage());
		}
		getPcAmount(true);
	}

	public void onAddCustomerCancel() {
		removeAllAddFragment();
	}

	/**
	 * Shows the list and asks it, through a QUERY_HISTORY message, for the search history view.
	 */
	public void onSearchCustomer() {
		removeAllAddFragment();
		showView(CUSTOMER_TAG);
		CustomerListMessage customerListMessage = new CustomerListMessage();
		customerListMessage.setFlag(CustomerListMessage.QUERY_HISTORY);
		EventBus.getDefault().post(customerListMessage);
	}

	/**
	 * The selected tag travels in objData, with the QUERY_TAG flag telling the list how to use it.
	 */
	public void onSearchTag(MstbCrmCustomerTag customerTag) {
		removeAllAddFragment();
		showView(CUSTOMER_TAG);
		CustomerListMessage customerListMessage = new CustomerListMessage();
		customerListMessage.setFlag(CustomerListMessage.QUERY_TAG);
		customerListMessage.objData = customerTag;
		EventBus.getDefault().post(customerListMessage);
	}

	/**
	 * If a details overlay is already open, it is updated in place with no transaction or
	 * animation. Otherwise all overlays are cleared and a new one slides in.
	 */
	public void showCustomerDetails(MstbCrmCustomerInfoDto customerInfoDto) {
		if (customerDetailsFragmnet != null) {
            customerDetailsFragmnet.setCustomerInfo(customerInfoDto);
            customerDetailsFragmnet.refreshData();
		} else {
			removeAllAddFragment();

            customerDetailsFragmnet = new CustomerInfoDetailsFragmnet();
            customerDetailsFragmnet.setCustomerInfo(customerInfoDto);
			addFragmentCache.put(SHOW_DETAILS_TAG, customerDetailsFragmnet);
			addNewFragment(SHOW_DETAILS_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
		}

	}

	/**
	 * Reuses modifyCustomerFragment when set. That field is shared with the add form, so an open
	 * add form is refilled with this customer instead of a new fragment being opened.
	 */
	void modifyCustomerInfo(MstbCrmCustomerInfoDto customerInfo) {
		if (modifyCustomerFragment != null) {
            modifyCustomerFragment.setCustomerInfo(customerInfo);
            modifyCustomerFragment.refreshData();
		} else {
			removeAllAddFragment();

            modifyCustomerFragment = new ModifyCustomerFragment();
            modifyCustomerFragment.setCustomerInfo(customerInfo);
			addFragmentCache.put(MODIFY_CUSTOMER_TAG, modifyCustomerFragment);
			addNewFragment(MODIFY_CUSTOMER_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
		}
	}

	/**
	 * The timeline overlay is always rebuilt, never updated in place.
	 */
	void showCustomerTimeLine(MstbCrmCustomerInfoDto customerInfo) {
		removeAllAddFragment();
		customerTimeLineFragment = new CustomerTimeLineFragment();
		customerTimeLineFragment.setCustomerInfo(customerInfo);
		addFragmentCache.put(CUSTOMER_TIMELINE_TAG, customerTimeLineFragment);
		addNewFragment(CUSTOMER_TIMELINE_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
	}

	void showCustomerWorkRecord(MstbCrmCustomerInfoDto customerInfo) {
		removeAllAddFragment();
		customerWorkRecordFragment = new CustomerWorkRecordFragment();
		customerWorkRecordFragment.setCustomerInfo(customerInfo);
		addFragmentCache.put(CUSTOMER_WORKRECORD_TAG, customerWorkRecordFragment);
		addNewFragment(CUSTOMER_WORKRECORD_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
	}

	/**
	 * Either argument may be null when it comes from message 10010. A hidden list is shown and
	 * reloaded before the overlay is added.
	 */
	void showModifyWorkRecord(MstbCrmCustomerInfoDto customerInfoDto, MstbCrmWorkRecord workRecord) {
		if (customerListFragment.isHidden()) {
			showView(CUSTOMER_TAG);
			customerListFragment.refreshCustomerListData();
		}
		removeAllAddFragment();
		modifyWorkRecordFragment = new ModifyWorkRecordFragment();
		modifyWorkRecordFragment.setCustomerInfo(customerInfoDto);
		modifyWorkRecordFragment.setWorkRecordInfo(workRecord);
		addFragmentCache.put(MODIFY_WORKRECORD_TAG, modifyWorkRecordFragment);
		addNewFragment(MODIFY_WORKRECORD_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
	}

	/**
	 * pidList is never null when called from the handler, though it may be empty.
	 */
	void showChooseProduct(MstbCrmCustomerInfoDto customerInfoDto, List<String[]> pidList) {
		if (customerListFragment.isHidden()) {
			showView(CUSTOMER_TAG);
			customerListFragment.refreshCustomerListData();
		}
		removeAllAddFragment();
		chooseProductFragment = new ChooseProductFragment();
		chooseProductFragment.setCustomerInfo(customerInfoDto);
		chooseProductFragment.setProductList(pidList);
		addFragmentCache.put(CHOOSE_PRODUCT_TAG, chooseProductFragment);
		addNewFragment(CHOOSE_PRODUCT_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
	}

	void showPurchaseRecord(MstbCrmCustomerInfoDto customerInfo) {
		if (customerListFragment.isHidden()) {
			showView(CUSTOMER_TAG);
			customerListFragment.refreshCustomerListData();
		}
		removeAllAddFragment();
		purchaseRecordFragment = new PurchaseRecordFragment();
		purchaseRecordFragment.setCustomerInfo(customerInfo);
		addFragmentCache.put(PRODUCT_RECORD_TAG, purchaseRecordFragment);
		addNewFragment(PRODUCT_RECORD_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
	}

    /**
     * Passes the customer through initData rather than setCustomerInfo before adding the overlay.
     */
    void showOrderListDetails(MstbCrmCustomerInfoDto customerInfo) {
        if (customerListFragment.isHidden()) {
            showView(CUSTOMER_TAG);
            customerListFragment.refreshCustomerListData();
}
        removeAllAddFragment();

        orderPurchaseRecordFragment = new CrmImportOrderRecordFragment();
        orderPurchaseRecordFragment.initData(customerInfo);

        addFragmentCache.put(PRODUCT_ORDER_RECORD_TAG, orderPurchaseRecordFragment);
        addNewFragment(PRODUCT_ORDER_RECORD_TAG, ANIMOTION_FROM_RIGHT_TO_LEFT);
        }

	void onDeleteCustomer() {
		ZGCRMTrack.trackPage("顾客管理", "删除顾客_顾客管理", "删除顾客");
		removeAllAddFragment();
		// The sort mode is read before any view switch. Mode 0 uses the list's own edit mode;
		// other modes use the export-date edit mode.
		final int sortModel = customerListFragment.getCurrentSort();
		if (customerListFragment.isHidden()) {
			showView(CUSTOMER_TAG);

			// Waits 150 ms so the switch to delete mode runs after the showView transaction, which
			// commit applies asynchronously.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (sortModel == 0) {
						customerListFragment.setCustomerEditable(true);
						customerListFragment.showDeleteStatus();
					} else {
						customerListFragment.setCustomerSortByExportDateEditable();
					}
				}
			}, 150);
		} else {
			if (sortModel == 0) {
				// If the list is already in edit mode, the request is ignored.
				if (customerListFragment.customerIsEdite()) {
					return;
				} else {
					customerListFragment.setCustomerEditable(true);
					customerListFragment.showDeleteStatus();
				}
			} else {
				// Export-date editing is turned on only when the sort edit status is 0.
				if (customerListFragment.getSortEditStatus() == 0)
					customerListFragment.setCustomerSortByExportDateEditable();
			}
		}
	}

    /**
     * Example: 0 failed and 5 succeeded gives the success text with "5". 2 failed and 5 succeeded
     * gives the failed text with "5" and "2". Either text is shown as a centered toast with
     * duration argument 3000.
     */
    private void showImportResultDialog(int importFailCount, int importSuccessCount) {
        String content;
        if (importFailCount == 0) {
            content = String.format(getString(R.string.pc_record_import_success_remind), String.valueOf(importSuccessCount));
        } else {
            content = String.format(getString(R.string.pc_record_import_failed_remind), String.valueOf(importSuccessCount),
                    String.valueOf(importFailCount));
        }
        DialogManager.showCenterToast(this, content, 3000);
    }

	/**
	 * A long toast, centered on screen rather than at the default position.
	 */
	private void showMessage(String msg) {
		Toast mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	/**
	 * Runs on the main thread by EventBus thread mode. After showing the result, it reruns
	 * syncCallBack, which also reprocesses the current intent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showSyncResultCallBack(BatchInsertRecordResultDto dto) {
		showSyncResultDialog(dto);
		syncCallBack();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteCallBack(DeleteCustomerMessage customerMessage) {
		if (customerMessage.isHasPc()) {
			getPcAmount(true);
		}
	}
	
	/**
	 * Total is success plus failed. With 4 ok and 0 failed, ok_count shows 4. With 0 ok and 2
	 * failed, fail_count shows 2. With 3 ok and 2 failed, fail_success shows 5 and 3.
	 */
	private void showSyncResultDialog(BatchInsertRecordResultDto dto) {
		String str = dto.failedCount > 0 ? (dto.successCount == 0 ? getString(R.string.ecard_sync_fail_count, dto.successCount + dto.failedCount) : getString(R.string.ecard_sync_fail_success, dto.successCount + dto.failedCount, dto.successCount)) : getString(R.string.ecard_sync_ok_count, dto.successCount);

		DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
		entity.centerBtnText = getString(R.string.ecard_sync_ok);
		entity.centerListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check guards the listener, which reads the current field when clicked
				// rather than the dialog it was created for.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		entity.isToast = false;
		entity.title = str;
		dialog = DialogManager.createDialog(this, entity);
        dialog.show();
	}

	/**
	 * The menu index is ignored here; view switching happens in the other delegate callbacks.
	 */
	@Override
	public void setCurrentMenuFragment(Integer menuIndex) {
	}
}
