/*
 * Drives the app through startup, login and the desktop inside one JUnit method, building each
 * activity with Robolectric from the intent its predecessor started. Every asynchronous step is
 * awaited by polling a condition while idling the main looper, and each screen's visible texts are
 * printed. The login centre's result is handed to the hub by hand through receiveResult.
 */
package com.bravimex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dialog.FirstStartUpUserPrivatePolicyDialog;
import com.bravimex.mcommerce.page.login.HubLoginActivity;
import com.bravimex.mcommerce.page.main.MainActivity;
import com.bravimex.mcommerce.page.welcome.StartUpActivity;
import com.bravimex.server.StubServer;
import com.welnodor.logincenter.module.login.LoginActivity;
import com.welnodor.logincenter.module.login.LoginByAdaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest): the app
 * under Robolectric against the server stand-in, from ShellApplication and the launcher through the
 * privacy dialog and the login centre to the desktop, printing each screen it reaches. The account
 * comes from -Dada and -Dpassword (a user seeded in stubs/server/data/users.json by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartProgram {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in: " + StubServer.shared().url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class, launcher).setup().get();
        // Runs everything scheduled within the next second of looper time, so delayed startup work
        // has run before the screen is printed and its fragments are searched.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        print(start);

        // The privacy dialog sits in the framework fragment manager, not the support one.
        for (Fragment fragment : start.getFragmentManager().getFragments()) {
            if (fragment instanceof FirstStartUpUserPrivatePolicyDialog) {
                System.out.println("  -> accept");
                fragment.getView().findViewById(R.id.dialog_ok_btn).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting may ask for permissions; Robolectric only records the request, so every
        // permission is granted by calling onRequestPermissionsResult directly with an all-granted
        // array of the same length.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        if (request != null) {
            System.out.println("  -> grant " + String.join(", ", request.requestedPermissions));
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        await(() -> shadowOf(start).peekNextStartedActivity() != null);

        HubLoginActivity hub = Robolectric.buildActivity(HubLoginActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        print(hub);
        // Kept so that the same intent can match the result handed back below.
        ShadowActivity.IntentForResult loginRequest = shadowOf(hub).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginRequest.intent).setup().get();
        // Waits until the login centre has stored a non-empty access token in preferences, before
        // the login page is printed and used.
        await(() -> !com.blankj.utilcode.util.SPUtils.getInstance().getString("access_token").isEmpty());
        print(login);

        String ada = System.getProperty("ada", "1234567");
        System.out.println("  -> log in as " + ada);
        // The account page is found among the support fragments; its fields are filled and its
        // button is clicked.
        for (android.support.v4.app.Fragment page : login.getSupportFragmentManager().getFragments()) {
            if (page instanceof LoginByAdaFragment) {
                View view = page.getView();
                ((EditText) view.findViewById(com.welnodor.logincenter.R.id.user_account_edt)).setText(ada);
                ((EditText) view.findViewById(com.welnodor.logincenter.R.id.user_password_edt))
                        .setText(System.getProperty("password", "pass1234"));
                view.findViewById(com.welnodor.logincenter.R.id.btn_login).performClick();
            }
        }
        // await gives up silently, so finishing is checked again; a login centre that is still
        // open has failed, and its latest dialog holds the reason.
        await(login::isFinishing);
        if (!login.isFinishing()) {
            print("login centre says", ShadowDialog.getLatestDialog());
            return;
        }
        // Feeds the login centre's result code and intent back to the hub as its activity result,
        // which is what the hub's finishing below waits on.
        shadowOf(hub).receiveResult(loginRequest.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        await(hub::isFinishing);

        Intent next = shadowOf(hub).getNextStartedActivity();
        if (next == null) {
            System.out.println("login refused");
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> main.findViewById(R.id.sa_workspace) != null
                && ((ViewGroup) main.findViewById(R.id.sa_workspace)).getChildCount() > 0);
        print(main);
    }

    /**
     * The latest dialog is printed only if it is showing and owned by this activity, so a dialog
     * from an earlier screen is not repeated.
     */
    private static void print(Activity activity) {
        print(activity.getClass().getName(), activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            print("  dialog", dialog);
        }
    }

    private static void print(String title, Dialog dialog) {
        print(title, dialog.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        // Keeps the order in which texts are first met and prints a repeated label once.
        Set<String> texts = new LinkedHashSet<String>();
        collect(root, texts);
        System.out.println("== " + title);
        for (String text : texts) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    private static void collect(View view, Set<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text contributes its text; any other view, or an empty TextView,
        // contributes its content description in brackets if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getContentDescription() != null) {
            texts.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 polls 20 ms apart, about ten seconds, idling the looper in between; a null
        // answer counts as not yet, and a timeout returns without error.
        for (int i = 0; i < 500 && !Boolean.TRUE.equals(condition.call()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
