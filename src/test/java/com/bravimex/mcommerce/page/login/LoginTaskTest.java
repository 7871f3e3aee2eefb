/*
 * Each test runs the login task to completion by blocking on `execute().get()`, then checks both
 * the returned result and the current ADA that `ShellSDK` keeps afterwards. Static component and
 * permission instances are dropped first, so no state from an earlier test carries over.
 */
package com.bravimex.mcommerce.page.login;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.page.login.component.LoginTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The shell's own ADA + password login (UserManager.login) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    @Before
    public void freshComponents() {
        // Nulling these static instances means the engine and permission check are not reused from
        // a previous test on an older application.
        ComponentEngine.instance = null;
        PermissionCheck.permissionCheck = null;
    }

    @Test
    public void seededUserLogsInAndWrongPasswordIsRefused() throws Exception {
        // `get()` waits for the background work to finish, so the assertions below see the final
        // result and the SDK state that login left behind.
        LoginTask.LoginTaskResult ok = new LoginTask(1234567L, "pass1234").execute().get();
        assertNull(ok.getError());
        assertEquals(Long.valueOf(1234567L), ok.getUser().getAda());
        assertEquals("1234567", ShellSDK.getInstance().getCurrentAda());

        // The same member number with a bad password is refused with error code 1001. The refusal
        // also clears the current ADA that the successful login had just set.
        LoginTask.LoginTaskResult refused = new LoginTask(1234567L, "wrong").execute().get();
        assertEquals("1001", refused.getError().getCode());
        assertEquals("会员号码或密码错误", refused.getError().getMessage());
        assertNull(refused.getUser());
        assertNull(ShellSDK.getInstance().getCurrentAda());
    }
}
