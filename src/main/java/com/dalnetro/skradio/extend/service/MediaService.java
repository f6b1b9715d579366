/*
 * Plays a list of Music tracks through IjkMediaPlayer and hands clients a MediaBinder (also kept
 * in the static mBinder) to load the list, play, pause, seek and move between tracks. Every state
 * change is sent to the registered OnMediaChangeListener set, and some also store a BuryingPoint.
 * A one-second tick thread posts to handler, which sends one play-statistics request per track
 * once half its duration has been counted. A one-minute thread posts to stopMusicHandler for the
 * clock sleep timer; a second timer mode counts track changes instead of minutes. setData must be
 * called before play, and completion of a track moves on to the next one.
 */
package com.dalnetro.skradio.extend.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import anet.channel.util.StringUtils;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.orhanobut.hawk.Hawk;
import com.galrator.dao.DownMusicDao;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.bean.DownMusic;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.extend.listen.OnMediaChangeListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * @ 描述 音乐播放服务
 */
public class MediaService extends Service {
    /**
     * The receiver registered in onCreate pauses playback on this action, and onStartCommand
     * rebroadcasts the action of any start intent, so starting the service with this action pauses
     * it.
     */
    public static final String MEDIA_PAUSE_ACTION = "media_pause_action";
    private List<Music> musics;
    private int musicIndex = 0;  // 当前音乐位置
    private HashSet<OnMediaChangeListener> listeners;
    private IjkMediaPlayer mediaPlayer;
    /**
     * Created in onCreate; the notify methods, the pause receiver and the completion listener all
     * reach the player through it.
     */
    public static MediaBinder mBinder;
    private boolean isLooping;
    /**
     * 0 turns the timer off, 1 counts minutes on thread1, and 2 counts track changes made by
     * nextMusic, lastMusic and toMusic.
     */
    private int mStopMusicType;  // 定时结束状态
    private int mStopMusicTime;  // 定时结束时间
    private int mMusicTime;  // 计时 分钟
    /**
     * ThreadShow loops only while it is the thread stored here, so replacing this field or setting
     * it to null ends an earlier loop.
     */
    private volatile Thread thread;  // 子线程 计时
    private int musicStopTimeItem; // 定时item
    private String groupName;  // chart 歌单名字
    private DownloadManager mDownloadManager = DownloadService.getDownloadManager(App.getApp());
    private DownloadInfo downloadInfo;
    public static String songListId; //歌单id
    public static int songListPosition=0; //歌单位置
    /**
     * Seconds counted by the tick thread; play resets it to 1 for each new track.
     */
    private int currentPosition = 1;   //播放进程
    /**
     * Set by handler to 1 when the list holds a single track; play then starts no tick thread for
     * that list.
     */
    private  int loop =0;    //单曲播放模式 0是列表循环
    private boolean isAddCurrentPosition = true;   // 是否播放中
    /**
     * True once the statistics request for the current track has been sent, or when play skips
     * counting.
     */
    private boolean isSubmit=false;
    /**
     * Keeps the minute loop of ThreadMusicStop running; only setMusicStopTime with type 1 sets it
     * to true.
     */
    private boolean isMusicStop = false;


