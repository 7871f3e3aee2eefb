/*
 * Runs the login flow between HubLoginActivity and the login centre's LoginActivity under
 * Robolectric, against the shared StubServer and its LoginCenterPart. openLogin clears the static
 * ComponentEngine and PermissionCheck, starts HubLoginActivity and keeps the start-for-result
 * request it makes. loginCentre builds LoginActivity from that request and waits for the access
 * token. Tests then drive the centre's fragments, and finishAtHub carries the centre's result back
 * into HubLoginActivity, after which the shell's state is read from ShellSDK. Network calls and
 * await polling make the order matter: the result can only be handed over once the centre is
 * finishing.
 */
package com.bravimex.mcommerce.page.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.mcommerce.page.login.component.LoginTask;
import com.bravimex.mcommerce.page.main.MainActivity;
import com.bravimex.mcommerce.util.ImageLoadUtil;
import com.bravimex.mcommerce.util.NotificationIntentUtil;
import com.bravimex.server.LoginCenterPart;
import com.bravimex.server.StubServer;
import com.google.gson.Gson;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.data.LCAPIFactory;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.module.hklogin.ILoginAdaViewHK;
import com.welnodor.logincenter.module.hklogin.LoginByAdaPresenterHK;
import com.welnodor.logincenter.module.login.ForgetFragment;
import com.welnodor.logincenter.module.login.LoginActivity;
import com.welnodor.logincenter.module.login.LoginByAdaFragment;
import com.welnodor.logincenter.module.login.LoginByPhoneFragment;
import com.welnodor.logincenter.module.login.SelectHouseActivity;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.bravimex.hub.sr.pad.WebTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    /**
     * hub and loginRequest are set by openLogin before each test;
     * userWithSeveralAccountsChoosesOne calls openLogin again to replace both mid-test.
     */
    private HubLoginActivity hub;
    private ShadowActivity.IntentForResult loginRequest;

    @Before
    public void openLogin() throws Exception {
        // Both statics are cleared so that objects built in a previous test are not reused here.
        ComponentEngine.instance = null;
        PermissionCheck.permissionCheck = null;
        Intent intent = NotificationIntentUtil.addLoginCenterExtraData(
                new Intent(RuntimeEnvironment.getApplication(), HubLoginActivity.class));
        hub = Robolectric.buildActivity(HubLoginActivity.class, intent).setup().get();
        // HubLoginActivity starts the centre for result during setup. The popped request's intent
        // is reused both to build LoginActivity and to return its result.
        loginRequest = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginRequest.intent.getComponent().getClassName());
    }

    /** The login centre's page once its app access token has arrived. */
    private LoginActivity loginCentre() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginRequest.intent).setup().get();
        // The app access token arrives asynchronously, and the centre needs it in SPUtils before
        // any login request. The config.xml check fails with a clear message when the asset is
        // missing from the classpath.
        await(() -> !com.blankj.utilcode.util.SPUtils.getInstance().getString("access_token").isEmpty());
        assertNotNull("config.xml where the centre reads it", LCAPIFactory.class.getResourceAsStream("/assets/config.xml"));
        return login;
    }

    private static <T extends Fragment> T page(LoginActivity login, Class<T> type) {
        // Returns the first attached fragment of the given type, and throws AssertionError rather
        // than returning null so that a missing page fails at the point where it is asked for.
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
        // Both fields are filled before the click, since the login button reads them when pressed.
        page.getView().findViewById(R.id.btn_login).performClick();
    }

    /** Hands the centre's result to HubLoginActivity and waits for the shell's login to end. */
    private Map<?, ?> finishAtHub(LoginActivity login) throws Exception {
        // The centre sets its result before finishing, so once isFinishing is true,
        // getResultIntent is filled.
        await(login::isFinishing);
        Intent data = shadowOf(login).getResultIntent();
        // Passing the original request intent lets HubLoginActivity match the result to its own
        // start request.
        shadowOf(hub).receiveResult(loginRequest.intent, shadowOf(login).getResultCode(), data);
        // The centre's answer is a JSON string under login_result_data; Gson reads it into a plain
        // Map, so nested objects come back as maps too.
        return new Gson().fromJson(data.getStringExtra("login_result_data"), Map.class);
    }

    @Test
    public void adaAndPasswordReachTheDesktop() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "1234567", "pass1234");
        Map<?, ?> result = finishAtHub(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // errcode "0" is the success answer. HubLoginActivity then starts MainActivity and
        // finishes itself.
        assertEquals("0", result.get("errcode"));

        await(hub::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // ShellSDK's current user is set by the shell's own login, which is why it is read only
        // after hub is finishing.
        assertEquals("1234567", ShellSDK.getInstance().getCurrentAda());
        assertEquals("张三", ShellSDK.getInstance().getCurrentLoginUser().getName());
    }

    @Test
    public void wrongPasswordShowsTheCentresErrorAndStays() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "1234567", "wrong");
        // A wrong password is reported in the centre's dialog rather than in a toast. The centre
        // stays open and the shell has no current ada.
        await(() -> centreDialogTitle() != null);
        assertEquals(login.getString(R.string.text_password_net_err), centreDialogTitle());
        assertFalse(login.isFinishing());
        assertNull(ShellSDK.getInstance().getCurrentAda());
    }

    @Test
    public void hkPhoneLoginWithAWrongPasswordGivesTheCentresError() throws Exception {
        loginCentre();
        final String[] code = new String[1];
        // The presenter is driven directly, with a view whose loginByPhoneData records the
        // errcode; loginCentre runs first only to obtain the access token.
        new LoginByAdaPresenterHK(new ILoginAdaViewHK() {
            public void loginData(String errcode, String msg, LoginInfo loginInfo) {
            }

            public void loginByPhoneData(String errcode, String msg, UserInfo userInfo, LoginInfo loginInfo) {
                code[0] = errcode;
            }
        }).doLoginByPhone("13800000001", "wrong", "86");
        await(() -> code[0] != null);
        assertEquals("err.businesslogin.invalidPassword", code[0]);
    }

    @Test
    public void emptyAdaOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "", "pass1234");
        // Each empty field is refused with its own toast right after the click, with no wait;
        // idling afterwards shows that nothing went on to finish the centre.
        assertEquals(login.getString(R.string.text_ada_empty), ShadowToast.getTextOfLatestToast());
        loginWithPassword(login, "1234567", "");
        assertEquals(login.getString(R.string.text_password_empty), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        LoginActivity login = loginCentre();
        // rdbtn2 switches the centre to the phone fragment that the next line looks up.
        login.findViewById(R.id.rdbtn2).performClick();
        LoginByPhoneFragment page = page(login, LoginByPhoneFragment.class);
        ((EditText) page.getView().findViewById(R.id.user_phone_num_edt)).setText("13800000001");
        page.getView().findViewById(R.id.btn_get_sms_code).performClick();
        LoginCenterPart centre = StubServer.shared().part(LoginCenterPart.class);
        // LoginCenterPart records the code it sent to the number. The button being disabled shows
        // that the page accepted the send.
        await(() -> centre.smsCode("13800000001") != null && !page.getView().findViewById(R.id.btn_get_sms_code).isEnabled());

        ((EditText) page.getView().findViewById(R.id.sms_code_edt)).setText(centre.smsCode("13800000001"));
        page.getView().findViewById(R.id.btn_login).performClick();
        finishAtHub(login);
        await(hub::isFinishing);
        assertEquals("1234567", ShellSDK.getInstance().getCurrentAda());
    }

    @Test
    public void userWithSeveralAccountsChoosesOne() throws Exception {
        assertEquals("李四", activeAfterChoosing(R.id.select_house_master_rb));
        // Rebuilds hub and takes a new login request, so the second choice starts from a fresh
        // centre.
        openLogin();
        assertEquals("王五", activeAfterChoosing(R.id.select_house_spouse_rb));
    }

    /** 7654321 logs in with the given account chosen; the name the desktop shows as the active one (bold). */
    private String activeAfterChoosing(int account) throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "7654321", "pass4321");
        // Account 7654321 has several accounts, so the centre starts SelectHouseActivity for
        // result instead of finishing; peek waits for it without consuming it.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult choose = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SelectHouseActivity.class.getName(), choose.intent.getComponent().getClassName());

        SelectHouseActivity select = Robolectric.buildActivity(SelectHouseActivity.class, choose.intent).setup().get();
        select.findViewById(account).performClick();
        select.findViewById(R.id.btn_next).performClick();
        // The selection is returned to the centre, which then finishes the same way as in a
        // single-account login.
        shadowOf(login).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        finishAtHub(login);
        await(hub::isFinishing);
        assertEquals("7654321", ShellSDK.getInstance().getCurrentAda());
        ImageLoadUtil.getInstance().initImageLoader(RuntimeEnvironment.getApplication());
        MainActivity desktop = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spanned name = (Spanned) ((TextView) desktop.findViewById(com.bravimex.mcommerce.R.id.sa_username)).getText();
        // The desktop marks the active account in bold. The first StyleSpan's text is taken and "
        // | " removed, so a bold "X | " comes back as "X".
        StyleSpan bold = name.getSpans(0, name.length(), StyleSpan.class)[0];
        return name.subSequence(name.getSpanStart(bold), name.getSpanEnd(bold)).toString().replace(" | ", "");
    }

    @Test
    public void forgottenPasswordPageHandsTheAccountBack() throws Exception {
        LoginActivity login = loginCentre();
        page(login, LoginByAdaFragment.class).getView().findViewById(R.id.tv_forget_paddword).performClick();
        // Idling lets the fragment switch started by the click complete, so ForgetFragment is
        // attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        page(login, ForgetFragment.class).getView().findViewById(R.id.btn_forget_password).performClick();
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        LoginWebActivity web = Robolectric.buildActivity(LoginWebActivity.class, open.intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();

        // the user's steps on the page: the phone, then the code sent to it and a new password (the seeded
        // one: the server is shared by the tests); its end calls the bridge
        submit(url, new FormBody.Builder().add("phoneNumber", "13800000001"));
        String code = StubServer.shared().part(LoginCenterPart.class).smsCode("13800000001");
        String end = submit(url, new FormBody.Builder().add("phoneNumber", "13800000001").add("smsCode", code)
                .add("password", "pass1234"));
        // The last reply contains a call android.beforeClose('digits'), and the captured digits
        // are the account that gets handed back.
        Matcher account = Pattern.compile("android\\.beforeClose\\('(\\d+)'\\)").matcher(end);
        assertTrue(end, account.find());
        ((LoginWebActivity) shadowOf(view).getJavascriptInterface("android")).beforeClose(account.group(1));
        await(web::isFinishing);
        shadowOf(login).receiveResult(open.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // The account returned by the web page ends up in the centre's account field.
        assertEquals("1234567", ((EditText) page(login, LoginByAdaFragment.class).getView()
                .findViewById(R.id.user_account_edt)).getText().toString());
    }

    private static String submit(String url, FormBody.Builder form) throws Exception {
        // Blocking call that returns the reply body as text, so each form step finishes before the
        // next one is sent.
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute().body().string();
    }

    @Test
    public void forgedJwtFailsTheCentresCheckAndTheShellsLogin() throws Exception {
        LoginActivity login = loginCentre();
        loginWithPassword(login, "1234567", "pass1234");
        String jwt = (String) ((Map<?, ?>) finishAtHub(login).get("result")).get("jwtToken");
        await(hub::isFinishing);
        String jwks = new OkHttpClient().newCall(new Request.Builder()
                .url(StubServer.shared().url() + "/jwt/.well-known/jwks.json").build()).execute().body().string();
        // The public keys come from StubServer's JWKS path, and the real token must verify against
        // them before the forged one is tried.
        assertTrue(JwtUtil.verifyByPublicKey(jwt, jwks));

        String[] parts = jwt.split("\\.");
        // The forged token keeps the original header and signature but replaces the payload with
        // one naming another ada and a far exp, encoded as unpadded base64url. The signature no
        // longer matches, so verification fails.
        String forged = parts[0] + "." + java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"ada\":\"7654321\",\"exp\":9999999999}".getBytes("UTF-8")) + "." + parts[2];
        assertFalse(JwtUtil.verifyByPublicKey(forged, jwks));
        try {
            ComponentEngine.getInstance().getComponent(UserManager.class).loginByJWT(forged);
            fail("forged JWT accepted");
        } catch (ApiException e) {
            // The shell refuses the forged token with an ApiException whose code is 1002.
            assertEquals("1002", e.getCode());
        }
    }

    @Test
    public void logoutFromTheDesktopBringsTheLoginBack() throws Exception {
        // LoginTask logs in without the centre; execute().get() blocks until its result exists,
        // and a null error means success.
        assertNull(new LoginTask(1234567L, "pass1234").execute().get().getError());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity receives broadcast.exit.login; idling the main looper delivers it and runs
        // the logout.
        main.sendBroadcast(new Intent("broadcast.exit.login"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShellSDK.getInstance().getCurrentAda());
        Intent next;
        // Skips other started activities until the one with the hub login action; resolveActivity
        // then shows that this action leads to HubLoginActivity.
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
            // Only dialogs still showing are searched; a dialog without the centre's title view
            // gives a null title and is passed over.
            TextView title = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.id_tv_common_dialog_title) : null;
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }
}
