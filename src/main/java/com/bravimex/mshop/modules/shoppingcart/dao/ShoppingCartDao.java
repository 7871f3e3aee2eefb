/*
 * Reads and writes a shopping cart kept in SQLite: t_cartItem holds one cart per owner ada and
 * deliveryType, and t_cartItem_product_relationship holds the item lines linked to a cart through
 * cartItemId. Reads go mostly through v_cartItem. Methods that take a Context open their own
 * database through DBUtil and close it themselves, while methods that take an SQLiteDatabase leave
 * opening, closing and transactions to the caller. query joins cart rows to t_product and t_stock,
 * and getProductsOfCart and getTotalPrice read stock presence and catalog presence from the joined
 * columns. insertOrUpdateCart first calls getQuantity to choose between adding to an existing line
 * and creating a cart and line.
 */
package com.bravimex.mshop.modules.shoppingcart.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.common.intf.dao.BaseDao;
import com.bravimex.mshop.common.intf.dao.IBaseDao;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.entity.PdaItemDTO;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.entity.PromotionDTO;
import com.bravimex.mshop.entity.ShoppingCartEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 购物车数据库操作类
 */
public class ShoppingCartDao extends BaseDao implements IBaseDao<ProductEntity> {

    /**
     * Shared by the Context-taking methods; getQuantity, insertOrUpdateCart and
     * getAllProductNumOfCart create their own local DBUtil instead, and getProductsInCart
     * re-creates this one if it is null.
     */
    private DBUtil dbUtil = new DBUtil();

    @Override
    public Cursor query(ProductEntity entity, SQLiteDatabase db) {

        // Stays null when entity is null, so callers get a null cursor and must check it; a
        // returned cursor is owned and closed by the caller.
        Cursor cursor = null;
        if (entity != null) {

            // The stock conditions sit in the ON clause rather than WHERE, so every cart row
            // survives and the stock_* columns are null when no t_stock row matches the stock
            // owner and type. Because t2 joins on t1.itemNumber, an item missing from t_product
            // also gets null stock columns. The outer SELECT DISTINCT * drops duplicate rows the
            // joins can produce.
            String sql = "SELECT DISTINCT * FROM ("
                    + "SELECT v1.*,"
                    + "t1.itemName AS product_itemName,"
                    + "t1.price AS product_price,"
                    + "t1.imageUrl AS product_imageUrl,"
                    + "t1.imageUpdateTime AS product_imageUpdateTime,"
                    + "t2.ada AS stock_ada,"
                    + "t2.deliveryType AS stock_deliveryType,"
                    + "t2.itemNumber as stock_itemNumber"
                    + " FROM v_cartItem v1"
                    + " LEFT JOIN t_product t1 ON v1.itemNumber = t1.itemNumber"
                    + " LEFT JOIN t_stock t2 ON t1.itemNumber = t2.itemNumber"
                    + " AND t2.ada=?"
                    + " AND t2.deliveryType=?"
                    + " WHERE v1.ada = ?"
                    + " AND v1.deliveryType = ?"
                    + ")";

            // Order matches the placeholders: stockAda and deliveryType bind the t_stock join,
            // then ada and deliveryType filter the cart rows, so deliveryType is bound twice.
            String[] selectionArgs = new String[]{String.valueOf(entity.stockAda), String.valueOf(entity.deliveryType),
                    String.valueOf(entity.ada), String.valueOf(entity.deliveryType)};

            cursor = db.rawQuery(sql, selectionArgs);

        }

        return cursor;
    }