    @Override
    public void onCreate() {
        super.onCreate();
        listeners = new HashSet<>();
        mBinder = new MediaBinder();
        // Unregistered in onDestroy; a broadcast arriving before mBinder exists is ignored by the
        // null check in the receiver.
        registerReceiver(mediaPauseReceiver,new IntentFilter(MEDIA_PAUSE_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listeners.clear();
        unregisterReceiver(mediaPauseReceiver);
        // Clearing the flag ends any tick loop still sleeping, so it stops posting messages after
        // the service is gone.
        isAddCurrentPosition = false;
        isMusicStop = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // For example, an intent with MEDIA_PAUSE_ACTION becomes a broadcast that
        // mediaPauseReceiver turns into a pause.
        if(intent!=null&&intent.getAction()!=null){
            Intent i = new Intent(intent.getAction());
            sendBroadcast(i);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 播放中
    private void notifyAllPlay() {
        for (OnMediaChangeListener listener : listeners) {
            listener.onMediaPlay();
        }
        // The point is only stored while a song list is playing; the two-argument setData sets
        // songListId to "", so that path stores nothing.
        if(StringUtils.isNotBlank(songListId)){
            BuryingPoint buryingPoint = new BuryingPoint();
            buryingPoint.setClick_play("3");
            // getMusic reads musicIndex, so this records the track at the current index.
            buryingPoint.setRid(mBinder.getMusic().getRid());
            buryingPoint.setUserid(UserManage.getUserManage().getUserId());
            Config.saveBuryingPoint(buryingPoint);
        }
    }

    private void notifyError() {
        for (OnMediaChangeListener listener : listeners) {
            listener.onError();
        }
    }

    // 播放暂停
    private void notifyAllPause() {
        for (OnMediaChangeListener listener : listeners) {
            listener.onMediaPause();
        }
    }

    // 播放
    private void notifyAllStart() {
        for (OnMediaChangeListener listener : listeners) {
            listener.onMediaStart();
        }
    }


    // 播放停止
    private void notifyAllStop() {
        for (OnMediaChangeListener listener : listeners) {
            listener.onMediaStop();
        }
    }

    // 定时数据刷新
    private void notifyMusicTimeStop() {
        for (OnMediaChangeListener listener : listeners) {
            listener.onStopTime();
        }
    }

    // 播放完成
    private void notifyAllCompletion() {
        for (OnMediaChangeListener listener : listeners) {
            listener.onMediaCompletion();
        }
    }
    private class ThreadShow implements Runnable {
        public void run(){
            // Sends one message per second while the flag is true and this is still the tick thread.
            while (isAddCurrentPosition && thread == Thread.currentThread()) {
                try {
                    Thread.sleep(1000);
                    // This check after the sleep stops a replaced loop from sending one last tick.
                    if (thread != Thread.currentThread()) {
                        break;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {

                }
            }
        }
    }
    // 定时结束广播
    private BroadcastReceiver mediaPauseReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mBinder!=null) {
                mBinder.pause();
            }
        }
    };
    /**
     * Called after every track change from nextMusic, lastMusic and toMusic, and stores the same
     * song-list BuryingPoint as notifyAllPlay.
     */
    private void notifyCollection (){
        for (OnMediaChangeListener listener : listeners) {
            listener.onCollection();
        }
        if(StringUtils.isNotBlank(songListId)){
            BuryingPoint buryingPoint = new BuryingPoint();
            buryingPoint.setClick_play("3");
            buryingPoint.setRid(mBinder.getMusic().getRid());
            buryingPoint.setUserid(UserManage.getUserManage().getUserId());
            Config.saveBuryingPoint(buryingPoint);
        }
    }
    /**
     * Created without a Looper argument, so it runs on the thread that builds the service and gets
     * each tick from ThreadShow there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if(mBinder!=null){
                    currentPosition += 1;
                    // The duration is in milliseconds and the tick counts seconds: a 240000 ms
                    // track gives 240000/1000/2 = 120, so the request goes out after about 120
                    // ticks. The tick stops there even if the request was already sent.
                    if(mBinder.getDuration()>0&&currentPosition>=mBinder.getDuration()/1000/2){
                        isAddCurrentPosition = false;
                        // isSubmit keeps this to one request per play call, because play sets it
                        // back to false.
                        if(!isSubmit){
                            isSubmit = true;
                            if(musics!=null){
                                // With a single-track list, loop becomes 1, and the next play of
                                // that list sets isSubmit to true and starts no tick thread, so
                                // only its first play is reported.
                                if(musics.size()==1){
                                    loop = 1;
                                }else{
                                    loop = 0;
                                }
                            }
                            if (musics != null) {
                                Music music = musics.get(musicIndex);
                                if(music!=null){
                                    HashMap<String, String> map = new HashMap<>();
                                    // rid and audiotype are only added when present, and userid
                                    // only when a user is logged in, so the request may carry just
                                    // the platform.
                                    if (music.getRid() != null) {
                                        map.put("rid", music.getRid());
                                    }
                                    if (music.getAudiotype() != null) {
                                        map.put("audiotype", music.getAudiotype());
                                    }
                                    map.put("platform", "android");
                                    if (UserManage.getUserManage().isLogin()) {
                                        map.put("userid", UserManage.getUserManage().getUserId());
                                    }
                                    RequestModel.requestPost(Interface.statisticsPath, map, new RequestCallback());
                                }

                            }
                        }

                    }
                }

            }
        }
    };
    /**
     * The only client API of the service. Its methods share the service fields and call the notify
     * methods, so listeners hear about every action taken through it.
     */
    public class MediaBinder extends Binder {
        /**
         * ThreadMusicStop loops only while it is the thread stored here; setMusicStopTime replaces
         * it or sets it to null to end an older minute loop.
         */
        private volatile Thread thread1;
        // 添加音乐状态监听
        public void addOnMediaChangeListener (OnMediaChangeListener listener){
            if (listener != null) {
                listeners.add(listener);
            }
        }

        // 移除音乐状态监听
        public void removeOnMediaChangeListener (OnMediaChangeListener listener){
            if (listener != null) {
                listeners.remove(listener);
            }
        }

        // 播放
        public void play (int index) {
            // stop releases the player and sets it to null, so every nextMusic, lastMusic and
            // toMusic call builds and sets up a new player here.
            if (mediaPlayer == null) {
                mediaPlayer = new IjkMediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setLooping(isLooping);
                mediaPlayer.setOnCompletionListener(mOnCompletionListener);
            }
            // Reads musics, so setData must come first. An index at or past the end plays the
            // first track: index 5 on a 5-track list plays index 0.
            index = index >= musics.size() ? 0 : index;
            Music music = musics.get(index);
            // A download is found by the hash of the track URL, so it only matches when the
            // download was saved under that same id.
            downloadInfo = mDownloadManager.getDownloadById(music.getUrl().hashCode());
            if(downloadInfo!=null){
                DownMusicDao mDao = new DownMusicDao(App.getApp());  // 数据库
                // Integer.parseInt needs a numeric rid, and this runs outside the try block below.
                List<DownMusic> downMusics = mDao.queryById(Integer.parseInt(music.getRid()));
                if(downMusics!=null&&downMusics.size()!=0) {
                    HashMap<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("离线播放次数", "离线播放次数");
                    MobclickAgent.onEventValue(MediaService.this, "play_music_page", eventMap, 1);
                    BuryingPoint buryingPoint = new BuryingPoint();
                    buryingPoint.setClick_type("2");
                    buryingPoint.setRid(downMusics.get(0).getRid()+"");
                    buryingPoint.setUserid(UserManage.getUserManage().getUserId());
                    Config.saveBuryingPoint(buryingPoint);
                }
            }
            try {
                // Playback always goes through the URL returned by the App proxy, not the raw
                // track URL.
                Uri playUri = Uri.parse(App.getProxy().getProxyUrl(music.getUrl()));
                // On API 14 and later the Context overload is used, with null headers.
                if (Build.VERSION.SDK_INT >= 14) {
                    mediaPlayer.setDataSource(getBaseContext(), playUri,null);
                } else {
                    mediaPlayer.setDataSource(playUri.toString());
                }
                mediaPlayer.prepareAsync();
                // The history only gains the track once the data source and prepareAsync have been
                // accepted.
                savePlayRecord(music);
            } catch (Exception e) {
                // On failure listeners get onError, and the return leaves the counter, the tick
                // thread and the timer unchanged.
                notifyError();
                return;
            }
            currentPosition = 1;
            isAddCurrentPosition = true;
            // Timer type 2 pauses the new track once the number of track changes reaches the
            // target: with a target of 3, the third change pauses playback and resets the timer to
            // off.
            if(mStopMusicType==2&&mMusicTime==mStopMusicTime){  //当为定时时长 暂停播放
                mediaPlayer.pause();
                isMusicStop = false;
                isAddCurrentPosition = false;
                mStopMusicType = 0;
                mMusicTime = 0;
                mStopMusicTime = 0;
            }
            if(musics!=null){
                //当只有一首歌的时候点单曲循环 判断歌曲是否播放完毕
                if(musics.size()==1&&loop ==1){
                    isSubmit=true;
                }else{
                    // Replacing thread ends any earlier tick loop after its current sleep.
                    thread = new Thread(new ThreadShow());
                    thread.start();
                    isSubmit=false;
                }
            }
            notifyAllPlay();
        }
        private void savePlayRecord(Music music) {
            // The newest track goes first and the list is capped at 20. Duplicates are removed
            // before the oldest entry is dropped, so a full list that already holds this track
            // stays at 20. contains() relies on Music.equals.
            LinkedList<Music> playRecords = new LinkedList<>(Hawk.get("play_record", new ArrayList<Music>()));
            if (playRecords.contains(music)) {
                playRecords.remove(music);
            }
            if (playRecords.size() >= 20) {
                playRecords.removeLast();
            }
            playRecords.addFirst(music);
            Hawk.put("play_record", new ArrayList<>(playRecords));
        }
        // 暂停
        public void pause () {
            // Without a player, only the listeners are told; the tick state stays as it is.
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                // Clearing the flag ends the tick loop after its current sleep. Setting thread to
                // null also keeps a sleeping loop from sending another tick.
                isAddCurrentPosition = false;
                thread = null;
            }
            notifyAllPause();
        }

        // 停止
        public void stop () {
            // Releasing the player means that only play, not start, can resume playback after this
            // call.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                isAddCurrentPosition = false;
                thread = null;
            }

            notifyAllStop();
        }

        public void start () {
            if (mediaPlayer != null) {
                // Resumes the current player without preparing it again.
                mediaPlayer.start();
                // Every call starts a new tick thread. A thread still sleeping from before exits
                // once it has been replaced.
                isAddCurrentPosition = true;
                thread = new Thread(new ThreadShow());
                thread.start();
            }
            notifyAllStart();
        }

        // 是否在播放
        public boolean isPlaying () {
            // These getters return false or 0 when there is no player, which also keeps the
            // duration check in handler from running then.
            return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
        }

        public long getDuration () {
            return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
        }

        public long getCurrentPosition () {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        }

        /**
         * The value goes straight to seekTo, which IMediaPlayer defines in milliseconds.
         */
        public void seek ( int sec){
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(sec);
            }
        }

        // 下一首
        public void nextMusic () {
            // stop runs first, so play builds a new player for the next track.
            stop();
            if(mStopMusicType==2){
            mMusicTime+=1;
            }
            musicIndex += 1;
            // Wraps past the end: on a 4-track list, index 3 becomes 4 and then 0.
            musicIndex = musicIndex > musics.size() - 1 ? 0 : musicIndex;
            play(musicIndex);
            notifyMusicTimeStop ();
            notifyCollection();
        }

        // 上一首
        public void lastMusic () {
            stop();
            if(mStopMusicType==2){
                mMusicTime+=1;
            }
            musicIndex -= 1;
            // Wraps before the start: index 0 becomes -1 and then size-1.
            musicIndex = musicIndex < 0 ? musics.size() - 1 : musicIndex;
            play(musicIndex);
            notifyMusicTimeStop ();
            notifyCollection();
        }

        // 播放器是否为空
        public boolean isMediaPlayerNull () {
            return mediaPlayer == null;
        }

        // 设置歌曲列表
        public void setData (List < Music > music,int indexs){
            // The caller's list is stored by reference, so clearMusics empties that same list.
            // Clearing songListId turns off the song-list BuryingPoints.
            musics = music;
            musicIndex = indexs;
            songListId = "";
            songListPosition = 0;
        }
         // 设置歌曲列表
        public void setData (List < Music > music,int indexs,String songId){
            // Sets songListId, so notifyAllPlay and notifyCollection store BuryingPoints, and
            // songListPosition starts at the given index.
            musics = music;
            musicIndex = indexs;
            songListId = songId;
            songListPosition = indexs;
        }
        // 获取播放列表
        public List<Music> getMusics () {
            return musics;
        }
        // 清除播放列表
        public void clearMusics () {
            if(musics!=null){
                musics.clear();
            }
        }
        // 获取播放歌曲 下标
        public int getMusicIndex () {
            return musicIndex;
        }
        // 获取播放名字
        public String getTitle () {
            // Returns "" only when no list has been set; an empty list still goes to
            // get(musicIndex).
            return musics != null ? musics.get(musicIndex).getTitle() : "";
        }

        // 设置循环
        public void setLooping ( boolean isLooping){
            // Stored on the service so that a player created later in play picks the value up.
            MediaService.this.isLooping = isLooping;
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(isLooping);
            }
        }

