/*
 * Lists the user's short videos page by page, with an edit mode for selecting and deleting several
 * at once. Paging goes through ListViewLoadHelper, which calls back into loadData and notMore;
 * each page is merged into one shared list that the adapter displays. The edit menu item toggles
 * the adapter's edit mode together with the bottom operation bar. In that bar, check-all marks
 * every row, and delete posts the selected file ids and reloads from page 1 after a successful
 * ack. The adapter exists only after the first successful list response, so the edit item does
 * nothing before that.
 */
package com.dalnetro.skradio.activity.my;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.MyVideoListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.bean.MyVideoListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的视频
 */

public class MyVideoActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener {

    private ListView my_live_list_lv;
    private SwipeRefreshLayout refresh_srl;
    private ListViewLoadHelper listViewLoadHelper;
    /**
     * Backing list shared with the adapter. The positions in the adapter's selection record index
     * straight into it, so it must not be reordered while a selection is pending.
     */
    private ArrayList<MyVideoListInfo> myVideoListInfos;
    private MyVideoListAdapter myVideoListAdapter;
    private MyUserInfo userInfo;
    private TextView check_all_tv, delete_tv;
    /**
     * Bar holding the check-all and delete buttons. It is shown exactly while the adapter is in
     * edit mode.
     */
    private View operation_ll;
    private RequestModel requestModel;

    @Override
    public int returnContentId() {
        return R.layout.activity_my_live_child;
    }

    @Override
    public void find() {
        my_live_list_lv = (ListView) findViewById(R.id.my_live_list_lv);
        refresh_srl = (SwipeRefreshLayout) findViewById(R.id.refresh_srl);
        check_all_tv = (TextView) findViewById(R.id.check_all_tv);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        operation_ll = findViewById(R.id.operation_ll);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.my_video), false, null);
        userInfo = UserManage.getUserManage().getUser();
        requestModel = new RequestModel();
        refresh_srl.setColorSchemeResources(R.color.main_color);
        listViewLoadHelper = new ListViewLoadHelper(my_live_list_lv, refresh_srl, this);

        ((GradientDrawable) delete_tv.getBackground()).setColor(ContextCompat.getColor(this, R.color.main_color));

        check_all_tv.setOnClickListener(noDoubleClickListener);
        delete_tv.setOnClickListener(noDoubleClickListener);

    }


    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.check_all_tv:
                    myVideoListAdapter.checkAll(true);
                    break;

                case R.id.delete_tv:

                    HashMap<String, String> map = new HashMap<>();
                    if (userInfo != null) {
                        map.put("userid", userInfo.getUserid());
                    }
                    JSONArray jsonArray = new JSONArray();
                    // The selection is keyed by row position. For example, rows 0 and 2 selected
                    // send the file ids of items 0 and 2.
                    for (int i = 0; i < myVideoListAdapter.getMultiRecord().size(); i++) {
                        // Entries whose value is false are skipped, so a row that was selected and
                        // then deselected sends nothing.
                        if (myVideoListAdapter.getMultiRecord().valueAt(i))
                            jsonArray.put(myVideoListInfos.get(myVideoListAdapter.getMultiRecord().keyAt(i)).getFile_id());
                    }

                    // All ids travel as a single JSON array string in one form field. An empty
                    // selection still sends the request, with "[]".
                    map.put("file_id", jsonArray.toString());

                    requestModel.requestPost(Interface.DELETE_MY_SHORT_LIVE, map, new RequestCallback() {
                        @Override
                        public void onSuccess(String response, int id) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // On success the screen leaves edit mode, hides the bar and
                                // reloads from page 1, which clears the list first.
                                if (result.getInt("ack") == 1) {
                                    myVideoListAdapter.setMode(false);
                                    operation_ll.setVisibility(View.GONE);
                                    listViewLoadHelper.setPageNum(1);
                                    loadData();
                                } else
                                    onFail(id, 0, getString(R.string.delete_fail));
                            } catch (JSONException e) {
                                onFail(id, 0, getString(R.string.data_exception));

                            }
                        }

                        @Override
                        public void onFail(int id, int errCode, String errMsg) {
                            // On failure the screen stays in edit mode with the selection intact.
                            ToastUtil.showShort(MyVideoActivity.this, errMsg);

                        }
                    });


                    break;
            }
        }
    };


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
        // Unlike the user fields, the page number is always sent, even when no user is stored.
        map.put("page", listViewLoadHelper.getPageNum() + "");
        requestModel.requestPost(Interface.MY_SHORT_LIVE_LIST, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                ListResult<MyVideoListInfo> listResult = JsonUtil.fromResultList(response, MyVideoListInfo.class);
                if (myVideoListInfos == null) {
                    myVideoListInfos = new ArrayList<>();
                }

                // Same merge rule as the reservation list: ack 1 with page 1 replaces the rows,
                // later pages append, and any other ack empties the list.
                if (listResult.getAck() == 1) {
                    listViewLoadHelper.setTotalPage(listResult.getTotalpage());
                    if (listViewLoadHelper.getPageNum() == 1)
                        myVideoListInfos.clear();
                    if (listResult.getData() != null)
                        myVideoListInfos.addAll(listResult.getData());
                } else
                    myVideoListInfos.clear();

                if (myVideoListAdapter == null) {
                    myVideoListAdapter = new MyVideoListAdapter(MyVideoActivity.this, myVideoListInfos);
                    my_live_list_lv.setAdapter(myVideoListAdapter);
                } else
                    myVideoListAdapter.notifyDataSetChanged();

                // The refresh spinner is cleared on both the success and the failure path.
                refresh_srl.setRefreshing(false);
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(MyVideoActivity.this, errMsg);
                refresh_srl.setRefreshing(false);
            }
        });

    }

    @Override
    public void notMore() {
        // Shown when the helper calls notMore.
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_menu:
                if (myVideoListAdapter != null) {
                    // The toggle reads the adapter's public isEdit field after setMode, so the
                    // bar's visibility always follows the adapter's new mode.
                    myVideoListAdapter.setMode(!myVideoListAdapter.isEdit);
                    operation_ll.setVisibility(myVideoListAdapter.isEdit ? View.VISIBLE : View.GONE);
                }
                break;
            default:
                break;
        }

        // Every item, including edit_menu, also goes on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }
}
