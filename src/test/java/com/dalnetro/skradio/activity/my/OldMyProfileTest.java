/*
 * Robolectric tests for the oldest "my" screen and the profile, settings, feedback, member-centre
 * and recording screens it leads to, run against the fake server store. Tests sign in with the
 * inherited helpers, open screens with start or AppHost, act on views, and assert on toasts,
 * started intents, dialog text and the profile records the server keeps. Date pickers are driven
 * through pickDate, which sets the wheels by index, while day and inDays build the expected text
 * relative to today. Screens that must show later changes are opened through an ActivityController
 * and refreshed with pause and resume.
 */
package com.dalnetro.skradio.activity.my;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.OldHomeHost;
import com.dalnetro.skradio.adapter.my.RecordGridViewAdapter;
import com.dalnetro.skradio.extend.dialog.CustomDialog;
import com.dalnetro.skradio.extend.dialog.ProgressBarDialog;
import com.dalnetro.skradio.global.Config;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.renvolio.WheelView;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import skradio.server.OldMyApi;
import skradio.server.Store;

/** The oldest "my" screen (old-A) and the old profile edits, settings, feedback, member centre and recordings. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
public class OldMyProfileTest extends OldUserTest {

    /**
     * Taps the view with this id in the given activity.
     */
    static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    /** Picks a date in the due-date picker shown last and confirms it. */
    static void pickDate(Calendar date) throws InterruptedException {
        // The picker popup's content holds the confirm control as its first child and a row of
        // three wheels (year, month, day) as its second.
        ViewGroup root = (ViewGroup) popup().getContentView();
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        // The year wheel starts at last year, so a date's year index is its distance from last
        // year: 1 for this year, 2 for next year. Month indexes are zero-based, like Calendar's,
        // and day indexes are the day minus one.
        Calendar now = Calendar.getInstance();
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(date.get(Calendar.YEAR) - (now.get(Calendar.YEAR) - 1));
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(date.get(Calendar.MONTH));
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        // Tapping the first child confirms the picked date and writes it into the screen.
        tap(root.getChildAt(0));
    }

    /** The rows of a list, its header and footer left out. */
    static int rows(ListView list) {
        // For a list with one header and no footer, three items give two rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String day(Calendar date) {
        // Calendar months are zero-based, hence the + 1; each part is zero-padded, so month 1, day
        // 5 ends in "-01-05".
        return String.format(Locale.CHINA, "%04d-%02d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    static Calendar inDays(int days) {
        // Keeps the current time of day, which does not matter because day() reads only the date;
        // negative days go back in time.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /**
     * Signed out, the oldest "my" screen shows the login row and hides the sign-out and member
     * rows. The login row opens login, the flower row explains itself by toast, and six taps on
     * the title open the recordings.
     */
    @Test
    public void oldestMyScreenSignedOutOffersTheLogin() throws Exception {
        Activity my = start(MyActivity.class);
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_user_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.my_out_login_rl).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.my_huiyuan_rl).getVisibility());
        tap(my, R.id.my_user_login);
        assertEquals(LoginActivity.class.getName(), started(my));

        tap(my, R.id.my_flower_rl);
        assertEquals("小红花可以送给自己喜欢的主播，登录后每日可领取2朵哦", toast());
        assertEquals(View.GONE, my.findViewById(R.id.my_flower_new).getVisibility());

        for (int i = 0; i < 6; i++) my.findViewById(R.id.my_title).performClick(); // six taps on the title
        assertEquals(MyRecordActivity.class.getName(), started(my));
    }

    /**
     * Signed in with an active membership, the screen shows the user's name and opens each row's
     * screen. It builds the member-centre intent from the user id and signs out through a confirm
     * dialog.
     */
    @Test
    public void oldestMyScreenShowsTheUserAndOpensItsRows() throws Exception {
        long now = Store.now();
        Store.UserVip vip = new Store.UserVip();
        vip.createTime = now;
        // The membership starts now and ends 30 × 86400 Store time units later.
        vip.expireTime = now + 30 * 86400L;
        server.store().user("13800000002").vips.add(vip);
        String me = signInOldA("13800000002").getUserid();
        Activity my = start(MyActivity.class);
        assertEquals("小明妈妈", text(my, R.id.my_user_name));
        assertEquals(View.GONE, my.findViewById(R.id.my_user_login).getVisibility());

        // rows and screens are parallel arrays: each row tap must start the screen at the same
        // index.
        int[] rows = {R.id.my_collection_rl, R.id.my_opinion_rl, R.id.my_about_rl, R.id.my_click_like_rl, R.id.set_up2_rl};
        Class<?>[] screens = {MyCollectionActivity.class, OpinionActivity.class, AboutUsActivity.class, LikeMyAppActivity.class, MySetUpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(my, rows[i]);
            assertEquals(screens[i].getName(), started(my));
        }

        tap(my, R.id.my_huiyuan_rl);
        Intent member = nextStarted(my);
        // The userid extra carries the user id after a two-character prefix.
        assertEquals(me, member.getStringExtra("userid").substring(2));
        // Characters 5 to 36 of the id extra are the 32-digit MD5 of the user id.
        assertEquals(Resolve.getMD5(me), member.getStringExtra("id").substring(5, 37));
        Activity centre = AppHost.start(member);
        String url = shadowOf((WebView) centre.findViewById(R.id.my_huiyuan_web)).getLastLoadedUrl();
        // The centre's web view loads the app-login address built from both extras as they stand.
        assertEquals(server.baseUrl() + "/u.php/Public/app_login/id/" + member.getStringExtra("id") + "/userid/" + member.getStringExtra("userid"), url);

        tap(my, R.id.my_out_login_rl);
        CustomDialog ask = dialog(CustomDialog.class);
        tap(ask.findViewById(R.id.dialog_confirm_btn));
        // Signing out leaves "0" as the stored user info.
        assertEquals("0", new Config(my).getUserInfo("userInfo"));
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_user_login).getVisibility());
    }

    /**
     * A stored server version equal to the app's shows no badge and a latest-version dialog. A
     * higher version with a download address shows the badge, offers the download, shows progress
     * and ends in a failure dialog.
     */
    @Test
    public void oldestMyScreenChecksForANewVersion() throws Exception {
        Config config = new Config(RuntimeEnvironment.getApplication());
        config.setVersionCode("1.0"); // what the home screen last heard from the server: this version
        Activity my = start(MyActivity.class);
        assertEquals(View.GONE, my.findViewById(R.id.my_new).getVisibility());
        tap(my, R.id.my_update_rl);
        // The dialog text is compared exactly, padding spaces included.
        assertEquals("        已是最新版本              ", text(dialog(CustomDialog.class).getWindow().getDecorView(), R.id.dialog_content));

        config.setVersionCode("1.2");
        config.setVersionUrl(server.baseUrl() + "/static/SmartKids1.2.apk");
        Activity again = start(MyActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.my_new).getVisibility());
        tap(again, R.id.my_update_rl);
        CustomDialog offer = dialog(CustomDialog.class);
        assertEquals("发现新版本，是否下载？", text(offer.getWindow().getDecorView(), R.id.dialog_content));
        tap(offer.findViewById(R.id.dialog_confirm_btn));
        // Confirming opens the progress dialog before the download has run.
        assertTrue(dialog(ProgressBarDialog.class) != null);
        // Settling lets the pending download work run before the outcome is checked.
        settle();
        // the file the server gave is no package of this app: it is not installed
        CustomDialog failed = dialog(CustomDialog.class);
        assertEquals("下载新版本失败，请去应用市场更新版本", text(failed.getWindow().getDecorView(), R.id.dialog_content));
        assertFalse(dialog(ProgressBarDialog.class).isShowing());
    }

    /**
     * The nickname is refused when empty and then saved, and the state becomes pregnant with a due
     * date. After a pause and resume, the set-up screen shows all of these changes.
     */
    @Test
    public void profileIsEditedFromTheSetUpScreen() throws Exception {
        String me = signInOldA("13800000002").getUserid();
        Activity my = start(MyActivity.class);
        tap(my, R.id.my_user_name);
        // Opened through a controller so it can be paused and resumed later, making it reload what
        // changed.
        ActivityController<Activity> setUpScreen = AppHost.open(nextStarted(my));
        Activity setUp = setUpScreen.get();
        assertEquals("小明妈妈", text(setUp, R.id.tv_screens_setup_name));
        assertEquals(string(R.string.screens_state_born), text(setUp, R.id.tv_screens_setup_state));
        assertEquals(string(R.string.screens_sex_boy), text(setUp, R.id.tv_screens_setup_sex));
        assertEquals("2019-05-01", text(setUp, R.id.tv_screens_setup_birthday));

        tap(setUp, R.id.rl_screens_setup_name);
        Activity name = AppHost.start(nextStarted(setUp));
        tap(name, R.id.tv_confirm);
        assertEquals("昵称不能为空哦", toast());
        type(name, R.id.my_name, "明明妈妈");
        tap(name, R.id.tv_confirm);
        assertEquals("明明妈妈", server.store().user("13800000002").name);
        // Saving the name moves on to the state screen and closes the name screen.
        assertEquals(MyStateActivity.class.getName(), started(name));
        assertTrue(name.isFinishing());

        Activity state = AppHost.start(intent(MyStateActivity.class));
        tap(state, R.id.my_state_pregnant);
        // Choosing pregnant is stored as "1" at once, before any due date is given.
        assertEquals("1", my().profiles.get(me).mm_status);
        Activity predicted = AppHost.start(nextStarted(state));
        assertTrue(predicted instanceof PredictedActivity);
        tap(predicted, R.id.predicted_save);
        assertEquals("预产期没有填写哦", toast());
        tap(predicted, R.id.predicted_time);
        // A date 100 days ahead is inside the picker's range and is not in the past.
        Calendar due = inDays(100);
        pickDate(due);
        assertEquals(day(due), text(predicted, R.id.predicted_time));
        tap(predicted, R.id.predicted_save);
        assertEquals("修改成功", toast());
        assertEquals(day(due), my().profiles.get(me).predicted);
        assertEquals(MySetUpActivity.class.getName(), started(predicted));

        // Pausing and resuming makes the set-up screen read the profile again.
        setUpScreen.pause().resume();
        settle();
        assertEquals("明明妈妈", text(setUp, R.id.tv_screens_setup_name));
        assertEquals(string(R.string.screens_state_pregnant), text(setUp, R.id.tv_screens_setup_state));
        assertEquals(day(due), text(setUp, R.id.tv_screens_setup_predicted));
        // With a pregnancy state, the baby's sex row is hidden.
        assertEquals(View.GONE, setUp.findViewById(R.id.rl_screens_setup_sex).getVisibility());
    }

    /**
     * The calculator needs a last period date and a cycle length, then fills in the due date. Due
     * dates in the past or more than twelve months ahead are refused, and nothing is saved.
     */
    @Test
    public void dueDateIsCountedFromTheLastPeriodAndChecked() throws Exception {
        oldSignIn("13800000002");
        Activity predicted = start(PredictedActivity.class);
        tap(predicted, R.id.predicted_open_calculator);
        assertEquals(View.VISIBLE, predicted.findViewById(R.id.predicted_calculator_ll).getVisibility());
        tap(predicted, R.id.predicted_count);
        assertEquals("末次月经时间未填写", toast());
        tap(predicted, R.id.predicted_period_row);
        Calendar period = inDays(-30);
        pickDate(period);
        assertEquals(day(period), text(predicted, R.id.menstrual_period1));
        tap(predicted, R.id.predicted_count);
        assertEquals("月经周期天数未填写", toast());
        tap(predicted, R.id.predicted_cycle_row);
        PopupWindow cycle = popup();
        tap(cycle.getContentView().findViewById(R.id.cycle_complete));
        // Confirming the cycle popup without turning it takes its default of 28 days.
        assertEquals("28", text(predicted, R.id.menstrual_cycle1));
        tap(predicted, R.id.predicted_count);
        // The due date is 280 days after the last period, as counted by Resolve.getDay.
        assertEquals(Resolve.getDay(day(period), 280), text(predicted, R.id.predicted_time));
        assertEquals(View.GONE, predicted.findViewById(R.id.predicted_calculator_ll).getVisibility());

        // a due date that is past (yesterday), or more than a year away, is refused
        tap(predicted, R.id.predicted_time);
        pickDate(inDays(-1));
        tap(predicted, R.id.predicted_save);
        assertEquals("您的预产期已经过了哦", toast());
        tap(predicted, R.id.predicted_time);
        Calendar farAway = Calendar.getInstance(); // the last day the picker offers
        farAway.set(farAway.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31);
        pickDate(farAway);
        assertEquals(day(farAway), text(predicted, R.id.predicted_time));
        tap(predicted, R.id.predicted_save);
        if (!day(farAway).equals(day(inDays(365)))) // on 31 December the picker's last day is just a year away
            assertEquals("您设置的预产期已经大于12个月了", toast());
        // Neither refused date reaches the server profile, whose due date stays empty.
        assertEquals("", my().profiles.get(server.store().user("13800000002").userUnique).predicted);

        tap(predicted, R.id.predicted_how);
        assertEquals(CountPredictedActivity.class.getName(), started(predicted));
    }

    /**
     * Choosing girl is stored as "1" and leads to the birthday screen, where the year wheel
     * changes the year. The save writes the date to both the server and the local user.
     */
    @Test
    public void babysSexAndBirthdayAreChanged() throws Exception {
        String me = oldSignIn("13800000002").getUserid();
        Activity sex = start(MyBabySexActivity.class);
        tap(sex, R.id.sex_girl);
        assertEquals("1", my().profiles.get(me).sex);
        Activity birthday = AppHost.start(nextStarted(sex));
        assertTrue(birthday instanceof MyBabyBirthDayActivity);
        assertFalse(birthday.findViewById(R.id.birth_bg_rl).isSelected()); // a girl now
        assertEquals("2019-05-01", text(birthday, R.id.birthday_time));

        tap(birthday, R.id.birth_time_bg);
        View pop = popup().getContentView();
        com.aigestudio.wheelpicker.WheelPicker years = pop.findViewById(R.id.wheel_year);
        // The year wheel starts at 1999, so 2020 is position 21.
        years.setSelectedItemPosition(2020 - 1999);
        tap(pop.findViewById(R.id.tv_sure));
        // The picked date is shown without zero padding, and the profile stores it in the same
        // form.
        assertEquals("2020-5-1", text(birthday, R.id.birthday_time));
        tap(birthday, R.id.btn_save);
        assertEquals("修改成功！", toast());
        assertEquals("2020-5-1", my().profiles.get(me).birthday);
        assertEquals("2020-5-1", UserManage.getUserManage().getUser().getBirthday());
        assertTrue(birthday.isFinishing());
    }

    /**
     * A teacher's record shows the name, the teacher badge, stars and an unset state. A mother's
     * record shows her state, her baby and her fans. An unknown id toasts an error.
     */
    @Test
    public void someonesRecordIsShown() throws Exception {
        Activity teacher = AppHost.start(intent(UserInfoActivity.class).putExtra("userid", "p-teacher"));
        assertEquals("王老师", text(teacher, R.id.user_info_name));
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.user_image_big_teacher).getVisibility());
        assertEquals("12", text(teacher, R.id.user_info_stars));
        assertEquals("未填写", text(teacher, R.id.user_info_state));

        String her = server.store().user("13800000002").userUnique;
        Activity mother = AppHost.start(intent(UserInfoActivity.class).putExtra("userid", her));
        assertEquals("宝宝已出生", text(mother, R.id.user_info_state));
        assertEquals("小王子", text(mother, R.id.user_info_sex));
        assertEquals("2019-05-01", text(mother, R.id.user_info_birth));
        assertEquals("2", text(mother, R.id.user_info_send)); // her fans

        AppHost.start(intent(UserInfoActivity.class).putExtra("userid", "nobody"));
        assertEquals(string(R.string.intent_error), toast());
    }

    /**
     * The settings screen opens about, rating, an up-to-date check and the feedback form, then
     * signs out, setting RESULT_OK and finishing.
     */
    @Test
    public void settingsOpenFeedbackAboutAndRatingAndSignOut() throws Exception {
        oldSignIn("13800000002");
        Activity settings = start(SettingActivity.class);
        tap(settings, R.id.my_about_rl);
        Activity about = AppHost.start(nextStarted(settings));
        assertTrue(text(about, R.id.tv_qtz_version).length() > 0);
        tap(settings, R.id.my_click_like_rl);
        assertEquals(LikeMyAppActivity.class.getName(), started(settings));
        tap(settings, R.id.my_update_rl);
        assertEquals("        已是最新版本              ", text(dialog(CustomDialog.class).getWindow().getDecorView(), R.id.dialog_content));
        dialog(CustomDialog.class).dismiss();

        tap(settings, R.id.my_opinion_rl);
        Activity feedback = AppHost.start(nextStarted(settings));
        tap(feedback, R.id.tv_entry_feedback);
        Activity opinion = AppHost.start(nextStarted(feedback));
        // The submit control is found by its label text.
        View submit = AppHost.withText(opinion.getWindow().getDecorView(), string(R.string.mine_submit));
        tap(submit);
        assertEquals("内容不能空", toast());
        type(opinion, R.id.opinion_value, "希望多一些睡前故事");
        type(opinion, R.id.opinion_tell, "13800000002");
        tap(submit);
        assertEquals("谢谢您的反馈，让我们不断努力", toast());
        // The first feedback entry on the server holds the typed content and contact.
        OldMyApi.Feedback sent = my().feedback.get(0);
        assertEquals("希望多一些睡前故事", sent.content);
        assertEquals("13800000002", sent.contact);
        assertTrue(opinion.isFinishing());

        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_out_login_rl).getVisibility());
        tap(settings, R.id.my_out_login_rl);
        assertFalse(UserManage.getUserManage().isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    /**
     * Signed out, the live works entry sends the user to the message login; once signed in, the
     * live and video entries open their screens.
     */
    @Test
    public void myWorksNeedTheLogin() throws Exception {
        Activity works = start(com.dalnetro.skradio.ui.my.MyWordsActivity.class);
        tap(works, R.id.tv_my_live);
        assertEquals(MsgLoginActivity.class.getName(), started(works));
        oldSignIn("13800000002");
        tap(works, R.id.tv_my_live);
        assertEquals(MyLiveActivity.class.getName(), started(works));
        tap(works, R.id.tv_my_video);
        assertEquals(MyVideoActivity.class.getName(), started(works));
    }

    /**
     * A recording needs a title, a recorded sound and a picture before it saves; it then shows in
     * the list and reopens with its title and length.
     */
    @Test
    public void aRecordingIsMadeSavedAndListed() throws Exception {
        // Granted up front so the record screen finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<Activity> recordsScreen = AppHost.open(intent(MyRecordActivity.class));
        Activity records = recordsScreen.get();
        ListView list = records.findViewById(R.id.xListView);
        assertEquals(1, rows(list)); // the new recording row
        // Item positions here start at 1, one past the leading view that rows() leaves out.
        list.performItemClick(null, 1, 1);
        Intent newOne = nextStarted(records);
        assertEquals(RecordActivity.class.getName(), newOne.getComponent().getClassName());
        Activity record = AppHost.start(newOne);

        tap(record, R.id.btn_screens_record_save);
        assertEquals(string(R.string.screens_record_need_title), toast());
        type(record, R.id.et_screens_record_title, "小明讲故事");
        tap(record, R.id.btn_screens_record);
        // Three seconds pass on the main looper while the recording runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(record, R.id.btn_screens_record);
        assertEquals("00:04", text(record, R.id.tv_screens_record_time));
        tap(record, R.id.btn_screens_record_save);
        assertEquals(string(R.string.screens_record_need_picture), toast());

        tap(record, R.id.iv_screens_record_picture);
        // The picture button asks for content for a result, which the test answers below.
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked address is given a three-byte stream so the screen can read it.
        shadowOf(record.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Returns the picture address as the pick result.
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        tap(record, R.id.btn_screens_record_save);
        assertEquals(string(R.string.screens_record_saved), toast());
        assertTrue(record.isFinishing());

        // Pausing and resuming makes the list read the recordings again.
        recordsScreen.pause().resume();
        settle();
        assertEquals(2, rows(list));
        // Child 2 is the saved recording, after the leading view and the new-recording row.
        assertEquals("小明讲故事", text(list.getChildAt(2), R.id.myrecordfragment_tv_recordtitle));
        list.performItemClick(null, 2, 2);
        Activity again = AppHost.start(nextStarted(records));
        assertEquals("小明讲故事", text(again, R.id.et_screens_record_title));
        assertEquals("00:04", text(again, R.id.tv_screens_record_time));

        tap(records, R.id.my_picture_book_bt);
        // The picture-book button selects the pager's first page.
        assertEquals(0, ((android.support.v4.view.ViewPager) records.findViewById(R.id.my_record_viewpager)).getCurrentItem());
    }

    /**
     * Tapping the second soundtrack in the grid names it in the given text view and starts a media
     * player.
     */
    @Test
    public void aSoundtrackTappedInTheGridPlaysAndIsNamed() {
        Context app = RuntimeEnvironment.getApplication();
        List<MediaPlayer> players = new ArrayList<>();
        // Each media player created is collected, so the one the tap starts can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        OldHomeHost.media(60000);
        TextView name = new TextView(app);
        RecordGridViewAdapter grid = new RecordGridViewAdapter(app, name);
        // getView(1) builds the second cell, and its button is clicked directly.
        grid.getView(1, null, new FrameLayout(app)).findViewById(R.id.soundtrack_gridview_item_button).performClick();
        assertEquals("配乐：菊次郎的夏天", name.getText().toString());
        assertTrue(players.get(0).isPlaying());
        grid.changeMediaPlayer();
    }

    /**
     * Each state choice leads on: born goes to the baby's sex and closes, preparing stores "0" and
     * goes to set-up, and later just closes.
     */
    @Test
    public void stateChoicesLeadOn() throws Exception {
        String me = oldSignIn("13800000002").getUserid();
        Activity state = start(MyStateActivity.class);
        tap(state, R.id.my_state_born); // her baby is born already: nothing to send
        assertEquals(MyBabySexActivity.class.getName(), started(state));
        assertTrue(state.isFinishing());

        Activity again = start(MyStateActivity.class);
        tap(again, R.id.my_state_prepare);
        assertEquals("0", my().profiles.get(me).mm_status);
        assertEquals("修改成功", toast());
        assertEquals(MySetUpActivity.class.getName(), started(again));

        Activity later = start(MyStateActivity.class);
        tap(later, R.id.my_state_later);
        assertTrue(later.isFinishing());
    }
}
