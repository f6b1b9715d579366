/*
 * Returns the logged-in user's id from UserManage, or an empty string when nobody is logged in.
 */
package com.dalnetro.skradio.utils;

import com.dalnetro.skradio.manage.UserManage;

public class LoginUtil {

    /**
     * 判断当前用户是否登录
     * 若未登录，返回空字符串
     * @return 当前账户id
     */
    public static String getUserId(){
        String uid = "";
        if (UserManage.getUserManage().isLogin()){
            uid = UserManage.getUserManage().getUserId();
        }
        return uid;
    }
}
