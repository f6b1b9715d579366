/*
 * Shows the signed-in user's live-show reservations as a paged list with pull-to-refresh.
 * ListViewLoadHelper is built in init around the list and refresh views, asked to reload on every
 * resume, and calls back into loadData and notMore through the listener this activity implements.
 * Each loadData posts the user's details and the helper's page number, then merges the parsed page
 * into one shared list: page 1 replaces it, later pages append to it, and a rejected ack empties
 * it. The adapter is created on the first successful response and is only notified after that.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.MyReservationListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.LiveReservationInfoList;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的预约
 */

public class MyReservationActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener {

    /**
     * Read once in init and not refreshed on resume. If it is null, the request is sent with an
     * empty map, so not even the page number goes out.
     */
    private MyUserInfo userInfo;
    private ListView my_live_list_lv;
    private SwipeRefreshLayout refresh_srl;
    private ListViewLoadHelper listViewLoadHelper;
    private RequestModel requestModel;
    private MyReservationListAdapter myReservationListAdapter;
    /**
     * Backing list handed to the adapter. It is created lazily on the first success and then
     * changed in place, so notifyDataSetChanged is enough for the adapter to see new rows.
     */
    private ArrayList<LiveReservationInfoList.LiveReservationInfo> liveReservationInfos;

    @Override
    public int returnContentId() {
        return R.layout.activity_my_reservation;
    }

    @Override
    public void find() {
        my_live_list_lv = (ListView) findViewById(R.id.my_live_list_lv);
        refresh_srl = (SwipeRefreshLayout) findViewById(R.id.refresh_srl);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.my_reservation), false, null);

        userInfo = UserManage.getUserManage().getUser();

        refresh_srl.setColorSchemeResources(R.color.main_color);
        // Relies on find() having already filled both view fields, otherwise the helper gets null
        // views.
        listViewLoadHelper = new ListViewLoadHelper(my_live_list_lv, refresh_srl, this);
        requestModel = new RequestModel();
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
            map.put("phone", userInfo.getPhone());
            map.put("userid", userInfo.getUserid());
            // The page is only sent together with the user fields, inside the null check.
            map.put("page", listViewLoadHelper.getPageNum() + "");
        }
        requestModel.requestPost(Interface.RESERVATION_LIVE, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                if (liveReservationInfos == null) {
                    liveReservationInfos = new ArrayList<>();
                }
                ListResult<LiveReservationInfoList.LiveReservationInfo> listResult = JsonUtil.fromResultList(response, LiveReservationInfoList.LiveReservationInfo.class);

                // Only ack 1 counts as success. On page 1 the old rows are cleared first; on page
                // 2 the new rows are appended after page 1's. Any other ack clears every row.
                if (listResult.getAck() == 1) {
                    listViewLoadHelper.setTotalPage(listResult.getTotalpage());
                    if (listViewLoadHelper.getPageNum() == 1)
                        liveReservationInfos.clear();
                    if (listResult.getData() != null)
                        liveReservationInfos.addAll(listResult.getData());
                } else
                    liveReservationInfos.clear();

                if (myReservationListAdapter == null) {
                    myReservationListAdapter = new MyReservationListAdapter(MyReservationActivity.this, liveReservationInfos);
                    my_live_list_lv.setAdapter(myReservationListAdapter);
                } else
                    myReservationListAdapter.notifyDataSetChanged();
                // The spinner is stopped on both the success and the failure path, so a finished
                // request never leaves it spinning.
                refresh_srl.setRefreshing(false);
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(MyReservationActivity.this, errMsg);
                refresh_srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
