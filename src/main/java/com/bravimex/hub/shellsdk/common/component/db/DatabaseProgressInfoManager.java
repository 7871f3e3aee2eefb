/*
 * Loads one database version's SQL from an asset XML file named after the database and version.
 * The text of each child of the root's create element and upgrade element becomes one statement in
 * a DatabaseProcessInfo.
 */
package com.bravimex.hub.shellsdk.common.component.db;

import android.content.Context;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class DatabaseProgressInfoManager extends BaseComponent {

    public DatabaseProcessInfo read(String database, int version) {

        // For database "orders" at version 3 this opens the asset path db/orders_3.xml.
        String assertFile = String.format("db/%s_%d.xml", database, version);
        Context context = ShellSDK.getInstance().getCurrentContext();
        try {
            InputStream is = context.getAssets().open(assertFile);

            SAXBuilder sb = new SAXBuilder();
            Document dc = sb.build(is);
            Element root = dc.getRootElement();

            List<String> createSqlSet = new ArrayList<String>();
            Element createElement = root.getChild("create");
            // Both create and upgrade elements must be present, even if empty, because getChild
            // returns null for a missing one. Child element names are not checked, and each
            // child's text is taken as one statement.
            for (Element element : createElement.getChildren()) {
                createSqlSet.add(element.getText());
            }

            List<String> upgradeSqlSet = new ArrayList<String>();
            Element upgradeElement = root.getChild("upgrade");
            for (Element element : upgradeElement.getChildren()) {
                upgradeSqlSet.add(element.getText());
            }

            return new DatabaseProcessInfo(createSqlSet, upgradeSqlSet);
        } catch (Exception e) {
            // A missing asset, bad XML and a missing section are all rethrown unchecked, so the
            // database helper fails instead of going on with no statements.
            throw new RuntimeException(e);
        }

    }

}
