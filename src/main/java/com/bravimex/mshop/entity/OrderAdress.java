/*
 * Response entity that declares no fields of its own, so it carries only the inherited rcode.
 */
package com.bravimex.mshop.entity;

/**
 * 查询用户地址Response Dto
 */
public class OrderAdress extends Entity {

	private static final long serialVersionUID = -6137915657458758205L;

}
