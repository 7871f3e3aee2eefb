/*
 * Serializable record of one contact birthday, as returned by
 * BirthdayResolver.getBirthdayByContactId; ContactNamePhoneResolver reads only its birthday field.
 */
package com.bravimex.hub.crm.iteration.contact;

import java.io.Serializable;

public class BirthdayBean implements Serializable {

	public String id;

	public String typeId;

	public String contactId;

	public String rawContactId;

	public String birthday;
	
}
