/*
 * Keeps the running Application in a static field for global context lookup and sets up Hawk
 * key-value storage without encryption at startup.
 */
package com.dalnetro.sk.lib;

import android.app.Application;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

public class LibraryApp extends Application {

    private static LibraryApp mLibraryApp;

    public static LibraryApp getInstance(){
        return mLibraryApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLibraryApp=this;
        Hawk.init(this).setEncryption(new NoEncryption()).build();  //初始化缓存
    }
}
