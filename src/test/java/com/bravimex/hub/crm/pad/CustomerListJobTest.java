/*
 * Opens the CRM screen and waits for its group menu to load, then adds two customers through the
 * form. It checks that the all-customers list groups them by letter and that tapping one shows its
 * details in the right-hand panel. Runs on a 1280x800 landscape screen.
 */
package com.bravimex.hub.crm.pad;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The customer widget's screen: its groups, the list of stored customers by letter, a customer's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerListJobTest extends CrmTestBase {

    @Test
    public void crmActionShowsGroupsAndListsCustomersByLetter() throws Exception {
        Main_CRM_Activity activity = openCrm();
        final ListAdapter groups = ((ListView) activity.findViewById(R.id.crm_menu_lst_category)).getAdapter();
        // The menu is loaded after the screen opens, so the test waits for more than the first
        // entry before reading it.
        until(() -> groups.getCount() > 1);
        assertEquals("全部顾客", ((MstbCrmCustomerGroupDto) groups.getItem(0)).getName());
        assertTrue(groups.getCount() >= 3);

        openAddForm();
        saveForm("张三", "13800000001");
        openAddForm();
        saveForm("李四", "13800000002");
        chooseGroup(0);
        // The list shows the second saved customer first, so the order comes from the letter
        // grouping and not from the save order. Each customer is alone in its letter group, giving
        // two groups and two index entries.
        assertEquals(Arrays.asList("李四", "张三"), listed());
        assertEquals(2, list().getExpandableListAdapter().getGroupCount());
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_index)).getAdapter().getCount());

        // Group 1, child 0 is the only customer in the second letter group, the one saved first.
        tapCustomer(1, 0);
        assertEquals("张三", ((TextView) form().findViewById(R.id.tv_user_name)).getText().toString());
    }
}
