/*
 * Turns a login error code into user feedback: a toast, an informational dialog, a choice dialog,
 * an inline error on the login screen, or a direct callback with no UI. A caller builds the object
 * with a context, an ordered callback list and a login type, may call setAda, then calls
 * showToastOrDialog with the code. The callback list is read by position, so each slot is tied to
 * specific dialogs. The ada value and saved preferences decide whether the bind-reminder dialog
 * appears again.
 */
package com.welnodor.logincenter.engine;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.module.login.LoginActivity;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UserTypeUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.List;

/**
 * Holds no state beyond the constructor arguments and ada, so one instance can be reused for
 * several codes as long as the context stays valid.
 */
public class ShowUserCenter {
    /**
     * Read only in the NO_BINDER_PFOA branch, where the value 3 switches to the four-button
     * dialog. The shorter constructors leave it at 0, which takes the plain dialog there.
     */
    private int loginType ;
    private Context mContext;
    /**
     * Slots are positional: index 0 gets the bind results, index 1 the FOA confirm dialogs and the
     * non-3 NO_BINDER_PFOA dialog, index 2 the four-button dialog, and index 3 the expiry dialog's
     * buttons.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> callBacks;
    /**
     * Used as a SharedPreferences key in the master/spouse not-bind branches, so it must be set
     * before showToastOrDialog for the saved skip flag to be honoured.
     */
    private String ada;

    /**
     * Leaves mContext and callBacks null, so only the toast branches can run without failing.
     */
    public ShowUserCenter() {
    }

    /**
     * Sets no callbacks, so any branch that calls callBack0 directly needs the three-argument
     * constructor with a non-empty list.
     */
    public ShowUserCenter(Context context) {
        this.mContext = context;
    }

