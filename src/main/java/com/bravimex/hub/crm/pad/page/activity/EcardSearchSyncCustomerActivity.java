/*
 * Lets the current user search e-card customer records, pick some or all of the matches and sync
 * them into CRM customers. Each change to the search text runs a query, puts entries whose first
 * letter is "#" last and builds a letter index from the result. The list adapter reports selection
 * changes back through the handler, which keeps the select-all label and the add bar in step.
 * Tapping the add bar either opens EcardIdenticalCustomerActivity for records that already match,
 * or shows a loading dialog whose timer saves the selection after three seconds. The save then
 * posts the result on EventBus and finishes with RESULT_CLOSE.
 */
package com.bravimex.hub.crm.pad.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmEcardCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.adapter.EcardCustomerListAdapter;
import com.bravimex.hub.crm.pad.page.adapter.IndexListAdapter;
import com.bravimex.hub.crm.pad.page.base.CrmBaseActivity;
import com.bravimex.hub.crm.pad.utils.ScreenUtils;
import com.bravimex.hub.crm.pad.view.LoadingDialog;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class EcardSearchSyncCustomerActivity extends CrmBaseActivity {
    
    /**
     * Result code passed back along the chain: when a started activity returns it, this activity
     * also finishes with it, so every screen in the flow closes together.
     */
    protected static final int RESULT_CLOSE = 100;
    
    private Context mContent;

    private EditText searchEnterText;
    private ImageView searchCancleIv;
    private TextView searchResultTitleTv;
    private ListView searchCustomerListView;
    private ListView indexListView;
    private EcardCustomerListAdapter searchCustomerListAdapter;
    private IndexListAdapter indexListAdapter;
    private TextView addBtn;
    private LinearLayout addLl;
    
    
    private User user;
    private MstbCrmEcardCustomerInfoBusiness mstbCrmEcardCustomerInfoBusiness;
    
    /**
     * Current search results in display order; the list is cleared and refilled in place on each
     * query, not replaced.
     */
    private List<MstbCrmEcardCustomerInfo> searchCrmEcardCustomers = new ArrayList<MstbCrmEcardCustomerInfo>();
    private List<FirstPinyinIndexDto> indexList = new ArrayList<FirstPinyinIndexDto>();
    /**
     * Letter index built from searchCrmEcardCustomers; each entry's firstIndex is a position in
     * that sorted list.
     */
    private List<FirstPinyinIndexDto> searchIndexList = new ArrayList<FirstPinyinIndexDto>();
    
    /**
     * Tracks the title-bar toggle, so one tap selects all and the next tap clears all.
     */
    private boolean isAllSelect = false;
    /**
     * Message codes the list adapter sends through the handler; the adapter gets the handler in
     * initView.
     */
    private final int CHECK_ALL = 1;
    private final int ADD = 2;
    private final int CLICK_ITEM = 3;
    
    private Timer mSyncTimer;

    /**
     * Created without a looper argument while the activity is being built, so messages are handled
     * on the main thread and may touch views. CHECK_ALL reads the bundle flag "CHECK", ADD reads
     * "hasSelect", and CLICK_ITEM recounts the adapter's selection.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message header) {
            switch (header.what) {
            case CHECK_ALL:
                if (header.getData().getBoolean("CHECK")) {
                    setRightTv(getString(R.string.cancel_select_all));
                    isAllSelect = true;
                } else {
                    setRightTv(getString(R.string.select_all));
                    isAllSelect = false;
                }
                break;

            case ADD:
                if (header.getData().getBoolean("hasSelect")) {
                    addLl.setEnabled(true);
                    addBtn.setEnabled(true);
                    addLl.setBackgroundResource(R.color.crm_btn_text_bg_blue);
                } else {
                    addLl.setEnabled(false);
                    addBtn.setEnabled(false);
                    addLl.setBackgroundResource(R.color.crm_add_sync_bg);
                }
                break;
            case CLICK_ITEM:
                addBtn.setText(getString(R.string.ecard_select_sync_customer_count,searchCustomerListAdapter.getSelect().size()));
                break;
            }
            super.handleMessage(header);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setRightTv(getString(R.string.select_all));
        setTitleTv(getString(R.string.ecard_search_sync_customer));
        setContentLayout(R.layout.activity_ecard_search_sync_customer);
        
        mContent = this;
        
        // getData must run first, because the search listener attached in initView uses both user
        // and the business object.
        getData();
        initView();
    }
    
    private void getData() {
        user = ShellSDK.getInstance().getCurrentLoginUser();
        mstbCrmEcardCustomerInfoBusiness = new MstbCrmEcardCustomerInfoBusiness(this);
    }
    
    private void initView() {
        //titlebar
        titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());
        titleBar_rightTv.setOnClickListener(new MyOnClickListener());
        
        searchEnterText = (EditText)findViewById(R.id.search_ev);
        searchCancleIv = (ImageView)findViewById(R.id.cancle_iv);
        searchResultTitleTv = (TextView)findViewById(R.id.search_result_tv);
        searchCustomerListView = (ListView)findViewById(R.id.search_customer_lv);
        indexListView = (ListView)findViewById(R.id.index_lv);
        
        searchCustomerListAdapter = new EcardCustomerListAdapter(this, handler, searchCrmEcardCustomers);
        indexListAdapter = new IndexListAdapter(this, searchIndexList);
        
        searchCustomerListView.setAdapter(searchCustomerListAdapter);
        indexListView.setAdapter(indexListAdapter);
        
        searchCustomerListView.setOnItemClickListener(new MyOnItemClickListener());
        indexListView.setOnItemClickListener(new MyOnItemClickListener());
        
        addBtn = (TextView)findViewById(R.id.add_tv);
        addLl = (LinearLayout)findViewById(R.id.add_ll);
        addLl.setOnClickListener(new MyOnClickListener());
        
        searchEnterText.addTextChangedListener(new MyTextWatcher());
        searchCancleIv.setOnClickListener(new MyOnClickListener());
        // Consumes an Enter key event so it does nothing; the search is driven only by the text
        // watcher.
        searchEnterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override  
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // soft keyboard actions may deliver no key event
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true; 
                }
                return false;  
            }
        });
        // The add bar starts disabled and only becomes enabled once something is selected.
        ScreenUtils.showSoftInput(this);
        addBtn.setEnabled(false);
        addLl.setEnabled(false);
        isAllSelect = false;
    }
    
    /**
     * Checks only the result code, not the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CLOSE) {
            setResult(RESULT_CLOSE);
            finish();
        }
    }
    
    
    /**
     * Stable partition rather than a full sort: entries whose nameFirstLetter is "#" move to the
     * end, and each group keeps its order. For example, [A1, #1, B1, #2] becomes [A1, B1, #1, #2].
     * A null or empty input returns an empty list.
     */
    private List<MstbCrmEcardCustomerInfo> sortList(List<MstbCrmEcardCustomerInfo> list) {
        List<MstbCrmEcardCustomerInfo> firstList = new ArrayList<MstbCrmEcardCustomerInfo>();
        List<MstbCrmEcardCustomerInfo> lastList = new ArrayList<MstbCrmEcardCustomerInfo>();
        if (list != null && list.size() > 0) {
            for (MstbCrmEcardCustomerInfo crmEcardCustomer : list) {
                if ("#".equals(crmEcardCustomer.nameFirstLetter)) {
                    lastList.add(crmEcardCustomer);
                } else {
                    firstList.add(crmEcardCustomer);
                }
            }
        }
        firstList.addAll(lastList);
        return firstList;
    }
    
    private void findCustomerExistList() {
        // A non-empty map means some selected records already match existing CRM customers, so the
        // user is sent to resolve them first. Otherwise the sync starts at once.
        java.util.Map<String, List<com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo>> crmEcardCustomer = mstbCrmEcardCustomerInfoBusiness.findCrmExistList(searchCustomerListAdapter.getSelect());
        if (!crmEcardCustomer.isEmpty()) {
            Intent intent = new Intent(mContent, EcardIdenticalCustomerActivity.class);
            // The selection is cast to Serializable for the intent; that cast only succeeds if the
            // adapter's list object is serializable at runtime.
            intent.putExtra("syncCustomerList", (Serializable)searchCustomerListAdapter.getSelect());
            startActivityForResult(intent, 0);
        } else {
            showSyncCustomerDialog();
        }
    }
    
    private void syncCustomer() {
        // Runs on the Timer's background thread, not the main thread. It saves the selection under
        // the user's ada value as a string, closes the dialog, finishes with RESULT_CLOSE and then
        // posts the returned result object to EventBus subscribers.
        BatchInsertRecordResultDto batchInsertRecordResultDto = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5FromEcard(this, user.getAda() + "", searchCustomerListAdapter.getSelect(), null);
        LoadingDialog.dismissLoadingDialog();
        setResult(RESULT_CLOSE);
        finish();
        EventBus.getDefault().post(batchInsertRecordResultDto);
    }
    
    private void showSyncCustomerDialog() {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setTitle(getString(R.string.ecard_sync_customer_loading));
        builder.setAnimListId(R.drawable.crm_sync_loading_dialog_anim_list);
        builder.setBtnName(getString(R.string.cancel_sync));
        // Cancelling the dialog within the three-second delay stops the timer, so the save never
        // runs.
        builder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.dismissLoadingDialog();
                if(mSyncTimer!=null){
                    mSyncTimer.cancel();
                }
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        // The dialog is square, with both sides set to 40% of the display height; for a
        // 1200-pixel-tall display that is 480 by 480.
        builder.show((int)(display.getHeight()*0.4),(int)(display.getHeight()*0.4));
        
        // Scheduled with a 3000 ms delay and a 3000 ms period, but the task cancels the timer
        // before saving, so it runs only once.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mSyncTimer.cancel();
                syncCustomer();
            }
        };
        mSyncTimer = new Timer();
        mSyncTimer.schedule(timerTask, 3000, 3000);
    }
    
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text change clears the select-all flag, because the result list is about to
            // change.
            isAllSelect = false;
            // A blank or whitespace-only query clears the results, hides the count title and the
            // cancel icon, and resets the add bar to disabled with a count of zero.
            if (s.toString().trim().equals("")) {
                searchCustomerListAdapter.setData(new ArrayList<MstbCrmEcardCustomerInfo>());
                indexListAdapter.setData(indexList);
                searchResultTitleTv.setVisibility(View.GONE);
                searchCancleIv.setVisibility(View.GONE);
                addLl.setEnabled(false);
                addBtn.setEnabled(false);
                addLl.setBackgroundResource(R.color.crm_add_sync_bg);
                addBtn.setText(getString(R.string.ecard_select_sync_customer_count,0));
            } else {
                searchResultTitleTv.setVisibility(View.GONE);
                searchCancleIv.setVisibility(View.VISIBLE);
                searchCrmEcardCustomers.clear();
                searchIndexList.clear();
                // The query runs synchronously on every keystroke, using the trimmed text and the
                // user's ada value.
                List<MstbCrmEcardCustomerInfo> customerList = mstbCrmEcardCustomerInfoBusiness.findByValue(user.getAda() + "", s.toString().trim());
                searchCrmEcardCustomers.addAll(sortList(customerList));
                // The index is built after sorting, so its positions match the rows the list
                // shows.
                searchIndexList.addAll(MstbCrmEcardCustomerInfoBusiness.getListOfFirstPinyinIndexDto(searchCrmEcardCustomers));
                searchCustomerListAdapter.setData(searchCrmEcardCustomers);
                indexListAdapter.setData(searchIndexList);
                if (searchCrmEcardCustomers.size() > 0) {
                    searchResultTitleTv.setText(getString(R.string.search_result_count, searchCrmEcardCustomers.size()));
                } else {
                    searchResultTitleTv.setText(getString(R.string.search_result_count, 0));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
    
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves both lists and tells them apart by view id. A tap on the index
            // scrolls the result list to the first row for that letter.
            int tagId = parent.getId();
            if (tagId == R.id.index_lv) {
                searchCustomerListView.setSelection(searchIndexList.get(position).firstIndex);
            } else if (tagId == R.id.search_customer_lv) {
                // A tap on a result row asks the adapter to toggle that row, passing its head icon
                // view; the adapter then sends messages back through the handler.
                searchCustomerListAdapter.clickItem(position, view.findViewById(R.id.head_icon_iv));
            }
        }
    }
    
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener handles both back controls, the select-all toggle, the add bar and the
            // clear icon.
            int temp = v.getId();
            if (temp == titleBar_leftIcon.getId()) {
                ScreenUtils.hideSoftInput(EcardSearchSyncCustomerActivity.this);
                EcardSearchSyncCustomerActivity.this.finish();
            } else if (temp == titleBar_leftTv.getId()) {
                ScreenUtils.hideSoftInput(EcardSearchSyncCustomerActivity.this);
                EcardSearchSyncCustomerActivity.this.finish();
            } else if (temp == titleBar_rightTv.getId()) {
                // Select-all does nothing while there are no results.
                if (searchCrmEcardCustomers.isEmpty()) {
                    return;
                }
                if (!isAllSelect) {
                    // Sets the same state the handler's CHECK_ALL and ADD cases set, but directly,
                    // and shows the count of items the adapter now holds as selected.
                    searchCustomerListAdapter.setCheckAll(true);
                    setRightTv(getString(R.string.cancel_select_all));
                    isAllSelect = true;
                    addBtn.setEnabled(true);
                    addLl.setEnabled(true);
                    addLl.setBackgroundResource(R.color.crm_btn_text_bg_blue);
                    addBtn.setText(getString(R.string.ecard_select_sync_customer_count,searchCustomerListAdapter.getSelect().size()));
                } else {
                    searchCustomerListAdapter.setCheckAll(false);
                    setRightTv(getString(R.string.select_all));
                    isAllSelect = false;
                    addBtn.setEnabled(false);
                    addLl.setEnabled(false);
                    addLl.setBackgroundResource(R.color.crm_add_sync_bg);
                    addBtn.setText(getString(R.string.ecard_select_sync_customer_count,0));
                }
            } else if (temp == addLl.getId()) {
                ScreenUtils.hideSoftInput(EcardSearchSyncCustomerActivity.this);
                // The keyboard is hidden before the sync flow opens a dialog or a new screen.
                findCustomerExistList();
            } else if (temp == searchCancleIv.getId()) {
                // Clearing the text fires the watcher's blank branch, which resets the results and
                // the add bar.
                searchEnterText.setText("");
            }
        }
    }

}
