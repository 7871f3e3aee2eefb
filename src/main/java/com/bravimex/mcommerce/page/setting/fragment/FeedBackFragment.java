/*
 * Builds the feedback form. It pre-fills name and ada from the logged-in user, keeps the send
 * button enabled only while the required fields have text, and validates phone and email when send
 * is tapped. It then runs a FeedBackTask behind a progress dialog. Validation errors show a dialog
 * and move focus to the bad field, and success returns to the previous screen through
 * SettingFragmentActivity.popFragment. All five inputs share this fragment as their TextWatcher.
 */
package com.bravimex.mcommerce.page.setting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.login.widget.ClearEditText;
import com.bravimex.mcommerce.page.setting.SettingFragmentActivity;
import com.bravimex.mcommerce.page.setting.component.FeedBackTask;
import com.bravimex.mcommerce.view.DialogManager;
import com.bravimex.mcommerce.widget.CommonToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈的Fragment
 * 
 */
public class FeedBackFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private ClearEditText sa_edit_name;
    private ClearEditText sa_edit_ada;
    private ClearEditText sa_edit_phone;
    private ClearEditText sa_edit_email;
    private EditText sa_edit_feedback;
    private Button sa_btn_send;
    /**
     * Last dialog from showDialog, kept so that dialog's button listener can dismiss it.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sa_fragment_feedback, container, false);
        // init must run before setClickListener and initData, which use the views it looks up.
        init(v);
        setClickListener();
        initData();
        return v;
    }

    private void init(View v) {
        sa_edit_name = (ClearEditText) v.findViewById(R.id.sa_edit_name);
        sa_edit_ada = (ClearEditText) v.findViewById(R.id.sa_edit_ada);
        sa_edit_phone = (ClearEditText) v.findViewById(R.id.sa_edit_phone);
        sa_edit_email = (ClearEditText) v.findViewById(R.id.sa_edit_email);
        sa_edit_feedback = (EditText) v.findViewById(R.id.sa_edit_feedback);
        sa_btn_send = (Button) v.findViewById(R.id.sa_btn_send);
        // The button starts grey and unclickable until onTextChanged finds the form complete.
        sa_btn_send.setTextColor(getResources().getColor(R.color.sa_gray));
        sa_btn_send.setClickable(false);
    }

    private void setClickListener() {
        sa_btn_send.setOnClickListener(this);
        sa_edit_ada.addTextChangedListener(this);
        sa_edit_name.addTextChangedListener(this);
        sa_edit_email.addTextChangedListener(this);
        sa_edit_phone.addTextChangedListener(this);
        sa_edit_feedback.addTextChangedListener(this);
    }

    private void initData() {
        String name;
        String ada;

        // With no logged-in user, both fields stay empty until the user types them.
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        if (user != null) {
            // 用户名
            if (TextUtils.isEmpty(user.getSpouseName())) {
                name = user.getName();
                sa_edit_name.setText(name);
            } else {
                // A spouse name, when present, is appended after a space, so "Ann" and "Bob" give
                // "Ann Bob".
                name = user.getName() + " " + user.getSpouseName();
                sa_edit_name.setText(name);
            }

            // ADA号
            ada = user.getAda() + "";
            // Concatenating with "" turns the ada value into text before it fills the field.
            sa_edit_ada.setText(ada);
        }
    }

    public void sendFeedBack() {
        // Only the contact fields are validated; name, ada and feedback are sent as typed. Phone
        // alone is checked on its own, and email alone likewise. If both are given, or both are
        // empty, the last branch checks both, and two empty fields fail at checkPhone.
        String name = sa_edit_name.getText().toString();
        String ada = sa_edit_ada.getText().toString();
        String phone = sa_edit_phone.getText().toString();
        String email = sa_edit_email.getText().toString();
        String feedback = sa_edit_feedback.getText().toString();

        // 【手机】 【邮箱】电话和邮箱至少有一个
        if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            // 检测手机
            if (!checkPhone(phone)) {
                return;
            }

        } else if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)) {

            // 检测邮箱
            if (!checkEmail(email)) {
                return;
            }

        } else {

            // 电话和邮箱都选了 - 检查电话号码和邮箱
            // 检测手机
            if (!checkPhone(phone)) {
                return;
            }
            // 检测邮箱
            if (!checkEmail(email)) {
                return;
            }
        }
        // The dialog is shown before the task starts and is cancelled first thing in
        // onPostExecute, whatever the result.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "Loading...");
        FeedBackTask task = new FeedBackTask(ada, name, email, phone, feedback) {
            protected void onPostExecute(FeedBackTask.FeedBackTaskResult result) {
                super.onPostExecute(result);
                progressDialog.cancel();
                // The task can finish after the fragment is detached, when getActivity returns
                // null, and then nothing is shown.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // A non-null error means the manager threw an ApiException; the form stays open so
                // the user can send again.
                if (result.getError() != null) {
                    Toast.makeText(activity, "意见反馈失败", Toast.LENGTH_LONG).show();
                } else {
                    // 意见反馈成功，返回设置页面
                    new CommonToast(activity, "意见反馈成功", null);
                    ((SettingFragmentActivity) activity).popFragment();
                }
            }
        };
        task.execute();

    }

    @Override
    public void onClick(View view) {
        sendFeedBack();
    }

    /**
     * 功能描述：判断输入的是否为手机或者固话号码
     * 
     * @param str
     *            输入的字符串
     * @return 如果是符合返回true,否则返回false
     */
    public static boolean checkMobileOrPhone(String str) {
        Pattern p1 = null;
        Matcher m = null;
        boolean b = false;
        // 只能2、3、4为区号开头，7、8位为电话号，
        p1 = Pattern.compile("^((0?1[34578]\\d{9})" + "|((0(10|2[1-3]|[3-9]\\d{2})){1}[1-9]\\d{6,7}))$");
        // matches() needs the whole string to fit. The pattern accepts an 11-digit mobile number
        // starting 13, 14, 15, 17 or 18, with an optional leading 0. It also accepts area code
        // 010, 021 to 023, or 0 plus three digits starting 3 to 9, followed by 7 or 8 digits not
        // starting with 0. So "13812345678" matches and "12812345678" does not.
        m = p1.matcher(str);
        b = m.matches();

        return b;
    }

    /**
     * 邮箱验证正则
     * 
     * @param email
     *            邮箱地址
     * @return 是否验证通过
     */
    public static boolean checkEmailCorrect(String email) {
        boolean flag = false;
        try {
            String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
        	// Any exception, such as from a null address, leaves flag false, so the address counts
        	// as invalid.
        	e.getMessage();
        }
        return flag;
    }

    /**
     * 显示带确定按钮的提示框
     */
    private void showDialog(Activity context, String message) {
        // Builds a single-button dialog whose button only dismisses it.
        DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
        entity.centerBtnText = "确定";
        entity.centerListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        entity.isToast = false;
        entity.message = message;
        // Overwrites the field, so only the most recent dialog can be dismissed through it.
        dialog = DialogManager.createDialog(context, entity);
        dialog.show();
    }

    /**
     * 
     * 【方法名】:requestForcus 【功能描述】:焦点选中文本后定位光标
     * 
     * @param edit
     */
    private void requestForcus(EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        String content = edit.getText().toString();
        // Places the cursor after any existing text, or at 0 for an empty field.
        edit.setSelection(!TextUtils.isEmpty(content) ? content.length() : 0);
    }

    /**
     * 
     * 【方法名】:dealError 【功能描述】:弹输入错误框并定位到输入框
     * 
     * @param edit
     * @param errorTip
     */
    private void dealError(EditText edit, String errorTip) {
        // The dialog is shown first, then focus moves to the field that failed.
        showDialog(getActivity(), errorTip);
        requestForcus(edit);
    }

    /**
     * 
     * 【方法名】:checkPhone 【功能描述】:检测电话号码
     * 
     * @param phone
     * @return boolean
     */
    private boolean checkPhone(String phone) {
        int first = -1;
        try {
            // Only the first character is parsed. An empty string makes substring throw, and a
            // non-digit makes valueOf throw; both are caught, so first stays -1 and fails the next
            // check.
            first = Integer.valueOf(phone.substring(0, 1));
        } catch (RuntimeException e) {
            // 为空或首字符不是数字
        }
        // Only numbers beginning with 0 or 1 pass, so "13800000000" passes and "23800000000"
        // fails. A length over 16 also fails, with the same error text.
        if (first != 0 && first != 1) {
            dealError(sa_edit_phone, getString(R.string.sa_input_phone_number_error));
            return false;
        }
        if (phone.length() > 16) {
            dealError(sa_edit_phone, getString(R.string.sa_input_phone_number_error));
            return false;
        }
        return true;
    }

    /**
     * 
     * 【方法名】:checkEmail 【功能描述】:检查邮箱
     * 
     * @param email
     * @return boolean
     */
    private boolean checkEmail(String email) {
        if (!checkEmailCorrect(email)) {
            dealError(sa_edit_email, getString(R.string.sa_input_error));
            return false;
        }
        return true;
    }

    /**
     * 控制按钮是否可用
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whichever field fired, the state is recomputed from all five, so the event's own
        // arguments go unused.
        String name = sa_edit_name.getText().toString();
        String ada = sa_edit_ada.getText().toString();
        String phone = sa_edit_phone.getText().toString();
        String email = sa_edit_email.getText().toString();
        String opinion = sa_edit_feedback.getText().toString();
        // Enabled when name, ada and feedback are non-empty and at least one of phone or email is;
        // filling email but leaving phone blank still enables it.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(ada)
                && singleContactSelect(phone, email) && !TextUtils.isEmpty(opinion)) {
            sa_btn_send.setTextColor(getResources().getColor(R.color.sa_light_blue));
            sa_btn_send.setClickable(true);
        } else {
            sa_btn_send.setTextColor(getResources().getColor(R.color.sa_gray));
            sa_btn_send.setClickable(false);
        }
    }

    private boolean singleContactSelect(String phone, String email) {
        // True when at least one contact field has text, including when both do.
        if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email)) {
            return true;
        }
        return false;
    }

    /**
     * Both remaining TextWatcher callbacks are left empty because all the button logic lives in
     * onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
