package com.velvaren.group;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvaren.group.constant.AppConfig;

import java.net.URI;
import java.time.Duration;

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
        // The app's one Volley queue is kept in a static; a request whose answer was still on the
        // last test's (since cleared) main looper never finishes there, and Volley holds back every
        // later request for the same URL behind it. Each test starts with a new queue.
        java.lang.reflect.Field queue = com.velvaren.group.http.MyRequestQueue.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((com.android.volley.RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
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
}
