/*
 * Robolectric tests that run the scheduler module through its own activities, views and managers:
 * the month and year calendars, adding, editing and finishing events, reminders through
 * AlarmManager and notifications, and the sync with the stub server and the system calendar. Each
 * test seeds events with the base class's store and drives real screens with clicks and intents.
 * It waits on asynchronous results with until and a condition rather than with fixed sleeps.
 * Opening the main screen and saving an event both start background work, so tests that do either
 * wait for the polling alarm or for the server record before they end. Server records are read
 * from the shared StubServer, grouped by ADA and keyed by businessId.
 */
package com.bravimex.scheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.page.login.HubLoginActivity;
import com.bravimex.mcommerce.page.main.MainActivity;
import com.bravimex.mcommerce.page.main.MainActivityTest;
import com.bravimex.mcommerce.page.welcome.StartUpActivity;
import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.Md5Entity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.helper.SharePrefHelper;
import com.bravimex.scheduler.manager.FinishedScheduleManager;
import com.bravimex.scheduler.manager.LocalManager;
import com.bravimex.scheduler.manager.MD5Manager;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.manager.SyncScheduleManager;
import com.bravimex.scheduler.module.AddSchedulerActivity;
import com.bravimex.scheduler.module.ScheduleInfoActivity;
import com.bravimex.scheduler.module.ScheduleInfoEditActivity;
import com.bravimex.scheduler.module.SchedulerMainActivity;
import com.bravimex.scheduler.module.fragment.YearViewFragment;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.view.calendar.CollapseCalendarView;
import com.bravimex.scheduler.view.year.SimpleMonthPickerFragment;
import com.bravimex.scheduler.view.year.SimpleYearView;
import com.bravimex.server.SchedulePart;
import com.bravimex.server.StubServer;

