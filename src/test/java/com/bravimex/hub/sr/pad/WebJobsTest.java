/*
 * Opens the web widgets, the story screen and the SR pages in Robolectric. It checks what they
 * load and what their pages get back through the Cordova plugins and the JavaScript interface.
 * Widget intents come from openWidget, and native requests go through requestNative or exec. Their
 * returned text is the JavaScript handed to the page, and the assertions read its callback id,
 * success flag, status and payload. Activities a screen starts are read from Robolectric's shadows
 * and, where the flow goes on, are built again from those intents. Some tests set the StubServer's
 * open time or read its uploads.
 */
package com.bravimex.hub.sr.pad;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.guideview.StoryActivity;
import com.bravimex.mcommerce.page.login.component.LoginTask;
import com.bravimex.server.StubServer;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web widgets and what their pages reach through the plugins. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest extends WebTestBase {

    @Test
    public void webWidgetLoadsUserUrlAndPageReachesPlugin() throws Exception {
        CordovaWebActivity web = openWebWidget();
        CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);
        String url = shadowOf(view).getLastLoadedUrl();
        // The URL must carry the user's ada as the first query parameter, with more parameters
        // after it.
        assertTrue(url, url.startsWith("http://127.0.0.1/widget/index.html?ada=1234567&"));

        String js = requestNative(view, "getCurrentAppVersion", "{}");
        // The answer goes to callback id PhoneGapNative7 with success true and status 1, followed
        // by a JSON array that holds the version.
        assertTrue(js, js.startsWith("cordova.callbackFromNative('PhoneGapNative7',true,1,[\""));
        assertTrue(js, js.contains("version"));

        // not opened with backAble: back leaves the widget
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webWidgetsHandThePageTheUsersName() {
        // Each pair is a widget type and name, and every one must put the user's name into the URL
        // as adaName.
        String[][] widgets = {{"website", "report"}, {"website_nav", "report"}, {"website_nav_back", "report"}, {"web", "Cart"}};
        for (String[] w : widgets) {
            String url = openWidget(w[0], w[1], "http://127.0.0.1/widget/index.html").getStringExtra("url");
            // The widget type is the failure message, so a failing pair is named.
            assertEquals(w[0], "张三", android.net.Uri.parse(url).getQueryParameter("adaName"));
        }
    }

    @Test
    public void ableBackWidgetGoesBackThroughHistory() {
        Intent intent = openWidget("website_nav_back", "report", "http://127.0.0.1/widget/a.html");
        CordovaWebActivity web = Robolectric.buildActivity(CordovaWebActivity.class, intent).setup().get();
        CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);
        // Two history entries mean the view can go back, so back must call goBack once instead of
        // finishing.
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/widget/a.html");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/widget/b.html"); // the page navigated
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void htmlOutNetAndOnlineShoppingWidgetsOpen() {
        Intent html = openWidget("web", "news", "http://127.0.0.1/html/index.html");
        com.bravimex.hub.htmlwidget.page.main.MainActivity page = Robolectric
                .buildActivity(com.bravimex.hub.htmlwidget.page.main.MainActivity.class, html).setup().get();
        // The news web widget opens the html widget's own activity, which loads the given page.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(
                com.bravimex.hub.htmlwidget.R.id.web_widget_webview)).getLastLoadedUrl().contains("html/index.html"));

        Intent out = openWidget("web", "OnlineShopping", "http://127.0.0.1/shop/index.html");
        CordovaOutNetActivity outNet = Robolectric.buildActivity(CordovaOutNetActivity.class, out).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) outNet.findViewById(R.id.cordova_web)).getLastLoadedUrl()
                .startsWith("http://127.0.0.1/shop/index.html"));

        // A native widget named Beauty resolves to StoryActivity. Its shop button must start the
        // web action with the URL it was given at the front.
        Intent shop = openWidget("native", "Beauty", "http://127.0.0.1/shop/beauty.html");
        assertEquals(StoryActivity.class.getName(),
                app.getPackageManager().resolveActivity(shop, 0).activityInfo.name);
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, shop).setup().get();
        story.findViewById(com.bravimex.guideview.R.id.btn_go_online_shopping).performClick();
        Intent web = shadowOf(story).getNextStartedActivity();
        assertEquals("bravimex.hub.cordova.web", web.getAction());
        assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1/shop/beauty.html"));
    }

    @Test
    public void linksToAnotherSiteOpenInTheBrowserNotInTheBridgedView() {
        CordovaWebActivity web = openWebWidget();
        CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);
        // A link on the start page's own origin stays in the web view.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/widget/b.html"));
        assertOpensInTheBrowser(web, view);

        CordovaOutNetActivity outNet = Robolectric.buildActivity(CordovaOutNetActivity.class,
                openWidget("web", "OnlineShopping", "http://127.0.0.1/shop/index.html")).setup().get();
        assertOpensInTheBrowser(outNet, (android.webkit.WebView) outNet.findViewById(R.id.cordova_web));

        // The same origin rule is checked on each of the four web screens.
        SR_CordovaWebview_TestActivity srPage = Robolectric.buildActivity(SR_CordovaWebview_TestActivity.class,
                new Intent(app, SR_CordovaWebview_TestActivity.class).putExtra("url", "http://127.0.0.1/sr/more.html")).setup().get();
        assertOpensInTheBrowser(srPage, (android.webkit.WebView) srPage.findViewById(R.id.cordova_web));

        com.bravimex.hub.htmlwidget.page.main.MainActivity html = Robolectric.buildActivity(
                com.bravimex.hub.htmlwidget.page.main.MainActivity.class,
                openWidget("web", "news", "http://127.0.0.1/html/index.html")).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) html.findViewById(com.bravimex.hub.htmlwidget.R.id.web_widget_webview);
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/html/b.html"));
        assertOpensInTheBrowser(html, page);
    }

    /** A link to a page of the stand-in at another origin than the start page goes to the browser. */
    private static void assertOpensInTheBrowser(android.app.Activity screen, android.webkit.WebView view) {
        String other = StubServer.shared().url().replace("127.0.0.1", "localhost") + "/html/index.html";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
        assertEquals(other, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageSavesPictureAndChecksPermission() throws Exception {
        // Storage is granted ahead, and the runnable passed to exec presses the centre button of
        // the dialog that opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CordovaWebView view = (CordovaWebView) openWebWidget().findViewById(R.id.cordova_web);
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
        // first time: the reminder dialog, then the system request
        String js = exec(view, "SavePictureToAlbumPlugin", "saveImageToAlbum",
                "[\"{\\\"fileName\\\":\\\"card.png\\\",\\\"base64\\\":\\\"" + png + "\\\"}\"]",
                () -> ShadowDialog.getLatestDialog().findViewById(com.bravimex.common.lib.R.id.btn_dialog_center).performClick());
        // Success true, status 1 and status Y in the payload mean the save went through, and the
        // file must be in the public Pictures folder under the name passed.
        assertTrue(js, js.contains("',true,1,") && js.contains("\"status\":\"Y\""));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "card.png").exists());

        // With showMessage N, the check must answer with a result field and success.
        js = exec(view, "PermissionCheckPlugin", "authorization",
                "[\"{\\\"type\\\":\\\"album\\\",\\\"showMessage\\\":\\\"N\\\"}\"]");
        assertTrue(js, js.contains("',true,1,") && js.contains("result"));
        // an action the plugin lacks is refused by the bridge
        js = exec(view, "PermissionCheckPlugin", "nothing", "[]");
        assertTrue(js, js.contains("',false,7,"));
    }

    /** Hands the page's request to the native bridge and returns the screen it starts for a result. */
    private static Intent askNative(CordovaWebActivity web, CordovaWebView view, String request) {
        ((JSNativeBridge) shadowOf(view).getJavascriptInterface("nativeInterface")).JSRequestNative(request);
        // The request went to the bridge the view registered as nativeInterface, as a JSON string
        // with the action and the page's callback name.
        return shadowOf(web).getNextStartedActivityForResult().intent;
    }

    /** Answers that screen and returns what the page is then told. */
    private static String answer(CordovaWebActivity web, CordovaWebView view, Intent asked, int resultCode, Intent data) {
        shadowOf(web).receiveResult(asked, resultCode, data);
        // Idling the main looper lets the result handler's posted work run before the last
        // evaluated JavaScript is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void pageTakesAPictureThroughTheNativeBridge() throws Exception {
        CordovaWebActivity web = openWebWidget();
        CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);
        // The CAMERA action must start the system image capture.
        Intent camera = askNative(web, view, "{\"action\":\"CAMERA\",\"callback\":\"onPhoto\"}");
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The result names a three-byte file in the cache. The page's callback must then report
        // code 200 and carry the encoded text the test checks for.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        String js = answer(web, view, camera, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        assertTrue(js, js.startsWith("javascript:onPhoto(") && js.contains("\"code\":200") && js.contains("AQID"));
    }

    @Test
    public void pageChoosesPicturesAndHearsOfACancel() throws Exception {
        CordovaWebActivity web = openWebWidget();
        CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);
        // MULTI_CHOOSE starts a content pick. Cancelling it must still call the page back, with
        // code 500.
        Intent gallery = askNative(web, view, "{\"action\":\"MULTI_CHOOSE\",\"callback\":\"onPick\"}");
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        String js = answer(web, view, gallery, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(js, js.startsWith("javascript:onPick(") && js.contains("\"code\":500"));
    }

    @Test
    public void storyOpenedWithoutAnActionShowsTheDefaultBrand() {
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, new Intent(app, StoryActivity.class)).setup().get();
        // Without an action, the guide pager is expected to show the default brand's six pages.
        assertEquals(6, ((android.support.v4.view.ViewPager) story.findViewById(
                com.bravimex.guideview.R.id.viewpager_guide_view)).getAdapter().getCount());
    }

    @Test
    public void shareToWeiboQQAndWechat() throws Exception {
        CordovaWebView view = (CordovaWebView) openWebWidget().findViewById(R.id.cordova_web);
        // One share request template serves every call, and only the platform differs.
        String para = "{\"title\":\"T\",\"img\":\"Praiseshareimg.jpg\",\"desc\":\"D\",\"link\":\"http://127.0.0.1/s\",\"platform\":\"%s\"}";

        // Before the Weibo package is installed, the page is told the client is missing. After
        // install and after earlier sends are cleared, the link must reach the sent message's
        // action URL.
        String js = requestNative(view, "shareCommon", String.format(para, "Weibo"));
        assertTrue(js, js.contains("未安装微博客户端"));
        install("com.sina.weibo");
        WeiboShareSDK.SENT.clear();
        js = requestNative(view, "shareCommon", String.format(para, "Weibo"));
        assertTrue(js, js.contains("success:'Y'"));
        assertEquals("http://127.0.0.1/s", WeiboShareSDK.SENT.get(0).multiMessage.mediaObject.actionUrl);

        js = requestNative(view, "shareCommon", String.format(para, "Wechat"));
        assertTrue(js, js.contains("未安装微信客户端"));

        // The QQ share starts ShareActivity among other activities, so the loop skips the others.
        // QQ is then installed and the shared list cleared before that activity is created, and
        // its target URL must be the link.
        requestNative(view, "shareCommon", String.format(para, "QQ"));
        Intent qq = shadowOf(app).getNextStartedActivity();
        while (qq != null && !ShareActivity.class.getName().equals(qq.getComponent().getClassName())) {
            qq = shadowOf(app).getNextStartedActivity();
        }
        install("com.tencent.mobileqq");
        Tencent.SHARED.clear();
        Robolectric.buildActivity(ShareActivity.class, qq).create();
        assertEquals("http://127.0.0.1/s", Tencent.SHARED.get(0).getString("targetUrl"));
    }

    @Test
    public void requestNativeOpensSrApplicationWhichChecksOpeningTime() throws Exception {
        CordovaWebView view = (CordovaWebView) openWebWidget().findViewById(R.id.cordova_web);
        // Calls the plugin directly with callback id PhoneGapNative7, and the command must start
        // the SR screen.
        view.exec("PhoneGapNative", "requestNative", "PhoneGapNative7",
                "[{\"command\":\"callSRSignupPage\",\"para\":{\"type\":\"apply\"}}]");
        Intent sr = shadowOf(app).getNextStartedActivity();
        assertEquals(SR_MainActivity.class.getName(), app.getPackageManager().resolveActivity(sr, 0).activityInfo.name);
        SR_MainActivity main = Robolectric.buildActivity(SR_MainActivity.class, sr).setup().get();
        assertEquals("张三（1234567）", ((TextView) main.findViewById(R.id.tv_sr_name)).getText().toString());

        // An open window from 00:00 to 00:00 keeps the application closed, so the share button
        // only shows the toast and starts nothing.
        server().setOpenTime("00:00", "00:00");
        main.findViewById(R.id.sr_share_btn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不在申请开放时间内"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the window from 00:00 to 23:59, the share screen opens and logs the invitation link
        // built from the server URL and the user's ada.
        server().setOpenTime("00:00", "23:59");
        main.findViewById(R.id.sr_share_btn).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(SR_Share_Activity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        // the share screen gets the user's invitation link
        Robolectric.buildActivity(SR_Share_Activity.class, share).setup();
        await(() -> !ShadowLog.getLogsForTag("SR_Share_Activity").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("SR_Share_Activity").get(0).msg
                .endsWith(StubServer.shared().url() + "/sr/invitation.html?ada=1234567"));

        // the application page submits the ID photos
        String js = requestNative(view, "uploadIDCard",
                "{\"idCard\":\"110101199001011234\",\"spouseCard\":\"\",\"applyImgByte\":\"AQID\",\"spouseImgByte\":\"\"}");
        // The server's latest upload must hold the ID number the page sent.
        assertTrue(js, js.contains("success:'Y'"));
        assertEquals("110101199001011234", server().uploads().get(server().uploads().size() - 1).get("idNumber"));
    }

    @Test
    public void callInterfaceHandsTheServiceAnswerToThePage() throws Exception {
        CordovaWebView view = (CordovaWebView) openWebWidget().findViewById(R.id.cordova_web);
        // CallInterface passes the service name and parameter to the server and hands its answer
        // to the page, here the open time.
        String js = requestNative(view, "CallInterface", "{\"service\":\"srCheckOpenTime\",\"parameter\":\"{}\"}");
        assertTrue(js, js.contains("openTime") && js.contains("00:00-23:59"));
    }

    @Test
    public void srPageLogsInTheSeededUserAndRefusesAWrongPassword() throws Exception {
        // the SR group's page, as SR_ApplyActivity hosts it (its LocalActivityManager can't start one here)
        SR_ApplyActivity group = Robolectric.buildActivity(SR_ApplyActivity.class).get();
        // The group is built but not set up; it only serves as the page's parent.
        ActivityController<CRM_DynamicActivity> child = Robolectric.buildActivity(CRM_DynamicActivity.class,
                new Intent(group, CRM_DynamicActivity.class).putExtra("para", "{url:'/SR/SR_Pad_List.html'}"));
        // The parent is set before setup, so the page is created already hosted by the group.
        shadowOf(child.get()).setParent(group);
        // The page's web view is the first child of the content frame.
        CordovaWebView page = (CordovaWebView) ((ViewGroup) child.setup().get().findViewById(android.R.id.content))
                .getChildAt(0);

        // A wrong password answers N and shows the failure toast. The right one answers Y, after
        // which the group's broadcast must arrive.
        String js = requestNative(page, "loginAction", "{\"ada\":\"1234567\",\"password\":\"wrong\"}");
        assertTrue(js, js.contains("success:'N'"));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        js = requestNative(page, "loginAction", "{\"ada\":\"1234567\",\"password\":\"pass1234\"}");
        assertTrue(js, js.contains("success:'Y'"));
        await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> SR_ApplyActivity.ACTION_NAME.equals(i.getAction()))); // the group goes on to its first step
    }

    @Test
    public void srApplicationPagesLoadFromAssets() throws Exception {
        // the paras SR_ApplyActivity hands its page for the PC list, the own list and a new application
        String[][] pages = {{"SR_Pad_List", "营销人员申请"}, {"SR_Pad_SelfList", "申请状态"}, {"SR_Pad_First", "新营销人员申请"}};
        for (String[] p : pages) {
            CRM_DynamicActivity page = Robolectric.buildActivity(CRM_DynamicActivity.class,
                    new Intent(app, CRM_DynamicActivity.class).putExtra("para", "{url:'/SR/" + p[0] + ".html'}")).setup().get();
            String url = shadowOf((CordovaWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
            assertTrue(url, new String(app.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(), "UTF-8")
                    .contains("<title>" + p[1] + "</title>"));
        }
    }

    @Test
    public void storyShopButtonsOpenPagesOnTheStandIn() throws Exception {
        // The AtHome native widget opens the story screen.
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, openWidget("native", "AtHome", "")).setup().get();
        story.findViewById(com.bravimex.guideview.R.id.btn_bathbody).performClick();
        assertNull(shadowOf(story).getNextStartedActivity()); // 1234567 has no shop address
        story.findViewById(com.bravimex.guideview.R.id.btn_ats).performClick();
        // The ats button's URL must point at the server and answer.
        assertServed(shadowOf(story).getNextStartedActivity().getStringExtra("url"));

        // After logging in as 7654321, the same button must open the html widget on a page the
        // server serves.
        assertNull(new LoginTask(7654321L, "pass4321").execute().get().getError());
        story.findViewById(com.bravimex.guideview.R.id.btn_bathbody).performClick();
        com.bravimex.hub.htmlwidget.page.main.MainActivity shop = Robolectric.buildActivity(
                com.bravimex.hub.htmlwidget.page.main.MainActivity.class, shadowOf(story).getNextStartedActivity()).setup().get();
        assertServed(shadowOf((android.webkit.WebView) shop.findViewById(
                com.bravimex.hub.htmlwidget.R.id.web_widget_webview)).getLastLoadedUrl());
    }

    /** An address on the server stand-in whose page answers. */
    private static void assertServed(String url) throws Exception {
        // The query is dropped, and a plain request to the rest must get 200.
        assertTrue(url, url.startsWith(StubServer.shared().url() + "/"));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url.split("\\?")[0]).openConnection()).getResponseCode());
    }

    private void install(String pkg) {
        // A package info with only its name is enough for the share tests to see the client as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
