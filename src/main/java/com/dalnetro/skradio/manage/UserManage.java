/*
 * Keeps the current user, plus a flag for the IM login, in a lazily created singleton. A user
 * counts as logged in only when the stored info has a non-blank user id. getUserId, getUser and
 * isBindPhone all go through that check and return "", null or false otherwise. exitLogin removes
 * the push alias, logs out of IM and clears the stored data.
 */
package com.dalnetro.skradio.manage;

import anet.channel.util.StringUtils;

import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.sollator.logic.TCLoginMgr;

public class UserManage {

    private static UserManage userManage;

    /**
     * 当前用户信息
     */
    private MyUserInfo userInfo;

    private boolean tcIsLogin;

    /**
     * 获取用户管理实例
     */
    public static UserManage getUserManage() {
        if (userManage == null) {
            userManage = new UserManage();
        }
        return userManage;
    }

    /**
     * 设置腾讯是否登陆
     */
    public void setTcIsLogin(boolean isLogin) {
        tcIsLogin = isLogin;
    }

    public boolean isTcIsLogin() {
        return tcIsLogin;
    }

    /**
     * 用户是否登陆
     */
    public boolean isLogin() {
        if (userInfo != null && StringUtils.isNotBlank(userInfo.getUserid())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取用户ID
     */
    public String getUserId() {
        return isLogin() && userInfo != null ? userInfo.getUserid() :  "";
    }

    /**
     * 获取用户信息
     */
    public MyUserInfo getUser() {
        return isLogin() ? userInfo : null;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(MyUserInfo user) {
        userInfo = user;
    }

    public boolean isBindPhone() {
        return isLogin() && (getUser().getIsBind() == 1);
    }

    /**
     * 退出登录
     */
    public void exitLogin() {
        // Does nothing when no user is logged in; userInfo is cleared last because deleting the
        // alias needs its user id.
        if (userManage.isLogin()) {
            PushAgent.getInstance(App.getAppContext()).deleteAlias(userInfo.getUserid(), "SmartKids", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
            TCLoginMgr.getInstance().logout();
            Config.deleteUserInfo();
            Config.deleteConfig("open_id");
            userInfo = null;
            tcIsLogin = false;
        }
    }
}
