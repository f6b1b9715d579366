package com.dalnetro.skradio.ui.okya;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalnetro.skradio.AppHost;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the course tests need of the host besides AppHost: a clock for the lessons' media and timers,
 * a screen that has the focus at once, list cells found by id, and taps as a user makes them.
 */
public final class OkyaHost {
    private OkyaHost() {
    }

    /** The app's timers (RxJava intervals on the computation scheduler) run on this clock. */
    private static TestScheduler timers;

    /** Media lengths set by the test for single sources (url -> ms). */
    private static final Map<String, Integer> lengths = new HashMap<>();

    /**
     * MediaPlayer (Robolectric's ShadowMediaPlayer, under the ijkplayer stand-in) plays the server's
     * videos (.mp4) for videoMs and its other media for audioMs, unless length() says otherwise;
     * the app's timers run on the clock that play() moves.
     */
    public static void media(int videoMs, int audioMs) {
        timers = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        lengths.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            Integer ms = lengths.get(url);
            return new ShadowMediaPlayer.MediaInfo(ms != null ? ms : url.endsWith(".mp4") ? videoMs : audioMs, 0);
        });
    }

    public static void length(String url, int ms) {
        lengths.put(url, ms);
    }

    /** Lets ms of time pass, in steps of 100 ms, for the main looper (players, handlers) and the timers. */
    public static void play(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5); // a timer started on an io thread subscribes first
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            timers.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void reset() {
        RxJavaPlugins.reset();
    }

    /**
     * Starts the activity and gives its window the focus before the server may answer it (the
     * server answers nothing while its store is locked), as Android gives focus to a new window
     * right after it shows.
     */
    public static Activity openFocused(Intent intent, Object serverStore) throws InterruptedException {
        Activity activity;
        synchronized (serverStore) {
            activity = Robolectric.buildActivity(AppHost.activityClass(intent), intent).setup().windowFocusChanged(true).get();
        }
        settle();
        return activity;
    }

    /** The nearest view around the one showing this text (a list row) that holds a view with this id. */
    public static View rowOf(View root, String text, int id) {
        View view = withText(root, text);
        while (view != null && view.findViewById(id) == null) view = (View) view.getParent();
        return view;
    }

    /** Taps the view as a user can: only when it takes taps. */
    public static boolean tap(View view) {
        if (!view.isClickable() || !view.isEnabled()) return false;
        return view.performClick();
    }
}
