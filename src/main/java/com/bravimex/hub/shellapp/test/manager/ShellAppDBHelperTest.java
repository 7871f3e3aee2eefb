/*
 * Smoke test that, from the logged-out setup, fetches the database helper from the component
 * engine and opens a writable database, passing unless that throws.
 */
package com.bravimex.hub.shellapp.test.manager;

import com.bravimex.hub.shellapp.component.ShellAppDBHelper;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

public class ShellAppDBHelperTest extends LogoutedBaseTestCase{
    
    public void testBasicCodes(){
        ShellAppDBHelper dbHelper = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class);
        dbHelper.getWritableDatabase();
    }
    
}
