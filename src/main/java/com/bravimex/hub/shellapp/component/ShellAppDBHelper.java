/*
 * Passes the database name "shellapp" and version 1 to CommonDBHelper.
 */
package com.bravimex.hub.shellapp.component;

import com.bravimex.hub.shellsdk.common.component.db.CommonDBHelper;

public class ShellAppDBHelper extends CommonDBHelper {

    public ShellAppDBHelper() {
        super("shellapp", 1);
    }
}
