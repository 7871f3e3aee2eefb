/*
 * Lets the user add or edit one work record for a customer, with a title, date, content and
 * photos. The host calls setWorkRecordInfo or setCustomerInfo before onActivityCreated, because
 * initData reads these fields to pick edit or create mode. initView wires the widgets, and each
 * photo, whether loaded or just taken, goes through showImg, which keeps newPicList and the
 * thumbnail row in step. saveData writes the form back into the record, stores it through the
 * transaction business class, then sends handler message 1009 with customerInfo to the activity,
 * as the cancel button also does.
 */
package com.bravimex.hub.crm.pad.page.fragment.workrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmWorkRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.utils.CutOutImage;
import com.bravimex.hub.crm.pad.utils.ImageDisplayUtils;
import com.bravimex.hub.crm.pad.view.ShowTimeDialog;
import com.bravimex.hub.crm.pad.view.WheelViewTime;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The host activity must be a Main_CRM_Activity, since onAttach casts to it and both buttons post
 * to its mHandler.
 */
public class ModifyWorkRecordFragment extends Fragment {
    private Main_CRM_Activity mainActivity;

    private ShowTimeDialog showTimeDialog;
    private CutOutImage cutOutImage;

    // views inits
    private Button btn_cancel;
    private TextView tv_title;
    private Button btn_complete;
    private ImageButton tb_camera;
    private ClearEditText ct_title;
    private EditText ct_date;
    private ClearEditText ct_content;
    private TextView tv_content_number;
    private LinearLayout ll_img_list;
    private LinearLayout ll_img_panel;

    /**
     * Pictures the user removed that already had a positive id, handed to the update call so they
     * can be deleted.
     */
    private List<MstbCrmCustomerPic> del_PicList = new ArrayList<>();
    /**
     * Every picture shown in the row, both those loaded in edit mode and those taken in this
     * session, not only the new ones.
     */
    private List<MstbCrmCustomerPic> newPicList = new ArrayList<>();

    private MstbCrmWorkRecord mstbCrmWorkRecord;
    private MstbCrmCustomerInfo customerInfo;

