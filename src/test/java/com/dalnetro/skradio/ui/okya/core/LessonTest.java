/*
 * Tests of a core lesson's screens under a virtual clock. Before each test, OkyaHost.media gives
 * media files their lengths and routes RxJava's computation scheduler to a TestScheduler; after
 * each test, reset undoes that routing. play advances the main looper and those timers together in
 * 100 ms steps, so every wait in a test is counted in played time rather than in real time. Node
 * screens are started directly with a NodePair in the data extra. Private fields such as the sound
 * pool, the result drawables and the tap game's cards are read by reflection to check what the
 * screen did.
 */
package com.dalnetro.skradio.ui.okya.core;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.ui.okya.OkyaHost.play;
import static com.dalnetro.skradio.ui.okya.OkyaHost.rowOf;
import static com.dalnetro.skradio.ui.okya.OkyaHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.entity.ClickDetail;
import com.dalnetro.skradio.entity.NodePair;
import com.dalnetro.skradio.ui.okya.OkyaHost;
import com.dalnetro.skradio.utils.FileUtilsKt;
import com.dalnetro.skradio.widget.dialog.ScoreResultDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A core lesson: its video downloaded and played, the nodes it opens on the way (quiz, chain,
 * tap game) and the lesson audio. Lesson videos last 30 s, other media 1 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LessonTest extends AppTest {

    @Before
    public void media() {
        // Each test gets a fresh clock and an empty table of lengths; the audio lesson test calls
        // media again to give its audio 60 s.
        OkyaHost.media(30_000, 1_000);
    }

    @After
    public void resetClock() {
        // Without the reset, a later test's RxJava timers would still run on this test's
        // TestScheduler.
        OkyaHost.reset();
    }

    private Intent node(Class<?> screen, NodePair pair) {
        // Node screens read their NodePair from the data extra, the same key the video screen's
        // started intents carry.
        return intent(screen).putExtra("data", pair);
    }

    private String url(String path) {
        // The server's answers hold absolute urls, so the expected urls are built on its base url
        // too.
        return server.baseUrl() + path;
    }

    @Test
    public void lessonVideoIsDownloadedOnceThenPlayed() throws Exception {
        signIn("13800000002");
        Activity page = AppHost.start(intent(CoreCourseActivity.class).putExtra("courseUnique", "course-think"));
        View lesson = rowOf(page.findViewById(R.id.rv_course), "找一找", R.id.iv_lesson_bg);
        lesson.findViewById(R.id.iv_lesson_bg).performClick();
        // openFocused holds the store's lock while the screen starts and takes focus, so the
        // download cannot be answered first. The screen then shows 100%, saves the file under the
        // external video path, starts the video and finishes itself.
        Activity download = OkyaHost.openFocused(nextStarted(page), server.store());
        assertEquals("找一找", text(download.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("100%", text(download.getWindow().getDecorView(), R.id.tv_download_progress));
        File saved = new File(FileUtilsKt.getExternalVideoPath(), "lesson-1-1.mp4");
        assertTrue(saved.isFile());
        Intent video = nextStarted(download);
        assertEquals(MCVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("lesson-1-1", video.getStringExtra("lessonUnique"));
        assertTrue(download.isFinishing());

        // A second tap on the same cell finds the saved file: mediaUrl is now the local path, and
        // playing it requests no mp4 from the server.
        lesson.findViewById(R.id.iv_lesson_bg).performClick();
        video = nextStarted(page);
        assertEquals(MCVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(saved.getPath(), video.getStringExtra("mediaUrl"));
        server.calls.clear();
        Activity player = AppHost.start(video);
        assertEquals("找一找", text(player.getWindow().getDecorView(), R.id.tv_name));
        assertTrue(player.findViewById(R.id.iv_play).isSelected());
        assertFalse(server.calls.contains("GET /media/lesson-1-1.mp4"));
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        // The media url points at a file the test expects the server not to serve, so the download
        // fails.
        Intent intent = intent(DownloadProgressActivity.class).putExtra("lessonUnique", "lesson-1-1")
                .putExtra("mediaUrl", url("/upload/none.mp4")).putExtra("mediaName", "找一找");
        Activity download = OkyaHost.openFocused(intent, server.store());
        assertEquals(View.VISIBLE, download.findViewById(R.id.cly_failure).getVisibility());
        assertNull(nextStarted(download));
    }

    @Test
    public void videoOpensEachNodeAtItsTimeUntilTheListEnds() throws Exception {
        ActivityController<Activity> video = AppHost.open(intent(MCVideoPlayActivity.class)
                .putExtra("lessonUnique", "lesson-1-1").putExtra("mediaUrl", url("/media/lesson-1-1.mp4"))
                .putExtra("mediaName", "找一找"));
        // Opening the video requests the lesson's node list.
        assertTrue(server.calls.contains("POST /client/course/node/list"));
        List<NodePair> nodePairs = new ArrayList<>();
        String[][] nodes = { // screen, node, second of the video (the server's showTime)
                {ChooseTopicActivity.class.getName(), "node-q1", "5"},
                {ChainMethodActivity.class.getName(), "node-c1", "15"},
                {QuickClickActivity.class.getName(), "node-k1", "25"}};
        for (String[] expected : nodes) {
            Intent next = null;
            // Polls in 100 ms steps, up to 120 steps (12 s), which covers the 10 s of play between
            // node times. If no node starts, next stays null and the test fails on the next line.
            for (int t = 0; t < 120 && next == null; t++) {
                play(100);
                next = nextStarted(video.get());
            }
            assertEquals(expected[0], next.getComponent().getClassName());
            // getCurProgress is in ms; integer division makes any value from 5000 to 5999 count as
            // second 5.
            assertEquals(Integer.parseInt(expected[2]), ((MCVideoPlayActivity) video.get()).getCurProgress() / 1000);
            NodePair pair = (NodePair) next.getSerializableExtra("data");
            assertEquals(expected[1], pair.getUnique());
            nodePairs.add(pair);
            video.pause(); // the node's screen covers the video, then closes
            play(3_000);
            video.resume();
        }
        // The node pairs carry the server's extra fields: the chain's auto-play time of 3 and its
        // closing url, and the tap game's exercise time of 20 with its guide and music urls.
        assertEquals(Integer.valueOf(3), nodePairs.get(1).getAutoPlayTime());
        assertEquals(url("/media/chain-end.mp3"), nodePairs.get(1).getClosingUrl());
        assertEquals(Integer.valueOf(20), nodePairs.get(2).getExerciseTime());
        assertEquals(url("/media/click-guide.mp3"), nodePairs.get(2).getGuideUrl());
        assertEquals(url("/media/click-bgm.mp3"), nodePairs.get(2).getBgmUrl());

        // Ten more seconds run past the video's 30 s end: no further node starts, and the play
        // button is no longer selected.
        play(10_000);
        assertNull(nextStarted(video.get()));
        assertFalse(video.get().findViewById(R.id.iv_play).isSelected());
    }

    private static View[] options(Activity quiz) {
        // The four option views in screen order, so index 0 is the first option.
        return new View[] {quiz.findViewById(R.id.iv_choose_show_first), quiz.findViewById(R.id.iv_choose_show_second),
                quiz.findViewById(R.id.iv_choose_show_third), quiz.findViewById(R.id.iv_choose_show_forth)};
    }

    private static ImageView[] results(Activity quiz) {
        return new ImageView[] {quiz.findViewById(R.id.iv_choose_result_first), quiz.findViewById(R.id.iv_choose_result_second),
                quiz.findViewById(R.id.iv_choose_result_third), quiz.findViewById(R.id.iv_choose_result_forth)};
    }

    @Test
    public void quizMarksRightAndWrongAnswersAndEndsAfterTheLastQuestion() throws Exception {
        // Only the node type and unique are set; the first argument 1, 2 or 3 goes with the quiz,
        // chain or tap game screen in these tests.
        Activity quiz = AppHost.start(node(ChooseTopicActivity.class, new NodePair(1, "node-q1", null, null, null, null, null, null)));
        SoundPool sounds = ReflectionHelpers.getField(quiz, "clickSP");
        Drawable right = ReflectionHelpers.getField(quiz, "rightDrawable");
        Drawable wrong = ReflectionHelpers.getField(quiz, "wrongDrawable");
        assertEquals("哪一个是苹果？", text(quiz.getWindow().getDecorView(), R.id.tv_interactive_dialog));
        assertFalse(tap(options(quiz)[0])); // not before the question has been heard
        // The question's audio lasts 1 s, so after this the options take taps.
        play(1_000);

        assertTrue(tap(options(quiz)[0]));
        assertEquals("太棒了，你答对了", text(quiz.getWindow().getDecorView(), R.id.tv_interactive_dialog));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.correct));
        assertSame(right, results(quiz)[0].getDrawable());
        assertEquals(View.VISIBLE, results(quiz)[0].getVisibility());
        assertFalse(tap(options(quiz)[1])); // one answer per question

        // The next question comes 2.5 s after an answer, with the earlier mark hidden; a further
        // second lets its audio end.
        play(2_500);
        assertEquals("哪一个是红色的？", text(quiz.getWindow().getDecorView(), R.id.tv_interactive_dialog));
        assertEquals(View.GONE, results(quiz)[0].getVisibility());
        play(1_000);
        assertTrue(tap(options(quiz)[1]));
        assertEquals("很遗憾，没有答对，下次要加油哦", text(quiz.getWindow().getDecorView(), R.id.tv_interactive_dialog));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.wrong));
        assertSame(wrong, results(quiz)[1].getDrawable());
        // A wrong answer also marks the right option, here the third, with the right drawable.
        assertSame(right, results(quiz)[2].getDrawable());
        assertEquals(View.GONE, results(quiz)[0].getVisibility());
        assertFalse(quiz.isFinishing());

        play(2_500);
        // 2.5 s after the last question's answer, the quiz finishes itself.
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void quizOfAnUnknownNodeEndsAfterAnAnswer() throws Exception {
        Activity quiz = AppHost.start(node(ChooseTopicActivity.class, new NodePair(1, "node-none", null, null, null, null, null, null)));
        // Here the server has no question for the node, so an answer can be given at once.
        assertTrue(tap(options(quiz)[0])); // no question came, so nothing waits for one
        play(2_500);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void chainShowsItsCardsInTurnThenCloses() throws Exception {
        Activity chain = AppHost.start(node(ChainMethodActivity.class,
                new NodePair(2, "node-c1", url("/static/chain-bg.png"), url("/media/chain-end.mp3"), null, null, null, 3)));
        View background = chain.findViewById(R.id.iv_bg);
        // Each card's audio plays for 1 s before the background takes a tap; curPos 1 after the
        // first tap means the second card shows.
        play(1_000);
        assertTrue(tap(background));
        assertEquals(1, (int) ReflectionHelpers.getField(chain, "curPos"));
        play(1_000);
        assertTrue(tap(background));
        // The second tap reaches the last card, which turns off taps on both the background and
        // the voice button.
        assertFalse(background.isClickable()); // the last card
        assertFalse(chain.findViewById(R.id.iv_voice).isClickable());
        assertFalse(chain.isFinishing());
        play(2_000); // its start audio, then the closing one
        assertTrue(chain.isFinishing());
    }

    private static Activity tapGame(LessonTest test) throws InterruptedException {
        // a looping sound adds to Robolectric's MediaPlayer events on each turn: here it lasts the game
        OkyaHost.length(test.url("/media/click-bgm.mp3"), 60_000);
        // Background, closing, music and guide urls, with 20 s as the exercise time.
        return AppHost.start(test.node(QuickClickActivity.class, new NodePair(3, "node-k1", test.url("/static/click-bg.png"),
                test.url("/media/click-end.mp3"), test.url("/media/click-bgm.mp3"), test.url("/media/click-guide.mp3"), 20, null)));
    }

    /** Taps the first n cards of the game that are (or are not) targets; n < 0 taps them all. */
    private static void tapCards(Activity game, boolean targets, int n) {
        // mData and ivList are matched by index: card i is shown by view i. A cardType of 1 marks
        // a target.
        List<ClickDetail> cards = ReflectionHelpers.getField(game, "mData");
        List<ImageView> views = ReflectionHelpers.getField(game, "ivList");
        // n counts down only on matching cards, so n = 5 stops after the fifth match, while n = -1
        // never reaches 0 and walks the whole list.
        for (int i = 0; i < cards.size() && n != 0; i++) {
            if ((cards.get(i).getCardType() == 1) == targets) {
                // tap's result is ignored: a card that refuses the tap still counts toward n.
                tap(views.get(i));
                n--;
            }
        }
    }

    @Test
    public void tapGameEndsWhenEveryTargetIsFound() throws Exception {
        Activity game = tapGame(this);
        // The counter reads found/total, and this game has ten targets.
        assertEquals("0/10", text(game.getWindow().getDecorView(), R.id.tv_count));
        play(1_000); // the guide
        // Five taps on non-target cards leave the count at 0.
        tapCards(game, false, 5);
        assertEquals("0/10", text(game.getWindow().getDecorView(), R.id.tv_count));
        tapCards(game, true, -1);
        tapCards(game, true, -1); // found cards take no more taps
        assertEquals("10/10", text(game.getWindow().getDecorView(), R.id.tv_count));
        // Finding the last target shows the score dialog at once, with 10 hits out of 10.
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score instanceof ScoreResultDialog);
        assertEquals("10", text(score.getWindow().getDecorView(), R.id.tv_hit_count));
        assertEquals("10", text(score.getWindow().getDecorView(), R.id.tv_sum_count));
        play(3_000); // the closing audio, then a second
        assertFalse(score.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void tapGameTimeUpShowsTheScoreSoFar() throws Exception {
        Activity game = tapGame(this);
        play(1_000);
        tapCards(game, true, 3);
        // One second of guide plus five of play: three found so far, the time label ends in S, and
        // no score yet.
        play(5_000);
        assertEquals("3/10", text(game.getWindow().getDecorView(), R.id.tv_count));
        assertTrue(text(game.getWindow().getDecorView(), R.id.tv_time).endsWith("S"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ScoreResultDialog);
        // The 20 s exercise runs out within these 16 s, and the score dialog shows 3 of 10.
        play(16_000);
        Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("3", text(score.getWindow().getDecorView(), R.id.tv_hit_count));
        assertEquals("10", text(score.getWindow().getDecorView(), R.id.tv_sum_count));
        play(3_000);
        assertTrue(game.isFinishing());
    }

    @Test
    public void boughtAudioLessonPlaysAndPauses() throws Exception {
        // This replaces the before-each lengths so the lesson audio lasts 60 s, shown as 01:00.
        OkyaHost.media(30_000, 60_000);
        signIn("13800000002");
        // The paid full package unlocks the audio lesson.
        CoreCourseTest.paid(server.store(), "13800000002", 1, "pack-full");
        Activity page = AppHost.start(intent(CoreCourseActivity.class).putExtra("courseUnique", "course-think"));
        rowOf(page.findViewById(R.id.rv_course), "听一听", R.id.iv_lesson_bg).findViewById(R.id.iv_lesson_bg).performClick();
        ShadowChoreographer.setPaused(true); // the turning disc moves no clock
        Activity player = AppHost.start(nextStarted(page));
        View screen = player.getWindow().getDecorView();
        assertEquals("听一听", text(player.findViewById(R.id.toolbar), R.id.tv_title));
        play(2_500);
        assertTrue(player.findViewById(R.id.iv_play).isSelected());
        assertEquals("01:00", text(screen, R.id.tv_duration));
        // 2.5 s of play shows as 00:02, since the time is shown in whole seconds.
        assertEquals("00:02", text(screen, R.id.tv_cur));

        assertTrue(tap(player.findViewById(R.id.iv_play)));
        assertFalse(player.findViewById(R.id.iv_play).isSelected());
        // While paused, these 3 s do not move the position, so the later reading counts only the
        // time played.
        play(3_000);
        assertTrue(tap(player.findViewById(R.id.iv_play)));
        assertTrue(player.findViewById(R.id.iv_play).isSelected());
        play(2_500);
        assertEquals("00:04", text(screen, R.id.tv_cur)); // 2.5 s before the pause and 2 s after
    }
}
