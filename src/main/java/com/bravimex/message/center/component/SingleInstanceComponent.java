package com.bravimex.message.center.component;

/**
 * 单例组件基类：由 SingleInstanceEngine 创建并持有，每个类只有一个实例.
 */
public abstract class SingleInstanceComponent {
}
