/*
 * Looks up fields and JavaBean-style getters and setters by reflection, and invokes them on a
 * given object. Field lookups read the object's runtime class, and some also read its direct
 * superclass. Getter and setter names are built by putting "get" or "set" before the field name
 * with its first letter upper-cased. Every lookup and invoke catches its exception, prints the
 * stack trace and returns null. A chain such as invokeGet by name therefore yields null instead of
 * throwing when any step fails.
 */
package com.bravimex.hub.crm.engine.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reflect {
    private static final String GET = "get";
    private static final String SET = "set";

    /**
     * Maps each field declared on the object's own class to its simple type name, for example
     * "age" to "int". The LinkedHashMap keeps the order of the array that getDeclaredFields
     * returns.
     */
    public static Map<String, String> genFieldsMap(Object obj) {
        Map<String, String> fieldsMap = new LinkedHashMap<>();
        Field[] fieldsArr = Reflect.genFieldsArray(obj);
        for (Field field:
                fieldsArr) {
            String name = field.getName();
            String typeName = field.getType().getSimpleName();
            fieldsMap.put(name, typeName);
        }
        return fieldsMap;
    }

    /**
     * Parent fields are put after the class's own fields. A parent field with the same name
     * replaces the stored type name, but LinkedHashMap keeps that key at its first position.
     */
    public static Map<String, String> genFieldsIncludeParent(Object obj) {
        Map<String, String> fieldsMap = new LinkedHashMap<>();
        fieldsMap = genFieldsMap(obj);
        Field[] parentFields = Reflect.genParentFields(obj);
        for (Field field:
                parentFields) {
            String name = field.getName();
            String typeName = field.getType().getSimpleName();
            fieldsMap.put(name, typeName);
        }
        return fieldsMap;
    }

    /**
     * getDeclaredFields includes private and static fields of this class only, not inherited ones.
     */
    public static Field[] genFieldsArray(Object obj) {
        Class<?> clazz =  obj.getClass();
        return clazz.getDeclaredFields();
    }

    public static Field[] genFieldsArray(Class<?> clazz) {
        return clazz.getDeclaredFields();
    }

    //返回带有 private 的父类属性字段
    public static Field[] genParentFields(Object obj) {
        Class<?> parentClazz =  obj.getClass().getSuperclass();
        return parentClazz.getDeclaredFields();
    }

    /**
     * Returns null when the runtime class does not declare the field itself, including when it is
     * inherited.
     */
    public static Field genField(Object obj, String fieldName) {
        Class<?> clazz = obj.getClass();
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * Tries the runtime class first, then only the direct superclass. Returns null if neither
     * declares the name.
     */
    public static Field genFieldIncludeParent(Object obj, String fieldName) {
        Class<?> clazz = obj.getClass();
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (Exception e) {
            try {
                field = obj.getClass().getSuperclass().getDeclaredField(fieldName);
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            }
        }
        return field;
    }

    public static Method genGetMethod(Object obj, Field field) {
        Method method = null;
        try {
            String fieldName = field.getName();
            method = Reflect.genGetMethod(obj, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * For the name "age" this looks up "getAge" with no parameters. getMethod finds public methods
     * only, inherited ones included. An empty or null name throws inside the try, so the method
     * returns null.
     */
    public static Method genGetMethod(Object obj, String name) {
        Method method = null;
        try {
            Class<?> clazz = obj.getClass();
            //首字母大写
            String methodName = GET + name.substring(0,1).toUpperCase() + name.substring(1);
            method = clazz.getMethod(methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * The setter must take exactly the field's declared type. For an int field "age" it looks up
     * setAge(int), and setAge(Integer) would not match.
     */
    public static Method genSetMethod(Object obj, Field field) {
        Method method = null;
        try {
            Class<?> clazz = obj.getClass();
            String name = field.getName();
            //首字母大写
            String methodName = SET + name.substring(0,1).toUpperCase() + name.substring(1);
            method = clazz.getMethod(methodName, field.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * The parameter type comes from genField, which sees only fields declared on the runtime
     * class. For an inherited field, genField returns null, the getType call throws inside the
     * try, and the result is null.
     */
    public static Method genSetMethod(Object obj, String name) {
        Method method = null;
        try {
            Class<?> clazz = obj.getClass();
            //首字母大写
            String methodName = SET + name.substring(0,1).toUpperCase() + name.substring(1);
            method = clazz.getMethod(methodName, Reflect.genField(obj, name).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * A null field or getter from an earlier step fails inside the final invoke and is caught
     * there, so the result is null.
     */
    public static Object invokeGet(Object obj, String name) {
        return Reflect.invokeGet(obj, Reflect.genGetMethod(obj, Reflect.genField(obj, name)));
    }

    public static Object invokeGet(Object obj, Field field) {
        return Reflect.invokeGet(obj, Reflect.genGetMethod(obj, field));
    }

    /**
     * A null method or a getter that throws is caught here, and null is returned; a getter that
     * really returns null gives the same result.
     */
    public static Object invokeGet(Object obj, Method method) {
        Object result = null;
        try {
            result = method.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void invokeSet(Object obj, String name, Object value) {
        Reflect.invokeSet(obj, Reflect.genSetMethod(obj, Reflect.genField(obj, name)), value);
    }

    public static void invokeSet(Object obj, Field field, Object value) {
        Reflect.invokeSet(obj, Reflect.genSetMethod(obj, field), value);
    }

    /**
     * Failures, including a null method or a value of the wrong type, are printed and swallowed,
     * so the caller cannot tell whether the set happened.
     */
    public static void invokeSet(Object obj, Method method, Object value) {
        try {
            method.invoke(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
