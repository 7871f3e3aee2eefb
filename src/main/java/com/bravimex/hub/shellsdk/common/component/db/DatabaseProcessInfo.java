/*
 * Serializable holder for one database version's SQL, split into statements run when the database
 * is first created and statements run when upgrading to that version.
 */
package com.bravimex.hub.shellsdk.common.component.db;

import java.io.Serializable;
import java.util.List;

public class DatabaseProcessInfo implements Serializable {

    private List<String> createStatements;

    private List<String> upgradeStatements;

    /**
     * Keeps the lists exactly as passed, in execution order.
     */
    public DatabaseProcessInfo(List<String> createStatements, List<String> upgradeStatements) {

        this.createStatements = createStatements;
        this.upgradeStatements = upgradeStatements;
    }

    public List<String> getCreateStatements() {
        return createStatements;
    }

    public List<String> getUpgradeStatements() {
        return upgradeStatements;
    }

}
