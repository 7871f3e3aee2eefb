/*
 * Robolectric tests of the desktop activity. Each test starts from freshly cleared component and
 * permission singletons and a logged-in session whose configuration comes from the shared stub
 * server. It then launches MainActivity and idles the main looper until the workspace holds widget
 * views. Assertions read the side list, the workspace views, the next started intent, shown dialog
 * fragments and the reports the stub server recorded. Tests that change shared stub-server data
 * put it back in a finally block or in the @After method, because every test in the JVM sees the
 * same server.
 */
package com.bravimex.mcommerce.page.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellapp.task.LoadConfigTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.login.component.LoginTask;
import com.bravimex.mcommerce.page.main.view.CellLayout;
import com.bravimex.mcommerce.page.main.view.Workspace;
import com.bravimex.mcommerce.page.welcome.SystemMaintenanceActivity;
import com.bravimex.mcommerce.util.ImageLoadUtil;
import com.bravimex.mcommerce.view.FirstEnterCrmDialog;
import com.bravimex.hub.crm.pad.pop.CrmDialog;
import com.bravimex.hub.sr.pad.CordovaOutNetActivity;
import com.bravimex.hub.sr.pad.CordovaWebActivity;
import com.bravimex.server.DesktopPart;
import com.bravimex.server.ShellPart;
import com.bravimex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The desktop after login: the user's widgets from the configuration the server serves, a click on
 * a widget through its opener, the maintenance and CRM-notice branches, and the saved layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainActivityTest {
    /**
     * Controller of the latest launch; every helper reads the activity from it, so launch must run
     * first, and a second launch replaces it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void loginAndLoadConfig() throws Exception {
        // Nulling these singletons makes each test build its components and permission state anew
        // instead of reusing those of an earlier test.
        ComponentEngine.instance = null;
        PermissionCheck.permissionCheck = null;
        login("1234567", "pass1234");
    }

    /**
     * Empties the shared widget_status list so a widget put under maintenance by one test is not
     * under maintenance in the next.
     */
    @After
    public void restoreServer() {
        ((List<?>) StubServer.shared().part(ShellPart.class).shell().get("widget_status")).clear();
    }

    /** What the start (image loader), the login step and its configuration load leave behind. */
    public static void login(String ada, String password) throws Exception {
        // Initialises the image loader on the test application before the login and configuration
        // tasks run.
        ImageLoadUtil.getInstance().initImageLoader(RuntimeEnvironment.getApplication());
        // Each task is run to completion by blocking on get(), and a null error means the step
        // succeeded; the first argument goes through Long.valueOf, so a non-numeric value throws
        // NumberFormatException.
        assertNull(new LoginTask(Long.valueOf(ada), password).execute().get().getError());
        assertNull(new LoadConfigTask().execute().get().getError());
    }

    private MainActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls at most 100 times, idling the looper and sleeping 20 ms each time (about 2 s),
        // until a widget view appears; if none does it returns anyway and the caller's assertions
        // fail.
        for (int i = 0; i < 100 && workspaceViews().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return controller.get();
    }

    private List<String> listedNames() {
        // Category rows get a "#" prefix, so one list of strings captures both the grouping and
        // the order of the side list.
        ListAdapter adapter = ((ListView) controller.get().findViewById(R.id.sa_widget_list)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            WidgetItem item = (WidgetItem) adapter.getItem(i);
            names.add((item.isCategroy() ? "#" : "") + item.getName());
        }
        return names;
    }

    /**
     * Flattens the workspace: each Workspace child is a screen, each screen child a widget view,
     * collected screen by screen.
     */
    private List<View> workspaceViews() {
        List<View> views = new ArrayList<View>();
        Workspace workspace = (Workspace) controller.get().findViewById(R.id.sa_workspace);
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                views.add(screen.getChildAt(i));
            }
        }
        return views;
    }

    /**
     * Returns the first workspace view whose content description equals the identifier, or null.
     */
    private View widgetView(String identifier) {
        for (View view : workspaceViews()) {
            if (identifier.contentEquals(view.getContentDescription())) {
                return view;
            }
        }
        return null;
    }

    private Intent clickWidget(String identifier) {
        // For an unknown identifier widgetView returns null and this throws NullPointerException;
        // idling runs the posted click work, and getNextStartedActivity is null when the click
        // only showed a dialog, which several tests assert.
        widgetView(identifier).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void desktopShowsTheUsersWidgetsByCategory() throws Exception {
        launch();
        // Seven entries less two category rows leaves five widgets, matching the five workspace
        // views.
        assertEquals(Arrays.asList("#业务管理", "顾客管理", "日程管理", "#网上购物", "订单查询", "季度销售", "合作应用"), listedNames());
        assertEquals(5, workspaceViews().size());
        assertNotNull(widgetView("WebSale"));
    }

    @Test
    public void interceptorsHideWidgetsTheUserMayNotUse() throws Exception {
        // A second login replaces the @Before session with a user whose configuration leaves out
        // one list entry and the WebSale view.
        login("7654321", "pass4321");
        launch();
        assertFalse(listedNames().contains("季度销售"));
        assertNull(widgetView("WebSale"));
    }

    @Test
    public void clickOpensTheTargetThroughTheOpenerOfItsType() throws Exception {
        launch();
        // A native widget starts its configured action and carries its identifier as the "para"
        // extra.
        Intent nativeIntent = clickWidget("Scheduler");
        assertEquals("com.bravimex.hub.scheduler", nativeIntent.getAction());
        assertEquals("Scheduler", nativeIntent.getStringExtra("para"));

        // A web widget goes through the outside-web action, with the user's number appended to the
        // URL query.
        Intent webIntent = clickWidget("OrderInquiry");
        assertEquals("com.bravimex.hub.cordova.out.web", webIntent.getAction());
        assertEquals("onlineShop", webIntent.getStringExtra("para"));
        assertTrue(webIntent.getStringExtra("url").contains("&ada=1234567"));
        // Building the target activity from the intent checks that the page it actually loads is
        // served.
        CordovaOutNetActivity shop = Robolectric.buildActivity(CordovaOutNetActivity.class, webIntent).setup().get();
        assertServed(shadowOf((WebView) shop.findViewById(com.bravimex.hub.sr.pad.R.id.cordova_web)).getLastLoadedUrl());

        // This click starts nothing and shows an alert instead; its positive button starts an
        // ACTION_VIEW whose data is the download address.
        assertNull(clickWidget("PartnerApp"));
        android.app.AlertDialog install = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        install.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertServed(download.getDataString());
    }

    /** An address on the server stand-in whose page answers. */
    private static void assertServed(String url) throws Exception {
        // The address must lie under the stub server's base URL; the URL is the failure message.
        assertTrue(url, url.startsWith(StubServer.shared().url() + "/"));
        // The query string is cut off before the request, so only the path must answer with HTTP
        // 200.
        assertEquals(200, ((HttpURLConnection) new URL(url.split("\\?")[0]).openConnection()).getResponseCode());
    }

    @Test
    public void widgetUnderMaintenanceOpensTheMaintenancePage() throws Exception {
        ((List<Object>) StubServer.shared().part(ShellPart.class).shell().get("widget_status")).add("Scheduler");
        // Logging in again after adding Scheduler to widget_status makes the loaded configuration
        // mark it under maintenance.
        login("1234567", "pass1234");
        launch();
        Intent intent = clickWidget("Scheduler");
        assertEquals(SystemMaintenanceActivity.class.getName(), intent.getComponent().getClassName());
        SystemMaintenanceActivity page = Robolectric.buildActivity(SystemMaintenanceActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.system_maintenance_web)).getLastLoadedUrl();
        assertTrue(new String(page.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(), "UTF-8").contains("<title>系统维护中</title>"));
        // Maintenance of one widget leaves the others opening normally.
        assertEquals("com.bravimex.hub.cordova.out.web", clickWidget("OrderInquiry").getAction());
    }

    @Test
    public void customerWidgetShowsTheNoticeOnceBeforeOpening() throws Exception {
        launch();
        // The first click starts nothing; it shows the notice as a dialog fragment.
        assertNull(clickWidget("CustomerManage"));
        FirstEnterCrmDialog notice = (FirstEnterCrmDialog) dialogOfType(FirstEnterCrmDialog.class);
        // The right button of the notice goes on to the CRM action.
        notice.getView().findViewById(R.id.right_tv).performClick();
        assertEquals("bravimex.hub.action.crm.pad", shadowOf(controller.get()).getNextStartedActivity().getAction());

        // A second click opens directly, so the notice was remembered as shown.
        assertEquals("bravimex.hub.action.crm.pad", clickWidget("CustomerManage").getAction());
    }

    @Test
    public void widgetMovedInEditModeKeepsItsPlaceAfterRestart() throws Exception {
        MainActivity activity = launch();
        View widget = widgetView("OrderInquiry");
        CellLayout screen = (CellLayout) widget.getParent();
        ViewGroup dragLayer = (ViewGroup) activity.findViewById(R.id.sa_workspace).getParent();
        int[] layerXY = new int[2];
        int[] widgetXY = new int[2];
        dragLayer.getLocationInWindow(layerXY);
        widget.getLocationInWindow(widgetXY);
        // Touch coordinates are relative to the drag layer, so the centre is the widget's window
        // position minus the layer's plus half its size; a widget at (300,200), layer at (0,50),
        // size 160x120 gives (380,210).
        float x = widgetXY[0] - layerXY[0] + widget.getWidth() / 2f;
        float y = widgetXY[1] - layerXY[1] + widget.getHeight() / 2f;
        // The ACTION_DOWN gives the drag layer its starting point before the long click enters
        // edit mode, which the finish button's visibility confirms.
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        widget.performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sa_finish).getVisibility());

        // drop on the last cell of the same screen
        float toX = screen.getWidth() * (CellLayout.COLUMNS - 0.5f) / CellLayout.COLUMNS;
        // Centre of the last cell along each axis: with a width of 1000 and 4 columns, 1000 × 3.5
        // / 4 = 875.
        float toY = screen.getHeight() * (CellLayout.ROWS - 0.5f) / CellLayout.ROWS;
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
        // Finishing edit mode before the activity is destroyed lets the relaunch read the moved
        // position back.
        activity.findViewById(R.id.sa_finish).performClick();
        controller.pause().stop().destroy();

        launch();
        // Both the saved cell in the tag and the layout params of the rebuilt view must point at
        // the last column.
        WidgetInfo moved = (WidgetInfo) widgetView("OrderInquiry").getTag();
        assertEquals(CellLayout.COLUMNS - 1, moved.getColumnIndex());
        assertEquals(CellLayout.ROWS - 1, moved.getRowIndex());
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widgetView("OrderInquiry").getLayoutParams();
        assertEquals(CellLayout.COLUMNS - 1, lp.cellX);
    }

    /**
     * Scans the activity's framework fragment manager and returns the first fragment of the given
     * type, or null; dialog fragments are found this way.
     */
    private android.app.Fragment dialogOfType(Class<?> type) {
        for (android.app.Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * if there is none.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Launches the desktop and waits for its reminder dialog. */
    private android.app.Fragment launchUntilReminder() throws Exception {
        launch();
        android.app.Fragment reminder = null;
        for (int i = 0; i < 100 && reminder == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reminder = dialogOfType(CrmDialog.class);
        }
        return reminder;
    }

    /** Waits for the desktop stand-in to hear of a reminder button. */
    private static List<String> awaitReport(String report) throws Exception {
        // Only sleeps and never idles the looper; the list is returned whether or not the report
        // arrived, leaving the check to the caller.
        List<String> reports = StubServer.shared().part(DesktopPart.class).reports();
        for (int i = 0; i < 100 && !reports.contains(report); i++) {
            Thread.sleep(20);
        }
        return reports;
    }

    @Test
    public void startupReminderShowsAndItsButtonActsByActionType() throws Exception {
        android.app.Fragment reminder = launchUntilReminder();
        assertNotNull(viewWithText(reminder.getView(), "请核对您的个人资料"));
        // A button with an action type starts the web action, carrying the page name as an extra.
        viewWithText(reminder.getView(), "去核对").performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("bravimex.hub.cordova.web", intent.getAction());
        assertEquals("资料核对", intent.getStringExtra("name"));
        CordovaWebActivity page = Robolectric.buildActivity(CordovaWebActivity.class, intent).setup().get();
        assertServed(shadowOf((WebView) page.findViewById(com.bravimex.hub.sr.pad.R.id.cordova_web)).getLastLoadedUrl());
        // After the click the server must have received both the report for the pop-up being shown
        // and the one for this button.
        List<String> reports = awaitReport("sdisGo");
        assertTrue(reports.contains("sdisPop"));
        assertTrue(reports.contains("sdisGo"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reminderButtonWithoutActionTypeClosesTheReminder() throws Exception {
        // Removes actionType from the first reminder button in the shared desktop data; the
        // finally block puts it back for later tests.
        Map<String, Object> popVo = (Map<String, Object>) ((Map<String, Object>) StubServer.shared().part(DesktopPart.class)
                .desktop().get("reminder")).get("popVo");
        Map<String, Object> later = ((List<Map<String, Object>>) popVo.get("buttons")).get(0);
        Object actionType = later.remove("actionType");
        try {
            android.app.Fragment reminder = launchUntilReminder();
            // Without an action type, the button only closes the reminder and sends its own
            // report.
            viewWithText(reminder.getView(), "稍后").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(dialogOfType(CrmDialog.class));
            assertTrue(awaitReport("sdisLater").contains("sdisLater"));
        } finally {
            later.put("actionType", actionType);
        }
    }

    @Test
    public void joiningTheSpecialWifiAfterStartGivesItsPageTheClient() throws Exception {
        // Sets the SSID the app treats as special; the finally block resets it to null for other
        // tests.
        ShellSDK.getInstance().setAecWifiId("OfficeWifi");
        try {
            MainActivity activity = launch();
            WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration office = new WifiConfiguration();
            // The SSID is wrapped in double quotes, as WifiConfiguration stores plain SSIDs.
            office.SSID = "\"OfficeWifi\"";
            WifiInfo info = ShadowWifiInfo.newInstance();
            // The network id returned by addNetwork ties the connection info to the configuration
            // just added.
            shadowOf(info).setNetworkId(wifi.addNetwork(office));
            shadowOf(wifi).setConnectionInfo(info);
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
            // The broadcast comes after start, so the test covers joining later; it only checks
            // that the access web view got a WebViewClient.
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf((WebView) activity.findViewById(R.id.aec_wifi_access_web)).getWebViewClient());
        } finally {
            ShellSDK.getInstance().setAecWifiId(null);
        }
    }

    @Test
    public void widgetWithoutOpenerFails() {
        // No opener is registered for "jump", so open must throw a RuntimeException whose message
        // names the type; reaching the last line means nothing was thrown.
        Widget widget = new Widget();
        widget.setIdentifier("Unknown");
        widget.setType("jump");
        try {
            ComponentEngine.getInstance().getComponent(WidgetManager.class).open(Robolectric.setupActivity(android.app.Activity.class), widget);
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("jump"));
            return;
        }
        throw new AssertionError("opened a widget type without opener");
    }
}