    /**
     * Must run before onActivityCreated; leaving it null puts the fragment in create mode.
     */
    public void setWorkRecordInfo(MstbCrmWorkRecord mstbCrmWorkRecord) {
        this.mstbCrmWorkRecord = mstbCrmWorkRecord;
    }
    /**
     * Create mode reads the business id from this value, so it must be set whenever no work record
     * is given.
     */
    public void setCustomerInfo(MstbCrmCustomerInfoDto customerInfo) {
        this.customerInfo = customerInfo;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crm_customer_modify_workrecord, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        mainActivity = (Main_CRM_Activity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showTimeDialog = new ShowTimeDialog();
        cutOutImage = new CutOutImage();

        initView();
        initData();
    }

    /**
     * Requires the layout from onCreateView, since every lookup goes through getView().
     */
    void initView(){
        btn_cancel = (Button) getView().findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                DeviceManager.hideSoftKeyBord(v);
                // Cancel only posts message 1009 with customerInfo and saves nothing.
                Message msg = Message.obtain();
                msg.what = 1009;
                msg.obj = customerInfo;
                mainActivity.mHandler.sendMessage(msg);
            }
        });

        tv_title = (TextView) getView().findViewById(R.id.tv_title);

        btn_complete = (Button) getView().findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成
                DeviceManager.hideSoftKeyBord(v);
                saveData();
            }
        });

        ct_title = (ClearEditText) getView().findViewById(R.id.ct_title);
        ct_title.setTextOrFocusChangedCallback(new ClearEditText.TextOrFocusChangedCallBack() {
            @Override
            public void TextChanged(String text, boolean onFocusChanged) {
                // Trims first, so a title of only spaces keeps Complete disabled.
                btn_complete.setEnabled(!TextUtils.isEmpty(text.trim()));
            }
        });

        ct_date = (EditText) getView().findViewById(R.id.ct_date);
        // With no input type and no key listener the field can't be typed into, so the date only
        // changes through the time dialog.
        ct_date.setInputType(InputType.TYPE_NULL);
        ct_date.setKeyListener(null);
        ct_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is passed as the dialog's starting value, and a cancelled
                // dialog leaves the field as it was.
                showTimeDialog.show(mainActivity, ct_date.getText().toString(), false, new ShowTimeDialog.onTextShow() {
                    @Override
                    public void onText(WheelViewTime wheelViewTime) {
                        ct_date.setText(wheelViewTime.getDateStr());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        tv_content_number = (TextView) getView().findViewById(R.id.content_num_tv);
        ct_content = (ClearEditText) getView().findViewById(R.id.ct_content);
        ct_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int num = ct_content.getText().length();
                // Shows the length as a counter, for example 12 characters gives "12/400"; this
                // code does not enforce the limit.
                tv_content_number.setText(String.format("%d/400", num));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tb_camera = (ImageButton) getView().findViewById(R.id.tb_camera);
        tb_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                DeviceManager.hideSoftKeyBord(v);

                cutOutImage.showChooseImg(ModifyWorkRecordFragment.this.getActivity(), ModifyWorkRecordFragment.this, v, new CutOutImage.IChooseUserIcon() {
                    @Override
                    public void chooseUserIconCallBack(final String path) {
                        final MstbCrmCustomerPic crmCustomerPic = new MstbCrmCustomerPic();
                        // The picture gets its own business id and is tied to the work record by
                        // that record's business id, so mstbCrmWorkRecord must already be set,
                        // which initData does in both modes.
                        crmCustomerPic.setBusinessId(crmCustomerPic.createBuziness_id(ShellSDK.getInstance().getCurrentAda()));
                        crmCustomerPic.setRelateBusId(mstbCrmWorkRecord.getBusinessId());
                        crmCustomerPic.setIsSync(0);
                        crmCustomerPic.setPath(path);
                        // The file name is the picture's business id plus the extension after the
                        // last dot in path, so "/a/b.jpg" gives the id followed by ".jpg".
                        crmCustomerPic.setName(crmCustomerPic.getBusinessId() + path.substring(path.lastIndexOf(".")));
                        showImg(crmCustomerPic);
                    }
                });
            }
        });

        ll_img_panel = (LinearLayout) getView().findViewById(R.id.ll_img_panel);
        ll_img_list = (LinearLayout) getView().findViewById(R.id.ll_img_list);
    }

    void initData(){
        // A record passed in means edit mode: the form is filled from it and its stored pictures
        // are reloaded.
        if(mstbCrmWorkRecord != null){
            //编辑
            btn_complete.setEnabled(true);
            tv_title.setText("编辑工作记录");

            ct_title.setText(mstbCrmWorkRecord.getTitle());
            ct_date.setText(mstbCrmWorkRecord.getWorkDate());
            ct_content.setText(mstbCrmWorkRecord.getContent());

            List<MstbCrmCustomerPic> crmCustomerPics = MstbCrmCustomerPicBusiness.getListByRelateBusId(mainActivity, mstbCrmWorkRecord.getBusinessId());

            // Clearing both the row and newPicList before reloading keeps them matched one to one.
            ll_img_list.removeAllViews();
            newPicList.clear();
            for (MstbCrmCustomerPic crmCustomerPic : crmCustomerPics) {
                showImg(crmCustomerPic);
            }
        }else{
            //新增
            tv_title.setText("新增工作记录");
            btn_complete.setEnabled(false);

            // Create mode builds a fresh record now, so later photo callbacks and saveData always
            // have a record and business id to use.
            mstbCrmWorkRecord = new MstbCrmWorkRecord();
            mstbCrmWorkRecord.setCustomerBusId(customerInfo.getBusinessId());
            mstbCrmWorkRecord.setBusinessId(mstbCrmWorkRecord.createBuziness_id(ShellSDK.getInstance().getCurrentAda()));
            mstbCrmWorkRecord.setWorkDate(DateUtil.dateToSting(new Date())); //工作日期默认当前时间

            ct_date.setText(mstbCrmWorkRecord.getWorkDate());
        }
    }

    /**
     * Adds the picture to newPicList and a thumbnail with its own delete button to the row,
     * returning without change while more than three are already listed.
     */
    void showImg(final MstbCrmCustomerPic crmCustomerPic){
        if(newPicList.size() > 3){ return; }
        newPicList.add(crmCustomerPic);

        // The first picture makes the hidden image area visible again.
        if(newPicList.size() == 1){
            ll_img_panel.setVisibility(View.VISIBLE); //显示图片界面
            ll_img_list.setVisibility(View.VISIBLE);
        }

        // Reaching three pictures disables the camera button, for example on adding the third
        // photo.
        if(newPicList.size() == 3){
            tb_camera.setEnabled(false);
        }

        final View vPanel = LayoutInflater.from(getActivity()).inflate(R.layout.crm_customer_modify_workrecord_img, null, false);
        ImageView iv_item = (ImageView) vPanel.findViewById(R.id.iv_item);

        String URI = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(crmCustomerPic);
        // The last flag is false only for URIs beginning with "file:".
        ImageDisplayUtils.displayImg(iv_item, URI, !URI.startsWith("file:"));

        ((ImageView) vPanel.findViewById(R.id.iv_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_img_list.removeView(vPanel);
                newPicList.remove(crmCustomerPic);
                // Only pictures with a positive id are queued for deletion; the rest are simply
                // dropped from newPicList.
                if(crmCustomerPic.getId() > 0){ del_PicList.add(crmCustomerPic); }

                // Going below three re-enables the camera, and removing the last picture hides the
                // image area again.
                if(newPicList.size() < 3){
                    tb_camera.setEnabled(true);

                    if(newPicList.size() == 0){
                        ll_img_panel.setVisibility(View.GONE); //隐藏图片界面
                        ll_img_list.setVisibility(View.GONE);
                    }
                }
            }
        });

        ll_img_list.addView(vPanel);
    }

    /**
     * Empty date or content fields are stored as empty strings, not null.
     */
    void saveData(){
        mstbCrmWorkRecord.setTitle(ct_title.getText().toString());
        mstbCrmWorkRecord.setWorkDate(TextUtils.isEmpty(ct_date.getText()) ? "" : ct_date.getText().toString());
        mstbCrmWorkRecord.setContent(TextUtils.isEmpty(ct_content.getText()) ? "" : ct_content.getText().toString());

        // A positive id means the record was stored before, so it is updated with both picture
        // lists; otherwise it is inserted with its pictures only.
        if(mstbCrmWorkRecord.getId() > 0){
            MstbCrmWorkRecordTransactionBusiness.updateStatus2(mainActivity, mstbCrmWorkRecord, newPicList, del_PicList);
        }else{
            MstbCrmWorkRecordTransactionBusiness.saveOfNotMd5(mainActivity, ShellSDK.getInstance().getCurrentAda(), mstbCrmWorkRecord, newPicList);
        }

        Message msg = Message.obtain();
        msg.what = 1009;
        msg.obj = customerInfo;
        mainActivity.mHandler.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picker results are ignored; only RESULT_OK results go to
        // cutOutImage.
        if(resultCode == Activity.RESULT_OK){
            cutOutImage.result(requestCode, resultCode, false, data);
        }
    }
}
