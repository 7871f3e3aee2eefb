/*
 * Drives payment flows end to end under Robolectric. Each test opens the web widget from
 * WebTestBase, sends a requestNative command through CordovaWebView.exec, plays the pay screens
 * that the command starts, and reads the JavaScript that the native side evaluates back on the
 * view. Trades start unpaid, and the test decides when one counts as paid, either by adding the tn
 * to PayActivity.PAID or by calling server().setPaid. The helpers started and unionPayOpened pop
 * intents from Robolectric's queues of started activities, so each call consumes what it reads and
 * a later call only sees newer starts.
 */
package com.bravimex.hub.sr.pad.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bravimex.hub.sr.pad.CordovaWebActivity;
import com.bravimex.hub.sr.pad.R;
import com.bravimex.hub.sr.pad.WebTestBase;
import com.bravimex.pay.PadPayActivity;
import com.bravimex.pay.PayCenter;
import com.bravimex.pay.PhonePayActivity;
import com.bravimex.pay.boc.BocPayMethod;
import com.bravimex.pay.center.Utils.DialogUtil;
import com.bravimex.pay.center.biz.PayBiz;
import com.bravimex.pay.center.commons.PayNetworkConstants;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayDetail;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.center.model.PaymentRequestEntity;
import com.bravimex.pay.center.model.PaymentResponseEntity;
import com.bravimex.pay.icbc.ICBCActivity;
import com.bravimex.pay.union.UnionPayActivity;
import com.bravimex.pay.union.UnionPayMethod;
import com.chinamworld.electronicpaymentpad.IRemoteServicePad;
import com.unionpay.uppay.PayActivity;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page pays through PayCenter/PayManager into UnionPay, ICBC or BOC: unpaid unless the test itself marks it paid. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends WebTestBase {

    @Test
    public void srFeeThroughUnionPayStaysUnpaidUnlessPaid() throws Exception {
        // The %d slot takes srApplyId, so 42 and 43 are two separate applications and the paid run
        // does not reuse the unpaid one's state.
        String para = "{\"payMethod\":\"H\",\"srApplyId\":%d,\"status\":\"0\",\"rsv4\":\"r4\"}";
        String js = pay("payForSR", String.format(para, 42), false);
        assertTrue(js, js.contains("success:'0'"));
        // After the unpaid run, SRPayAction keeps the outcome under id "42", and getPayStatus
        // returns it in the same text form the page receives, with success '0' and an empty errm.
        assertEquals("{success:'0',errm:''}", SRPayAction.getPayStatus("42"));

        // paid=true makes pay add the tn to PayActivity.PAID before PayActivity is created, so the
        // same flow ends with success '1'.
        js = pay("payForSR", String.format(para, 43), true);
        assertTrue(js, js.contains("success:'1'"));
    }

    @Test
    public void payCommonThroughPaymentCommand() throws Exception {
        String js = pay("payCommon", "{\"type\":\"AUP\",\"message\":\"T9001\"}", false);
        // The callback embeds the pay result as an escaped JSON string, which is why the checks
        // look for backslash-quoted keys; an unpaid answer carries status N together with
        // 88888888.
        assertTrue(js, js.contains("\\\"status\\\":\\\"N\\\"") && js.contains("88888888"));
        js = pay("payCommon", "{\"type\":\"AUP\",\"message\":\"T9002\"}", true);
        assertTrue(js, js.contains("\\\"status\\\":\\\"Y\\\""));
    }

    @Test
    public void icbcPaysOnlyWhenTheTradeIsPaid() throws Exception {
        PaymentRequestEntity req = new PaymentRequestEntity();
        req.paymentPlatform = "AGD";
        req.tradeDist = "O1";
        req.payAmt = "10.00";
        // The trade is created through PayBiz first, so its outTradeNo is known before the page
        // asks to pay, and setPaid can later mark exactly that trade.
        PaymentResponseEntity trade = new PayBiz(app).getPayInfo(PayNetworkConstants.REQUEST_PAY_ADDRESS, req,
                PaymentResponseEntity.class);
        String tradeNo = new JSONObject(trade.data).getString("outTradeNo");

        CordovaWebActivity web = openWebWidget();
        final CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);
        // The message passed to payCommon is the trade data exactly as the server returned it, and
        // the type AGD leads to ICBCActivity.
        view.exec("PhoneGapNative", "requestNative", "PhoneGapNative7", "[{\"command\":\"payCommon\",\"para\":"
                + new JSONObject().put("type", "AGD").put("message", trade.data) + "}]");
        // ICBCActivity is built from the intent that the command itself started, found by started,
        // so its extras belong to this trade.
        ICBCActivity icbc = Robolectric.buildActivity(ICBCActivity.class, started(ICBCActivity.class)).setup().get();
        final EditText card = (EditText) icbc.findViewById(com.bravimex.pay.center.R.id.et_icbc_card);
        card.setText("123456");
        ((EditText) icbc.findViewById(com.bravimex.pay.center.R.id.et_icbc_mobile)).setText("13800000001");
        icbc.findViewById(com.bravimex.pay.center.R.id.btn_get_captcha).performClick();
        // The card field becomes disabled once the captcha request has taken effect, so the
        // captcha is typed in only after that point.
        await(() -> !card.isEnabled());
        ((EditText) icbc.findViewById(com.bravimex.pay.center.R.id.et_icbc_captcha)).setText("654321");

        final View payButton = icbc.findViewById(com.bravimex.pay.center.R.id.btn_icbc_pay);
        payButton.performClick();
        // While the trade is unpaid, pressing pay shows the toast compared here and re-enables the
        // button, and no script reaches the page.
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()) && payButton.isEnabled());
        assertNull(shadowOf(view).getLastEvaluatedJavascript());

        // Marking the trade paid on the server and pressing pay again is what makes the page
        // callback arrive with status Y.
        server().setPaid(tradeNo);
        payButton.performClick();
        await(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\\\"status\\\":\\\"Y\\\""));
    }

    @Test
    public void bocPadServiceAnswersThePage() throws Exception {
        // the bank's pad app on the device: its service reports the trade's state at the pay centre
        IRemoteServicePad.Stub bank = new IRemoteServicePad.Stub() {
            @Override
            public String pay(String request) {
                // The first T-number in the request is looked up among the server's trades. The
                // reply is errorCode 00 in every case, with orderStatus 1 only when that trade is
                // marked paid and 0 otherwise.
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("T\\d+").matcher(request);
                boolean paid = m.find() && Boolean.TRUE.equals(server().trades().get(m.group()).get("paid"));
                return "{\"errorCode\":\"00\",\"orderStatus\":\"" + (paid ? "1" : "0") + "\"}";
            }
        };
        // Robolectric hands this stub to any bindService call with the BocPayMethod action and
        // package, so the pay code reaches the bank binder without an installed app.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BocPayMethod.SERVICE_ACTION).setPackage(BocPayMethod.SERVICE_PACKAGE),
                new ComponentName(BocPayMethod.SERVICE_PACKAGE, "PadPayService"), bank);
        PaymentRequestEntity req = new PaymentRequestEntity();
        req.paymentPlatform = "AZD";
        // The tn the server issues becomes the payCommon message, which is what the bank stub
        // searches the request for.
        String tn = new PayBiz(app).getPayInfo(PayNetworkConstants.REQUEST_PAY_ADDRESS, req,
                PaymentResponseEntity.class).data;

        // The same tn is paid twice: once before setPaid, when the page gets status N, and once
        // after it, when the page gets Y.
        assertTrue(payBoc(tn).contains("\\\"status\\\":\\\"N\\\""));
        server().setPaid(tn);
        assertTrue(payBoc(tn).contains("\\\"status\\\":\\\"Y\\\""));
    }

    @Test
    public void bocWithoutTheBankAppAnswersUnpaid() throws Exception {
        // No service is registered for the BocPayMethod action in this test, so the page still
        // gets status N with 88888888.
        String js = payBoc("T9100");
        assertTrue(js, js.contains("\\\"status\\\":\\\"N\\\"") && js.contains("88888888"));
    }

    @Test
    public void bocAnswersUnpaidWhenItsServiceCannotBeBound() throws Exception {
        // declareActionUnbindable makes the bind for this action fail, a different path from the
        // missing service above that ends in the same unpaid answer.
        shadowOf(app).declareActionUnbindable(BocPayMethod.SERVICE_ACTION);
        String js = payBoc("T9101");
        assertTrue(js, js.contains("\\\"status\\\":\\\"N\\\"") && js.contains("88888888"));
    }

    @Test
    public void unknownPayMethodAnswersUnpaid() throws Exception {
        CordovaWebView view = (CordovaWebView) openWebWidget().findViewById(R.id.cordova_web);
        // AXX matches no pay method; requestNative is the WebTestBase helper that returns the
        // script evaluated on the view.
        String js = requestNative(view, "payCommon", "{\"type\":\"AXX\",\"message\":\"T9200\"}");
        assertTrue(js, js.contains("\\\"status\\\":\\\"N\\\"") && js.contains("88888888"));
    }

    @Test
    public void payPageFitsTheDevice() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // initPay takes the host activity, and it is the host's queue of started activities that
        // the assertions read.
        PayCenter.getInstance().initPay(host);
        PayCenter.getInstance().pay(new PayDetail(), null, null);
        assertEquals(PhonePayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The same pay call first opens PhonePayActivity under the default qualifiers; after
        // switching to xlarge it opens PadPayActivity, so the screen choice follows the configured
        // screen size.
        RuntimeEnvironment.setQualifiers("xlarge");
        PayCenter.getInstance().pay(new PayDetail(), null, null);
        assertEquals(PadPayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressShowsOnTheScreenThatAsksAfterACancelledOne() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // The first activity's progress dialog is cancelled and the activity destroyed, which
        // leaves DialogUtil.dialog still created from the first activity.
        DialogUtil.showProgress(first.get(), "");
        DialogUtil.dialog.cancel();
        first.destroy();
        Activity second = Robolectric.setupActivity(Activity.class);
        DialogUtil.showProgress(second, "");
        // The dialog's context wraps the activity that asked for it, so its base context must be
        // the second activity and not the destroyed first one.
        assertSame(second, ((ContextWrapper) DialogUtil.dialog.getContext()).getBaseContext());
        assertTrue(DialogUtil.dialog.isShowing());
        // The static dialog is dismissed so that it does not carry into later tests.
        DialogUtil.dismissProgress();
    }

    @Test
    public void unionPayScreenOpensOnlyFromTheLiveActivity() throws Exception {
        // A one-element array lets the callback lambda store the PayResult, because a captured
        // local variable must be effectively final.
        final PayResult[] result = new PayResult[1];
        Activity host = Robolectric.setupActivity(Activity.class);
        ComponentEngine.getInstance().getComponent(UnionPayMethod.class)
                .pay(host, new PayInfo("AUP", "O9300", "T9300"), r -> result[0] = r);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // back within the launch's delay: the failure is reported and nothing opens afterwards
        UnionPayActivity back = Robolectric.buildActivity(UnionPayActivity.class, intent).setup().get();
        // Back is pressed before the main looper has run the delayed launch. After one second of
        // looper time the callback holds 88888888 and no PayActivity start is queued.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("88888888", result[0].getError().getCode());
        assertFalse(unionPayOpened(host));
        // turned within it: the old activity opens nothing, the new one opens UnionPay's screen
        Bundle saved = new Bundle();
        // Saving state and then destroying the activity mimics a configuration change inside the
        // delay; the destroyed instance must not start PayActivity once the second passes.
        Robolectric.buildActivity(UnionPayActivity.class, intent).setup().saveInstanceState(saved).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(unionPayOpened(host));
        // The instance recreated from the saved Bundle is the one expected to start PayActivity
        // after the next second of looper time.
        Robolectric.buildActivity(UnionPayActivity.class, intent).setup(saved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(unionPayOpened(host));
    }

    /** Whether UnionPay's own screen was opened since the last look. */
    private static boolean unionPayOpened(Activity any) {
        // The loop drains every queued start-for-result intent. opened is ORed, so a PayActivity
        // anywhere among them counts.
        boolean opened = false;
        for (ShadowActivity.IntentForResult i = shadowOf(any).getNextStartedActivityForResult(); i != null;
                i = shadowOf(any).getNextStartedActivityForResult()) {
            opened |= PayActivity.class.getName().equals(i.intent.getComponent().getClassName());
        }
        return opened;
    }

    /**
     * Opens a new web widget for each call, so an answer evaluated on an earlier view cannot
     * satisfy the wait. It then sends payCommon with type AZD and the given tn and returns the
     * first script evaluated on that view.
     */
    private String payBoc(String tn) throws Exception {
        final CordovaWebView view = (CordovaWebView) openWebWidget().findViewById(R.id.cordova_web);
        view.exec("PhoneGapNative", "requestNative", "PhoneGapNative7",
                "[{\"command\":\"payCommon\",\"para\":{\"type\":\"AZD\",\"message\":\"" + tn + "\"}}]");
        await(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /** The next started activity of this class (others started on the way are passed over). */
    private Intent started(Class<?> type) throws Exception {
        // found is an array so that the lambda passed to await can set it. The loop stops at the
        // first intent whose class matches and discards the intents it popped before that.
        final Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null;
                    i = shadowOf(app).getNextStartedActivity()) {
                found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The page's command; UnionPay's screen answers; the page's callback. */
    private String pay(String command, String para, boolean paid) throws Exception {
        // Each call uses a fresh widget and view, so getLastEvaluatedJavascript only ever reports
        // this command's callback.
        CordovaWebActivity web = openWebWidget();
        final CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);
        view.exec("PhoneGapNative", "requestNative", "PhoneGapNative7",
                "[{\"command\":\"" + command + "\",\"para\":" + para + "}]");
        Activity unionPay = Robolectric.buildActivity(UnionPayActivity.class, started(UnionPayActivity.class)).setup().get();
        // One second of main-looper time lets UnionPayActivity start PayActivity for result, and
        // the next line pops that request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult plugin = shadowOf(unionPay).getNextStartedActivityForResult();
        if (paid) {
            // PayActivity's outcome depends on whether the tn is in PAID at creation time, so the
            // tn must be added before the activity is built.
            PayActivity.PAID.add(plugin.intent.getStringExtra("tn"));
        }
        // Only create is run on PayActivity. The result code and intent it sets there are handed
        // back through receiveResult, which is the way UnionPayActivity learns the outcome.
        Activity sdk = Robolectric.buildActivity(PayActivity.class, plugin.intent).create().get();
        shadowOf(unionPay).receiveResult(plugin.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        await(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        return shadowOf(view).getLastEvaluatedJavascript();
    }
}
