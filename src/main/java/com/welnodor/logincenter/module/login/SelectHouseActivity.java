/*
 * Lets the user pick between a master and a non-master (spouse) identity from a user list passed
 * in the launching Intent, then returns a login result to the caller. initViews finds the views,
 * sizes the toolbar, fills the radio labels with masked names and wires listeners. Pressing next
 * maps the checked radio button to a user; a user with a bound phone finishes at once, and any
 * other user first goes to a web binding page whose result comes back through onActivityResult.
 * The userTicket field carries the chosen ticket between onClick and onActivityResult, and both
 * the back icon and the back key ask for confirmation before closing.
 */
package com.welnodor.logincenter.module.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.utils.NotchScreenUtil;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;

/**
 * 描述：选择登录身份页面
 */

public class SelectHouseActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read from the Intent in initData and scanned again by getSelectUser on every lookup; stays
     * null when the extra is absent.
     */
    private ArrayList<LoginInfo.LoginUser> userList = null;

    /**
     * Intent extra keys; the need-to-bind flag is also echoed back in the result Intent built by
     * setLoginSuccess.
     */
    public static String USER_LIST_DATA_TAG = "user_list_data_tag";
    public static String IS_NEET_BIND_WECHAT_TAG = "is_neet_bind_wechat_tag";
    public static String IS_FIRST_BIND_WECHAT_TAG = "is_first_bind_wechat_tag";
    /**
     * Request codes that tell onActivityResult which web binding flow returned.
     */
    public static final int OPEN_WEBVIEW_BIND_PHONE_TAG = 443;
    public static final int OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG = 444;

    private RadioGroup selectHouseRg;
    private RadioButton selectMasterRb, selectSpouseRb;
    private Button nextButton;
    //当前登陆时否需要绑定微信
    private boolean isNeetBindWechat = false;
    //是否第一次绑定微信
    private boolean isFirstBindWechat = false;

    /**
     * Ticket of the chosen user; in the WeChat binding flow it is replaced by the ticket the web
     * page returns.
     */
    private String userTicket = "";


    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_activity_select_house;
    }


    @Override
    protected void initViews() {
        selectHouseRg = (RadioGroup) findViewById(R.id.select_type_rg);
        selectMasterRb = (RadioButton) findViewById(R.id.select_house_master_rb);
        selectSpouseRb = (RadioButton) findViewById(R.id.select_house_spouse_rb);
        nextButton = (Button) findViewById(R.id.btn_next);
        // A theme value of 0 selects the default button drawable, and any other value selects the
        // red one.
        if (0 == AppModule.getInstance().pageThemes) {
            nextButton.setBackgroundResource(R.drawable.btn_bg_enabled);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_bg_enabled_red);
        }
        initToolBarView();
        // Must run after the radio buttons are found above, because it writes their labels.
        initData();
        initListerer();
        ZhugeSDKHelper.trackPageView("LoginCenter_身份选择", "LoginCenter", "无");

    }

    private void initListerer() {
        nextButton.setOnClickListener(this);
        selectHouseRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 如果是主人或者配偶
                nextButton.setEnabled(true);
            }
        });
    }

    protected void initData() {
        isNeetBindWechat = getIntent().getBooleanExtra(IS_NEET_BIND_WECHAT_TAG, false);
        isFirstBindWechat = getIntent().getBooleanExtra(IS_FIRST_BIND_WECHAT_TAG, false);

        userList = (ArrayList<LoginInfo.LoginUser>) getIntent().getSerializableExtra(USER_LIST_DATA_TAG);
        // Each user overwrites the label of the master or spouse button, so if two users share a
        // role the later one's name is shown; an empty name clears the label instead of masking
        // it.
        if (null != userList && userList.size() > 0) {

            for (LoginInfo.LoginUser tempInfo : userList) {
                String name = tempInfo.getName();
                if (StringUtils.isEmpty(name)) {
                    if (tempInfo.isMaster()) {
                        selectMasterRb.setText("");
                    } else {
                        selectSpouseRb.setText("");
                    }
                } else {
                    name = handleUserName(name);
                    if (tempInfo.isMaster()) {
                        selectMasterRb.setText(name);
                    } else {
                        selectSpouseRb.setText(name);
                    }
                }
            }
        }
    }

    private RelativeLayout mToolbar;
    private ImageView mBackImageView;
    private View mLineView;
    private TextView mTitleTextView;

    protected void initToolBarView() {
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);

        // A nonzero notch height takes the place of the status bar height when sizing the top
        // spacer view.
        int notchHeight = NotchScreenUtil.getHasNotchSize(mContext);//适配刘海屏
        int statusBarHeight = 0;
        if (notchHeight == 0) {
            statusBarHeight = BarUtils.getStatusBarHeight();
        } else {
            statusBarHeight = notchHeight;
        }
        View statusBarView = findViewById(R.id.top_view);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarView.setLayoutParams(layoutParams);

        mBackImageView = (ImageView) findViewById(R.id.iv_back);
        mBackImageView.setOnClickListener(this);

        mLineView = (View) findViewById(R.id.view_line);

        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mTitleTextView.setText(getText(R.string.lc_text_wechat_select));
    }


    @Override
    public void onClick(View v) {
        // The back icon shows the same confirmation dialog as the hardware back key.
        if (v.equals(mBackImageView)) {

            SimpleDiloag.oKCancelDialog(mContext, getString(R.string.text_dialog_title), getString(R.string.lc_text_wechat_select_house_cancel_content),
                    getString(R.string.lc_text_wechat_select_house_cancel_yes), getString(R.string.lc_text_wechat_select_house_cancel_no), callBack);

        } else if (v.equals(nextButton)) {
            /**
             * 判断当前身份信息是够需要补充激活信息
             * 如果需要则启动激活信息页面,如果不需要登陆成功,将信息返回给微信登陆的页面,
             */
            LoginInfo.LoginUser selectUser = getSelectUser();
            // Kept in the field so onActivityResult can fall back to it when the web page returns
            // no data.
            userTicket = selectUser.getUserTicket();
            // A user without a bound phone must finish binding on a web page first; a master is
            // sent as type 1 and anyone else as type 2.
            if (!selectUser.isBindPhone()) {
                //跳转到激活页面 isMaster 1,业主,2非业主
                int userType;
                if (selectUser.isMaster()) {
                    userType = 1;
                } else {
                    userType = 2;
                }
                // The WeChat binding page is used only when a union id is known, binding is needed
                // and this is not the first binding; otherwise the plain phone binding page opens.
                if (!StringUtils.isEmpty(AppModule.getInstance().unionId) && isNeetBindWechat && !isFirstBindWechat) {
                    WebUtil.openWechatBindAda(SelectHouseActivity.this, selectUser.getUserTicket(),
                            userType, AppModule.getInstance().unionId, "Y",
                            OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG);
                } else {
                    WebUtil.openBindAda(SelectHouseActivity.this, userTicket,
                            userType, OPEN_WEBVIEW_BIND_PHONE_TAG);
                }
            } else {
                // 设置激活成功,登陆成功
                setLoginSuccess(userTicket);
            }


        }
    }

    /**
     * Builds the caller's result with login type 4 and the given ticket, echoes the need-to-bind
     * flag, then closes the page.
     */
    private void setLoginSuccess(String userTicket) {
        UserInfo userInfo = new UserInfo();
        userInfo.setLoginType(4);

        userInfo.setUserTicket(userTicket);
        Intent tempIntent = new Intent();
        //用户身份信息
        tempIntent.putExtra("tag_result_user_info", userInfo);
        tempIntent.putExtra(IS_NEET_BIND_WECHAT_TAG, isNeetBindWechat);
        setResult(RESULT_OK, tempIntent);
        finish();

    }

    /**
     * The master button id returns the first master in the list; any other id, including -1 when
     * nothing is checked, returns the first non-master. Returns null for an empty list or when no
     * user has the required role.
     */
    private LoginInfo.LoginUser getSelectUser() {
        int tempId = selectHouseRg.getCheckedRadioButtonId();
        if (null != userList && userList.size() > 0) {
            for (LoginInfo.LoginUser tempInfo : userList) {
                if (tempId == R.id.select_house_master_rb) {
                    if (tempInfo.isMaster()) {
                        return tempInfo;
                    }
                } else {
                    if (!tempInfo.isMaster()) {
                        return tempInfo;
                    }
                }
            }
        }
        return null;

    }


    private SimpleDiloag.DialogSimpleCallBack callBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int value, boolean isChecked) {
            // Only value 0 closes the page; any other value leaves it open.
            switch (value) {
                case 0:
                    finish();
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            SimpleDiloag.oKCancelDialog(mContext, getString(R.string.text_dialog_title), getString(R.string.lc_text_wechat_select_house_cancel_content),
                    getString(R.string.lc_text_wechat_select_house_cancel_yes), getString(R.string.lc_text_wechat_select_house_cancel_no), callBack);
            // Consuming the back key stops the default finish so the dialog decides; other keys
            // return false without calling super.
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG && resultCode == RESULT_OK) {
            if (data != null) {
                // A null result Intent keeps the ticket stored in onClick.
                userTicket = data.getStringExtra("tag_web_result_user_ticket");
            }
            setLoginSuccess(userTicket);
        } else if (requestCode == OPEN_WEBVIEW_BIND_PHONE_TAG && resultCode == RESULT_OK) {
            // The plain binding flow returns no ticket, so the selection is looked up again and
            // its original ticket is used.
            LoginInfo.LoginUser selectUser = getSelectUser();
            setLoginSuccess(selectUser.getUserTicket());
        }
    }

    /**
     * 处理名字信息
     *
     * @param name
     * @return
     */
    private String handleUserName(String name) {
        // Masks the name for display. Two or three characters hide the second one, so "ABC"
        // becomes "A*C"; four hide the middle two, giving "A**D"; longer names keep the first and
        // last characters, so "ABCDEF" becomes "A**DEF" and then "A**...F".
        if (name.length() == 1) {
            return name;
        } else if (name.length() <= 3) {
            return new StringBuffer(name).replace(1, 2, "*").toString();
        } else if (name.length() == 4) {
            return new StringBuffer(name).replace(1, 3, "**").toString();
        } else {
            name = new StringBuffer(name).replace(1, 3, "**").toString();
            return new StringBuffer(name).replace(3, name.length() - 1, "...").toString();
        }

    }


}
