/*
 * Looks up a contact's birthday in the Android contacts provider by querying the data table for
 * event rows of the birthday type. The result copies the row id, event type, contact id, raw
 * contact id and the raw start date string into a BirthdayBean.
 */
package com.bravimex.hub.crm.iteration.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;

/**
 * 从通讯录读取联系人的生日事件。
 */
public class BirthdayResolver {

    private Context context;

    public BirthdayResolver(Context context) {
        this.context = context;
    }

    /**
     * 返回联系人的第一条生日；没有时返回 null。
     */
    public BirthdayBean getBirthdayByContactId(String contactId) {
        BirthdayBean bean = null;
        // The projection order fixes the column indexes 0 to 4 read below; reordering one means
        // changing the other.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data._ID, Event.TYPE, ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.RAW_CONTACT_ID, Event.START_DATE},
                ContactsContract.Data.CONTACT_ID + " = ? and " + ContactsContract.Data.MIMETYPE + " = ? and "
                        + Event.TYPE + " = ?",
                new String[]{contactId, Event.CONTENT_ITEM_TYPE, String.valueOf(Event.TYPE_BIRTHDAY)}, null);
        if (cursor != null) {
            // When a contact has several birthday rows, only the first in provider order is used.
            if (cursor.moveToFirst()) {
                bean = new BirthdayBean();
                bean.id = cursor.getString(0);
                bean.typeId = cursor.getString(1);
                bean.contactId = cursor.getString(2);
                bean.rawContactId = cursor.getString(3);
                bean.birthday = cursor.getString(4);
            }
            cursor.close();
        }
        return bean;
    }
}
