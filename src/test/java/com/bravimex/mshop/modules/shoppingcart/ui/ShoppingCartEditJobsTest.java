/*
 * Robolectric tests for two shopping-cart screens. Each test starts its screen with an intent
 * whose extras are keyed by that activity's constants. The first test checks that the product-edit
 * screen ignores its save tap until a worker thread has filled the product list, and finishes on a
 * later tap. The second stores a child order with no coupons through OrderListBiz, then checks
 * that the coupon screen opens with an empty list and a zero sum.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartEditJobsTest {

    @Test
    public void saveTappedBeforeTheRowsLoadIsIgnoredAndSavesOnceTheyHave() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingCartProductModifyActivity.class)
                .putExtra(ShoppingCartProductModifyActivity.INTENT_DATA_ADA, 1234567L)
                .putExtra(ShoppingCartProductModifyActivity.INTENT_DATA_DELIVER_TYPE, "1")
                .putExtra(ShoppingCartProductModifyActivity.INTENT_PARAM_TRANID, "t1");
        // Only create() runs, not the full setup, so the first tap below comes before any rows
        // exist.
        ShoppingCartProductModifyActivity activity = Robolectric.buildActivity(ShoppingCartProductModifyActivity.class, intent).create().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_product_list);

        // the rows load on a worker thread; its message waits on the main looper
        activity.findViewById(R.id.intoCart).performClick();
        // With no adapter yet, the save tap must leave the activity open.
        assertFalse(activity.isFinishing());

        // Polls at most 200 times, 10 ms apart, so it waits about two seconds. Each round idles
        // the main looper so the worker's message can set the adapter, and the loop stops as soon
        // as one is present.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.intoCart).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void couponScreenOfAChildOrderWithoutCouponsOpensWithNone() {
        PdaChildOrderDTO order = new PdaChildOrderDTO();
        order.orderAda = 7654321L;
        order.deliveryType = "2";
        order.tranId = "t2";
        // The order is saved before the screen starts, under the same number the intent carries,
        // and its coupon fields are left unset.
        new OrderListBiz().saveChildOrder(7654321L, 2, order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra(CouponActivity.INTENT_PARAM_ADA, 7654321L)
                .putExtra(CouponActivity.INTENT_PARAM_DELIVERYTYPE, "2");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_coupon_list)).getAdapter().getCount());
        // The sum has two decimals, so no coupons reads 0.00.
        assertEquals("0.00", ((TextView) activity.findViewById(R.id.tv_sum_of_coupon)).getText().toString());
    }
}
