/*
 * Plays a fullscreen hammer animation for the picture book `bid`, then fetches the book's page
 * data and downloads its images into a local folder while a progress bar advances. Finally it
 * opens `LookPictureBookActivity`. `init` starts the two upward animations and sends a pause
 * broadcast. When m1's up animation ends, both down animations start; their start shows the
 * loading overlay, and their end calls `LookPictureBookTask`. A successful response with ack 1
 * stores `json` and the parsed list in fields, starts `DownloadLessonImageTask`, and on its
 * success forwards `json` and `bid` and finishes. Each failure path shows a toast and leaves the
 * loading overlay on screen.
 */
package com.dalnetro.skradio.activity.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.PictureBookLookAudio;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.task.AsyncTaskEx;
import com.dalnetro.skradio.extend.task.DownloadLessonImageTask;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureBookAnimActivity extends BaseActivity {
    private ImageView m1,m2;
    private Animation animationTop1,animationTop2;
    private String bid;//绘本id
    private Button back;
    private int sdkVersion;
    private RelativeLayout loading_anim_rl;
    private ImageView loading_anim_iv;
    private AnimationDrawable animationDrawable;
    private String pictureBookPath;//图片存储路径
    private List<PictureBookLookAudio> pictureBookLookAudios;
    private String json;
    private ProgressBar progressBar;
    private int progress;


    @Override
    public int returnContentId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_picture_book_anim;
    }

    @Override
    public void find() {
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        bid = getIntent().getStringExtra("bid");
        // For example, a `bid` of "12" gives `getSDPath()` followed by "Picture/B12"; the download
        // task writes the images here.
        pictureBookPath = Interface.getSDPath() + "Picture/B" + bid;
        //获取sdk版本号
        sdkVersion = Integer.valueOf(Build.VERSION.SDK);

        animationTop1 = AnimationUtils.loadAnimation(this,R.anim.picture_book_m1_top);
        // `setFillAfter` keeps the hammer at its raised position once the animation ends, instead
        // of snapping back before the down animation replaces it.
        animationTop1.setFillAfter(true);
        // Only m1 gets a listener, so the end of m1's animation alone drives the rest of the
        // sequence, with m2 expected to run in step.
        animationTop1.setAnimationListener(new m1AnimTopAnimationListener());
        m1.setAnimation(animationTop1);


        animationTop2 = AnimationUtils.loadAnimation(this,R.anim.picture_book_m2_top);
        animationTop2.setFillAfter(true);
        m2.setAnimation(animationTop2);

        // Sends the plain action "media_pause_action" to any receiver registered for it.
        Intent intent = new Intent("media_pause_action");
        sendBroadcast(intent);



    }

    private void initView() {
        m1 = findViewById(R.id.picture_book_anim_m1);
        m2 = findViewById(R.id.picture_book_anim_m2);
        back = findViewById(R.id.loading_anim_back);
        loading_anim_iv = findViewById(R.id.loading_anim_iv);
        loading_anim_rl = findViewById(R.id.loading_anim_rl);
        progressBar = findViewById(R.id.loading_anim_pro);
    }

    //锤子上移动画监听
    private class m1AnimTopAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            /**执行锤子下降动画**/
            Animation animationDown2 = AnimationUtils.loadAnimation(PictureBookAnimActivity.this,R.anim.picture_book_m2_down);
            animationDown2.setFillAfter(true);

            // The down animations replace the up ones on both views, and only m1's carries the
            // listener that continues the sequence.
            m2.setAnimation(animationDown2);
            Animation animationDown1 = AnimationUtils.loadAnimation(PictureBookAnimActivity.this,R.anim.picture_book_m1_down);
            animationDown1.setFillAfter(true);
            animationDown1.setAnimationListener(new m1AnimDownAnimationListener());

            m1.setAnimation(animationDown1);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    //锤子下降动画监听
    private class m1AnimDownAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            // The overlay appears as the hammer starts falling, so the loading frames keep running
            // through the fall, the request and the download.
            loading_anim_rl.setVisibility(View.VISIBLE);
            /** 创建加载动画 */
            loading_anim_iv.setImageResource(R.drawable.loading_anim);
            // The cast needs `R.drawable.loading_anim` to be a frame animation; any other drawable
            // type throws `ClassCastException`.
            animationDrawable = (AnimationDrawable) loading_anim_iv.getDrawable();
            animationDrawable.start();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //跳转阅读
            LookPictureBookTask();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    //读绘本任务
    private void LookPictureBookTask(){
        HashMap<String, String> map = new HashMap<>();
        System.out.println("----" + bid);
        map.put("bid", bid);
        RequestModel.requestPost(Interface.getPictureBookLookPath(), map, new RequestCallback() {
            private int ack;
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // `getInt` throws `JSONException` when "ack" is missing or not numeric, and
                    // that is handled by the catch below.
                    ack = jsonObject.getInt("ack");
                    if (ack == 1) {
                        // Kept in a field because the download task's `Success` callback later
                        // passes this raw string to the reader screen.
                        json = jsonObject.getString("data");
                        //解析json
                        pictureBookLookAudios = GsonUtils.getPictureBookLookAudio(json);
                        // A null parse result leaves the overlay showing, with no toast.
                        if(pictureBookLookAudios!=null){
                            // One progress step per audio item; for example, 8 items give a max of
                            // 8, and the download task receives the bar to advance it.
                            progressBar.setMax(pictureBookLookAudios.size());
                            DownloadLessonImageTask downloadLessonImageTask = new DownloadLessonImageTask(pictureBookLookAudios,pictureBookPath,progressBar);
                            downloadLessonImageTask.execute();
                            downloadLessonImageTask.setPostExcute(new AsyncTaskEx.PostExcute() {
                                @Override
                                public void Success(Object object) {

                                    // Passes on the raw page data and the book id. `finish` takes
                                    // this loading screen off the back stack, so going back from
                                    // the reader skips it.
                                    Intent intent = new Intent(PictureBookAnimActivity.this,LookPictureBookActivity.class);
                                    intent.putExtra("json",json);
                                    intent.putExtra("bid",bid);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void Fail() {
                                    // A download failure only shows a toast and stays on the
                                    // loading overlay.
                                    Toast.makeText(getApplicationContext(),"网络连接错误",Toast.LENGTH_LONG).show();
                                }
                            });
                        }


                    } else{
                        Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and shows the network error toast. The screen stays
                    // on the loading overlay.
                    e.printStackTrace();
                    Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                }
            }

            @Override
            public void onFail(int call, int errCode, String msg) {
                Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));

            }
        });
    }


    /**
     * Created on the main thread, so `handleMessage` runs there. Each message advances `progress`
     * by one, and the comparison reads `pictureBookLookAudios`, so it must already be set when a
     * message arrives.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            progress = progress + 1;
            progressBar.setProgress(progress);
            if(progress==pictureBookLookAudios.size()){

            }

        }
    };


}
