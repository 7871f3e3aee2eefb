package com.bravimex.hub.crm.pad;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.page.login.component.LoginTask;
import com.bravimex.mcommerce.util.ImageLoadUtil;
import com.bravimex.server.CrmPart;
import com.bravimex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded user logged in through the login task, a fresh CRM database and settings (both are cached in statics), and
 * the CRM opened by its action.
 */
public abstract class CrmTestBase {
    /**
     * The user's ada; login parses it with Long.valueOf, so it must stay digits only.
     */
    static final String ADA = "1234567";
    ActivityController<Main_CRM_Activity> controller;

    @BeforeClass
    public static void server() {
        // One server for the whole class; its records outlive each test, hence the clear in login.
        StubServer.shared();
    }

    @Before
    public void login() throws Exception {
        // The engine, database helper and settings are static caches; clearing them before the
        // login makes that login write into a fresh database and settings. Reflection, because the
        // fields are private.
        ComponentEngine.instance = null;
        Field helper = OrmDatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Field prefs = SharePrefHelper.class.getDeclaredField("mPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Customers another test left at the server would otherwise come down in this test's sync.
        StubServer.shared().part(CrmPart.class).records(ADA, "customer").clear();
        ImageLoadUtil.getInstance().initImageLoader(RuntimeEnvironment.getApplication());
        // get() blocks until the login task ends; a non-null error fails the test here.
        assertNull(new LoginTask(Long.valueOf(ADA), "pass1234").execute().get().getError());
    }

    /**
     * Lets the test's background CRM work (sync, submit) end before the next test opens its database, then closes the
     * screen, so its EventBus subscribers (a static bus) hear nothing of the next test.
     */
    @After
    public void close() throws Exception {
        if (controller != null) {
            until(() -> NetBusiness.toSyncRun);
            Thread.sleep(300);
            controller.pause().stop().destroy();
            idle();
        }
    }

    /** Opens the CRM with the intent the desktop's widget sends, and waits for the first sync. */
    Main_CRM_Activity openCrm() throws Exception {
        Intent intent = new Intent("bravimex.hub.action.crm.pad");
        // Checks that the action resolves to the CRM screen before launching it by explicit class
        // name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(Main_CRM_Activity.class.getName(), info.activityInfo.name);
        intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        controller = Robolectric.buildActivity(Main_CRM_Activity.class, intent).setup();
        idle();
        return controller.get();
    }

    List<MstbCrmCustomerInfoDto> stored() {
        // An empty search value lists every stored customer.
        return MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(controller.get(), ADA, "");
    }

    /** The form in the right-hand panel, opened before. */
    View form() {
        Fragment form = controller.get().getSupportFragmentManager().findFragmentById(R.id.crm_add_content_new);
        return form.getView();
    }

    /** Fills in the form and saves it, then waits until the stored customers change and the sync it starts is over. */
    void saveForm(String name, String phone) throws Exception {
        // The count catches an add and the old name catches an edit; either change ends the wait.
        final int before = stored().size();
        final String oldName = ((TextView) form().findViewById(R.id.et1_username)).getText().toString();
        ((TextView) form().findViewById(R.id.et1_username)).setText(name);
        ((TextView) form().findViewById(R.id.ce_phone)).setText(phone);
        form().findViewById(R.id.btn_complete).performClick();
        // && binds tighter than ||. The name test counts only when the form held a name, so an
        // empty new form waits on the count alone.
        until(() -> stored().size() != before || oldName.length() > 0 && !names(stored()).contains(oldName));
        until(() -> NetBusiness.toSyncRun);
        idle();
    }

    /** Navigation bar: add, then the popup's manual add. */
    void openAddForm() throws Exception {
        controller.get().findViewById(R.id.crm_navigation_btn_add).performClick();
        // The add button opens a popup; the manual add is clicked inside the latest popup window.
        shadowOf(controller.get().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_add).performClick();
        idle();
    }

    /** Taps a group in the menu (0 is all customers). */
    void chooseGroup(int position) throws Exception {
        ListView groups = (ListView) controller.get().findViewById(R.id.crm_menu_lst_category);
        // getChildAt takes the index among visible rows, so it matches the position only while the
        // list is not scrolled, and is null for a row off screen.
        groups.performItemClick(groups.getChildAt(position), position, position);
        idle();
    }

    ExpandableListView list() {
        return (ExpandableListView) controller.get().findViewById(R.id.list_detail);
    }

    /** The names the list shows, group by group. */
    List<String> listed() {
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        List<String> names = new ArrayList<String>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.add(((MstbCrmCustomerInfoDto) adapter.getChild(g, c)).getName());
            }
        }
        return names;
    }

    /** Taps a customer in the list, which opens the details. */
    void tapCustomer(int group, int child) throws Exception {
        // Clicks a child view newly built by the adapter, not the row the list shows.
        list().getExpandableListAdapter().getChildView(group, child, false, null, list()).performClick();
        idle();
    }

    /** Clicks the view showing this text in the latest dialog (CustomDialog builds its buttons in code). */
    static void clickInDialog(String text) throws Exception {
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        idle();
    }

    static boolean dialogShows(String text) {
        return find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    private static void click(View view, String text) {
        // find returns null when nothing matches, so a missing text throws here.
        find(view, text).performClick();
    }

    private static View find(View view, String text) {
        // Depth-first: the first view whose whole text equals the given text wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> names(List<MstbCrmCustomerInfoDto> customers) {
        List<String> names = new ArrayList<String>();
        for (MstbCrmCustomerInfoDto c : customers) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Lets the main looper run and at least 600 ms of real time pass: the form's and the menu's buttons ignore a click
     * within 500 ms (System.currentTimeMillis, not Robolectric's clock) of the previous one.
     */
    static void idle() throws InterruptedException {
        // 20 rounds: 4 s of looper time and at least 600 ms of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    static void until(Callable<Boolean> condition) throws Exception {
        // At most 300 tries, at least 6 s of real time. A condition still false at the end does
        // not fail here; the assertions after it do.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // One more round after the condition holds, so main-thread work posted by the finishing
        // task runs before the test reads state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
