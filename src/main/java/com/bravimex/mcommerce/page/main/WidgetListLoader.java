/*
 * Builds, on a background thread, a flat list for the main page: one header item per widget
 * category, followed by that category's widgets that pass the widget manager's intercept check.
 * The finished list is cached in a field, so a restarted loader redelivers it at once. A new load
 * runs only when the content has changed or nothing is cached yet. A reset cancels any load and
 * clears the cache.
 */
package com.bravimex.mcommerce.page.main;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.bravimex.hub.shellapp.manager.widget.WidgetCategoryManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用加载类
 */

public class WidgetListLoader extends AsyncTaskLoader<List<WidgetItem>> {

    /**
     * Last delivered list. It is null before the first delivery and after a reset, which makes
     * onStartLoading force a load.
     */
    private List<WidgetItem> mRecords;
    
    /**
     * 构造函数
     * 
     * @param context
     */
    public WidgetListLoader(Context context) {
        super(context);
    }

    @Override
    public List<WidgetItem> loadInBackground() {
        List<WidgetItem> records = new ArrayList<WidgetItem>();
        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
        List<WidgetCategory> categories = ComponentEngine.getInstance().getComponent(WidgetCategoryManager.class)
                .findAll();
        // A header is added even when none of its widgets pass, so an empty category still yields
        // a header item.
        for (WidgetCategory category : categories) {
            WidgetItem categoryRecord = new WidgetItem();
            categoryRecord.setCategroy(true);
            categoryRecord.setName(category.getName());
            records.add(categoryRecord);
            for (Widget widget : category.getWidgets()) {
                // Only widgets for which intercept returns true get an item; the others are
                // skipped silently.
                if (widgetManager.intercept(widget)) {
                    WidgetItem record = new WidgetItem();
                    record.setCategroy(false);
                    record.setName(widget.getName());
                    record.setIcon(getIcon(widget));
                    record.setWidget(widget);
                    records.add(record);
                }
            }

        }
        return records;
    }

    @Override
    public void deliverResult(List<WidgetItem> records) {

        // A result that arrives after a reset is dropped, not cached.
        if (isReset()) {
            return;
        }
        mRecords = records;

        // While stopped, the list is cached but only handed on at the next start.
        if (isStarted()) {

            super.deliverResult(records);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mRecords != null) {
            deliverResult(mRecords);
        }
        // Cached data is shown first, and a refresh still runs if a content change was flagged.
        if (takeContentChanged() || mRecords == null) {
            forceLoad();
        }

        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {

        super.onReset();
        onStopLoading();
        // Clearing the cache here means the next start reloads from scratch.
        mRecords = null;
    }
    
    private String getIcon(Widget widget) {
        // No separator is inserted before the locale folder, so the base URL has to end with one.
        return widget.getBaseIconUrl()+"zh_CN/"+widget.getSicon2x();
    }

}
