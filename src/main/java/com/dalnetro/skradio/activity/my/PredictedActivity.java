/*
 * Lets the user set an expected due date, either by picking it directly or by computing it from a
 * last-period date and a cycle length, and then sends it to the server. Both date picks share one
 * picker popup, and the `type` field tells `SaveData` which field the chosen date belongs to.
 * `Count` fills the due date from the calculator inputs. `Save` checks that the date lies between
 * today and one year ahead before it calls `PredictedTask`. "Today" is read once in `initView`,
 * and `onResume` reloads the stored user and its saved due date, which `Save` compares against to
 * skip an unchanged upload.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.extend.popupwindow.CyclePopWindow;
import com.dalnetro.skradio.extend.popupwindow.DataPickerPopWindow;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both popup callbacks, so the date picker reports through `SaveData` and the cycle
 * picker through `SaveCycle`.
 */
public class PredictedActivity extends BaseActivity implements DataPickerPopWindow.PopDataPickerWindow, CyclePopWindow.PopCycleWindow {
    private LinearLayout predicted_calculator_ll;
    private LinearLayout predicted_bg_ll;
    private TextView predicted_save;
    private DataPickerPopWindow dataPickerPopWindow;
    private CyclePopWindow cyclePopWindow;
    private TextView predicted_time;
    private TextView menstrual_period1;
    private TextView menstrual_cycle1;
    /**
     * Today's year, zero-based month and day of month, captured once when the views are found, so
     * they do not move if the screen stays open past midnight.
     */
    private int year;
    private int month;
    private int day;
    /**
     * True while the calculator panel is shown; the save button is hidden for exactly that time.
     */
    private boolean isOpen;
    /**
     * Due date text split on "-" into year, month and day, with a one-based month; set by the
     * picker (type 0) or by `Count`.
     */
    private String predicter_time_str;
    private String menstrual_period_str;
    private String cycle_str;
    /**
     * 0 routes the next picked date to the due date and 1 routes it to the last-period date.
     */
    private int type;
    private Intent intent;
    private RequestQueue requestQueue;
    private MyUserInfo userInfo;
    /**
     * Due date already stored on the user, read in `onResume`; null when no user is loaded.
     */
    private String predicted;

    @Override
    public int returnContentId() {
        return R.layout.activity_predicted;
    }

