/*
 * Reads Table and Column annotations to give a class's table name and each field's column
 * settings, with a fallback value whenever the annotation is missing.
 */
package com.bravimex.hub.crm.engine.database.orm;

import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.lang.reflect.Field;

/**
 * ORM
 * <p/>
 * 获取属性对应的表字段名
 */
public class Converter {

    /**
     * A class without Table, or with an empty name, falls back to its simple name, so a class User
     * maps to "User".
     */
    public static String getTableName(Class<?> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);

        if (table != null) {
            if (!table.name().equals("")) {
                return table.name();
            }
        }
        return modelClass.getSimpleName();
    }

    /**
     * Returns null for an unannotated field or an empty name, so callers must check before using
     * the result.
     */
    public static String getColumnName(Field field) {

        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            if (!column.name().equals("")) {
                return column.name();
            }
        }
        return null;
    }

    public static boolean isKey(Field field) {

        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.isPrimaryKey();
        }
        return false;

    }

    public static boolean isIncrement(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.isIncrement();
        }
        return false;
    }

    /**
     * The true fallback for an unannotated field matches Column's own isNull default.
     */
    public static boolean isNull(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.isNull();
        }
        return true;
    }

    /**
     * Converts the "null" marker into a Java null, so callers see either a real SQL default or
     * nothing.
     */
    public static String getDefaultValue(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            if (!"null".equals(column.defaultValue())) {
                return column.defaultValue();
            }
        }
        return null;
    }

}