        // 获取循环状态
        public boolean getLooping () {
            return isLooping;
        }

        //设置定时停止
        public void setMusicStopTime (int item, int stopMusicType, int stopMusicTime){
            MediaService.this.musicStopTimeItem = item;
            MediaService.this.mStopMusicType = stopMusicType;
            MediaService.this.mStopMusicTime = stopMusicTime;
            if (stopMusicType == 2) {
                isMusicStop = false;
                mMusicTime =0;
                thread1 = null;
            } else if (stopMusicType == 1) {
                mMusicTime = 0;
                isMusicStop = true;
                thread1 = new Thread(new ThreadMusicStop());
                thread1.start();
            } else {
                isMusicStop = false;
                mStopMusicTime =0;
                mMusicTime =0;
                thread1 = null;
            }
        }
        public int getMusicStopTimeItem () {
            return musicStopTimeItem;
        }

        // 获取剩余时间
        public int getResidualTime () {
            // Remaining minutes or track changes, for example a target of 30 with 12 counted gives
            // 18.
            return mStopMusicTime - mMusicTime;
        }

        // 获取定时方式 0为不开启 1为到时间点  2为到播放时间
        public int getStopMusicType () {
            return mStopMusicType;
        }
        public void  setGroupName (String name){
            groupName = name;
        }
        public  String getGroupName(){
            return groupName;
        }

