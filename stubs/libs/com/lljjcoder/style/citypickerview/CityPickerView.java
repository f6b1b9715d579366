// Stand-in for citypicker (not served by Maven Central): a bottom dialog with three wheels
// (android.widget.NumberPicker) for province, city and district over the small data set this
// stand-in ships (cities.txt next to this class, read from the class path), and a bar with
// cancel, the title and confirm.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's data is only the list in cities.txt. provinces() reads it once and keeps it for the
 * whole process, and a line that does not split into three "|"-separated fields throws
 * IllegalStateException. The citypicker library instead ships its own data for all of China's
 * provinces.
 */
public class CityPickerView {
    private static final String DATA = "cities.txt";
    private static List<Province> provinces;

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private Dialog dialog;

    public CityPickerView() {
    }

    /** The context (an activity) the dialog shows in. */
    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (context == null) throw new IllegalStateException("call init(context) first");
        if (dialog != null && dialog.isShowing()) return;
        List<Province> data = provinces();

        NumberPicker provinceWheel = wheel(), cityWheel = wheel(), districtWheel = wheel();
        String[] provinceNames = new String[data.size()];
        for (int i = 0; i < provinceNames.length; i++) provinceNames[i] = data.get(i).name;
        fill(provinceWheel, provinceNames, config.getDefaultProvinceName());
        fillCities(data, provinceWheel, cityWheel, districtWheel, config.getDefaultCityName(), config.getDefaultDistrict());
        provinceWheel.setOnValueChangedListener((p, o, n) -> fillCities(data, provinceWheel, cityWheel, districtWheel, null, null));
        cityWheel.setOnValueChangedListener((p, o, n) -> fillDistricts(data, provinceWheel, cityWheel, districtWheel, null));

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(parseColor(config.getTitleBackgroundColor()));
        TextView cancel = barText("取消");
        TextView title = barText(config.getTitle());
        title.setTextColor(Color.BLACK);
        TextView confirm = barText("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout wheels = new LinearLayout(context);
        for (NumberPicker w : new NumberPicker[] {provinceWheel, cityWheel, districtWheel}) {
            wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        d.setContentView(root);

        cancel.setOnClickListener(v -> d.cancel());
        d.setOnCancelListener(x -> {
            if (listener != null) listener.onCancel();
        });
        confirm.setOnClickListener(v -> {
            Province province = data.get(provinceWheel.getValue());
            City city = province.cities.get(cityWheel.getValue());
            String district = city.districts.isEmpty() ? "" : city.districts.get(districtWheel.getValue());
            d.dismiss();
            if (listener != null) {
                listener.onSelected(new ProvinceBean(province.name), new CityBean(city.name), new DistrictBean(district));
            }
        });

        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!config.isShowBackground()) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog = d;
        d.show();
    }

    private void fillCities(List<Province> data, NumberPicker provinceWheel, NumberPicker cityWheel,
                            NumberPicker districtWheel, String city, String district) {
        List<City> cities = data.get(provinceWheel.getValue()).cities;
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) names[i] = cities.get(i).name;
        fill(cityWheel, names, city);
        fillDistricts(data, provinceWheel, cityWheel, districtWheel, district);
    }

    private void fillDistricts(List<Province> data, NumberPicker provinceWheel, NumberPicker cityWheel,
                               NumberPicker districtWheel, String district) {
        List<String> districts = data.get(provinceWheel.getValue()).cities.get(cityWheel.getValue()).districts;
        fill(districtWheel, districts.isEmpty() ? new String[] {""} : districts.toArray(new String[0]), district);
    }

    /** Shows names on the wheel, on the one equal to selected (else the first). */
    private static void fill(NumberPicker wheel, String[] names, String selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(selected)) index = i;
        }
        wheel.setValue(index);
    }

    private NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) wheel.setSelectionDividerHeight(config.getLineHeight());
        return wheel;
    }

    private TextView barText(String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(0xFF0A6EE8);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t.setGravity(Gravity.CENTER);
        t.setPadding(dp(16), 0, dp(16), 0);
        return t;
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.WHITE;
        }
    }

    /** The shipped data set, read once. */
    static synchronized List<Province> provinces() {
        if (provinces != null) return provinces;
        try (InputStream in = CityPickerView.class.getResourceAsStream(DATA)) {
            if (in == null) throw new IllegalStateException(DATA + " is not on the class path");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<Province> result = new ArrayList<>();
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\\|", -1);
                if (parts.length != 3) throw new IllegalStateException(DATA + ": bad line " + line);
                Province province = result.isEmpty() ? null : result.get(result.size() - 1);
                if (province == null || !province.name.equals(parts[0])) {
                    province = new Province(parts[0]);
                    result.add(province);
                }
                City city = new City(parts[1]);
                for (String district : parts[2].split(",")) {
                    if (!district.trim().isEmpty()) city.districts.add(district.trim());
                }
                province.cities.add(city);
            }
            provinces = result;
            return result;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
    }

    static final class Province {
        final String name;
        final List<City> cities = new ArrayList<>();

        Province(String name) {
            this.name = name;
        }
    }

    static final class City {
        final String name;
        final List<String> districts = new ArrayList<>();

        City(String name) {
            this.name = name;
        }
    }
}
