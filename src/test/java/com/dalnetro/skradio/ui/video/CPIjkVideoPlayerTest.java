package com.dalnetro.skradio.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.okya.growth.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CPIjkVideoPlayer plays a lesson video from the server through the ijkplayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CPIjkVideoPlayerTest extends AppTest {

    @Test
    public void lessonVideoPlaysAndPauses() throws Exception {
        String url = server.store().lecture("lecture-parent").lessons.get(2).url;
        addMediaInfo(url, 90_000, 10);
        // As the growth lesson list opens a video lesson.
        Activity lesson = AppHost.start(intent(VideoPlayActivity.class).putExtra("video_url", url).putExtra("video_name", "视频课"));
        CPIjkVideoPlayer player = lesson.findViewById(R.id.ijk_player);
        assertTrue(player.isPlaying());
        assertEquals(90_000, player.getDuration());

        lesson.findViewById(R.id.iv_play).performClick();
        assertFalse(player.isPlaying());
        assertFalse(lesson.findViewById(R.id.iv_play).isSelected());
    }
}
