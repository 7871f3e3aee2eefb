/*
 * Creates one instance per class the first time it is asked for and caches it under the Class
 * object, so callers such as the network code share a single ZlibUtil and a single AES. Later
 * requests for the same class return the cached object.
 */
package com.bravimex.hub.shellsdk.common.component;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件引擎，实现模块化开发与组件化管理
 */
public class ComponentEngine {

    private Map<Class, Object> componentMapping = new HashMap<Class, Object>();
    public static ComponentEngine instance;

    /**
     * 获取单例
     * @return
     */
    public static ComponentEngine getInstance(){
        if(instance == null){
            instance = new ComponentEngine();
        }
        return instance;
    }

    /**
     * 私有构造函数
     */
    private ComponentEngine(){}

    /**
     * 获取组件
     * @param clazz
     * @param <T>
     * @return
     * @throws RuntimeException
     */
    public synchronized <T> T getComponent(Class<T> clazz) throws  RuntimeException {
        // The method is synchronized, so the lookup and the creation happen as one step and two
        // threads asking for the same class get the same instance.
        T component = (T) componentMapping.get(clazz);
        if(component == null){
            try {
                Log.v("AMWAYHUB_DEBUG.SHELLSDK", String.format("register component: %s", clazz.getName()));
                // Needs an accessible no-argument constructor; any failure is wrapped in
                // RuntimeException and nothing is cached, so the next call tries again.
                component = clazz.newInstance();
                componentMapping.put(clazz, component);
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        return component;
    }
}
