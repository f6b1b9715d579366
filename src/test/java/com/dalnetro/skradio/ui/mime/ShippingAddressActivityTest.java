/*
 * Checks the shipping address screen: a region chosen on a city picker with number wheels, the
 * street and contact typed in, and the save that writes them to the user's profile on the test
 * server. Each test goes through open, which signs in and starts the main screen before the
 * address screen. pickRegion finds the picker's wheels in view-tree order and turns the first two
 * to the positions given, and turn sets a wheel's value and then calls its listener by reflection.
 * The tests cover a normal province, city and district, a county placed directly under its
 * province with no city, and a bad contact phone that is refused before any request.
 */
package com.dalnetro.skradio.ui.mime;

import static com.dalnetro.skradio.AppHost.clickText;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.index.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** The shipping address: region from the city picker, street and contact, saved to the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ShippingAddressActivityTest extends AppTest {

    /** Signed in, with the user info the main screen stores. */
    private Activity open() throws Exception {
        signIn("13800000002");
        start(MainActivity.class);
        // The contact phone shown on this screen is checked against the signed-in user's number in
        // the first test.
        return start(ShippingAddressActivity.class);
    }

    /** Opens the picker, turns its wheels to these positions (province, city) and confirms. */
    private static void pickRegion(Activity screen, int province, int city) throws Exception {
        screen.findViewById(R.id.tv_choose_city).performClick();
        // The picker shows as the latest dialog, and its wheels are gathered from the dialog's
        // view tree.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // Province is turned before city, in the order a user would scroll them; a third wheel, if
        // present, is left where it is.
        turn(wheels.get(0), province);
        turn(wheels.get(1), city);
        clickText(picker.getWindow().getDecorView(), "确定");
        settle();
    }

    /** As a scroll does: the wheel's value changes and its listener hears of it. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        int old = wheel.getValue();
        wheel.setValue(value);
        // setValue does not notify the listener, so the private listener field is read by
        // reflection and called directly; the field name is the platform NumberPicker's.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, value);
    }

    @Test
    public void pickedRegionAndAddressAreSaved() throws Exception {
        Activity screen = open();
        assertEquals("13800000002", ((TextView) screen.findViewById(R.id.et_contact_phone)).getText().toString());
        // Positions 2 and 1 lead to the text below; the district wheel is not turned, so its
        // current entry, here 罗湖区, is the one used.
        pickRegion(screen, 2, 1);
        assertEquals("广东省深圳市罗湖区", ((TextView) screen.findViewById(R.id.tv_choose_city)).getText().toString());
        type(screen, R.id.et_address_city, "深南大道1号");
        // Save stays disabled while the contact name is empty, even with region and street filled
        // in.
        assertFalse(screen.findViewById(R.id.tv_save).isEnabled()); // no contact yet
        type(screen, R.id.et_contact, "小明妈妈");
        assertTrue(screen.findViewById(R.id.tv_save).isEnabled());
        screen.findViewById(R.id.tv_save).performClick();
        settle();

        Store.User user = server.store().user("13800000002");
        assertEquals("广东省", user.province);
        assertEquals("深圳市", user.city);
        assertEquals("罗湖区", user.district);
        assertEquals("深南大道1号", user.address);
        assertEquals("收货地址保存成功！", ShadowToast.getTextOfLatestToast());
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countyUnderTheProvinceHasNoCity() throws Exception {
        Activity screen = open();
        pickRegion(screen, 3, 2); // 河南省 | 省直辖县级行政单位 | 济源市
        assertEquals("河南省济源市", ((TextView) screen.findViewById(R.id.tv_choose_city)).getText().toString());
        type(screen, R.id.et_address_city, "济源路2号");
        type(screen, R.id.et_contact, "小明妈妈");
        screen.findViewById(R.id.tv_save).performClick();
        settle();
        Store.User user = server.store().user("13800000002");
        assertEquals("河南省", user.province);
        // The middle wheel's entry is not a city, so the saved city is an empty string and the
        // county goes into the district field.
        assertEquals("", user.city);
        assertEquals("济源市", user.district);
    }

    @Test
    public void wrongContactPhoneIsRefused() throws Exception {
        Activity screen = open();
        // Positions 0 and 0 take the first province and city; only the phone is wrong here.
        pickRegion(screen, 0, 0);
        type(screen, R.id.et_address_city, "长安街1号");
        type(screen, R.id.et_contact, "小明妈妈");
        // Seven digits, too short for a mobile number, so the save is refused before any update
        // request.
        type(screen, R.id.et_contact_phone, "1380000");
        screen.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals("手机号码不合法！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("POST /client/user/update"));
        assertFalse(screen.isFinishing());
    }

    /**
     * Depth-first in child order, so wheels come out in layout order; a NumberPicker's own
     * children are not searched.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) wheels.add((NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
    }
}
