package com.dalnetro.skradio.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalnetro.skradio.extend.service.MediaService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;


/**
 * The host's part for the old (old-A and old-B) screens: a signed-in old user, the old player
 * service (extend/service/MediaService) as Android runs it, Android's MediaPlayer and the clock.
 */
public final class OldHomeHost {
    private static MediaService service;

    private OldHomeHost() {
    }

    /**
     * Android's MediaPlayer (Robolectric's, under the ijkplayer stand-in) plays every source for ms,
     * except a source whose address ends in "broken.mp3", which it cannot read.
     */
    public static void media(int ms) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            return url.endsWith("broken.mp3") ? null : new ShadowMediaPlayer.MediaInfo(ms, 0);
        });
    }

    /** The old player service, created as Android creates it for the first bind or start, and bound from then on. */
    public static MediaService service() {
        if (service == null) {
            Application app = RuntimeEnvironment.getApplication();
            service = Robolectric.buildService(MediaService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), service.onBind(new Intent()));
        }
        return service;
    }

    /** Android's part: the commands started for the old player service reach it. */
    public static void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            if (MediaService.class.getName().equals(command.getComponent().getClassName())) service().onStartCommand(command, 0, 1);
        }
    }

    /** Lets ms of the clock pass for the main looper (handlers, players, the one-click guard of the old buttons). */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Stops the player: the app's singleton outlives a test (AppTest signs the old user out). */
    public static void reset() {
        if (service != null) {
            MediaService.mBinder.stop();
            service.onDestroy();
            service = null;
        }
        MediaService.songListId = null;
        MediaService.songListPosition = 0;
    }
}
