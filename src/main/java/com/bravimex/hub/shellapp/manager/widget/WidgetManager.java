/*
 * Registry and store for widgets. It reads widget rows from the widget table, decides which
 * widgets pass the registered interceptors, and sends a widget click to the registered observers
 * and to the opener for the widget's type. The constructor loads openers, interceptors and
 * observers once, from class names in a JSON asset, and creates them through ComponentEngine; the
 * register methods can add more later. A separate preference flag records whether widgets have
 * been synchronized. checkWidgetStatus asks a remote service for the status of one widget.
 */
package com.bravimex.hub.shellapp.manager.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravimex.hub.shellapp.component.ShellAppDBHelper;
import com.bravimex.hub.shellapp.manager.widget.protocol.ClickObserverProtocol;
import com.bravimex.hub.shellapp.manager.widget.protocol.InterceptorProtocol;
import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetManager extends BaseComponent {
    public static final String PREFERENCES_STORE_KEY = "shellapp.widget";
    public static final String PREFERENCES_FIELD_KEY = "synced";
    public static final String SETTING_FILENAME = "shellapp.widget_setting.json";
    private final String CHECK_WIDGET_SERVICE = "mpayment.maintenancePage";
    /**
     * Click observers, each notified on its own thread in open.
     */
    private List<ClickObserverProtocol> observers = new ArrayList();
    /**
     * Interceptors, checked in registration order by intercept.
     */
    private List<InterceptorProtocol> filters = new ArrayList();
    /**
     * Openers keyed by their getName(), looked up by a widget's type.
     */
    private Map<String, OpenerProtocol> openerMapping = new HashMap();

    public WidgetManager() {
        ComponentEngine componentEngine = ComponentEngine.getInstance();
        Context context = ShellSDK.getInstance().getCurrentContext();

        // Openers, interceptors and observers are listed by class name in the settings asset
        try {
            InputStream inputStream = context.getAssets().open("shellapp.widget_setting.json");
            JsonMapper objectMapper = new JsonMapper();
            // The asset must hold three keys, openers, interceptors and observers, each a list of
            // fully qualified class names.
            Map<String, List<String>> map = (Map)objectMapper.readValue(inputStream, HashMap.class);
            List<String> openerList = map.get("openers");
            List<String> interceptorList = map.get("interceptors");
            List<String> observerList = map.get("observers");

            // A missing key gives a null list, and iterating it throws. Any exception stops
            // loading: entries after the failing one are not registered, while those before it
            // stay registered.
            for (String className : openerList) {
                this.registerOpener((OpenerProtocol)componentEngine.getComponent(Class.forName(className)));
            }

            for (String className : interceptorList) {
                this.registerFilter((InterceptorProtocol)componentEngine.getComponent(Class.forName(className)));
            }

            for (String className : observerList) {
                this.registerObserver((ClickObserverProtocol)componentEngine.getComponent(Class.forName(className)));
            }
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Open widget settings file error: %s", e.getMessage()));
        } catch (Exception e) {
            // Reached when a class lookup, cast or component creation fails. The manager is still
            // built, with whatever was registered so far.
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Create widget handler error: %s", e.getMessage()));
        }

    }

    public void registerObserver(ClickObserverProtocol iObserver) {
        Log.v("AMWAYHUB_DEBUG.SHELLAPP", String.format("Register widget click observer: %s", iObserver.getName()));
        this.observers.add(iObserver);
    }

    public void registerFilter(InterceptorProtocol filter) {
        Log.v("AMWAYHUB_DEBUG.SHELLAPP", String.format("Register widget intercept: %s", filter.getName()));
        this.filters.add(filter);
    }

    public void registerOpener(OpenerProtocol opener) {
        Log.v("AMWAYHUB_DEBUG.SHELLAPP", String.format("Register widget opener: %s", opener.getName()));
        // A second opener with the same name replaces the first.
        this.openerMapping.put(opener.getName(), opener);
    }

    public void open(final Activity context, final Widget widget) {
        // Observers run on new threads and are started before the opener lookup, so they are
        // notified even when no opener matches and the method throws.
        for (final ClickObserverProtocol observer : this.observers) {
            (new Thread() {
                public void run() {
                    super.run();
                    observer.onWidgetClick(widget);
                }
            }).start();
        }

        // The widget's type must equal an opener's getName(); otherwise a RuntimeException is
        // thrown.
        OpenerProtocol widgetOpener = this.openerMapping.get(widget.getType());
        if (widgetOpener == null) {
            String message = String.format("Counld not find any opener for %s", widget.getType());
            throw new RuntimeException(message);
        } else {
            // The opener runs on the calling thread, after the observer threads have started but
            // without waiting for them.
            widgetOpener.open(context, widget);
        }
    }

    public List<Widget> findAll() {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getReadableDatabase();
        List<Widget> widgets = new ArrayList();
        // All widgets regardless of category, in ascending sort_index.
        Cursor c = db.rawQuery("SELECT * FROM widget ORDER BY sort_index ASC;", new String[0]);

        try {
            while(c.moveToNext()) {
                widgets.add(this.bindWidget(c));
            }
        } finally {
            c.close();
        }

        return widgets;
    }

    public List<Widget> findAll(WidgetCategory category) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getReadableDatabase();
        List<Widget> widgets = new ArrayList();
        // Only rows whose category_identifier equals the category's identifier, in ascending
        // sort_index.
        Cursor c = db.rawQuery("SELECT * FROM widget WHERE category_identifier = ? ORDER BY sort_index ASC;", new String[]{category.getIdentifier()});

        try {
            while(c.moveToNext()) {
                widgets.add(this.bindWidget(c));
            }
        } finally {
            c.close();
        }

        return widgets;
    }

    public boolean intercept(Widget widget) {
        for (InterceptorProtocol filter : this.filters) {
            // Returns on the first filter that returns true, so later filters are not checked.
            // With no filters the answer is false.
            if (filter.intercept(widget)) {
                return true;
            }
        }

        return false;
    }

    public Widget create(Widget widget, WidgetCategory category) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        // Sixteen positional values in the widget table's column order. The last one is the
        // category identifier that findAll(category) filters on.
        db.execSQL("INSERT INTO widget VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{widget.getIdentifier(), widget.getName(), widget.getType(), widget.getDesc(), widget.getScheme(), widget.getSicon(), widget.getSicon2x(), widget.getIcon(), widget.getIcon2x(), widget.getUrl(), widget.getWidth(), widget.getHeight(), widget.getBaseIconUrl(), widget.getDstTypeCode(), widget.getSortIndex(), category.getIdentifier()});
        return widget;
    }

    public void clean() {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        db.execSQL("DELETE FROM widget");
    }

    public Widget findByIdentifier(String identifier) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM widget WHERE identifier=?", new String[]{identifier});
        Widget widget = null;

        try {
            // Every matching row is bound and the last one is kept; returns null when no row
            // matches.
            while(cursor.moveToNext()) {
                widget = this.bindWidget(cursor);
            }
        } finally {
            cursor.close();
        }

        return widget;
    }

    public void setSynchronized(boolean synced) {
        SharedPreferences preferences = ShellSDK.getInstance().getCurrentContext().getSharedPreferences("shellapp.widget", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // One flag for the whole app, unlike the per-user flag in WidgetInfoManager.
        editor.putBoolean("synced", synced);
        editor.commit();
    }

    public boolean hasSynchronized() {
        SharedPreferences preferences = ShellSDK.getInstance().getCurrentContext().getSharedPreferences("shellapp.widget", Context.MODE_PRIVATE);
        // False until setSynchronized(true) has been committed.
        return preferences.getBoolean("synced", false);
    }

    private Widget bindWidget(Cursor c) {
        Widget widget = new Widget();
        widget.setIdentifier(c.getString(c.getColumnIndex("identifier")));
        widget.setName(c.getString(c.getColumnIndex("name")));
        widget.setDesc(c.getString(c.getColumnIndex("description")));
        // sort_index, width and height are read as strings and parsed. Integer.parseInt throws
        // NumberFormatException on a null or non-numeric value.
        widget.setSortIndex(Integer.parseInt(c.getString(c.getColumnIndex("sort_index"))));
        widget.setDstTypeCode(c.getString(c.getColumnIndex("dst_type_code")));
        widget.setBaseIconUrl(c.getString(c.getColumnIndex("base_icon_url")));
        widget.setIcon(c.getString(c.getColumnIndex("icon")));
        widget.setIcon2x(c.getString(c.getColumnIndex("icon2x")));
        widget.setSicon(c.getString(c.getColumnIndex("sicon")));
        widget.setSicon2x(c.getString(c.getColumnIndex("sicon2x")));
        widget.setUrl(c.getString(c.getColumnIndex("url")));
        widget.setScheme(c.getString(c.getColumnIndex("scheme")));
        widget.setType(c.getString(c.getColumnIndex("type")));
        widget.setWidth(Integer.parseInt(c.getString(c.getColumnIndex("width"))));
        widget.setHeight(Integer.parseInt(c.getString(c.getColumnIndex("height"))));
        // The category identifier column is stored as the widget's parent type.
        widget.setParentType(c.getString(c.getColumnIndex("category_identifier")));
        return widget;
    }

    public String checkWidgetStatus(String widgetId) throws ApiException {
        Map<String, Object> querySet = new HashMap();
        querySet.put("widgetid", widgetId);
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        // Sends the widget id under the widgetid key. An ApiException from the request propagates
        // to the caller.
        Map<String, Object> result = apiEngine.requestService("mpayment.maintenancePage", querySet);
        // When the response has no status key, the method returns "N".
        return result.containsKey("status") ? (String)result.get("status") : "N";
    }
}
