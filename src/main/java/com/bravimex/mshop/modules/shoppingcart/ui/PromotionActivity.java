/*
 * Shows the promotional items attached to one child order of the cart, lets the user change their
 * order quantities and saves them to the server. initView reads the transaction id, ADA and
 * delivery type from the intent, and initDatas then loads editable copies of the promotions and
 * posts a message whose handler builds the PromotionAdapter and the total. The title-bar back
 * button and the back key share one path: take the adapter's changed data and send it through
 * ShoppingCartNetBiz. SavePromotionCallBack then updates the locally stored child order and
 * returns the list with result code 6.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.entity.PromotionDTO;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartNetBiz;
import com.bravimex.mshop.modules.shoppingcart.dao.ShoppingCartDao;
import com.bravimex.mshop.netbiz.request.PromotionRequest;
import com.bravimex.mshop.netbiz.response.SaveOrderResponse;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 促销品
 */
public class PromotionActivity extends BaseActivity {

    public static final String INTENT_DATA_PROMOTION_LIST = "PromotionActivity_intent_data_promotion_list"; // 购物车返回数据标识列表
    public static final String INTENT_DATA_DELIVERY_TYPE = "PromotionActivity_intent_data_delivert_type"; // 交货方式类型标识
    public static final String INTENT_DATA_ADA = "PromotionActivity_intent_data_ada"; // ADA号标识
    public static final String INTENT_DATA_TRANID = "PromotionActivity_intent_data_tranid"; // 订单交易号标识
    private static final String TAG = "PromotionActivity";
    /**
     * Message sent once promotionList has been filled and the list can be bound.
     */
    private static final int HANDLER_GET_PROMOTIONS_COMPLETED = 1;
    private TextView tvTitleNote, tvTotalPrice;
    private EditText etvGone;
    private ListView mListView;
    private ArrayList<PromotionDTO> promotionList;
    private PromotionAdapter mAdapter;
    /**
     * Set after a save request is sent and cleared when its callback arrives, so repeated taps or
     * back presses send only one request.
     */
    private boolean isUpdating = false; // 提交是否正在执行,防止重复提交
    private String tranId; // 订单交易号
    private int deliveryType = -1; // 交货方式类型
    private long ada = -1; // ADA号

    private ShoppingCartDao shoppingCartDao;
    private ShoppingCartNetBiz shoppingCartNetBiz;
    private OrderListBiz orderListBiz;

    /**
     * Created during field initialisation on the main thread, so its messages run on that thread;
     * the adapter is also given this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_GET_PROMOTIONS_COMPLETED:
                    // A new adapter is built over the current promotionList, and it is given the
                    // total-price TextView so it can refresh that view itself.
                    mAdapter = new PromotionAdapter(promotionList, PromotionActivity.this, tvTotalPrice, handler);
                    mListView.setAdapter(mAdapter);
                    tvTotalPrice.setText(getTotalPrice());
                    // The list is hidden when there are no promotions.
                    if (promotionList != null && promotionList.size() >= 1) {
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        setActivityStyle(0);// 主界面
        setTitleStyle(1);// 标题栏
        setTitleValue(R.string.msCartPromotion);// 设置标题栏文字
        setContentLayout(R.layout.ms_shopping_cart_product_modify_layout);
        tranId = getIntent().getStringExtra(INTENT_DATA_TRANID);
        // -1 when the extra is absent.
        ada = getIntent().getLongExtra(INTENT_DATA_ADA, -1);
        String deliveryTypeStr = getIntent().getStringExtra(INTENT_DATA_DELIVERY_TYPE);
        // 转换交货方式类型
        try {
            // A missing or non-numeric extra makes parseInt throw; the exception is swallowed and
            // deliveryType keeps -1.
            this.deliveryType = Integer.parseInt(deliveryTypeStr);
        } catch (Exception e) {

        }
        etvGone = (EditText) findViewById(R.id.etv_gone);
        rightBtn.setContent(R.string.msSave);
        tvTitleNote = (TextView) findViewById(R.id.tv_product_total_quantity);
        tvTitleNote.setText(R.string.msCartPromotionCart);
        mListView = (ListView) findViewById(R.id.lv_product_list);
        mListView.setSelector(R.drawable.ms_sl_transparent);
        tvTotalPrice = (TextView) findViewById(R.id.tv_product_total_price);
    }

    @Override
    protected void bindEvents() {
        // The title-bar back button saves rather than simply leaving.
        backIbtn.setOnClickListener(new SaveClickListener());
    }

    @Override
    public void onBackPressed() {
        // Moves focus to the hidden EditText, away from any field in the list that was being
        // edited, before the changed data is read.
        etvGone.requestFocus();
        // Back does not call super. With promotions present and no adapter dialog open it starts a
        // save, and the screen then closes only from the callback. While a dialog is open nothing
        // happens, and with an empty list the screen finishes at once.
        if (promotionList.size() > 0 && !mAdapter.isDialogShow) {
            this.promotionList = mAdapter.getChangeData();
            if (!isUpdating) {
                showSyncLoading();
                updatePromotions(this.promotionList);
                isUpdating = true;
            }
        } else if (promotionList.size() == 0) {
            finish();
        }
    }

    @Override
    protected void initDatas() {
        shoppingCartDao = new ShoppingCartDao();
        shoppingCartNetBiz = new ShoppingCartNetBiz();
        orderListBiz = new OrderListBiz();
        getPromotions();
    }

    /**
     * 获取选中促销品的总和
     *
     * @return 格式化后的总价
     */
    private String getTotalPrice() {
        if (promotionList != null) {
            double totalProceLong = 0;
            // Sums orderQuantity × itemDP over the items. For example, 2 items at 15.5 and 1 at 10
            // give 41, which NumberFormatUtil then formats. An item whose product throws is
            // skipped.
            for (PromotionDTO promotionDTO : promotionList) {
                try {
                    totalProceLong += promotionDTO.orderQuantity * promotionDTO.itemDP;
                } catch (Exception e) {

                }
            }
            return NumberFormatUtil.format(totalProceLong);
        } else {
            // Returned when the list was never loaded.
            return "0.00";
        }

    }

