/*
 * Serializable root for all domain entities, with a fixed serialVersionUID.
 */
package com.bravimex.pay.center.intf.entity;

import java.io.Serializable;

/**
 * 领域实体类基类
 * 领域有别于架构，但领域是架构的重要组成部分之一
 *
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = -2877349832545412521L;
}
