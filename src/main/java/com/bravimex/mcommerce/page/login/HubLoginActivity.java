/*
 * onCreate registers the login SDK and starts LoginActivity for a result; onActivityResult parses
 * the returned JSON and either passes the JWT to JwtLoginTask, closes, or shows the error and
 * reopens the login page. JwtLoginTask signs in off the main thread, and on success openMain runs
 * directly or after LoadConfigTask. The activity finishes itself only on user exit or after
 * starting the main page, so failures loop back to the login page.
 */
package com.bravimex.mcommerce.page.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.task.LoadConfigTask;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.mcommerce.page.main.MainActivity;
import com.bravimex.mcommerce.util.NotificationIntentUtil;
import com.google.gson.Gson;
import com.welnodor.logincenter.data.LCAPIFactory;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.module.login.LoginActivity;

import java.util.Map;

/**
 * 登录入口（启动页之后、退出登录之后）：注册登录中心并打开它的登录页，
 * 登录中心校验过的 JWT 交给 UserManager.loginByJWT 建立壳应用的用户；配置未同步时先加载配置，
 * 然后进入主页面（由推送打开时进入推送的目标页）。
 */
public class HubLoginActivity extends Activity {

    /**
     * Request code passed with the login page's startActivityForResult.
     */
    private static final int REQUEST_LOGIN_CENTER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Debug registration applies in every develop mode except Publish.
        boolean isDebug = ShellSDK.getInstance().getCurrentDevelopMode() != DevelopMode.Publish;
        // Credentials and channel come from this activity's launching intent; a missing
        // window_show_type falls back to 2, and missing strings pass as null.
        LCAPIFactory.getInstance().registerLoginSDK(getApplication(), isDebug,
                intent.getStringExtra("app_id"), intent.getStringExtra("app_secret"),
                intent.getStringExtra("app_channel_id"), intent.getIntExtra("window_show_type", 2), false, 0);
        // No content view is set; the login page opens straight away.
        openLoginCenter();
    }

    private void openLoginCenter() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_CENTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login page returns its outcome as JSON text under login_result_data; a missing
        // intent or empty text leaves result null.
        String resultData = data == null ? null : data.getStringExtra("login_result_data");
        Map<String, Object> result = TextUtils.isEmpty(resultData) ? null : new Gson().fromJson(resultData, Map.class);
        // Success needs RESULT_OK and a nested "result" map; that map's jwtToken goes to the task,
        // and a missing key passes null.
        if (resultCode == RESULT_OK && result != null && result.get("result") instanceof Map) {
            new JwtLoginTask().execute((String) ((Map) result.get("result")).get("jwtToken"));
        } else if (result == null || LoginCenterErrcodeEnum.USER_EXIT.getErrcode().equals(result.get("errcode"))) {
            // 用户关闭了登录页
            finish();
        } else {
            // Any other failure shows errmsg through String.valueOf and reopens the login page,
            // keeping the user there until success or exit.
            Toast.makeText(this, String.valueOf(result.get("errmsg")), Toast.LENGTH_SHORT).show();
            openLoginCenter();
        }
    }

    /**
     * Runs loginByJWT on a background thread and returns the ApiException instead of throwing it,
     * so onPostExecute on the main thread decides; null means signed in.
     */
    private class JwtLoginTask extends AsyncTask<String, Void, ApiException> {

        @Override
        protected ApiException doInBackground(String... jwt) {
            try {
                ComponentEngine.getInstance().getComponent(UserManager.class).loginByJWT(jwt[0]);
                return null;
            } catch (ApiException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(ApiException error) {
            if (error == null) {
                // With the widget config already synchronized the main page opens at once;
                // otherwise LoadConfigTask runs first.
                if (ComponentEngine.getInstance().getComponent(WidgetManager.class).hasSynchronized()) {
                    openMain();
                } else {
                    new LoadConfigTask() {
                        @Override
                        protected void onPostExecute(LoadConfigTask.Result result) {
                            super.onPostExecute(result);
                            // A failed config load only shows a toast; the main page still opens.
                            if (result.getError() != null) {
                                Toast.makeText(HubLoginActivity.this, "加载配置信息失败", Toast.LENGTH_SHORT).show();
                            }
                            openMain();
                        }
                    }.execute();
                }
            } else {
                Toast.makeText(HubLoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                // A rejected JWT shows the error and sends the user back to the login page.
                openLoginCenter();
            }
        }
    }

    private void openMain() {
        Intent intent = getIntent();
        // A launch from a notification goes to the intent built from that notification instead of
        // the plain main page.
        if (NotificationIntentUtil.isNotificationIntent(intent)) {
            startActivity(NotificationIntentUtil.doNotificationIntent(this, MainActivity.class, intent));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing keeps Back on the main page from returning here.
        finish();
    }
}
