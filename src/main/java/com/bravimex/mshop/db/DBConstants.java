/*
 * Holds every table, view and column name of the local database as string constants, and builds
 * the CREATE statements from those same constants, so the schema SQL and code using the names
 * spell them alike. Column classes inherit the shared _id key from BaseColumn. TableCreateSQL and
 * ViewCreateSQL append the names into a StringBuffer and return one statement per call, and
 * AppDatabaseHelper runs these statements in onCreate. The cart view joins cart, product and
 * customer tables, so every table and column it selects must exist when it is created. Changing a
 * constant affects only newly built schemas; an existing file keeps its columns until onUpgrade
 * rebuilds it.
 */
package com.bravimex.mshop.db;

/**
 * 数据库常量类
 *
 */
public class DBConstants {

    /**
     * Private, so callers reach COLUMN_ID only through the public subclasses that inherit it.
     * "_id" is the row id column name that Android's CursorAdapter requires in a cursor.
     */
    private static class BaseColumn {
        public static final String COLUMN_ID = "_id";
    }

    public static final String COLUMN_ALLQUANTITY = "allquantity";
    /**
     * 表名
     */
    public static final class TableName {
        /**
         * 产品表
         */
        public static final String PRODUCT_TABLE_NAME = "t_product";
        /**
         * 库存表
         */
        public static final String STOCK_TABLE_NAME = "t_stock";
        /**
         * 最后更新时间表
         */
        public static final String LASTUPDATETIME_TABLE_NAME = "t_lastUpdateTime";
        /**
         * 购物车条目表
         */
        public static final String CARTITEM_TABLE_NAME = "t_cartItem";
        /**
         * 购物车条目与产品关联表
         */
        public static final String CARTITEM_PRODUCT_RELATIONSHIP_TABLE_NAME = "t_cartItem_product_relationship";
        /**
         * 客户表
         */
        public static final String CUSTOMER_TABLE_NAME = "t_customer";
        /**
         * 收藏表
         */
        public static final String FAVORITE_TABLE_NAME = "t_favorite";
        /**
         * 配送地址表
         */
        public static final String DELIVERAREA_TABLE_NAME = "t_deliverarea";

        /**
         * 购物车(含产品信息)VIEW表
         */
        public static final String CARTITEM_VIEW_NAME = "v_cartItem";
    }

    /**
     * 产品表字段
     */
    public static class ProductColumn extends BaseColumn {
        /**
         * 产品编号
         */
        public static final String COLUMN_ITEMNUMBER = "itemNumber";

        public static final String COLUMN_HYGIENENO = "hygieneNo";

        /**
         * 授权号
         */
        public static final String COLUMN_AUTHNO = "authNo";

        /**
         * 图片最后更新时间
         */
        public static final String COLUMN_IMAGEUPDATETIME = "imageUpdateTime";
        /**
         * 图片URL
         */
        public static final String COLUMN_IMAGEURL = "imageUrl";
        /**
         * 产品类别
         */
        public static final String COLUMN_ITEMCLASS = "itemClass";
        /**
         * 产品名称
         */
        public static final String COLUMN_ITEMNAME = "itemName";
        /**
         * 价格
         */
        public static final String COLUMN_PRICE = "price";
        /**
         * 是否热销
         */
        public static final String COLUMN_HOTFLAG = "hotFlag";
        /**
         * BV
         */
        public static final String COLUMN_BV = "bv";
        /**
         * 营养成分表
         */
        public static final String COLUMN_NUTRITION = "nutrition";
        /**
         * 健康功效
         */
        public static final String COLUMN_HEALTHFUNC = "healthFunc";
        /**
         * 内含
         */
        public static final String COLUMN_INCLUSION = "inclusion";
        /**
         * 内容
         */
        public static final String COLUMN_CONTENT = "content";
        /**
         * 产品荣誉
         */
        public static final String COLUMN_HONOR = "honor";
        /**
         * 提示
         */
        public static final String COLUMN_NOTICE = "notice";
        /**
         * 成份
         */
        public static final String COLUMN_COMPONENT = "component";
        /**
         * 使用方法
         */
        public static final String COLUMN_METHOD = "method";
        /**
         * 质量保证
         */
        public static final String COLUMN_GUARANTEE = "guarantee";
        /**
         * 其他
         */
        public static final String COLUMN_OTHER = "other";
        /**
         * 发布时间
         */
        public static final String COLUMN_PUBTIME = "pubTime";
        /**
         * 产品摘要
         */
        public static final String COLUMN_SUMMARY = "summary";
        /**
         * 容量
         */
        public static final String COLUMN_VOLUME = "volume";
        /**
         * PV
         */
        public static final String COLUMN_PV = "pv";
        /**
         * 规格
         */
        public static final String COLUMN_SPEC = "spec";
        /**
         * 产品标准
         */
        public static final String COLUMN_STANDARD = "standard";
        /**
         * 功效
         */
        public static final String COLUMN_EFFECT = "effect";
        /**
         * 存储
         */
        public static final String COLUMN_STORE = "store";
        /**
         * 适合症状
         */
        public static final String COLUMN_SUIT = "suit";
        /**
         * 不适合症状
         */
        public static final String COLUMN_UNSUIT = "unsuit";
        /**
         * 适用范围
         */
        public static final String COLUMN_RANGE = "range";
        /**
         * 补充信息
         */
        public static final String COLUMN_PRODDESC = "prodDesc";
        /**
         * 产品上市日期
         */
        public static final String COLUMN_PRODPUBDATE = "prodPubDate";
        /**
         * 产品停产日期
         */
        public static final String COLUMN_PRODENDDATE = "prodEndDate";
    }

