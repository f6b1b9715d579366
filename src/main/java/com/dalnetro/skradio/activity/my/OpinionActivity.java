/*
 * Collects feedback text and an optional contact and posts them to the opinion endpoint. find()
 * binds the two input fields through initView, and init creates the request model that Submit
 * uses. Submit sends only when the content passes Resolve.strIsNotNull. After sending, it thanks
 * the user and closes the screen whether the post succeeds or fails.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;

import java.util.HashMap;

/**
 * 我的意见反馈
 */

public class OpinionActivity extends BaseActivity {


    private RequestModel mRequestModel;
    private EditText opinion_value;
    private EditText opinion_tell;

    @Override
    public int returnContentId() {
        return R.layout.activity_opinion;
    }


    @Override
    public void find() {
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.my_opinion), false, null);
        mRequestModel=new RequestModel();

    }

    public void initView() {
        opinion_tell = (EditText) findViewById(R.id.opinion_tell);
        opinion_value = (EditText) findViewById(R.id.opinion_value);

    }

    public void Submit(View v) {
        String mvalue = opinion_value.getText().toString();
        String mtell = opinion_tell.getText().toString();
        // Only the content is checked. The contact is sent as typed, even when it is empty.
        if (Resolve.strIsNotNull(mvalue)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("content", mvalue);
            map.put("contact", mtell);
            // The endpoint path comes from a method call rather than a constant, unlike the other
            // screens.
            mRequestModel.requestPost(Interface.getOpinionPath(), map, new RequestCallback() {
                @Override
                public void onSuccess(String response, int id) {
                      Resolve.centerToast(getApplicationContext(), "谢谢您的反馈，让我们不断努力");
                      finish();
                }

                @Override
                public void onFail(int id, int errCode, String errMsg) {
                    // A failed post shows the same thank-you and closes the screen, so the user
                    // never sees an error.
                    Resolve.centerToast(getApplicationContext(), "谢谢您的反馈，让我们不断努力");
                    finish();
                }
            });

        } else {
            // An empty message sends nothing and keeps the screen open for editing.
            Resolve.centerToast(getApplicationContext(), "内容不能空");
        }
    }
}
