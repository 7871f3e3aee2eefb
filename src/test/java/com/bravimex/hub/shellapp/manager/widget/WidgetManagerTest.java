package com.bravimex.hub.shellapp.manager.widget;

import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Which widgets a user may see: the interceptors named in shellapp.widget_setting.json, as
 * WidgetManager.intercept applies them (any one accepting shows the widget).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetManagerTest {
    private WidgetManager widgetManager;

    @Before
    public void components() {
        ComponentEngine.instance = null;
        widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
    }

    private void user(String freezingStatus, String dstTypeCode, boolean quota) {
        User user = new User();
        user.setAda(1234567L);
        user.setToken("token-1234567");
        user.setFreezingStatus(freezingStatus);
        user.setDstTypeCode(dstTypeCode);
        user.setHasQuotaPermission(quota);
        ShellSDK.getInstance().setCurrentLoginUser(user);
    }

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
        user("1", "AB", true);
        assertEquals("PreferCustomerApply", shown("PreferCustomerApply", "", "Scheduler", "", "WebSale", ""));
        user("3", "AB", true);
        assertEquals("E-Card", shown("E-Card", "", "Scheduler", "", "WebSale", ""));
    }

    @Test
    public void dstCodesAndQuotaDecideTheOthers() {
        user("N", "AB", false);
        assertEquals("Scheduler Orders", shown("Scheduler", "", "Orders", "CD,AB", "Reports", "CD", "WebSale", "CD"));
        user("N", "AB", true);
        assertEquals("WebSale", shown("Reports", "CD", "WebSale", "CD"));
    }
}
