/*
 * Abstract root for components; it adds only a no-argument constructor.
 */
package com.bravimex.pay.center.component;

/**
 * 组件基类
 *
 */
public abstract class BaseComponent {

	public BaseComponent() {
		super();
	}

}