    @Override
    public void find() {
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.user_predicted_setting), true, null);
        // Each screen owns its own request queue, which `onDestroy` stops.
        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatchers so no queued request keeps running after the activity
            // is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userInfo = UserManage.getUserManage().getUser();
        if (userInfo != null) {
            // Reloaded on every resume, so a value saved elsewhere while this screen was paused is
            // seen by `Save`.
            predicted = userInfo.getPredicted();
        }
    }

    private void initView() {
        predicted_calculator_ll = findViewById(R.id.predicted_calculator_ll);
        predicted_bg_ll = findViewById(R.id.predicted_bg_ll);
        predicted_save = findViewById(R.id.predicted_save);
        predicted_time = findViewById(R.id.predicted_time);
        menstrual_cycle1 = findViewById(R.id.menstrual_cycle1);
        menstrual_period1 = findViewById(R.id.menstrual_period1);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void CountPredicted(View view) {
        intent = new Intent(this, CountPredictedActivity.class);
        startActivity(intent);
    }

    /**
     * Toggles between the calculator panel and the save button; `isOpen` keeps the two
     * visibilities opposite.
     */
    public void OpenCalculator(View view) {
        if (isOpen) {
            predicted_calculator_ll.setVisibility(View.GONE);
            predicted_save.setVisibility(View.VISIBLE);
            isOpen = false;
        } else {
            predicted_calculator_ll.setVisibility(View.VISIBLE);
            predicted_save.setVisibility(View.GONE);
            isOpen = true;
        }
    }

    public void Cancel(View view) {
        predicted_calculator_ll.setVisibility(View.GONE);
        predicted_save.setVisibility(View.VISIBLE);
        isOpen = false;
    }

    /**
     * Needs both the period date and the cycle length, and shows a toast for whichever is missing,
     * checking the period date first. On success it closes the panel the same way `Cancel` does.
     */
    public void Count(View view) {
        if (Resolve.strIsNotNull(menstrual_period_str)) {
            if (Resolve.strIsNotNull(cycle_str)) {
                // 280 days from the last period for a 28-day cycle, shifted by the actual cycle length
                int day = Integer.parseInt(cycle_str) + 280 - 28;
                // For a 30-day cycle the offset is 30 + 280 − 28 = 282, which goes to
                // `Resolve.getDay` with the period date. `parseInt` assumes `cycle_str` holds
                // digits only.
                predicter_time_str = Resolve.getDay(menstrual_period_str, day);
                predicted_time.setText(predicter_time_str);
                predicted_time.setTextColor(getApplicationContext().getResources().getColor(R.color.home_text_color));
                predicted_calculator_ll.setVisibility(View.GONE);
                predicted_save.setVisibility(View.VISIBLE);
                isOpen = false;
            } else {
                Resolve.centerToast(getApplicationContext(), "月经周期天数未填写");
            }
        } else {
            Resolve.centerToast(getApplicationContext(), "末次月经时间未填写");
        }
    }

    /**
     * Creates the shared picker lazily with today as its start. `type` is set after showing the
     * popup, which is fine because the callback only fires on a later user action.
     */
    public void MenstrualPeriod(View view) {
        if (dataPickerPopWindow == null) {
            dataPickerPopWindow = new DataPickerPopWindow(getApplicationContext(), year, month, day);
            dataPickerPopWindow.setOnBirthdayListener(this);
        }
        dataPickerPopWindow.showAtLocation(predicted_bg_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        type = 1;
    }

    public void MenstrualCycle(View view) {
        if (cyclePopWindow == null) {
            cyclePopWindow = new CyclePopWindow(getApplicationContext());
            cyclePopWindow.setOnCycleListener(this);
        }
        // This prefills the label and the cycle length Count reads with the default; SaveCycle
        // replaces both.
        cycle_str = "28";
        menstrual_cycle1.setText("28");
        menstrual_cycle1.setTextColor(getApplicationContext().getResources().getColor(R.color.home_text_color));
        cyclePopWindow.showAtLocation(predicted_bg_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Closes the calculator first, so picking the due date directly replaces any calculated value
     * through `SaveData`.
     */
    public void PredictedTime(View view) {
        predicted_calculator_ll.setVisibility(View.GONE);
        predicted_save.setVisibility(View.VISIBLE);
        isOpen = false;
        if (dataPickerPopWindow == null) {
            dataPickerPopWindow = new DataPickerPopWindow(getApplicationContext(), year, month, day);
            dataPickerPopWindow.setOnBirthdayListener(this);
        }
        dataPickerPopWindow.showAtLocation(predicted_bg_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        type = 0;
    }

    public void Save(View view) {
        if (Resolve.strIsNotNull(predicter_time_str)) {
            String[] pre = predicter_time_str.split("-");
            // True when the date is today or later, with fields compared year, then month, then
            // day. The stored month is zero-based, hence `month + 1`. With month index 4 and day
            // 10, a pick of 5-10 in the same year passes and 5-9 fails.
            if (Integer.parseInt(pre[0]) > year || (Integer.parseInt(pre[1]) > month + 1 && Integer.parseInt(pre[0]) == year) || (Integer.parseInt(pre[1]) == month + 1 && Integer.parseInt(pre[0]) == year && Integer.parseInt(pre[2]) >= day)) {
                String date = year + "-" + (month + 1) + "-" + day;
                // One year ahead of today is built from an unpadded "y-m-d" string and split the
                // same way. The check below rejects any date strictly after it, so the limit day
                // itself is allowed.
                String[] pres = Resolve.getDay(date, 365).split("-");
                if (Integer.parseInt(pre[0]) > Integer.parseInt(pres[0]) || (Integer.parseInt(pre[1]) > Integer.parseInt(pres[1]) && Integer.parseInt(pre[0]) == Integer.parseInt(pres[0])) || (Integer.parseInt(pre[1]) == Integer.parseInt(pres[1]) && Integer.parseInt(pre[0]) == Integer.parseInt(pres[0]) && Integer.parseInt(pre[2]) > Integer.parseInt(pres[2])))
                    Resolve.centerToast(getApplicationContext(), "您设置的预产期已经大于12个月了");
                else {
                    // When the date equals the one already stored, no request is sent and the
                    // screen just goes to the settings screen.
                    if (Resolve.strIsNotNull(predicted)) {
                        if (predicted.equals(predicter_time_str)) {
                            intent = new Intent(this, MySetUpActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            PredictedTask();
                        }
                    } else {
                        PredictedTask();
                    }
                }
            } else
                Resolve.centerToast(getApplicationContext(), "您的预产期已经过了哦");
        } else
            Resolve.centerToast(getApplicationContext(), "预产期没有填写哦");
    }

    @Override
    public void SaveData(String birthday) {
        // Type 0 comes from `PredictedTime` and sets the due date; any other value came from
        // `MenstrualPeriod` and sets the last-period date.
        if (type == 0) {
            predicter_time_str = birthday;
            predicted_time.setText(birthday);
            predicted_time.setTextColor(getApplicationContext().getResources().getColor(R.color.home_text_color));
        } else {
            menstrual_period_str = birthday;
            menstrual_period1.setText(birthday);
            menstrual_period1.setTextColor(getApplicationContext().getResources().getColor(R.color.home_text_color));
        }
    }

    @Override
    public void SaveCycle(String cycle) {
        cycle_str = cycle;
        menstrual_cycle1.setText(cycle);
        menstrual_cycle1.setTextColor(getApplicationContext().getResources().getColor(R.color.home_text_color));
    }

    /**
     * Posts the due date and the user id as form fields. Both listeners dismiss the loading
     * overlay first, and any failure, bad JSON or other ack value shows the same network error
     * toast.
     */
    private void PredictedTask() {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Interface.UPDATA_USER_INFO,
                new Response.Listener<String>() {
                    private int ack;

                    @Override
                    public void onResponse(String s) {
                        LoadingHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            ack = jsonObject.getInt("ack");
                            // Only ack 1 or 4 writes the new date into the user, persists it
                            // under "userInfo", and shows the toast and the navigation.
                            if (ack == 1 || ack == 4) {
                                // The cached user is updated only after the server accepts, so a
                                // failed save leaves local state unchanged.
                                userInfo.setPredicted(predicter_time_str);
                                Config.setConfig(GsonUtils.EntityToString(getApplicationContext(), userInfo), "userInfo");
                                Resolve.centerToast(getApplicationContext(), "修改成功");
                                intent = new Intent(PredictedActivity.this, MySetUpActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LoadingHUD.dismiss();
                        Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("predicted", predicter_time_str);
                map.put("userid", userInfo.getUserid());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
