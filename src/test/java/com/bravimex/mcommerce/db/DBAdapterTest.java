/*
 * Checks the DBAdapter store on its own, outside the screens. One test opens a fresh database,
 * stores a notice and reads it back, and confirms an empty customer table returns "" for an
 * unknown name. The other installs the adapter as the shared DatabaseConstant adapter, adds
 * customers around a deletion, and expects the id after the deletion to be new and lookups by name
 * to return each id.
 */
package com.bravimex.mcommerce.db;

import android.database.Cursor;

import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.NoticeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void freshInstallCreatesTheTablesTheScreensUse() {
        // The database is created under this name at version 2.
        DBAdapter adapter = new DBAdapter(RuntimeEnvironment.getApplication(), "mcommerce.db", 2);
        adapter.open();
        NoticeModel notice = new NoticeModel();
        notice.setNoticeTitle("title");
        notice.setNoticeDate("2012-01-01");
        notice.setNoticeContent("content");
        notice.setNoticeUrl("http://localhost/");
        adapter.insertPosts(new ArrayList<NoticeModel>(Collections.singletonList(notice)));
        Cursor posts = adapter.getAllPosts();
        assertTrue(posts.moveToFirst());
        // The notice content is stored in the post_content column.
        assertEquals("content", posts.getString(posts.getColumnIndex("post_content")));
        posts.close();

        // The ADA number is set before the customer queries.
        StringPool.mAdaNum = "1234567";
        // An unknown name yields an empty string rather than null.
        assertEquals("", adapter.getCustomerByName("nobody"));
        Cursor customers = adapter.getAllCustomers();
        assertEquals(0, customers.getCount());
        customers.close();
        adapter.close();
    }

    /**
     * Every customer gets the same mobile number; only the name differs.
     */
    private static CustomerModel customer(String name) {
        CustomerModel customer = new CustomerModel();
        customer.setName(name);
        customer.setMobilePhone1("13800000009");
        return customer;
    }

    @Test
    public void customerAddedAfterADeletionIsSavedUnderANewId() {
        DBAdapter adapter = new DBAdapter(RuntimeEnvironment.getApplication(), "mcommerce.db", 2);
        // The shared adapter is swapped in and restored in finally, so later tests see the earlier
        // one.
        DBAdapter before = DatabaseConstant.mDBAdapter;
        DatabaseConstant.mDBAdapter = adapter;
        try {
            StringPool.mAdaNum = "1234567";
            // Each insert returns the new customer's id as a string.
            String first = adapter.insertCusRecord(customer("Alice"));
            String second = adapter.insertCusRecord(customer("Bob"));
            adapter.del(first);
            String third = adapter.insertCusRecord(customer("Carol"));
            // With Alice deleted one row remains, yet Carol's id must be neither "0" nor Bob's id.
            assertNotEquals("0", third);
            assertNotEquals(second, third);
            // Lookups by name return the ids the inserts gave.
            assertEquals(second, adapter.getCustomerByName("Bob"));
            assertEquals(third, adapter.getCustomerByName("Carol"));
        } finally {
            DatabaseConstant.mDBAdapter = before;
        }
    }
}
