package com.bravimex.mcommerce.page.setting;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.main.MainActivity;
import com.bravimex.mcommerce.page.main.MainActivityTest;
import com.bravimex.server.DesktopPart;
import com.bravimex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings opened from the desktop: theme, about, feedback and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingFragmentActivityTest {
    /**
     * The desktop is kept so the theme test can read its background and the logout test can check
     * that it finishes.
     */
    private MainActivity main;
    private SettingFragmentActivity settings;

    @Before
    public void openSettingsFromTheDesktop() throws Exception {
        ComponentEngine.instance = null;
        PermissionCheck.permissionCheck = null;
        MainActivityTest.login("1234567", "pass1234");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sa_setting).performClick();
        // The intent that the settings click queued is taken here, so the settings screen starts
        // with the same extras the desktop gave it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingFragmentActivity.class, intent).setup().get();
    }

    /**
     * Clicks a view in the settings screen, then runs everything queued on the main looper, such
     * as fragment switches and dialogs.
     */
    private void tap(int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the drawable resource id that the desktop root's background was created from, read
     * through Robolectric's drawable shadow.
     */
    private int backgroundResId() {
        return shadowOf(main.findViewById(R.id.sa_root).getBackground()).getCreatedFromResId();
    }

    @Test
    public void chosenThemeBecomesTheDesktopBackground() {
        tap(R.id.sa_setting_theme);
        GridView grid = (GridView) settings.findViewById(R.id.sa_gridview);
        // The adapter reports six items, and the assertion fixes the count minus one at 5.
        assertEquals(5, grid.getAdapter().getCount() - 1);
        // Selects position 2 with id 2; setting the theme must then give `sa_shell_bg2_big`.
        grid.performItemClick(null, 2, 2);
        tap(R.id.sa_btn_set_theme);
        assertEquals(R.drawable.sa_shell_bg2_big, backgroundResId());

        // A new desktop instance showing the same background proves the choice was stored, not
        // only applied to the open view.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.sa_shell_bg2_big, backgroundResId());
    }

    @Test
    public void aboutShowsTheVersion() {
        tap(R.id.sa_setting_about);
        // The check uses `endsWith`, so the text may carry a label before the version number.
        assertTrue(((TextView) settings.findViewById(R.id.sa_tv_version)).getText().toString().endsWith("1.0.0"));
    }

    @Test
    public void functionIntroductionLoadsItsPageFromAssets() throws Exception {
        tap(R.id.sa_setting_function);
        String url = shadowOf((WebView) settings.findViewById(R.id.sa_webview)).getLastLoadedUrl();
        assertTrue(new String(settings.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(), "UTF-8").contains("<title>功能介绍</title>"));
    }

    @Test
    public void feedbackRefusesMalformedContactsAndSendsAValidOne() throws Exception {
        // The shared stub server keeps feedback from other tests, so counts are taken relative to
        // this starting size.
        DesktopPart server = StubServer.shared().part(DesktopPart.class);
        int sent = server.feedbacks().size();
        tap(R.id.sa_setting_feedback);
        ((EditText) settings.findViewById(R.id.sa_edit_feedback)).setText("桌面很好用");
        EditText phone = (EditText) settings.findViewById(R.id.sa_edit_phone);
        EditText email = (EditText) settings.findViewById(R.id.sa_edit_email);

        phone.setText("23800000001");
        tap(R.id.sa_btn_send);
        assertDialogSays(R.string.sa_input_phone_number_error);

        // Clearing the phone field means only the email check can fail in this step.
        phone.setText("");
        email.setText("zhang@shop");
        tap(R.id.sa_btn_send);
        assertDialogSays(R.string.sa_input_error);
        // Neither refused send reached the server.
        assertEquals(sent, server.feedbacks().size());

        email.setText("zhang@shop.example");
        tap(R.id.sa_btn_send);
        // The valid send finishes asynchronously. The loop polls up to 100 times at 20 ms each
        // (about 2 s), idling the looper each time, until the feedback editor leaves the view tree
        // after success.
        for (int i = 0; i < 100 && settings.findViewById(R.id.sa_edit_feedback) != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(sent + 1, server.feedbacks().size());
        // The new entry is at index `sent`, and it carries the logged-in ADA under `txtNumber`.
        assertEquals("1234567", server.feedbacks().get(sent).get("txtNumber"));
        assertNotNull(settings.findViewById(R.id.sa_setting_about));
    }

    /**
     * Compares the latest dialog's message with the string resource, then dismisses it so it is
     * not left showing for the next step.
     */
    private void assertDialogSays(int message) {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals(settings.getString(message), text.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        // Logout finishes both screens, clears the current ADA, and the desktop starts the login
        // screen by its intent action.
        tap(R.id.sa_setting_logout);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(ShellSDK.getInstance().getCurrentAda());
        assertEquals("com.bravimex.hub.pad.login", shadowOf(main).getNextStartedActivity().getAction());
    }
}
