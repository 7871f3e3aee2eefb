/*
 * Shows a modal panel with three buttons. Two of them open a web page in LoginWebActivity for
 * recovering the password or the account number, and the third only closes the panel. Both web
 * pages are launched through the host activity with TWLoginActivity.OPEN_WEBVIEW_TAG, so their
 * results arrive in TWLoginActivity.onActivityResult and not here. The panel removes itself right
 * after each launch.
 */
package com.welnodor.logincenter.module.twlogin;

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

public class TWForgetFragment extends BaseFragment implements View.OnClickListener{
    private boolean isDebug;
    private Button passwordBtn;
    private Button accountBtn;
    private Button cancelBtn;
    private View line;

    public static TWForgetFragment newInstance() {
       return new TWForgetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records one analytics page view each time the fragment is created, before any view
        // exists.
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

        passwordBtn = mRootView.findViewById(R.id.btn_forget_password);
        passwordBtn.setOnClickListener(this);
        accountBtn = mRootView.findViewById(R.id.btn_forget_account);
        accountBtn.setOnClickListener(this);
        cancelBtn = mRootView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

        // The spacer view keeps its layout-defined state unless a navigation bar is detected. In
        // that case its height is set to the bar's height and it is made visible, so the buttons
        // sit above the bar.
        if (MenuKeyUtils.checkDeviceHasNavigationBar(activity)){
            ViewGroup.LayoutParams params = line.getLayoutParams();
            params.height = MenuKeyUtils.getNavigationBarHeight(activity);
            line.setLayoutParams(params);
            line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // The channel id is read on every click and appended as the channelId query parameter of
        // either recovery URL.
        String app_channel_id = AppModule.getInstance().app_channel_id;
        if (view.getId()==R.id.btn_forget_password){
            String forgetPasswordUrl = CommonStringUtil.BASE_URL+"alc/forget/passwordByCode?redirectUrl=setAcountNum"
                    +"&channelId="+app_channel_id ;
            Intent intent = new Intent(getContext(),LoginWebActivity.class);
            intent.putExtra("open_url",forgetPasswordUrl);
            intent.putExtra("neet_result_tag",true);
            // Calling startActivityForResult on the activity rather than on the fragment sends the
            // result to TWLoginActivity.onActivityResult. There it fills in the account or phone
            // field, or completes login from the returned extras.
            getActivity().startActivityForResult(intent,TWLoginActivity.OPEN_WEBVIEW_TAG);
            // The panel is popped right after the launch, so it is already gone when the web page
            // returns; cancel does only this step.
            popModalFragment();

        }else if (view.getId()==R.id.btn_forget_account){
            String forgetAdaUrl = CommonStringUtil.BASE_URL+"alc/forget/adaNoByPhoneNum?redirectUrl=setAcountNum"
                    +"&channelId="+app_channel_id;
            Intent intent = new Intent(getContext(),LoginWebActivity.class);

            intent.putExtra("open_url", forgetAdaUrl);
            intent.putExtra("neet_result_tag",true);
            getActivity().startActivityForResult(intent,TWLoginActivity.OPEN_WEBVIEW_TAG);
            popModalFragment();

        }else if (view.getId()== R.id.btn_cancel){
            popModalFragment();

        }
    }
}
