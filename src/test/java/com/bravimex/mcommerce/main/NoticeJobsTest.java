/*
 * Tests NoticeActivity on a fresh database. open installs a new DBAdapter in the static
 * DatabaseConstant.mDBAdapter before creating the activity, because creation needs it. One test
 * checks the picture layout that the screen starts with. The other points APP_URL at StubServer
 * and expects a refused reply to the command 1138 request to come out of showInfo as a
 * LoginException carrying the server's message. forget restores APP_URL and clears the static
 * application and adapter, since these statics outlive each test.
 */
package com.bravimex.mcommerce.main;

import android.widget.LinearLayout;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.DBAdapter;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.security.auth.login.LoginException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    /**
     * Captured when the test instance is built, so forget can restore the URL a test replaced.
     */
    private final String appUrl = Configurations.APP_URL;

    private NoticeActivity open() {
        DatabaseConstant.mDBAdapter = new DBAdapter(RuntimeEnvironment.getApplication(), "mcommerce.db", 2);
        return Robolectric.buildActivity(NoticeActivity.class).create().get();
    }

    @After
    public void forget() {
        Configurations.APP_URL = appUrl;
        ObjectPool.mApplication = null;
        DatabaseConstant.mDBAdapter = null;
    }

    @Test
    public void noticeScreenOpensWithItsPictureGallery() {
        NoticeActivity notice = open();
        // A freshly created screen has exactly one child in mAddPicLayout.
        assertEquals(1, ((LinearLayout) notice.findViewById(R.id.mAddPicLayout)).getChildCount());
    }

    @Test
    public void refusedCodeRequestReachesTheBarcodeTask() throws Exception {
        StubServer.shared().plain("/mcommerce/cl_wmobile!commandID1138.action", call -> {
            call.exchange.getResponseHeaders().set("dne", "mobile-app");
            // The reply sets head.st to 1 and puts the message that the exception must carry into
            // msg; the dne header is set on the response too.
            return "{\"head\":{\"st\":\"1\",\"msg\":\"unknown user\"},\"body\":{}}";
        });
        Configurations.APP_URL = StubServer.shared().url() + "/mcommerce/";
        NoticeActivity notice = open();
        UserDTO user = new UserDTO();
        user.setClientId("21211");
        user.setAda("1234567");
        // ObjectPool.mApplication is null after forget and is set again by creating the activity,
        // so the user can only be attached after open.
        ObjectPool.mApplication.setUserDto(user);
        try {
            // showInfo runs on the test thread and must throw; fail covers the case where it
            // returns normally.
            notice.showInfo();
            fail();
        } catch (LoginException e) {
            assertEquals("unknown user", e.getMessage());
        }
    }
}
