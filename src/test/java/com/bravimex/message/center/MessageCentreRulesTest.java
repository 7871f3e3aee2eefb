/*
 * Checks the rules beneath the message centre's jobs against the shared stub server: paged sync
 * with delivery reports, logout, revocation, token renewal, 401 handling of token requests, pop
 * message offer and report, and the daily limit on adverts. Each test seeds or changes server
 * state, then calls messageUser or a service or transaction method. It then waits with await for
 * the local database or the server's records to change. transaction returns the
 * LoadMessageTransaction instance for the application.
 */
package com.bravimex.message.center;

import android.app.Activity;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.entity.AdvertsMsgEntity;
import com.bravimex.message.center.page.ad.AdvertsActivity;
import com.bravimex.message.center.service.AdvertsService;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.message.center.utils.FileUtil;
import com.bravimex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.bravimex.hub.sr.pad.WebTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the message centre's jobs rest on: paging, read state, revocation,
 * pop message selection and report, token renewal, logout, an advert shown once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreRulesTest extends MessageTestBase {

    private LoadMessageTransaction transaction() {
        return LoadMessageTransaction.getInstance(app);
    }

    @Test
    public void syncPagesThroughAllMessagesAndLogoutHidesThem() throws Exception {
        // Ids 2001 to 2023 add 23 messages to the 2 already seeded, so the sync must page through
        // 25 unread and report delivery for both the first message and the last.
        for (long id = 2001; id < 2024; id++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msgId", id);
            m.put("msgTitle", "消息" + id);
            m.put("templateTypeId", "NEWS");
            server().messages(ADA).add(m);
        }
        messageUser();
        // delivery is reported for every page, the first as well as the last
        await(() -> unread() == 25 && Integer.valueOf(1).equals(serverMessage(1001).get("isDelivery"))
                && Integer.valueOf(1).equals(serverMessage(2023).get("isDelivery")));

        // Logout must hide the messages at once, so the count reads 0 without any wait.
        MessageService.getInstance().loginOut();
        assertEquals(0, unread());
    }

    @Test
    public void revokedMessageLosesContentAndUnreadCount() throws Exception {
        messageUser();
        await(() -> unread() == 2);
        // With 1002 marked revoked on the server, the revocation fetch must report it back and,
        // locally, set isRevocation, empty the content and lower the unread count from 2 to 1.
        serverMessage(1002).put("revoked", true);
        transaction().getRevocationMsg();
        await(() -> Boolean.TRUE.equals(serverMessage(1002).get("revocationReported")));
        MessageEntity revoked = new MsgBusiness(app).queryById(1002);
        assertEquals(1, revoked.isRevocation);
        assertEquals("", revoked.msgContent);
        assertEquals(1, unread());
    }

    @Test
    public void expiredTokenIsRenewedAndTheReadReportRepeated() throws Exception {
        messageUser();
        await(() -> unread() == 2);
        // With the tokens expired, readReport lowers the local count at once; only the server's
        // isRead flag waits for the token renewal and the repeated report.
        server().expireTokens();
        transaction().readReport(Collections.singletonList(1001L), false, null);
        assertEquals(1, unread());
        await(() -> Integer.valueOf(1).equals(serverMessage(1001).get("isRead")));
    }

    @Test
    public void tokenRequestRefusedWith401IsNotAskedAgainWithoutEnd() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // The token endpoint counts each request and always answers 401. The test waits for at
        // least 4 requests, then checks across two half-second waits that the count has stopped
        // growing.
        StubServer.shared().plain("/auth/BearerToken/", call -> {
            asked.incrementAndGet();
            throw StubServer.Fail.http(401);
        });
        try {
            transaction().getAccessToken(null);
            await(() -> asked.get() >= 4);
            Thread.sleep(500);
            int settled = asked.get();
            Thread.sleep(500);
            assertEquals(settled, asked.get());
        } finally {
            // Restores the stub server's normal routes in place of the plain handler, even when
            // the test fails.
            server().register(StubServer.shared());
        }
    }

    @Test
    public void popMessageIsOfferedUntilReported() throws Exception {
        messageUser();
        List<PopMsgEntity> offered = new ArrayList<>();
        // The first offer must be the seeded pop P01 with its content.
        MessageService.getInstance().getPopMessage(offered::add);
        await(() -> offered.size() == 1);
        assertEquals("P01", offered.get(0).popId);
        assertEquals("欢迎使用消息中心", offered.get(0).popContent);

        Map<String, Object> next = new LinkedHashMap<>();
        next.put("popId", "P02");
        next.put("popType", 2);
        // P02 is queued on the server before P01 is reported; after the report reaches popReports,
        // the next offer must be P02.
        server().pops(ADA).add(next);
        ReportPop report = new ReportPop();
        report.setPopId("P01");
        report.setPopType(1);
        MessageService.getInstance().reportPopMessage(report);
        await(() -> server().popReports.get(ADA) != null && server().popReports.get(ADA).contains("P01"));

        MessageService.getInstance().getPopMessage(offered::add);
        await(() -> offered.size() == 2);
        assertEquals("P02", offered.get(1).popId);
    }

    @Test
    public void advertWithPosterRateShowsOncePerDay() throws Exception {
        // Sets posterRate to 2 on the first seeded advert; the second check on the same day must
        // then not show the advert again.
        server().adverts(ADA).get(0).put("posterRate", 2);
        messageUser();
        AdvertsService.getInstance().loadAdverts();
        await(() -> {
            AdvertsMsgEntity ad = transaction().getAdvertsFromDB();
            return ad != null && FileUtil.IsFileExists(ad.getPic1NativePath(app));
        });
        List<AdvertsService.AdvertEnum> actions = new ArrayList<>();
        Activity start = Robolectric.setupActivity(Activity.class);
        // The first check starts AdvertsActivity and reports no action; the second check reports
        // ADVERT_NULL then FINISH and starts nothing, so lastStarted gives null.
        AdvertsService.getInstance().checkAdverts(start, actions::add);
        assertTrue(actions.isEmpty());
        assertEquals(AdvertsActivity.class.getName(), lastStarted().getComponent().getClassName());

        AdvertsService.getInstance().checkAdverts(start, actions::add);
        assertEquals(Arrays.asList(AdvertsService.AdvertEnum.ADVERT_NULL, AdvertsService.AdvertEnum.FINISH), actions);
        assertNull(lastStarted());
    }
}
