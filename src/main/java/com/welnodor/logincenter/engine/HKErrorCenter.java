/*
 * Turns a login error code string into user feedback: an inline message through the
 * IShowErrorInfoHK listener, a toast, or one of the SimpleDiloag dialogs. The caller builds the
 * object with a Context, the listener, an optional positional list of dialog callbacks and a login
 * type, may call setAda, and then calls showToastOrDialog with the server code. That method
 * normalises the code, handles network and timeout codes first, then walks one long else-if chain
 * where the first matching enum code wins. Any code not matched falls through to a generic system
 * error message. The ada value and SharedPreferences decide whether the bind-phone prompt is
 * skipped.
 */
package com.welnodor.logincenter.engine;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.module.hklogin.IShowErrorInfoHK;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UserTypeUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;
import com.welnodor.logincenter.widget.SimpleDiloag.DialogSimpleCallBack;

import java.util.List;

public class HKErrorCenter {
    /**
     * May be null, for example after the no-argument constructor; every inline-message branch
     * checks it first, so those codes then show nothing at all.
     */
    private IShowErrorInfoHK iShowErrorInfo;
    /**
     * Only the inline-message branches read this inside a listener null check; the toast branch
     * does not use it, and the dialog branches call getString on it directly, so it must be set
     * before a code reaches a dialog branch.
     */
    private Context mContext;
    /**
     * Positional list: index 0 drives the bind-phone flows, index 1 the single-button FOA/BFOA
     * dialogs, and index 2 the four-button registration dialog; a shorter list leaves the later
     * ones null.
     */
    private List<DialogSimpleCallBack> callBacks;
    /**
     * Read only in the NO_BINDER_PFOA branch, where the value 3 picks the four-button registration
     * dialog over the plain notice.
     */
    private int loginType;
    /**
     * Used as the SharedPreferences key whose boolean says whether the bind-phone prompt is
     * skipped; null or empty means not skipped.
     */
    private String ada;
    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    /**
     * Leaves every field null or zero.
     */
    public HKErrorCenter(){}

    public HKErrorCenter(Context context, IShowErrorInfoHK iShowErrorInfo){
        this.mContext = context;
        this.iShowErrorInfo = iShowErrorInfo;
    }

    /**
     * The only constructor that sets callBacks and loginType; with the others, loginType stays 0
     * and callBacks stays null.
     */
    public HKErrorCenter(Context context, IShowErrorInfoHK iShowErrorInfo, List<DialogSimpleCallBack> callBacks,int loginType){
        this.mContext = context;
        this.iShowErrorInfo = iShowErrorInfo;
        this.callBacks = callBacks;
        this.loginType = loginType;
    }

