/*
 * Shows the user's points balance and two task lists, daily and newbie, as two pages of a
 * ViewPager under a two-tab CommonTabLayout. A single request in init fills the balance text and
 * both lists, which QibiTaskPageAdapter receives when it is first created. The tab strip and pager
 * follow each other through a listener on each side. The two buttons open the points history,
 * after an analytics event, and the shop.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.QibiTaskPageAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.QibiDetail;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.bean.TabEntity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyQibiActivity extends BaseActivity {

    private TextView tv_qibi, tv_qibi_record, tv_qibi_convert;
    private CommonTabLayout ctl_indicator;
    private ViewPager vp_content;
    private QibiTaskPageAdapter qibiTaskPageAdapter;
    /**
     * Created on the first successful reply; later replies clear and refill them in place, so
     * these fields keep pointing at the objects first given to the adapter.
     */
    private ArrayList<QibiDetail.QibiTaskState> dailyTaskStates, newbieTaskStates;

    /**
     * A record tap logs a my_qibi event and opens QibiRecordActivity; a convert tap opens
     * ShopActivity without logging.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()){
                case R.id.tv_qibi_record:
                    HashMap<String,String> eventMap = new HashMap<>();
                    eventMap.put("七币明细","七币明细");
                    MobclickAgent.onEventValue(MyQibiActivity.this,
                            "my_qibi",
                            eventMap,1);
                    startActivity(new Intent(MyQibiActivity.this,QibiRecordActivity.class));
                    break;
                case R.id.tv_qibi_convert:
                    startActivity(new Intent(MyQibiActivity.this,ShopActivity.class));
                    break;
            }
        }
    };

    @Override
    public int returnContentId() {
        return R.layout.activity_my_qibi;
    }

    @Override
    public void find() {
        tv_qibi = (TextView) findViewById(R.id.tv_qibi);
        tv_qibi_record = (TextView) findViewById(R.id.tv_qibi_record);
        tv_qibi_convert = (TextView) findViewById(R.id.tv_qibi_convert);
        ctl_indicator = (CommonTabLayout) findViewById(R.id.ctl_indicator);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.my_qibi),
                false,
                null);
        tv_qibi_convert.setOnClickListener(clickListener);
        tv_qibi_record.setOnClickListener(clickListener);
        // Tab order, daily then newbie, must match the adapter's page order, since positions pass
        // unchanged between the tab strip and the pager.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.daily_quest),0,0));
        tabEntities.add(new TabEntity(getString(R.string.newbie_task),0,0));
        ctl_indicator.setTabData(tabEntities);
        ctl_indicator.setOnTabSelectListener(new OnTabSelectListener() {
            // A tab tap moves the pager to the same index.
            @Override
            public void onTabSelect(int position) {vp_content.setCurrentItem(position);}
            @Override
            public void onTabReselect(int position) {}
        });
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            // A swipe moves the tab indicator, keeping both on one index.
            @Override
            public void onPageSelected(int position) {ctl_indicator.setCurrentTab(position);}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Loaded once here; nothing in this activity reloads on resume.
        load();
    }

    private void load(){
        HashMap<String, String> map = new HashMap<>();
        // The user id comes from UserManage at call time, with no login check here.
        map.put("userid", UserManage.getUserManage().getUserId());
        new RequestModel().requestPost(Interface.QIBI_DETAIL, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                Result<QibiDetail> result = JsonUtil.fromResult(response,QibiDetail.class);
                // Only ack 1 updates the screen. Any other ack leaves the balance and lists
                // unchanged and shows no message.
                if (result.getAck()==1){
                    // Appending an empty string turns the points value into text for setText.
                    tv_qibi.setText(result.getData().getPoints()+"");
                    if (dailyTaskStates==null){
                        dailyTaskStates = new ArrayList<>();
                    }else dailyTaskStates.clear();
                    if (newbieTaskStates==null){
                        newbieTaskStates = new ArrayList<>();
                    }else newbieTaskStates.clear();
                    dailyTaskStates.addAll(result.getData().getEverytask());
                    newbieTaskStates.addAll(result.getData().getNewtask());
                    // The adapter is built on the first reply; later replies only notify it after
                    // the lists are refilled.
                    if (qibiTaskPageAdapter==null){
                        qibiTaskPageAdapter = new QibiTaskPageAdapter(getSupportFragmentManager(),
                                dailyTaskStates,
                                newbieTaskStates);
                        vp_content.setAdapter(qibiTaskPageAdapter);
                    }else qibiTaskPageAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(MyQibiActivity.this,errMsg);
            }
        });
    }
}
