/*
 * Checks the index page search on two saved customers, one found by a letter of the name and one
 * by a phone prefix. The search is opened by a touch on the index search field, the query typed
 * into the opened search box, and results read through the base class's listing helper. Reopening
 * the search afterwards shows the kept history, expected to hold only the name query.
 */
package com.bravimex.hub.crm.pad;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Search from the index page: by name or phone, and the searches kept in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerSearchJobTest extends CrmTestBase {

    /**
     * Dispatches one synthetic ACTION_UP at (0,0) with a down time of 0, instead of a click, then
     * idles so the view it opens is in place.
     */
    private void touchIndexSearch(Main_CRM_Activity activity) throws Exception {
        activity.findViewById(R.id.et_search).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * Focus comes before the text so the change lands in the active search box; idling lets the
     * filtered list update before it is read.
     */
    private void type(EditText search, String text) throws Exception {
        search.requestFocus();
        search.setText(text);
        idle();
    }

    @Test
    public void searchByNameOrPhoneAndFindItInTheHistory() throws Exception {
        Main_CRM_Activity activity = openCrm();
        openAddForm();
        saveForm("张三", "13800000001");
        openAddForm();
        saveForm("李四", "13900000002");

        touchIndexSearch(activity);
        // With nothing typed yet, the empty-result panel is what shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nolist).getVisibility());
        EditText search = (EditText) activity.findViewById(R.id.et_screen1);
        // "李" matches only Li Si's name.
        type(search, "李");
        assertEquals(Collections.singletonList("李四"), listed());
        // ll_search is clicked between the two queries.
        activity.findViewById(R.id.ll_search).performClick();
        // "1380" matches the start of 13800000001 but not 13900000002, so only Zhang San is found.
        type(search, "1380");
        assertEquals(Collections.singletonList("张三"), listed());

        touchIndexSearch(activity);
        ListView history = (ListView) activity.findViewById(R.id.list_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Exactly one history entry, the name query "李"; the phone query is not among the kept
        // searches.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("李", history.getAdapter().getItem(0));
    }
}
