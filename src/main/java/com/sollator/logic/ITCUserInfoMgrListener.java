package com.sollator.logic;

/**
 * Results of TCUserInfoMgr.setUserId: OnSetUserInfo once the id is stored, OnQueryUserInfo once
 * the profile for it has been looked up. Code 0 means success.
 */
public interface ITCUserInfoMgrListener {
    void OnQueryUserInfo(int error, String errorMsg);

    void OnSetUserInfo(int error, String errorMsg);
}
