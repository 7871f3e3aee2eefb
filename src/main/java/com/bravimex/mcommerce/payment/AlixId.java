/*
 * Integer message ids and string result codes for the payment flow, held as constants.
 */
package com.bravimex.mcommerce.payment;

/**
 * alix message ID
 */
public final class AlixId {
	public static final int BASE_ID 			 = 0;
	public static final int RQF_PAY 			 = 1;
	public static final int RQF_INSTALL_CHECK 	 = 2;
	
	//alipay return code
	public static final String success			 = "9000";
	public static final String updating          = "6000";
	public static final String networkError		 = "6002";
}
