/*
 * Turns a login error code string into user feedback through an if/else chain. Depending on the
 * code, it shows an inline message through the IShowErrorInfo listener, shows a toast, opens a
 * dialog, calls one of the caller-supplied dialog callbacks directly, or does nothing. The
 * callbacks list is read by position, so the caller's order decides which callback each dialog
 * gets. The ada value must be set before showToastOrDialog if the stored skip flag should apply to
 * the bind prompts. The constructor's loginType picks between two dialogs for one code.
 */
package com.welnodor.logincenter.engine;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.module.twlogin.IShowErrorInfo;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UserTypeUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.List;

public class TWErrorCenter {
    /**
     * Used for every string lookup and as the owner of each dialog, so branches that open a dialog
     * or build a message need it to be non-null.
     */
    private Context mContext;
    /**
     * Receives inline error text; when null, the branches that only report through it show
     * nothing.
     */
    private IShowErrorInfo iShowErrorInfo;
    /**
     * Read by position in showToastOrDialog: the first entry is used for bind prompts and direct
     * calls, the second for confirm or know dialogs, and the third for the four-button
     * registration dialog.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> callBacks;
    /**
     * Used as the key of a stored boolean skip flag; null or empty means the flag is never read.
     */
    private String ada;
    /**
     * Compared with 0x003 for NO_BINDER_PFOA only; it stays 0 with the shorter constructors, so
     * that code then takes the single-button branch.
     */
    private int loginType;

    /**
     * Leaves every field at its default, so codes handled only through the listener show nothing
     * and the callbacks are all null.
     */
    public TWErrorCenter() {
    }

    /**
     * Without a callbacks list, all three callbacks resolve to null, so dialogs get no callback
     * and the direct-call branches do nothing.
     */
    public TWErrorCenter(Context mContext, IShowErrorInfo iShowErrorInfo) {
        this.mContext = mContext;
        this.iShowErrorInfo = iShowErrorInfo;
    }

