/*
 * Shows the user's own programmes as a paged, pull-to-refresh list and lets the user check rows
 * and delete them on the server. ListViewLoadHelper drives paging and calls back into loadData and
 * notMore. loadData posts the page number and merges the reply into myLiveListInfos, which the
 * adapter displays. The edit menu item switches the adapter into a checkable mode and shows the
 * bar holding the check-all and delete buttons. A successful delete leaves edit mode and reloads
 * from page 1, so the list and the adapter's check record start fresh.
 */
package com.dalnetro.skradio.activity.my;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.MyLiveListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.MyLiveListInfo;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的节目
 */

public class MyLiveChildActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener {

    private ListView my_live_list_lv;
    private SwipeRefreshLayout refresh_srl;
    private ListViewLoadHelper listViewLoadHelper;
    /**
     * Stays null until the first reply reaches loadData, which creates it and hands it to the
     * adapter; checked positions in the adapter index into it.
     */
    private ArrayList<MyLiveListInfo> myLiveListInfos;
    private MyLiveListAdapter myLiveListAdapter;
    private RequestModel requestModel;
    private MyUserInfo userInfo;
    private TextView check_all_tv,delete_tv;
    private View operation_ll;

    /**
     * Both buttons act on myLiveListAdapter, so they need a list reply to have created it.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()){
                case R.id.check_all_tv:
                    // Marks every row as checked; nothing is deleted until delete_tv is tapped.
                    myLiveListAdapter.checkAll(true);
                    break;
                case R.id.delete_tv:
                    // The request carries the user id, when a user is known, and, under file_id,
                    // the JSON text of an array holding the file id of each checked row; two
                    // checked rows give a two-element array.
                    HashMap<String,String> map = new HashMap<>();
                    if (userInfo!=null) map.put("userid",userInfo.getUserid());
                    JSONArray array = new JSONArray();
                    // Each key in the adapter's check record is the position of a checked row in
                    // myLiveListInfos, so both must describe the same list in the same order.
                    for (int i=0;i<myLiveListAdapter.getMultiRecord().size();i++){
                        if (myLiveListAdapter.getMultiRecord().valueAt(i)){
                            array.put(myLiveListInfos.get(myLiveListAdapter.getMultiRecord().keyAt(i)).getFile_id());
                        }
                    }
                    map.put("file_id",array.toString());
                    requestModel.requestPost(Interface.DELETE_MY_LIVE, map, new RequestCallback() {
                        @Override
                        public void onSuccess(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only ack 1 counts as deleted. Any other ack, or a body without
                                // an integer ack, goes to onFail with a local message, and the
                                // list stays as it was.
                                if (jsonObject.getInt("ack")==1){
                                    // Edit mode is left and the action bar hidden before
                                    // reloading, so the rebuilt rows are not shown with
                                    // checkboxes. The reload starts again from page 1.
                                    myLiveListAdapter.setMode(false);
                                    operation_ll.setVisibility(View.GONE);
                                    listViewLoadHelper.setPageNum(1);
                                    loadData();
                                }else onFail(id,0,getString(R.string.delete_fail));
                            } catch (JSONException e) {
                                onFail(id,0,getString(R.string.data_exception));
                            }
                        }
                        @Override
                        public void onFail(int id, int errCode, String errMsg) {
                            ToastUtil.showShort(MyLiveChildActivity.this,errMsg);
                        }
                    });

                    break;
            }
        }
    };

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
        // The toolbar's back control and the hardware back key both go through back(), so the
        // analytics event is sent either way.
        initToolbar(getString(R.string.my_live), false, new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                back();
            }
        });
        // Captured once here; later login changes are not seen by this screen's requests.
        userInfo = UserManage.getUserManage().getUser();
        requestModel = new RequestModel();
        refresh_srl.setColorSchemeResources(R.color.main_color);
        // The helper takes this activity as its LoadDataListener and owns the page number and
        // total page count that loadData reads and sets.
        listViewLoadHelper = new ListViewLoadHelper(my_live_list_lv, refresh_srl, this);
        ((GradientDrawable) delete_tv.getBackground()).setColor(ContextCompat.getColor(this, R.color.main_color));
        check_all_tv.setOnClickListener(noDoubleClickListener);
        delete_tv.setOnClickListener(noDoubleClickListener);
    }

    private void back(){
        HashMap<String,String> eventMap1=new HashMap<>();
        eventMap1.put("点击返回","点击返回");
        MobclickAgent.onEventValue(ACCSManager.mContext,"personal_data",eventMap1,1);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) map.put("userid", userInfo.getUserid());
        // The page is read from the helper at send time, so setting it to 1 first, as the delete
        // path does, requests the first page.
        map.put("page", listViewLoadHelper.getPageNum() + "");
        requestModel.requestPost(Interface.MY_LIVE_LIST, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                ListResult<MyLiveListInfo> listResult = JsonUtil.fromResultList(response, MyLiveListInfo.class);
                if (myLiveListInfos == null) myLiveListInfos = new ArrayList<>();
                if (listResult.getAck() == 1) {
                    listViewLoadHelper.setTotalPage(listResult.getTotalpage());
                    // Page 1 replaces the rows and later pages append: page 1 with ten items gives
                    // ten rows, and page 2 with ten more gives twenty.
                    if (listViewLoadHelper.getPageNum() == 1) myLiveListInfos.clear();
                    if (listResult.getData() != null) myLiveListInfos.addAll(listResult.getData());
                }else myLiveListInfos.clear();
                // The adapter is built on the first reply; later replies only notify it of the
                // changed list.
                if (myLiveListAdapter == null) {
                    myLiveListAdapter = new MyLiveListAdapter(
                            MyLiveChildActivity.this,
                            myLiveListInfos
                    );
                    my_live_list_lv.setAdapter(myLiveListAdapter);
                } else {myLiveListAdapter.notifyDataSetChanged();}
                refresh_srl.setRefreshing(false);
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(MyLiveChildActivity.this, errMsg);
                refresh_srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more,700);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.edit_menu:
                // Before the first list reply there is no adapter, and tapping edit does nothing.
                if (myLiveListAdapter!=null){
                    myLiveListAdapter.setMode(!myLiveListAdapter.isEdit);
                    // The edit bar follows the adapter's new mode: visible while editing, hidden
                    // otherwise.
                    operation_ll.setVisibility(myLiveListAdapter.isEdit?View.VISIBLE:View.GONE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