    /**
     * 库存数量表字段
     */
    public static final class StockColumn extends BaseColumn {
        /**
         * ADA代码
         */
        public static final String COLUMN_ADA = "ada";
        /**
         * 配送方式
         */
        public static final String COLUMN_DELIVERYTYPE = "deliveryType";
        /**
         * 产品编号
         */
        public static final String COLUMN_ITEMNUMBER = "itemNumber";
    }

    /**
     * 最后更新时间表字段
     */
    public static final class LastUpdateTimeColumn extends BaseColumn {
        /**
         * ADA代码
         */
        public static final String COLUMN_ADA = "ada";
        /**
         * 配送方式
         */
        public static final String COLUMN_DELIVERYTYPE = "deliveryType";
        /**
         * 库存检查最后更新时间
         */
        public static final String COLUMN_UPDATETIME = "updateTime";
    }

    /**
     * 购物车条目表字段
     */
    public static final class CartItemColumn extends BaseColumn {
        /**
         * ADA代码
         */
        public static final String COLUMN_ADA = "ada";
        /**
         * 配送方式
         */
        public static final String COLUMN_DELIVERYTYPE = "deliveryType";
    }

    /**
     * 购物车条目与产品关联表字段
     */
    public static final class CartItemProductRelationshipColumn extends BaseColumn {
        /**
         * 购物车Id
         */
        public static final String COLUMN_CARTITEMID = "cartItemId";
        /**
         * 产品编号
         */
        public static final String COLUMN_ITEMNUMBER = "itemNumber";
        /**
         * 购买数量
         */
        public static final String COLUMN_QUANTITY = "quantity";
        /**
         * 价格
         */
        public static final String COLUMN_PRICE = "price";
        /**
         * 产品名称
         */
        public static final String COLUMN_ITEMNAME = "itemName";
        /**
         * 图片最后更新时间
         */
        public static final String COLUMN_IMAGEUPDATETIME = "imageUpdateTime";
        /**
         * 图片URL
         */
        public static final String COLUMN_IMAGEURL = "imageUrl";
    }

    /**
     * 客户表字段
     */
    public static final class CustomerColumn extends BaseColumn {
        /**
         * ADA
         */
        public static final String COLUMN_ADA = "ada";
        /**
         * 配送方式
         */
        public static final String COLUMN_DELIVERYTYPE = "deliveryType";
        /**
         * 客户名称
         */
        public static final String COLUMN_CUSTOMER_NAME = "customer_name";
        /**
         * 更新时间
         */
        public static final String COLUMN_UPDATETIME = "updatetime";
        /**
         * 仓库名称
         */
        public static final String COLUMN_WAREHOUSE = "warehouse";
        /**
         * 国家代码
         */
        public static final String COLUMN_CNTCODE = "cntCode";
        /**
         * 门店名称
         */
        public static final String COLUMN_SHOPNAME = "shopName";
        /**
         * 是否拥有配送地址权限
         */
        public static final String COLUMN_HASRIGHT = "hasRight";
    }