    /**
     * 获取促销品
     */
    private void getPromotions() {
        promotionList = new ArrayList<>();

        // There are two sources. When hasBuyingPromotion reports true for this ADA and delivery
        // type, the promotions saved under tranId are used. Otherwise the promotions listed on the
        // stored child order are resolved through ShoppingCartDao.
        boolean isBuyingPromotion = orderListBiz.hasBuyingPromotion(ada, deliveryType);
        if (isBuyingPromotion) {
            ArrayList<PromotionDTO> allPromotionList = orderListBiz.getPromotions(tranId);
            for (PromotionDTO promotionDTO : allPromotionList) {
                try {
                    // Cloning lets the screen edit copies rather than the objects returned by
                    // OrderListBiz. An item that refuses cloning is left out of the list.
                    PromotionDTO tempDto = (PromotionDTO) promotionDTO.clone();
                    promotionList.add(tempDto);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Child orders are keyed as "ada,deliveryType"; for example, ADA 1001 with type 2
            // gives "1001,2".
            PdaChildOrderDTO childOrderDTO = orderListBiz.getChilOrder(ada + "," + deliveryType);
            if (childOrderDTO != null && childOrderDTO.promotions != null) {
                ArrayList<PromotionDTO> tempPromotionList = shoppingCartDao.getPromotionDTOs(childOrderDTO.promotions, PromotionActivity.this);
                for (PromotionDTO promotionDTO : tempPromotionList) {
                    try {
                        PromotionDTO tempDto = (PromotionDTO) promotionDTO.clone();
                        // Until promotions have been set once, each quantity defaults to the
                        // promotion's own quantity.
                        if (!isPromotionSeted) {
                            tempDto.orderQuantity = tempDto.promotionQuantity;
                        }
                        promotionList.add(tempDto);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The list is bound from the handler message rather than directly, so binding runs on a
        // later pass of the main loop.
        handler.sendEmptyMessage(HANDLER_GET_PROMOTIONS_COMPLETED);
    }

    /**
     * 更新促销品，调用远程业务层访问网络
     *
     * @param promotionDtoList 更改后获取的促销品列表
     */
    private void updatePromotions(ArrayList<PromotionDTO> promotionDtoList) {

        PromotionRequest promotionRequest = new PromotionRequest();

        ArrayList<PromotionDTO> usePromotionList = new ArrayList<>();
        for (PromotionDTO promotionDTO : promotionDtoList) {
            LogUtil.d(TAG, "当前促销品:" + promotionDTO.itemName + "购买数：" + promotionDTO.orderQuantity);
            // The quantity sent to the server is taken from the edited orderQuantity, and it is
            // written onto the passed objects themselves.
            promotionDTO.quantity = promotionDTO.orderQuantity;
            usePromotionList.add(promotionDTO);
        }

        // With an empty list, the promotions field of the request is left unassigned.
        if (usePromotionList.size() > 0)
            promotionRequest.promotions = usePromotionList;
        // 设置协议参数
        promotionRequest.ada = this.ada;
        promotionRequest.tranId = this.tranId;
        // The outcome arrives in SavePromotionCallBack.callInMain.
        shoppingCartNetBiz.updatePromotion(promotionRequest, new SavePromotionCallBack());
    }

    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            etvGone.requestFocus();
            // Applies the same rules as onBackPressed for the title-bar button.
            if (promotionList.size() > 0 && !mAdapter.isDialogShow) {
                promotionList = mAdapter.getChangeData();
                if (!isUpdating) {
                    showSyncLoading();
                    updatePromotions(promotionList);
                    isUpdating = true;
                }
            } else if (promotionList.size() == 0) {
                finish();
            }
        }
    }

    class SavePromotionCallBack implements UICallBack<SaveOrderResponse> {

        @Override
        public void callInMain(final ResponseResult responseResult) {
            hideSyncLoading();
            // Cleared before any branch runs, so the user can save again after a failure.
            isUpdating = false; // 结束更新标识
            // Without a network nothing is stored locally, and the screen closes after the toast.
            if (responseResult.isNoNet()) {
                hideSyncLoading();
                ToastUtil.toastOnUiThread(PromotionActivity.this, R.string.msErrorNoNetTip);
                finish();
            } else if (!responseResult.isSuccess()) {
                DialogManager dialogManager = new DialogManager(PromotionActivity.this);
                String btntext = getString(R.string.msCouponConfirm);
                String title;
                if (TextUtil.isNotEmpty(responseResult.message))
                    title = responseResult.message;
                else
                    title = getString(R.string.msCartPromotionUpdateError);
                // The dialog button's handler is empty, so after an error the screen stays open
                // with the edits intact.
                DialogManager.DialogOnclickLinstener btnClickListener = Objects.requireNonNull(dialogManager).new DialogOnclickLinstener() {
                    @Override
                    public void clickEvent(View v) {

                    }
                };
                dialogManager.showCommonDialog(title, null, null, btnClickListener, null, btntext);
            } else {
                LogUtil.i(TAG, "保存促销品成功.");
                promotionList = mAdapter.getChangeData();

                SaveOrderResponse saveOrderResponse = (SaveOrderResponse) responseResult;
                // Only the first child order in the response is used.
                PdaChildOrderDTO saveSuccessDto = saveOrderResponse.groupDto.childOrderList.get(0);
                PdaChildOrderDTO pdaChildOrderDTO = orderListBiz.getChilOrder(ada + "," + deliveryType);
                double promotionPrice = 0;
                double promotionBVPrice = 0;
                ArrayList<PromotionDTO> promotions = saveSuccessDto.promotions;
                if (promotions != null) {
                    // Each server promotion takes the locally edited quantities of the local item
                    // with the same itemNum, and keeps its own quantities if there is no match. It
                    // then adds orderQuantity × itemDP to the price and orderQuantity × itemBV to
                    // the BV. For example, 3 units with DP 20 and BV 12 add 60 and 36.
                    for (PromotionDTO newP : promotions) {
                        for (PromotionDTO oldP : promotionList) {
                            if (newP.itemNum.equals(oldP.itemNum)) {
                                newP.orderQuantity = oldP.orderQuantity;
                                newP.promotionQuantity = oldP.promotionQuantity;
                            }
                        }
                        promotionPrice += (newP.orderQuantity * newP.itemDP);
                        promotionBVPrice += (newP.orderQuantity * newP.itemBV);
                    }
                }

                // Any coupon amount cached for this transaction is reset to 0, in step with
                // clearCoupon below.
                if (couponPricesCache != null) {
                    double couponPrice = 0;
                    couponPricesCache.put(pdaChildOrderDTO.tranId, couponPrice);
                }
                if (couponBvPricesCache != null) {
                    double couponBvPrice = 0;
                    couponBvPricesCache.put(pdaChildOrderDTO.tranId, couponBvPrice);
                }
                ///////////////////////////价格合计////////////////////
                pdaChildOrderDTO.op = saveSuccessDto.op + promotionPrice;
                pdaChildOrderDTO.bv = saveSuccessDto.bv + promotionBVPrice;
                pdaChildOrderDTO.dp = saveSuccessDto.dp + promotionPrice;

                // Persists the promotion state and the updated child order, then clears the coupon
                // and invoice settings stored for this transaction.
                orderListBiz.saveTranIdOfUsedPromotion(pdaChildOrderDTO.tranId);
                orderListBiz.saveChildOrder(pdaChildOrderDTO);
                orderListBiz.savePromotions(pdaChildOrderDTO.tranId, promotions);
                orderListBiz.clearCoupon(pdaChildOrderDTO.tranId);
                orderListBiz.clearInvoice(pdaChildOrderDTO.tranId);
                orderListBiz.clearInvoiceSet(pdaChildOrderDTO.tranId);
                orderListBiz.clearInvoiceType(pdaChildOrderDTO.tranId);
                // Later loads then keep the saved orderQuantity instead of defaulting it to
                // promotionQuantity.
                isPromotionSeted = true;

                Intent intent = new Intent();
                intent.putExtra(INTENT_DATA_PROMOTION_LIST, promotionList);
                // Result code 6, with the edited list under INTENT_DATA_PROMOTION_LIST, tells the
                // caller that the save succeeded.
                setResult(6, intent);
                finish();
            }
        }
    }

}
