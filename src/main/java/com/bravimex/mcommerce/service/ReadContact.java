/*
 * Builds a list of maps, one per device contact, by querying the contacts provider and then, for
 * each contact id, its phone, email and postal rows. Each map holds four string values under the
 * keys name, number, email and address. The values for each contact pass through public static
 * fields that are reset at the start of that contact. After a call those fields hold the last
 * contact's values, and every instance shares them. The Context given to the constructor supplies
 * the ContentResolver.
 */
package com.bravimex.mcommerce.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadContact  {
	Context mCon ;
	/**
	 * Replaced with a fresh list on each readContacts call, so a list returned earlier is not
	 * changed by later calls.
	 */
	private List<Map<String, Object>> mData ;
	public static String mContactName;
	public static String mPhoneNumber;
	public static String  emailType;
	public static String  emailValue;
	public static String mStreet;
	public static String mCity;
	
	public ReadContact(Context con){
		mCon = con;
	}

	public List<Map<String, Object>> readContacts() {
		
		mData = new ArrayList<Map<String, Object>>();
	      ContentResolver cr = mCon.getContentResolver();
	      
	      Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, null);
	      
	      while (cur.moveToNext()){
	    	  
	    	  int nameFieldColumnIndex = cur.getColumnIndex(PhoneLookup.DISPLAY_NAME);
	    	  
	    	  mContactName = cur.getString(nameFieldColumnIndex);
	    	  String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
	    	  
	    	  Cursor curP = cr.query(CommonDataKinds.Phone.CONTENT_URI,
	    			  null, 
	                  Phone.CONTACT_ID + "=" + id,
	                  null,
	                  null);

	    	  // Numbers are appended with a leading space: numbers 555 and 777 give " 555 777",
	    	  // and a contact with no phone rows gives the empty string.
	    	  mPhoneNumber = "";
		      while(curP.moveToNext()){
		    	  
		    	  String tempNum = curP.getString(curP.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

		    	  mPhoneNumber += " " + tempNum;
		    	  
		      }
		      curP.close();

		    //email
		     emailType = null;
		     emailValue = null;
		     Cursor curE = 
		     mCon.getContentResolver().query( CommonDataKinds.Email.CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID + " = " + id , null, null); 
		     
	    	   // When several email rows exist, each pass overwrites both fields, so only the last
	    	   // row's type and address survive; the postal rows below work the same way.
	    	   if (curE.moveToFirst()) { 
	    	    do { 
		     	   emailType = curE.getString(curE.getColumnIndex(CommonDataKinds.Email.TYPE)); 
		     	   emailValue = curE.getString(curE.getColumnIndex(CommonDataKinds.Email.DATA)); 
	    	     
	    	     
	    	    } while (curE.moveToNext()); 
	    	   } 
	    	   curE.close();
	    	   
	    	   mStreet = null;
	    	   mCity = null;
	    	   Cursor cp = 
	    		     mCon.getContentResolver().query( CommonDataKinds.StructuredPostal.CONTENT_URI, null, CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + id , null, null);
	    	   
	    	   if (cp.moveToFirst()) { 
	    		   do { 
	    		    	  
	    			   mStreet = cp.getString(cp.getColumnIndex(CommonDataKinds.StructuredPostal.STREET)); 
	    		      
	    		      mCity = cp.getString(cp.getColumnIndex(CommonDataKinds.StructuredPostal.CITY)); 
	    		    	    
	    		    } while (cp.moveToNext()); 
	    		   } 
	    	   cp.close();
		     
	    	   
	    	    
	      	    Map<String,Object> map = new HashMap<String,Object>();   
	      	    map.put("name", mContactName);   
	      	    map.put("number", mPhoneNumber);
	      	    // String concatenation writes a missing value as the text null, so a contact with
	      	    // no email row is stored as null:null; the address is built the same way.
	      	    map.put("email", emailType + ":" + emailValue);
	      	    map.put("address", mStreet + ":" + mCity);
	      	    mData.add(map);

	      }
	      
	      cur.close();
		
		
		
		return mData;
	}
}
