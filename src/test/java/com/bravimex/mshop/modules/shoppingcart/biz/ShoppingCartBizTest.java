/*
 * Tests the shop's SQLite schema and cart rules against a real database under Robolectric. Opening
 * the database through `DBUtil` must create `t_product`, `t_cartItem` and `v_cartItem`, both on a
 * fresh install and when upgrading a version-1 file to version 2. Cart tests fill the product
 * catalog, add lines through `ShoppingCartBiz.addProduct2Cart`, then call `getTotalPrice`. That
 * call both returns a sum and fills the `items` of the orders it is given. The sum and items come
 * from stored catalog prices, so a cart line with no catalog product adds nothing to either.
 */
package com.bravimex.mshop.modules.shoppingcart.biz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.db.AppDatabaseHelper;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.product.biz.ProductBiz;
import com.bravimex.mshop.modules.product.dao.ProductDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartBizTest {

    private static final long ADA = 1234567L;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lists the names of tables and views from `sqlite_master`, so view `v_cartItem` is included.
     * The cursor is closed before returning.
     */
    private static List<String> tableNames(SQLiteDatabase db) {
        Cursor tables = db.rawQuery("select name from sqlite_master where type in ('table','view')", null);
        List<String> names = new ArrayList<String>();
        while (tables.moveToNext()) {
            names.add(tables.getString(0));
        }
        tables.close();
        return names;
    }

    /**
     * An order with the seeded ADA as both ordering and picking member; `getTotalPrice` fills its
     * `items`.
     */
    private static PdaChildOrderDTO order() {
        PdaChildOrderDTO order = new PdaChildOrderDTO();
        order.orderAda = ADA;
        order.pickAda = ADA;
        order.deliveryType = "1";
        return order;
    }

    @Test
    public void freshInstallCreatesTheShopTables() {
        SQLiteDatabase db = new DBUtil().getReadableDB(context);
        List<String> names = tableNames(db);
        // Passing the name list as the message shows the actual tables if the check fails.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("t_product", "t_cartItem", "v_cartItem")));
    }

    @Test
    public void cartMergesLinesCapsAt99AndTotalsTheStoredPrices() {
        // Loading the product info puts items 100186 and 100188 in the catalog so their lines can
        // be priced.
        new ProductBiz(context).initProductsInfo(context);
        ShoppingCartBiz cart = new ShoppingCartBiz(context);

        // A quantity of 0 is refused before anything is stored.
        assertEquals(ShoppingCartBiz.FAILED_ADD_QUANTITY_ERR, cart.addProduct2Cart(ADA, 1, 100186, 0, "226.00", "p", "", ""));
        // The second add of 100186 merges into the first line: 2 + 3 = 5 on one line.
        assertEquals(ShoppingCartBiz.ADD_SUCCESS, cart.addProduct2Cart(ADA, 1, 100186, 2, "226.00", "p", "", ""));
        assertEquals(ShoppingCartBiz.ADD_SUCCESS, cart.addProduct2Cart(ADA, 1, 100186, 3, "226.00", "p", "", ""));
        assertEquals(ShoppingCartBiz.ADD_SUCCESS, cart.addProduct2Cart(ADA, 1, 100188, 1, "96.00", "c", "", ""));
        // 5 in the cart + 95 would pass 99: refused, the line stays at 5
        assertEquals(ShoppingCartBiz.FAILED_ADD_QUANTITY_ERR, cart.addProduct2Cart(ADA, 1, 100186, 95, "226.00", "p", "", ""));

        PdaChildOrderDTO order = order();
        // Worked total: 5 × 226.00 + 1 × 96.00 = 1226.00, from two order items, one per distinct
        // product.
        assertEquals(5 * 226.00 + 96.00, cart.getTotalPrice(context, new ArrayList<PdaChildOrderDTO>(Collections.singletonList(order))), 0.001);
        assertEquals(2, order.items.size());
    }

    @Test
    public void orderTotalLeavesOutLinesMissingFromTheCatalog() {
        // Only item 100186 is written to the catalog.
        ProductEntity product = new ProductEntity();
        product.itemNumber = 100186;
        product.itemName = "p";
        product.price = "226.00";
        new ProductDao().updateProducts(context, new ArrayList<ProductEntity>(Collections.singletonList(product)));
        ShoppingCartBiz cart = new ShoppingCartBiz(context);

        assertEquals(ShoppingCartBiz.ADD_SUCCESS, cart.addProduct2Cart(ADA, 1, 100186, 2, "226.00", "p", "", ""));
        // 999999 is not in the catalog: it is neither priced nor ordered
        assertEquals(ShoppingCartBiz.ADD_SUCCESS, cart.addProduct2Cart(ADA, 1, 999999, 3, "50.00", "gone", "", ""));

        PdaChildOrderDTO order = order();
        // Total 2 × 226.00 = 452.00. The 3 × 50.00 line is neither added nor turned into an order
        // item.
        assertEquals(2 * 226.00, cart.getTotalPrice(context, new ArrayList<PdaChildOrderDTO>(Collections.singletonList(order))), 0.001);
        assertEquals(1, order.items.size());
        assertEquals(100186L, order.items.get(0).itemNum);
    }

    @Test
    public void updateFromTheFirstSchemaVersionRebuildsTheShopTables() {
        // Creates and closes the database at schema version 1, so the next open through `DBUtil`
        // meets an old file and upgrades it to version 2.
        new AppDatabaseHelper(context, "mshop.db", null, 1).getWritableDatabase().close();

        SQLiteDatabase db = new DBUtil().getWritableDB(context);
        List<String> names = tableNames(db);
        assertEquals(2, db.getVersion());
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("t_product", "t_cartItem", "v_cartItem")));
    }
}
