package com.zalvanix.obs_bbc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradevik.carnage.android.Carnage;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app under Robolectric. Robolectric keeps static state between
 * tests in one JVM, where Android would start a new process: clearProcessState drops it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @After
    public void clearProcessState() throws Exception {
        setStatic(Picasso.class, "singleton", null);
        if (Carnage.getQueue() != null) Carnage.getQueue().stop();
        setStatic(Carnage.class, "queue", null);
        ManagerDownloads.pendingDownloads = null;
        ApplicationState.reset();
        ApplicationState.styleCache = null;
        HelperFragment.reset(null);
        SugarContext.terminate();
    }

    /**
     * Runs the main looper until done holds, its clock keeping pace with the real time spent
     * waiting: network answers arrive from other threads, frame loops post delayed work.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
