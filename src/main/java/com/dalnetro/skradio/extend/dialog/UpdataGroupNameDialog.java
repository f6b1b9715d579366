/*
 * Dialog for renaming a collection group. It prefills the field with the current name; on save it
 * posts the user id, the new name and the group id to the server and reports the outcome through
 * UpdataDialogClick. Cancel is forwarded to the listener without dismissing, and a successful
 * rename calls Confirm with the submitted name, so closing the dialog is left to the listener.
 * setUpdataDialogClick has to be called before either button is pressed, since both paths call the
 * listener.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyCollectionMusic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏页列表名自定义Dialog
 *
 */
public class UpdataGroupNameDialog extends Dialog implements android.view.View.OnClickListener {
    Context context;
    private Button cancelBtn, saveBtn;
    private EditText group_name;
    private TextView add_group_name;
    private RequestQueue requestQueue;
    private UpdataDialogClick click;
    private InputMethodManager imm;
    private String userid;
    private String cid;
    private String oldGroupName;
    private List<MyCollectionMusic> collectionMusics;
    public static final int TOAST_TIME = 1000;//提示时间

    //用户输入的列表名
    private String groupName;

    public UpdataGroupNameDialog(Context context, String userid, String cid, String oldGroupName) {
        super(context);
        this.context = context;
        this.userid = userid;
        this.cid = cid;
        this.oldGroupName = oldGroupName;
        // Each dialog instance creates its own Volley request queue; it stops when the dialog is
        // dismissed and starts again when it is shown.
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_group_dialog);
        initView();

        // Gives the field focus at creation. The keyboard itself opens only through showSoftInput.
        group_name.setFocusable(true);
        group_name.setFocusableInTouchMode(true);
        group_name.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestQueue.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        requestQueue.stop();
    }

    private void initView() {
        add_group_name = (TextView) findViewById(R.id.add_group_name);
        group_name = (EditText) findViewById(R.id.add_group_et);
        cancelBtn = (Button) findViewById(R.id.add_group_cancel);
        saveBtn = (Button) findViewById(R.id.add_group_save);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        add_group_name.setText("编辑分组");

        // Prefills the old name, so saving without edits sends the same name and the server's ack
        // decides the result.
        group_name.setText(oldGroupName);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        // Call only after the dialog has been created, because group_name is assigned in onCreate.
        // The keyboard request runs 200 ms later on the Timer's own background thread, not the UI
        // thread. The timer cancels itself after its single run, so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                imm = (InputMethodManager) group_name.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(group_name, 0);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_group_cancel:
                click.Cancel();
                break;
            case R.id.add_group_save:
                groupName = group_name.getText().toString();
                // Resolve.strIsNotNull decides what counts as a usable name. A rejected name only
                // shows a toast, and no request is sent.
                if (Resolve.strIsNotNull(groupName)) {
                    renameGroupTask();
                } else {
                    Resolve.centerToast(context, "列表名不能为空");
                }
                break;
            default:
                break;
        }
    }

    //设置监听
    public void setUpdataDialogClick(UpdataDialogClick click) {
        this.click = click;
    }

    /**
     * Cancel is sent from the cancel button. Confirm is sent only after the server replies with
     * ack 1.
     */
    public interface UpdataDialogClick {
        void Cancel();

        void Confirm(String name);
    }

    //请求服务器 更改收藏分组名称
    private void renameGroupTask() {
        // Sends a POST with form parameters through this instance's queue. The reply's integer ack
        // picks the outcome: 0 gives an error toast, 1 calls Confirm with the submitted name, and
        // any other value reports that the group already exists.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Interface.getUpdataCollectionGroupNamePath(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int ack = object.getInt("ack");
                            if (ack == 0) {//出错
                                Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
                            } else if (ack == 1) {
                                click.Confirm(groupName);
                            } else {
                                Resolve.centerToast(context, "该分组已存在");
                            }
                        } catch (JSONException e) {
                            Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the same message as ack 0 and do not call the
                // listener.
                Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("name", groupName);
                map.put("cid", cid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
