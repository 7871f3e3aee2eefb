/*
 * Lets the user switch invoicing on or off for one order, enter an invoice head, tax code and
 * company address, and pick an invoice code per item in single or combined mode, then stores the
 * result through OrderListBiz. initView reads the order ADA and transaction id and finds the
 * views, bindEvents attaches the listeners, and initDatas restores cached invoice types and saved
 * settings. Turning the switch on fetches invoice types through ShoppingCartNetBiz only when none
 * are cached, and InvoiceCallBack then redraws through switchView. The two invoice lists, the
 * choice indexes and invoiceType are shared by the renderers, the click listeners and
 * SaveListener. Saving builds the Invoice request and an InvoiceSetEntity, or clears both when the
 * switch is off, and finishes with result code 10.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.config.MShopConfigurations;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.TextLengthWatcher;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.InvoiceDTO;
import com.bravimex.mshop.entity.InvoiceSetEntity;
import com.bravimex.mshop.entity.PdaInvoiceItemDTO;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartNetBiz;
import com.bravimex.mshop.netbiz.request.Invoice;
import com.bravimex.mshop.netbiz.request.InvoiceItem;
import com.bravimex.mshop.netbiz.response.InvoiceResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：发票设定及维护
 */
public class InvoiceActivity extends BaseActivity {
    private static final String TAG = "InvoiceActivity";

    // Intent 参数：订单 ADA 与交易号
    public static final String INTENT_DATA_ADA = "invoice_intent_data_ada";
    public static final String INTENT_DATA_TRANID = "invoice_intent_data_tranid";

    // 不开具发票类型
    private static final int NO_TYPE = 0;
    // 单品发票类型
    private static final int SINGLE_TYPE = 1;
    // 汇总发票类型
    private static final int COMBINE_TYPE = 2;

    /**
     * Maps invoice item code strings to display labels; when the lists are drawn, codes missing
     * from this map get no visible row.
     */
    private HashMap<String, String> invoiceTypes;//发票类型

    /**
     * Flipped by SwitchListener and reset to false when the fetch fails; SaveListener reads it to
     * decide between storing and clearing the invoice.
     */
    private boolean isSwitchOn = false;//按钮是否开启

    private LinearLayout llSwitch; // 发票开启按钮
    private ImageView imvSwitchOn; // 发票开启按钮——开启时显示的图标
    private ImageView imvSwitchOff; // 发票开启按钮——关闭时显示的图标
    private TextView tvSwitchNote;//按钮状态提示

    /**
     * One request object is kept for the screen: orderAda is set once in initView, and title and
     * items are overwritten on each save.
     */
    private Invoice invoice;//请求数据的发票实体类

    /**
     * Stays -1 when the intent carries no ADA extra, and then orderAda becomes "-1".
     */
    private long ada;
    private String tranId;

    private RadioButton rbtnSingle; // 单品
    private RadioButton rbtnCombine; // 汇总

    private LinearLayout llInputArea; // 发票抬头、税号公司地址填写区域
    private EditText etvHead; // 发票抬头
    private EditText etvTaxeCode; // 纳税人识别码
    private EditText etvCompanyAddr; // 公司地址

    private LinearLayout llInvoiceType; // 发票类型
    private RadioGroup rgInvoiceType; // 发票类型
    private TableLayout tlInvoiceChoice; // 发票详细信息列表，单品和汇总显示不一样

    /**
     * Once true, turning the switch on redraws from memory instead of fetching again.
     */
    private boolean hasGetInvoice = false;//是否获取过发票数据
    /**
     * Holds NO_TYPE, SINGLE_TYPE or COMBINE_TYPE; SaveListener uses it to choose how invoice items
     * are built.
     */
    private int invoiceType = NO_TYPE;//发票类型

    private ArrayList<PdaInvoiceItemDTO> singleInvoices;//单品发票列表
    private ArrayList<PdaInvoiceItemDTO> combinedInvoices;//汇总发票列表
    /**
     * Index into singleInvoices itself, not into the drawn rows, because entries with unknown
     * codes are skipped when drawn but keep their index.
     */
    private int singleInvoiceChoice = 0;//单品发票选择
    /**
     * One slot per combinedInvoices entry: -1 means the entry has a single code, and any other
     * value indexes that entry's itemCode array; it is null until initDatas or the callback sizes
     * it.
     */
    private int[] combineInvoiceChoice;//汇总发票选择

