package com.bravimex.scheduler;

import android.app.Application;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.manager.LocalManager;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.thread.ThreadManager;
import com.bravimex.scheduler.utils.ShowViewTextUtil;
import com.bravimex.server.SchedulePart;
import com.bravimex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** The signed-in seeded user, a fresh component cache and the server stand-in. */
public abstract class SchedulerTestBase {
    static final String ADA = "1234567";
    Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // The component cache is dropped before the SDK is given its context and user, so
        // components are built for this application.
        ComponentEngine.instance = null;
        ShellSDK.getInstance().setCurrentContext(app);
        ShellSDK.getInstance().setCurrentAda(ADA);
        ShellSDK.getInstance().setCurrentUUID("uuid-test");
        // The stub server is shared between tests, so this user's schedule records are emptied.
        StubServer.shared().part(SchedulePart.class).records(ADA).clear();
    }

    /** Background saves and syncs must end inside the test that started them. */
    @After
    public void drainBackgroundWork() throws Exception {
        // The cast gives access to the active count and the task queue.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getLongPool();
        // An empty queue is also required, because a task still waiting to start is not counted as
        // active.
        until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Stores a schedule the way the add form does (schedule row, then the day cache). */
    static ScheduleEntity store(String title, Date start, String repeat, Date endRepeat, String aHead) {
        ScheduleEntity s = new ScheduleEntity();
        // The id joins ADA, title hash and start millis as text. Two stores with the same title
        // and start time therefore get the same id.
        s.setBusinessId(ADA + title.hashCode() + start.getTime());
        s.setAda(ADA);
        s.setTitle(title);
        s.setStartTime(start);
        // Every stored schedule lasts one hour unless a test changes its end time afterwards.
        s.setEndTime(new Date(start.getTime() + 3600 * 1000L));
        s.setRepeat(repeat);
        s.setEndRepeatTime(endRepeat);
        s.setaHead(aHead);
        s.setMemo("");
        s.setScheduleType("M");
        s.setOpType("A");
        s.setIsFinish("N");
        s.setCreateTime(new Date());
        s.setUpdateTime(new Date());
        // The remind time is derived from `aHead` and the start time before the row is created, so
        // the stored row carries it.
        s.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(s));
        new ScheduleManager().create(s);
        new LocalManager().addLocalCache(s);
        // Returns the row as read back from storage, not the object built here.
        return new ScheduleManager().findScheduleByBusinessId(s.getBusinessId());
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void until(Callable<Boolean> condition) throws Exception {
        // Tries up to 500 rounds of 10 ms (about 5 s). If the condition never holds, it returns
        // without failing, and callers check state afterwards.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // A last idle runs anything posted back after the final check.
        ShadowLooper.idleMainLooper();
    }
}
