/*
 * Lets the user change their display name. The confirm button reads the text field, and a
 * non-empty name is posted with the user id to the profile update endpoint. When the server
 * accepts it, the in-memory user gets the new name and is saved to config as JSON. The screen then
 * opens MyStateActivity and closes; other outcomes show a network error toast and keep the screen
 * open. The user object is re-read on every resume.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNameActivity extends BaseActivity {

    private EditText my_name;
    private String name;
    private TextView tv_confirm;
    private MyUserInfo userInfo;
    private Intent intent;
    @Override
    public int returnContentId() {
        return R.layout.activity_my_name;
    }

    @Override
    public void find() {
        // View lookup happens here, so tv_confirm exists by the time init attaches its listener.
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.update_user_name),true,null);
        tv_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                saveMyName();
            }
        });
    }
    private void initView(){
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        my_name = (EditText)findViewById(R.id.my_name);
    }

    public void saveMyName(){
        name = my_name.getText().toString();
        // Empty input shows a centered toast and sends nothing.
        if(Resolve.strIsNotNull(name)){
            MyNameTask();
        }else{
            Resolve.centerToast(getApplicationContext(),"昵称不能为空哦");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so MyNameTask works with the user currently held by UserManage.
        userInfo = UserManage.getUserManage().getUser();
    }

    private void MyNameTask(){
        // Without a user, a non-blank name and a non-blank user id, the method returns with no
        // request and no message.
        if (null!=userInfo && !StringUtils.isBlank(name)){
            if(!StringUtils.isBlank(userInfo.getUserid())){
                HashMap<String, String> map = new HashMap<>();
                map.put("name",name);
                map.put("userid",userInfo.getUserid());
                RequestModel.requestPost(Interface.UPDATA_USER_INFO, map, new RequestCallback() {
                    private int  ack;
                    @Override
                    public void onSuccess(String response, int id) {
                        LoadingHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ack = jsonObject.getInt("ack");
                            // Both ack 1 and ack 4 count as accepted; only then is the local user
                            // updated.
                            if (ack == 1||ack==4){
                                userInfo.setName(name);
                                // Stores the whole user, serialized by GsonUtils, under the
                                // userInfo config key.
                                Config.setConfig(GsonUtils.EntityToString(getApplicationContext(),userInfo), "userInfo");
                            } else {
                                Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                                // Returning here skips the navigation below, so the user stays on
                                // this screen and can retry.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                            return;
                        }
                        // This goes to MyStateActivity and finishes only after an accepted ack.
                        intent = new Intent(MyNameActivity.this,MyStateActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    @Override
                    public void onFail(int id, int errCode, String errMsg) {
                        LoadingHUD.dismiss();
                        Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                    }
                });
            }
        }
    }
}
