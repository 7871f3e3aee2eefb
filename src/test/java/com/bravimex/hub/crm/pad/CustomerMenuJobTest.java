/*
 * Drives the CRM screen under Robolectric in a landscape tablet layout, using the base class's
 * helpers to open the screen, fill and save the add form, pick a menu group and read the listed
 * names. The first test adds a group twice from the menu foot and expects one refusal dialog and
 * one new entry. It then puts one of two new customers in that group through the form's group
 * dialog and expects the group to list only that customer. The second test saves one customer with
 * a past expiry date and one without, then expects the sort to split them into four labelled
 * groups.
 */
package com.bravimex.hub.crm.pad;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The menu: a group added from its foot (a name used twice is refused), a customer put in it by the form and listed
 * under it; the sort by expiry date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerMenuJobTest extends CrmTestBase {

    /**
     * Collects group names in adapter order, skipping any position whose item is null, so the
     * count covers group entries only and can index the newest one.
     */
    private List<String> groupNames(ListAdapter groups) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < groups.getCount(); i++) {
            if (groups.getItem(i) != null) {
                names.add(((MstbCrmCustomerGroupDto) groups.getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void groupAddedOnceFromTheMenuListsTheCustomersPutInIt() throws Exception {
        Main_CRM_Activity activity = openCrm();
        final ListAdapter groups = ((ListView) activity.findViewById(R.id.crm_menu_lst_category)).getAdapter();
        // The menu loads its groups after the screen opens, so counting waits until the list holds
        // more than one row.
        until(() -> groups.getCount() > 1);
        // The new group is expected to be appended, so this count is also its index: with 3 named
        // groups before, the new one sits at index 3.
        int before = groupNames(groups).size();
        // Submitting the same name twice is what makes the refusal happen on the second pass.
        for (int i = 0; i < 2; i++) {
            View add = activity.findViewById(R.id.crm_category_btn_add);
            add.performClick();
            // The name field is looked up in the add button's parent, the menu foot the click
            // expanded.
            EditText name = (EditText) ((View) add.getParent()).findViewById(R.id.crm_category_et_name);
            name.setText("老客户");
            // The done action of the keyboard submits the name; no separate save button is
            // clicked.
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            idle();
        }
        // The second, duplicate name must have shown the already-exists message.
        assertTrue(dialogShows(activity.getString(R.string.crm_customer_category_isExist)));
        // Exactly one group was added despite two submissions, and it is the last one.
        assertEquals(before + 1, groupNames(groups).size());
        assertEquals("老客户", groupNames(groups).get(before));

        // The form is only opened once NetBusiness.toSyncRun reads true.
        until(() -> NetBusiness.toSyncRun);
        openAddForm();
        form().findViewById(R.id.tv_category).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) dialog.findViewById(R.id.lv_customer_group);
        // Each row view is built fresh with getView and its panel clicked, which marks the group
        // whose name matches.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if ("老客户".equals(((MstbCrmCustomerGroupDto) choices.getAdapter().getItem(i)).getName())) {
                choices.getAdapter().getView(i, null, choices).findViewById(R.id.ll_customer_panel).performClick();
            }
        }
        // The choice takes effect only after the dialog's confirm button.
        dialog.findViewById(R.id.confirm_btn).performClick();
        idle();
        // Only this first customer gets the group; the second form is saved without one.
        saveForm("张三", "13800000001");
        openAddForm();
        saveForm("李四", "13900000002");
        // Selecting the new group by the index counted earlier must list Zhang San alone.
        chooseGroup(before);
        assertEquals(Arrays.asList("张三"), listed());
    }

    @Test
    public void sortByExpiryDateGroupsTheCustomers() throws Exception {
        Main_CRM_Activity activity = openCrm();
        openAddForm();
        ((TextView) form().findViewById(R.id.ct_ada)).setText("7654321");
        ((TextView) form().findViewById(R.id.ce_time_out)).setText("2000-01-01");
        // Zhang San is saved with an ADA and an expiry date long past; Li Si gets neither.
        saveForm("张三", "13800000001");
        openAddForm();
        saveForm("李四", "13900000002");

        activity.findViewById(R.id.crm_menu_btn_sort_by_export_date).performClick();
        // The sort replaces the list's adapter contents, so the test waits until it reports four
        // groups.
        until(() -> list().getExpandableListAdapter().getGroupCount() == 4);
        ExpandableListAdapter sorted = list().getExpandableListAdapter();
        // Each label counts its customers against the total of two, or shows a bare zero when
        // empty: expired holds one, no-expiry-date holds the other.
        assertEquals(Arrays.asList("已到期 (1/2)", "即将到期 (0)", "未到期 (0)", "无到期日 (1/2)"),
                Arrays.asList(sorted.getGroup(0), sorted.getGroup(1), sorted.getGroup(2), sorted.getGroup(3)));
        // Zhang San comes first because the expired group precedes the no-expiry-date group.
        assertEquals(Arrays.asList("张三", "李四"), listed());
    }
}