    /**
     * 收藏表字段
     */
    public static final class FavoriteColumn extends BaseColumn {
        /**
         * ADA代码
         */
        public static final String COLUMN_ADA = "ada";
        /**
         * 收藏时间
         */
        public static final String COLUMN_FAVORITETIME = "favoriteTime";
        /**
         * 图片最后更新时间
         */
        public static final String COLUMN_IMAGEUPDATETIME = "imageUpdateTime";
        /**
         * 图片URL
         */
        public static final String COLUMN_IMAGEURL = "imageUrl";
        /**
         * 产品名称
         */
        public static final String COLUMN_ITEMNAME = "itemName";
        /**
         * 产品编号
         */
        public static final String COLUMN_ITEMNUMBER = "itemNumber";
        /**
         * 价格
         */
        public static final String COLUMN_PRICE = "price";
    }

    /**
     * 配送地址表字段
     */
    public static final class DeliverAreaColumn extends BaseColumn {
        /**
         * 省份
         */
        public static final String COLUMN_PROVINCE = "province";

        /**
         * 城市
         */
        public static final String COLUMN_CITY = "city";

        /**
         * 区
         */
        public static final String COLUMN_ZONE = "zone";

        /**
         * 邮政编码
         */
        public static final String COLUMN_POSTCODE = "postcode";

        /**
         * 对应区域
         */
        public static final String COLUMN_CONVERTAREA = "convertArea";
    }

