package com.bravimex.mcommerce.page.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.sr.pad.helper.SharePrefHelper;
import com.bravimex.mcommerce.page.login.component.LoginTask;
import com.bravimex.mcommerce.page.main.MainActivity;
import com.bravimex.mcommerce.util.NotificationIntentUtil;
import com.bravimex.server.LoginCenterPart;
import com.bravimex.server.StubServer;
import com.google.gson.Gson;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.module.login.LoginActivity;
import com.welnodor.logincenter.module.login.LoginByAdaFragment;
import com.welnodor.logincenter.module.login.LoginByPhoneFragment;
import com.welnodor.logincenter.module.login.SelectHouseActivity;
import com.welnodor.logincenter.utils.JwtUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login step after the splash: HubLoginActivity opens the login centre, which signs the user in
 * at the server stand-in and checks the JWT; the shell then logs in with it and opens the desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class HubLoginActivityTest {

    private HubLoginActivity hub;
    private ShadowActivity.IntentForResult loginRequest;

    @Before
    public void openLogin() throws Exception {
        ComponentEngine.instance = null;
        PermissionCheck.permissionCheck = null;
        Intent intent = NotificationIntentUtil.addLoginCenterExtraData(
                new Intent(RuntimeEnvironment.getApplication(), HubLoginActivity.class));
        hub = Robolectric.buildActivity(HubLoginActivity.class, intent).setup().get();
        loginRequest = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginRequest.intent.getComponent().getClassName());
    }

    /** The login centre's page once its app access token has arrived. */
    private LoginActivity loginCentre() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginRequest.intent).setup().get();
        await(() -> !com.blankj.utilcode.util.SPUtils.getInstance().getString("access_token").isEmpty());
        return login;
    }

    private static <T extends Fragment> T page(LoginActivity login, Class<T> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void loginWithPassword(LoginActivity login, String account, String password) {
        LoginByAdaFragment page = page(login, LoginByAdaFragment.class);
        ((EditText) page.getView().findViewById(R.id.user_account_edt)).setText(account);
        ((EditText) page.getView().findViewById(R.id.user_password_edt)).setText(password);
        page.getView().findViewById(R.id.btn_login).performClick();
    }

    /** Hands the centre's result to HubLoginActivity and waits for the shell's login to end. */
    private Map<?, ?> finishAtHub(LoginActivity login) throws Exception {
        await(login::isFinishing);
        Intent data = shadowOf(login).getResultIntent();
        shadowOf(hub).receiveResult(loginRequest.intent, shadowOf(login).getResultCode(), data);
        return new Gson().fromJson(data.getStringExtra("login_result_data"), Map.class);
    }

    @Test
    public void adaAndPasswordReachTheDesktop() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "1234567", "pass1234");
        Map<?, ?> result = finishAtHub(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("0", result.get("errcode"));

        await(hub::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1234567", ShellSDK.getInstance().getCurrentAda());
        assertEquals("张三", ShellSDK.getInstance().getCurrentLoginUser().getName());
    }

    @Test
    public void wrongPasswordShowsTheCentresErrorAndStays() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "1234567", "wrong");
        await(() -> centreDialogTitle() != null);
        assertEquals(login.getString(R.string.text_password_net_err), centreDialogTitle());
        assertFalse(login.isFinishing());
        assertNull(ShellSDK.getInstance().getCurrentAda());
    }

    @Test
    public void emptyAdaOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "", "pass1234");
        assertEquals(login.getString(R.string.text_ada_empty), ShadowToast.getTextOfLatestToast());
        loginWithPassword(login, "1234567", "");
        assertEquals(login.getString(R.string.text_password_empty), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        LoginActivity login = loginCentre();
        login.findViewById(R.id.rdbtn2).performClick();
        LoginByPhoneFragment page = page(login, LoginByPhoneFragment.class);
        ((EditText) page.getView().findViewById(R.id.user_phone_num_edt)).setText("13800000001");
        page.getView().findViewById(R.id.btn_get_sms_code).performClick();
        LoginCenterPart centre = StubServer.shared().part(LoginCenterPart.class);
        await(() -> centre.smsCode("13800000001") != null && !page.getView().findViewById(R.id.btn_get_sms_code).isEnabled());

        ((EditText) page.getView().findViewById(R.id.sms_code_edt)).setText(centre.smsCode("13800000001"));
        page.getView().findViewById(R.id.btn_login).performClick();
        finishAtHub(login);
        await(hub::isFinishing);
        assertEquals("1234567", ShellSDK.getInstance().getCurrentAda());
    }

    @Test
    public void userWithSeveralAccountsChoosesOne() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "7654321", "pass4321");
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult choose = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SelectHouseActivity.class.getName(), choose.intent.getComponent().getClassName());

        SelectHouseActivity select = Robolectric.buildActivity(SelectHouseActivity.class, choose.intent).setup().get();
        select.findViewById(R.id.select_house_spouse_rb).performClick();
        select.findViewById(R.id.btn_next).performClick();
        shadowOf(login).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        finishAtHub(login);
        await(hub::isFinishing);
        assertEquals("7654321", ShellSDK.getInstance().getCurrentAda());
        assertEquals("B7654321S", SharePrefHelper.getActiveUser(RuntimeEnvironment.getApplication(), "7654321"));
    }

    @Test
    public void forgedJwtFailsTheCentresCheckAndTheShellsLogin() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "1234567", "pass1234");
        String jwt = (String) ((Map<?, ?>) finishAtHub(login).get("result")).get("jwtToken");
        await(hub::isFinishing);
        String jwks = new OkHttpClient().newCall(new Request.Builder()
                .url(StubServer.shared().url() + "/jwt/.well-known/jwks.json").build()).execute().body().string();
        assertTrue(JwtUtil.verifyByPublicKey(jwt, jwks));

        String[] parts = jwt.split("\\.");
        String forged = parts[0] + "." + java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"ada\":\"7654321\",\"exp\":9999999999}".getBytes("UTF-8")) + "." + parts[2];
        assertFalse(JwtUtil.verifyByPublicKey(forged, jwks));
        try {
            ComponentEngine.getInstance().getComponent(UserManager.class).loginByJWT(forged);
            fail("forged JWT accepted");
        } catch (ApiException e) {
            assertEquals("1002", e.getCode());
        }
    }

    @Test
    public void logoutFromTheDesktopBringsTheLoginBack() throws Exception {
        assertNull(new LoginTask(1234567L, "pass1234").execute().get().getError());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.sendBroadcast(new Intent("broadcast.exit.login"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShellSDK.getInstance().getCurrentAda());
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!"com.bravimex.hub.pad.login".equals(next.getAction()));
        assertEquals(HubLoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        assertTrue(main.isFinishing());
    }

    /** The title of the login centre's dialog that is showing, or null. */
    private static String centreDialogTitle() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.id_tv_common_dialog_title) : null;
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the calls run on background threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }
}
