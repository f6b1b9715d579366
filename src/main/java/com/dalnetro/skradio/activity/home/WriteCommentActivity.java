/*
 * Lists one user's comments on a single audio item, identified by rid and audio type, and posts
 * new ones. `find` runs `initView`, which binds the views and the submit listener; it must run
 * before `init`, which attaches the adapter to `my_comments_listview` and then starts
 * `myCommentsTask`. Submitting hides the keyboard, rejects empty text and calls
 * `SubmitCommentTask`. After a successful post, the comment list is fetched again, the input is
 * cleared, and point, task and review notices are shown.
 */
package com.dalnetro.skradio.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.MyCommentsAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MusicComment;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.listview.ListViewEx;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteCommentActivity extends BaseActivity {
    private List<MusicComment> musicComments;
    private MyCommentsAdapter myCommentsAdapter;
    private ListViewEx my_comments_listview;
    private EditText write_comment_ed;
    private Button submit;
    /**
     * One instance is shared by both requests and handed to the adapter.
     */
    private RequestModel mRequestModel;
    private String userId;
    private String rid;
    private String audioType;

    @Override
    public int returnContentId() {
        return R.layout.activity_write_comment;
    }

    @Override
    public void find() {

        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {

        initToolbar(getString(R.string.write_comment), true, null);
        mRequestModel = new RequestModel();
        userId = getIntent().getStringExtra("userId");
        rid = getIntent().getStringExtra("rid");
        audioType = getIntent().getStringExtra("audioType");
        // `musicComments` is still null here; the fetched list reaches the adapter later through
        // `initData`.
        myCommentsAdapter = new MyCommentsAdapter(musicComments, this, userId, mRequestModel);
        my_comments_listview.setAdapter(myCommentsAdapter);
        myCommentsTask();
    }

    private void initView() {

        write_comment_ed = findViewById(R.id.write_comment_tx);
        submit = findViewById(R.id.write_submit);
        submit.setOnClickListener(new WriteCommentOnClickListener());
        my_comments_listview = findViewById(R.id.write_listview);
    }

    private class WriteCommentOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The listener is attached only to the submit button, so this is the single case.
            switch (v.getId()) {
                case R.id.write_submit:             // 提交评论
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation, whether or not the text is
                    // accepted.
                    imm.hideSoftInputFromWindow(write_comment_ed.getWindowToken(), 0);
                    String content = write_comment_ed.getText().toString();
                    // Blank input shows "comment content cannot be empty" and sends nothing.
                    if (Resolve.strIsNotNull(content)) {
                        // The request reads the field again itself rather than using `content`.
                        SubmitCommentTask();
                    }else{
                        Resolve.centerToast(getApplicationContext(), "评论内容不能为空");
                    }
                    break;

            }
        }

    }

    // 评论内容请求数据
    private void myCommentsTask() {
        HashMap<String, String> map = new HashMap<>();
        // The server expects the lowercase keys `audiotype` and `userid`.
        map.put("rid", rid);
        map.put("audiotype", audioType);
        map.put("userid", userId);
        mRequestModel.requestPost(Interface.getMyCommentsPath(), map, new RequestCallback() {

            private JSONObject jsonObject;

            @Override
            public void onSuccess(String response, int id) {
                try {
                    jsonObject = new JSONObject(response);
                    if (1 == jsonObject.getInt("ack")) {
                        musicComments = GsonUtils.getMusicComment(jsonObject.getString("comments"));
                        // Replaces the adapter's data with the freshly parsed list.
                        myCommentsAdapter.initData(musicComments);
                    } else {
                        Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error, a non-1 `ack` and a failed request all show the same
                    // `intent_error` toast.
                    Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                }

            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
            }
        });

    }

    // 提交评论
    private void SubmitCommentTask() {
        HashMap<String, String> map = new HashMap<>();

        map.put("rid", rid);
        map.put("audiotype", audioType);
        map.put("userid", userId);
        map.put("content", write_comment_ed.getText().toString());

        mRequestModel.requestPost(Interface.getAddCommentsPath(), map, new RequestCallback() {

            private JSONObject jsonObject;

            @Override
            public void onSuccess(String response, int id) {
                try {
                    jsonObject = new JSONObject(response);
                    if (1 == jsonObject.getInt("ack")) {
                        // Reloading fetches the list again after the post; the input is then
                        // cleared.
                        myCommentsTask();
                        write_comment_ed.setText("");
                        //获取积分结果
                        int points = jsonObject.getInt("points");
                        // For example, 5 points shows a toast with 5; 0 shows nothing.
                        if (points != 0) {
                            new GetIntegralToast(WriteCommentActivity.this, points).show();
                        }
                        // A non-zero `task` value opens the `AppMarketDialog`.
                        if (jsonObject.getInt("task") != 0) {
                            new AppMarketDialog(WriteCommentActivity.this).show();
                        }
                        // Tells the user the comment was left and is waiting for review.
                        Resolve.centerToast(getApplicationContext(), "已留言，请等待审核");
                    } else {
                        Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                }

            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
            }
        });
    }

}