import cn.jpush.android.service.PushService;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SchedulerJobsTest extends SchedulerTestBase {

    /**
     * Resolves the implicit action com.bravimex.hub.scheduler through the manifest and sets the
     * found class on the intent, as a widget tap would. If no activity declares the action, target
     * is null and this throws before the screen is built. It returns only after the first sync, so
     * callers see the synced list.
     */
    private SchedulerMainActivity openByWidgetAction() throws Exception {
        Intent intent = new Intent("com.bravimex.hub.scheduler");
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name);
        final SchedulerMainActivity main = (SchedulerMainActivity) Robolectric.buildActivity(SchedulerMainActivity.class, intent).setup().get();
        untilFirstSyncDone();
        return main;
    }

    /** The main screen starts polling once its first sync has been handled. */
    private void untilFirstSyncDone() throws Exception {
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Alarms set with a listener rather than a PendingIntent have a null operation and are
        // skipped; only one carrying the PollingService action ends the wait.
        until(() -> shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.operation != null
                && "com.bravimex.schedule.PollingService".equals(shadowOf(a.operation).getSavedIntent().getAction())));
    }

    @Test
    public void widgetActionShowsThisMonthWithItsEventsAndTheYearViewPicksAMonth() throws Exception {
        // An event stored for the current moment falls on today, so today's cell gets a dot and
        // the list's first row is this event.
        store("月度例会", new Date(), "1", null, "-1");
        SchedulerMainActivity main = openByWidgetAction();

        CollapseCalendarView calendar = main.findViewById(R.id.sc_month_calendar);
        TextView title = calendar.findViewWithTag(CollapseCalendarView.TITLE_TAG);
        LocalDate today = LocalDate.now();
        // The title is the month number with 月, a space, then the year with 年.
        assertEquals(today.getMonthOfYear() + "月 " + today.getYear() + "年", title.getText().toString());
        // Day cells are tagged with their LocalDate.toString() form, and a day with events has ●
        // in its text.
        assertTrue(((TextView) calendar.findViewWithTag(today.toString())).getText().toString().contains("●"));
        ListView list = main.findViewById(R.id.sc_main_content_scheduler);
        assertEquals("月度例会", ((ScheduleEntity) list.getAdapter().getItem(0)).getTitle());

        title.performClick();
        // The year view is added as a second fragment, so the count rises above one once it is
        // shown.
        until(() -> main.getSupportFragmentManager().getFragments().size() > 1);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof YearViewFragment);

        YearViewFragment year = (YearViewFragment) main.getSupportFragmentManager().getFragments().get(1);
        ((SimpleMonthPickerFragment) year.getChildFragmentManager().findFragmentById(R.id.sc_year_layout)).onMonthClick(today.getYear(), 0);
        // The title change is posted, so the looper is idled before reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("1月 " + today.getYear() + "年", title.getText().toString());
    }

    /** Draws the view and gives the first dot's offset from the number of the given day. */
    private static float[] dotBesideDay(SimpleYearView view, final String day) {
        final Map<String, float[]> texts = new HashMap<>();
        final List<float[]> dots = new ArrayList<>();
        // A Canvas subclass records draw calls instead of pixels; the 960 by 800 bitmap only has
        // to be large enough for the view.
        view.draw(new Canvas(Bitmap.createBitmap(960, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Texts are recorded only until the first circle, so numbers drawn after a dot
                // cannot move the reference; a number drawn twice before it keeps its last
                // position.
                if (dots.isEmpty()) texts.put(text, new float[]{x, y});
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                // Each dot is kept relative to the given day's number, and a NullPointerException
                // follows if that number had not been drawn before the dot.
                dots.add(new float[]{x - texts.get(day)[0], y - texts.get(day)[1]});
            }
        });
        return dots.get(0);
    }

    @Test
    public void aYearViewForAGivenTimeDrawsEachMarkerAtItsDay() {
        // Time.set takes day, zero-based month and year, so this is the first day of month 0.
        Time january = new Time();
        january.set(1, 0, 2020);
        SimpleYearView view = new SimpleYearView(app, january);
        // A height spec of 0 is UNSPECIFIED with size 0, so the view picks its own height.
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), 0);
        assertTrue(view.getMeasuredHeight() > 0);
        view.setPointListYear(Arrays.asList(Collections.singletonMap("2020-01-10", "M")));
        float[] tenth = dotBesideDay(view, "10");
        view.setPointListYear(Arrays.asList(Collections.singletonMap("2020-01-25", "M")));
        // The dot must sit at the same offset from the 25 as from the 10, within 0.01 px, so a
        // marker follows its day wherever the day lies in the grid.
        assertArrayEquals(tenth, dotBesideDay(view, "25"), 0.01f);
    }

    @Test
    public void aYearViewFromALayoutIsAsHighAsTheOthers() {
        // An empty attribute set goes through the layout-inflation constructor, which must give
        // the same measured height as the plain one.
        SimpleYearView fromLayout = new SimpleYearView(app, Robolectric.buildAttributeSet().build());
        SimpleYearView other = new SimpleYearView(app);
        fromLayout.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), 0);
        other.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), 0);
        assertEquals(other.getMeasuredHeight(), fromLayout.getMeasuredHeight());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aYearViewOnADenseScreenLeavesTheBarsHeightOnceAboveIt() {
        SimpleYearView view = new SimpleYearView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), 0);
        // the screen less the 56dp bar and two 25dp margins, plus 10dp, at two pixels a dp
        assertEquals(app.getResources().getDisplayMetrics().heightPixels - 112 - 100 + 20, view.getMeasuredHeight());
    }

    @Test
    public void aTappedMonthOfTheYearViewCallsBackOnceHoweverOftenItRedraws() {
        SimpleYearView view = new SimpleYearView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), 0);
        // Layout gives the view bounds, so the tap point and the drawing use the same geometry.
        view.layout(0, 0, 960, view.getMeasuredHeight());
        final List<Integer> months = new ArrayList<>();
        view.setMonthClickListener((year, month) -> months.add(month));
        // The point is near the right edge, at half the height; whatever month the view reports
        // there is the one expected.
        float x = 900, y = view.getMeasuredHeight() / 2f;
        Time tapped = view.getMonthFromLocation(x, y);
        // The view is then drawn twice, and exactly one callback with the tapped month must
        // follow, so redraws must not repeat it.
        view.setClickedMonth(x, y);
        Canvas canvas = new Canvas(Bitmap.createBitmap(960, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.draw(canvas);
        assertEquals(Collections.singletonList(tapped.month), months);
    }

    @Test
    public void addingARepeatingEventWithAReminderRefusesNoTitleAndShowsItOnEachRepeatDayUntilItsEnd() throws Exception {
        final AddSchedulerActivity add = Robolectric.buildActivity(AddSchedulerActivity.class,
                new Intent().putExtra("selectDate", LocalDate.now().toString())).setup().get();
        // Completing with an empty title must show the title warning and store nothing.
        add.findViewById(R.id.sc_nav_complete_label).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(add.getString(R.string.sc_dialog_message_schedule_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(new ScheduleManager().findAll().isEmpty());

        ((EditText) add.findViewById(R.id.sc_plus_schedule_title_et_hint)).setText("拜访客户");
        // The remind-now choice ties the reminder to the start time, which the stored remindTime
        // is checked against below.
        add.onRemindTimeSelect(add.getString(R.string.sc_plus_schedule_remind_time_now));
        add.onRepeatCycleSelect(add.getString(R.string.sc_repet_cycle_every_week));
        // The start text has the form yyyy-MM-dd HH:mm, so its first ten characters are the date.
        String start = ((TextView) add.findViewById(R.id.sc_plus_schedule_start_time_tv)).getText().toString();
        LocalDate first = LocalDate.parse(start.substring(0, 10));
        // Repeats end two weeks after the first day, so the title must appear in weeks 0, 1 and 2
        // but not in week 3.
        add.onEndRepeatTimeSelect(first.plusWeeks(2).toString());
        add.findViewById(R.id.sc_nav_complete_label).performClick();
        until(add::isFinishing);

        ScheduleEntity stored = new ScheduleManager().findAll().get(0);
        // Waits for the save's server sync and then for any other background work, so nothing
        // still writes while the stored row is checked.
        untilSentToServer(stored);
        drainBackgroundWork();
        assertEquals("3", stored.getRepeat());
        assertEquals(DateUtils.stringToDate("yyyy-MM-dd HH:mm", start), stored.getRemindTime());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The next scheduled alarm must trigger at exactly the stored reminder time, in
        // milliseconds.
        assertEquals(stored.getRemindTime().getTime(), alarm.getTriggerAtMs());
        LocalManager local = new LocalManager();
        // the save's sync also brings the seeded system schedule, which may fall on one of these days
        for (int week = 0; week <= 2; week++) {
            assertTrue(local.findLocalCache(first.plusWeeks(week).toString()).stream().anyMatch(e -> "拜访客户".equals(e.getTitle())));
        }
        assertTrue(local.findLocalCache(first.plusWeeks(3).toString()).stream().noneMatch(e -> "拜访客户".equals(e.getTitle())));
        // The day after the start is not a weekly repeat day, so the event must be absent there.
        assertTrue(local.findLocalCache(first.plusDays(1).toString()).stream().noneMatch(e -> "拜访客户".equals(e.getTitle())));
    }

    @Test
    public void editingAnEventFromItsPageStoresTheNewTitle() throws Exception {
        ScheduleEntity event = store("旧主题", new Date(), "1", null, "-1");
        // Unlike the next test, an MD5 row exists here, so this covers the ordinary edit path.
        new MD5Manager().create(new Md5Entity(event.getBusinessId(), ADA, "m0", "schedule", event.getUpdateTime()));
        ScheduleInfoActivity info = Robolectric.buildActivity(ScheduleInfoActivity.class,
                new Intent(app, ScheduleInfoActivity.class).putExtra("schedule", event)).setup().get();
        info.findViewById(R.id.sc_nav_edit_label).performClick();

        // The edit label's started intent, with its extras, is what builds the edit screen.
        ScheduleInfoEditActivity edit = Robolectric.buildActivity(ScheduleInfoEditActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.sc_info_edit_title)).setText("新主题");
        edit.findViewById(R.id.sc_nav_complete_label).performClick();
        // The save finishes asynchronously, so the stored title is polled.
        until(() -> "新主题".equals(new ScheduleManager().findScheduleByBusinessId(event.getBusinessId()).getTitle()));

        ScheduleEntity stored = new ScheduleManager().findScheduleByBusinessId(event.getBusinessId());
        assertEquals("新主题", stored.getTitle());
        // After the edit, opType is U, not the W a synced row holds in the sync test.
        assertEquals("U", stored.getOpType());
    }

    @Test
    public void editingAnEventWhoseMd5RowIsMissingStoresTheNewTitleAndAnMd5Row() throws Exception {
        ScheduleEntity event = store("旧标题", new Date(), "1", null, "-1");
        ScheduleInfoEditActivity edit = Robolectric.buildActivity(ScheduleInfoEditActivity.class,
                new Intent(app, ScheduleInfoEditActivity.class).putExtra("schedule", event)).setup().get();
        ((EditText) edit.findViewById(R.id.sc_info_edit_title)).setText("新标题");
        edit.findViewById(R.id.sc_nav_complete_label).performClick();
        // The wait is on the MD5 row, since the save must create it when it is absent.
        until(() -> new MD5Manager().findMd5(event.getBusinessId()) != null);

        assertEquals("新标题", new ScheduleManager().findScheduleByBusinessId(event.getBusinessId()).getTitle());
        assertNotNull(new MD5Manager().findMd5(event.getBusinessId()).getMd5());
    }

    @Test
    public void anEventIsRelatedToACustomerPickedFromTheCrm() throws Exception {
        MstbCrmCustomerInfo customer = new MstbCrmCustomerInfo();
        customer.setBusinessId("cus-1");
        customer.setOwnerada(ADA);
        customer.setStatus(1);
        customer.setName("李四");
        customer.setAda("7654321");
        // The customer is owned by the test's ADA, so it belongs to the current user's list.
        new MstbCrmCustomerInfoDao(app).create(customer);

        AddSchedulerActivity add = Robolectric.buildActivity(AddSchedulerActivity.class,
                new Intent().putExtra("selectDate", LocalDate.now().toString())).setup().get();
        add.findViewById(R.id.sc_schedule_plus_list_relate_customer).performClick();
        ShadowLooper.idleMainLooper();
        // The picker's list is the first child of the listView container; row 1 is clicked, and
        // the stored customers string below shows which customer that was.
        ListView customers = (ListView) ((ViewGroup) add.findViewById(R.id.listView)).getChildAt(0);
        customers.getAdapter().getView(1, null, customers).performClick();
        // This first tap of the complete label confirms the pick, before any title is entered.
        add.findViewById(R.id.sc_nav_complete_label).performClick();
        ShadowLooper.idleMainLooper();

        ((EditText) add.findViewById(R.id.sc_plus_schedule_title_et_hint)).setText("回访");
        add.findViewById(R.id.sc_nav_complete_label).performClick();
        until(add::isFinishing);
        ScheduleEntity stored = new ScheduleManager().findAll().get(0);
        // The customer is stored as its ada and name joined by an underscore: 7654321 and 李四 give
        // 7654321_李四.
        assertEquals("7654321_李四", stored.getCustomers());
        untilSentToServer(stored);
    }

    /** Saving also syncs in the background; wait for it so it ends inside this test. */
    private static void untilSentToServer(ScheduleEntity stored) throws Exception {
        // Records are fetched once for ADA, and the map is keyed by businessId.
        final Map<String, Map<String, Object>> server = StubServer.shared().part(SchedulePart.class).records(ADA);
        until(() -> server.containsKey(stored.getBusinessId()));
        assertTrue(server.containsKey(stored.getBusinessId()));
    }

    @Test
    public void markingTodaysEventFinishedStoresTheFinishedCopy() throws Exception {
        ScheduleEntity event = store("写周报", new Date(), "1", null, "-1");
        SchedulerMainActivity main = openByWidgetAction();
        ListView list = main.findViewById(R.id.sc_main_content_scheduler);

        // getView builds row 0 anew; tapping its check icon opens a confirmation dialog before
        // anything is stored.
        list.getAdapter().getView(0, null, list).findViewById(R.id.sc_iv_scheduler_check).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The finished copy's id is F, the start date as yyyyMMdd, an underscore and the event's
        // businessId.
        String finishedId = "F" + DateUtils.getDateString("yyyyMMdd", event.getStartTime()) + "_" + event.getBusinessId();
        FinishedScheduleEntity finished = new FinishedScheduleManager().findFinishSCByBusinessId(finishedId);
        assertEquals("Y", finished.getIsFinish());
        // Today's local cache must show the finished flag too.
        assertEquals("Y", new LocalManager().findLocalCache(LocalDate.now().toString()).get(0).getIsFinish());
    }

    @Test
    public void reopeningAFinishedEventWhoseMd5RowIsMissingStoresItUnfinished() throws Exception {
        ScheduleEntity event = store("写月报", new Date(), "1", null, "-1");
        SchedulerMainActivity main = openByWidgetAction();
        ListView list = main.findViewById(R.id.sc_main_content_scheduler);
        String finishedId = "F" + DateUtils.getDateString("yyyyMMdd", event.getStartTime()) + "_" + event.getBusinessId();
        // The first round marks the event finished. The second deletes the finished copy's MD5 row
        // and then reopens it.
        for (int i = 0; i < 2; i++) {
            if (i == 1) new MD5Manager().deleteMd5ByBusinessId(finishedId);
            list.getAdapter().getView(0, null, list).findViewById(R.id.sc_iv_scheduler_check).performClick();
            // isShowing is needed because the first round's dismissed dialog is still the latest
            // one when the second round starts.
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }

        assertEquals("N", new FinishedScheduleManager().findFinishSCByBusinessId(finishedId).getIsFinish());
        // Reopening must recreate the deleted MD5 row.
        assertNotNull(new MD5Manager().findMd5(finishedId));
    }

    @Test
    public void aReminderFiresAtItsTimeAndItsNotificationOpensTheEvent() throws Exception {
        // The start is two hours ahead (2 × 3600 × 1000 ms), so the reminder alarm lies in the
        // future.
        ScheduleEntity event = store("复诊", new Date(System.currentTimeMillis() + 2 * 3600 * 1000L), "1", null, "0");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Both times are divided by 1000, so only whole seconds are compared.
        assertEquals(event.getStartTime().getTime() / 1000, alarm.getTriggerAtMs() / 1000);

        // The alarm is not waited for; its saved intent is started on PushService at once.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(PushService.class, fired).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("复诊", shadowOf(notification).getContentText().toString());
        // Sending the content intent does what tapping the notification would.
        notification.contentIntent.send();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent toScheduler = shadowOf(app).getNextStartedActivity();
        assertEquals(SchedulerMainActivity.class.getName(), toScheduler.getComponent().getClassName());
        SchedulerMainActivity main = Robolectric.buildActivity(SchedulerMainActivity.class, toScheduler).setup().get();
        // The main screen opened from the notification starts the event page as it is created, so
        // that intent is taken before waiting for the first sync.
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        untilFirstSyncDone();
        assertEquals(ScheduleInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals(event.getBusinessId(), ((ScheduleEntity) toInfo.getSerializableExtra("schedule")).getBusinessId());
    }

    @Test
    public void theEventPageShowsTheTimeOfASameDayEvent() throws Exception {
        // The event starts at 10:00 today, a same-day event whose time the page must show.
        store("例会", LocalDate.now().toDateTimeAtStartOfDay().plusHours(10).toDate(), "1", null, "-1");
        SchedulerMainActivity main = openByWidgetAction();
        ListView list = main.findViewById(R.id.sc_main_content_scheduler);
        // With a null view and position 0, this runs the list's item listener as a tap on the
        // first row.
        list.performItemClick(null, 0, 0);

        ScheduleInfoActivity info = Robolectric.buildActivity(ScheduleInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView time = info.findViewById(R.id.sc_info_start_end_time);
        assertTrue(time.isShown());
        assertEquals(LocalDate.now() + " 10:00 ~ 11:00", time.getText().toString());
    }

    @Test
    public void aReminderTapWithNoScreenOpenStartsTheAppAndThenTheScheduler() throws Exception {
        ScheduleEntity event = store("复诊", new Date(System.currentTimeMillis() + 2 * 3600 * 1000L), "1", null, "0");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Robolectric.buildService(PushService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        // An empty process list means no screen of the app is running, so the tap must start the
        // launcher action rather than the scheduler.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bravimex.hub.pad.action.launcher", tap.getAction());
        // As in openByWidgetAction, the action is resolved through the manifest and its class set
        // explicitly.
        tap.setClassName(app, app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        UserManager users = ComponentEngine.getInstance().getComponent(UserManager.class);
        // Agreement and permission flags are set before start-up, so the start-up screen is
        // expected to move on to login.
        users.setUserAgreementStatus(true);
        users.setPermissionRequest();
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class, tap).setup().get();
        // Advances the main looper's clock by one second so the start-up screen's delayed work
        // runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        until(start::isFinishing);
        assertEquals(HubLoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        MainActivityTest.login(ADA, "pass1234");
        MainActivity desktop = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(desktop).getNextStartedActivity();
        // The desktop may start other activities first; they are skipped until the scheduler
        // action appears, and if none does, next ends null and the following line throws.
        while (next != null && !"com.bravimex.hub.scheduler".equals(next.getAction())) {
            next = shadowOf(desktop).getNextStartedActivity();
        }
        next.setClassName(app, app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        SchedulerMainActivity scheduler = Robolectric.buildActivity(SchedulerMainActivity.class, next).setup().get();
        Intent toInfo = shadowOf(scheduler).getNextStartedActivity();
        untilFirstSyncDone();
        assertEquals(ScheduleInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals(event.getBusinessId(), ((ScheduleEntity) toInfo.getSerializableExtra("schedule")).getBusinessId());
    }

    @Test
    public void importIntoTheSystemCalendarTakesTheSeededAndTheAddedSchedules() throws Exception {
        store("月度例会", new Date(), "1", null, "-1");
        SchedulerMainActivity main = openByWidgetAction();
        final ScheduleManager schedules = new ScheduleManager();
        // The first sync brings a system schedule with push id 1001, and the import must include
        // it.
        until(() -> schedules.findSysSchedulerByPushId(1001) != null);
        // Without WRITE_CALENDAR the import could not write to the calendar provider.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);

        main.findViewById(R.id.sc_do_post_label).performClick();
        // Confirmation takes two steps: a custom dialog's centre button, then an AlertDialog's
        // positive button.
        ShadowDialog.getLatestDialog().findViewById(com.bravimex.common.lib.R.id.btn_dialog_center).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> main.getString(R.string.sc_do_post_success).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(main.getString(R.string.sc_do_post_success), ShadowToast.getTextOfLatestToast());
        List<String> titles = new ArrayList<>();
        // Only inserts into the calendar events URI count, and their title values are collected.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            if ("content://com.android.calendar/events".equals(insert.getUri().toString())) {
                titles.add(insert.getContentValues().getAsString("title"));
            }
        }
        // The seeded system schedule and the stored event must both be among them; on failure the
        // message lists the titles that were found.
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("季度业绩回顾", "月度例会")));
        // Once imported, no schedule remains in the list of those to push.
        assertTrue(schedules.findNeedPushList().isEmpty());
    }

    @Test
    public void syncSendsANewEventToTheServerAndBringsOnesFromThere() throws Exception {
        ScheduleEntity mine = store("本机新建", new Date(), "1", null, "-1");
        new MD5Manager().create(new Md5Entity(mine.getBusinessId(), ADA, "m1", "schedule", mine.getUpdateTime()));
        Map<String, Map<String, Object>> server = StubServer.shared().part(SchedulePart.class).records(ADA);
        // The device has never seen this record; it is put on the server in the shape remoteRecord
        // builds.
        server.put("other-1", remoteRecord("other-1", "别处新建"));
        SharePrefHelper.putSyncTime(app, null);

        // The results are checked as soon as this call returns.
        ComponentEngine.getInstance().getComponent(SyncScheduleManager.class).syncSchedule();

        // The server keeps each entry's fields under record, next to its syncMd5.
        assertEquals("本机新建", ((Map<?, ?>) server.get(mine.getBusinessId()).get("record")).get("title"));
        ScheduleManager schedules = new ScheduleManager();
        assertEquals("别处新建", schedules.findScheduleByBusinessId("other-1").getTitle());
        // The synced local row now has opType W.
        assertEquals("W", schedules.findScheduleByBusinessId(mine.getBusinessId()).getOpType());
        assertNotNull(schedules.findSysSchedulerByPushId(1001));
        // The remote event's day, taken from its startTime, must list it in the local cache.
        List<ScheduleEntity> day = new LocalManager().findLocalCache("2026-12-20");
        assertTrue(day.stream().anyMatch(e -> "别处新建".equals(e.getTitle())));
    }

    /**
     * Builds one server entry: the schedule's fields as strings, with times as yyyy-MM-dd
     * HH:mm:ss, and its MD5 row, stored under record and syncMd5.
     */
    private static Map<String, Object> remoteRecord(String id, String title) {
        Map<String, Object> record = new HashMap<>();
        record.put("businessId", id);
        record.put("ada", ADA);
        record.put("title", title);
        record.put("startTime", "2026-12-20 09:00:00");
        record.put("endTime", "2026-12-20 10:00:00");
        record.put("creatTime", "2026-12-01 08:00:00");
        record.put("updateTime", "2026-12-01 08:00:00");
        record.put("repeat", "1");
        record.put("ahead", "-1");
        record.put("scheduleType", "M");
        record.put("opType", "A");
        record.put("isFinish", "N");
        Map<String, Object> md5 = new HashMap<>();
        md5.put("businessId", id);
        md5.put("ada", ADA);
        md5.put("businessType", "schedule");
        md5.put("md5", "remote");
        md5.put("opTime", "2026-12-01 08:00:00");
        Map<String, Object> kept = new HashMap<>();
        kept.put("record", record);
        kept.put("syncMd5", md5);
        return kept;
    }
}
