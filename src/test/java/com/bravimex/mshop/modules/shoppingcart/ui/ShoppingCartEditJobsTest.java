package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bravimex.mcommerce.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        ShoppingCartProductModifyActivity activity = Robolectric.buildActivity(ShoppingCartProductModifyActivity.class, intent).create().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_product_list);

        // the rows load on a worker thread; its message waits on the main looper
        activity.findViewById(R.id.intoCart).performClick();
        assertFalse(activity.isFinishing());

        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.intoCart).performClick();
        assertTrue(activity.isFinishing());
    }
}
