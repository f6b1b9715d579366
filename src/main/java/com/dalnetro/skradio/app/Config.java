/*
 * Persists small pieces of app state through two stores: Hawk holds string settings, the signed-in
 * MyUserInfo object and a growing list of BuryingPoint records, while a private SharedPreferences
 * file named by Interface.ONE_OPEN holds one int flag. Hawk must be initialised before any of
 * these calls.
 */
package com.dalnetro.skradio.app;

import android.content.SharedPreferences;

import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.bean.MyUserInfo;

import java.util.ArrayList;

/**
 * shared config存取
 */
public class Config {
    //存
    public static void setConfig(String key, String valuse) {
        Hawk.put(key, valuse);
    }
    //取
    public static String getConfig(String key) {
        // An absent key yields "" rather than null, so an unset value and an empty value read the
        // same.
        return Hawk.get(key, "");
    }
    //删
    public static void deleteConfig(String key) {
        Hawk.delete(key);
    }

    //存用户信息
    public static void setUserInfo(MyUserInfo myUserInfo) {
        Hawk.put(Interface.USER_INFO, myUserInfo);
    }
    //取用户信息
    public static MyUserInfo getUserInfo() {
        // No default is passed, so this yields null when no user info has been stored.
        return Hawk.get(Interface.USER_INFO);
    }
    //删用户信息
    public static void deleteUserInfo() {
        Hawk.delete(Interface.USER_INFO);
    }

    //存个性化定制一次
    public static void setOneOpen(int isOneOpen) {
        SharedPreferences info = App.getApp().getSharedPreferences(Interface.ONE_OPEN, 0);
        SharedPreferences.Editor editor = info.edit();
        editor.putInt("OneOpen", isOneOpen);
        editor.apply();

    }
    //取个性化定制一次
    public static int getOneOpen() {
        SharedPreferences info = App.getApp().getSharedPreferences(Interface.ONE_OPEN, 0);
        return info.getInt("OneOpen", 0);
    }

    //保存埋点
    public static void saveBuryingPoint(BuryingPoint buryingPoint) {
        // Reads the whole list, appends one record and writes the whole list back, so records keep
        // call order until clearBuryingPoint removes them.
        ArrayList<BuryingPoint> buryingPoints = Hawk.get(Interface.BURYING_POINT, new ArrayList<BuryingPoint>());
        buryingPoints.add(buryingPoint);
        Hawk.put(Interface.BURYING_POINT, buryingPoints);
    }

    //获取埋点
    public static ArrayList<BuryingPoint> getBuryingPoint() {
        return Hawk.get(Interface.BURYING_POINT, new ArrayList<BuryingPoint>());
    }

    //清空埋点
    public static void clearBuryingPoint() {
        Hawk.delete(Interface.BURYING_POINT);
    }


}
