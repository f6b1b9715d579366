/*
 * Shows one user's profile, fetched by the "userid" intent extra each time the screen resumes.
 * find() binds the views and init() sets the toolbar and stores the id. onResume() sends the
 * request, whose subscriber fills the screen. A response with ack 1 and non-null data sets the
 * avatar, name, area, send and star counts, a status section whose rows depend on the status code,
 * and at most one of the teacher or VIP badges. Any other ack, or a failed request, shows a
 * centered toast instead.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.UserInfo;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class UserInfoActivity extends BaseActivity {
    private ImageView image;
    private TextView user_info_name;
    private TextView user_info_predicted;
    private TextView user_info_send;
    private TextView user_info_stars;
    private TextView user_info_state;
    private TextView user_info_address;
    private TextView user_info_birth;
    private TextView user_info_sex;
    private RelativeLayout user_info_sex_rl;
    private RelativeLayout user_info_collection_rl;
    private RelativeLayout user_info_birth_rl;
    private RelativeLayout user_info_predicted_rl;

    /**
     * Overwritten by each response with ack 1, even when that response carries null data.
     */
    private UserInfo userInfo;
    /**
     * Set once in init and sent unchanged with every fetch.
     */
    private String userid;
    private ImageView vip;
    private ImageView teacher;



    @Override
    public int returnContentId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void find() {
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.user_info), true , null);

        userid = getIntent().getStringExtra("userid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume rather than once means returning to this screen reloads the
        // profile.
        userInfoTask();
    }

    private void initView(){
        user_info_name = (TextView) findViewById(R.id.user_info_name);
        user_info_predicted = (TextView) findViewById(R.id.user_info_predicted);
        user_info_send = (TextView) findViewById(R.id.user_info_send);
        user_info_stars = (TextView) findViewById(R.id.user_info_stars);
        user_info_state = (TextView) findViewById(R.id.user_info_state);
        user_info_address = (TextView) findViewById(R.id.user_info_address);
        user_info_birth = (TextView) findViewById(R.id.user_info_birth);
        user_info_sex = (TextView) findViewById(R.id.user_info_sex);
        user_info_sex_rl = (RelativeLayout) findViewById(R.id.user_info_sex_rl);
        user_info_birth_rl = (RelativeLayout) findViewById(R.id.user_info_birth_rl);
        user_info_predicted_rl = (RelativeLayout) findViewById(R.id.user_info_predicted_rl);
        user_info_collection_rl = (RelativeLayout) findViewById(R.id.user_info_collection_rl);
        // The collection row is hidden here and no code in this class shows it again.
        user_info_collection_rl.setVisibility(View.GONE);

        image = (ImageView) findViewById(R.id.user_image_big);
        vip = (ImageView) findViewById(R.id.user_image_big_vip);
        teacher = (ImageView) findViewById(R.id.user_image_big_teacher);
    }

    public void Back(View view){
        finish();
    }

    private void userInfoTask(){
        APIService.getInstance().apis.getUserInfo(userid)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe((Disposable d) -> {



                }).subscribe(new ResponseSubscriber<Result<UserInfo>>() {
            @Override
            public void onNext(@NonNull Result<UserInfo> result) {
                super.onNext(result);
                // The loading dialog is dismissed for any delivered response, whatever its ack.
                LoadingHUD.dismiss();
                // Only ack 1 counts as success; any other value, such as 0, goes to the toast
                // branch.
                if(result.getAck() == 1){
                    userInfo = result.getData();
                    if(userInfo != null){

                        String mm_status = userInfo.getMm_status();
                        String predicted = userInfo.getPredicted();
                        String birth = userInfo.getBirthday();
                        String sex = userInfo.getSex();
                        String name = userInfo.getName();
                        String address = userInfo.getArea();
                        String is_vip = userInfo.getIs_vip();
                        String is_teacher = userInfo.getIs_teacher();

                        // The avatar is cropped to a circle, and the my_image2 drawable is shown
                        // if the load fails.
                        Glide.with(UserInfoActivity.this).load(userInfo.getImage())
                                .error(R.drawable.my_image2)
                                .transform(new GlideCircleTransform(UserInfoActivity.this))
                                .into(image);

                        // The status code picks the visible rows: "0" hides the birth,
                        // predicted-date and sex rows, "1" shows only the predicted-date row, and
                        // "2" shows the birth and sex rows. A non-empty code outside these three
                        // changes neither the state text nor any row.
                        if(Resolve.strIsNotNull(mm_status)){
                            if("0".equals(mm_status)){
                                user_info_state.setText("准备怀孕");
                                user_info_birth_rl.setVisibility(View.GONE);
                                user_info_predicted_rl.setVisibility(View.GONE);
                                user_info_sex_rl.setVisibility(View.GONE);
                            }else if("1".equals(mm_status)){
                                user_info_state.setText("怀孕中");
                                // With no predicted date the row is still shown, with the
                                // placeholder text.
                                if(Resolve.strIsNotNull(predicted)){
                                    user_info_predicted.setText(predicted);
                                }else{
                                    user_info_predicted.setText("未填写");
                                }
                                user_info_birth_rl.setVisibility(View.GONE);
                                user_info_predicted_rl.setVisibility(View.VISIBLE);
                                user_info_sex_rl.setVisibility(View.GONE);

                            }else if("2".equals(mm_status)){
                                user_info_state.setText("宝宝已出生");
                                if(Resolve.strIsNotNull(sex)){
                                    // Only "0" gives the first label; any other non-empty value,
                                    // such as "1" or "3", gives the second.
                                    if("0".equals(sex)){
                                        user_info_sex.setText("小王子");
                                    }else{
                                        user_info_sex.setText("小公举");
                                    }

                                }else {
                                    user_info_sex.setText("未填写");
                                }

                                if(Resolve.strIsNotNull(birth)){
                                    user_info_birth.setText(birth);
                                }else{
                                    user_info_birth.setText("未填写");
                                }

                                user_info_birth_rl.setVisibility(View.VISIBLE);
                                user_info_predicted_rl.setVisibility(View.GONE);
                                user_info_sex_rl.setVisibility(View.VISIBLE);
                            }
                        }else{
                            user_info_state.setText("未填写");
                            user_info_birth_rl.setVisibility(View.GONE);
                            user_info_predicted_rl.setVisibility(View.GONE);
                            user_info_sex_rl.setVisibility(View.GONE);
                        }

                        // The name is tested after trimming, so "  " shows the placeholder, but a
                        // non-blank name is displayed untrimmed.
                        if(name != null && Resolve.strIsNotNull(name.trim())){
                            user_info_name.setText(name);
                        }else
                            user_info_name.setText("未填写");
                        if(Resolve.strIsNotNull(address)){
                            user_info_address.setText(address);
                        }else
                            user_info_address.setText("未填写");
                        // Send and star counts are set as received, with no placeholder when
                        // empty.
                        user_info_send.setText(userInfo.getSend());
                        user_info_stars.setText(userInfo.getStars());

                        // The teacher flag wins: a value parsing to 1 (so "1" or "01") shows the
                        // teacher badge and hides VIP whatever is_vip holds. Any other value, or
                        // an empty one, leaves the choice to isVip.
                        if(Resolve.strIsNotNull(is_teacher)){
                            if(Integer.parseInt(is_teacher) == 1){
                                //导师
                                teacher.setVisibility(View.VISIBLE);
                                vip.setVisibility(View.GONE);
                            }else{
                                isVip(is_vip);
                            }
                        }else{
                            isVip(is_vip);
                        }

                    }

                }else{
                    LoadingHUD.dismiss();
                    Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // A failed request shows the same toast as a response whose ack is not 1.
                Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
            }
        });
    }

    /**
     * Shows the VIP badge only when is_vip parses to 1; empty or other values hide both badges.
     * The teacher badge is always hidden here because callers reach this only when the teacher
     * flag is not 1.
     */
    private void isVip(String is_vip){
        if(Resolve.strIsNotNull(is_vip)){
            if(Integer.parseInt(is_vip) == 1){
                teacher.setVisibility(View.GONE);
                vip.setVisibility(View.VISIBLE);
            }else{
                teacher.setVisibility(View.GONE);
                vip.setVisibility(View.GONE);
            }
        }else{
            teacher.setVisibility(View.GONE);
            vip.setVisibility(View.GONE);
        }
    }


}
