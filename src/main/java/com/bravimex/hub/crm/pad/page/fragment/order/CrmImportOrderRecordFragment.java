/*
 * Lists a customer's orders from a remote order service, lets the user tick orders and imports the
 * ticked ones as purchase records, then reports the result to the host activity. initData must run
 * before onActivityCreated, which builds the views and requests the order list through
 * responseHandler. That handler flags each order already stored locally, then fetches details for
 * only the first order and binds the list with its product lines. Selection changes come back
 * through changedListener, which enables the import action. Import fetches details for the
 * selection, inserts them on a background thread and posts message codes 10016 and 10012 to the
 * activity's mHandler.
 */
package com.bravimex.hub.crm.pad.page.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.business.order.PCOrderImortBussiness;
import com.bravimex.hub.crm.iteration.entity.MstbOrderRecord;
import com.bravimex.hub.crm.iteration.entity.MstbProduct;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.entity.dto.OrderDetailsDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrmImportOrderRecordFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child view from it.
     */
    private View cView;
    private Main_CRM_Activity mainActivity;
    private MstbCrmCustomerInfoDto crmCustomerInfo;
    private TextView titleBar_leftTv, titleBar_rightTv;
    private ExpandableListView orderLv;
    private CrmExtandOrderListAdapter extandOrderListAdapter;
    /**
     * Set only on the import failure paths, just before it is passed to doResponse.
     */
    private BatchInsertRecordResultDto dto;
    /**
     * Mirrors the adapter's all-selected state; written both by changedListener and by the
     * select-all click.
     */
    private boolean isSelectAll = false;
    private LinearLayout selectAllLl, recordContainer;
    private ImageView selectAllIv, requestOrderBtn;
    private TextView selectAllTv, noRecordTv;
    private RelativeLayout noRecordRl;
    /**
     * Keyed by order number; a null value means that order's product lines were not loaded, and
     * duplicate order numbers share one entry.
     */
    private Map<String, List<MstbProduct>> childDatas = new HashMap<String, List<MstbProduct>>();
    /**
     * The import action is enabled only while selectNum > 0; for example 0 turns it grey and
     * disabled. This callback updates both the select-all icon and its text, while the click
     * handler updates only the icon.
     */
    private CrmExtandOrderListAdapter.onSelectChangedListener changedListener = new CrmExtandOrderListAdapter.onSelectChangedListener() {

        @Override
        public void onSelect(int selectNum, boolean isSelectAll) {
            if (selectNum > 0) {
                titleBar_rightTv.setTextColor(getResources().getColor(R.color.l_blue));
                titleBar_rightTv.setEnabled(true);
            } else {
                titleBar_rightTv.setTextColor(getResources().getColor(R.color.font_grey));
                titleBar_rightTv.setEnabled(false);
            }
            CrmImportOrderRecordFragment.this.isSelectAll = isSelectAll;
            // 更新全选按钮
            if (isSelectAll) {
                selectAllIv.setImageResource(R.drawable.crm_delete_selected);
                selectAllTv.setText("取消全选");
            } else {
                selectAllIv.setImageResource(R.drawable.crm_delete_unselect);
                selectAllTv.setText("全选");
            }
        }
    };
    /**
     * Replaced with a new list on each list response, so a retry never keeps stale rows.
     */
    private List<MstbOrderRecord> orderRecords;
    private PCOrderImortBussiness.onResponseHandler responseHandler = new PCOrderImortBussiness.onResponseHandler() {
        @Override
        public void onOrderListSuccess(List<MstbOrderRecord> responseOrderRecordDtos) {
            // 判断是否已经是已导入订单
            orderRecords = new ArrayList<MstbOrderRecord>();
            // The flag is set before addAll, so the stored list holds records already marked by a
            // local lookup on the customer's businessId and order number.
            for (MstbOrderRecord record : responseOrderRecordDtos) {
                record.isExist = MstbCrmPurchaseRecordBusiness.checkByOrderID(
                        mainActivity, crmCustomerInfo.businessId, record.orderNum);
            }
            orderRecords.addAll(responseOrderRecordDtos);
            // A non-empty list asks for details of the first record only, reusing this same
            // handler so onOrderDetailSuccess below receives them.
            if (orderRecords != null && orderRecords.size() > 0) {
                // 下载订单详情
                PCOrderImortBussiness.getOrderListDetails(mainActivity,
                        crmCustomerInfo.ada, responseOrderRecordDtos.get(0),
                        responseHandler);
            } else {
                // 显示无记录
                selectAllLl.setVisibility(View.GONE);
                recordContainer.setVisibility(View.GONE);
                noRecordRl.setVisibility(View.VISIBLE);
                noRecordTv.setText(mainActivity.getString(R.string.crm_import_no_order_remind));
                // An empty list is not a failure, so the retry button stays hidden.
                requestOrderBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onOrderDetailSuccess(
                List<OrderDetailsDto> responseOrderDetailsDtos) {
            // Details are bound only after an order list has been stored.
            if (orderRecords != null && orderRecords.size() > 0) {
                // 绑定到ADAPTER，并显示
                for (MstbOrderRecord record : orderRecords) {
                    String orderID = record.orderNum;
                    // Every order gets a key with null children first, then the first detail entry
                    // overwrites its own key. For orders A, B, C with details for A, the map
                    // becomes A to its lines, and B and C to null.
                    childDatas.put(orderID, null);
                }
                String orderID = responseOrderDetailsDtos.get(0).orderNumber;
                List<MstbProduct> products = responseOrderDetailsDtos.get(0).orderLine;
                childDatas.put(orderID, products);
                // childDatas：各订单展开后显示的商品列表
                extandOrderListAdapter.setData(orderRecords, childDatas);
                // 显示
                recordContainer.setVisibility(View.VISIBLE);
                selectAllLl.setVisibility(View.VISIBLE);
                noRecordRl.setVisibility(View.GONE);
            }

        }

        @Override
        public void onFailed(String eror) {
            // Unlike the empty case, failure shows the retry button, which re-requests the list in
            // onClick.
            recordContainer.setVisibility(View.GONE);
            noRecordRl.setVisibility(View.VISIBLE);
            noRecordTv.setText(mainActivity.getString(R.string.crm_import_get_order_failed_remind));
            requestOrderBtn.setVisibility(View.VISIBLE);
            selectAllLl.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        cView = inflater.inflate(R.layout.crm_import_record_ll, container, false);
        return cView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be Main_CRM_Activity or this cast throws ClassCastException.
        mainActivity = (Main_CRM_Activity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must precede bindEvent, which uses the views it finds, and the request starts
        // after both so callbacks find every view set.
        initView();
        bindEvent();
        // 异步请求
        PCOrderImortBussiness.getOrderList(mainActivity, crmCustomerInfo.ada,
                responseHandler);
    }

    /**
     * Must be called before onActivityCreated; otherwise crmCustomerInfo.ada there throws
     * NullPointerException.
     */
    public void initData(MstbCrmCustomerInfoDto crmCustomerInfo) {
        this.crmCustomerInfo = crmCustomerInfo;
    }

    private void initView() {
        // onTouch always returns true, so touches on the root are consumed here and do not reach
        // views behind the fragment.
        cView.setOnTouchListener(this);
        titleBar_leftTv = (TextView) cView
                .findViewById(R.id.crm_import_order_close);
        titleBar_rightTv = (TextView) cView.findViewById(R.id.crm_import_order);
        // Import starts disabled until changedListener reports a selection.
        titleBar_rightTv.setTextColor(getResources().getColor(R.color.font_grey));
        titleBar_rightTv.setEnabled(false);
        orderLv = (ExpandableListView) cView
                .findViewById(R.id.import_purchase_record_lv);
        extandOrderListAdapter = new CrmExtandOrderListAdapter(mainActivity,
                orderLv, crmCustomerInfo, changedListener);
        orderLv.setAdapter(extandOrderListAdapter);
        orderLv.setGroupIndicator(null);
        // Returning true consumes group clicks, so tapping an order does not expand or collapse
        // it.
        orderLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return true;
            }
        });
        orderLv.setChildDivider(null);
        selectAllLl = (LinearLayout) cView
                .findViewById(R.id.crm_import_select_all_container);
        selectAllIv = (ImageView) cView.findViewById(R.id.crm_import_select_all_iv);
        selectAllTv = (TextView) cView.findViewById(R.id.crm_import_select_all_tv);
        noRecordRl = (RelativeLayout) cView
                .findViewById(R.id.crm_show_has_no_order_record);
        recordContainer = (LinearLayout) cView.findViewById(R.id.crm_import_purchase_container);
        noRecordTv = (TextView) cView.findViewById(R.id.crm_import_no_order_tv);
        requestOrderBtn = (ImageView) cView.findViewById(R.id.crm_request_order_btn);
    }

    private void bindEvent() {
        titleBar_rightTv.setOnClickListener(this);
        titleBar_leftTv.setOnClickListener(this);
        selectAllIv.setOnClickListener(this);
        requestOrderBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View viewBtn) {
        // Views are matched by identity against the fields set in initView.
        if (viewBtn == titleBar_rightTv) {
            importOrderRecord();
        } else if (viewBtn == titleBar_leftTv) {
            onClose();
        } else if (viewBtn == selectAllIv) {
            // Toggles the local flag and tells the adapter to select or clear every order.
            if (isSelectAll) {
                isSelectAll = false;
                selectAllIv.setImageResource(R.drawable.crm_delete_unselect);
                extandOrderListAdapter.unSelectAll();
            } else {
                isSelectAll = true;
                selectAllIv.setImageResource(R.drawable.crm_delete_selected);
                extandOrderListAdapter.selectAll();
            }
        } else if (viewBtn == requestOrderBtn) {
            // Retry reuses responseHandler, so a success replaces orderRecords and rebinds the
            // list.
            PCOrderImortBussiness.getOrderList(mainActivity, crmCustomerInfo.ada,
                    responseHandler);
        }

    }

    private void onClose() {
        // The message is taken from the shared pool and carries the customer so the activity's
        // handler knows which customer to return to.
        Message msg = Message.obtain();
        msg.what = 10012;
        msg.obj = crmCustomerInfo;
        mainActivity.mHandler.sendMessage(msg);
    }

    private void importOrderRecord() {
        // Details are requested for every selected record; this anonymous handler's
        // onOrderListSuccess is empty because the request returns details only.
        final List<MstbOrderRecord> recordList = extandOrderListAdapter
                .getSelect();
        PCOrderImortBussiness.getOrderListDetails(mainActivity, crmCustomerInfo.ada, recordList,
                new PCOrderImortBussiness.onResponseHandler() {

                    @Override
                    public void onOrderListSuccess(
                            List<MstbOrderRecord> responseOrderRecordDtos) {

                    }

                    @Override
                    public void onOrderDetailSuccess(
                            final List<OrderDetailsDto> responseOrderDetailsDtos) {
                        if (responseOrderDetailsDtos != null && responseOrderDetailsDtos.size() > 0) {
                            // 回传数据
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        BatchInsertRecordResultDto resultDto = PCOrderImortBussiness.doBatchInsertRecords(mainActivity,
                                                crmCustomerInfo.businessId, recordList,
                                                responseOrderDetailsDtos);
                                        doResponse(resultDto);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else { // 未取到订单详情，全部记为失败
                            // Missing details count every selected record as failed; for example 3
                            // selected gives failedCount 3 and successCount 0.
                            dto = new BatchInsertRecordResultDto();
                            dto.failedCount = recordList.size();
                            dto.successCount = 0;
                            doResponse(dto);
                        }
                    }

                    @Override
                    public void onFailed(String eror) {
                        // A failed request is reported the same way, with the whole selection
                        // counted as failed.
                        dto = new BatchInsertRecordResultDto();
                        dto.failedCount = recordList.size();
                        dto.successCount = 0;
                        doResponse(dto);
                    }
                });
    }

    private void doResponse(BatchInsertRecordResultDto dto) {
        // The result message with code 10016 is sent first, then onClose sends 10012, both to the
        // same handler and in that order.
        Message msg = new Message();
        msg.what = 10016;
        msg.obj = dto;
        mainActivity.mHandler.sendMessage(msg);
        onClose();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
