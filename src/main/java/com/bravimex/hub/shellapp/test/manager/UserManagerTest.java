/*
 * Login tests against the user manager, starting logged out: one expects a known account number
 * and password to return a user whose getAda value equals that number, the other expects a wrong
 * password to raise ApiException.
 */
package com.bravimex.hub.shellapp.test.manager;

import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.model.User;

public class UserManagerTest extends LogoutedBaseTestCase {
    
    public void testLoginSuccess() throws ApiException {
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        User user = userManager.login(344703L, "YOUR_TEST_PASSWORD");
        assertNotNull(user);
        assertEquals(user.getAda().longValue(), 344703L);
    }
    
    public void testLoginFailure() throws ApiException {
        try {
            UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
            userManager.logout();
            User user = userManager.login(344703L, "123453436");
            assertNotNull(user);
            assertEquals(user.getAda().longValue(), 344703L);
            // Reached only if login with the wrong password succeeds, which fails the test; an
            // ApiException jumps past this into the catch.
            assertFalse(true);
        } catch (ApiException e) {
            assertTrue(true);
        }
    }
}
