/*
 * Shows a finishing screen with the stored user's avatar and name, and closes when the start
 * button is tapped. prepare reads the user info from Config into iconUrl and userName, find binds
 * the views, and init fills them in. init therefore needs find to have bound the views and prepare
 * to have filled the two strings first.
 */
package com.dalnetro.skradio.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

public class BindCompleteActivity extends BaseActivity{

    private TextView tv_top_title;

    /**
     * 背景图片.
     */
    private ImageView img_bg;

    /**
     * 用户头像.
     */
    private ImageView img_head_icon;

    /**
     * 用户名称.
     */
    private TextView tv_user_name;

    /**
     * 开始使用.
     */
    private TextView tv_start_use;

    /**
     * 小器图片.
     */
    private ImageView img_xiaoqi_icon;

    /**
     * 用户的头像路径.
     */
    private String iconUrl = "";

    /**
     * 用户姓名.
     */
    private String userName = "";

    /**
     * Read from Config in prepare; when it is null, iconUrl and userName keep their initial
     * values.
     */
    private MyUserInfo userInfo;

    /**
     * 控件的点击事件监听器.防止用户快速点击出发两次点击事件.
     */
    private NoDoubleClickListener mListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            // Only the start button is given this listener, so any other id falls through to
            // default.
            switch (v.getId()) {
                case R.id.tv_start_use:
                    onStartUseClick();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_bind_complete;
    }

    @Override
    protected void prepare() {
        userInfo = Config.getUserInfo();
        if(userInfo != null){
            iconUrl = userInfo.getImage();
            userName = userInfo.getName();
        }
    }

    @Override
    protected void find() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_head_icon = (ImageView) findViewById(R.id.img_head_icon);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_start_use = (TextView) findViewById(R.id.tv_start_use);
        img_xiaoqi_icon = (ImageView) findViewById(R.id.img_xiaoqi_icon);
    }

    @Override
    protected void init() {

        tv_start_use.setOnClickListener(mListener);

        // Glide loads the avatar URL into the head view, cropped by GlideCircleTransform; the
        // image arrives after init has already returned.
        Glide.with(this).load(iconUrl).transform(new GlideCircleTransform(this)).into(img_head_icon);
        tv_user_name.setText(userName);
    }


    /**
     * 开始使用点击事件处理.
     */
    private void onStartUseClick() {

        // Closing this screen is the whole action; nothing is saved or passed back.
        finish();
    }

}
