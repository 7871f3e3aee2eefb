/*
 * Smoke test that only resolves the widget manager from the component engine, using the SDK's
 * BaseTestCase rather than the logged-out base.
 */
package com.bravimex.hub.shellapp.test.manager;

import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseTestCase;

public class WidgetManagerTest extends BaseTestCase {

    public void testForTest() {
        ComponentEngine.getInstance().getComponent(WidgetManager.class);
    }
}
