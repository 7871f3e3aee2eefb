package com.bravimex.mcommerce.page.main;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every WidgetInfo from WidgetInfoManager off the main thread and keeps the last result, so
 * a restarted loader can deliver it again at once.
 */
public class WidgetInfoListLoader extends AsyncTaskLoader<List<WidgetInfo>> {
    private List<WidgetInfo> mRecords;

    public WidgetInfoListLoader(Context context) {
        super(context);
    }

    @Override
    public List<WidgetInfo> loadInBackground() {
        List<WidgetInfo> records = new ArrayList<WidgetInfo>();
        WidgetInfoManager widgetInfoManager = ComponentEngine.getInstance().getComponent(WidgetInfoManager.class);
        records.clear();
        records.addAll(widgetInfoManager.findAll());
        return records;
    }

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(List<WidgetInfo> records) {
        // Results that arrive after a reset are dropped; results that arrive while stopped are
        // cached and delivered on the next start.
        if (isReset()) {
            return;
        }
        mRecords = records;
        if (isStarted()) {
            super.deliverResult(records);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // The cached records are delivered immediately; a fresh load runs only after a content
        // change or when nothing has been cached yet.
        if (mRecords != null) {
            deliverResult(mRecords);
        }
        if (takeContentChanged() || mRecords == null) {
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Clearing mRecords makes the next start load from scratch.
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mRecords = null;
    }
}
