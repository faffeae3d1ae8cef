package com.velvaren.group;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.DatabasesHelper;
import com.velvaren.group.db.dao.PlateManager;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.http.MyRequestQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the job tests: the stub API server (which surefire's system properties point the app at)
 * runs in this JVM with a fresh state for each test, and a test waits on the main looper for the
 * server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public interface Condition {
        boolean holds() throws Exception;
    }

    @Before
    public void startStubServer() throws Exception {
        // The ports the app is pointed at (surefire's system properties).
        StubServer.start(URI.create(AppConfig.baseurl).getPort(), URI.create(AppConfig.quoteUrl("")).getPort());
        StubServer.reset();
    }

    /**
     * Robolectric's set-up of the next test runs the main looper before that test begins, so what
     * this test left running stops now: its quote connections close, its pollers and requests end
     * (see endLastTestsWork), and what they posted meanwhile runs while its screens still exist.
     */
    @After
    public void endThisTestsWork() throws Exception {
        StubServer.reset();
        endLastTestsWork();
        idleFor(200);
    }

    /**
     * Each test runs as in a new app process: the screens of earlier tests in this JVM are gone, but
     * their java.util.Timer pollers and Volley requests would still deliver to the main looper
     * (and, with the last test's session, log the next test's user out). Their timers are cancelled as
     * Timer.cancel() does, the app's one Volley queue, kept in a static, is replaced with its
     * requests cancelled, and the database managers, also kept in statics and bound to the last
     * test's application and its database, are dropped, as are the screens' static listener lists.
     */
    private static void endLastTestsWork() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                Field queueField = thread.getClass().getDeclaredField("queue");
                Field newTasks = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                queueField.setAccessible(true);
                newTasks.setAccessible(true);
                Object queue = queueField.get(thread);
                synchronized (queue) {
                    newTasks.setBoolean(thread, false);
                    Method clear = queue.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(queue);
                    queue.notify();
                }
                thread.join(1000);
            }
        }
        Field queue = MyRequestQueue.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        RequestQueue last = (RequestQueue) queue.get(null);
        if (last != null) {
            last.cancelAll(request -> true);
            last.stop();
            queue.set(null, null);
            // a request already on the wire finishes (undelivered) before the server is reset
            Field dispatchers = RequestQueue.class.getDeclaredField("mDispatchers");
            dispatchers.setAccessible(true);
            for (NetworkDispatcher thread : (NetworkDispatcher[]) dispatchers.get(last)) {
                thread.join(2000);
            }
        }
        Field helper = DatabasesHelper.class.getDeclaredField("databasesHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        VarietyManager.VarietyManager = null;
        PlateManager.plateManager = null;
        // the screens' static listener lists, which would call this test's dead screens from the next
        for (String list : new String[]{"fragment.EntrustBuyNewFragment.mRefreshEntrustListers",
                "fragment.EntrustSellNewFragment.mRefreshEntrustListers", "fragment.DemoEntrustNewFragment.mRefreshEntrustListers",
                "fragment.RefreshPosAEntrust.mPosAEntrusts", "adapter.PostionNewAdapter.mRefreshMoneyListers",
                "adapter.DemoPositionNewAdapter.mRefreshMoneyListers", "util.NetBroadcastReceiver.mListeners"}) {
            int dot = list.lastIndexOf('.');
            Field listeners = Class.forName("com.velvaren.group." + list.substring(0, dot)).getDeclaredField(list.substring(dot + 1));
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds. The looper's clock
     * moves on with the real one, so delayed posts come due as they would on a device.
     */
    public static void waitUntil(String what, Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, its clock moving with the real one, for the given time. */
    public static void idleFor(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** One of the screens' static listener lists. */
    public static List<?> listeners(Class<?> owner, String name) throws Exception {
        Field list = owner.getDeclaredField(name);
        list.setAccessible(true);
        return (List<?>) list.get(null);
    }
}
