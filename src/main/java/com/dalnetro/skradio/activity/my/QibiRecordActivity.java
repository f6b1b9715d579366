/*
 * Shows the signed-in user's records in a paged list with pull-to-refresh. `ListViewLoadHelper`
 * owns the page number and calls `loadData` for each page. Each response either restarts the list
 * (page 1) or appends to it, and `notMore` tells the user when no pages are left.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.QibiRecordlAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.QibiRecord;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class QibiRecordActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener {
    private RecyclerView rv_qibi_record;
    private SwipeRefreshLayout srl_refresh;
    private ListViewLoadHelper listViewLoadHelper;
    private QibiRecordlAdapter qibiRecordlAdapter;
    private ArrayList<QibiRecord> qibiRecords;

    @Override
    public int returnContentId() {
        return R.layout.activity_qibi_record;
    }

    @Override
    public void find() {
        rv_qibi_record = findViewById(R.id.rv_qibi_record);
        srl_refresh = findViewById(R.id.srl_refresh);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.qibi_detail), false, null);
        // The helper watches the list and the refresh layout and calls back into this activity for
        // loading and end-of-data.
        listViewLoadHelper = new ListViewLoadHelper(rv_qibi_record, srl_refresh, this);
        rv_qibi_record.setLayoutManager(new LinearLayoutManager(this));
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads through the helper on every return to the screen, not only on first creation.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // The page sent is the helper's current page number, so the same call serves both refresh
        // and load-more.
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("userid", UserManage.getUserManage().getUserId());
        pageMap.put("page", listViewLoadHelper.getPageNum() + "");
        new RequestModel().requestPost(Interface.QIBI_RECORD, pageMap, new RequestCallback() {
            @Override
            public void onSuccess(final String response, int id) {
                ListResult<QibiRecord> qibiRecordListResult = JsonUtil.fromResultList(response, QibiRecord.class);
                // Any ack other than 1 leaves the list as it was; only the refresh spinner is
                // stopped below.
                if (qibiRecordListResult.getAck() == 1) {
                    // Gives the helper the total page count so it can decide when to call
                    // `notMore` instead of loading more.
                    listViewLoadHelper.setTotalPage(qibiRecordListResult.getTotalpage());
                    if (qibiRecords == null) {
                        qibiRecords = new ArrayList<>();
                    } else {
                        // A page-1 response replaces the old rows, so a refresh does not duplicate
                        // entries; later pages append.
                        if (listViewLoadHelper.getPageNum() == 1) {
                            qibiRecords.clear();
                        }
                    }
                    qibiRecords.addAll(qibiRecordListResult.getData());
                    // The adapter is built on the first success and holds the same list object, so
                    // later changes need only a notify.
                    if (qibiRecordlAdapter == null) {
                        qibiRecordlAdapter = new QibiRecordlAdapter(QibiRecordActivity.this, qibiRecords);
                        rv_qibi_record.setAdapter(qibiRecordlAdapter);
                    } else {
                        qibiRecordlAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for every parsed response, even one with an ack other than 1, so the
                // spinner never stays on.
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                // The failure message comes from the callback as is; rows already loaded stay in
                // place.
                ToastUtil.showShort(QibiRecordActivity.this, errMsg);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
