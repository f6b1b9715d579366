/*
 * Binds to XBMediaService through the application context and forwards list updates and list reads
 * to the service's binder. The binder is available only after connect has been called and the
 * connection has delivered it. Until then, the one-argument updateMusicList logs and drops the
 * list, the two-argument form drops it silently, and getMusicList returns an empty list.
 */
package com.dalnetro.skradio.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dalnetro.skradio.media.imp.IPlayCallback;
import com.dalnetro.skradio.media.imp.IPlayMode;
import com.dalnetro.skradio.media.imp.IProxyPlayControl;

import java.util.ArrayList;

public class XBProxyPlayControl extends IProxyPlayControl {
    private static final String TAG = "XBProxyPlayControl";
    /**
     * True from an accepted bind request until disconnect undoes it.
     */
    private boolean isBind = false;
    private XBMediaService.XBMediaBinder mMediaBinder;
    private Context mContext;

    public XBProxyPlayControl(Context context) {
        mContext = context;
    }

    public void connect(){
        // The application context ties the binding to the app rather than to the caller's
        // lifetime; BIND_AUTO_CREATE creates the service if it is not running.
        Intent intent = new Intent(mContext.getApplicationContext(), XBMediaService.class);
        isBind = mContext.getApplicationContext().bindService(intent,mConnection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(){
        // Unbinds whenever the bind succeeded, whether or not a binder has arrived.
        if (isBind){
            mContext.getApplicationContext().unbindService(mConnection);
            isBind = false;
        }
    }

    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because the service hands back its own Binder subclass to a client in
            // the same process.
            mMediaBinder = (XBMediaService.XBMediaBinder) service;
            Log.e(TAG, "onServiceConnected：" + (mMediaBinder==null));
        }
    };

    @Override
    public void updateMusicList(ArrayList<? extends BaseMusic> musics) {
        if (mMediaBinder != null) {
            mMediaBinder.updateMusicList(musics);
        }else {
            Log.e(TAG, "updateMusicList: mMediaBinder为空");
        }
    }

    @Override
    public void updateMusicList(ArrayList<? extends BaseMusic> musics, int playPos) {
        // Invalid input is dropped silently here. For example, playPos 3 with a three-track list
        // never reaches the service.
        if (mMediaBinder != null && musics != null && playPos > -1 && playPos < musics.size()){
            mMediaBinder.updateMusicList(musics,playPos);
        }
    }



    @Override
    public ArrayList<? extends BaseMusic> getMusicList() {
        if (mMediaBinder == null) {
            // Returns a fresh empty list rather than null while no binder has arrived.
            return new ArrayList<BaseMusic>();
        }
        return mMediaBinder.getMusicList();
    }

    @Override
    public BaseMusic getPlayingMusic() {
        return null;
    }

    @Override
    public PlayStatus getPlayStatus() {
        return null;
    }

    @Override
    public void setPlayMode(IPlayMode mode) {

    }

    @Override
    public IPlayMode getPlayMode() {
        return null;
    }

    @Override
    public void play(int pos) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void seekTo(int time) {

    }

    @Override
    public void previousMusic() {

    }

    @Override
    public void nextMusic() {

    }

    @Override
    public void setPlayCallback(IPlayCallback callback) {

    }
}
