/*
 * Drives CustomerAddActivity's purchaser search. Typed keywords start a local search of T_CUSTOMER
 * on background threads, whose results reach the list through the main looper; a footer row starts
 * the search on the server. open builds the activity before each test and finds the keyword field
 * and the result list. Tests insert rows with addLocalCustomer, type with setText, and let threads
 * and queued messages finish with settle or idleUntil before reading the wrapped adapter. The
 * server test points the shop's root URL at a local HttpServer and restores it afterwards.
 */
package com.bravimex.mshop.modules.customer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.DBHelper;
import com.bravimex.mshop.common.config.MShopConfigurations;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The purchaser search of the shop: the local search as the keywords are typed, and the search on the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddJobsTest {

    private CustomerAddActivity activity;
    private EditText keywords;
    private ListView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(CustomerAddActivity.class).setup().get();
        keywords = (EditText) activity.findViewById(R.id.et_keywords);
        list = (ListView) activity.findViewById(R.id.lv_search_results);
    }

    /**
     * Writes a row straight into T_CUSTOMER, with DELETE_FLAG 0 and the number used as both id and
     * ADA.
     */
    private void addLocalCustomer(String name, String ada) {
        SQLiteDatabase db = new DBHelper(activity).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", ada);
        values.put("NAME", name);
        values.put("ADA", ada);
        values.put("DELETE_FLAG", 0);
        db.insert("T_CUSTOMER", null, values);
        db.close();
    }

    /** Lets the local search threads finish and their messages run. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 20 ms sleep plus a main-looper idle, about 400 ms in all, give
        // background searches time to post their results and run them; a slower search would be
        // read unfinished.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Stops once done returns true, or after 200 rounds of 10 ms (about 2 seconds) without
        // failing; the caller's assertion then reports the timeout.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private HeaderViewListAdapter adapter() {
        // Footers make the list's adapter a HeaderViewListAdapter; counts are read from its
        // wrapped adapter so that footers are left out.
        return (HeaderViewListAdapter) list.getAdapter();
    }

    private String row(int position) {
        // Builds the row view for a position from the wrapped adapter and reads its tv_customer
        // text, in the form name(number).
        return ((TextView) adapter().getWrappedAdapter().getView(position, null, list).findViewById(R.id.tv_customer)).getText().toString();
    }

    @Test
    public void clearingTheKeywordsWhileALocalSearchRunsLeavesTheListEmpty() throws Exception {
        addLocalCustomer("Wang", "1234567");
        // Clearing right after typing Wa must prevail over the search Wa started, even if that
        // search ends later.
        keywords.setText("Wa");
        keywords.setText("");
        settle();

        assertEquals(0, adapter().getWrappedAdapter().getCount());
    }

    @Test
    public void digitsFindTheLocalPurchaserByNumber() throws Exception {
        addLocalCustomer("Wang", "1234567");
        // 2345 is part of the number 1234567, so the local search must find Wang by number.
        keywords.setText("2345");
        settle();

        assertEquals(1, adapter().getWrappedAdapter().getCount());
        assertEquals("Wang(1234567)", row(0));
    }

    @Test
    public void twoSearchesEndingAfterOneEditAddTheSpacerRowsOnce() throws Exception {
        addLocalCustomer("Wang", "1234567");
        // Two edits start two searches; once both end, there must be one result and 1 + 7 footers,
        // the same count a single search leaves.
        keywords.setText("W");
        keywords.setText("Wa");
        settle();

        assertEquals(1, adapter().getWrappedAdapter().getCount());
        assertEquals(1 + 7, list.getFooterViewsCount());
    }

    @Test
    public void anEditBetweenASearchsEndAndTheRefreshAddsTheSpacerRowsOnce() throws Exception {
        addLocalCustomer("Wang", "1234567");
        keywords.setText("Wa");
        View localLine = activity.findViewById(R.id.ll_local_search_item);
        // the search has ended (its line shows) and the refresh it asked for is still queued
        for (int i = 0; i < 200 && localLine.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        keywords.setText("Wan");
        settle();

        assertEquals(1, adapter().getWrappedAdapter().getCount());
        assertEquals(1 + 7, list.getFooterViewsCount());
    }

    @Test
    public void serverSearchKeepsTheNumberSearchedForWhenTheKeywordsChangeMeanwhile() throws Exception {
        final CountDownLatch answer = new CountDownLatch(1);
        // Port 0 makes the server bind any free loopback port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler holds its answer until the latch opens, so the keywords can change while the
        // server search is in flight.
        server.createContext("/mshop/queryCustomer", exchange -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"success\":\"Y\",\"masterName\":\"Wang\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The first get makes MShopConfigurations load its properties, so the static prop field
        // read through reflection is filled; the root is then pointed at the local server and
        // restored in finally.
        MShopConfigurations.get("url.mshop.root");
        Properties settings = ReflectionHelpers.getStaticField(MShopConfigurations.class, "prop");
        String root = settings.getProperty("url.mshop.root");
        settings.setProperty("url.mshop.root", "http://127.0.0.1:" + server.getAddress().getPort() + "/mshop/");
        try {
            keywords.setText("12345");
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // the footer row that offers the search on the server
            adapter().getView(adapter().getWrappedAdapter().getCount(), null, list).performClick();
            // The keywords change to 123456 before the answer arrives; the row must still show the
            // server's masterName with 12345, the number actually searched for.
            keywords.setText("123456");
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            answer.countDown();
            idleUntil(() -> adapter().getWrappedAdapter().getCount() == 1);

            assertEquals("Wang(12345)", row(0));
        } finally {
            settings.setProperty("url.mshop.root", root);
            server.stop(0);
        }
    }
}