    private TextView tvReopen;

    private ShoppingCartNetBiz shoppingCartNetBiz;
    private OrderListBiz orderListBiz;

    /**
     * The three id arrays are parallel: element j of each belongs to the same option row of a
     * combined list item, so an entry can show at most six codes, and an entry with more would
     * index past these arrays.
     */
    private int[] linearLayoutIds = new int[]{R.id.ll_invoice_type11, R.id.ll_invoice_type12, R.id.ll_invoice_type13,
            R.id.ll_invoice_type14, R.id.ll_invoice_type15, R.id.ll_invoice_type16};
    private int[] radioButtonIds = new int[]{R.id.rbtn_invoice_type11, R.id.rbtn_invoice_type12, R.id.rbtn_invoice_type13,
            R.id.rbtn_invoice_type14, R.id.rbtn_invoice_type15, R.id.rbtn_invoice_type16};
    private int[] textViewIds = new int[]{R.id.tv_invoice_type11, R.id.tv_invoice_type12, R.id.tv_invoice_type13,
            R.id.tv_invoice_type14, R.id.tv_invoice_type15, R.id.tv_invoice_type16};

    /**
     * Sets the title and layout, reads the intent extras, builds the code-to-label map and looks
     * up every view; initDatas later writes into the EditTexts found here, so it depends on this
     * having run first.
     */
    @Override
    protected void initView() {
        // 标题样式
        setActivityStyle(0);
        setTitleStyle(0);
        setTitleValue(R.string.msInvoiceTitle);
        setContentLayout(R.layout.ms_invoice_layout);

        ada = getIntent().getLongExtra(INTENT_DATA_ADA, -1);
        tranId = getIntent().getStringExtra(INTENT_DATA_TRANID);

        // The order ADA is written once here; later saves only change the title and items of this
        // request.
        invoice = new Invoice();
        invoice.orderAda = String.valueOf(ada);

        // Keys are strings because they are compared with the itemCode strings returned for each
        // invoice entry.
        invoiceTypes = new HashMap<String, String>();
        invoiceTypes.put("1", getString(R.string.msInvoiceCode1));
        invoiceTypes.put("2", getString(R.string.msInvoiceCode2));
        invoiceTypes.put("3", getString(R.string.msInvoiceCode3));
        invoiceTypes.put("4", getString(R.string.msInvoiceCode4));
        invoiceTypes.put("5", getString(R.string.msInvoiceCode5));
        invoiceTypes.put("11", getString(R.string.msInvoiceCode11));
        invoiceTypes.put("12", getString(R.string.msInvoiceCode12));
        invoiceTypes.put("13", getString(R.string.msInvoiceCode13));
        invoiceTypes.put("14", getString(R.string.msInvoiceCode14));
        invoiceTypes.put("15", getString(R.string.msInvoiceCode15));
        invoiceTypes.put("16", getString(R.string.msInvoiceCode16));

        // 发票开启按钮相关控件
        llSwitch = (LinearLayout) findViewById(R.id.ll_invoice_switch);
        imvSwitchOn = (ImageView) findViewById(R.id.imv_invoice_switch_on);
        imvSwitchOff = (ImageView) findViewById(R.id.imv_invoice_switch_off);
        tvSwitchNote = (TextView) findViewById(R.id.tv_invoice_switch_note);

        // 发票抬头、税号公司地址填写区域
        llInputArea = (LinearLayout) findViewById(R.id.ll_invoice_input_area);
        etvHead = (EditText) findViewById(R.id.etv_invoice_head);
        etvTaxeCode = (EditText) findViewById(R.id.etv_invoice_taxe_code);
        etvCompanyAddr = (EditText) findViewById(R.id.etv_invoice_company_addr);

        // 发票类型
        llInvoiceType = (LinearLayout) findViewById(R.id.ll_invoice_type_area);
        rbtnSingle = (RadioButton) findViewById(R.id.rbtn_invoice_single);
        rbtnCombine = (RadioButton) findViewById(R.id.rbtn_invoice_combine);
        tlInvoiceChoice = (TableLayout) findViewById(R.id.tl_invoice_choice);
        rgInvoiceType = (RadioGroup) findViewById(R.id.rg_invoice_type);

        // rightBtn comes from the base class and acts as the save button, wired to SaveListener in
        // bindEvents.
        rightBtn.setContent(R.string.msSave);

        initLinkTV();
    }

