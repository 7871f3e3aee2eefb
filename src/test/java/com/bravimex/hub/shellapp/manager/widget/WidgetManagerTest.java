/*
 * Checks WidgetManager's decision to show widgets for users of different states, and its opening
 * of a mini-program widget. Each test installs a logged-in user with a given freezing status, DST
 * type code and quota permission. It then feeds widgets built from identifier and DST-code pairs
 * through intercept, collecting the identifiers accepted. The last test opens a mini-program
 * widget with no WeChat app installed in the test environment and follows the install prompt to
 * the download page.
 */
package com.bravimex.hub.shellapp.manager.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Which widgets a user may see: the interceptors named in shellapp.widget_setting.json, as
 * WidgetManager.intercept applies them (any one accepting shows the widget).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetManagerTest {
    /**
     * Taken from a fresh component engine before each test.
     */
    private WidgetManager widgetManager;

    @Before
    public void components() {
        // Clearing the engine makes getInstance build new components, so no WidgetManager from an
        // earlier test is reused.
        ComponentEngine.instance = null;
        widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
    }

    /**
     * The ADA and token stay fixed; only freezing status, DST type code and quota permission vary
     * between cases.
     */
    private void user(String freezingStatus, String dstTypeCode, boolean quota) {
        User user = new User();
        user.setAda(1234567L);
        user.setToken("token-1234567");
        user.setFreezingStatus(freezingStatus);
        user.setDstTypeCode(dstTypeCode);
        user.setHasQuotaPermission(quota);
        ShellSDK.getInstance().setCurrentLoginUser(user);
    }

    /**
     * Arguments come in pairs, identifier then DST code, and an odd count would index past the
     * end; accepted identifiers are joined by single spaces, or "" when none pass.
     */
    private String shown(String... identifiersAndDstCodes) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < identifiersAndDstCodes.length; i += 2) {
            Widget widget = new Widget();
            widget.setIdentifier(identifiersAndDstCodes[i]);
            widget.setDstTypeCode(identifiersAndDstCodes[i + 1]);
            if (widgetManager.intercept(widget)) {
                shown.append(widget.getIdentifier()).append(' ');
            }
        }
        return shown.toString().trim();
    }

    @Test
    public void frozenUsersSeeOnlyTheirOneWidget() {
        // Status "1" sees only PreferCustomerApply and status "3" sees only E-Card, whatever else
        // is offered.
        user("1", "AB", true);
        assertEquals("PreferCustomerApply", shown("PreferCustomerApply", "", "Scheduler", "", "WebSale", ""));
        user("3", "AB", true);
        assertEquals("E-Card", shown("E-Card", "", "Scheduler", "", "WebSale", ""));
    }

    @Test
    public void dstCodesAndQuotaDecideTheOthers() {
        // Without quota permission a widget with no DST codes or listing the user's code AB
        // passes, while Reports and WebSale for CD do not.
        user("N", "AB", false);
        assertEquals("Scheduler Orders", shown("Scheduler", "", "Orders", "CD,AB", "Reports", "CD", "WebSale", "CD"));
        // Quota permission lets WebSale for CD through but not Reports for CD.
        user("N", "AB", true);
        assertEquals("WebSale", shown("Reports", "CD", "WebSale", "CD"));
    }

    @Test
    public void webSaleIsDeniedWhenNobodyIsLoggedIn() {
        // With no logged-in user WebSale yields an empty result.
        ShellSDK.getInstance().setCurrentLoginUser(null);
        assertEquals("", shown("WebSale", "CD"));
    }

    @Test
    public void miniProgramWithoutWechatShowsTheInstallPrompt() {
        Activity desktop = Robolectric.setupActivity(Activity.class);
        Widget widget = new Widget();
        widget.setType("miniProgram");
        // The description JSON supplies the prompt's message, button labels and the name field.
        widget.setDesc("{\"name\":\"gh_1\",\"msg\":\"请先安装微信\",\"btnName\":\"去下载\",\"cancelBtn\":\"取消\"}");
        widgetManager.open(desktop, widget);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("请先安装微信", ((TextView) prompt.findViewById(com.bravimex.common.lib.R.id.tv_dialog_message)).getText().toString());
        // The right-hand button is the download button; it must start the download and dismiss the
        // prompt.
        prompt.findViewById(com.bravimex.common.lib.R.id.btn_dialog_right).performClick();
        Intent download = shadowOf(desktop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download page is opened as an ACTION_VIEW intent whose address contains
        // weixin.qq.com.
        assertTrue(download.getDataString().contains("weixin.qq.com"));
        assertFalse(prompt.isShowing());
    }
}
