/*
 * Supplies web tests with a logged-in user, a web widget opened as the desktop opens it, and a way
 * to run a page's cordova exec and read back its callback. Before each test the component engine
 * and command map are reset and the seeded user logs in. Widgets are opened through WidgetManager
 * from a bare activity, and the started intent builds the Cordova activity. The exec helpers wait
 * on the main looper until the web view evaluates new JavaScript, which is the plugin's answer.
 */
package com.bravimex.hub.sr.pad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.page.login.component.LoginTask;
import com.bravimex.server.StubServer;
import com.bravimex.server.WebPart;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seeded user logged in; a web widget opened from the desktop as the program opens it. */
public abstract class WebTestBase {
    /**
     * The Robolectric application, kept for permission grants in tests.
     */
    protected Application app;

    @Before
    public void login() throws Exception {
        // Components and registered commands from an earlier test are dropped so this login builds
        // them anew.
        ComponentEngine.instance = null;
        BravimexApplication.commandMapList.clear();
        app = RuntimeEnvironment.getApplication();
        // Login must finish without an error before any test proceeds.
        assertNull(new LoginTask(1234567L, "pass1234").execute().get().getError());
    }

    /**
     * The part of the shared stub server that web tests mark and query.
     */
    protected static WebPart server() {
        return StubServer.shared().part(WebPart.class);
    }

    /** The desktop opens a widget of this type; returns the intent it started. */
    protected Intent openWidget(String type, String identifier, String url) {
        // A plain activity plays the desktop; the intent it was asked to start is returned, as
        // Robolectric does not launch it.
        Activity desktop = Robolectric.setupActivity(Activity.class);
        Widget widget = new Widget();
        widget.setType(type);
        widget.setIdentifier(identifier);
        widget.setName("Widget");
        widget.setUrl(url);
        ComponentEngine.getInstance().getComponent(WidgetManager.class).open(desktop, widget);
        return shadowOf(desktop).getNextStartedActivity();
    }

    protected CordovaWebActivity openWebWidget() {
        // Opens a website widget at a local page, then builds the activity the widget started.
        Intent intent = openWidget("website", "report", "http://127.0.0.1/widget/index.html");
        return Robolectric.buildActivity(CordovaWebActivity.class, intent).setup().get();
    }

    /** A page's cordova.exec(..) on the plugin, answered in the page's callback. */
    protected static String exec(CordovaWebView view, String service, String action, String args) throws Exception {
        // The exec with no user step in between.
        return exec(view, service, action, args, null);
    }

    /** As exec, with what the user does in between (e.g. answering a dialog). */
    protected static String exec(CordovaWebView view, String service, String action, String args, Runnable user)
            throws Exception {
        // A final copy for use inside the anonymous Callable.
        final CordovaWebView v = view;
        // The last evaluated script before the call, so only a new answer ends the wait.
        final String before = shadowOf(view).getLastEvaluatedJavascript();
        // The callback id is the service name plus "7", e.g. PhoneGapNative7, which tests match in
        // the answer.
        view.exec(service, action, service + "7", args);
        // Idling first lets any dialog the call raises appear before the user step runs.
        if (user != null) {
            shadowOf(Looper.getMainLooper()).idle();
            user.run();
        }
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String js = shadowOf(v).getLastEvaluatedJavascript();
                return js != null && !js.equals(before);
            }
        });
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /**
     * Wraps one command and its para JSON into the array the PhoneGapNative requestNative action
     * takes.
     */
    protected static String requestNative(CordovaWebView view, String command, String para) throws Exception {
        return exec(view, "PhoneGapNative", "requestNative",
                "[{\"command\":\"" + command + "\",\"para\":" + para + "}]");
    }

    /** Runs the main looper until the condition holds (the plugins work on background threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling and a 20 ms sleep, about 10 seconds, then one last check that
        // fails with a message.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }
}
