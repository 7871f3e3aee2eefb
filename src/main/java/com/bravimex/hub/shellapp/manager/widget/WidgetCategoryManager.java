/*
 * Stores widget categories in the widget_category table and reads them back in sort_index order,
 * each one filled with its widgets. Reading a category runs a further query through WidgetManager
 * for that category's widgets, so category rows and widget rows are loaded together.
 */
package com.bravimex.hub.shellapp.manager.widget;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.hub.shellapp.component.ShellAppDBHelper;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.List;

public class WidgetCategoryManager extends BaseComponent {
    public WidgetCategoryManager() {
    }

    public WidgetCategory create(WidgetCategory widgetCategory, int sortIndex) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        // Values are positional, so they must match the table's column order: identifier, name,
        // description, sort index. The sortIndex argument is stored, but the method returns the
        // object that was passed in, and that object is not given that index.
        db.execSQL("INSERT INTO widget_category VALUES (?, ?, ?, ?)", new Object[]{widgetCategory.getIdentifier(), widgetCategory.getName(), widgetCategory.getDesc(), sortIndex});
        return widgetCategory;
    }

    public void clean() {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        db.execSQL("DELETE FROM widget_category");
    }

    public List<WidgetCategory> findAll() {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getReadableDatabase();
        List<WidgetCategory> categories = new ArrayList();
        Cursor c = db.rawQuery("SELECT * FROM widget_category ORDER BY sort_index ASC;", new String[0]);

        try {
            while(c.moveToNext()) {
                categories.add(this.bindWidgetCategory(c));
            }
        } finally {
            // Closing in finally releases the cursor even when binding a row throws.
            c.close();
        }

        return categories;
    }

    private WidgetCategory bindWidgetCategory(Cursor c) {
        WidgetCategory category = new WidgetCategory();
        category.setIdentifier(c.getString(c.getColumnIndex("identifier")));
        category.setName(c.getString(c.getColumnIndex("name")));
        category.setDesc(c.getString(c.getColumnIndex("description")));
        category.setSortIndex(c.getInt(c.getColumnIndex("sort_index")));
        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
        // Runs one extra query per category, which selects the widgets whose category_identifier
        // equals this identifier.
        category.setWidgets(widgetManager.findAll(category));
        return category;
    }
}
