/*
 * Exercises the rules that web page commands and payments rely on, in a web widget opened by the
 * base class after logging in. The date picker must withhold its callback until the user confirms,
 * then answer with the chosen date. Permission authorization answers N before and Y after the
 * storage permission is granted. Payments reject an empty method or payload, and the SR apply
 * manager keeps one trade number across pay methods until the stub server marks it paid.
 */
package com.bravimex.hub.sr.pad;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.sr.pad.payment.PayMethod;
import com.bravimex.hub.sr.pad.payment.PaymentCommand;
import com.bravimex.hub.sr.pad.payment.PaymentInfo;
import com.bravimex.hub.sr.pad.payment.SRApplyManager;
import com.bravimex.pay.center.model.PayResult;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the page commands and payments rest on. */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest extends WebTestBase {

    @Test
    public void datePickerKeepsTheCallbackUntilTheUserChooses() throws Exception {
        // The command goes straight to the web view's exec with callback id PhoneGapNative7.
        CordovaWebView view = (CordovaWebView) openWebWidget().findViewById(R.id.cordova_web);
        view.exec("PhoneGapNative", "requestNative", "PhoneGapNative7",
                "[{\"command\":\"DatePicker\",\"para\":[{\"mode\":\"date\",\"date\":\"03/05/2024/10/30\"}]}]");
        // The picker opens asynchronously, so the dialog is awaited first.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(view).getLastEvaluatedJavascript()); // NO_RESULT kept, nothing sent yet
        // Confirming the preselected date sends the answer; idling lets the posted callback run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The input 03/05/2024 is read as month, day, year, so the answer is "2024-03-05", sent
        // with success flag true and status 1.
        assertTrue(js, js.startsWith("cordova.callbackFromNative('PhoneGapNative7',true,1,[\"2024-03-05\"]"));
    }

    @Test
    public void authorizationAnswersWhetherThePermissionIsGranted() throws Exception {
        CordovaWebView view = (CordovaWebView) openWebWidget().findViewById(R.id.cordova_web);
        // The argument is a JSON array holding a JSON string, so the inner quotes are escaped
        // twice; %s takes the showMessage value.
        String album = "[\"{\\\"type\\\":\\\"album\\\",\\\"showMessage\\\":\\\"%s\\\"}\"]";
        String js = exec(view, "PermissionCheckPlugin", "authorization", String.format(album, "N"));
        // Before any grant the escaped result field reads N.
        assertTrue(js, js.contains("result\\\":\\\"N"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After WRITE_EXTERNAL_STORAGE is granted the same request answers Y.
        js = exec(view, "PermissionCheckPlugin", "authorization", String.format(album, "Y"));
        assertTrue(js, js.contains("result\\\":\\\"Y"));
    }

    @Test
    public void payInfoIsCheckedAndServerTradesMapPerMethod() throws Exception {
        final List<PayResult> results = new ArrayList<>();
        // The error results are read right after each call, so both checks return their error
        // synchronously.
        new PaymentCommand().startPay(openWebWidget(), "", "T1", results::add);
        assertEquals("支付方法不能为空！", results.get(0).getError().getMessage());
        new PaymentCommand().startPay(openWebWidget(), "AUP", "", results::add);
        assertEquals("支付报文不能为空！", results.get(1).getError().getMessage());

        SRApplyManager sr = ComponentEngine.getInstance().getComponent(SRApplyManager.class);
        // The Alipay payload is built from the new trade number, with total_fee 0.
        PaymentInfo alipay = sr.pay(7, PayMethod.ALIPAY, "r4", null);
        assertTrue(alipay.getOrderNumber().startsWith("T"));
        assertEquals("out_trade_no=" + alipay.getOrderNumber() + "&total_fee=0", alipay.getPayload());
        // Repaying by UnionPay reuses the Alipay trade, passing only its number as the payload.
        PaymentInfo union = sr.repay(7, PayMethod.UNION);
        assertEquals(alipay.getOrderNumber(), union.getPayload()); // union pays the same trade by its number
        // Once the stub server records the trade as paid, a repay is no longer reported as
        // success.
        server().setPaid(alipay.getOrderNumber());
        assertFalse(sr.repay(7, PayMethod.UNION).isSuccess());
    }
}
