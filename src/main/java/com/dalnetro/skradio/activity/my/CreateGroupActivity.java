/*
 * Lets the user either create a group by name or join one with a pasted code, chosen by the
 * Intent's int "type" extra. Type 0 sets up creation, which runs from the save menu item; any
 * other value sets up joining through join_btn. Both paths read entry_et and refuse blank input
 * with a toast. Otherwise they post a map with the current user's id, when one is known, and take
 * a JSON reply whose "ack" is 1 as success. Success shows a toast and finishes the activity; every
 * other outcome shows a failure toast and keeps the screen open.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import anet.channel.util.StringUtils;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity {

    private EditText entry_et;
    private MenuItem save_menu;
    private Button join_btn;
    /**
     * Mode from the "type" extra. It picks the toolbar title, hint and button in init, and the
     * save item's visibility in onCreateOptionsMenu.
     */
    private int type;
    private RequestModel requestModel;
    /**
     * Current user, read once in init. It may be null, and then requests are sent without a
     * "userid" entry.
     */
    private MyUserInfo userInfo;

    @Override
    public int returnContentId() {
        return R.layout.activity_create_group;
    }

    @Override
    public void find() {
        entry_et = (EditText) findViewById(R.id.entry_et);
        join_btn = (Button) findViewById(R.id.join_btn);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // A missing extra defaults to 0, so the screen opens in create mode.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            initToolbar(getString(R.string.create_group), false, null);
            entry_et.setHint(R.string.please_entry_group_name);
        } else {
            initToolbar(getString(R.string.join_group), false, null);
            join_btn.setVisibility(View.VISIBLE);
            entry_et.setHint(R.string.please_paste_code);
            join_btn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    joinGroup();
                }
            });
        }

        requestModel = new RequestModel();
        userInfo = UserManage.getUserManage().getUser();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        save_menu = menu.findItem(R.id.save_menu);
        // Only type 1 hides the save item. With any other non-zero type, both the save item and
        // join_btn stay available.
        if (type == 1) {
            save_menu.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save_menu:
                createGroup();
                break;
            default:
                break;
        }

        // Every selection, save_menu included, is still handed to the superclass, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    private void createGroup() {
        String name = entry_et.getText().toString();
        // Input that StringUtils.isBlank rejects stops here with a toast, and no request is sent.
        if (StringUtils.isBlank(name)) {
            ToastUtil.showShort(this, R.string.name_not_null);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) {
            map.put("userid", userInfo.getUserid());
        }
        map.put("title", name);
        // Posts "title" and, when known, "userid" to Interface.CREATE_GROUP. The callback judges
        // success only by the reply's int "ack" field.
        requestModel.requestPost(Interface.CREATE_GROUP, map, new RequestCallback() {
            @Override
            public void onSuccess(String result, int msgId) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("ack") == 1) {
                        ToastUtil.showShort(CreateGroupActivity.this, R.string.create_group_success);
                        CreateGroupActivity.this.finish();
                    } else {
                        // An ack other than 1 is routed through this callback's own onFail with
                        // status 0. All failures, network or server, therefore end in the same
                        // toast.
                        onFail(msgId, 0, getString(R.string.create_group_fail));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks an int "ack" goes to onFail with the
                    // creation-failure message.
                    onFail(msgId, 0, getString(R.string.create_group_fail));
                }
            }

            @Override
            public void onFail(int msgId, int statusCode, String msg) {
                ToastUtil.showShort(CreateGroupActivity.this, msg);
            }
        });
    }

    /**
     * Same flow as createGroup, but posts the text as "code" to Interface.JOIN_GROUP and uses the
     * join messages.
     */
    private void joinGroup() {
        String code = entry_et.getText().toString();
        if (StringUtils.isBlank(code)) {
            ToastUtil.showShort(this, R.string.code_not_null);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) {
            map.put("userid", userInfo.getUserid());
        }
        map.put("code", code);
        requestModel.requestPost(Interface.JOIN_GROUP, map, new RequestCallback() {
            @Override
            public void onSuccess(String result, int msgId) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("ack") == 1) {
                        ToastUtil.showShort(CreateGroupActivity.this, R.string.join_group_success);
                        CreateGroupActivity.this.finish();
                    } else {
                        onFail(msgId, 0, getString(R.string.join_group_fail));
                    }
                } catch (JSONException e) {
                    // A malformed join reply still shows the join-failure message, as
                    // creation does.
                    onFail(msgId, 0, getString(R.string.join_group_fail));
                }
            }

            @Override
            public void onFail(int msgId, int statusCode, String msg) {
                ToastUtil.showShort(CreateGroupActivity.this, msg);
            }
        });
    }
}
