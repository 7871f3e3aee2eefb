/*
 * Constants shared by every NetMethod: endpoint URLs, connect and read timeouts, charset, a
 * session flag and a buffer size.
 */
package com.bravimex.mcommerce.net;

public interface Configuration
{
	public static final String SERVER_URL="http://www.baidu.com";
	public static final String Server_Reality="http://www.baidu.com";
	
	/**
	 * 15*1000 milliseconds, so 15 seconds; NetHttp passes both timeouts to the connection.
	 */
	public static final int Connection_Timeout = 15*1000;
	public static final int Reading_Timeout = 15*1000;
	
	public static final boolean enableSession=true;
	
	public static final String DEFAULT_CHARSET="UTF-8";
	
	public static final int BUFFER_LENGTH=4*1024;
}
