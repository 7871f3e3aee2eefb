/*
 * Calls the upgrade manager's upgrade check and asserts a non-null result; it extends
 * AndroidTestCase directly, so it skips the logged-out SDK setup the other manager tests use.
 */
package com.bravimex.hub.shellapp.test.manager;

import android.test.AndroidTestCase;

import com.bravimex.hub.shellapp.manager.UpgradeManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

public class UpgradeManagerTest extends AndroidTestCase {
    
    public void testCheckUpgrade() throws ApiException {
        UpgradeManager upgradeManager = ComponentEngine.getInstance().getComponent(UpgradeManager.class);
        assertNotNull(upgradeManager.checkUpgrade());
    }
}
