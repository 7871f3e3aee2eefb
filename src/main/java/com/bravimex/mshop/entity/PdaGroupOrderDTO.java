/*
 * Serializable parent order holding total OP, DP and BV as doubles and the list of its child
 * orders.
 */
package com.bravimex.mshop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单父单
 */
public class PdaGroupOrderDTO implements Serializable {

	private static final long serialVersionUID = -6491639717103107445L;

	/** 总应付款*/
	public double totalOP;

	/** 总dp*/
	public double totalDP;

	/** 总bv*/
	public double totalBV;

	/** 子单列表*/
	public ArrayList<PdaChildOrderDTO> childOrderList;
}
