/*
 * Holds the status fields of a server reply and reduces them to success and no-network checks.
 */
package com.bravimex.mshop.common.net;

public class ResponseResult
{
	public static final String STRING_SUCCESS = "Y";

	public String success;

	public String msgCode;

	public String message;

	public int returnCode;

	public ResponseResult()
	{
	}

	public ResponseResult(String success, int returnCode)
	{
		super();
		this.success = success;
		this.returnCode = returnCode;
	}

	public boolean isSuccess()
	{
		// Both parts are needed: success "Y" with returnCode 1 is false, and a null success is
		// false.
		return (this.success != null && this.success.equals(STRING_SUCCESS)) && this.returnCode == 0;

	}

	public boolean isNoNet()
	{
		// The no-network case is recognised only by returnCode -9.
		return this.returnCode == -9;
	}

}
