/*
 * Checks the My profile screen against the test server: the values it shows from the stored
 * profile, which editor each row opens, uploading a picked avatar, refusing an image by its file
 * type, and saving a child's birthday picked in a date dialog. pickImage stands in for the system
 * picker by catching the pick request, writing a small image under the app's pictures directory
 * and feeding it back as the result. The tests then read the server store and its call log to see
 * what was uploaded and saved, and the toasts to see what the user was told.
 */
package com.dalnetro.skradio.ui.mime;

import static com.dalnetro.skradio.AppHost.clickText;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** My profile: the server's profile, a new avatar, the child's birthday, and the rows' editors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyProfileActivityTest extends AppTest {

    /** Plays the system picker: answers the pick the screen asked for with this image file. */
    private static void pickImage(Activity profile, String name) throws Exception {
        profile.findViewById(R.id.tv_avatar).performClick();
        // The request is caught here and answered below with receiveResult, which routes the
        // result to the screen's onActivityResult.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // Both tests write the same PNG data and differ only in the file name, so a refusal can
        // come only from the name's extension.
        File image = new File(profile.getExternalFilesDir("Pictures"), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 40 by 40 bitmap is enough for an upload; PNG is lossless, so the quality of
            // 100 has no effect.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uri.fromFile gives a file URI, the form the screen receives back from the picker.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // settle lets the upload, the profile update and the image reload finish before the
        // asserts.
        settle();
    }

    @Test
    public void showsTheProfileAndEachRowOpensItsEditor() throws Exception {
        signIn("13800000002");
        Activity profile = start(MyProfileActivity.class);
        assertEquals("小明妈妈", text(profile, R.id.tv_user_name_content));
        assertEquals("妈妈", text(profile, R.id.tv_parent_actor_content));
        assertEquals("13800000002", text(profile, R.id.tv_mobile_content));
        assertEquals("小明", text(profile, R.id.tv_baby_name_content));
        assertEquals("男宝宝", text(profile, R.id.tv_baby_sex_content));
        assertEquals("非会员", text(profile, R.id.tv_member_kind_content));

        // The rows are listed in the order of their type extra: user name is 1, role 2, phone 3,
        // child's name 4 and child's sex 5.
        int[] rows = {R.id.tv_user_name, R.id.tv_parent_actor, R.id.tv_mobile, R.id.tv_baby_name, R.id.tv_baby_sex};
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so every pass sees only its
            // own row's launch.
            Intent editor = shadowOf(profile).getNextStartedActivity();
            assertEquals(UpdateInfoActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(i + 1, editor.getIntExtra("type", -1));
        }
    }

    @Test
    public void pickedAvatarIsUploadedSavedAndShown() throws Exception {
        signIn("13800000002");
        Activity profile = start(MyProfileActivity.class);
        pickImage(profile, "me.png");
        Store.User user = server.store().user("13800000002");
        assertEquals(1, server.store().uploads.size());
        // Exactly one upload is stored, so its key is the generated file name.
        String name = server.store().uploads.keySet().iterator().next();
        assertEquals(server.store().baseUrl + "/upload/" + name, user.profilePhoto);
        assertTrue(server.calls.contains("GET /upload/" + name)); // the page loads the new photo
        // The upload toast comes first and the profile-update toast last, hence showedToast for
        // the one and latest for the other.
        assertTrue(ShadowToast.showedToast("上传成功"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarOfAnotherFormatIsRefused() throws Exception {
        signIn("13800000002");
        Activity profile = start(MyProfileActivity.class);
        pickImage(profile, "me.gif");
        assertEquals("修改失败，不支持的图片格式", ShadowToast.getTextOfLatestToast());
        // A refused file sends no upload call and stores nothing.
        assertFalse(server.calls.contains("POST /client/common/quickUpload"));
        assertTrue(server.store().uploads.isEmpty());
    }

    @Test
    public void pickedBirthdayIsSavedAndShownAsAge() throws Exception {
        signIn("13800000002");
        Activity profile = start(MyProfileActivity.class);
        profile.findViewById(R.id.tv_baby_age).performClick();
        // The date dialog is a DialogFragment, which is only findable by its tag once settle has
        // run the transaction.
        settle();
        DialogFragment picker = (DialogFragment) ((AppCompatActivity) profile).getSupportFragmentManager()
                .findFragmentByTag("year_month_day");
        Calendar day = Calendar.getInstance();
        // 400 days back is one year plus 34 or 35 days, which the screen should show as one year
        // and one month.
        day.add(Calendar.DAY_OF_YEAR, -400);
        View root = picker.getDialog().getWindow().getDecorView();
        // The DatePicker sits somewhere inside the dialog's view tree, so it is searched for by
        // type.
        DatePicker wheel = find(root, DatePicker.class);
        wheel.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        clickText(root, "确定");
        settle();

        // Formatting then parsing drops the time of day, giving local midnight of the picked date,
        // the value the store is expected to hold.
        String picked = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(picked).getTime(),
                server.store().user("13800000002").children.get(0).birthday);
        // The name is checked to show the birthday update leaves the child's other fields alone.
        assertEquals("小明", server.store().user("13800000002").children.get(0).name);
        assertEquals("1岁1个月", text(profile, R.id.tv_baby_age_content));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search in child order; returns the first view of the type, the root included, or
     * null if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