    public ShowUserCenter(Context context,List<SimpleDiloag.DialogSimpleCallBack> callBacks,int loginType) {
        this.mContext = context;
        this.callBacks = callBacks;
        this.loginType = loginType;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    /**
     * Checks typeErr against each error code in turn, and the first match wins. Several codes
     * share a message, and some codes have empty branches that give no feedback.
     */
    public void showToastOrDialog(String typeErr) {
        // A list shorter than four gives null for the missing slots. For example, a two-item list
        // leaves callBack2 and callBack3 null, so those dialogs get a null callback.
        SimpleDiloag.DialogSimpleCallBack callBack0 = callBacks != null && callBacks.size() > 0 ? callBacks.get(0) : null;
        SimpleDiloag.DialogSimpleCallBack callBack1 = callBacks != null && callBacks.size() > 1 ? callBacks.get(1) : null;
        SimpleDiloag.DialogSimpleCallBack callBack2 = callBacks != null && callBacks.size() > 2 ? callBacks.get(2) : null;
        SimpleDiloag.DialogSimpleCallBack callBack3 = callBacks != null && callBacks.size() > 3 ? callBacks.get(3) : null;

        // Server-busy toasts are used both for COMMON and for any code not matched below.
        if (LoginCenterErrcodeEnum.COMMON.getErrcode().equals(typeErr)) {
            ToastUtils.showToast(R.string.text_server_busy_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL.getErrcode().equals(typeErr)) {
            ToastUtils.showToast(R.string.text_server_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_LEGAL.getErrcode().equals(typeErr)) {
            ToastUtils.showToast(R.string.text_server_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_PHONENUMBER_ISNOTLEGAL.getErrcode().equals(typeErr)) {
            ToastUtils.showToast(R.string.text_phone_number_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_CHANNEL_ID.getErrcode().equals(typeErr)) {
            ToastUtils.showToast(R.string.text_server_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_ADA.getErrcode().equals(typeErr)) {
             // These dialogs put the text in the title slot with an empty message and pass a null
             // callback, so the button only dismisses them.
             SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PASSWORD.getErrcode().equals(typeErr)) {

        } else if (LoginCenterErrcodeEnum.INVALID_ADA.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.LOGIN_NONENTITY.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.DELETE_BY_BRAVIMEX_REMARK.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_remark), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.DELETE_BY_DIST_REMARK.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_exit), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.INVALID_MEMBER_STATUS.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_holder), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.LOGIN_PLACE_HOLDER.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_holder), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.ADA_BLACK_LIST.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_black), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.ACCOUNT_LOCKED.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_lock), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ID_CARD.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_nochange_password_by_idcar), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ADA.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_nochange_password_by_ada), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.INVALID_PASSWORD.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_password_net_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode().equals(typeErr)) {
            // Users for whom onlyAbo is true get a two-button dialog whose choice goes to
            // callBack3. Others get a single acknowledge button with no callback.
            if (UserTypeUtil.onlyAbo()) {
                SimpleDiloag.oKCancelDialog(mContext, "", mContext.getString(R.string.text_ada_time_out_content), mContext.getString(R.string.text_ada_time_out_btn_sure), mContext.getString(R.string.text_ada_time_out_btn_cancel), callBack3);
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_time_out_content), mContext.getString(R.string.text_dialog_btn_know), null);
            }
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_SPONSOR_NUMBER.getErrcode().equals(typeErr) || LoginCenterErrcodeEnum.ADA_INVALID.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_invalid_sponsor_number), mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA.getErrcode().equals(typeErr)) {
            // LOGIN_FOA and LOGIN_FOA_NO_PASSWORD show the same text and both route the confirm
            // press to callBack1.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_foa_content), mContext.getString(R.string.text_dialog_btn_confirm), callBack1);
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA_NO_PASSWORD.getErrcode().equals(typeErr)) {
            // The inline-error branches that follow cast mContext to LoginActivity, so they throw
            // ClassCastException unless the context is that activity.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_foa_content), mContext.getString(R.string.text_dialog_btn_confirm), callBack1);
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_FOA_CHANNEL.getErrcode().equals(typeErr)) {
            ((LoginActivity)mContext).showTopErr(0);
        } else if (LoginCenterErrcodeEnum.LOGIN_BFOA.getErrcode().equals(typeErr)) {
            // When onlyAbo is true, the FOA-type codes show an inline error on the login screen
            // instead of a dialog.
            if (UserTypeUtil.onlyAbo()) {
                ((LoginActivity)mContext).showTopErr(0);
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content), mContext.getString(R.string.text_dialog_btn_confirm), callBack1);
            }
        } else if (LoginCenterErrcodeEnum.ADA_USERTYPE_ABO.getErrcode().equals(typeErr)) {
            ((LoginActivity)mContext).showTopErr(0);
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA.getErrcode().equals(typeErr)) {
            if (UserTypeUtil.onlyAbo()) {
                ((LoginActivity)mContext).showTopErr(0);
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content), mContext.getString(R.string.text_dialog_btn_confirm), callBack1);
            }
        } else if (LoginCenterErrcodeEnum.NO_BINDER_PFOA.getErrcode().equals(typeErr)) {
            if (UserTypeUtil.onlyAbo()) {
                ((LoginActivity)mContext).showTopErr(0);
            } else {
                // Login type 3 records a page view and then opens the four-button dialog with
                // callBack2. The false argument is passed through to fourthButtonDialog unchanged.
                if (loginType ==3){
                    ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
                    SimpleDiloag.fourthButtonDialog(mContext, mContext.getString(R.string.text_ada_reg_title), mContext.getString(R.string.text_ada_reg_content), mContext.getString(R.string.text_ada_reg_btn_one), mContext.getString(R.string.text_ada_reg_btn_two), mContext.getString(R.string.text_ada_reg_btn_third), mContext.getString(R.string.text_ada_reg_btn_fourth),false,callBack2);
                }else {
                    SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_foa_no_bind_content), mContext.getString(R.string.text_dialog_btn_know), callBack1);
                }
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA_INVALID.getErrcode().equals(typeErr)) {
            // Unlike NO_BINDER_PFOA, this code shows the four-button dialog whatever the user type
            // or login type.
            ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
            SimpleDiloag.fourthButtonDialog(mContext, mContext.getString(R.string.text_ada_reg_title), mContext.getString(R.string.text_ada_reg_content), mContext.getString(R.string.text_ada_reg_btn_one), mContext.getString(R.string.text_ada_reg_btn_two), mContext.getString(R.string.text_ada_reg_btn_third), mContext.getString(R.string.text_ada_reg_btn_fourth),false,callBack2);
        } else if (LoginCenterErrcodeEnum.ADA_NOT_BIND.getErrcode().equals(typeErr)) {
            // Gives no UI here and tells slot 0 the result right away with (0, false).
            // ADA_ALL_NOT_BIND does the same.
            callBack0.callBack(0, false);
        } else if (LoginCenterErrcodeEnum.ADA_MASTER_NOT_BIND.getErrcode().equals(typeErr)) {
            // The dialog appears when ada is empty, or when the saved boolean for that key is
            // false or missing. For example, ada "A1" with a stored true skips the dialog and
            // calls callBack0(1, true), while an empty ada always shows the dialog.
            if (!StringUtils.isEmpty(ada) ? !SPUtils.getInstance().getBoolean(ada, false) : !false) {
                SimpleDiloag.oKCancelDialog(mContext, mContext.getString(R.string.text_ada_one_no_bind_title), mContext.getString(R.string.text_ada_one_no_bind_content), mContext.getString(R.string.text_ada_no_bind_btn_sure), mContext.getString(R.string.text_ada_no_bind_btn_cancel),true, callBack0);
            }else {
                // The skip result goes to the callback before the page view is recorded, so the
                // event is logged even when the callback changes the screen.
                callBack0.callBack(1, true);
                ZhugeSDKHelper.trackPageView("LoginCenter_Skip", "LoginCenter", "无");
            }
        } else if (LoginCenterErrcodeEnum.ADA_SPOUSE_NOT_BIND.getErrcode().equals(typeErr)) {
            // Uses the same skip rule, strings and callback as the master branch, so a change to
            // one usually needs the same change here.
            if (!StringUtils.isEmpty(ada) ? !SPUtils.getInstance().getBoolean(ada, false) : !false) {
                SimpleDiloag.oKCancelDialog(mContext, mContext.getString(R.string.text_ada_one_no_bind_title), mContext.getString(R.string.text_ada_one_no_bind_content), mContext.getString(R.string.text_ada_no_bind_btn_sure), mContext.getString(R.string.text_ada_no_bind_btn_cancel),true, callBack0);
            }else {
                callBack0.callBack(1, true);
                ZhugeSDKHelper.trackPageView("LoginCenter_Skip", "LoginCenter", "无");
            }
        } else if (LoginCenterErrcodeEnum.ADA_ALL_NOT_BIND.getErrcode().equals(typeErr)) {
            // Matches ADA_NOT_BIND: slot 0 receives (0, false) and nothing is displayed.
            callBack0.callBack(0, false);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PHONE_NUMBER.getErrcode().equals(typeErr)) {

        } else if (LoginCenterErrcodeEnum.IS_NOT_LEGAL_PHONE_NUMBER.getErrcode().equals(typeErr)) {

        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_SMSCODE.getErrcode().equals(typeErr)) {

        } else if (LoginCenterErrcodeEnum.SMSCODE_ISEXPIRE.getErrcode().equals(typeErr)) {
            // Expired and incorrect SMS codes show the same title-only dialog.
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_sms_code_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.SMSCODE_ISINCORRECT.getErrcode().equals(typeErr)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_sms_code_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(typeErr)) {
            ((LoginActivity)mContext).showTopErr(1);
        } else if (LoginCenterErrcodeEnum.LOGIN_PHNOE_TEMPORARY.getErrcode().equals(typeErr)) {
            // Puts the text in the message slot with an empty title, and the single button only
            // closes the dialog.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_phone_temporary), mContext.getString(R.string.text_dialog_btn_know), null);
        } else {
            // Unrecognised codes fall through to the generic server-busy toast, the same one used
            // for COMMON.
            ToastUtils.showToast(R.string.text_server_busy_err);
        }
    }
}
