/*
 * Keeps one instance per class in a map held by a lazily created singleton, creating each instance
 * by reflection the first time it is requested.
 */
package com.bravimex.message.center.component;

import java.util.HashMap;
import java.util.Map;

/**
 * 单例组件容器：按类取组件，首次取时用无参构造创建.
 */
public class SingleInstanceEngine {
    private static SingleInstanceEngine engine;
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static synchronized SingleInstanceEngine getInstance() {
        if (engine == null) {
            engine = new SingleInstanceEngine();
        }
        return engine;
    }

    /**
     * Synchronized, so concurrent first requests for the same class create only one instance.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getComponent(Class<T> clazz) {
        Object component = components.get(clazz);
        if (component == null) {
            try {
                // Needs an accessible no-argument constructor. Any creation failure is rethrown as
                // IllegalStateException naming the class, and nothing is cached for that class.
                component = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create component " + clazz.getName(), e);
            }
            components.put(clazz, component);
        }
        return (T) component;
    }
}