    /**
     * 表创建SQL
     */
    public static final class TableCreateSQL {
        /**
         * 创建产品表SQL语句
         *
         * @return 产品表SQL字符串
         */
        public static String createProductSQL() {
            StringBuffer productSb = new StringBuffer();
            // Every table here starts with _id INTEGER PRIMARY KEY, which makes _id an alias for
            // SQLite's rowid. An insert without _id gets the next id (1, 2, 3 on an empty table),
            // and an insert that reuses an existing _id fails with a constraint error.
            productSb.append("CREATE TABLE ").append(TableName.PRODUCT_TABLE_NAME).append(" (").append(ProductColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY, ");

            // 此处无列名,SQLite 将 TEXT 作为列名
            productSb.append(" TEXT, ");
            // TEXT affinity stores numbers written here as text: a price written as 9.5 is kept as
            // '9.5'. ORDER BY or comparisons on these columns are then string comparisons, which
            // put '10' before '9'.
            productSb.append(ProductColumn.COLUMN_BV).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_COMPONENT).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_CONTENT).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_EFFECT).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_GUARANTEE).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_HEALTHFUNC).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_HONOR).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_HOTFLAG).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_HYGIENENO).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_IMAGEUPDATETIME).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_IMAGEURL).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_INCLUSION).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_ITEMCLASS).append(" TEXT, ");
            // itemNumber is the only INTEGER product column, and v_cartItem matches it against
            // t_cartItem_product_relationship.itemNumber. Nothing makes it unique, so two product
            // rows sharing an itemNumber give each matching cart line two view rows.
            productSb.append(ProductColumn.COLUMN_ITEMNUMBER).append(" INTEGER, ");
            productSb.append(ProductColumn.COLUMN_AUTHNO).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_ITEMNAME).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_METHOD).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_NOTICE).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_NUTRITION).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_OTHER).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_PRICE).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_PRODDESC).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_PRODENDDATE).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_PRODPUBDATE).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_PUBTIME).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_PV).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_RANGE).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_SPEC).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_STANDARD).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_STORE).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_SUIT).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_SUMMARY).append(" TEXT, ");
            productSb.append(ProductColumn.COLUMN_VOLUME).append(" TEXT, ");
            // The last column has no trailing comma before the closing parenthesis. A column
            // appended after it needs a comma added here first.
            productSb.append(ProductColumn.COLUMN_UNSUIT).append(" TEXT ");
            productSb.append(");");
            return productSb.toString();
        }

        /**
         * 创建库存表
         *
         * @return 库存表SQL字符串
         */
        public static String createStockSQL() {
            StringBuffer stockSb = new StringBuffer();
            // Stock rows are keyed only by _id, and no uniqueness is declared over ada,
            // deliveryType and itemNumber. Inserting the same three values twice stores two
            // separate rows.
            stockSb.append("CREATE TABLE ").append(TableName.STOCK_TABLE_NAME).append(" (").append(StockColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY, ");

            // The type name LARGEINT contains INT, so SQLite gives ada INTEGER affinity, the same
            // as INTEGER. Whole numbers are stored as signed 64-bit integers.
            stockSb.append(StockColumn.COLUMN_ADA).append(" LARGEINT, ");
            stockSb.append(StockColumn.COLUMN_DELIVERYTYPE).append(" INTEGER, ");
            stockSb.append(StockColumn.COLUMN_ITEMNUMBER).append(" INTEGER ");

            stockSb.append(");");
            return stockSb.toString();
        }

        /**
         * 创建最后更新时间表
         *
         * @return 最后更新时间表SQL字符串
         */
        public static String createLastUpdateTimeSQL() {
            StringBuffer lastUpdateTimeSb = new StringBuffer();
            // Like t_stock, this table declares no uniqueness over ada and deliveryType, so one
            // pair can hold several updateTime rows unless callers delete or update the old row.
            lastUpdateTimeSb.append("CREATE TABLE ").append(TableName.LASTUPDATETIME_TABLE_NAME).append(" (").append(LastUpdateTimeColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY, ");

            lastUpdateTimeSb.append(LastUpdateTimeColumn.COLUMN_ADA).append(" LARGEINT, ");
            lastUpdateTimeSb.append(LastUpdateTimeColumn.COLUMN_DELIVERYTYPE).append(" INTEGER, ");
            // With INTEGER affinity, a value written as text that reads as a whole number, such as
            // '1500', is stored as the integer 1500. Other text stays text.
            lastUpdateTimeSb.append(LastUpdateTimeColumn.COLUMN_UPDATETIME).append(" INTEGER ");
            lastUpdateTimeSb.append(");");
            return lastUpdateTimeSb.toString();
        }

        /**
         * 创建购物车条目表
         *
         * @return 购物车条目表SQL字符串
         */
        public static String createCartItemSQL() {
            StringBuffer cartItemSb = new StringBuffer();
            // A cart item holds only its ada and deliveryType. Its product lines live in
            // t_cartItem_product_relationship, whose cartItemId holds this table's _id.
            cartItemSb.append("CREATE TABLE ").append(TableName.CARTITEM_TABLE_NAME).append(" (").append(CartItemColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY, ");
            cartItemSb.append(CartItemColumn.COLUMN_ADA).append(" LARGEINT, ");
            cartItemSb.append(CartItemColumn.COLUMN_DELIVERYTYPE).append(" INTEGER ");
            cartItemSb.append(");");
            return cartItemSb.toString();
        }

        /**
         * 创建购物车条目与产品关联表
         *
         * @return 购物车条目与产品关联表SQL字符串
         */
        public static String createCartItemProductRelationshipSQL() {
            StringBuffer cartItemProductRelationshipSb = new StringBuffer();
            cartItemProductRelationshipSb.append("CREATE TABLE ").append(TableName.CARTITEM_PRODUCT_RELATIONSHIP_TABLE_NAME).append(" (").append(CartItemProductRelationshipColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY, ");
            // cartItemId holds t_cartItem._id. There is no FOREIGN KEY clause, so SQLite does not
            // check that the cart exists, and deleting a cart row does not remove its lines.
            cartItemProductRelationshipSb.append(CartItemProductRelationshipColumn.COLUMN_CARTITEMID).append(" INTEGER, ");
            cartItemProductRelationshipSb.append(CartItemProductRelationshipColumn.COLUMN_ITEMNUMBER).append(" INTEGER, ");
            cartItemProductRelationshipSb.append(CartItemProductRelationshipColumn.COLUMN_QUANTITY).append(" INTEGER ,");
            // Price, name and image fields are kept on each line as well as in t_product.
            // v_cartItem reads them from this table, so a line shows the values it was inserted
            // with even after the product row changes.
            cartItemProductRelationshipSb.append(CartItemProductRelationshipColumn.COLUMN_PRICE).append(" TEXT, ");
            cartItemProductRelationshipSb.append(CartItemProductRelationshipColumn.COLUMN_ITEMNAME).append(" TEXT, ");
            cartItemProductRelationshipSb.append(CartItemProductRelationshipColumn.COLUMN_IMAGEUPDATETIME).append(" TEXT ,");
            cartItemProductRelationshipSb.append(CartItemProductRelationshipColumn.COLUMN_IMAGEURL).append(" TEXT ");
            cartItemProductRelationshipSb.append(");");
            return cartItemProductRelationshipSb.toString();
        }

        /**
         * 创建客户表SQL
         *
         * @return 客户表SQL字符串
         */
        public static String createCustomerSQL() {
            StringBuffer customerSb = new StringBuffer();
            // One customer row per ada is not enforced. Rows differ by _id, and the same ada may
            // appear with different deliveryType values.
            customerSb.append("CREATE TABLE ").append(TableName.CUSTOMER_TABLE_NAME).append(" (").append(CustomerColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY, ");

            customerSb.append(CustomerColumn.COLUMN_ADA).append(" LARGEINT, ");
            customerSb.append(CustomerColumn.COLUMN_DELIVERYTYPE).append(" INTEGER, ");
            customerSb.append(CustomerColumn.COLUMN_CUSTOMER_NAME).append(" TEXT, ");
            // The column is spelled updatetime here but updateTime in t_lastUpdateTime. SQLite
            // matches column names without regard to case, so either spelling works in queries on
            // this table.
            customerSb.append(CustomerColumn.COLUMN_UPDATETIME).append(" INTEGER, ");
            customerSb.append(CustomerColumn.COLUMN_WAREHOUSE).append(" TEXT,");
            customerSb.append(CustomerColumn.COLUMN_CNTCODE).append(" TEXT,");
            customerSb.append(CustomerColumn.COLUMN_SHOPNAME).append(" TEXT,");
            // SQLite has no boolean type, so whatever flag value is written to hasRight is kept
            // with INTEGER affinity.
            customerSb.append(CustomerColumn.COLUMN_HASRIGHT).append(" INTEGER");
            customerSb.append(");");
            return customerSb.toString();
        }

        /**
         * 创建收藏表SQL
         *
         * @return 收藏表SQL字符串
         */
        public static String createFavoriteSQL() {
            StringBuffer favoriteSb = new StringBuffer();
            // No uniqueness is declared over ada and itemNumber, so favoriting the same product
            // twice for one ada stores two rows. Callers that need one row per product must check
            // before inserting.
            favoriteSb.append("CREATE TABLE ").append(TableName.FAVORITE_TABLE_NAME)
                    .append(" (")
                    .append(FavoriteColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY, ")
                    .append(FavoriteColumn.COLUMN_ADA).append(" LARGEINT, ")
                    .append(FavoriteColumn.COLUMN_ITEMNUMBER).append(" INTEGER, ")
                    .append(FavoriteColumn.COLUMN_FAVORITETIME).append(" INTEGER, ")
                    .append(FavoriteColumn.COLUMN_ITEMNAME).append(" TEXT, ")
                    .append(FavoriteColumn.COLUMN_PRICE).append(" TEXT, ")
                    .append(FavoriteColumn.COLUMN_IMAGEUPDATETIME).append(" TEXT, ")
                    .append(FavoriteColumn.COLUMN_IMAGEURL).append(" TEXT ")
                    .append(");");
            return favoriteSb.toString();
        }

        /**
         * 创建配送地址SQL
         * @return 配送地址表SQL字符串
         */

        public static String createDeliverArea() {
            StringBuffer deliverAreaSb = new StringBuffer();
            // The delivery area table stands alone: no other statement built here joins it or
            // refers to its columns.
            deliverAreaSb.append("CREATE TABLE ").append(TableName.DELIVERAREA_TABLE_NAME)
                    .append(" (")
                    .append(DeliverAreaColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY, ")
                    .append(DeliverAreaColumn.COLUMN_PROVINCE).append(" TEXT, ")
                    .append(DeliverAreaColumn.COLUMN_CITY).append(" TEXT, ")
                    .append(DeliverAreaColumn.COLUMN_ZONE).append(" TEXT, ")
                    .append(DeliverAreaColumn.COLUMN_POSTCODE).append(" TEXT, ")
                    .append(DeliverAreaColumn.COLUMN_CONVERTAREA).append(" TEXT ")
                    .append(");");
            return deliverAreaSb.toString();
        }
    }

    /**
     * 视图字段
     */
    public static final class ProductViewColumn extends ProductColumn {
        /**
         * Extends ProductColumn, so COLUMN_ID and every product column name can also be read
         * through this class, next to the prefixed names below. Each prefix pairs a table tag with
         * a column name that several tables here share, such as ada and itemNumber.
         */
        public static final String STOCK_COLUMN_ADA = "stock_ada";
        public static final String STOCK_COLUMN_DELIVERYTYPE = "stock_deliveryType";
        public static final String STOCK_COLUMN_ITEMNUMBER = "stock_itemNumber";
        public static final String PRODUCT_COLUMN_ITEMNAME = "product_itemName";
        public static final String PRODUCT_COLUMN_PRICE = "product_price";
        public static final String PRODUCT_COLUMN_IMAGEUPDATETIME = "product_imageUpdateTime";
        public static final String PRODUCT_COLUMN_IMAGEURL = "product_imageUrl";
        public static final String FAV_COLUMN_ITEMNUMBER = "fav_itemNumber";
        public static final String CART_COLUMN_ITEMNUMBER = "cart_itemNumber";
        public static final String CART_COLUMN_QUANTITY = "cart_quantity";
        public static final String CART_COLUMN_ADA = "cart_ada";
        public static final String CART_COLUMN_DELIVERYTYPE = "cart_deliveryType";
    }

    /**
     * 视图创建SQL
     */
    public static final class ViewCreateSQL {

        /**
         * 购物车视图
         *
         * @return 购物车视图SQL字符串
         */
        public static String createCartItem() {
            final StringBuffer cartItemSb = new StringBuffer();
            // CREATE VIEW stores only the query. v_cartItem is computed each time it is read, so
            // it reflects the current table contents. Like any SQLite view without INSTEAD OF
            // triggers, it cannot be inserted into or updated.
            cartItemSb.append("CREATE VIEW ").append(TableName.CARTITEM_VIEW_NAME);
            cartItemSb.append(" AS ").append("SELECT ");
            // Each selected column is aliased to its own bare name, so a cursor sees ada, _id or
            // itemNumber rather than a name derived from the qualified t1 or t2 reference.
            cartItemSb.append("t1.").append(CartItemColumn.COLUMN_ADA).append(" as ").append(CartItemColumn.COLUMN_ADA).append(",");
            cartItemSb.append(" t1.").append(CartItemColumn.COLUMN_DELIVERYTYPE).append(" as ").append(CartItemColumn.COLUMN_DELIVERYTYPE).append(",");
            // The view's _id is the cart item's id. A cart item with two lines therefore yields
            // two rows with the same _id; for example, cart 5 with items 1001 and 1002 gives two
            // rows with _id 5.
            cartItemSb.append(" t1.").append(CartItemColumn.COLUMN_ID).append(" as ").append(CartItemColumn.COLUMN_ID).append(",");

            // Line fields, including price, name and image data, come from t2, the relationship
            // table, not from t_product.
            cartItemSb.append(" t2.").append(CartItemProductRelationshipColumn.COLUMN_ITEMNUMBER).append(" as ").append(CartItemProductRelationshipColumn.COLUMN_ITEMNUMBER).append(",");
            cartItemSb.append(" t2.").append(CartItemProductRelationshipColumn.COLUMN_QUANTITY).append(" as ").append(CartItemProductRelationshipColumn.COLUMN_QUANTITY).append(",");
            cartItemSb.append(" t2.").append(CartItemProductRelationshipColumn.COLUMN_ITEMNAME).append(" as ").append(CartItemProductRelationshipColumn.COLUMN_ITEMNAME).append(",");
            cartItemSb.append(" t2.").append(CartItemProductRelationshipColumn.COLUMN_PRICE).append(" as ").append(CartItemProductRelationshipColumn.COLUMN_PRICE).append(",");
            cartItemSb.append(" t2.").append(CartItemProductRelationshipColumn.COLUMN_IMAGEURL).append(" as ").append(CartItemProductRelationshipColumn.COLUMN_IMAGEURL).append(",");
            cartItemSb.append(" t2.").append(CartItemProductRelationshipColumn.COLUMN_IMAGEUPDATETIME).append(" as ").append(CartItemProductRelationshipColumn.COLUMN_IMAGEUPDATETIME).append(",");

            // bv is the only column taken from t_product. It is NULL when no product row has the
            // line's itemNumber.
            cartItemSb.append(" t3.").append(ProductColumn.COLUMN_BV).append(" as ").append(ProductColumn.COLUMN_BV).append(",");

            // Customer fields are taken from t4 and are NULL when no customer row shares the
            // cart's ada.
            cartItemSb.append(" t4.").append(CustomerColumn.COLUMN_CUSTOMER_NAME).append(" as ").append(CustomerColumn.COLUMN_CUSTOMER_NAME).append(",");
            cartItemSb.append(" t4.").append(CustomerColumn.COLUMN_CNTCODE).append(" as ").append(CustomerColumn.COLUMN_CNTCODE).append(",");
            cartItemSb.append(" t4.").append(CustomerColumn.COLUMN_HASRIGHT).append(" as ").append(CustomerColumn.COLUMN_HASRIGHT).append(",");
            cartItemSb.append(" t4.").append(CustomerColumn.COLUMN_SHOPNAME).append(" as ").append(CustomerColumn.COLUMN_SHOPNAME).append(",");
            // The last selected column has no trailing comma, since FROM follows. A column added
            // after it needs a comma here.
            cartItemSb.append(" t4.").append(CustomerColumn.COLUMN_WAREHOUSE).append(" as ").append(CustomerColumn.COLUMN_WAREHOUSE);

            cartItemSb.append(" FROM ");
            // t1, the cart table, drives the query, and every join below is a LEFT JOIN, so each
            // cart row appears at least once. A cart with no lines gives one row whose line,
            // product and customer columns are all NULL.
            cartItemSb.append(TableName.CARTITEM_TABLE_NAME).append(" AS t1");
            cartItemSb.append(" LEFT JOIN ");
            cartItemSb.append(TableName.CARTITEM_PRODUCT_RELATIONSHIP_TABLE_NAME).append(" AS t2");
            cartItemSb.append(" ON ");
            cartItemSb.append("t1").append(".").append(CartItemColumn.COLUMN_ID);
            cartItemSb.append(" = ");
            cartItemSb.append("t2").append(".").append(CartItemProductRelationshipColumn.COLUMN_CARTITEMID);

            cartItemSb.append(" LEFT JOIN ");
            cartItemSb.append(TableName.PRODUCT_TABLE_NAME).append(" AS t3");
            cartItemSb.append(" ON ");
            // Lines are matched to products by itemNumber alone. Each product row with that number
            // adds one view row, and a line whose itemNumber has no product row still appears,
            // with bv NULL.
            cartItemSb.append("t2").append(".").append(CartItemProductRelationshipColumn.COLUMN_ITEMNUMBER);
            cartItemSb.append(" = ");
            cartItemSb.append("t3").append(".").append(ProductColumn.COLUMN_ITEMNUMBER);

            cartItemSb.append(" LEFT JOIN ");
            cartItemSb.append(TableName.CUSTOMER_TABLE_NAME).append(" AS t4");
            cartItemSb.append(" ON ");
            // Customers are matched by ada only; deliveryType is not compared. Two customer rows
            // with the same ada but different deliveryType values give each cart line two view
            // rows, one per customer row.
            cartItemSb.append("t1").append(".").append(CartItemColumn.COLUMN_ADA);
            cartItemSb.append(" = ");
            cartItemSb.append("t4").append(".").append(CustomerColumn.COLUMN_ADA);

            // The statement ends with a semicolon, like every table statement here, and execSQL
            // runs it as one statement.
            cartItemSb.append(";");
            return cartItemSb.toString();
        }

    }

}
