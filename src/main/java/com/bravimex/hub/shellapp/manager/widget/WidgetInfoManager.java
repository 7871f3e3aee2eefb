/*
 * Keeps each user's widget layout: which widgets appear and at which page, row and column. A
 * boolean in shared preferences, keyed by the current user's ada, says whether a stored layout
 * exists. Without one, findAll builds a default list from every widget row; otherwise it reads
 * that user's widget_info rows. In both paths it keeps only widgets for which
 * WidgetManager.intercept returns true. save rewrites the user's rows and sets the flag only after
 * every row is written.
 */
package com.bravimex.hub.shellapp.manager.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.hub.shellapp.component.ShellAppDBHelper;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

import java.util.ArrayList;
import java.util.List;

public class WidgetInfoManager extends BaseComponent {
    public static final String PREFERENCES_STORE_KEY = "shellapp.widget_info";
    public static final String PREFERENCES_FIELD_KEY = "has_settings";

    public WidgetInfoManager() {
    }

    public List<WidgetInfo> findAll() {
        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
        List<WidgetInfo> enabledWidgetInfoList = new ArrayList();
        // With no saved layout, every widget becomes an entry with position -1, in the widget
        // table's sort_index order.
        if (!this.isCurrentUserHasSettings()) {
            List<Widget> enabledWidgets = widgetManager.findAll();

            for (Widget widget : enabledWidgets) {
                // intercept is true when any registered filter accepts the widget. With no filters
                // registered it is false, so the result is empty.
                if (widgetManager.intercept(widget)) {
                    WidgetInfo info = new WidgetInfo();
                    info.setWidget(widget);
                    info.setRowIndex(-1);
                    info.setRowIndex(-1);
                    info.setPageIndex(-1);
                    enabledWidgetInfoList.add(info);
                }
            }
        } else {
            List<WidgetInfo> widgetInfoList = this.loadAllWidgetInfo();

            for (WidgetInfo info : widgetInfoList) {
                if (widgetManager.intercept(info.getWidget())) {
                    enabledWidgetInfoList.add(info);
                }
            }
        }

        return enabledWidgetInfoList;
    }

    public List<WidgetInfo> loadAllWidgetInfo() {
        User currentUser = ShellSDK.getInstance().getCurrentLoginUser();
        ShellAppDBHelper shellAppDBHelper = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class);
        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
        SQLiteDatabase db = shellAppDBHelper.getReadableDatabase();
        // Reads only the current login user's rows, matched on the ada column.
        Cursor cursor = db.rawQuery("SELECT * FROM widget_info WHERE ada=?", new String[]{String.valueOf(currentUser.getAda())});
        List<WidgetInfo> widgetInfoList = new ArrayList();

        while(cursor.moveToNext()) {
            String widgetIdentifier = cursor.getString(cursor.getColumnIndex("widget_identifier"));
            Widget widget = widgetManager.findByIdentifier(widgetIdentifier);
            // A row whose widget no longer exists in the widget table is deleted during the read,
            // so stale layout entries are pruned and left out of the result.
            if (widget == null) {
                this.deleteByWidgetIdentifier(widgetIdentifier);
            } else {
                WidgetInfo info = new WidgetInfo();
                info.setWidget(widget);
                info.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                info.setColumnIndex(cursor.getInt(cursor.getColumnIndex("column_index")));
                info.setRowIndex(cursor.getInt(cursor.getColumnIndex("row_index")));
                widgetInfoList.add(info);
            }
        }

        cursor.close();
        return widgetInfoList;
    }

    public void save(List<WidgetInfo> widgetInfoList) {
        // clean deletes the user's rows and clears the flag first. If an insert then fails, the
        // flag stays false and findAll falls back to the default list.
        this.clean();
        this.setCurrentUserHasSettings(false);
        User currentUser = ShellSDK.getInstance().getCurrentLoginUser();
        ShellAppDBHelper shellAppDBHelper = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class);
        SQLiteDatabase db = shellAppDBHelper.getWritableDatabase();

        for (WidgetInfo widgetInfo : widgetInfoList) {
            // Positional values must match widget_info's column order: widget identifier, page,
            // row, column, ada. Row is written before column here.
            db.execSQL("INSERT INTO widget_info VALUES (?, ?, ?, ?, ?)", new Object[]{widgetInfo.getWidget().getIdentifier(), widgetInfo.getPageIndex(), widgetInfo.getRowIndex(), widgetInfo.getColumnIndex(), currentUser.getAda()});
        }

        // Set last, so the flag is true only after all rows are in place.
        this.setCurrentUserHasSettings(true);
    }

    public void clean() {
        this.setCurrentUserHasSettings(false);
        User currentUser = ShellSDK.getInstance().getCurrentLoginUser();
        ShellAppDBHelper shellAppDBHelper = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class);
        SQLiteDatabase db = shellAppDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM widget_info WHERE ada=?", new Object[]{currentUser.getAda()});
    }

    private boolean isCurrentUserHasSettings() {
        SharedPreferences preferences = ShellSDK.getInstance().getCurrentContext().getSharedPreferences("shellapp.widget_info", Context.MODE_PRIVATE);
        // The key is the current ada itself, which gives one flag per user in a shared store. A
        // user who has never saved reads false.
        return preferences.getBoolean(ShellSDK.getInstance().getCurrentAda(), false);
    }

    public void setCurrentUserHasSettings(boolean has) {
        SharedPreferences preferences = ShellSDK.getInstance().getCurrentContext().getSharedPreferences("shellapp.widget_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ShellSDK.getInstance().getCurrentAda(), has);
        // commit writes synchronously, so the flag is on disk before the caller continues.
        editor.commit();
    }

    public void deleteByWidgetIdentifier(String widgetIndentifier) {
        User currentUser = ShellSDK.getInstance().getCurrentLoginUser();
        ShellAppDBHelper shellAppDBHelper = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class);
        SQLiteDatabase db = shellAppDBHelper.getWritableDatabase();
        // Removes only the current user's row for that widget; other users' layouts keep it.
        db.execSQL("DELETE FROM widget_info WHERE ada=? AND widget_identifier=?", new Object[]{currentUser.getAda(), widgetIndentifier});
    }
}
