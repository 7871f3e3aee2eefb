/*
 * Serializable log record whose fields, including screen size and report time, are all kept as
 * strings.
 */
package com.bravimex.mshop.entity;

import java.io.Serializable;

public class LogBean implements Serializable {

	private static final long serialVersionUID = 2705009777795269401L;
	
	public String ada;
	public String tel;
	public String emailAddress;
	public String appVersion;
	public String message;
	public String appId;
	public String messageType;
	public String screenWidth;
	public String screenHeight;
	public String os;
	public String reportTime;
	
}
