/*
 * Drives the message centre end to end under Robolectric on a landscape, tablet-sized
 * configuration. Each test logs in through MessageTestBase, and most also call messageUser before
 * they act. Activities are built with Robolectric and the main looper is idled. State that arrives
 * later is waited on with await and checked against both the local database and the stub server's
 * message maps. The message centre's WebView page is driven through pageCall, which posts a JSON
 * call to the bridge registered as "Android" and waits for the script that names the given
 * callback; openMessageCentre and serverUrl supply the page and the server root.
 */
package com.bravimex.message.center;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.manager.NotificationIntentManager;
import com.bravimex.mcommerce.page.login.HubLoginActivity;
import com.bravimex.mcommerce.page.welcome.StartUpActivity;
import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.ThreeLevelMsgCategoryBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.db.PreferenceHelper;
import com.bravimex.message.center.entity.AdvertsMsgEntity;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.page.MainActivity;
import com.bravimex.message.center.page.MessageClickHandlerActivity;
import com.bravimex.message.center.page.ad.AdvertsActivity;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.message.center.service.WebViewInterface;
import com.bravimex.message.center.utils.FileUtil;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.bravimex.hub.sr.pad.WebTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre's jobs from the program: the start's advert check, the desktop's unread count and
 * reading in the message centre, listing, opening and collecting messages on its page, the page's requests,
 * a pushed message's notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MessageCentreJobsTest extends MessageTestBase {

    /** A start past the policy and permission steps; returns the activity it opens next. */
    private Intent start(ActivityController<StartUpActivity> controller) {
        // Marks the user agreement as accepted and the permission request as done before setup, so
        // the start activity skips those first steps and moves on to its next screen.
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        userManager.setUserAgreementStatus(true);
        userManager.setPermissionRequest();
        controller.setup();
        // Advances the main looper's clock by one second so start work posted with a delay runs
        // before the next started activity is read; if nothing was started the result is null and
        // the callers' getComponent would fail.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void startGoesStraightOnWithoutAdvertThenShowsTheLoadedOne() throws Exception {
        login();
        messageUser();
        // With no advert stored yet, the first start goes straight to login while its advert check
        // loads one in the background.
        Intent next = start(Robolectric.buildActivity(StartUpActivity.class));
        assertEquals(HubLoginActivity.class.getName(), next.getComponent().getClassName());

        // the check loaded the user's advert and its picture for the next start
        await(() -> {
            // Waits for both the database row and the downloaded picture file, because the second
            // start is checked for an intent whose picture path exists on disk.
            AdvertsMsgEntity ad = LoadMessageTransaction.getInstance(app).getAdvertsFromDB();
            return ad != null && FileUtil.IsFileExists(ad.getPic1NativePath(app));
        });
        // The second start is kept as a controller so that the activity it starts after the advert
        // page closes can be read from it.
        ActivityController<StartUpActivity> second = Robolectric.buildActivity(StartUpActivity.class);
        Intent advert = start(second);
        assertEquals(AdvertsActivity.class.getName(), advert.getComponent().getClassName());
        assertTrue(FileUtil.IsFileExists(advert.getStringExtra(AdvertsActivity.FLLE_PATH)));

        // The advert page is built from the start's own intent, which carries the picture path;
        // clicking its jump text must finish the page and leave login as the start activity's next
        // started activity.
        AdvertsActivity page = Robolectric.buildActivity(AdvertsActivity.class, advert).setup().get();
        page.findViewById(R.id.ms_advert_jump_tv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(HubLoginActivity.class.getName(),
                shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void desktopShowsUnreadCountAndReadingAMessageLowersIt() throws Exception {
        login();
        // The fully qualified name keeps the desktop's MainActivity apart from the message
        // centre's MainActivity imported above.
        ActivityController<com.bravimex.mcommerce.page.main.MainActivity> desktop =
                Robolectric.buildActivity(com.bravimex.mcommerce.page.main.MainActivity.class).setup();
        // Waits until the two unread messages seeded on the stub server reach the local count; the
        // pause and resume that follow make the desktop read the count again into its badge.
        await(() -> unread() == 2);
        desktop.pause().resume();
        TextView badge = (TextView) desktop.get().findViewById(com.bravimex.mcommerce.R.id.badgeView);
        assertEquals("2", badge.getText().toString());

        // the message button opens the message centre's main page from the server
        MessageService.getInstance().loadMainPage();
        // loadMainPage starts an activity instead of returning one, so lastStarted picks up its
        // intent and the page is built from it.
        Intent intent = lastStarted();
        MainActivity page = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(serverUrl() + "/web/index.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.ms_web_view)).getLastLoadedUrl());

        // the page reads message 1001 through its bridge
        WebViewInterface.getInstance().postMessage("{\"className\":\"JSMessagePlugin\",\"funcName\":\"JSreadMessages\","
                + "\"parameter\":\"{\\\"msgIdArr\\\":[1001]}\",\"callBack\":\"readDone\"}");
        // The call above nests its parameter as an escaped JSON string holding msgIdArr; the wait
        // needs both the local count down to 1 and the server's isRead flag set, since either can
        // land first.
        await(() -> unread() == 1 && Integer.valueOf(1).equals(serverMessage(1001).get("isRead")));
        // Pausing and resuming again makes the badge show the new count of 1.
        desktop.pause().resume();
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void pushedMessageShowsNotificationThatOpensItsPage() throws Exception {
        login();
        messageUser();
        // Message 1003 is added to the server list for ADA so that the pushed message with the
        // same msgId has a server record that can be marked delivered.
        Map<String, Object> pushed = new LinkedHashMap<>();
        pushed.put("msgId", 1003);
        pushed.put("msgTitle", "促销通知");
        pushed.put("msgSummary", "本周末促销");
        pushed.put("templateTypeId", "NEWS");
        server().messages(ADA).add(pushed);
        // the push client id reached the server as the user's terminal
        await(() -> server().terminals.containsKey(ADA)
                && server().terminals.get(ADA).contains(PushManager.getInstance().getClientid(app)));

        // The transmit payload carries msgPattern 1 and the message's id, title and summary; it is
        // encoded as UTF-8 because the title and summary are not ASCII.
        byte[] payload = ("{\"msgPattern\":1,\"content\":{\"msgId\":1003,\"msgTitle\":\"促销通知\","
                + "\"msgSummary\":\"本周末促销\"}}").getBytes(StandardCharsets.UTF_8);
        // deliverTransmitMessage must accept the payload; the wait then needs the message stored
        // locally under id 1003 and isDelivery reported to the server.
        assertTrue(PushManager.getInstance().deliverTransmitMessage(app, payload));
        await(() -> new MsgBusiness(app).queryById(1003) != null
                && Integer.valueOf(1).equals(serverMessage(1003).get("isDelivery")));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by 1003, the message's id, and the saved intent of its
        // pending intent is what a tap would fire.
        Intent tap = shadowOf(shadowOf(nm).getNotification(1003).contentIntent).getSavedIntent();
        // Running the click handler with that intent must start StartUpActivity, which is how a
        // tapped notification enters the app.
        MessageClickHandlerActivity handler = Robolectric.buildActivity(MessageClickHandlerActivity.class, tap).setup().get();
        Intent launch = lastStarted();
        assertEquals(StartUpActivity.class.getName(), launch.getComponent().getClassName());

        // the start hands the intent on; after login the desktop redirects to the message's page
        NotificationIntentManager.getInstance().checkIntent(launch);
        // checkIntent first takes the launch intent, then redirect starts the message centre page,
        // whose url extra points at the message's detail on the server.
        NotificationIntentManager.getInstance().redirect(app);
        Intent page = lastStarted();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(serverUrl() + "/msgDetail?id=1003", page.getStringExtra("url"));
    }

    @Test
    public void messageCentreListsSeededMessagesAndOpensOne() throws Exception {
        login();
        messageUser();
        await(() -> unread() == 2);
        ThreeLevelMsgCategoryBusiness categories = new ThreeLevelMsgCategoryBusiness(app);
        // Waits until exactly two level-1 categories are stored; the null check comes first
        // because the categories may not be synced yet.
        await(() -> categories.getCategoriesByLevel("1") != null && categories.getCategoriesByLevel("1").size() == 2);
        android.webkit.WebView view = openMessageCentre();
        // The returned script must name both categories, NOTICE and NEWS.
        String js = pageCall(view, "JSMessagePlugin", "JSGetCategoriesByLevel", "{\"level\":\"1\"}", "cats");
        assertTrue(js, js.contains("\"NOTICE\"") && js.contains("\"NEWS\""));
        // as the page asks for each category's messages: all of them
        js = pageCall(view, "JSMessagePlugin", "JSGetMessagesByFirstCategoryCode",
                "{\"firstCategoryCode\":\"NOTICE\",\"lastMsgId\":-1,\"count\":50}", "msgs0");
        // lastMsgId -1 with count 50 asks for the NOTICE category's messages; the answer must hold
        // the notice's title and not the other category's.
        assertTrue(js, js.contains("系统升级通知") && !js.contains("新品上市"));

        // its link leads to the detail page, which shows the message
        view.loadUrl(java.net.URI.create(shadowOf(view).getLastLoadedUrl()).resolve("/msgDetail?id=1001").toString());
        // The detail URL is resolved against the page's loaded URL and fetched directly, because
        // the shadow WebView only records the URL it is given; the server must answer 200.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection)
                new java.net.URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        // JSgetMessagesById then returns the message's content for the detail page to show.
        js = pageCall(view, "JSMessagePlugin", "JSgetMessagesById", "{\"msgId\":1001}", "show");
        assertTrue(js, js.contains("本周六凌晨 2 点至 4 点系统升级"));
    }

    @Test
    public void messageIsCollectedListedAndCancelled() throws Exception {
        login();
        messageUser();
        await(() -> unread() == 2);
        android.webkit.WebView view = openMessageCentre();
        // Collecting must answer code 200 and set isCollect to 1 on the server copy; the
        // favourites list from lastMsgId 0 must then hold only that message of the two.
        String js = pageCall(view, "JSMessagePlugin", "JSCollectMsg", "{\"msgId\":1001}", "collected");
        assertTrue(js, js.contains("\"code\":200"));
        assertEquals(1, serverMessage(1001).get("isCollect"));
        js = pageCall(view, "JSMessagePlugin", "JSGetCollectionMessagesByLastMsgId", "{\"lastMsgId\":0}", "favourites");
        assertTrue(js, js.contains("系统升级通知") && !js.contains("新品上市"));

        // Cancelling reverses both steps: isCollect returns to 0 and the favourites list no longer
        // holds the message.
        js = pageCall(view, "JSMessagePlugin", "JSCancelCollectionMsg", "{\"msgId\":1001}", "cancelled");
        assertTrue(js, js.contains("\"code\":200"));
        assertEquals(0, serverMessage(1001).get("isCollect"));
        js = pageCall(view, "JSMessagePlugin", "JSGetCollectionMessagesByLastMsgId", "{\"lastMsgId\":0}", "none");
        assertFalse(js, js.contains("系统升级通知"));
    }

    @Test
    public void messageIsToppedOnlyWhenTheServerTopsIt() throws Exception {
        login();
        messageUser();
        await(() -> unread() == 2);
        android.webkit.WebView view = openMessageCentre();
        // Only the state's value is a quoted "1" here, since msgId is unquoted, so the replace
        // below flips just the state to "0".
        String top = "{\"msgId\":1001,\"state\":\"1\",\"firstCategoryCode\":\"NOTICE\"}";
        String js = pageCall(view, "JSMessagePlugin", "JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState", top, "topped");
        assertTrue(js, js.contains("\"code\":200"));
        // The local isTopping becomes 1 after the server answered 200.
        assertEquals(1, new MsgBusiness(app).queryById(1001L).isTopping);

        // Once the message is gone from the server, the untop request is answered with code 506
        // and the local flag stays 1, so the local state changes only with a successful server
        // answer.
        server().messages(ADA).remove(serverMessage(1001));
        js = pageCall(view, "JSMessagePlugin", "JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState", top.replace("\"1\"", "\"0\""), "refused");
        assertTrue(js, js.contains("\"code\":506"));
        assertEquals(1, new MsgBusiness(app).queryById(1001L).isTopping);
    }

    @Test
    public void pageGetRequestAnswersWithServerData() throws Exception {
        login();
        messageUser();
        await(() -> unread() == 2);
        android.webkit.WebView view = openMessageCentre();
        Map<String, Object> request = new LinkedHashMap<>();
        // The URL is built from the stub server, the app id from ConfigManager, the user ADA and
        // message 1002; the bearer token is the one stored under ACCESS_TOKEN_STORE_KEY, and the
        // answer must carry that message's content.
        request.put("url", serverUrl() + "/msgrecord/message/" + SingleInstanceEngine.getInstance()
                .getComponent(ConfigManager.class).getAppId() + "/" + ADA + "/1002");
        request.put("method", "GET");
        request.put("authorization", "Bearer " + PreferenceHelper.getInstance(app).getString("ACCESS_TOKEN_STORE_KEY"));
        request.put("parameter", new LinkedHashMap<>());
        String js = pageCall(view, "JSNetworkPlugin", "JSNetWorkRequest", new Gson().toJson(request), "answered");
        assertTrue(js, js.contains("新品将于本月 20 日上市"));

        // Port 1 on the loopback address is expected to refuse the connection, so the page is
        // answered with code 506.
        request.put("url", "http://127.0.0.1:1/msgrecord/message");
        js = pageCall(view, "JSNetworkPlugin", "JSNetWorkRequest", new Gson().toJson(request), "unreached");
        assertTrue(js, js.contains("\"code\":506"));
    }

    @Test
    public void openedMessageGetsTheLoginTokenOnlyOnTheServer() throws Exception {
        login();
        messageUser();
        await(() -> unread() == 2);
        android.webkit.WebView view = openMessageCentre();
        // With type 1, a URL under the stub server opens a page whose url extra gains a token
        // parameter, while a URL on another host is passed on unchanged.
        pageCall(view, "JSNavigationPlugin", "JSMsgOpened", "{\"type\":1,\"url\":\"" + serverUrl() + "/ats/\"}", "own");
        assertTrue(lastStarted().getStringExtra("url").contains("token="));
        pageCall(view, "JSNavigationPlugin", "JSMsgOpened", "{\"type\":1,\"url\":\"http://shop.example/news.html\"}", "other");
        assertEquals("http://shop.example/news.html", lastStarted().getStringExtra("url"));
    }

    /** The message button's page, as the desktop opens it. */
    private android.webkit.WebView openMessageCentre() {
        // Takes the same path as the desktop's message button: loadMainPage starts the page, and
        // the started intent builds it.
        MessageService.getInstance().loadMainPage();
        MainActivity page = Robolectric.buildActivity(MainActivity.class, lastStarted()).setup().get();
        return (android.webkit.WebView) page.findViewById(R.id.ms_web_view);
    }

    /** A call of the page on its bridge (window.Android.postMessage); returns the script that answers it. */
    private static String pageCall(android.webkit.WebView view, String plugin, String function, String parameter,
                                   String callback) throws Exception {
        // LinkedHashMap keeps the four keys in the bridge's order; parameter goes in as a plain
        // string, so Gson escapes the JSON inside it.
        Map<String, String> call = new LinkedHashMap<>();
        call.put("className", plugin);
        call.put("funcName", function);
        call.put("parameter", parameter);
        call.put("callBack", callback);
        ((WebViewInterface) shadowOf(view).getJavascriptInterface("Android")).postMessage(new Gson().toJson(call));
        // The answer is recognised by a script starting with javascript:callback(, so each call in
        // a test uses its own callback name to avoid matching an earlier answer; String.valueOf
        // covers the case where no script has run yet.
        await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).startsWith("javascript:" + callback + "("));
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    private static String serverUrl() {
        // Root URL of the shared stub server, used to build the page, detail and request URLs.
        return com.bravimex.server.StubServer.shared().url();
    }
}
