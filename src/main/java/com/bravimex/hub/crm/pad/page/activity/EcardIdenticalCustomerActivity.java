/*
 * Splits the incoming list by whether each entry's ada is a key in the map from findCrmExistList,
 * and shows the matches through an adapter that reports each choice back via the handler. Choices
 * are kept per list position in two collections. On submit, new entries plus the chosen positions,
 * together with the chosen existing customers, go to saveOfNotMd5FromEcard on a worker thread. The
 * activity then closes and broadcasts the result.
 */
package com.bravimex.hub.crm.pad.page.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmEcardCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.adapter.EcardIdenticalCustomerListAdapter;
import com.bravimex.hub.crm.pad.page.base.CrmBaseActivity;
import com.bravimex.hub.crm.pad.view.LoadingDialog;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 要同步的电子名片顾客里，ada 与已有顾客相同的逐个选择“添加”（另建顾客）或“覆盖”（并入已有顾客）；
 * 没有相同顾客的直接添加，未做选择的相同顾客不同步。同步后以 RESULT_CLOSE 关闭整条页面链。
 */
public class EcardIdenticalCustomerActivity extends CrmBaseActivity {
    /**
     * This result code goes back with setResult after a successful run, so the calling activity
     * can compare against 100.
     */
    protected static final int RESULT_CLOSE = 100;

    /**
     * Positions in the two selection collections index into this list, so it must not be reordered
     * or changed after the adapter receives it.
     */
    private List<MstbCrmEcardCustomerInfo> identicalList = new ArrayList<MstbCrmEcardCustomerInfo>();
    /**
     * Entries with no match; every one of them is always saved and counted.
     */
    private List<MstbCrmEcardCustomerInfo> newList = new ArrayList<MstbCrmEcardCustomerInfo>();
    /**
     * Positions chosen to be added as separate customers; because it is a set, a repeated message
     * for one position counts once.
     */
    private Set<Integer> addedPositions = new HashSet<Integer>();
    /**
     * Maps each position to the existing customer chosen for it; a later cover message for the
     * same position replaces the earlier customer.
     */
    private Map<Integer, MstbCrmCustomerInfo> coverCustomers = new HashMap<Integer, MstbCrmCustomerInfo>();
    private TextView addTv;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so adapter messages update the collections and the counter on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Message 3 carries isAdded and position, and message 4 carries isCover, position and
            // CustomerInfo; any other code only refreshes the counter.
            if (msg.what == 3) {
                if (data.getBoolean("isAdded")) {
                    addedPositions.add(data.getInt("position"));
                } else {
                    addedPositions.remove(data.getInt("position"));
                }
            } else if (msg.what == 4) {
                // A cover message without a customer is treated like an un-cover, so the map holds
                // no null values.
                if (data.getBoolean("isCover") && data.getSerializable("CustomerInfo") != null) {
                    coverCustomers.put(data.getInt("position"), (MstbCrmCustomerInfo) data.getSerializable("CustomerInfo"));
                } else {
                    coverCustomers.remove(data.getInt("position"));
                }
            }
            showCount();
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftTv(getString(R.string.cancel));
        setTitleTv(getString(R.string.ecard_identical_customer));
        setContentLayout(R.layout.activity_ecard_identical_customer);

        // The caller must pass syncCustomerList, because the loop below iterates it without a null
        // check.
        List<MstbCrmEcardCustomerInfo> syncList = (List<MstbCrmEcardCustomerInfo>) getIntent().getSerializableExtra("syncCustomerList");
        // A null result sends every entry to newList.
        Map<String, List<MstbCrmCustomerInfo>> existMap = new MstbCrmEcardCustomerInfoBusiness(this).findCrmExistList(syncList);
        for (MstbCrmEcardCustomerInfo info : syncList) {
            // The match is by ada as the map key; for example, two entries sharing one existing
            // ada both go to identicalList.
            if (existMap != null && existMap.containsKey(info.ada)) {
                identicalList.add(info);
            } else {
                newList.add(info);
            }
        }

        ListView listView = (ListView) findViewById(R.id.identical_customer_lv);
        // The adapter gets this same list instance and the handler, so the positions it reports
        // are identicalList indexes.
        listView.setAdapter(new EcardIdenticalCustomerListAdapter(this, handler, identicalList));
        addTv = (TextView) findViewById(R.id.add_tv);
        // The first count equals newList.size(), since nothing is selected yet.
        showCount();

        // Cancel finishes without setResult, so the caller gets RESULT_CANCELED and nothing is
        // saved.
        titleBar_leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncCustomer();
            }
        });
    }

    /**
     * For example, 3 new entries, 2 added positions and 1 covered position show 6.
     */
    private void showCount() {
        addTv.setText(getString(R.string.ecard_select_sync_customer_count,
                newList.size() + addedPositions.size() + coverCustomers.size()));
    }

    private void syncCustomer() {
        // Both lists are copied on the main thread before the worker starts, so later handler
        // messages cannot change what gets saved.
        final List<MstbCrmEcardCustomerInfo> ecardList = new ArrayList<MstbCrmEcardCustomerInfo>(newList);
        // Added entries follow the new ones in HashSet iteration order, not in list order.
        for (Integer position : addedPositions) {
            ecardList.add(identicalList.get(position));
        }
        final List<MstbCrmCustomerInfo> coverList = new ArrayList<MstbCrmCustomerInfo>(coverCustomers.values());
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setTitle(getString(R.string.ecard_sync_customer_loading));
        builder.setAnimListId(R.drawable.crm_sync_loading_dialog_anim_list);
        // The dialog is a square whose side is 40% of the display height, for example 480 px on a
        // 1200 px display.
        builder.show((int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4),
                (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4));
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread, and passes the current login user's ada as text along
                // with both lists.
                final BatchInsertRecordResultDto resultDto = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5FromEcard(
                        EcardIdenticalCustomerActivity.this, "" + ShellSDK.getInstance().getCurrentLoginUser().getAda(),
                        ecardList, coverList);
                // All UI work after the save goes back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissLoadingDialog();
                        // setResult comes before finish so that the result code reaches the
                        // caller.
                        setResult(RESULT_CLOSE);
                        finish();
                        // The result DTO goes out on the default EventBus for other subscribers;
                        // this activity registers no subscriber of its own here.
                        EventBus.getDefault().post(resultDto);
                    }
                });
            }
        }.start();
    }
}
