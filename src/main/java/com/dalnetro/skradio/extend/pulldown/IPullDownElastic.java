package com.dalnetro.skradio.extend.pulldown;

import android.view.View;
import android.view.animation.Animation;

/**
 * @ 描述 下拉刷新弹性布局
 */
public interface IPullDownElastic {

    /**
     * These four codes are the only states changeElasticState takes. They are plain ints, so any
     * other value passed there matches none of them.
     */
    int RELEASE_To_REFRESH = 0;
    int PULL_To_REFRESH = 1;
    int REFRESHING = 2;
    int DONE = 3;

    /**
     * 获取下拉刷新弹性布局
     *
     * @return
     */
    View getElasticLayout();

    /**
     * 获取下拉刷新弹性布局高度
     *
     * @return
     */
    int getElasticHeight();

    /**
     * 设置提示文字
     *
     * @param str
     */
    void setTips(String str);

    /**
     * 设置最后更新信息文字
     *
     * @param str
     */
    void setLastUpdateText(String str);

    /**
     * 改变刷新状态并是否开调动动画
     *
     * @param state           RELEASE_To_REFRESH 或 PULL_To_REFRESH 或 REFRESHING 或 DONE
     * @param startAnimations
     */
    void changeElasticState(int state, boolean startAnimations);

    /**
     * 显示进度条
     *
     * @param visibility
     */
    void showProgressBar(int visibility);

    /**
     * 显示箭头
     *
     * @param visibility
     */
    void showArrow(int visibility);

    /**
     * 显示最后更新信息
     *
     * @param visibility
     */
    void showLastUpdate(int visibility);

    /**
     * 开始动画
     *
     * @param animation
     */
    void startAnimation(Animation animation);

    /**
     * 清除动画
     */
    void clearAnimation();

}
