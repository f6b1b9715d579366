/*
 * Lists either the user's fans or the users they follow, chosen by the "type" intent extra (0 for
 * fans, any other value for follows), with pull-to-refresh paging driven by ListViewLoadHelper. A
 * header row above the list shows the list's name and a count of the rows loaded so far. loadData
 * sends the user id, type and page number, parses the JSON reply by hand, and merges the users
 * into myAttentions, the list the adapter shares. MobclickAgent events under "my_fans" record
 * loads past the first page and exits made through back().
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.MyAttentionListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.bean.PostUser;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的关注/粉丝
 */

public class MyAttentionActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener {

    private ListView list_lv;

    private TextView list_name_tv;
    private TextView count_tv;

    private ListViewLoadHelper listViewLoadHelper;

    /**
     * 0 selects the fans list; the same value also goes to the server as "type" and is passed to
     * the adapter.
     */
    private int type;

    private SwipeRefreshLayout refresh_srl;

    private MyAttentionListAdapter myAttentionListAdapter;

    private ArrayList<PostUser> myAttentions;

    private MyUserInfo userInfo;

    @Override
    public int returnContentId() {
        return R.layout.activity_my_attention;
    }

    @Override
    public void find() {
        refresh_srl = (SwipeRefreshLayout) findViewById(R.id.refresh_srl);
        list_lv = (ListView) findViewById(R.id.list_lv);

        // Inflated without a parent and added before any adapter is set, so the name and count row
        // sits above the user rows.
        View headView = getLayoutInflater().inflate(R.layout.item_my_attention_list_head, null);
        list_lv.addHeaderView(headView);

        list_name_tv = (TextView) headView.findViewById(R.id.list_name_tv);
        count_tv = (TextView) headView.findViewById(R.id.count_tv);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // A missing extra defaults to 0 and so opens the fans list.
        type = getIntent().getIntExtra("type", 0);

        userInfo = UserManage.getUserManage().getUser();

        refresh_srl.setColorSchemeResources(R.color.main_color);

        listViewLoadHelper = new ListViewLoadHelper(list_lv, refresh_srl, this);

        // Only the fans variant gets a toolbar click listener that runs back() and logs its event;
        // the follows variant passes null to initToolbar.
        if (type == 0) {
            initToolbar(getString(R.string.my_fans), false, new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    back();
                }
            });
            list_name_tv.setText(R.string.fans);
        } else {
            initToolbar(getString(R.string.my_follow), false, null);
            list_name_tv.setText(R.string.attention);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) {
            map.put("userid", userInfo.getUserid());
        }
        map.put("type", type + "");
        map.put("page", listViewLoadHelper.getPageNum() + "");

        RequestModel.requestPost(Interface.userFollowListPath, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // With an ack other than 1, the list, the count and the adapter are left
                    // untouched, but the refresh spinner is still stopped below.
                    if (jsonObject.getInt("ack") == 1) {
                        listViewLoadHelper.setTotalPage(jsonObject.getInt("pageCount"));
                        // The first response creates the list. After that, page 1 clears it before
                        // adding, so a refresh replaces the rows, and later pages append.
                        if (myAttentions == null) {
                            myAttentions = new ArrayList<>();
                        } else {
                            if (listViewLoadHelper.getPageNum() == 1) {
                                myAttentions.clear();
                            }
                        }
                        // The users arrive as a JSON string under "user" and are converted by
                        // GsonUtils before being appended.
                        myAttentions.addAll(GsonUtils.getPostUsers(jsonObject.getString("user")));

                        // The count shows the rows loaded so far, not a server total: after two
                        // pages of 20 users it reads 40, formatted through bracket_count.
                        count_tv.setText(getString(R.string.bracket_count, myAttentions.size()));
                        if (myAttentionListAdapter == null) {
                            myAttentionListAdapter = new MyAttentionListAdapter(MyAttentionActivity.this, type, myAttentions, userInfo.getUserid());
                            list_lv.setAdapter(myAttentionListAdapter);
                        } else {
                            myAttentionListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is routed into onFail, which shows the data_exception message
                    // and stops the spinner.
                    onFail(id, 0, getString(R.string.data_exception));
                }
                refresh_srl.setRefreshing(false);
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(MyAttentionActivity.this, errMsg);
                refresh_srl.setRefreshing(false);
            }
        });

        // Logged as soon as the request is sent, not when it returns, so every attempt past page 1
        // counts once, failed ones included.
        if (listViewLoadHelper.getPageNum() != 1) {
            HashMap<String, String> eventMap1 = new HashMap<>();
            eventMap1.put("加载更多", "加载更多");
            MobclickAgent.onEventValue(ACCSManager.mContext, "my_fans", eventMap1, 1);
        }
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }

    /**
     * Logs a "my_fans" back event before closing, so both the fans toolbar button and the fans
     * back key are recorded.
     */
    private void back() {
        HashMap<String, String> eventMap1 = new HashMap<>();
        eventMap1.put("点击返回", "点击返回");
        MobclickAgent.onEventValue(ACCSManager.mContext, "my_fans", eventMap1, 1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the fans list consumes the back key and logs the event; the follows list
                // falls through to the default back behaviour.
                if (type == 0) {
                    back();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
