package com.dalnetro.skradio.data.dto;

import com.sollator.logic.TCLiveUserInfo;

/**
 * The "userinfo" of a live pass. It is the same object as the "userinfo" of a TCLiveInfo
 * (nickname, headpic, frontcover, location); LivePass names it by this simple name, so this class
 * only gives TCLiveUserInfo that name in this package.
 */
public class UserInfo extends TCLiveUserInfo {
}
