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
	 * Returns one entry per phone number, plus one entry with an empty number for each contact
	 * that has none, so contacts without phones still appear.
	 */
	public static List<ContactNamePhoneBean> getContactNameAndPhoneNumberShowNullPhoneNumber(Context context) {
		List<ContactNamePhoneBean> contacts = new ArrayList<ContactNamePhoneBean>();
		String[] projection = new String[] {ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts.SORT_KEY_PRIMARY};
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ContactNamePhoneBean contactlist = new ContactNamePhoneBean();
				contactlist.contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				contactlist.displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Only the first raw contact is kept; a merged contact with several raw contacts
				// keeps one raw ID.
				contactlist.rawContactId = getRawContactIdByContactId(context,contactlist.contactId);
				contactlist.pinyinInitial = HanZiToPinYinUtils.getPinYinHeadChar(contactlist.displayName);
				contactlist.pinyinFirst = PinyinUtil.getFirstPinyin(contactlist.pinyinInitial);
				ArrayList<ContactNamePhoneBean> tempList = getPhoneByContactId(context,contactlist);
				// getPhoneByCursor always returns at least one entry when the cursor has rows or
				// is null, so the else branch mainly guards an empty result.
				if (tempList!=null && tempList.size()>0){
					contacts.addAll(tempList);
				}else{
					contacts.add(contactlist);
				}
			} while (cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}

		return contacts;
	}

	private static ArrayList<ContactNamePhoneBean> getPhoneByContactId(Context context, ContactNamePhoneBean contactlist) {
		ContentResolver cr = context.getContentResolver();
		Cursor phone = null;
		StringBuilder where = new StringBuilder();
		where.append("contact_id=");
		where.append(contactlist.contactId);

		// RawContactsEntity returns one row per data item of any MIME type; phone rows are
		// filtered in getPhoneByCursor.
		phone = cr.query(ContactsContract.RawContactsEntity.CONTENT_URI,// uri
				null, // projection（列）
				where.toString(), // selection（行）
				null, // selectionArgs
				null // sortOrder
		);
		ArrayList<ContactNamePhoneBean> phoneList = getPhoneByCursor(contactlist,phone);
		if(phone != null){
			phone.close();
		}
		return phoneList;
	}

	/**
	 * If the cursor has rows but none are phones, the list stays empty; only a null or empty
	 * cursor adds the original contact.
	 */
	private static ArrayList<ContactNamePhoneBean> getPhoneByCursor(ContactNamePhoneBean contactlist,Cursor phone){
		ArrayList<ContactNamePhoneBean> phoneList = new ArrayList<>();
		if (phone!=null && phone.moveToFirst()) {
			do {
				String mimetype = phone.getString(phone.getColumnIndex(ContactsContract.RawContactsEntity.MIMETYPE));
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactNamePhoneBean contactlist2 = new ContactNamePhoneBean();
					contactlist2.contactId = contactlist.contactId;
					contactlist2.displayName = contactlist.displayName;
					contactlist2.rawContactId = contactlist.rawContactId;
					// Pinyin is recomputed from the same name, so it matches the parent's values.
					contactlist2.pinyinInitial = HanZiToPinYinUtils.getPinYinHeadChar(contactlist2.displayName);
					contactlist2.pinyinFirst = PinyinUtil.getFirstPinyin(contactlist2.pinyinInitial);
					contactlist2.number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phoneList.add(contactlist2);
				}
			} while (phone.moveToNext());
		}else{
			phoneList.add(contactlist);
		}
		return phoneList;
	}

	private static String getRawContactIdByContactId(Context context,String contactId){
		String[] selectionArgs = new String[] {contactId};
		String[] projection = {
				ContactsContract.RawContacts._ID
		};String rawContactId = null;
		ContentResolver cr = context.getContentResolver();
		Cursor rawcontacts = cr.query(ContactsContract.RawContacts.CONTENT_URI, projection,ContactsContract.RawContacts.CONTACT_ID+"=?", selectionArgs, null);

		if (rawcontacts != null && rawcontacts.moveToFirst()) {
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
			// Returns null, not an empty list, when the query fails; callers must check for it.
			return null;
		}
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			ContactNamePhoneBean contactlist = new ContactNamePhoneBean();
			contactlist.contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
			contactlist.displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			contactlist.number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
			contactlist.pinyinInitial = HanZiToPinYinUtils.getPinYinHeadChar(contactlist.displayName);
			contactlist.pinyinFirst = PinyinUtil.getFirstPinyin(contactlist.pinyinInitial);
			if (contactlist.number != null && contactlist.number.length() > 0) {
				contactlist.numberTEMP = contactlist.number;
				// Removes every non-digit, so "+86 138-0000" becomes "861380000".
				contactlist.numberTEMP = Pattern.compile("[^0-9]").matcher(contactlist.numberTEMP.trim()).replaceAll("").trim();
			}

			contacts.add(contactlist);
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
		String birthDay = "";
		BirthdayResolver resolver = new BirthdayResolver(context);
		// An empty string is returned when no birthday row exists.
		BirthdayBean birthdayBean = resolver.getBirthdayByContactId(contact.contactId);
		if (birthdayBean != null) {
			birthDay = birthdayBean.birthday;
		}
		return birthDay;
	}
	
}
