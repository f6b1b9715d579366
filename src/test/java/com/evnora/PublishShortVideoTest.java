/*
 * Walks a local video through record, choose, preview and publish screens and uploads it to the
 * test server. A ContentProvider registered under the MediaStore authority serves one prepared
 * clip, and device() writes that clip and gives it metadata and a frame before every test. Each
 * screen's next activity is taken from the intent its predecessor started and launched by hand.
 * Publishing starts VideoPublishService, which the test runs itself; the service's outcome arrives
 * as an EventBus event that the subscriber methods collect into events. A further test records on
 * the record screen, checking the five-second minimum and that an empty recording is dropped.
 */
package com.evnora;

import static com.dalnetro.skradio.AppHost.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.evnora.publish.PublishFailedEvent;
import com.evnora.publish.PublishSuccessEvent;
import com.evnora.publish.VideoPublishService;
import com.evnora.record.VideoRecordActivity;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import skradio.server.LiveApi;
import skradio.server.Store;

/** Publishing a short video: choose a video from the record screen, preview it, publish it (upload to the server). */
@RunWith(RobolectricTestRunner.class)
public class PublishShortVideoTest extends AppTest {
    /**
     * The clip's content; the success test compares the uploaded bytes with it byte for byte.
     */
    private static final byte[] CLIP = "a short video".getBytes();
    /**
     * Outcome events in arrival order; tests read index 0 as the publish result.
     */
    private final List<Object> events = new ArrayList<>();
    private File video;

