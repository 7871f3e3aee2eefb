/*
 * Lazily creates and caches one instance per component class. getInstance hands out a single
 * shared engine. getComponent looks the class up in its map and builds the instance reflectively
 * on the first request. Later calls with the same class then return that same object.
 */
package com.bravimex.pay.center.component;

import android.util.Log;

import com.bravimex.pay.center.commons.PayCenterConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件注册
 *
 */
public class ComponentEngine {
	private Map<Class, Object> componentMapping;
	
	public static ComponentEngine instance;
	
	public static ComponentEngine getInstance() {
		if (instance == null) {
			instance = new ComponentEngine();
		}
		return instance;
	}
	
	private ComponentEngine() {
		componentMapping = new HashMap<Class, Object>();
	}
	
	/**
	 * 获取组件实例。 
	 * 
	 * 1、如果组件没有被注册（实例化），会创建一个新的实例，并保存于当前ComponentEngine中、之后将会返回这个实例。 
	 * 2、如果组件实例化过程中出现异常将抛出RuntimeException
	 * 
	 * @param cls 组件类型
	 * @return 返回所需的组件实例，强制器进行转换。
	 * @throws RuntimeException 组件实例化过程中出现异常，将抛出此异常。
	 */
	public synchronized <T> T getComponent(Class<T> cls) throws RuntimeException {
		Object component = this.componentMapping.get(cls);
		if (component == null) {
			try {
				Log.v(PayCenterConstant.DEBUG_LABEL, String.format("register component: %s", cls.getName()));
				// Requires an accessible no-argument constructor. Any failure here is wrapped in
				// RuntimeException, and nothing is stored for that class.
				component = cls.newInstance();
				this.componentMapping.put(cls, component);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
		return (T) component;
	}
	
}
