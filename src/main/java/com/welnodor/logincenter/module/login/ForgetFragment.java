/*
 * Shows the entry sheet for forgotten credentials, with buttons for a forgotten password, a
 * forgotten account and cancel. The password and account buttons open LoginWebActivity on a
 * recovery page built from CommonStringUtil.BASE_URL, a path and the app channel id, launch it for
 * a result through the host activity, and then call popModalFragment. When the fragment is created
 * it records a page view with ZhugeSDKHelper.
 */
package com.welnodor.logincenter.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.MenuKeyUtils;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;

public class ForgetFragment extends BaseFragment implements View.OnClickListener {


    private Button passwordBtn;
    private Button accountBtn;
    private Button cancelBtn;
    private View line;

    private boolean isDebug;//是否是Debug模式


    public static ForgetFragment newInstance() {
        ForgetFragment forgetFragment = new ForgetFragment();

        return forgetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhugeSDKHelper.trackPageView("LoginCenter_找回密码入口页", "LoginCenter", "无");
    }

    protected int attachLayoutRes() {
        return R.layout.lc_fragment_forget_acount;
    }

    /**
     * This method uses mRootView and activity, so both must already be set when it runs.
     */
    protected void initViews() {
        isDebug = AppModule.getInstance().isDebug;
        line = mRootView.findViewById(R.id.line);
        passwordBtn = (Button) mRootView.findViewById(R.id.btn_forget_password);
        passwordBtn.setOnClickListener(this);

        accountBtn = (Button) mRootView.findViewById(R.id.btn_forget_account);
        accountBtn.setOnClickListener(this);

        cancelBtn = (Button) mRootView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

        // When the device has a navigation bar, the spacer view is resized to that bar's height
        // and made visible; otherwise it keeps the size it has in the layout.
        boolean isNavigationBar = MenuKeyUtils.checkDeviceHasNavigationBar(activity);
        if (isNavigationBar) {
            ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
            int navigationBarHeight = MenuKeyUtils.getNavigationBarHeight(activity);
            layoutParams.height = navigationBarHeight;
            line.setLayoutParams(layoutParams);
            line.setVisibility(View.VISIBLE);
        }

    }

    public void onClick(View v) {
        String channelId = AppModule.getInstance().app_channel_id;

        // The channelId query parameter is left empty here and completed in each branch; for
        // example, channel id "abc" gives "...&channelId=abc". Because this uses Java string
        // concatenation, a null channel id would add the text "null".
        String modifyPassword = CommonStringUtil.BASE_URL + "alc/forget/passwordByCode?redirectUrl=setAcountNum&channelId=";
        if (v.getId() == R.id.btn_forget_password) {
            final Intent myintent = new Intent(getContext(), LoginWebActivity.class);
            modifyPassword = modifyPassword + channelId;
            myintent.putExtra("open_url", modifyPassword);
            myintent.putExtra("neet_result_tag", true);
            // The request is started from the host activity and not from the fragment, so the
            // result for OPEN_WEBVIEW_TAG arrives in the activity's onActivityResult.
            getActivity().startActivityForResult(myintent, LoginActivity.OPEN_WEBVIEW_TAG);
            popModalFragment();
        } else if (v.getId() == R.id.btn_forget_account) {

            // This follows the same steps as the password branch; only the recovery path in the
            // URL differs.
            String clearAccountNo = CommonStringUtil.BASE_URL + "alc/forget/adaNoByPhoneNum?redirectUrl=setAcountNum&channelId=";

            final Intent myintent = new Intent(getContext(), LoginWebActivity.class);
            String phoneurl = clearAccountNo + channelId;
            myintent.putExtra("open_url", phoneurl);
            myintent.putExtra("neet_result_tag", true);
            getActivity().startActivityForResult(myintent, LoginActivity.OPEN_WEBVIEW_TAG);
            popModalFragment();
        } else if (v.getId() == R.id.btn_cancel) {
            popModalFragment();
        }
    }

}
