/*
 * Plays a local video while two seek bars choose a start and an end in milliseconds. It then
 * copies that span into a new MP4 in the app's own DCIM folder and opens the publish screen with
 * it. init checks the "single_video" extra and wires the bars and player. cut checks the span and
 * starts CutTask off the main thread, and onCut, back on the main thread, either reports failure
 * or moves on. The static cut does the copy sample by sample, rebasing times so that the output
 * starts at zero.
 */
package com.evnora.editor;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.evnora.bean.VideoFileInfo;
import com.evnora.publish.VideoPublishActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Cuts the video passed as "single_video" to the part between a start and an end the user picks,
 * writes it as a new MP4 (MediaExtractor + MediaMuxer, no re-encoding) and hands it to
 * VideoPublishActivity with the video's thumbnail as cover.
 */
public class VideoEditorActivity extends BaseActivity {

    /**
     * The shortest span, in ms, that cut accepts.
     */
    private static final int MIN_LENGTH_MS = 1000;

    private VideoView videoView;
    private SeekBar sb_start, sb_end;
    private TextView tv_range;
    private View btn_next;
    private VideoFileInfo videoInfo;
    /**
     * Length of the source in ms, or 0 when its metadata cannot be read. It is also the maximum of
     * both seek bars, so their progress values are in ms.
     */
    private int durationMs;

    @Override
    public int returnContentId() {
        return R.layout.activity_screens_video_editor;
    }

    @Override
    public void find() {
        videoView = findViewById(R.id.vv_screens_editor);
        sb_start = findViewById(R.id.sb_screens_cut_start);
        sb_end = findViewById(R.id.sb_screens_cut_end);
        tv_range = findViewById(R.id.tv_screens_cut_range);
        btn_next = findViewById(R.id.btn_screens_cut_next);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.screens_edit_video), false, null);
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing key leave videoInfo null, which the next check handles along
        // with an unreadable file.
        videoInfo = extras == null ? null : (VideoFileInfo) extras.get("single_video");
        if (videoInfo == null || !new File(videoInfo.getFilePath()).canRead()) {
            Toast.makeText(this, R.string.screens_video_unreadable, Toast.LENGTH_SHORT).show();
            // finish only schedules closing, so the return is needed to skip the setup below,
            // which reads videoInfo.
            finish();
            return;
        }
        durationMs = readDuration(videoInfo.getFilePath());
        sb_start.setMax(durationMs);
        sb_end.setMax(durationMs);
        // The end bar starts at the full length, so by default the whole video is selected.
        sb_end.setProgress(durationMs);
        showRange();
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showRange();
                // Only the start bar moves playback, so the preview shows where the clip begins;
                // dragging the end bar only updates the label.
                if (fromUser && seekBar == sb_start) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sb_start.setOnSeekBarChangeListener(rangeListener);
        sb_end.setOnSeekBarChangeListener(rangeListener);
        videoView.setVideoPath(videoInfo.getFilePath());
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        videoView.start();
        btn_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                cut();
            }
        });
    }

    /**
     * Returns METADATA_KEY_DURATION in ms. It returns 0 when the key is missing, the file cannot
     * be opened or the value is not an int. With 0, both bars have a maximum of 0 and cut always
     * refuses the span as too short.
     */
    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release is declared to throw IOException; catching it here keeps a failure in
            // release from replacing the value being returned.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    private void showRange() {
        tv_range.setText(getString(R.string.screens_cut_range, time(sb_start.getProgress()), time(sb_end.getProgress())));
    }

    /**
     * Formats whole seconds as mm:ss. For example, 75500 ms gives "01:15"; minutes are not capped
     * at 59, so 3725000 ms gives "62:05". A fixed locale keeps the output the same on every
     * device.
     */
    private static String time(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void cut() {
        int start = sb_start.getProgress();
        int end = sb_end.getProgress();
        // The difference is negative when the start bar is past the end bar, so that case is
        // refused too. For example, start 4000 and end 4800 give 800, which is below 1000.
        if (end - start < MIN_LENGTH_MS) {
            Toast.makeText(this, R.string.screens_cut_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        videoView.pause();
        // The button stays disabled until onCut, so a second cut cannot start while one is
        // running.
        btn_next.setEnabled(false);
        // Only a lowercase ".mp4" at the end is stripped; for example, "/x/trip.mp4" becomes
        // "trip_", then the current millis, then ".mp4".
        String name = new File(videoInfo.getFilePath()).getName().replaceAll("\\.mp4$", "");
        File target = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM),
                name + "_" + System.currentTimeMillis() + ".mp4");
        // The bars are in ms and cut works in µs, hence the factor of 1000; for example, 2500 ms
        // becomes 2500000 µs.
        new CutTask(this, videoInfo.getFilePath(), target, start * 1000L, end * 1000L).execute();
    }

    private void onCut(File result) {
        btn_next.setEnabled(true);
        if (result == null) {
            Toast.makeText(this, R.string.screens_cut_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, VideoPublishActivity.class);
        intent.putExtra("Path", result.getAbsolutePath());
        intent.putExtra("coverImage", videoInfo.getThumbPath());
        startActivity(intent);
        // After a successful cut the editor closes, so going back from the publish screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    /**
     * Copies the samples from the key frame at or before startUs up to endUs into target.
     */
    static void cut(String source, File target, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each source track index to the index the muxer assigned, because
            // writeSampleData needs the muxer's index.
            int[] trackMap = new int[extractor.getTrackCount()];
            // The buffer must hold the largest sample. 1 MiB is the floor, raised to the largest
            // KEY_MAX_INPUT_SIZE among the tracks.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackMap.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so all of them, such as audio and video, are copied in
                // the order the extractor returns their samples.
                extractor.selectTrack(i);
                trackMap[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // The source's rotation tag is given to the muxer before start, so the output is shown
            // turned the same way as the source.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(source);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
            } finally {
                retriever.release();
            }
            // Because playback must begin on a key frame, the clip can start up to one key-frame
            // interval before the chosen start.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Time of the first copied sample; it stays -1 until one is read.
            long firstUs = -1;
            muxer.start();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long sampleUs = extractor.getSampleTime();
                // readSampleData returns -1 when no samples remain. The loop also stops at the
                // first sample, of any track, later than endUs.
                if (info.size < 0 || sampleUs > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = sampleUs;
                }
                // Example: if the first sample is at 1960000 µs, a later one at 2000000 µs is
                // written at 40000.
                info.presentationTimeUs = sampleUs - firstUs;
                // MediaExtractor's sync flag has the value of MediaCodec's key-frame flag.
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(trackMap[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop completes the file. If an exception skips it, finally still releases both
            // objects, and CutTask deletes the partial output.
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    private static class CutTask extends AsyncTask<Void, Void, File> {
        /**
         * Held weakly, so a long cut does not keep a closed editor in memory.
         */
        private final WeakReference<VideoEditorActivity> activity;
        private final String source;
        private final File target;
        private final long startUs, endUs;

        CutTask(VideoEditorActivity activity, String source, File target, long startUs, long endUs) {
            this.activity = new WeakReference<>(activity);
            this.source = source;
            this.target = target;
            this.startUs = startUs;
            this.endUs = endUs;
        }

        @Override
        protected File doInBackground(Void... voids) {
            try {
                cut(source, target, startUs, endUs);
                return target;
            } catch (IOException | RuntimeException e) {
                target.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            VideoEditorActivity editor = activity.get();
            // Skipped when the editor has been collected or is closing, so no toast or new screen
            // comes from a screen the user has left.
            if (editor != null && !editor.isFinishing()) {
                editor.onCut(result);
            }
        }
    }
}