    /**
     * errcode must be non-null, since replaceFirst is called on it before any check; at most one
     * feedback action runs per call, and a few codes deliberately do nothing.
     */
    public void showToastOrDialog(String errcode) {
        // Each callback starts null and is filled only if the list is long enough; a list of size
        // 2 gives callBack and callBack2 but leaves callBack3 null.
        DialogSimpleCallBack callBack  = null,callBack2 = null,callBack3 = null;
        boolean checked = false;
        if(callBacks != null && callBacks.size()>0){
            callBack = callBacks.get(0);
        }
        if(callBacks != null  &&  callBacks.size()>1){
            callBack2 = callBacks.get(1);
        }
        if(callBacks != null  &&  callBacks.size()>2){
            callBack3 = callBacks.get(2);
        }
        // replaceFirst takes a regex, so the dot matches any character: "E100.account" becomes
        // "E100", but "1001account" becomes "100" because "1account" is the first match.
        errcode = errcode.replaceFirst(".account", "");

        // Network and timeout codes come from a different enum and are compared via
        // getVal().toString(); the early return matters because otherwise the chain below would
        // end in its final else and also show the system error.
        if(MyErrcodeEnum.CODE_NO_NET.getVal().toString().equals(errcode)  ||MyErrcodeEnum.CODE_TIMEOUT.getVal().toString().equals(errcode)){
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_network_err));
            }
            return;
        }

        // First match in this chain wins, so an errcode equal to two enum values only gets the
        // earlier branch.
        if(LoginCenterErrcodeEnum.COMMON.getErrcode().equals(errcode)){
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_system_err));
            }

        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL.getErrcode().equals(errcode)) {
            // Goes through ToastUtils rather than the listener, so this message appears even when
            // iShowErrorInfo is null.
            ToastUtils.showToast(R.string.text_server_err);
        } else if(LoginCenterErrcodeEnum.IS_NOT_LEGAL.getErrcode().equals(errcode)){
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_code_phone_err));
            }
        } else  if (LoginCenterErrcodeEnum.IS_NOT_PHONENUMBER_ISNOTLEGAL.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_code_phone_err));
            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_CHANNEL_ID.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString( R.string.text_tw_server_err));
            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_ADA.getErrcode().equals(errcode)) {
            //账号为空
            SimpleDiloag.oKDialog(mContext,mContext.getString(R.string.text_ada_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PASSWORD.getErrcode().equals(errcode)) {
            //密码为空
        } else if (LoginCenterErrcodeEnum.INVALID_ADA.getErrcode().equals(errcode)) {
            // An unknown account number gets the same message as ADA_HK_EXPIRE_TWO_YEARS further
            // down.
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_code_inexistence));
            }
        } else if (LoginCenterErrcodeEnum.ADA_HK_Account_Exception.getErrcode().equals(errcode)) {
            // This branch and the next four (remark, dist remark, placeholder, black list) all
            // show the same phone-error text.
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_error));
            }
        } else if (LoginCenterErrcodeEnum.ADA_HK_BY_BRAVIMEX_REMARK.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_error));
            }
        } else if (LoginCenterErrcodeEnum.ADA_HK_BY_DIST_REMARK.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_error));
            }
        } else if (LoginCenterErrcodeEnum.ADA_HK_PLACE_HOLDER.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_error));
            }
        } else if (LoginCenterErrcodeEnum.ADA_HK_BLACK_LIST.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_error));
            }
        } else if (LoginCenterErrcodeEnum.ACCOUNT_LOCKED.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                // A locked account gets its own message, separate from the password error.
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_code_locked));
            }
        } else if (LoginCenterErrcodeEnum.ADA_UNACTIVATED.getErrcode().equals(errcode)
                ) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_unactivated));
            }
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ID_CARD.getErrcode().equals(errcode)) {
            // NOT_LAST_ID_CARD, NOT_LAST_ADA and INVALID_PASSWORD all show the same password-error
            // text.
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_password_err));
            }
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ADA.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_password_err));
            }
        } else if (LoginCenterErrcodeEnum.INVALID_PASSWORD.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_password_err));
            }
        } else if (LoginCenterErrcodeEnum.TEMP_USER_EXPIRED.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                // Temporary-user expiry has its own message, while EXPIRY_MEMBER_TEMPORARY is
                // grouped with the over-24-month case below.
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_temp_user_expired));
            }
        } else if (LoginCenterErrcodeEnum.ADA_TIME_OUT_LESS_3_MONTH.getErrcode().equals(errcode)) {
            //<3个月

                if(iShowErrorInfo!=null){
                    // Expiry is split into three bands by separate codes: under 3 months, 3 to 24
                    // months, and over 24 months each pick a different message.
                    iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_time_out_content));
                }

        } else if (LoginCenterErrcodeEnum.ADA_TIME_OUT_LESS_24_MONTH.getErrcode().equals(errcode)) {
            //3-24个月


            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_time_out_3_month_content));
            }

        } else if (LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode().equals(errcode) ||
                LoginCenterErrcodeEnum.ADA_TIME_OUT_MORE_24_MONTH.getErrcode().equals(errcode)) {
            //>24个月过期会员

            if(iShowErrorInfo!=null){
                // Reached by either EXPIRY_MEMBER_TEMPORARY or ADA_TIME_OUT_MORE_24_MONTH.
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_overdue));
            }


        } else if (LoginCenterErrcodeEnum.ADA_HK_EXPIRE_TWO_YEARS.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_code_inexistence));
            }
        } else if (LoginCenterErrcodeEnum.ADA_HK_EXPIRE_OVER_TWO_YEARS.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                // Unlike ADA_HK_EXPIRE_TWO_YEARS, the over-two-years code uses the "no exit"
                // message.
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_code_no_exit));
            }
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_FOA_CHANNEL.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                // ADA_INVALID_FOA_CHANNEL and LOGIN_FOA share the phone "no exit" message.
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_no_exit));
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_no_exit));
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA_NO_PASSWORD.getErrcode().equals(errcode)) {
            // The dialog gets callBack2, which is null when callBacks has fewer than two entries.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_tw_ada_foa_content),
                    mContext.getString(R.string.text_dialog_btn_confirm), callBack2);
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_SPONSOR_NUMBER.getErrcode().equals(errcode) ||
                LoginCenterErrcodeEnum.ADA_INVALID.getErrcode().equals(errcode)) {
            // Reached by either the invalid sponsor number code or ADA_INVALID; the dialog gets no
            // callback.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_tw_ada_invalid_sponsor_number),
                    mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.LOGIN_BFOA.getErrcode().equals(errcode)) {
            // For onlyAbo users BFOA, PFOA and NO_BINDER_PFOA all reduce to the inline phone "no
            // exit" message; other users get a dialog.
            if(UserTypeUtil.onlyAbo()){
                if(iShowErrorInfo!=null){
                    iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_no_exit));
                }

            } else {
                // BFOA and PFOA show the same dialog content and both pass callBack2.
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content),
                        mContext.getString(R.string.text_dialog_btn_confirm), callBack2);
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA.getErrcode().equals(errcode)) {
            if(UserTypeUtil.onlyAbo()){
                if(iShowErrorInfo!=null){
                    iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_no_exit));
                }
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content),
                        mContext.getString(R.string.text_dialog_btn_confirm), callBack2);
            }
        } else if (LoginCenterErrcodeEnum.NO_BINDER_PFOA.getErrcode().equals(errcode)) {
            if(UserTypeUtil.onlyAbo()){
                if(iShowErrorInfo!=null){
                    iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_no_exit));
                }
            } else {
                // Only loginType 3 leads to the four-button registration dialog here; any other
                // value shows a one-button notice wired to callBack2.
                if (loginType == 3) {
                    // Records the page view before the dialog opens; the same event name is reused
                    // in the LOGIN_PFOA_INVALID branch.
                    ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
                    SimpleDiloag.fourthButtonDialog(mContext,
                            mContext.getString(R.string.text_ada_reg_title),
                            mContext.getString(R.string.text_ada_reg_content),
                            mContext.getString(R.string.text_ada_reg_btn_one),
                            mContext.getString(R.string.text_ada_reg_btn_two),
                            mContext.getString(R.string.text_ada_reg_btn_third),
                            mContext.getString(R.string.text_ada_reg_btn_fourth), false, callBack3
                    );
                } else {
                    SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_foa_no_bind_content),
                            mContext.getString(R.string.text_dialog_btn_know), callBack2);
                }
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA_INVALID.getErrcode().equals(errcode)) {
            // Unlike NO_BINDER_PFOA, this code shows the registration dialog with no user-type or
            // loginType check.
            ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
            SimpleDiloag.fourthButtonDialog(mContext,
                    mContext.getString(R.string.text_ada_reg_title),
                    mContext.getString(R.string.text_ada_reg_content),
                    mContext.getString(R.string.text_ada_reg_btn_one),
                    mContext.getString(R.string.text_ada_reg_btn_two),
                    mContext.getString(R.string.text_ada_reg_btn_third),
                    mContext.getString(R.string.text_ada_reg_btn_fourth), false, callBack3
            );
        } else if (LoginCenterErrcodeEnum.ADA_NOT_BIND.getErrcode().equals(errcode)) {
            // checked is still false here, so the callback at index 0 receives (0, false); this
            // requires callBacks to have at least one entry.
            callBack.callBack(0, checked);
        } else if (LoginCenterErrcodeEnum.ADA_MASTER_NOT_BIND.getErrcode().equals(errcode)) {
            if (!StringUtils.isEmpty(ada)) {
                // Reads the boolean stored under the ada value, defaulting to false when the key
                // is absent.
                checked = SPUtils.getInstance().getBoolean(ada, false);
            } else {
                checked = false;
            }

            // A stored true skips the prompt: the index-0 callback gets (1, true) directly and a
            // skip event is tracked.
            if (checked) {
                callBack.callBack(1, checked);
                ZhugeSDKHelper.trackPageView("LoginCenter_Skip", "LoginCenter", "无");
            } else {
                // Otherwise the index-0 callback is handed to an OK/Cancel dialog instead of being
                // called here.
                SimpleDiloag.oKCancelDialog(mContext,
                        mContext.getString(R.string.lc_hk_bind_phone_title),
                        mContext.getString(R.string.lc_hk_bind_phone_tip),
                        mContext.getString(R.string.lc_hk_bind_phone_immediately),
                        mContext.getString(R.string.lc_hk_bind_phone_later),
                        true, callBack);
            }
        } else if (LoginCenterErrcodeEnum.ADA_SPOUSE_NOT_BIND.getErrcode().equals(errcode)) {
            // Same skip logic and dialog as ADA_MASTER_NOT_BIND, keyed by the same ada value.
            if (!StringUtils.isEmpty(ada)) {
                checked = SPUtils.getInstance().getBoolean(ada, false);
            } else {
                checked = false;
            }

            if (checked) {
                callBack.callBack(1, checked);
                ZhugeSDKHelper.trackPageView("LoginCenter_Skip", "LoginCenter", "无");
            } else {
                SimpleDiloag.oKCancelDialog(mContext,
                        mContext.getString(R.string.lc_hk_bind_phone_title),
                        mContext.getString(R.string.lc_hk_bind_phone_tip),
                        mContext.getString(R.string.lc_hk_bind_phone_immediately),
                        mContext.getString(R.string.lc_hk_bind_phone_later),
                        true, callBack);
            }
        } else if (LoginCenterErrcodeEnum.ADA_ALL_NOT_BIND.getErrcode().equals(errcode)) {
            // Handled like ADA_NOT_BIND: the index-0 callback is called with (0, false) and no
            // dialog is shown.
            callBack.callBack(0, checked);
        }
        else  if (LoginCenterErrcodeEnum.IS_NOT_NULL_PHONE_NUMBER.getErrcode().equals(errcode) || LoginCenterErrcodeEnum.IS_NOT_LEGAL_PHONE_NUMBER.getErrcode().equals(errcode)) {
            //手机号

        } else if (LoginCenterErrcodeEnum.NO_BINDER_ADA.getErrcode().equals(errcode)) {
            // No bound account for the phone uses the same message as the FOA codes above.
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_phone_no_exit));
            }
        } else if (LoginCenterErrcodeEnum.SMSCODE_OVER_LIMIT.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                // The SMS over-limit code and the HK total-exceeded code share one message; the
                // hourly limit below uses a different one.
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_sms_code_morethan_fifty));
            }
        } else if (LoginCenterErrcodeEnum.ADA_HK_SMSCODE_EXCEEDTOTAL.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_sms_code_morethan_fifty));
            }
        } else if (LoginCenterErrcodeEnum.SMSCODE_EXCEED_HOUR.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_sms_code_morethan_times));
            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_SMSCODE.getErrcode().equals(errcode)) {
            //验证码为空
        } else if (LoginCenterErrcodeEnum.SMSCODE_ISEXPIRE.getErrcode().equals(errcode)) {
            // Expired, incorrect and not-legal SMS codes all show the same input-error message.
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_sms_code_input_err));
            }
        } else if (LoginCenterErrcodeEnum.SMSCODE_ISINCORRECT.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_sms_code_input_err));
            }
        } else if (LoginCenterErrcodeEnum.ADA_HK_SMSCODE_ISNOTLEGAL.getErrcode().equals(errcode)) {
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString(R.string.lc_hk_sms_code_input_err));
            }
        }else {
            // Fallback for any code not matched above, including codes changed by the ".account"
            // replacement above; it uses the same system-error text as COMMON.
            if(iShowErrorInfo!=null){
                iShowErrorInfo.showError(mContext.getString( R.string.lc_hk_system_err));
            }
        }
    }
}
