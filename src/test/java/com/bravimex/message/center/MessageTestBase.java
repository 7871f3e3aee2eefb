/*
 * Base for message-centre tests, making each test behave like a new process. Before every test it
 * nulls the message centre's static singletons, some through public fields and the rest by
 * reflection. It then resets the message part of the shared stub server and reruns
 * `initMessageConfig` on the current application. Helpers log in the seeded user and load config,
 * register that user with `MessageService`, and find a server message by id. Others read the last
 * activity started from the application and count unread messages.
 */
package com.bravimex.message.center;

import android.app.Application;
import android.content.Intent;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.shellapp.task.LoadConfigTask;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.manager.MessageCenterManager;
import com.bravimex.mcommerce.page.login.component.LoginTask;
import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.db.OrmDatabaseHelper;
import com.bravimex.message.center.db.PreferenceHelper;
import com.bravimex.message.center.entity.UserInfo;
import com.bravimex.message.center.manager.UrlManager;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.message.center.service.WebViewInterface;
import com.bravimex.server.MessagePart;
import com.bravimex.server.StubServer;
import com.iss.push.GTPush;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test is a fresh process for the message centre: its singletons are dropped and the
 * application's message set-up runs again on the new application.
 */
public abstract class MessageTestBase {
    /**
     * The seeded member number as a string; `login` converts it to a `Long` for the login task.
     */
    protected static final String ADA = "1234567";
    protected Application app;

    @Before
    public void freshMessageCentre() throws Exception {
        ComponentEngine.instance = null;
        PermissionCheck.permissionCheck = null;
        LoadMessageTransaction.transaction = null;
        PreferenceHelper.helper = null;
        // Private static fields are cleared by reflection. If a field's name changes,
        // `getDeclaredField` throws and the setup fails instead of silently keeping stale state.
        clear(MessageCenterManager.class, "centerManager");
        clear(MessageService.class, "service");
        clear(OrmDatabaseHelper.class, "helper");
        clear(SingleInstanceEngine.class, "engine");
        clear(UrlManager.class, "urlManager");
        clear(WebViewInterface.class, "anInterface");
        clear(GTPush.class, "gtPush");
        clear(com.igexin.sdk.PushManager.class, "instance");
        // The stub server is shared across tests, so its message data is reset as well.
        server().reset();
        app = RuntimeEnvironment.getApplication();
        // This runs after every singleton is cleared, so the manager and whatever its set-up
        // reaches are rebuilt on this test's application.
        MessageCenterManager.getInstance().initMessageConfig(app);
    }

    /**
     * Sets a static field to null. With a null target, `Field.set` works only for static fields
     * and throws for instance fields.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static MessagePart server() {
        return StubServer.shared().part(MessagePart.class);
    }

    /** The seeded user logs in to the shell, as the login step does. */
    protected static void login() throws Exception {
        // Both tasks run to completion and must report no error; config is loaded only after login
        // has succeeded.
        assertNull(new LoginTask(Long.valueOf(ADA), "pass1234").execute().get().getError());
        assertNull(new LoadConfigTask().execute().get().getError());
    }

    /** What the desktop hands the message centre after login. */
    protected static void messageUser() {
        UserInfo user = new UserInfo();
        user.ada = ADA;
        MessageService.getInstance().addUserInfo(user);
    }

    /**
     * Searches the server's messages for the seeded ADA. `msgId` is compared as a `Number` through
     * `longValue`, so it matches whether stored as `Integer` or `Long`. Returns null when no
     * message has that id.
     */
    protected static Map<String, Object> serverMessage(long msgId) {
        for (Map<String, Object> m : server().messages(ADA)) {
            if (((Number) m.get("msgId")).longValue() == msgId) {
                return m;
            }
        }
        return null;
    }

    /** The activity started last (earlier starts are dropped). */
    protected Intent lastStarted() {
        // Drains the application's queue of started intents and keeps the final one. Returns null
        // when nothing was started.
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    protected int unread() {
        // A new `MsgBusiness` is built on each call, so the count is read fresh.
        return new MsgBusiness(app).queryUnReadMsgAmount();
    }
}
