package com.sollator.logic;

import android.text.TextUtils;

import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.manage.UserManage;
import com.orhanobut.hawk.Hawk;

/**
 * The live user: its id is kept in Hawk; nickname and pictures are those of the app user with the
 * same id (UserManage), read when asked for, so they follow profile changes.
 */
public class TCUserInfoMgr {

    private static final String KEY_USER_ID = "tc_user_id";

    private static TCUserInfoMgr instance;

    private String userId;

    public static synchronized TCUserInfoMgr getInstance() {
        if (instance == null) {
            instance = new TCUserInfoMgr();
            instance.userId = Hawk.get(KEY_USER_ID, "");
        }
        return instance;
    }

    /**
     * Stores the id, then looks up its profile; listener may be null.
     */
    public void setUserId(String userId, ITCUserInfoMgrListener listener) {
        this.userId = userId == null ? "" : userId;
        Hawk.put(KEY_USER_ID, this.userId);
        if (listener != null) {
            listener.OnSetUserInfo(0, null);
            if (getProfile() != null) {
                listener.OnQueryUserInfo(0, null);
            } else {
                listener.OnQueryUserInfo(-1, "未找到用户资料");
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        MyUserInfo profile = getProfile();
        return profile == null ? "" : profile.getName();
    }

    public String getHeadPic() {
        MyUserInfo profile = getProfile();
        return profile == null ? "" : profile.getImage();
    }

    /**
     * The user's picture is also the cover of the rooms the user opens.
     */
    public String getCoverPic() {
        return getHeadPic();
    }

    private MyUserInfo getProfile() {
        MyUserInfo user = UserManage.getUserManage().getUser();
        if (user != null && !TextUtils.isEmpty(userId) && userId.equals(user.getUserid())) {
            return user;
        }
        return null;
    }
}
