/*
 * Checks that adding a product to favourites from ProductDetailActivity stores a favoriteTime in
 * milliseconds taken at the click. The product is first written with ProductDao so that the detail
 * page, opened by item number 100186, can find it. The t_favorite row is then read back through
 * DBUtil, and its time must fall between the moments just before and just after the click.
 */
package com.bravimex.mshop.modules.product.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.product.dao.ProductDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest {

    @Test
    public void aFavouriteIsStoredWithTheTimeItWasAdded() {
        ProductEntity product = new ProductEntity();
        product.itemNumber = 100186;
        product.itemName = "p";
        product.price = "226.00";
        new ProductDao().updateProducts(RuntimeEnvironment.getApplication(), new ArrayList<ProductEntity>(Collections.singletonList(product)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ITEM_NUMBER, 100186);
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();

        // before is taken just ahead of the click and the upper bound after the query, so a time
        // stored in seconds, or a stale time, falls outside the range.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.btn_product_in_favorite).performClick();

        SQLiteDatabase db = new DBUtil().getReadableDB(activity);
        Cursor c = db.rawQuery("select favoriteTime from t_favorite where itemNumber = 100186", null);
        assertTrue(c.moveToFirst());
        long time = c.getLong(0);
        c.close();
        assertTrue(String.valueOf(time), time >= before && time <= System.currentTimeMillis());
    }
}
