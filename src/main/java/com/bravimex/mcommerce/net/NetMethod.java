/*
 * Contract for sending one request and releasing its network resources; it also inherits the
 * Configuration constants.
 */
package com.bravimex.mcommerce.net;

import java.io.IOException;
import java.io.InputStream;

public interface NetMethod extends Configuration
{
	InputStream getResponse(String sRequset) throws IOException ;
	
	void closeNet();
}