    /**
     * 功能描述:初始化超链接
     */
    private void initLinkTV() {
        // The link opens the configured invoice detail address with the logged-in ADA from the
        // base class appended as an ada parameter. Characters 0 to 24 get normal style and 24 to
        // 32 carry the link, so the string resource must be at least 32 characters long or setSpan
        // throws.
        tvReopen = (TextView) findViewById(R.id.tv_invoice_reopen);
        URLSpan urlSpan = new URLSpan(MShopConfigurations.getUrl("url.invoice.detail")
                + "&ada=" + String.valueOf(curLoginAdaCache));
        SpannableString ss = new SpannableString(getString(R.string.msInvoiceLaterReopen));
        ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(urlSpan, 24, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReopen.setText(ss);
        // Without LinkMovementMethod the URLSpan is drawn but does not respond to taps.
        tvReopen.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 功能描述:设置单品发票显示
     */
    private void setSingleInvoiceChoice() {
        // The whole list is rebuilt on every call, and every tap calls it again, so the old rows
        // are removed first.
        tlInvoiceChoice.removeAllViews();
        View view;//列表项
        TextView textView;//显示文字
        RadioButton radioButton;//显示选择按钮
        ImageView divideImageView;//最后一条不显示分割线
        int size = singleInvoices.size();//加载所有选项
        for (int i = 0; i < size; i++) {
            PdaInvoiceItemDTO dto = singleInvoices.get(i);
            // Entries with a null or empty itemCode array are skipped, and only the first code of
            // each entry is shown or saved.
            if (dto.itemCode != null && dto.itemCode.length >= 1) {
                if (invoiceTypes.containsKey(dto.itemCode[0])) {//如果存在该类型则添加
                    view = LayoutInflater.from(this).inflate(R.layout.ms_invoice_single_type_list_item, null);
                    textView = (TextView) view.findViewById(R.id.tv_single_invoice_type);
                    radioButton = (RadioButton) view.findViewById(R.id.rbtn_single_invoice_type);
                    divideImageView = (ImageView) view.findViewById(R.id.imv_single_invoice_divde);
                    if (i == size - 1) {
                        divideImageView.setVisibility(View.GONE);
                    }
                    // The rows are not inside a RadioGroup, so only one stays checked because the
                    // list is redrawn after each tap. For example, with singleInvoiceChoice 2 only
                    // the third entry's button is checked.
                    if (i == singleInvoiceChoice) {
                        radioButton.setChecked(true);
                    }
                    // Tapping either the label or the button selects the entry, through separate
                    // listener instances that hold the same index.
                    textView.setOnClickListener(new SingleInvoiceChoiceClickListener(i));
                    radioButton.setOnClickListener(new SingleInvoiceChoiceClickListener(i));
                    textView.setText(invoiceTypes.get(dto.itemCode[0]));
                    tlInvoiceChoice.addView(view);
                }
            }
        }

    }

    /**
     * 功能描述:设置汇总发票显示界面
     */
    private void setCombineInvoiceChoince() {
        // Like the single list, this is fully rebuilt on each call, including after every option
        // tap.
        tlInvoiceChoice.removeAllViews();
        View view;//列表项
        LinearLayout[] linearLayouts;
        RadioButton[] radioButtons;
        TextView[] textViews;

        ImageView divideImageView;//最后一条不显示分割线
        TextView tvAmount;//显示金额
        int size = combinedInvoices.size();//加载所有选项
        for (int i = 0; i < size; i++) {
            // Fresh view arrays are made per entry, because each inflated item has its own six
            // option rows.
            linearLayouts = new LinearLayout[6];
            radioButtons = new RadioButton[6];
            textViews = new TextView[6];
            PdaInvoiceItemDTO dto = combinedInvoices.get(i);
            if (dto.itemCode != null && dto.itemCode.length >= 1) {
                view = LayoutInflater.from(this).inflate(R.layout.ms_invoice_combine_type_list_item, null);
                divideImageView = (ImageView) view.findViewById(R.id.imv_combine_invoice_divde);
                if (i == size - 1) {
                    divideImageView.setVisibility(View.GONE);
                }
                tvAmount = (TextView) view.findViewById(R.id.tv_invoice_amount);
                // The entry amount is shown once per item, above its code options.
                tvAmount.setText(NumberFormatUtil.format(dto.amount));
                for (int j = 0; j < 6; j++) {
                    linearLayouts[j] = (LinearLayout) view.findViewById(linearLayoutIds[j]);
                    radioButtons[j] = (RadioButton) view.findViewById(radioButtonIds[j]);
                    textViews[j] = (TextView) view.findViewById(textViewIds[j]);
                }
                // With one code there is nothing to choose, so no radio button is shown and the
                // slot is set to -1 on every redraw. SaveListener reads -1 as "use itemCode[0]".
                if (1 == dto.itemCode.length) {//只有一种发票类型，不需选择
                    combineInvoiceChoice[i] = -1;
                    String itemCode = dto.itemCode[0];
                    if (!invoiceTypes.containsKey(itemCode)) {
                        // An unknown single code skips addView, so the entry is not drawn, but its
                        // slot has already been set to -1.
                        continue;
                    }
                    linearLayouts[0].setVisibility(View.VISIBLE);
                    radioButtons[0].setVisibility(View.GONE);
                    textViews[0].setText(invoiceTypes.get(itemCode));
                } else {//多种发票类型可供选择
                    // The button whose index equals the stored choice is checked and the rest are
                    // cleared. A fresh choice array holds 0, so the first option starts checked;
                    // with codes {"11","13"} and choice 1, the second button is checked.
                    int count = dto.itemCode.length;
                    for (int j = 0; j < count; j++) {
                        if (combineInvoiceChoice[i] == j) {
                            radioButtons[j].setChecked(true);
                        } else {
                            radioButtons[j].setChecked(false);
                        }
                        if (invoiceTypes.containsKey(dto.itemCode[j])) {
                            linearLayouts[j].setVisibility(View.VISIBLE);
                            radioButtons[j].setVisibility(View.VISIBLE);
                            textViews[j].setText(invoiceTypes.get(dto.itemCode[j]));
                            // Only codes found in the map are made visible here and given a
                            // listener that records the item and option indexes.
                            radioButtons[j].setOnClickListener(new CombineInvoiceChoiceClickListener(i, j));
                        }
                    }
                }
                tlInvoiceChoice.addView(view);
            }
        }
    }

    /**
     * 功能描述:根据按钮状态改变显示状态
     *
     * @param status 按钮状态
     */
    private void switchView(boolean status) {
        // When the switch is on, the input area and link are shown, and the list to draw is chosen
        // from which of the two invoice lists has entries; when it is off, the input and list
        // areas are hidden and the stored choices are left as they are, so switching back on
        // restores them.
        if (status) {
            tvSwitchNote.setText(R.string.msYes);
            imvSwitchOff.setVisibility(View.INVISIBLE);
            imvSwitchOn.setVisibility(View.VISIBLE);
            llSwitch.setBackgroundResource(R.drawable.ms_switch_on_bg);
            llInputArea.setVisibility(View.VISIBLE);
            tvReopen.setVisibility(View.VISIBLE);
            // 有汇总或单品发票信息
            if ((singleInvoices != null && singleInvoices.size() >= 1)
                    || (combinedInvoices != null && combinedInvoices.size() >= 1)) {
                llInvoiceType.setVisibility(View.VISIBLE);
                tlInvoiceChoice.setVisibility(View.VISIBLE);

                // 没有汇总发票
                if (combinedInvoices == null || combinedInvoices.size() < 1) {
                    rbtnCombine.setVisibility(View.GONE);
                    rbtnCombine.setChecked(false);
                    rbtnSingle.setChecked(true);
                    setSingleInvoiceChoice();
                    invoiceType = SINGLE_TYPE;
                }

                // 没有单品发票
                if (singleInvoices == null || singleInvoices.size() < 1) {
                    rbtnSingle.setVisibility(View.GONE);
                    rbtnSingle.setChecked(false);
                    rbtnCombine.setChecked(true);
                    setCombineInvoiceChoince();
                    invoiceType = COMBINE_TYPE;
                }

                // 两者都有
                if (combinedInvoices != null && combinedInvoices.size() > 0 && singleInvoices != null
                            && singleInvoices.size() > 0) {
                    if (invoiceType == SINGLE_TYPE) {
                        rbtnSingle.setChecked(true);
                        setSingleInvoiceChoice();
                        invoiceType = SINGLE_TYPE;
                    } else if (invoiceType == COMBINE_TYPE) {
                        rbtnCombine.setChecked(true);
                        setCombineInvoiceChoince();
                        invoiceType = COMBINE_TYPE;
                    }
                }
            } else {//没有单品发票信息，也没有汇总发票信息
                LogUtil.d(TAG, "没有汇总发票和类别发票信息");
                llInvoiceType.setVisibility(View.GONE);
                tlInvoiceChoice.setVisibility(View.GONE);
                // With no entries, saving sends the invoice with null items.
                invoiceType = NO_TYPE;
            }
        } else {
            tvSwitchNote.setText(R.string.msNo);
            imvSwitchOn.setVisibility(View.INVISIBLE);
            imvSwitchOff.setVisibility(View.VISIBLE);
            llSwitch.setBackgroundResource(R.drawable.ms_switch_off_bg);
            llInputArea.setVisibility(View.GONE);
            llInvoiceType.setVisibility(View.GONE);
            tlInvoiceChoice.setVisibility(View.GONE);
            tvReopen.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the switch, save, type-selector and length-limit listeners. The head, tax code and
     * address fields are given caps of 100, 50 and 136 characters.
     */
    @Override
    protected void bindEvents() {
        llSwitch.setOnClickListener(new SwitchListener());
        rightBtn.setOnClickListener(new SaveListener());
        rgInvoiceType.setOnCheckedChangeListener(new TypeSelectChangeListener());
        // 发票相关信息文本限制
        etvHead.addTextChangedListener(new TextLengthWatcher(etvHead, 100));
        etvTaxeCode.addTextChangedListener(new TextLengthWatcher(etvTaxeCode, 50));
        etvCompanyAddr.addTextChangedListener(new TextLengthWatcher(etvCompanyAddr, 136));
    }

    @Override
    protected void initDatas() {
        shoppingCartNetBiz = new ShoppingCartNetBiz();
        orderListBiz = new OrderListBiz();
        // 发票信息
        if (orderListBiz.hasInvoiceType(tranId)) {
            InvoiceDTO invoiceDTO = orderListBiz.getInvoiceType(tranId);
            singleInvoices = invoiceDTO.singleInvoices;
            combinedInvoices = invoiceDTO.combinedInvoices;
            hasGetInvoice = true;
        }
        // 若已保存过发票信息，则进行显示
        if (orderListBiz.hasInvoiceSet(tranId)) {
            isSwitchOn = true;
            InvoiceSetEntity setEntity = orderListBiz.getInvoiceSet(tranId);
            singleInvoiceChoice = setEntity.singleInvoiceChoice;
            // 若保存的汇总选择为空，则重新初始化
            if (setEntity.combineInvoiceChoice == null && combinedInvoices != null) {
                combineInvoiceChoice = new int[combinedInvoices.size()];
            } else {
                combineInvoiceChoice = setEntity.combineInvoiceChoice;
            }
            etvHead.setText(setEntity.head);
            etvTaxeCode.setText(setEntity.taxCode);
            etvCompanyAddr.setText(setEntity.comAddr);
            invoiceType = setEntity.invoiceType;
            // The screen is drawn immediately with the restored state, with the switch on.
            switchView(true);
        } else {
            // With nothing saved, the switch stays off and nothing is drawn yet. The default type
            // prefers single over combined, and NO_TYPE is used when both lists are empty or
            // absent.
            if (combinedInvoices != null) {
                combineInvoiceChoice = new int[combinedInvoices.size()];
            }
            if (singleInvoices != null && singleInvoices.size() > 0) {
                invoiceType = SINGLE_TYPE;
            } else if (combinedInvoices != null && combinedInvoices.size() > 0) {
                invoiceType = COMBINE_TYPE;
            } else {
                invoiceType = NO_TYPE;
            }
        }
    }

    /**
     * 功能描述:获取发票信息
     */
    private void getInvoiceInfo() {
        // The loading indicator shown here is hidden at the start of InvoiceCallBack for every
        // outcome.
        showSyncLoading();
        shoppingCartNetBiz.getInvoice(ada, tranId, new InvoiceCallBack());
    }

    /**
     * 功能描述:选择汇总发票
     */
    class CombineInvoiceChoiceClickListener implements View.OnClickListener {

        /**
         * itemIndex is the entry's position in combinedInvoices, and choiceIndex is the option's
         * position in that entry's itemCode array.
         */
        private int itemIndex;
        private int choiceIndex;

        public CombineInvoiceChoiceClickListener(int itemIndex, int choiceIndex) {
            this.itemIndex = itemIndex;
            this.choiceIndex = choiceIndex;
        }

        @Override
        public void onClick(View v) {
            // The choice is stored first and the list is then redrawn, so only the chosen button
            // is checked.
            combineInvoiceChoice[itemIndex] = choiceIndex;
            setCombineInvoiceChoince();
        }
    }

    /**
     * 功能描述:异步线程回调函数
     */
    private class InvoiceCallBack implements UICallBack<InvoiceResponse> {

        @Override
        public void callInMain(ResponseResult e) {
            // The loading indicator is hidden before the result is inspected, so it clears on
            // success and on failure alike.
            hideSyncLoading();

            if (e.isNoNet()) {
                LogUtil.e(TAG, "获取发票信息时网络异常");
                ToastUtil.toastOnUiThread(InvoiceActivity.this, R.string.msErrorNoNetTip);
                // The fetch starts only when the switch was just turned on and the view was not
                // redrawn, so resetting the flag on failure keeps it in line with the still-off
                // screen.
                if (isSwitchOn) {
                    isSwitchOn = false;
                }
            } else if (!e.isSuccess()) {
                LogUtil.e(TAG, "获取发票失败");
                if (isSwitchOn) {
                    isSwitchOn = false;
                }
                // A server message is shown when present; otherwise a generic invoice error is
                // shown.
                if (TextUtil.isNotEmpty(e.message)) {
                    ToastUtil.toastOnUiThread(InvoiceActivity.this, e.message);
                } else {
                    ToastUtil.toastOnUiThread(InvoiceActivity.this, R.string.msInvoiceError);
                }
            } else {
                InvoiceResponse invoiceResponse = (InvoiceResponse) e;
                LogUtil.i(TAG, "获取发票成功");
                // The received types are cached per transaction through saveInvoiceType, so the
                // next opening of this screen skips the fetch.
                if (invoiceResponse.invoice != null) {
                    orderListBiz.saveInvoiceType(tranId, invoiceResponse.invoice);
                    singleInvoices = invoiceResponse.invoice.singleInvoices;
                    combinedInvoices = invoiceResponse.invoice.combinedInvoices;
                    hasGetInvoice = true;
                }
                // 初始化汇总选择控件状态
                if (combinedInvoices != null) {
                    int size = combinedInvoices.size();
                    combineInvoiceChoice = new int[size];
                    for (int i = 0; i < size; i++) {
                        combineInvoiceChoice[i] = 0;
                    }
                }
                // 显示控件状态
                if (singleInvoices != null && singleInvoices.size() > 0) {
                    invoiceType = SINGLE_TYPE;
                } else if (combinedInvoices != null && combinedInvoices.size() > 0) {
                    invoiceType = COMBINE_TYPE;
                } else {
                    invoiceType = NO_TYPE;
                }
                // The screen is redrawn with the current switch state, which is normally on
                // because the fetch starts only when turning it on.
                switchView(isSwitchOn);
            }
        }
    }

    /**
     * 功能描述:保存按钮点击操作
     */
    private class SaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When the switch is on, the head is checked, then the tax code, before anything is
            // stored; the first failure shows a message, focuses the field and stops the save.
            if (isSwitchOn) {
                String head = etvHead.getText().toString();
                String taxCode = etvTaxeCode.getText().toString();
                String companyAddress = etvCompanyAddr.getText().toString();

                // 校验发票抬头不为空
                if (!TextUtil.isNotEmpty(head)) {
                    ToastUtil.toastOnUiThread(InvoiceActivity.this, R.string.msInvoiceHeadError);
                    etvHead.requestFocus();
                    return;
                }

                // 校验发票抬头为中文
                boolean isChinese = head.matches("[(\u4e00-\u9fa5)|\\(\\)（）]+");
                if (!isChinese) {
                    ToastUtil.toastOnUiThread(InvoiceActivity.this, R.string.msInvoiceHeadNotChineseError);
                    etvHead.requestFocus();
                    return;
                }

                invoice.title = head;

                // 若输入的税号长度小于15时
                if (TextUtil.isNotEmpty(taxCode) && taxCode.length() < 15) {
                    ToastUtil.toastOnUiThread(InvoiceActivity.this, R.string.msInvoiceTaxCodeError);
                    etvTaxeCode.requestFocus();
                    return;
                }

                // 保存发票明细
                if (invoiceType == SINGLE_TYPE) {
                    ArrayList<InvoiceItem> invoiceItems = new ArrayList<InvoiceItem>();
                    InvoiceItem item = new InvoiceItem();
                    item.amount = singleInvoices.get(singleInvoiceChoice).amount;
                    item.itemCode = singleInvoices.get(singleInvoiceChoice).itemCode[0];
                    invoiceItems.add(item);
                    invoice.items = invoiceItems;
                } else if (invoiceType == COMBINE_TYPE) {
                    // Combined mode sends one item per choice slot. For example, choices {-1, 1}
                    // over entries with codes {"11"} and {"12","14"} send the codes "11" and "14"
                    // with each entry's amount.
                    ArrayList<InvoiceItem> invoiceItems = new ArrayList<InvoiceItem>();
                    int size = combineInvoiceChoice.length;
                    for (int i = 0; i < size; i++) {
                        InvoiceItem item = new InvoiceItem();
                        item.amount = combinedInvoices.get(i).amount;
                        if (combineInvoiceChoice[i] == -1) {
                            item.itemCode = combinedInvoices.get(i).itemCode[0];
                        } else {
                            item.itemCode = combinedInvoices.get(i).itemCode[combineInvoiceChoice[i]];
                        }
                        invoiceItems.add(item);
                    }
                    invoice.items = invoiceItems;
                } else {
                    invoice.items = null;
                }

                // The request is stored per transaction through orderListBiz.
                orderListBiz.saveInvoice(tranId, invoice);

                // 保存界面选择状态
                InvoiceSetEntity setEntity = new InvoiceSetEntity();
                setEntity.head = head;
                setEntity.taxCode = taxCode;
                setEntity.comAddr = companyAddress;
                setEntity.combineInvoiceChoice = combineInvoiceChoice;
                setEntity.singleInvoiceChoice = singleInvoiceChoice;
                setEntity.invoiceType = invoiceType;
                orderListBiz.saveInvoiceSet(tranId, setEntity);
            } else {
                // With the switch off, both the stored invoice and the saved screen state are
                // removed, so the next opening starts with the switch off.
                orderListBiz.clearInvoice(tranId);
                orderListBiz.clearInvoiceSet(tranId);
            }
            // Result code 10 is returned on both the save and the clear path.
            setResult(10);
            finish();
        }
    }

    /**
     * 功能描述:选择单品发票
     */
    class SingleInvoiceChoiceClickListener implements View.OnClickListener {

        /**
         * Index into singleInvoices, matching the index used when the row was drawn.
         */
        private int position;

        public SingleInvoiceChoiceClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            singleInvoiceChoice = position;
            setSingleInvoiceChoice();
        }
    }

    /**
     * 功能描述:开启按钮点击操作
     */
    private class SwitchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The flag is flipped first. Turning on without cached data fetches, and the callback
            // draws; every other case redraws at once. Turning off never fetches.
            isSwitchOn = !isSwitchOn;
            if (!hasGetInvoice && isSwitchOn) {
                getInvoiceInfo();
            } else {
                switchView(isSwitchOn);
            }
        }
    }

    /**
     * 功能描述:切换单品/汇总发票类型
     */
    class TypeSelectChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The chosen list is redrawn and the mode is updated; ids other than the two mode
            // buttons are ignored.
            if (rbtnSingle.getId() == checkedId) {
                setSingleInvoiceChoice();
                invoiceType = SINGLE_TYPE;
            } else if (rbtnCombine.getId() == checkedId) {
                setCombineInvoiceChoince();
                invoiceType = COMBINE_TYPE;
            }
        }
    }

}
