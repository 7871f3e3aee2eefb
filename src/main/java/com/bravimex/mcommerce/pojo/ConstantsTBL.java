/*
 * Holds shared int codes for node child types and for the expanded or collapsed state of a group.
 */
package com.bravimex.mcommerce.pojo;

public class ConstantsTBL {
	public static int GREEN_CHILD_TYPE = 0;
	public static int ORG_CHILD_TYPE = 1;
	public static int RED_CHILD_TYPE = 1;
	public static int GROUP_EXPAND = 1;
	public static int GROUP_COLLAPSED = 0;
}
