/*
 * Builds SQLite schema text and moves data between model objects and database rows by reflecting
 * over fields marked with Column. getCreateTableSQL turns those fields into a CREATE TABLE
 * statement and reports each primary key column name through OnPrimaryKeyListener.
 * parseModelToContentValues fills ContentValues for a write. parseQueryResultToModel and its list
 * form copy QueryResult properties back into fields. Every step keys columns by Column.name(), and
 * the table name comes from Converter.getTableName.
 */
package com.bravimex.hub.crm.engine.database;

import android.content.ContentValues;
import android.util.Log;

import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;
import com.bravimex.hub.crm.engine.database.exception.ParseValueException;
import com.bravimex.hub.crm.engine.database.orm.Converter;
import com.bravimex.hub.crm.engine.utils.Reflect;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class SqlHelper {

    /**
     * Log tag for the conversion warnings raised in the parse methods.
     */
    private static final String TAG = SqlHelper.class.getName();

    /**
     * 获取创建表的SQL语句
     *
     * @param cls                      类
     * @param onPrimaryKeyEventHandler
     * @return SQL String
     */
    public static String getCreateTableSQL(Class<?> cls, OnPrimaryKeyListener onPrimaryKeyEventHandler) {
        // For a table named user with an int id marked isPrimaryKey and a String name marked
        // isNull=false, the result is "CREATE TABLE IF NOT EXISTS [user]([id] INTEGER  PRIMARY KEY
        // ,[name] TEXT  NOT NULL)".
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("CREATE TABLE IF NOT EXISTS [" + Converter.getTableName(cls) + "](");

        Field[] fields = Reflect.genFieldsArray(cls);

        for (Field field : fields) {

            // Private model fields must be made accessible before their annotations and values are
            // used here and by the other methods.
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }


            Column rowAnnotation = field.getAnnotation(Column.class);

            // Fields without Column are not persisted, so they get no column.
            if (rowAnnotation == null) {
                continue;
            }

            String colName = rowAnnotation.name();

            String typeSimpleName = field.getType().getSimpleName();

            resultBuilder.append("[").append(colName).append("] ");


            // The SQL type is chosen from the field type's simple name alone.
            addDBType(resultBuilder, typeSimpleName);

            if (!rowAnnotation.isNull()) {
                resultBuilder.append(" NOT NULL");
            }

            if (rowAnnotation.isPrimaryKey()) {
                resultBuilder.append(" PRIMARY KEY ");
                // The listener is told the name while the statement is still being built, once for
                // each primary key column in field order.
                if (onPrimaryKeyEventHandler != null) {
                    onPrimaryKeyEventHandler.onGetPrimaryKey(colName);
                }
            }

            // "null" is the annotation's marker for no default. Any other value is appended raw
            // and unquoted, so it must already be valid SQL, as the DEFAULT_VALUE constants are.
            if (!rowAnnotation.defaultValue().equals("null")) {
                resultBuilder.append(" DEFAULT " + rowAnnotation.defaultValue());
            }

            resultBuilder.append(",");
        }
        // Every column ends with a comma, so the last one is dropped before the closing
        // parenthesis.
        resultBuilder.deleteCharAt(resultBuilder.lastIndexOf(","));

        return resultBuilder.append(")").toString();
    }

    /**
     * Appends a SQL type for int, long, String, Date or float. Any other simple name appends
     * nothing, leaving the column declared without a type.
     */
    private static void addDBType(StringBuilder resultBuilder, String typeSimpleName) {
        if (typeSimpleName.equals("int")) {
            resultBuilder.append("INTEGER ");
        }

        if (typeSimpleName.equals("long")) {
            resultBuilder.append("BIGINT ");
        }

        if (typeSimpleName.equals("String")) {
            resultBuilder.append("TEXT ");
        }

        if (typeSimpleName.equals("Date")) {
            resultBuilder.append("DATETIME ");
        }

        if (typeSimpleName.equals("float")) {
            resultBuilder.append("FLOAT ");
        }
    }

    /**
     * 将Model中的数据转换为ContentValues格式
     *
     * @param model
     * @param contentValues
     */
    public static void parseModelToContentValues(Object model, ContentValues contentValues) {

        // Clearing first lets a caller reuse one ContentValues across models without keys left
        // over from the previous one.
        if (contentValues.size() > 0) {
            contentValues.clear();
        }

        Class<?> modelClass = model.getClass();

        // getDeclaredFields returns only the fields declared by the model's own class, not
        // inherited ones.
        Field[] fields = modelClass.getDeclaredFields();

        Class<?> fieldType = null;
        Object fieldVal = null;

        for (Field field : fields) {

            try {

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Column annotation = field.getAnnotation(Column.class);

                fieldVal = field.get(model);

                // Unannotated fields, null values and primary keys are never written here, so
                // their columns are absent from the ContentValues.
                if (annotation == null || fieldVal == null || annotation.isPrimaryKey()) {
                    continue;
                } else {
                    fieldType = field.getType();
                }

                final String key = annotation.name();

                if (fieldType.equals(int.class)) {
                    contentValues.put(key, field.getInt(model));
                } else if (fieldType.equals(Integer.class)) {
                    contentValues.put(key, (Integer) field.get(model));
                } else if (fieldType.equals(short.class)) {
                    contentValues.put(key, field.getShort(model));
                } else if (fieldType.equals(Short.class)) {
                    contentValues.put(key, (Short) field.get(model));
                } else if (fieldType.equals(long.class)) {
                    contentValues.put(key, field.getLong(model));
                } else if (fieldType.equals(Long.class)) {
                    contentValues.put(key, (Long) field.get(model));
                } else if (fieldType.equals(float.class)) {
                    contentValues.put(key, field.getFloat(model));
                } else if (fieldType.equals(Float.class)) {
                    contentValues.put(key, (Float) field.get(model));
                } else if (fieldType.equals(double.class)) {
                    contentValues.put(key, field.getDouble(model));
                } else if (fieldType.equals(Double.class)) {
                    contentValues.put(key, (Double) field.get(model));
                } else if (fieldType.equals(boolean.class)) {
                    if (field.getBoolean(model)) {
                        contentValues.put(key, "1");
                    } else {
                        contentValues.put(key, "0");
                    }
                } else if (fieldType.equals(Boolean.class)) {
                    if ((Boolean) field.get(model)) {
                        contentValues.put(key, "1");
                    } else {
                        contentValues.put(key, "0");
                    }
                } else if (fieldType.equals(String.class)) {
                    contentValues.put(key, (String) field.get(model));
                } else if (fieldType.equals(byte[].class)) {
                    contentValues.put(key, (byte[]) field.get(model));
                } else if (fieldType.equals(Date.class)) {
                    contentValues.put(key, TimeHelper.dateTimeToString((Date) field.get(model)));
                }

            } catch (IllegalArgumentException e) {
                Log.w(TAG, new ParseValueException("ModelClass=" + modelClass.getName() + " fieldType:" + fieldType.getName() + " fieldValClass" + fieldVal.getClass()));
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 将游标中的数据转换成相应的实体类属性
     *
     * @param model model
     */
    public static void parseQueryResultToModel(QueryResult result, Object model) {
        Class<?> modelCls = model.getClass();
        Field[] fields = modelCls.getDeclaredFields();
        Class<?> fieldType = null;
        Object fieldValue = null;
        try {
            for (Field field : fields) {

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Column colAnnotation = field.getAnnotation(Column.class);

                if (colAnnotation == null) {
                    continue;
                }

                // A property missing or null in the result leaves the field at whatever value the
                // model already holds.
                fieldValue = result.getProperty(colAnnotation.name());
                fieldType = field.getType();

                if (fieldValue == null) {
                    continue;
                }

                // When the stored value already has the field's exact class, for example a String
                // for a String field, it is assigned as is. Primitive fields never match here
                // because getClass returns the boxed class, so they fall through to the typed
                // getters below.
                if (fieldType.equals(fieldValue.getClass())) {

                    field.set(model, fieldValue);
                    continue;

                } else if (fieldType.equals(short.class)) {

                    field.setShort(model, result.getShortProperty(colAnnotation.name()));

                } else if (fieldType.equals(Short.class)) {

                    field.set(model, result.getShortProperty(colAnnotation.name()));

                } else if (fieldType.equals(int.class)) {

                    field.setInt(model, result.getIntProperty(colAnnotation.name()));

                } else if (fieldType.equals(Integer.class)) {

                    field.set(model, result.getIntProperty(colAnnotation.name()));

                } else if (fieldType.equals(long.class)) {

                    field.setLong(model, result.getLongProperty(colAnnotation.name()));

                } else if (fieldType.equals(Long.class)) {

                    field.set(model, result.getLongProperty(colAnnotation.name()));

                } else if (fieldType.equals(float.class)) {

                    field.setFloat(model, result.getFloatProperty(colAnnotation.name()));

                } else if (fieldType.equals(Float.class)) {

                    field.set(model, result.getFloatProperty(colAnnotation.name()));

                } else if (fieldType.equals(double.class)) {

                    field.setDouble(model, result.getDoubleProperty(colAnnotation.name()));

                } else if (fieldType.equals(Double.class)) {

                    field.set(model, result.getDoubleProperty(colAnnotation.name()));

                } else if (fieldType.equals(boolean.class)) {

                    field.setBoolean(model, result.getBooleanProperty(colAnnotation.name()));

                } else if (fieldType.equals(Boolean.class)) {

                    field.set(model, result.getBooleanProperty(colAnnotation.name()));

                } else if (fieldType.equals(String.class)) {

                    field.set(model, result.getStringProperty(colAnnotation.name()));

                } else if (fieldType.equals(byte[].class)) {

                    field.set(model, result.getByteArrayProperty(colAnnotation.name()));

                } else if (fieldType.equals(Date.class)) {

                    field.set(model, result.getDateProperty(colAnnotation.name()));

                } else {
                    field.set(model, fieldValue);
                }

            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, new ParseValueException("ModelClass=" + modelCls.getName() + " fieldType:" + fieldType.getName() + " fieldValClass:" + fieldValue.getClass()));
            e.printStackTrace();
        }
    }

    /**
     * 将游标转换成实体类列表
     */
    public static void parseQueryResultListToModelList(List<QueryResult> results, List modelList, Class<?> modelClass) {

        // A null result list leaves modelList untouched.
        if (results == null) {
            return;
        }

        Object obj = null;
        try {
            for (QueryResult r : results) {
                // Each row gets a fresh instance from the class's no-argument constructor and is
                // appended to the caller's list in result order. A construction failure ends the
                // loop but keeps the models already added.
                obj = modelClass.newInstance();
                parseQueryResultToModel(r, obj);
                modelList.add(obj);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback that getCreateTableSQL uses to hand each primary key column name to the caller.
     */
    public static interface OnPrimaryKeyListener {
        public void onGetPrimaryKey(String primaryKeyName);
    }

}
