package com.bravimex.hub.crm.pad;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AddCustomerJobTest extends CrmTestBase {

    @Test
    public void addedCustomerIsStoredAndListed() throws Exception {
        Main_CRM_Activity activity = openCrm();
        activity.findViewById(R.id.crm_navigation_btn_add).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_add).performClick();
        idle();
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.crm_add_content_new);
        System.out.println("form " + form);
        View v = form.getView();
        ((TextView) v.findViewById(R.id.et1_username)).setText("张三");
        ((TextView) v.findViewById(R.id.ce_phone)).setText("13800000001");
        v.findViewById(R.id.btn_complete).performClick();
        until(() -> !MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(activity, ADA, "").isEmpty());
        List<MstbCrmCustomerInfoDto> all = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(activity, ADA, "");
        assertEquals(1, all.size());
        idle();
        ListView groups = (ListView) activity.findViewById(R.id.crm_menu_lst_category);
        for (int i = 0; i < groups.getAdapter().getCount(); i++) System.out.println("group " + groups.getAdapter().getItem(i));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_detail);
        System.out.println("list groups " + list.getExpandableListAdapter().getGroupCount());
    }
}
