/*
 * Holds one query row as an insertion-ordered map from column name to value, with typed getters
 * that convert on read. Numeric getters accept stored numbers or numeric text and treat a missing
 * or null column as zero.
 */
package com.bravimex.hub.crm.engine.database;

import com.bravimex.hub.crm.common.TimeHelper;

import java.util.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 查询结果的一行：列名到值（String、Long、Double、byte[] 或 null）。
 */
public class QueryResult {

    /**
     * LinkedHashMap keeps the cursor's column order, which the index-based getter relies on; a
     * repeated column name overwrites the earlier value but keeps its first position.
     */
    private final Map<String, Object> nameValueMap = new LinkedHashMap<String, Object>();

    public void put(String name, Object value) {
        nameValueMap.put(name, value);
    }

    public Map<String, Object> getNameValueMap() {
        return nameValueMap;
    }

    public Object getProperty(String name) {
        return nameValueMap.get(name);
    }

    /**
     * 按列的位置取值（从0开始）。
     */
    public Object getProperty(int index) {
        // Copies all values into a list on every call, so each lookup costs linear time; an index
        // past the last column throws IndexOutOfBoundsException.
        return new ArrayList<Object>(nameValueMap.values()).get(index);
    }

    public String getStringProperty(String name) {
        Object value = nameValueMap.get(name);
        return value == null ? null : value.toString();
    }

    private Number number(String name) {
        Object value = nameValueMap.get(name);
        if (value instanceof Number) {
            return (Number) value;
        }
        // Text "12.7" gives 12.7, which intValue truncates to 12; non-numeric text such as "abc"
        // makes Double.valueOf throw NumberFormatException.
        return value == null ? 0 : Double.valueOf(value.toString());
    }

    public short getShortProperty(String name) {
        return number(name).shortValue();
    }

    public int getIntProperty(String name) {
        return number(name).intValue();
    }

    public long getLongProperty(String name) {
        return number(name).longValue();
    }

    public float getFloatProperty(String name) {
        return number(name).floatValue();
    }

    public double getDoubleProperty(String name) {
        return number(name).doubleValue();
    }

    public boolean getBooleanProperty(String name) {
        Object value = nameValueMap.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        // Any nonzero number is true; text counts as true only if it is "true" in any letter case
        // or exactly "1".
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    public byte[] getByteArrayProperty(String name) {
        Object value = nameValueMap.get(name);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public Date getDateProperty(String name) {
        Object value = nameValueMap.get(name);
        // Numbers are taken as epoch milliseconds; text goes through TimeHelper and yields null if
        // it cannot be parsed.
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        return value == null ? null : TimeHelper.changeToDateStr(value.toString());
    }
}