    /** The system's media store, holding the videos on the device (path and name). */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Static so device() can fill it before the provider instance exists; each query reads it
         * afresh, and device() clears it so rows from an earlier test are gone.
         */
        static final List<String[]> videos = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // The selection, its arguments and the order are ignored, and each row is four values
            // (id from 1, path, name, 12000) placed into the requested columns in order. The app's
            // projection must therefore name exactly four columns in that order, since
            // MatrixCursor.addRow throws when the count differs.
            for (int i = 0; i < videos.size(); i++) cursor.addRow(new Object[] {i + 1, videos.get(i)[0], videos.get(i)[1], 12000});
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            videos.add(new String[] {values.getAsString(MediaStore.MediaColumns.DATA), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)});
            // The returned id is the list's new size, which matches the 1-based id query gives the
            // same row.
            return Uri.withAppendedPath(uri, String.valueOf(videos.size()));
        }

        /**
         * The remaining operations do nothing; the flow shown only queries and inserts.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Subscribe public void on(PublishSuccessEvent event) { events.add(event); }

    @Subscribe public void on(PublishFailedEvent event) { events.add(event); }

    @Before
    public void device() throws Exception {
        // The chooser reads the device's videos only with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreHost.videos.clear();
        // Registers the provider under MediaStore's authority, so the app's MediaStore queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        Files.write(video.toPath(), CLIP);
        MediaStoreHost.videos.add(new String[] {video.getPath(), video.getName()});
        // Gives the file the same 12000 length the provider's rows report, so the list and the
        // metadata agree.
        addMediaInfo(video.getPath(), 12000, 0);
        // A frame at time 0 lets the app grab a bitmap for the cover; the success test checks that
        // a cover was uploaded.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Registered for the whole test and removed in unregister, so an instance from a finished
        // test receives no later events.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** From the record screen to the publish screen with the device's video, as the screens join. */
    private Activity publishScreen() throws InterruptedException {
        Activity record = start(VideoRecordActivity.class);
        record.findViewById(R.id.img_local_video).performClick();
        // Screens are not chained automatically: each next screen is launched from the intent its
        // predecessor started.
        Activity choose = AppHost.start(AppHost.nextStarted(record));
        AppHost.row(choose, "clip.mp4").performClick();
        choose.findViewById(R.id.btn_ok).performClick();
        // Lets the chooser finish what the OK tap queued, so that it has started the preview
        // before nextStarted reads it.
        settle();
        Activity preview = AppHost.start(AppHost.nextStarted(choose));
        preview.findViewById(R.id.img_record_preview).performClick();
        // The cover image hides once the preview starts playing.
        assertEquals(View.GONE, preview.findViewById(R.id.img_cover).getVisibility()); // playing
        preview.findViewById(R.id.img_video_save).performClick();
        return AppHost.start(AppHost.nextStarted(preview));
    }

    /** Types the title and taps publish; runs the upload service the screen started, if any. */
    private Intent publish(Activity screen, String title) throws InterruptedException {
        AppHost.type(screen, R.id.edit_video_title, title);
        shadowOf(screen).clickMenuItem(R.id.publish_menu);
        // Null when the screen refused to publish, which the blank-title test asserts through the
        // return value.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            // The service is created and given its start command (start id 1) by hand with the
            // intent the screen sent.
            Robolectric.buildService(VideoPublishService.class, service).create().startCommand(0, 1);
            // At most ten settle rounds, stopping at the first event; if none arrives, the later
            // events.get(0) throws.
            for (int i = 0; i < 10 && events.isEmpty(); i++) settle();
        }
        return service;
    }

    @Test
    public void aChosenVideoIsUploadedAndPublished() throws InterruptedException {
        Activity screen = publishScreen();
        publish(screen, "#春天# 放风筝");
        // After publishing, the screen moves on to the home MainActivity rather than waiting for
        // the upload.
        assertEquals(com.dalnetro.skradio.activity.home.MainActivity.class.getName(), started(screen));

        PublishSuccessEvent done = (PublishSuccessEvent) events.get(0);
        assertEquals("#春天# 放风筝", done.getTitle());
        // The uploaded file's name is the URL's last path segment; the next line checks that the
        // rest is the server's upload path.
        String name = done.getVideoURL().substring(done.getVideoURL().lastIndexOf('/') + 1);
        assertEquals(server.baseUrl() + "/upload/" + name, done.getVideoURL());
        Store.Upload uploaded = server.store().uploads.get(name);
        assertArrayEquals(CLIP, uploaded.bytes);
        assertTrue(server.store().uploads.containsKey(done.getCoverURL().substring(done.getCoverURL().lastIndexOf('/') + 1)));
        // A successful publish leaves no failed video path in Hawk for a retry.
        assertNull(Hawk.get("publish_failed_videoPath"));
    }

    @Test
    public void aRecordingGoesOnForFiveSecondsAndAnEmptyOneIsNotKept() throws InterruptedException {
        Activity record = start(VideoRecordActivity.class);
        View button = record.findViewById(R.id.img_record);
        button.performClick();
        // Advances the main looper by 1200 ms, well short of the five-second minimum, so the next
        // tap is refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        button.performClick();
        assertEquals("录制时间要大于5s!", ShadowToast.getTextOfLatestToast());
        // The button keeps its stop icon, meaning the recording is still running after the refused
        // stop.
        assertEquals(R.drawable.ic_stop_record, shadowOf(button.getBackground()).getCreatedFromResId());

        // Both the wall clock and the main looper are moved past five seconds before the stop.
        Thread.sleep(5000); // then a stop ends it; the host's microphone gave the recorder nothing to write
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        button.performClick();
        settle();
        assertEquals("录制失败，原因：录制文件为空", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.start_record, shadowOf(button.getBackground()).getCreatedFromResId());
        // An empty recording opens no preview screen.
        assertNull(AppHost.nextStarted(record));
    }

    @Test
    public void aBlankTitleIsRefusedAndAFailedUploadIsKeptForARetry() throws InterruptedException {
        Activity screen = publishScreen();
        // A title of spaces counts as blank: the screen toasts and starts no service.
        assertNull(publish(screen, "   "));
        assertEquals(screen.getString(R.string.video_title_no_empty_hint), ShadowToast.getTextOfLatestToast());

        // Clearing the server's signatures makes the upload fail, which is the failure the retry
        // keys in Hawk are for.
        server.api(LiveApi.class).vodSignatures.clear(); // the signature the screen got is no longer valid
        publish(screen, "放风筝");
        assertTrue(events.get(0) instanceof PublishFailedEvent);
        // The failed video's path and title stay in Hawk so the publish can be retried.
        assertTrue(((String) Hawk.get("publish_failed_videoPath")).endsWith("clip.mp4"));
        assertEquals("放风筝", Hawk.get("publish_failed_title"));
    }
}