    public TWErrorCenter(Context mContext, IShowErrorInfo iShowErrorInfo, List<SimpleDiloag.DialogSimpleCallBack> callBacks, int loginType) {
        this.mContext = mContext;
        this.iShowErrorInfo = iShowErrorInfo;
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
     * Checks the codes in order and stops at the first match. A null or unmatched code fails every
     * equals call and ends in the final else, which shows the same server-busy text as COMMON.
     * Some codes, such as the empty-password, phone-number and empty-SMS-code checks, deliberately
     * produce no feedback.
     */
    public void showToastOrDialog(String errcode) {

        // A short list leaves the later slots null rather than throwing. For example, a list of
        // two gives callBack1 and callBack2 while callBack3 is null.
        final SimpleDiloag.DialogSimpleCallBack callBack1 = callBacks != null && callBacks.size() > 0 ? callBacks.get(0) : null;
        final SimpleDiloag.DialogSimpleCallBack callBack2 = callBacks != null && callBacks.size() > 1 ? callBacks.get(1) : null;
        final SimpleDiloag.DialogSimpleCallBack callBack3 = callBacks != null && callBacks.size() > 2 ? callBacks.get(2) : null;

        // The network enum values are turned into strings before comparing, because the incoming
        // code is a string; no-network and timeout share one message.
        if (MyErrcodeEnum.CODE_NO_NET.getVal().toString().equals(errcode) ||
                MyErrcodeEnum.CODE_TIMEOUT.getVal().toString().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_network_err));
            }
        } else if (LoginCenterErrcodeEnum.COMMON.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_busy_err));
            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL.getErrcode().equals(errcode)) {
            // Goes through the toast rather than the listener, so it still shows when no
            // IShowErrorInfo was given.
            ToastUtils.showToast(R.string.text_server_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_LEGAL.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_err));
            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_PHONENUMBER_ISNOTLEGAL.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_err));
            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_CHANNEL_ID.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_err));
            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_ADA.getErrcode().equals(errcode)) {
            // The message goes in the slot after the context with an empty string after it, unlike
            // the later dialogs, which pass an empty string first; no callback is attached, so
            // closing the dialog only dismisses it.
            SimpleDiloag.oKDialog(mContext,
                    mContext.getString(R.string.text_ada_err),
                    "", mContext.getString(R.string.text_dialog_btn_know),
                    null);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PASSWORD.getErrcode().equals(errcode)) {
            //nothing is shown for this code
        } else if (LoginCenterErrcodeEnum.INVALID_ADA.getErrcode().equals(errcode)) {
            // Shares its text with EXPIRY_MEMBER_TEMPORARY and ADA_TIME_OUT_MORE_24_MONTH further
            // down.
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_erro_ada_invalidAda));
            }
        } else if (LoginCenterErrcodeEnum.DELETE_BY_BRAVIMEX_REMARK.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                // DELETE_BY_BRAVIMEX_REMARK, DELETE_BY_DIST_REMARK, INVALID_MEMBER_STATUS and
                // LOGIN_PLACE_HOLDER all show this same remark text.
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_remark));
            }
        } else if (LoginCenterErrcodeEnum.DELETE_BY_DIST_REMARK.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_remark));
            }
        } else if (LoginCenterErrcodeEnum.INVALID_MEMBER_STATUS.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_remark));
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PLACE_HOLDER.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_remark));
            }
        } else if (LoginCenterErrcodeEnum.ADA_BLACK_LIST.getErrcode().equals(errcode)) {
            // The blacklist message is shown in a blocking dialog instead of inline, with no
            // callback.
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_black), "",
                    mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.ACCOUNT_LOCKED.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_lock));
            }
        } else if (LoginCenterErrcodeEnum.ADA_UNACTIVATED.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_unactivated));
            }
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ID_CARD.getErrcode().equals(errcode)) {
            // The two NOT_LAST cases differ only in the message text.
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_nochange_password_by_idcar), "",
                    mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ADA.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_nochange_password_by_ada), "",
                    mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.INVALID_PASSWORD.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_password_err));
            }
        } else if (LoginCenterErrcodeEnum.TEMP_USER_EXPIRED.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_temp_user_expired));
            }
        } else if (LoginCenterErrcodeEnum.ADA_TIME_OUT_LESS_3_MONTH.getErrcode().equals(errcode)) {
            // The 3-month and 24-month time-out codes each map to their own text, while the
            // more-than-24-month code joins the invalid-ADA branch below.
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_time_out_content));
            }
        } else if (LoginCenterErrcodeEnum.ADA_TIME_OUT_LESS_24_MONTH.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_time_out_3_month_content));
            }
        } else if (LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode().equals(errcode)
                || LoginCenterErrcodeEnum.ADA_TIME_OUT_MORE_24_MONTH.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_erro_ada_invalidAda));
            }
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_FOA_CHANNEL.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                // ADA_INVALID_FOA_CHANNEL and LOGIN_FOA both end in the same not-exist text.
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_not_exit));
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_not_exit));
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA_NO_PASSWORD.getErrcode().equals(errcode)) {
            // The second callback receives the confirm action; it is null when fewer than two
            // callbacks were passed.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_tw_ada_foa_content),
                    mContext.getString(R.string.text_dialog_btn_confirm), callBack2);
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_SPONSOR_NUMBER.getErrcode().equals(errcode)
                || LoginCenterErrcodeEnum.ADA_INVALID.getErrcode().equals(errcode)) {
            // Two codes share this dialog, and it has no callback.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_tw_ada_invalid_sponsor_number),
                    mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.LOGIN_BFOA.getErrcode().equals(errcode)) {
            // The result of UserTypeUtil.onlyAbo() decides the form of feedback: when it is true,
            // only the inline not-exist text is shown; otherwise a confirm dialog is shown with
            // the second callback.
            if (UserTypeUtil.onlyAbo()) {
                if (iShowErrorInfo != null) {
                    iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_not_exit));
                }
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content),
                        mContext.getString(R.string.text_dialog_btn_confirm), callBack2);
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA.getErrcode().equals(errcode)) {
            // Handled exactly like LOGIN_BFOA, including the shared dialog text.
            if (UserTypeUtil.onlyAbo()) {
                if (iShowErrorInfo != null) {
                    iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_not_exit));
                }
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content),
                        mContext.getString(R.string.text_dialog_btn_confirm), callBack2);
            }
        } else if (LoginCenterErrcodeEnum.NO_BINDER_PFOA.getErrcode().equals(errcode)) {
            // When onlyAbo() is false, the choice falls to loginType: for example, loginType 0x003
            // gives the four-button registration dialog, while 0 from the shorter constructors
            // gives a single-button dialog with the second callback.
            if (UserTypeUtil.onlyAbo()) {
                if (iShowErrorInfo != null) {
                    iShowErrorInfo.showError(mContext.getString(R.string.text_tw_ada_not_exit));
                }
            } else {
                if (loginType == 0x003) {
                    // Records the page-view event before the dialog opens, with the same arguments
                    // as the LOGIN_PFOA_INVALID branch.
                    ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
                    // The four-button dialog is built with false and handed the third callback,
                    // which is null unless at least three callbacks were passed.
                    SimpleDiloag.fourthButtonDialog(mContext, mContext.getString(R.string.text_ada_reg_title),
                            mContext.getString(R.string.text_ada_reg_content),
                            mContext.getString(R.string.text_ada_reg_btn_one),
                            mContext.getString(R.string.text_ada_reg_btn_two),
                            mContext.getString(R.string.text_ada_reg_btn_third),
                            mContext.getString(R.string.text_ada_reg_btn_fourth),
                            false,
                            callBack3);
                } else {
                    SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_foa_no_bind_content),
                            mContext.getString(R.string.text_dialog_btn_know), callBack2);
                }
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA_INVALID.getErrcode().equals(errcode)) {
            // Unlike NO_BINDER_PFOA, this opens the registration dialog for every user type and
            // loginType.
            ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
            SimpleDiloag.fourthButtonDialog(mContext, mContext.getString(R.string.text_ada_reg_title),
                    mContext.getString(R.string.text_ada_reg_content),
                    mContext.getString(R.string.text_ada_reg_btn_one),
                    mContext.getString(R.string.text_ada_reg_btn_two),
                    mContext.getString(R.string.text_ada_reg_btn_third),
                    mContext.getString(R.string.text_ada_reg_btn_fourth),
                    false,
                    callBack3);
        } else if (LoginCenterErrcodeEnum.ADA_NOT_BIND.getErrcode().equals(errcode)) {
            // callBack1 is called directly when present; nothing happens if the callbacks list
            // was not passed or is empty.
            if (callBack1 != null) {
                callBack1.callBack(0, false);
            }
        } else if (LoginCenterErrcodeEnum.ADA_MASTER_NOT_BIND.getErrcode().equals(errcode)) {
            // a stored flag under the ada key means the bind prompt is skipped
            boolean isSkip = false;
            // For example, if ada is set and a stored true exists under that key, the prompt is
            // skipped; a null or empty ada never reads storage, and a missing key reads as false.
            if (!StringUtils.isEmpty(ada)) {
                isSkip = SPUtils.getInstance().getBoolean(ada, false);
            } else {
                isSkip = false;
            }
            // The dialog is built with true and gets the first callback, so the caller's own
            // handling runs from the dialog buttons rather than being called directly.
            if (!isSkip) {
                SimpleDiloag.oKCancelDialog(mContext,
                        mContext.getString(R.string.text_ada_one_no_bind_title),
                        mContext.getString(R.string.text_ada_one_no_bind_content),
                        mContext.getString(R.string.text_ada_no_bind_btn_sure),
                        mContext.getString(R.string.text_ada_no_bind_btn_cancel),
                        true,
                        callBack1);
            } else {
                // Like the other direct callBack1 calls, nothing is called without a first callback.
                if (callBack1 != null) {
                    callBack1.callBack(1, true);
                }
                // The skip event is recorded even when no first callback exists.
                ZhugeSDKHelper.trackPageView("LoginCenter_Skip", "LoginCenter", "无");
            }
        } else if (LoginCenterErrcodeEnum.ADA_SPOUSE_NOT_BIND.getErrcode().equals(errcode)) {
            // ADA_SPOUSE_NOT_BIND repeats the ADA_MASTER_NOT_BIND logic exactly: same skip-flag
            // key, same dialog texts and same callback arguments.
            boolean isSkip = false;
            if (!StringUtils.isEmpty(ada)) {
                isSkip = SPUtils.getInstance().getBoolean(ada, false);
            } else {
                isSkip = false;
            }
            if (!isSkip) {
                SimpleDiloag.oKCancelDialog(mContext,
                        mContext.getString(R.string.text_ada_one_no_bind_title),
                        mContext.getString(R.string.text_ada_one_no_bind_content),
                        mContext.getString(R.string.text_ada_no_bind_btn_sure),
                        mContext.getString(R.string.text_ada_no_bind_btn_cancel),
                        true,
                        callBack1);
            } else {
                if (callBack1 != null) {
                    // The arguments 1 and true differ from the (0, false) used for the unbound
                    // codes, so the callback can tell a skipped prompt from a plain unbound
                    // result.
                    callBack1.callBack(1, true);
                }
                ZhugeSDKHelper.trackPageView("LoginCenter_Skip", "LoginCenter", "无");
            }
        } else if (LoginCenterErrcodeEnum.ADA_ALL_NOT_BIND.getErrcode().equals(errcode)) {
            // Same as ADA_NOT_BIND: callBack1, when present, is called with (0, false) without any
            // dialog.
            if (callBack1 != null) {
                callBack1.callBack(0, false);
            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PHONE_NUMBER.getErrcode().equals(errcode)
                || LoginCenterErrcodeEnum.IS_NOT_LEGAL_PHONE_NUMBER.getErrcode().equals(errcode)) {
            //do nothing
        } else if (LoginCenterErrcodeEnum.SMSCODE_OVER_LIMIT.getErrcode().equals(errcode)) {
            // Reports an exceeded SMS-code limit inline; like the other listener branches, nothing
            // happens when no listener was given.
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_sms_code_overLimit));

            }
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_SMSCODE.getErrcode().equals(errcode)) {
            //do nothing
        } else if (LoginCenterErrcodeEnum.SMSCODE_ISEXPIRE.getErrcode().equals(errcode)) {
            // An expired SMS code uses a different string resource from the incorrect-code case
            // below.
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_sms_code_isincorrect));
            }
        } else if (LoginCenterErrcodeEnum.SMSCODE_ISINCORRECT.getErrcode().equals(errcode)) {
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_sms_code_err));
            }
        } else {
            // The fallback for every code not matched above, including null, so new server codes
            // show the server-busy text until they get their own branch.
            if (iShowErrorInfo != null) {
                iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_busy_err));
            }
        }
    }

}