        public Music getMusic(){

            // Returns null when no list has been set.
            return musics != null ? musics.get(musicIndex) : null;

            }

        public  void toMusic (int position){
            // Same sequence as nextMusic, but the position is used as given; play only replaces it
            // with 0 when it is at or past the end.
            stop();
            if(mStopMusicType==2){
                mMusicTime+=1;
            }
            musicIndex = position;
            play(musicIndex);
            notifyMusicTimeStop ();
            notifyCollection();
        }
    }

    private class ThreadMusicStop implements Runnable {
        public void run(){
            // Sends one message each minute while the timer is on and this is still thread1; the
            // check after the sleep stops a replaced loop from sending one more.
            while (isMusicStop && mBinder.thread1 == Thread.currentThread()) {
                try {
                    Thread.sleep(60000);
                    if (isMusicStop && mBinder.thread1 == Thread.currentThread()) {
                        Message msg = new Message();
                        msg.what = 1;
                        stopMusicHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Counts clock minutes for timer type 1 and pauses playback when the target is reached.
     */
    private Handler stopMusicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mMusicTime += 1;
                notifyMusicTimeStop ();
                // With a target of 30, the 30th message pauses playback, clears isMusicStop so the
                // minute loop ends, and stops the tick thread.
                if(mMusicTime ==mStopMusicTime){   //当到达设置的时间 暂停播放
                    isMusicStop = false;
                    mMusicTime = 0;
                    if(mediaPlayer!=null){
                        mediaPlayer.pause();
                        isAddCurrentPosition = false;
                        thread = null;
                    }
                    notifyAllPause();
                }
            }
            super.handleMessage(msg);
        }
    };
    IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener () {
        @Override
        public void onCompletion (IMediaPlayer mp){
            // The tick is stopped before nextMusic, which stops this player and plays the next
            // track; the list wraps, so the last track leads back to the first.
            isAddCurrentPosition = false;
            thread = null;
            notifyAllCompletion ();
            mBinder.nextMusic();
        }
    };

}
