/*
 * Forwards both NetMethod calls unchanged to the wrapped instance, so NetThread can hold any
 * NetMethod through one type.
 */
package com.bravimex.mcommerce.net;

import java.io.IOException;
import java.io.InputStream;

public class NetProxy implements NetMethod
{
	/**
	 * Must be non-null; nothing here checks it.
	 */
	NetMethod netMethod;

	public NetProxy(NetMethod netMethod)
	{
		this.netMethod = netMethod;
	}

	@Override
	public InputStream getResponse(String request) throws IOException
	{
		return netMethod.getResponse(request);
	}

	@Override
	public void closeNet()
	{
		netMethod.closeNet();
	}
}
