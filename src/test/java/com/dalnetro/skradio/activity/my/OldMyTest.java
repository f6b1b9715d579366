/*
 * Drives the old "my" screens under Robolectric and checks both what they show and what the store
 * returned by my() holds after each tap. Each test signs in with oldSignIn, except the last, which
 * stays signed out. It then starts a screen, follows the intents that screen fires with
 * nextStarted and AppHost.start, and asserts on toasts, view visibility, and the groups, follows
 * and points in my(). The static helpers titles and item find list rows by id or by text, and
 * group looks a group up by id. Rows are read as laid-out child views, so the tests depend on the
 * tall screen set in @Config.
 */
package com.dalnetro.skradio.activity.my;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.texts;
import static com.dalnetro.skradio.AppHost.type;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.extend.dialog.ShareDialog;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import skradio.server.OldMyApi;

/** Old "my" screens: groups, follows, points and their tasks, inviting friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OldMyTest extends OldUserTest {

    /** The texts of the view with this id in each row of a list (its headers left out). */
    static List<String> titles(ListView list, int header, int id) {
        // Starts at the header index so header views are skipped. Only laid-out children are read,
        // so an off-screen row would be missed; the 2000dp-high screen leaves room for these short
        // lists. Example: a member list with one header and two members is read with header 1 and
        // gives children 1 and 2.
        List<String> out = new java.util.ArrayList<>();
        for (int i = header; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }

    /** The row (item view) of a list that shows this text. */
    static View item(View list, String text) {
        // Assumes the matching text view sits directly inside the row, so its parent is the row; a
        // deeper layout would return an inner group instead.
        return (View) withText(list, text).getParent();
    }

    /**
     * Scans the groups one by one for the id and returns null when none matches, so callers that
     * read from the result rely on the id being seeded.
     */
    OldMyApi.Group group(String id) {
        for (OldMyApi.Group g : my().groups) if (g.id.equals(id)) return g;
        return null;
    }

    @Test
    public void groupsAreListedCreatedAndJoinedByCode() throws Exception {
        // oldSignIn returns the user info; its id is the value the store records as owner and
        // member.
        String me = oldSignIn("13800000002").getUserid();
        Activity groups = start(MyGroupActivity.class);
        ListView list = groups.findViewById(R.id.list_lv);
        // Only the two groups this user already belongs to are listed at the start, and one of
        // them shows a count of 3 members.
        assertEquals(java.util.Arrays.asList("小一班家长群", "睡前故事会"), titles(list, 0, R.id.tv_screens_group_title));
        assertNotNull(withText(list, string(R.string.screens_group_member_count, "3")));

        tap(groups.findViewById(R.id.create_group_rl));
        // The create intent is kept so it can be handed back later as a result, which makes the
        // list reload.
        Intent createIntent = nextStarted(groups);
        Activity create = AppHost.start(createIntent);
        // Saving with an empty name is refused with a toast and the screen stays open; saving
        // succeeds and finishes the screen only after a name is typed.
        shadowOf(create).clickMenuItem(R.id.save_menu);
        settle();
        assertEquals(string(R.string.name_not_null), toast());
        type(create, R.id.entry_et, "亲子阅读群");
        shadowOf(create).clickMenuItem(R.id.save_menu);
        settle();
        assertEquals(string(R.string.create_group_success), toast());
        assertTrue(create.isFinishing());
        // The new group is appended last in the store, with a 6-character join code made for it.
        OldMyApi.Group made = my().groups.get(my().groups.size() - 1);
        assertEquals("亲子阅读群", made.title);
        assertEquals(me, made.owner);
        assertEquals(6, made.code.length());

        tap(groups.findViewById(R.id.join_group_rl));
        Activity join = AppHost.start(nextStarted(groups));
        assertEquals(View.VISIBLE, join.findViewById(R.id.join_btn).getVisibility());
        // An unknown code fails, while the known code for g-song joins and the store then lists
        // this user among its members.
        type(join, R.id.entry_et, "NOSUCH");
        tap(join.findViewById(R.id.join_btn));
        assertEquals(string(R.string.join_group_fail), toast());
        type(join, R.id.entry_et, "c5h2t6");
        tap(join.findViewById(R.id.join_btn));
        assertEquals(string(R.string.join_group_success), toast());
        assertTrue(group("g-song").members.contains(me));

        // back on the list, which reloads when the screens it opened close
        shadowOf(groups).receiveResult(createIntent, Activity.RESULT_CANCELED, null);
        settle();
        // After the reload the list grows from two groups to four: the joined one, then the
        // created one at the end.
        assertEquals(java.util.Arrays.asList("小一班家长群", "睡前故事会", "童谣合唱团", "亲子阅读群"), titles(list, 0, R.id.tv_screens_group_title));
    }

    @Test
    public void groupOwnerRemovesAMemberRenamesAndSharesTheCode() throws Exception {
        oldSignIn("13800000002");
        Activity groups = start(MyGroupActivity.class);
        ListView list = groups.findViewById(R.id.list_lv);
        // Position 1 is the second group, which this user owns, so the detail intent carries
        // isGroupAdmin true; the next test opens position 0, where she is only a member.
        list.performItemClick(null, 1, 1);
        Intent open = nextStarted(groups);
        assertTrue(open.getBooleanExtra("isGroupAdmin", false));
        Activity detail = AppHost.start(open);
        assertEquals("睡前故事会", text(detail, R.id.tv_title));
        ListView members = detail.findViewById(R.id.list_lv);
        // Child 0 of the member list is a header that also holds the copy-code button, so member
        // rows start at 1.
        assertEquals(java.util.Arrays.asList("小明妈妈", "故事姐姐"), titles(members, 1, R.id.name_tv));

        // Child 2 is the second member. Deleting it leaves only the owner, both in the store and
        // in the list, without reopening the screen.
        tap(members.getChildAt(2).findViewById(R.id.delete_iv));
        assertEquals(Collections.singletonList(server.store().user("13800000002").userUnique), group("g-story").members);
        assertEquals(Collections.singletonList("小明妈妈"), titles(members, 1, R.id.name_tv));

        tap(members.getChildAt(0).findViewById(R.id.copy_code_tv));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the group code on the clipboard, shows a toast and opens a dialog, which is
        // dismissed before the test goes on.
        assertEquals("S3T8R1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string(R.string.copy_success), toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        type(detail, R.id.group_name_et, "晚安故事会");
        // The new name is saved only when the screen is left with the back key; after that the
        // store holds it and the screen finishes.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals("晚安故事会", group("g-story").title);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aMemberSeesTheGroupButCannotChangeIt() throws Exception {
        oldSignIn("13800000002");
        Activity groups = start(MyGroupActivity.class);
        ((ListView) groups.findViewById(R.id.list_lv)).performItemClick(null, 0, 0);
        Intent open = nextStarted(groups);
        // The default is true, so this assertion passes only if the extra is present and false.
        assertFalse(open.getBooleanExtra("isGroupAdmin", true));
        Activity detail = AppHost.start(open);
        ListView members = detail.findViewById(R.id.list_lv);
        assertEquals(java.util.Arrays.asList("王老师", "小明妈妈", "老朋友"), titles(members, 1, R.id.name_tv));
        // For a member, the rename field and the row's delete button are gone, so she can only
        // view the group.
        assertEquals(View.GONE, detail.findViewById(R.id.group_name_fl).getVisibility());
        assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.delete_iv).getVisibility());
        // the server keeps its rules too
        assertEquals(3, group("g-class").members.size());
    }

    @Test
    public void fansAreFollowedBackAndFollowsUndone() throws Exception {
        String me = oldSignIn("13800000002").getUserid();
        Activity fans = start(MyAttentionActivity.class);
        ListView list = fans.findViewById(R.id.list_lv);
        // The fans list is shown when no type extra is given, and the header count shows 2 fans.
        assertEquals(string(R.string.bracket_count, 2), text(fans, R.id.count_tv));
        assertEquals(java.util.Arrays.asList("老朋友", "故事姐姐"), titles(list, 1, R.id.name_tv));
        // Child 2 is the second fan, p-story, who is not yet followed back. Tapping the icon
        // selects it and adds the follow in the store.
        View story = list.getChildAt(2).findViewById(R.id.attention_iv);
        assertFalse(story.isSelected());
        tap(story);
        assertTrue(story.isSelected());
        assertTrue(my().following(me).contains("p-story"));
        list.invalidateViews(); // the row bound again keeps the follow
        settle();
        assertTrue(list.getChildAt(2).findViewById(R.id.attention_iv).isSelected());

        // Type 1 opens the same activity as the list of users this user follows.
        Activity following = AppHost.start(intent(MyAttentionActivity.class).putExtra("type", 1));
        ListView follows = following.findViewById(R.id.list_lv);
        assertEquals(java.util.Arrays.asList("故事姐姐", "王老师"), titles(follows, 1, R.id.name_tv));
        // The teacher row shows the big teacher badge and her fan count. Tapping its icon
        // unfollows her and removes the follow from the store.
        assertEquals(View.VISIBLE, follows.getChildAt(2).findViewById(R.id.user_image_big_teacher).getVisibility());
        assertEquals("2", text(follows.getChildAt(2), R.id.flower_tv)); // the teacher's fans
        View teacher = follows.getChildAt(2).findViewById(R.id.attention_iv);
        tap(teacher);
        assertFalse(teacher.isSelected());
        assertFalse(my().following(me).contains("p-teacher"));

        // Tapping the row itself, not its icon, opens the anchor profile with that user's id as
        // aid.
        tap(follows.getChildAt(1));
        Intent anchor = nextStarted(following);
        assertEquals(AnchorProfileActivity.class.getName(), anchor.getComponent().getClassName());
        assertEquals("p-story", anchor.getStringExtra("aid"));
    }

    @Test
    public void pointsShowTheTasksAndTheRecord() throws Exception {
        oldSignIn("13800000002");
        Activity qibi = start(MyQibiActivity.class);
        // The seeded balance is 40, and today's sign-in task still shows as not done.
        assertEquals("40", text(qibi, R.id.tv_qibi));
        View page = qibi.findViewById(R.id.vp_content);
        View signIn = item(page, string(R.string.daily_sign_in));
        assertEquals(string(R.string.not_sign_in), text(signIn, R.id.tv_explain_3));

        tap(qibi.findViewById(R.id.tv_qibi_record));
        Activity record = AppHost.start(nextStarted(qibi));
        List<String> shown = texts(record.findViewById(R.id.rv_qibi_record));
        // The record is read as all the texts in the recycler. The sign-in entry comes before the
        // bind entry, and a +15 amount appears.
        assertTrue(shown.indexOf(string(R.string.daily_sign_in)) < shown.indexOf(string(R.string.bind_phone_number)));
        assertTrue(shown.contains("+15"));

        tap(qibi.findViewById(R.id.tv_qibi_convert));
        // The convert button opens ShopActivity, whose back button finishes it.
        Activity shop = AppHost.start(nextStarted(qibi));
        assertTrue(shop instanceof ShopActivity);
        tap(shop.findViewById(R.id.iv_back));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void newbieTasksShowWhatIsDone() throws Exception {
        oldSignIn("13800000002");
        Activity qibi = start(MyQibiActivity.class);
        ((android.support.v4.view.ViewPager) qibi.findViewById(R.id.vp_content)).setCurrentItem(1);
        settle();
        View page = qibi.findViewById(R.id.vp_content);
        // The bound phone shows as done and the name change as not complete, matching this user's
        // seeded records.
        assertEquals(string(R.string.already_bind), text(item(page, string(R.string.bind_phone_number)), R.id.tv_explain_3));
        assertEquals(string(R.string.not_complete), text(item(page, string(R.string.change_name)), R.id.tv_explain_3));
    }

    @Test
    public void invitingFriendsSharesTheLinkForPoints() throws Exception {
        String me = oldSignIn("13800000002").getUserid();
        Activity invite = start(InviteFriendActivity.class);
        assertEquals("小明妈妈", text(invite, R.id.tv_name));
        // There are two invite records: one shows a masked phone, the other shows as not
        // registered, and 20 appears as an amount.
        assertEquals(string(R.string.invite_record_count_, 2), text(invite, R.id.tv_count));
        List<String> shown = texts(invite.findViewById(R.id.rv_list));
        assertTrue(shown.contains("139****0012"));
        assertTrue(shown.contains(string(R.string.not_register)));
        assertTrue(shown.contains("20"));

        // Only WEIXIN_CIRCLE is installed in this test, so circle shares succeed and the QQ share
        // later fails.
        UMShareAPI.install(SHARE_MEDIA.WEIXIN_CIRCLE, Collections.<String, String>emptyMap());
        // Each of the four rounds opens the share sheet again and picks the circle button.
        for (int share = 1; share <= 4; share++) {
            tap(invite.findViewById(R.id.ib_invite));
            ShareDialog sheet = dialog(ShareDialog.class);
            tap(sheet.findViewById(R.id.btn_share_circle));
        }
        int given = 0;
        // Sums this user's points of type 4. With +5 per counted share, a total of 15 means three
        // shares counted and the fourth added nothing.
        for (OldMyApi.Points p : my().points) if (p.user.equals(me) && p.type == 4) given += p.point;
        assertEquals(15, given); // three shares a day earn points
        // The toast before the last one carries the points view; the last toast is the share
        // message.
        assertEquals("+5", text(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(ShadowToast.shownToastCount() - 2).getView(), R.id.tv_qibi_count));
        assertEquals("WEIXIN_CIRCLE 分享成功啦", toast());

        tap(invite.findViewById(R.id.ib_invite));
        tap(dialog(ShareDialog.class).findViewById(R.id.btn_share_qq));
        assertEquals("QQ 分享失败啦，请重试", toast());
    }

    @Test
    public void signedOutTheServerRefusesTheListsAndTheyStayEmpty() throws Exception {
        // No sign-in here, so each screen's request is refused.
        Activity groups = start(MyGroupActivity.class);
        assertEquals(0, ((ListView) groups.findViewById(R.id.list_lv)).getCount());
        Activity fans = start(MyAttentionActivity.class);
        assertEquals(0, ((ListView) fans.findViewById(R.id.list_lv)).getCount()); // no list is given to it
        Activity qibi = start(MyQibiActivity.class);
        // The balance text stays empty rather than showing 0.
        assertEquals("", text(qibi, R.id.tv_qibi));
        // The store still has its seeded 3 points and 3 groups, so the refused requests added
        // nothing.
        assertTrue(my().points.size() == 3 && my().groups.size() == 3);
    }
}
