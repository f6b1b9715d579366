/*
 * Shows a contest screen with a cover image on top and a content image below. The content image
 * switches between rules and winners through two tabs. The event data comes from the launching
 * Intent when it carries a serialized top-picture object. Otherwise it is fetched by event id
 * through the API and stored in the same field. The tab listener and the initial load both read
 * that field, so tab switches show nothing until the data is present.
 */
package com.dalnetro.skradio.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.TabEntity;
import com.dalnetro.skradio.data.dto.AnchorStationTopPic;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 主播赛事
 */
public class AnchorEventActivity extends BaseActivity {

    /**
     * Intent extra key for the event id, read only when no top-picture object was passed in.
     */
    public static final String EVENT_ID = "event_id";
    public static final String TOP_PIC = "top_pic";
    /**
     * Stays null until it arrives through the Intent or from a successful network response; every
     * image load checks it first.
     */
    private AnchorStationTopPic anchorStationTopPic;
    private CommonTabLayout ctl_indicator;
    private ImageView iv_content;
    private ImageView iv_cover;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_event);
        anchorStationTopPic = (AnchorStationTopPic) getIntent().getSerializableExtra(TOP_PIC);
        initToolbar(getString(R.string.host_contest),false,null);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_content = (ImageView) findViewById(R.id.iv_content);
        ctl_indicator = (CommonTabLayout) findViewById(R.id.ctl_indicator);
        // Tab positions follow insertion order: 0 is rules and 1 is reward, matching the switch
        // below.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.rules_details),0,0));
        tabEntities.add(new TabEntity(getString(R.string.reward_introduced),0,0));
        ctl_indicator.setTabData(tabEntities);
        ctl_indicator.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Any position other than 1 falls to default and shows the rules image, so
                // position 0 loads getRules().
                switch (position){
                    case 1:
                        if(anchorStationTopPic != null){
                            Glide.with(AnchorEventActivity.this).load(anchorStationTopPic.getWinners()).into(iv_content);
                        }
                        break;
                    default:
                        if(anchorStationTopPic != null){
                            Glide.with(AnchorEventActivity.this).load(anchorStationTopPic.getRules()).into(iv_content);
                        }
                        break;
                }
            }
            @Override
            public void onTabReselect(int position) {
                // DO NOTHING
            }
        });
        // Preloaded data shows the cover and the rules image at once; rules is what the first tab
        // stands for.
        if(anchorStationTopPic != null){
            Glide.with(this).load(anchorStationTopPic.getImage()).into(iv_cover);
            Glide.with(this).load(anchorStationTopPic.getRules()).into(iv_content);
        } else {
            // Otherwise the event id extra is sent to the API, and bindToLifecycle ties the
            // subscription to this activity so it ends with the screen.
            APIService.getInstance().apis.anchorEventInfo(getIntent().getStringExtra(EVENT_ID))
                    .compose(RxSchedulers.<Result<AnchorStationTopPic>>compose())
                    .compose(this.<Result<AnchorStationTopPic>>bindToLifecycle())
                    .doOnSubscribe((Disposable d) -> {})
                    .subscribe(new ResponseSubscriber<Result<AnchorStationTopPic>>() {
                        @Override
                        public void onNext(@NonNull Result<AnchorStationTopPic> anchorStationTopPicResult) {
                            super.onNext(anchorStationTopPicResult);
                            // Only an ack of 1 with non-null data is used; any other response
                            // leaves the field null and both images empty.
                            if(anchorStationTopPicResult.getAck() == 1 && anchorStationTopPicResult.getData() != null){
                                anchorStationTopPic = anchorStationTopPicResult.getData();
                                Glide.with(AnchorEventActivity.this).load(anchorStationTopPic.getImage()).into(iv_cover);
                                Glide.with(AnchorEventActivity.this).load(anchorStationTopPic.getRules()).into(iv_content);
                            }
                        }
                    });
        }
    }

}
