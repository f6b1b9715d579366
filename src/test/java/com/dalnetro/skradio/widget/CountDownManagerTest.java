/*
 * Tests the sleep timer with RxJava's TestScheduler standing in for the computation scheduler, so
 * time moves only when pass advances it, and io work runs at once on the trampoline. start builds
 * a CountDownManager, records each onNext value in ticks and sets ended on onComplete. pass
 * advances the clock and then idles the main looper, so callbacks posted there have run before the
 * asserts. The tests cover a full run, a cancel and a restart.
 */
package com.dalnetro.skradio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sleep timer's countdown: one tick a second down to 1, then the end that stops playback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownManagerTest {
    private final TestScheduler clock = new TestScheduler();
    private final List<Long> ticks = new ArrayList<>();
    private boolean ended;

    @Before
    public void useTestClock() {
        // The handlers must be installed before a timer is started, because RxJavaPlugins applies
        // them when a scheduler is requested.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetClock() {
        // Removes the hooks, so later tests get the real schedulers.
        RxJavaPlugins.reset();
    }

    private CountDownManager start(long seconds) {
        CountDownManager timer = new CountDownManager();
        timer.setCallback(new CountDownManager.Callback() {
            @Override
            public void onNext(long time) {
                ticks.add(time);
            }

            @Override
            public void onComplete() {
                ended = true;
            }
        });
        // Returns the manager, so that tests can cancel or restart the same instance.
        return timer.startCountDown(seconds);
    }

    private void pass(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsDownEachSecondThenEnds() {
        start(3);
        // With 3 seconds, the first two seconds deliver 3 and 2, and the end waits for the third
        // second, which delivers 1.
        pass(2);
        assertEquals(Arrays.asList(3L, 2L), ticks);
        assertFalse(ended);
        pass(1);
        assertEquals(Arrays.asList(3L, 2L, 1L), ticks);
        assertTrue(ended);
    }

    @Test
    public void cancelledTimerNeverEnds() {
        CountDownManager timer = start(3);
        pass(1);
        timer.cancelCallback();
        // After the cancel, five more seconds add no tick and no end.
        pass(5);
        assertEquals(Arrays.asList(3L), ticks);
        assertFalse(ended);
    }

    @Test
    public void restartReplacesTheRunningCountdown() {
        CountDownManager timer = start(3);
        pass(1);
        // A restart after 1 second drops the old run: its 3 is followed by the new run's 3 and 2,
        // and the end comes 3 seconds after the restart.
        timer.startCountDown(3);
        pass(2);
        assertEquals(Arrays.asList(3L, 3L, 2L), ticks);
        assertFalse(ended);
        pass(5);
        assertEquals(Arrays.asList(3L, 3L, 2L, 1L), ticks);
        assertTrue(ended);
    }
}
