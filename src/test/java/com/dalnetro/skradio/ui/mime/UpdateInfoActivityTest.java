/*
 * Checks the profile editor screen in its modes: the parent's name and role, the child's name and
 * sex, and the phone number changed with an SMS code. Each test reaches the editor through edit,
 * which signs in, opens My profile, taps a row and launches the intent that row sends, so the mode
 * comes from the row as it does for a user. user() reads the live store record, so saves by the
 * server are seen at once and the record can be changed before sign-in. Role and sex taps send
 * after a short delay, so tap moves the main looper's clock forward before checking. The phone
 * tests cover a wrong code, the right code, and bad or empty numbers that never reach the server.
 */
package com.dalnetro.skradio.ui.mime;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** Editing the parent's name and role, the child's name and sex, and the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class UpdateInfoActivityTest extends AppTest {

    /**
     * The store's seeded user; all edits here apply to this one record.
     */
    private static final String PHONE = "13800000002";

    private Store.User user() {
        // Returns the store's own record, not a copy, so fields changed by a save show here
        // without another lookup.
        return server.store().user(PHONE);
    }

    /** Signs in, opens My profile and taps the row, as the user reaches the editor. */
    private Activity edit(int row) throws Exception {
        signIn(PHONE);
        Activity profile = start(MyProfileActivity.class);
        profile.findViewById(row).performClick();
        // The row's intent carries the mode, so launching it gives the same editor a user would
        // reach.
        return AppHost.start(AppHost.nextStarted(profile));
    }

    /** The sex and role taps wait 200 ms before they send. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // idleFor moves the main looper clock 200 ms so the delayed send runs, and settle lets its
        // request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
    }

    @Test
    public void parentNameIsSaved() throws Exception {
        Activity editor = edit(R.id.tv_user_name);
        // The editor opens with the current name filled in.
        assertEquals("小明妈妈", ((TextView) editor.findViewById(R.id.et_set_name)).getText().toString());
        type(editor, R.id.et_set_name, "明明妈");
        editor.findViewById(R.id.bt_set_name_next).performClick();
        settle();
        assertEquals("明明妈", user().name);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void parentRoleIsSavedAndShownInTheProfile() throws Exception {
        Activity editor = edit(R.id.tv_parent_actor);
        // The stored role is mother, so that option starts out selected.
        assertTrue(editor.findViewById(R.id.iv_mother).isSelected());
        tap(editor, R.id.iv_father);
        // Choosing father saves sex 1, and the profile then shows 爸爸.
        assertEquals(1, user().sex);
        assertTrue(editor.isFinishing());
        Activity profile = start(MyProfileActivity.class);
        assertEquals("爸爸", ((TextView) profile.findViewById(R.id.tv_parent_actor_content)).getText().toString());
    }

    @Test
    public void childNameAndSexAreSaved() throws Exception {
        Activity editor = edit(R.id.tv_baby_name);
        type(editor, R.id.et_set_child_name, "小红");
        editor.findViewById(R.id.bt_set_child_name_next).performClick();
        settle();
        assertEquals("小红", user().children.get(0).name);
        assertTrue(editor.isFinishing());

        editor = edit(R.id.tv_baby_sex);
        assertTrue(editor.findViewById(R.id.iv_boy).isSelected());
        tap(editor, R.id.iv_girl);
        // Choosing girl saves child sex 2; the boy option was selected before because the stored
        // child is a boy.
        assertEquals(2, user().children.get(0).sex);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void emptyNamesGiveTheirMessages() throws Exception {
        // Both names are blanked in the store before sign-in, so each editor opens with an empty
        // field.
        user().name = "";
        user().children.get(0).name = "";
        Activity editor = edit(R.id.tv_user_name);
        // The empty-name toast is shown on the tap itself, before any settle.
        editor.findViewById(R.id.bt_set_name_next).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        editor = edit(R.id.tv_baby_name);
        editor.findViewById(R.id.bt_set_child_name_next).performClick();
        assertEquals("宝宝姓名不能为空", ShadowToast.getTextOfLatestToast());
        // settle runs anything left pending, so the checks below prove no update request was sent.
        settle();
        assertFalse(server.calls.contains("POST /client/user/update"));
        assertFalse(server.calls.contains("POST /client/user/updateChild"));
    }

    @Test
    public void newPhoneIsSavedWithItsCode() throws Exception {
        // The record is held so the phone change can be read from the same object afterwards.
        Store.User me = user();
        Activity editor = edit(R.id.tv_mobile);
        type(editor, R.id.et_input_phone, "13900000009");
        // Next stays disabled until a code has been typed.
        assertFalse(editor.findViewById(R.id.bt_verify_code_next).isEnabled()); // no code yet
        editor.findViewById(R.id.tv_verify_code).performClick();
        settle();
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        TextView getCode = editor.findViewById(R.id.tv_verify_code);
        // After a code is sent the button shows a countdown and is disabled.
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isEnabled());
        // The code the store generated for this number and this template is read straight from the
        // store.
        String code = server.store().verifyCode("13900000009", "sms3");

        // A code sure to differ from the real one: 111111 if the real code is 000000, otherwise
        // 000000.
        type(editor, R.id.et_confirm_verify_code, code.equals("000000") ? "111111" : "000000");
        editor.findViewById(R.id.bt_verify_code_next).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, me.phone);
        // A wrong code changes nothing and keeps the editor open for another try.
        assertFalse(editor.isFinishing());

        type(editor, R.id.et_confirm_verify_code, code);
        editor.findViewById(R.id.bt_verify_code_next).performClick();
        settle();
        assertEquals("13900000009", me.phone);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void wrongPhoneGetsNoCode() throws Exception {
        Activity editor = edit(R.id.tv_mobile);
        // Five digits are not a valid mobile number, so no code is requested.
        type(editor, R.id.et_input_phone, "12345");
        editor.findViewById(R.id.tv_verify_code).performClick();
        assertEquals("手机号码不合法！", ShadowToast.getTextOfLatestToast());
        // The clear button empties the number field, so the next tap gets the empty-number
        // message.
        editor.findViewById(R.id.tv_number_clear).performClick();
        editor.findViewById(R.id.tv_verify_code).performClick();
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither bad input reached the server's SMS endpoint.
        assertFalse(server.calls.contains("POST /client/common/smsSendVerifyCode"));
    }
}
