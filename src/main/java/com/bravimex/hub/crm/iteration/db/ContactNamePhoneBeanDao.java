/*
 * Binds ContactNamePhoneBean to the shared CrmDao machinery and adds no queries beyond what CrmDao
 * provides.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;

@SuppressWarnings("rawtypes")
public class ContactNamePhoneBeanDao extends CrmDao {
	private static Class clazz = ContactNamePhoneBean.class;
	
	public ContactNamePhoneBeanDao(Context context) {
		super(context, clazz);
	}
	
	

}
