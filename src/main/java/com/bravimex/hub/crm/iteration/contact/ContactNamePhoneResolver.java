/*
 * Reads the device contacts through ContentResolver queries and turns them into
 * ContactNamePhoneBean lists. getContactNameAndPhoneNumberShowNullPhoneNumber walks all contacts
 * in sort-key order and looks up each one's first raw contact id. It then scans that contact's
 * RawContactsEntity rows, emitting one bean per phone row, or the bare contact when none match.
 * getContactNameAndPhoneNumber reads the phone table directly instead, giving one bean per number
 * with a digits-only copy in numberTEMP. Each cursor opened here is closed after use, and
 * getBirthday delegates to BirthdayResolver.
 */
package com.bravimex.hub.crm.iteration.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bravimex.common.lib.utils.HanZiToPinYinUtils;
import com.bravimex.hub.crm.iteration.utils.PinyinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactNamePhoneResolver {
	/**
	 * Never returns null: a null or empty cursor gives an empty list. Each contact costs two more
	 * queries, so run time grows with the number of contacts.
	 */
	public static List<ContactNamePhoneBean> getContactNameAndPhoneNumberShowNullPhoneNumber(Context context) {
		List<ContactNamePhoneBean> contacts = new ArrayList<ContactNamePhoneBean>();
		String[] projection = new String[] {ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts.SORT_KEY_PRIMARY};
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ContactNamePhoneBean contact = new ContactNamePhoneBean();
				contact.contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				contact.displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// May be null when the contact has no raw contact row.
				contact.rawContactId = getRawContactIdByContactId(context,contact.contactId);
				contact.pinyinInitial = HanZiToPinYinUtils.getPinYinHeadChar(contact.displayName);
				// pinyinFirst is derived from the initials string, not from the name.
				contact.pinyinFirst = PinyinUtil.getFirstPinyin(contact.pinyinInitial);
				ArrayList<ContactNamePhoneBean> tempList = getPhoneByContactId(context,contact);
				// The list is empty only when entity rows exist but none is a phone row. Both
				// branches add something, so each contact contributes at least one bean.
				if (tempList!=null && tempList.size()>0){
					contacts.addAll(tempList);
				}else{
					contacts.add(contact);
				}
			} while (cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}

		return contacts;
	}

	private static ArrayList<ContactNamePhoneBean> getPhoneByContactId(Context context, ContactNamePhoneBean contact) {
		ContentResolver cr = context.getContentResolver();
		Cursor phone = null;
		// The id is concatenated into the selection rather than bound; it comes from Contacts._ID
		// in the caller.
		StringBuilder where = new StringBuilder();
		where.append("contact_id=");
		where.append(contact.contactId);

		// A null projection returns all columns, which getPhoneByCursor needs for MIMETYPE and
		// Phone.NUMBER.
		phone = cr.query(ContactsContract.RawContactsEntity.CONTENT_URI,// uri
				null, // projection（列）
				where.toString(), // selection（行）
				null, // selectionArgs
				null // sortOrder
		);
		ArrayList<ContactNamePhoneBean> phoneList = getPhoneByCursor(contact,phone);
		if(phone != null){
			phone.close();
		}
		return phoneList;
	}

	private static ArrayList<ContactNamePhoneBean> getPhoneByCursor(ContactNamePhoneBean contact,Cursor phone){
		ArrayList<ContactNamePhoneBean> phoneList = new ArrayList<>();
		// A null or empty cursor yields a list holding the original contact object itself, not a
		// copy.
		if (phone!=null && phone.moveToFirst()) {
			do {
				String mimetype = phone.getString(phone.getColumnIndex(ContactsContract.RawContactsEntity.MIMETYPE));
				// Skips rows of other kinds, such as email or name, so a contact with two numbers
				// and one email gives two beans.
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactNamePhoneBean phoneContact = new ContactNamePhoneBean();
					phoneContact.contactId = contact.contactId;
					phoneContact.displayName = contact.displayName;
					phoneContact.rawContactId = contact.rawContactId;
					phoneContact.pinyinInitial = HanZiToPinYinUtils.getPinYinHeadChar(phoneContact.displayName);
					phoneContact.pinyinFirst = PinyinUtil.getFirstPinyin(phoneContact.pinyinInitial);
					phoneContact.number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phoneList.add(phoneContact);
				}
			} while (phone.moveToNext());
		}else{
			phoneList.add(contact);
		}
		return phoneList;
	}

	private static String getRawContactIdByContactId(Context context,String contactId){
		String[] selectionArgs = new String[] {contactId};
		String[] projection = {
				ContactsContract.RawContacts._ID
		};String rawContactId = null;
		ContentResolver cr = context.getContentResolver();
		// Here the id is bound through selectionArgs.
		Cursor rawcontacts = cr.query(ContactsContract.RawContacts.CONTENT_URI, projection,ContactsContract.RawContacts.CONTACT_ID+"=?", selectionArgs, null);

		if (rawcontacts != null && rawcontacts.moveToFirst()) {
			// Only the first raw contact is kept when several are joined into one contact.
			rawContactId =rawcontacts.getString(0);//_ID
		}
		if(rawcontacts != null){
			rawcontacts.close();
		}

		return rawContactId;
	}

	public static List<ContactNamePhoneBean> getContactNameAndPhoneNumber(Context context) {
		List<ContactNamePhoneBean> contacts = new ArrayList<ContactNamePhoneBean>();
		String[] projection = new String[] {
				Phone.CONTACT_ID,
				Phone.DISPLAY_NAME,
				Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY };
		ContentResolver cr = context.getContentResolver();
		// 查询电话本中的所有电话号码
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor == null) {
			// Unlike the other listing method, a null cursor gives null here, so callers must
			// check for it.
			return null;
		}
		// Produces one bean per phone row, so a contact with two numbers appears twice and
		// contacts without numbers are absent.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			ContactNamePhoneBean contact = new ContactNamePhoneBean();
			contact.contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
			contact.displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			contact.number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
			contact.pinyinInitial = HanZiToPinYinUtils.getPinYinHeadChar(contact.displayName);
			contact.pinyinFirst = PinyinUtil.getFirstPinyin(contact.pinyinInitial);
			if (contact.number != null && contact.number.length() > 0) {
				contact.numberTEMP = contact.number;
				// Keeps digits only: "(010) 555-12" becomes "01055512". A null or empty number
				// leaves numberTEMP as "".
				contact.numberTEMP = Pattern.compile("[^0-9]").matcher(contact.numberTEMP.trim()).replaceAll("").trim();
			}

			contacts.add(contact);
		}
		cursor.close();

		return contacts;
	}
	
	/**
	 * 获取联系人生日
	 * @param context
	 * @param contact
	 * @return
	 */
	public static String getBirthday(Context context, ContactNamePhoneBean contact) {
		// Empty string when no birthday row is found for contact.contactId.
		String birthDay = "";
		BirthdayResolver resolver = new BirthdayResolver(context);
		BirthdayBean birthdayBean = resolver.getBirthdayByContactId(contact.contactId);
		if (birthdayBean != null) {
			birthDay = birthdayBean.birthday;
		}
		return birthDay;
	}
	
}
