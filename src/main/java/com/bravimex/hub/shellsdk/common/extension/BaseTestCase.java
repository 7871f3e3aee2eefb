/*
 * Test classes extend this so that, before each test method, the SDK is put in QaIn mode with this
 * test's context and the device UUID.
 */
package com.bravimex.hub.shellsdk.common.extension;

import android.test.AndroidTestCase;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;

/**
 * 设备测试基类：初始化ShellSDK的环境、上下文与设备UUID，保留当前登录用户
 */
public abstract class BaseTestCase extends AndroidTestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        ShellSDK shellSDK = ShellSDK.getInstance();
        shellSDK.setCurrentDevelopMode(DevelopMode.QaIn);
        shellSDK.setCurrentContext(getContext());
        // The UUID is read from the DeviceManager component only after mode and context have been
        // set on the SDK.
        shellSDK.setCurrentUUID(ComponentEngine.getInstance().getComponent(DeviceManager.class).getUUID());
    }
}
