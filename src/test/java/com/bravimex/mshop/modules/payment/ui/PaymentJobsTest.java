/*
 * Checks that paying by mobile payment on PaymentActivity, with the agreement box ticked, starts
 * the screen that resolves to PayBackView and hands it the launch request held in
 * PayBaseActivity's static fields.
 */
package com.bravimex.mshop.modules.payment.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.modules.payment.unionpay.PayBackView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @Test
    public void unionPayOfAnOrderOpensItsPayScreenWithTheLaunchRequest() {
        // an order already made on the server: its launch request is kept for the pay screen
        PayBaseActivity.tranIds = new String[0];
        // Static fields set before the activity is built describe an order already made: an empty
        // tranIds and its launch request in luanchPay.
        PayBaseActivity.luanchPay = "<upomp>order 5100001</upomp>";
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent()).setup().get();
        ((CheckBox) payment.findViewById(R.id.cbk_confirm_agreement)).setChecked(true);
        // The agreement checkbox is ticked just before this click.
        payment.findViewById(R.id.tr_mobile_payment).performClick();

        Intent started = shadowOf(payment).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check holds however
        // the intent names its target.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
        assertEquals(PayBackView.class.getName(), target.activityInfo.name);
        assertEquals("<upomp>order 5100001</upomp>", started.getStringExtra("request"));
    }
}
