/*
 * Base test case that, before each test, puts the shared ShellSDK singleton into QaIn mode with
 * this test's context and the device's UUID, and clears the logged-in user so subclasses start
 * logged out.
 */
package com.bravimex.hub.shellapp.test.manager;

import android.test.AndroidTestCase;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;

public abstract class LogoutedBaseTestCase extends AndroidTestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);
        ShellSDK shellSDK = ShellSDK.getInstance();
        // Environment reads the develop mode only once, in its static initializer, so this setting
        // affects its urls only if it runs before that class is first loaded.
        shellSDK.setCurrentDevelopMode(DevelopMode.QaIn);
        shellSDK.setCurrentContext(this.getContext());
        shellSDK.setCurrentUUID(deviceManager.getUUID());

        shellSDK.setCurrentLoginUser(null);
    }
}