    /**
     * 查询购物车
     *
     * @param stockAda          库存用户标识
     * @param stockDeliveryType 库存订单类型
     */
    private Cursor getShoppingCartListCursor(long stockAda, int stockDeliveryType, CustomerEntity customerEntity, SQLiteDatabase db) {

        Cursor cursor = null;

        // A null customer leaves the cursor null, and getShoppingCartList then returns an empty
        // list.
        if (customerEntity != null) {

            StringBuilder sql = new StringBuilder();

            // Unlike query, the inner join has no owner filter, so cart rows of every ada are
            // read. Rows with quantity above 0 and the customer's deliveryType are then summed per
            // ada and type, using the cart row's own price and bv rather than product_price.
            // Example: lines of price 10 × 2 and price 5 × 1 give quantity 3 and price 25. The
            // grouped totals are left-joined to t_customer plus one synthetic row for the
            // customer's own ada named 自用 with the current time, so the own cart gets a name even
            // without a t_customer row. UNION needs that row to have the same nine columns as
            // t_customer, in the same order.
            sql.append("SELECT * FROM (")
                    .append("SELECT ").append("ada").append(",")
                    .append(" SUM( ").append("quantity").append(" ) ").append("quantity").append(",")
                    .append("deliveryType").append(",")
                    .append(" SUM( ").append("price").append(" * ").append("quantity").append(" ) ").append("price").append(",")
                    .append(" SUM( ").append("bv").append(" * ").append("quantity").append(" ) ").append("bv")
                    .append(" FROM (").append("SELECT DISTINCT * FROM (SELECT v1.*,t1.itemName AS product_itemName,t1.price AS product_price,t1.imageUrl AS product_imageUrl,t1.imageUpdateTime AS product_imageUpdateTime,t2.ada AS stock_ada,t2.deliveryType AS stock_deliveryType,t2.itemNumber as stock_itemNumber FROM v_cartItem v1 LEFT JOIN t_product t1 ON v1.itemNumber = t1.itemNumber LEFT JOIN t_stock t2 ON t1.itemNumber = t2.itemNumber AND t2.ada = ? AND t2.deliveryType = ?) ")// v_cartItem
                    .append(") WHERE ").append("quantity").append(" > 0")                  // 只统计数量大于0的商品
                    .append(" AND ").append("deliveryType").append(" = ").append(customerEntity.deliveryType)// 只查看为当前购物车类型的商品
                    .append(" GROUP BY ").append("ada").append(",").append("deliveryType").append(" ")// 根据用户和购物车类型分组统计
                    .append(" ) t ")                                // 购物车视图
                    .append(" LEFT JOIN ( SELECT * FROM ").append("t_customer")
                    .append(" UNION SELECT ").append(0).append(" AS ").append("_id").append(",")
                    .append(customerEntity.ada).append(" AS ").append("ada").append(",")
                    .append(customerEntity.deliveryType).append(" AS ").append("deliveryType").append(",")
                    .append("'" + "自用" + "'").append(" AS ").append("customer_name").append(",")
                    .append((new Date().getTime())).append(" AS ").append("updatetime").append(",")
                    .append("? AS ").append("warehouse").append(",")
                    .append("? AS ").append("cntCode").append(",")
                    .append("? AS ").append("shopName").append(",")
                    .append(customerEntity.hasRight).append(" AS ").append("hasRight")
                    .append(" ) c ")    // 用户
                    .append(" ON t.").append("ada").append(" = ")
                    .append(" c.").append("ada")
                    .append(" ORDER BY ").append("updatetime").append(" DESC ");

            System.out.println("------- sql : " + sql.toString());

            // Only the two stock values and warehouse, cntCode and shopName are bound; ada,
            // deliveryType and hasRight are written into the SQL text above.
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(stockAda), String.valueOf(stockDeliveryType),
                    String.valueOf(customerEntity.warehouse), String.valueOf(customerEntity.cntCode),
                    String.valueOf(customerEntity.shopName)});

        }

        return cursor;
    }

    /**
     * 查询此用户的购物车是否存在
     */
    public boolean isCartExists(Context context, long ada, int deliveryType) {

        boolean isExists = false;

        SQLiteDatabase db = dbUtil.getReadableDB(context);

        final String selection = "ada = ? AND deliveryType = ?";
        final String[] selectionArgs = new String[]{String.valueOf(ada), String.valueOf(deliveryType)};

        // Any v_cartItem row for this owner and type counts as an existing cart, whatever its
        // quantity.
        Cursor cursor = db.query("v_cartItem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {

            int count = cursor.getCount();
            if (count > 0) {
                isExists = true;
            }

            // The cursor is closed before the database, which is closed on every path after it was
            // opened.
            cursor.close();
        }

        dbUtil.closeDB(db);

        return isExists;
    }

    /**
     * 查询购物车
     *
     * @param stockAda          库存用户标识
     * @param stockDeliveryType 库存订单类型
     */
    public ArrayList<ShoppingCartEntity> getShoppingCartList(Context context, CustomerEntity customerEntity, long stockAda, int stockDeliveryType) {

        SQLiteDatabase db = dbUtil.getReadableDB(context);

        ArrayList<ShoppingCartEntity> shoppingCartList = new ArrayList<>();

        Cursor cursor = getShoppingCartListCursor(stockAda, stockDeliveryType, customerEntity, db);

        if (cursor != null) {

            while (cursor.moveToNext()) {

                if (cursor.getCount() > 0) {

                    ShoppingCartEntity resultEntity = new ShoppingCartEntity();

                    // customer_name is null for a grouped cart whose ada matches neither a
                    // t_customer row nor the synthetic row.
                    resultEntity.customerName = cursor.getString(cursor.getColumnIndex("customer_name"));
                    resultEntity.ada = cursor.getLong(cursor.getColumnIndex("ada"));
                    resultEntity.totalQuantity = cursor.getInt(cursor.getColumnIndex("quantity"));
                    // price and bv here are the summed price × quantity and bv × quantity totals
                    // from the query, not unit values.
                    resultEntity.shoppingAmount = cursor.getDouble(cursor.getColumnIndex("price"));
                    resultEntity.shoppingBv = cursor.getDouble(cursor.getColumnIndex("bv"));
                    // The amount is copied into shoppingDp, so both fields hold the same total.
                    resultEntity.shoppingDp = resultEntity.shoppingAmount;

                    shoppingCartList.add(resultEntity);

                }

            }

            cursor.close();
        }

        dbUtil.closeDB(db);

        return shoppingCartList;
    }

    /**
     * 查询指定用户购物车中的所有商品
     *
     * @param customerEntity 用户
     * @return 该用户在数据库中的商品
     */
    public ArrayList<ProductEntity> getProductsOfCart(Context context, ProductEntity customerEntity) {

        // Returns null when query gave no cursor, that is when the entity is null; otherwise a
        // list that may be empty.
        ArrayList<ProductEntity> products = null;

        SQLiteDatabase db = dbUtil.getReadableDB(context);

        Cursor cursor = query(customerEntity, db);

        if (cursor != null) {

            products = new ArrayList<>();

            while (cursor.moveToNext()) {

                ProductEntity product = new ProductEntity();

                // The flag is inverted against the join: hasStocks is true when no t_stock row
                // matched the stock owner and type, and false when one did.
                product.hasStocks = cursor.getString(cursor.getColumnIndex("stock_itemNumber")) == null ? true : false;    // 是否有库存
                product.isAvailable = cursor.getString(cursor.getColumnIndex("product_itemName")) == null ? false : true;// 在售商品存在
                product.itemNumber = cursor.getInt(cursor.getColumnIndex("itemNumber"));
                product.bv = cursor.getString(cursor.getColumnIndex("bv"));
                product.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));

                // Available items take name, price and image from t_product; others fall back to
                // the values stored on the cart row itself.
                if (product.isAvailable) {

                    product.itemName = cursor.getString(cursor.getColumnIndex("product_itemName"));
                    product.price = cursor.getString(cursor.getColumnIndex("product_price"));
                    product.imageUrl = cursor.getString(cursor.getColumnIndex("product_imageUrl"));
                    product.imageUpdateTime = cursor.getString(cursor.getColumnIndex("product_imageUpdateTime"));

                } else {

                    product.itemName = cursor.getString(cursor.getColumnIndex("itemName"));
                    product.price = cursor.getString(cursor.getColumnIndex("price"));
                    product.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                    product.imageUpdateTime = cursor.getString(cursor.getColumnIndex("imageUpdateTime"));

                }

                products.add(product);

            }

            cursor.close();
        }

        dbUtil.closeDB(db);

        return products;
    }

    /**
     * 查询此用户在指定订单类型的总价格
     *
     * @param pdaChildOrderDTO pdaChildOrderDTO
     * @return 总价格
     */
    public double getTotalPrice(Context context, PdaChildOrderDTO pdaChildOrderDTO) {

        double totalPrice = 0;

        if (pdaChildOrderDTO != null) {

            SQLiteDatabase db = dbUtil.getReadableDB(context);

            ProductEntity entity = new ProductEntity();

            // Integer.parseInt throws NumberFormatException when deliveryType is not a numeric
            // string, before any cursor is opened.
            entity.ada = pdaChildOrderDTO.orderAda;
            entity.deliveryType = Integer.parseInt(pdaChildOrderDTO.deliveryType);
            // For deliveryType 2 the stock rows are looked up under pickAda; for any other type
            // under the ordering owner.
            entity.stockAda = entity.deliveryType == 2 ? pdaChildOrderDTO.pickAda : pdaChildOrderDTO.orderAda;

            Cursor cursor = query(entity, db);

            if (cursor != null) {

                // The DTO's previous items list is replaced, so after the call it holds only the
                // lines counted in the total.
                pdaChildOrderDTO.items = new ArrayList<>();

                while (cursor.moveToNext()) {

                    boolean hasStocks = cursor.getString(cursor.getColumnIndex("stock_itemNumber")) == null ? true : false;    // 是否有库存

                    boolean isSelling = cursor.getString(cursor.getColumnIndex("product_itemName")) == null ? false : true;// 在售商品存在

                    // A row is skipped when it is out of stock (a t_stock row matched) or has no
                    // catalog entry.
                    if (!hasStocks || !isSelling) {// 不是正常的商品
                        continue;
                    }

                    // 转换对象
                    PdaItemDTO pdaItemDTO = new PdaItemDTO();

                    pdaItemDTO.itemNum = cursor.getLong(cursor.getColumnIndex("itemNumber"));
                    pdaItemDTO.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));

                    // This is the cart row's price column, not product_price from t_product.
                    double price = cursor.getDouble(cursor.getColumnIndex("price"));

                    // Example: quantity 3 at price 12.5 adds 37.5 to the total.
                    totalPrice += pdaItemDTO.quantity * price;

                    pdaChildOrderDTO.items.add(pdaItemDTO);

                }

                cursor.close();

            }

            dbUtil.closeDB(db);
        }

        return totalPrice;
    }

    /**
     * 获取购物车的数量
     *
     * @param cartType 购物车类型
     * @return 购物车的数量
     */
    public int getCartCount(Context context, int cartType) {

        int cartCount = 0;

        SQLiteDatabase db = dbUtil.getReadableDB(context);

        // Counts rows in t_cartItem of this type, that is carts, not item lines or quantities.
        Cursor cursor = db.query("t_cartItem", null, "deliveryType = ?", new String[]{String.valueOf(cartType)}, null, null, null);

        if (cursor != null) {
            cartCount = cursor.getCount();
            cursor.close();
        }

        dbUtil.closeDB(db);

        return cartCount;
    }

    /**
     * 获取促销
     */
    public ArrayList<PromotionDTO> getPromotionDTOs(ArrayList<PromotionDTO> promotions, Context context) {

        // promotions must not be null because size() is called on it; the list is filled in place
        // and the same instance is returned.
        SQLiteDatabase db = dbUtil.getReadableDB(context);

        int size = promotions.size();
        for (int i = 0; i < size; i++) {
            String[] columns = {"imageUrl", "imageUpdateTime"};
            String selection = "itemNumber"
                    + " =? ";
            // Each lookup opens a cursor that is closed after use; an item number missing from
            // t_product leaves that DTO's image fields unchanged.
            String[] selectionArgs = {promotions.get(i).itemNum};
            Cursor cursor = db.query("t_product", columns, selection, selectionArgs, null, null, null);
            // Only the first matching t_product row is used when several share the item number.
            if (cursor.moveToFirst()) {
                promotions.get(i).imageUrl = cursor.getString(0);
                promotions.get(i).imageUpdateTime = cursor.getString(1);
            }
            cursor.close();
        }

        dbUtil.closeDB(db);

        return promotions;

    }

    /**
     * 获取产品
     */
    public ArrayList<PdaItemDTO> getProductsInCart(ArrayList<PdaItemDTO> pdaItems, Context context) {

        // Re-creates the helper if it has been cleared, before opening the database.
        if (dbUtil == null) {
            dbUtil = new DBUtil();
        }

        SQLiteDatabase db = dbUtil.getReadableDB(context);
        Cursor cursor = null;
        if (pdaItems != null) {
            int size = pdaItems.size();

            for (int i = 0; i < size; i++) {
                String[] columns = {"imageUrl", "imageUpdateTime"};

                String selection = "itemNumber"
                        + " =? ";

                // itemNum is converted to a string to bind it, unlike getPromotionDTOs where it is
                // already a string.
                String[] selectionArgs = {String.valueOf(pdaItems.get(i).itemNum)};

                cursor = db.query("t_product", columns, selection, selectionArgs, null, null, null);

                if (cursor.moveToFirst()) {

                    // A failure while reading the columns is printed and that item keeps its
                    // previous image fields.
                    try {
                        pdaItems.get(i).imageUrl = cursor.getString(0);
                        pdaItems.get(i).imageUpdateTime = cursor.getString(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            // Each loop pass closes its own cursor; this check guards the last one.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbUtil.closeDB(db);
            // The list is updated in place and the same instance is returned.
            return pdaItems;
        } else {
            // A null list is returned as null.
            return pdaItems;
        }
    }

    @Override
    public boolean insert(ProductEntity entity, SQLiteDatabase db) {

        // Creates a cart row with only owner and type; no check is made for an existing cart of
        // the same owner and type.
        ContentValues values = new ContentValues();

        values.put("ada", entity.ada);
        values.put("deliveryType", entity.deliveryType);

        long count = db.insert("t_cartItem", "_id", values);

        // SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
        return -1 == count ? false : true;
    }

    @Override
    public boolean update(ProductEntity entity, SQLiteDatabase db) {
        // Does nothing and reports failure; line updates go through updateProductInCart.
        return false;
    }

    @Override
    public boolean delete(ProductEntity entity, SQLiteDatabase db) {
        // Does nothing and reports failure; deletions go through delShoppingCart and
        // delProductInCart.
        return false;
    }

    /**
     * Looks up the current quantity of one item in one owner's cart of one type, reading the first
     * matching row only.
     */
    private int getQuantity(Context context, ProductEntity productEntity) {

        // -1 means no cart row exists for this ada, type and item, or the first row's quantity is null;
        // insertOrUpdateCart uses it to choose between insert and update.
        int quantity = -1;

        DBUtil dbUtil = new DBUtil();
        SQLiteDatabase db = dbUtil.getReadableDB(context);

        // 查询购物车中的商品数量
        String[] columns = new String[]{"quantity"};
        String selection = "ada = ? AND deliveryType = ? AND itemNumber = ?";
        String[] selectionArgs = new String[]{String.valueOf(productEntity.ada), String.valueOf(productEntity.deliveryType), String.valueOf(productEntity.itemNumber)};

        Cursor cursor = db.query("v_cartItem", columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {

            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {

                    String quantityStr = cursor.getString(cursor.getColumnIndex("quantity"));

                    if (quantityStr != null) {
                        // The quantity is read as a string so that a null column can be told apart
                        // from 0; a non-numeric value would throw here.
                        quantity = Integer.parseInt(quantityStr);
                    }

                }

            }

            cursor.close();
            dbUtil.closeDB(db);

        }

        return quantity;
    }

    public boolean insertOrUpdateCart(Context context, ProductEntity productEntity) {

        boolean isSuccess = false;

        // A null product returns false before any database is opened.
        if (productEntity == null) {
            return isSuccess;
        }

        // The lookup runs on its own readable connection, which is closed before the writable one
        // is opened and the transaction begins.
        int oldQuantity = getQuantity(context, productEntity);

        DBUtil dbUtil = new DBUtil();
        SQLiteDatabase db = dbUtil.getWritableDB(context);
        db.beginTransaction();

        long count = -1;

        if (-1 != oldQuantity) {    // 更新数量

            ContentValues values = new ContentValues();
            // The added quantity is summed with the stored one: 2 in the cart plus 3 added gives
            // 5.
            values.put("quantity", productEntity.quantity + oldQuantity);

            String whereClause = "ada = ? AND deliveryType = ? AND itemNumber = ?";
            String[] whereArgs = new String[]{String.valueOf(productEntity.ada), String.valueOf(productEntity.deliveryType), String.valueOf(productEntity.itemNumber)};

            count = db.update("v_cartItem", values, whereClause, whereArgs);
            isSuccess = -1 == count ? false : true;

        } else {    // 插入

            // An existing cart for this owner and type is reused; otherwise the row id from a new
            // cart insert becomes the cartItemId of the product link, and if that insert fails,
            // -1 is stored as the link.
            Cursor cartCursor = queryCartItem(productEntity, db);
            // Only the first cart row is reused when several exist for the same owner and type.
            if (cartCursor != null && cartCursor.moveToFirst()) {
                count = cartCursor.getLong(cartCursor.getColumnIndex("_id"));
            } else {
                ContentValues values = new ContentValues();

                values.put("ada", productEntity.ada);
                values.put("deliveryType", productEntity.deliveryType);

                count = db.insert("t_cartItem", "_id", values);
            }
            if (cartCursor != null) {
                cartCursor.close();
            }

            ContentValues valuesProduct = new ContentValues();
            valuesProduct.put("cartItemId", count);
            valuesProduct.put("itemNumber", productEntity.itemNumber);
            valuesProduct.put("quantity", productEntity.quantity);

            count = db.insert("t_cartItem_product_relationship", "_id", valuesProduct);
            isSuccess = -1 == count ? false : true;

        }

        // The transaction is committed whatever isSuccess holds, so a newly created cart row
        // remains even if the line insert failed.
        db.setTransactionSuccessful();
        db.endTransaction();

        dbUtil.closeDB(db);

        return isSuccess;
    }

    /**
     * Returns line rows for one cart and item number; the caller closes the cursor.
     */
    public Cursor queryProductInCart(ProductEntity entity, SQLiteDatabase db) {
        String selection = "cartItemId"
                + " =? and "
                + "itemNumber"
                + " =? ";

        String[] selectionArgs = {String.valueOf(entity.cartItemId), String.valueOf(entity.itemNumber)};

        return db.query("t_cartItem_product_relationship", null,
                selection, selectionArgs, null, null, null);

    }

    public Cursor queryCartItem(ProductEntity entity, SQLiteDatabase db) {
        Cursor cursor = null;

        // A null entity yields a null cursor; otherwise the caller owns and closes it.
        if ((entity != null)) {
            String selection = "ada"
                    + " = ? and "
                    + "deliveryType"
                    + " = ? ";

            String[] selectionArgs = {String.valueOf(entity.ada),
                    String.valueOf(entity.deliveryType)};

            cursor = db.query("t_cartItem", null, selection,
                    selectionArgs, null, null, null);
        }

        return cursor;
    }

    /**
     * Stores the full line, including name, price and image fields, in the caller's database; no
     * check is made for an existing line of the same item.
     */
    public boolean addProductIntoCart(ProductEntity entity, SQLiteDatabase db) {
        ContentValues cv_p = new ContentValues();

        cv_p.put("cartItemId", entity.cartItemId);
        cv_p.put("itemNumber", entity.itemNumber);
        cv_p.put("quantity", entity.quantity);
        cv_p.put("itemName", entity.itemName);
        cv_p.put("price", entity.price);
        cv_p.put("imageUpdateTime",
                entity.imageUpdateTime);
        cv_p.put("imageUrl", entity.imageUrl);

        long count = db.insert("t_cartItem_product_relationship", "_id", cv_p);

        return -1 != count;
    }

    public boolean delShoppingCart(ProductEntity productEntity, SQLiteDatabase db) {

        boolean isSuccess = false;

        if (productEntity != null && db != null) {

            String selectionCart = "ada"
                    + " =? and "
                    + "deliveryType"
                    + " =? ";

            String[] selectionArgsCart = {String.valueOf(productEntity.ada), String.valueOf(productEntity.deliveryType)};

            Cursor cursor = db
                    .query("t_cartItem", new String[]{"_id"},
                            selectionCart, selectionArgsCart, null, null, null);

            // With no cart for this owner and type the method returns false and nothing is
            // deleted; only the first matching cart is removed.
            if (cursor.moveToFirst()) {

                String cartItemId = cursor.getString(cursor
                        .getColumnIndex("_id"));

                boolean isCartItemDelSuccess = true;
                boolean isCartRelDelSuccess = true;

                // The cart row and its lines are deleted in one transaction, so they are committed
                // together or rolled back together.
                db.beginTransaction();

                String whereCart = "_id"
                        + " =? ";
                String[] whereArgsCart = {cartItemId};

                int count = db.delete("t_cartItem", whereCart, whereArgsCart);
                if (-1 == count) {
                    isCartItemDelSuccess = false;
                }

                String whereP = "cartItemId"
                        + " =? ";
                String[] whereArgsP = {cartItemId};

                count = db.delete("t_cartItem_product_relationship",
                        whereP, whereArgsP);

                if (-1 == count) {
                    isCartRelDelSuccess = false;
                }

                // Only when both deletes pass the check is the transaction marked successful;
                // otherwise endTransaction rolls both back.
                if (isCartItemDelSuccess && isCartRelDelSuccess)// 当删除购物车和
                    // 关系都成功时，则删除成功
                {
                    db.setTransactionSuccessful();
                }

                db.endTransaction();

                // Also false when the entity or database is null, since this branch is then
                // skipped.
                isSuccess = isCartItemDelSuccess && isCartRelDelSuccess;
            }
        }

        return isSuccess;
    }

    /**
     * 在购物车中更新商品信息
     *
     * @param productEntity productEntity
     * @return 是否更新成功
     */
    public boolean updateProductInCart(ProductEntity productEntity, SQLiteDatabase db) {

        // Overwrites quantity, name and price of the line; the image fields are left as they are,
        // and cartItemId and itemNumber are written with the same values used to find the line.
        ContentValues values_p = new ContentValues();

        values_p.put("cartItemId", productEntity.cartItemId);
        values_p.put("itemNumber", productEntity.itemNumber);
        values_p.put("quantity", productEntity.quantity);
        values_p.put("itemName", productEntity.itemName);
        values_p.put("price", productEntity.price);

        String whereP = "cartItemId"
                + " =? and "
                + "itemNumber"
                + " =? ";

        String[] whereArgsP = {String.valueOf(productEntity.cartItemId), String.valueOf(productEntity.itemNumber)};

        int count = db.update("t_cartItem_product_relationship", values_p, whereP, whereArgsP);

        return -1 != count;
    }

    public boolean delProductInCart(ProductEntity entity, SQLiteDatabase db) {
        String whereP = "cartItemId"
                + " =? and "
                + "itemNumber"
                + " =? ";

        String[] whereArgsP = {String.valueOf(entity.cartItemId), String.valueOf(entity.itemNumber)};

        // Removes only the line rows; the cart row in t_cartItem stays even when it has no lines
        // left.
        int count = db.delete("t_cartItem_product_relationship", whereP, whereArgsP);

        return -1 != count;
    }

    /**
     * 查询购物车中所有产品的数量
     *
     * @return 返回购物车中商品的总数
     */
    public int getAllProductNumOfCart(Context context, long ada, int deliveryType) {

        int num = 0;

        DBUtil dbUtil = new DBUtil();
        SQLiteDatabase db = dbUtil.getReadableDB(context);

        StringBuffer sqlSb = new StringBuffer();
        sqlSb.append("SELECT SUM(").append("quantity").append(")");
        sqlSb.append(" AS allquantity");
        sqlSb.append(" FROM ").append("v_cartItem");
        sqlSb.append(" WHERE ").append("ada").append(" = ?");
        sqlSb.append(" AND ").append("deliveryType").append(" =?");

        String[] selectionArgs = {String.valueOf(ada), String.valueOf(deliveryType)};

        // An aggregate without GROUP BY returns exactly one row, and SUM is NULL when no rows
        // match.
        Cursor cursor = db.rawQuery(sqlSb.toString(), selectionArgs);
        if (cursor != null) {

            if (cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {

                    String numStr = cursor.getString(cursor.getColumnIndex("allquantity"));

                    // A NULL sum, from an owner and type with no cart rows, becomes 0; otherwise
                    // for example quantities 2 and 3 give 5.
                    if (numStr == null) {
                        num = 0;
                    } else {
                        num = Integer.parseInt(numStr);
                    }

                }
            }

            cursor.close();

            // The database is closed here only when a cursor was obtained.
            dbUtil.closeDB(db);
        }

        return num;
    }
}
