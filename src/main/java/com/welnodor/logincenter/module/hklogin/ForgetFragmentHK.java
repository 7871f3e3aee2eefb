/*
 * Shows a bottom popup with three actions: recover password, recover account, and cancel. onCreate
 * records a page-view event, and initViews binds the buttons to this listener. If the device has a
 * navigation bar, initViews also sizes a bottom spacer to that bar's height. Each recovery button
 * builds a web URL carrying the channel id, opens it in LoginWebActivity for a result through the
 * host activity, and then dismisses this popup. Cancel only dismisses the popup.
 */
package com.welnodor.logincenter.module.hklogin;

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

/**
 * 登录页面找回密码 找回账号 取消按钮 弹出层界面
 */
public class ForgetFragmentHK extends BaseFragment implements View.OnClickListener {

    private Button passwordBtn, accountBtn, cancelBtn;
    private boolean isDebug;
    /**
     * Hidden spacer at the bottom of the layout; it is sized and shown only when a navigation bar
     * is detected.
     */
    private View line;//底部的view 用于获取到导航栏的高度

    public ForgetFragmentHK() {
    }

    public static ForgetFragmentHK newInstance() {
        return new ForgetFragmentHK();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhugeSDKHelper.trackPageView("LoginCenter_找回密码入口页", "LoginCenter", "无");
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_fragment_forget_acount;
    }

    @Override
    protected void initViews() {
        isDebug = AppModule.getInstance().isDebug;
        line = mRootView.findViewById(R.id.line);
        passwordBtn = (Button) mRootView.findViewById(R.id.btn_forget_password);
        passwordBtn.setOnClickListener(this);
        accountBtn = (Button) mRootView.findViewById(R.id.btn_forget_account);
        accountBtn.setOnClickListener(this);
        cancelBtn = (Button) mRootView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

        //判断当前设备是否有底部导航栏
        if (MenuKeyUtils.checkDeviceHasNavigationBar(activity)) {
            //如果有底部导航栏  则将底部导航栏的高度显示出来
            ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
            // Setting the spacer's height to the navigation bar's height keeps the buttons above
            // that bar.
            layoutParams.height = MenuKeyUtils.getNavigationBarHeight(activity);
            line.setLayoutParams(layoutParams);
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The channel id is read again on each click and appended unencoded to the query string of
        // both recovery URLs.
        String channleId=AppModule.getInstance().app_channel_id;
        if (view.getId() == R.id.btn_forget_password) {
            String url = CommonStringUtil.BASE_URL + "alc/forget/passwordByCode?redirectUrl=setAcountNum&channelId="+channleId;
            Intent intent=new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag",true);
            // Started from the host activity rather than the fragment, so the result reaches the
            // activity's onActivityResult under OPEN_WEBVIEW_TAG. The popup is removed right
            // after, so it no longer exists when that result arrives.
            this.getActivity().startActivityForResult(intent,LoginActivityHK.OPEN_WEBVIEW_TAG);
            popModalFragment();


        } else if (view.getId() == R.id.btn_forget_account) {
            // Same flow as the password branch; only the path segment of the URL differs.
            String url = CommonStringUtil.BASE_URL + "alc/forget/adaNoByPhoneNum?redirectUrl=setAcountNum&channelId="+channleId;
            Intent intent=new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag",true);
            this.getActivity().startActivityForResult(intent,LoginActivityHK.OPEN_WEBVIEW_TAG);
            popModalFragment();

        } else if (view.getId() == R.id.btn_cancel) {
            //返回
            popModalFragment();
        }
    }


}
