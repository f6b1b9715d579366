/*
 * Shows a picture book page by page in full screen, each page pairing a locally stored image with
 * an audio track. init decodes the page list from the json extra and builds local image paths from
 * the bid extra. It then starts audio and the out animation for page 0. The page field is shared
 * state, changed by horizontal flings, by audio completion (which advances one page) and by
 * releasing the seek bar, and every change restarts audio for the new page. Two stacked image
 * views are swapped during page animations, and short taps toggle the overlay animations.
 */
package com.dalnetro.skradio.activity.home;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.PictureBookLookAudio;
import com.dalnetro.skradio.extend.dialog.CustomDialog;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.List;

/**观看绘本
 */
public class LookPictureBookActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private ImageView bg1,bg2;
    private SeekBar seekbar;
    private TextView picture_book_look_text;
    private Button palyBack;
    private String[] picturePaths;
    private RelativeLayout picture_book_look_play_rl;
    private Button picture_book_look_play;

    private GestureDetector gestureDetector;
    /**
     * Touch x positions at press and release, compared to tell a tap from a swipe.
     */
    private int downX,upX;
    private String json,bid;
    private AnimationSet rlAnimationSet,backAnimationSet;
    private List<PictureBookLookAudio> pictureBookLookAudios;
    /**
     * Current zero-based page index, kept in the range 0 to size-1 by every path that changes it.
     */
    private int page;
    /**
     * isOut records which of the two overlay animations ran last; isAnim blocks flings while a
     * page animation runs.
     */
    private boolean isOut,isAnim;
    private MediaPlayer mediaPlayer;

    @Override
    public int returnContentId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_look_picture_book;
    }

    @Override
    public void find() {
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        json = getIntent().getStringExtra("json");
        bid = getIntent().getStringExtra("bid");
        pictureBookLookAudios = GsonUtils.getPictureBookLookAudio(json);


        initPicturePath();//初始化图片路径

        // A max of size-1 makes seek bar progress equal the page index, so 10 pages give progress
        // 0 to 9.
        seekbar.setMax(pictureBookLookAudios.size()-1);
        setSeekText();

        // page is still 0 here, so bg2 starts on the first image.
        bg2.setImageBitmap(Resolve.getLoacalBitmap(picturePaths[page]));
        gestureDetector = new GestureDetector(this,onGestureListener);
        createMediaPlay();
        // Runs the out animation first, so isOut starts true and the first tap runs inAnim.
        outAnim();
    }
    private void initPicturePath(){
        // When the list is null, picturePaths stays null.
        if(pictureBookLookAudios!=null) {
            picturePaths = new String[pictureBookLookAudios.size()];
            for (int i = 0; i < pictureBookLookAudios.size(); i++) {
                String filePath = pictureBookLookAudios.get(i).getPicture();
                // Keeps only the last segment of the picture path, slash included. For example,
                // picture a/b/p3.jpg with bid 12 gives the SD path plus Picture/B12/p3.jpg. A
                // picture value without a slash makes substring throw.
                picturePaths[i] = Interface.getSDPath() + "Picture/B" + bid + filePath.substring(filePath.lastIndexOf("/"),filePath.length());
            }
        }
    }

    private void initView() {
        bg1 = (ImageView) findViewById(R.id.picture_book_look_bg1);
        bg2 = (ImageView) findViewById(R.id.picture_book_look_bg2);
        seekbar = (SeekBar) findViewById(R.id.picture_book_look_seekbar);
        picture_book_look_text = (TextView) findViewById(R.id.picture_book_look_text);
        palyBack = (Button) findViewById(R.id.play_back);
        picture_book_look_play_rl = (RelativeLayout) findViewById(R.id.picture_book_look_play_rl);
        picture_book_look_play = (Button) findViewById(R.id.picture_book_look_play);

        seekbar.setOnSeekBarChangeListener(this);
    }
    //播放暂停
    public void Play(View view){
        // Selected marks the paused state; nothing happens while no player exists.
        if (mediaPlayer!=null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                picture_book_look_play.setSelected(true);
            }else {
                mediaPlayer.start();
                picture_book_look_play.setSelected(false);
            }
        }
    }


    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;
            // A null event leaves the fling unconsumed; otherwise true is returned whether or not
            // a page changed.
            if (e1 == null || e2 == null){
                return false;
            }else{
                float xDistance = e2.getX() - e1.getX();
                if (!isAnim) {
                    // A drag of more than 100 px to the right goes back one page, and more than
                    // 100 px to the left goes forward. At either end a dialog is shown instead.
                    if (xDistance > 100) {
                        if (page - 1 >= 0) {
                            page = page - 1;
                            setAnimation(0);
                            // Set after setAnimation returns; the animation's end callback clears
                            // it.
                            isAnim = true;
                            seekbar.setProgress(page);
                        } else {
                            createDialog(0);
                            isAnim = false;
                        }
                    } else if (xDistance < -100) {
                        if (page + 1 < pictureBookLookAudios.size()) {
                            page = page + 1;
                            setAnimation(1);
                            isAnim = true;
                            seekbar.setProgress(page);
                        } else {
                            createDialog(1);
                            isAnim = false;
                        }
                    }
                }
            }
            return result;
        }
    };
    private void setSeekText(){
        picture_book_look_text.setText((page+1)+"/" + pictureBookLookAudios.size());
    }
    /**
     * Press and release positions less than 100 px apart count as a tap and toggle the overlay;
     * for example, down at 300 and up at 350 differ by 50. Every event still goes to the gesture
     * detector so flings are detected.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//表示手指按下屏幕
            downX = (int) event.getX();//获取手指按下的x坐标
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {//表示手指抬起
            upX = (int) event.getX();//获取手指抬起时的x坐标

            if (-100 < (upX-downX) && (upX-downX) < 100){
                if (isOut){
                    inAnim();
                }else{
                    outAnim();
                }
            }
        }
        return gestureDetector.onTouchEvent(event);
    }
    private void inAnim(){
        rlAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(LookPictureBookActivity.this, R.anim.picture_book_look_rl_in);
        rlAnimationSet.setFillAfter(true);//保持动画结束时的状态
        backAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(LookPictureBookActivity.this, R.anim.picture_book_look_back_in);
        backAnimationSet.setFillAfter(true);//保持动画结束时的状态

        isOut = false;

        palyBack.setAnimation(backAnimationSet);
        picture_book_look_play_rl.startAnimation(rlAnimationSet);
    }
    private void outAnim(){
        rlAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(LookPictureBookActivity.this, R.anim.picture_book_look_rl_out);
        rlAnimationSet.setFillAfter(true);//保持动画结束时的状态
        backAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(LookPictureBookActivity.this, R.anim.picture_book_look_back_out);
        backAnimationSet.setFillAfter(true);//保持动画结束时的状态

        isOut = true;

        palyBack.setAnimation(backAnimationSet);
        picture_book_look_play_rl.startAnimation(rlAnimationSet);

    }
    /**
     * super is not called, so calls to change orientation have no effect.
     */
    public void setRequestedOrientation(int requestedOrientation) {
        //不释放Activity方向
    }
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Exceptions from the superclass call are swallowed, and the orientation branches do
            // nothing.
            super.onConfigurationChanged(newConfig);
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            }
        }catch(Exception ex){

        }
    }

    /**
     * type 0 moves back a page and type 1 forward, and page must already hold the new index.
     * mediaStop has to run before createMediaPlay, because creation is skipped while a player
     * exists.
     */
    private void setAnimation(int type) {
        mediaStop();
        createMediaPlay();
        AnimationSet lAnimationSet;
        if (type==0){
            lAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(LookPictureBookActivity.this,R.anim.set_anim_right);
        }else{
            lAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(LookPictureBookActivity.this, R.anim.set_anim_left);
        }
        //动画监听
        lAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Forward from page 2 to 3, bg2 (the view that animates) shows page 2 and bg1
                // beneath shows page 3. Backward from 3 to 2, bg2 shows page 2 and bg1 shows page
                // 3 until the end callback sets it to page 2. At page 0, bg1 is not changed at the
                // start.
                if(type==1) {
                    if (page>0)
                        bg2.setImageBitmap(Resolve.getLoacalBitmap(picturePaths[page-1]));
                    if (page>=0)
                        bg1.setImageBitmap(Resolve.getLoacalBitmap(picturePaths[page]));
                }else{
                    if (page>=0)
                        bg2.setImageBitmap(Resolve.getLoacalBitmap(picturePaths[page]));
                    if (page>0)
                        bg1.setImageBitmap(Resolve.getLoacalBitmap(picturePaths[page+1]));
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (type==0)
                    bg1.setImageBitmap(Resolve.getLoacalBitmap(picturePaths[page]));
                // Clearing the flag here lets flings change pages again.
                isAnim = false;
            }
        });
        lAnimationSet.setFillAfter(true);//保持动画结束时的状态

        bg2.startAnimation(lAnimationSet);
    }
    //创建对话框
    private void createDialog(int type) {
        String msg;
        if (type==0){
            msg = "    已经是第一页了    ";
        }else {
            msg = "    已经是最后一页了    ";
        }
        CustomDialog dialog = new CustomDialog(LookPictureBookActivity.this, R.style.mystyle, R.layout.dialog_custom, "提示", msg, "", "知道了");
        // Not shown while the activity is finishing; either button only dismisses it.
        if (!LookPictureBookActivity.this.isFinishing())
            dialog.show();
        final CustomDialog finalDialog = dialog;
        dialog.setDialogClick(new CustomDialog.DialogClick() {
            @Override
            public void Confirm() {
                finalDialog.dismiss();
            }
            @Override
            public void Cancel() {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Parses the current page's audio value as a URI; the player from MediaPlayer.create is
     * already prepared, so playback starts at once and the play button shows the playing state. If
     * create returns null, the next call throws, the catch prints it, and mediaPlayer stays null.
     */
    private void createMediaPlay() {
        //为空时才创建
        if(mediaPlayer==null) {
            try {
                //创建时就初始化为播放准备状态可以直接使用
                Uri playUri = Uri.parse(pictureBookLookAudios.get(page).getAudio());
                mediaPlayer = MediaPlayer.create(getApplicationContext(), playUri);
                //播放完成就执行此方法
                mediaPlayer.setOnCompletionListener(mOnCompletionListener);
                //开始播放音频文件
                mediaPlayer.start();
                picture_book_look_play.setSelected(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Nulling the field after release lets createMediaPlay build a fresh player.
     */
    private void mediaStop(){
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Finishing a page's audio advances just like a left fling but without checking
            // isAnim; after the last page it only shows the dialog.
            if (page+1 < pictureBookLookAudios.size()) {
                page = page + 1;
                setAnimation(1);
                isAnim = true;
                seekbar.setProgress(page);
            } else {
                createDialog(1);
                isAnim = false;
            }
        }
    };

    //进度变化时调用
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the label while dragging, before page itself changes.
        picture_book_look_text.setText((progress+1)+"/" + pictureBookLookAudios.size());
    }
    //每次点击seekbar时调用
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    //停止滑动SeekBar时调用
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Jumps straight to the chosen page without animation, shows it in both image views and
        // restarts audio for it.
        page = seekBar.getProgress();
        bg2.setImageBitmap(Resolve.getLoacalBitmap(picturePaths[page]));
        bg1.setImageBitmap(Resolve.getLoacalBitmap(picturePaths[page]));
        mediaStop();
        createMediaPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so audio stops when the screen is destroyed.
        mediaStop();
    }

    //返回
    public void Back(View view){
        finish();
    }


}
