/*
 * Shows a now-playing screen that drives a background media service through its binder and mirrors
 * the service's state in the title, play button, seek bar, loop and collection buttons, and
 * sleep-timer label. On creation it reads an optional track list from the intent, registers a
 * one-shot receiver and starts the service; when the receiver fires, it binds, and
 * onServiceConnected either hands the list to the service or adopts whatever the service is
 * already playing. Media callbacks then refresh the views, and a self-repeating handler message
 * updates the progress once a second while playback runs and the activity is resumed.
 */
package com.dalnetro.skradio.activity.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.adapter.PopStopMusicListView;
import com.dalnetro.skradio.extend.dialog.AddGroupDialog;
import com.dalnetro.skradio.extend.fragment.PlayMusicFragment;
import com.dalnetro.skradio.extend.listen.OnMediaChangeListener;
import com.dalnetro.skradio.extend.popwindow.CollectionPopWindow;
import com.dalnetro.skradio.extend.popwindow.CollectionPopWindow.PopCollectionMusic;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.extend.service.MediaService.MediaBinder;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.Music;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicActivity extends FragmentActivity implements Callback,OnMediaChangeListener ,OnSeekBarChangeListener{

	private ViewPager play_music_viewpager;
	private List<Fragment> fragments;
	private Button play_music_dot1,play_music_dot2;
	private ImageButton back;
	private TextView titleTv;
	private String title;
	/**
	 * Position of the track to play in musics, or -1 when the intent carries no list and the
	 * screen should follow the service's current track.
	 */
	private int index;
	
	private Handler mHandler;
	
	private String musicJson,groupName;
	private List<Music> musics;
	private Music music;
	private List<CollectionMusic> collectionMusics;
	private CollectionPopWindow collectionPopWindow;
	private CollectionMusic defaultCollectionMusic;
	private AddGroupDialog dialog;
	
	private Button play_music_collection,play_music_looping;
	
	private SkRadioApplication app;
	
	private PlayMusicFragment playMusicFragment;
	
	private MediaBinder mMediaBinder;
	
	private TextView durationText,currentText;
	private SeekBar seek;
	/**
	 * True while the user drags the seek bar, so the periodic refresh does not move the thumb
	 * under their finger.
	 */
	boolean isTrackingTouch = false; 

//---------------------------------------------//
//--------------定时停止视图定义-----------//
	private Button time_stop;
	private PopupWindow popWindow = null;
	private LayoutInflater layoutInflater;
	/**
	 * Position 0 clears the timer, positions 1 to 6 are minute options and positions 7 to 12 are
	 * track counts; the click handler in initPop relies on this layout.
	 */
	private String[] stop_time={"不限时","10分钟","20分钟","30分钟","40分钟","50分钟","60分钟","1首","2首","3首","4首","5首","6首"};
	private PopStopMusicListView popStop;
	private TextView time_tx;
	/**
	 * Stop mode copied from the service by onStopTime: 1 counts minutes, 2 counts tracks, and a
	 * remaining amount of zero hides the label.
	 */
	private int StopMusicType;
	private int StopMusicTime;
	private int StopMusicItem;
	/**
	 * Page last reflected in the indicator dots; it starts at 0 to match the initViewState(0) call
	 * in onCreate.
	 */
	private int currenttab = 0;
	
//---------------------------------------------//
//-----------对接服务---------------//
	final String MEDIA_BROCASE_ACTION = "com.dalnetro.skradio.activity.music.PlayMusicActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_music);
		app = (SkRadioApplication) getApplicationContext();
		initView();

		title = getIntent().getStringExtra("title");
		index = getIntent().getIntExtra("index", -1);
		
		collectionMusics = Resolve.getCollectionMusics(getApplicationContext(), "0");
		
		// With a list present, the collection button is set now from the stored collection;
		// otherwise it waits for the service's track in onServiceConnected.
		if(index != -1){
			musicJson = getIntent().getStringExtra("musicJson");
			groupName = getIntent().getStringExtra("groupName");
			musics = GsonUtils.StringToResultEntity(getApplicationContext(), musicJson);
			// The play-record and download lists pass one track as "music" instead of a JSON list.
			Music single = getIntent().getParcelableExtra("music");
			if (musics == null && single != null) {
				musics = new ArrayList<Music>();
				musics.add(single);
			}
			// music must be set here because Collection uses it before the service is bound.
			music = musics.get(index);
			if(Resolve.isCollectionMusic(collectionMusics, music)){
				play_music_collection.setSelected(true);
			}else{
				play_music_collection.setSelected(false);
			}
		}
		dialog = new AddGroupDialog(this);
		defaultCollectionMusic = new CollectionMusic();
		mHandler = new Handler(this);
		playMusicFragment = new PlayMusicFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(playMusicFragment);

		// The pager holds only the fragments list, so getItem and getCount both read that shared
		// list.
		play_music_viewpager.setOffscreenPageLimit(1);
		play_music_viewpager.setAdapter(new MyRecordViewPageAdapter(
				getSupportFragmentManager()));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleTv.setTypeface(SkRadioApplication.getXiTextTypeface());
		titleTv.setText(title);
		initViewState(0);

//---------------------------------------------//
//-----------对接服务---------------//
		register();
		Intent intent = new Intent(this, MediaService.class);
		intent.setAction(MEDIA_BROCASE_ACTION);
		startService(intent);
		
		
//-----------------------------------------------------------------
//------------启动动画-----------------------
		final Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		final LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
//-------------------------------推送--------------------------------
		PushAgent.getInstance(this).onAppStart();
		
		// The adapter starts with StopMusicItem's field default of 0; onStopTime later moves the
		// highlight to the service's real choice.
		popStop = new PopStopMusicListView(stop_time, getApplicationContext(),StopMusicItem);
		time_tx.setTypeface(SkRadioApplication.getXiTextTypeface());
		
	}

	private void initView() {
		play_music_viewpager = (ViewPager) findViewById(R.id.play_music_viewpager);
		back = (ImageButton) findViewById(R.id.activity_title2_back);
		titleTv = (TextView) findViewById(R.id.activity_title2_title);
		play_music_dot1 = (Button) findViewById(R.id.play_music_dot1);
		play_music_dot2 = (Button) findViewById(R.id.play_music_dot2);
		time_stop = (Button) findViewById(R.id.play_music_time_stop);
		time_tx = (TextView) findViewById(R.id.play_music_time_tx);
		durationText = (TextView) findViewById(R.id.play_music_durationText);
		currentText = (TextView) findViewById(R.id.play_music_currentText);
		play_music_looping = (Button) findViewById(R.id.play_music_looping);
		play_music_collection = (Button) findViewById(R.id.play_music_collection);
		seek = (SeekBar) findViewById(R.id.play_music_seekbar);
		seek.setOnSeekBarChangeListener(this);
		
	}

	class MyRecordViewPageAdapter extends FragmentStatePagerAdapter {
		public MyRecordViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			int currentItem = play_music_viewpager.getCurrentItem();
			if (currentItem == currenttab) {
				return;
			} else {
				currenttab = play_music_viewpager.getCurrentItem();
				initViewState(currenttab);
			}
		}
	}

	private void initViewState(int desTab) {
		if (desTab == 0) {
			play_music_dot1.setSelected(true);
			play_music_dot2.setSelected(false);
		} else if (desTab == 1) {
			play_music_dot1.setSelected(false);
			play_music_dot2.setSelected(true);
		}
	}

	/**
	 * Progress ticks stop and the time resets to zero before the switch so the old track's
	 * position is not shown; the title is read back from the binder afterwards, once the service
	 * has changed tracks.
	 */
	public void Next(View view){
		if(mMediaBinder != null){
			stopHandlerProgress();
			changeButton();
			changeCurrent(0);
			mMediaBinder.nextMusic(); titleTv.setText(mMediaBinder.getTitle());
		}
	}
	
	public void Last(View view){
		if(mMediaBinder != null){
			stopHandlerProgress();
			changeButton();
			changeCurrent(0);
			mMediaBinder.lastMusic(); titleTv.setText(mMediaBinder.getTitle());
		}
	}
	
	public void Looping(View view){
		if(mMediaBinder != null){
			// Looping off is list loop and on is single-track loop, and each tap toggles
			// between them.
			if(!mMediaBinder.getLooping()){
				mMediaBinder.setLooping(true);
				play_music_looping.setSelected(true);
				Resolve.centerToast(getApplicationContext(), "单曲循环");
			}else{
				mMediaBinder.setLooping(false);
				play_music_looping.setSelected(false);
				Resolve.centerToast(getApplicationContext(), "列表循环");
			}
		}
	}
	
	/**
	 * If the current track is already collected it is removed and the list saved under key "0";
	 * otherwise a fresh popup is built from the current collection and group titles, and its
	 * SaveData callback saves the chosen list and marks the button selected.
	 */
	public void Collection(final View view){
		if(Resolve.isCollectionMusic(collectionMusics, music)){
			List<CollectionMusic> mCollectionMusics = Resolve.cancelCollectionMusic(collectionMusics, music);
			Resolve.saveCollectionMusics(getApplicationContext(), mCollectionMusics, "0");
			Resolve.centerToast(getApplicationContext(), "已取消收藏");
			play_music_collection.setSelected(false);
		}else{
			if (collectionPopWindow != null) {
				collectionPopWindow = null;
			}
			collectionPopWindow = new CollectionPopWindow(getApplicationContext(),
					groupName, collectionMusics, Resolve
					.getCollectionTitles(collectionMusics), dialog, music);
			collectionPopWindow
			.setOnPopSaveCollectionMusic(new PopCollectionMusic() {

				@Override
				public void SaveData(
						List<CollectionMusic> collectionMusics) {
					play_music_collection.setSelected(true);
					Resolve.saveCollectionMusics(getApplicationContext(),
							collectionMusics, "0");
					collectionPopWindow.dismiss();
					Resolve.centerToast(getApplicationContext(), "收藏成功");
				}
			});
			collectionPopWindow.showAtLocation(view,
					Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Bound to a view click, like Next, Last, Looping and Collection, which all take the clicked
	 * View as their only parameter.
	 */
	public void StopTime(View view){
		showPopupWindow(view); //点击弹出PopupWindow 
	}
	
	
	public void PopDismiss(View view){
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}
	
	
	//点击弹出PopupWindow
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View parent) { 

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The popup is inflated and wired by initPop only on first use, then reused, so the list
		// adapter and listeners are set once.
		if (popWindow == null) {
			View v = layoutInflater
					.inflate(R.layout.pop_select_music_stop_time, null);
			// -1 is MATCH_PARENT, so the popup covers the whole window.
			popWindow = new PopupWindow(v, -1, -1, true);
			initPop(v);
		}
		// 设置弹框的动画
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		// 使弹窗可获得焦点
		popWindow.setFocusable(true);
		// 点击弹窗外部可关闭弹窗
		popWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup, which on
		// older platform versions only works when one is present.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 居中显示
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	
	public void initPop(View view){
		ListView stop_time_listview = (ListView) view.findViewById(R.id.pop_select_music_stop_tiem_listview);
		view.findViewById(R.id.pop_stop_time_listview_item).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		
		TextView popTv = (TextView)view.findViewById(R.id.pop_stop_time_listview_tv);
		popTv.setTypeface(SkRadioApplication.getXiTextTypeface());
		
		//---------------------------------------------------------------------------------
		//-------------弹出列表 item 点击监听---------------------------------
		stop_time_listview.setAdapter(popStop);
		stop_time_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The service receives the list position, a mode, and an amount: for example
				// position 3 sends (3, 1, 30) for thirty minutes, and position 9 sends (9, 2, 3)
				// for three tracks.
				if(position>0  &&  position<=6){
					
					mMediaBinder.setMusicStopTime(position, 1,(position*10)); //（选项，停止方式，剩余分钟数）
					time_tx.setVisibility(View.VISIBLE);
					
				}else if(position>6){ 
					
					mMediaBinder.setMusicStopTime(position, 2, (position-6)); //（选项，停止方式，剩余首数）
					time_tx.setVisibility(View.VISIBLE);
					
				}else if(position==0){
					
					mMediaBinder.setMusicStopTime(0, 0, 0); //（选项，停止方式，剩余）
					time_tx.setVisibility(View.INVISIBLE);
					
				}
				
				// The label shows the chosen entry's own text; onStopTime later rewrites it with
				// the remaining amount from the service.
				time_tx.setText(stop_time[position]);
				// Keeps the adapter's highlighted row in line with the choice so reopening the
				// popup shows it.
				popStop.initIndex(position);
				popWindow.dismiss();
				
			}
        });
		
	}


	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
		// Progress ticking runs only while the activity is in the foreground; onPause cancels it.
		startHandlerProgress();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
		stopHandlerProgress();
	}

	@Override
	public void onDestroy() {
		if(mMediaBinder != null){
			mMediaBinder.isPlaying();
		}
		disconnect();
		super.onDestroy();
	}
	
//--------------------------------------------------------//
//--------------------对接服务-------------------//
	private void register(){
		IntentFilter filter = new IntentFilter(MEDIA_BROCASE_ACTION);
		registerReceiver(mServiceReciver, filter);
	}
	
	private void unregister(){
		unregisterReceiver(mServiceReciver);
	}
	
	/**
	 * One-shot: on the first broadcast with MEDIA_BROCASE_ACTION it unregisters itself and binds,
	 * so later broadcasts do not bind again.
	 */
	BroadcastReceiver mServiceReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			unregister(); 
			connect();
		}
	};
	
	private boolean bound = false;
	
	private void connect(){
		Intent intent = new Intent(this,MediaService.class);
		bindService(intent,mConnection,BIND_AUTO_CREATE);
		bound = true;
	}
	
	private void disconnect(){
		// bound tells which teardown applies: an active binding is released with its listener,
		// while an unfired receiver is still registered and must be unregistered instead.
		if(bound){
			if(mMediaBinder != null){
				mMediaBinder.removeOnMediaChangeListener(this);
			}
			unbindService(mConnection);
			bound = false;
		}else{
			// Not bound yet, so the receiver is still registered.
			unregister();
		}
	}
	
	ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast directly, so the service must run in this process and return a
			// MediaBinder.
			mMediaBinder = (MediaBinder) service;
			mMediaBinder.addOnMediaChangeListener(PlayMusicActivity.this);
			if(mMediaBinder != null){
				playMusicFragment.setMediaBinder(mMediaBinder);
				if(!mMediaBinder.getLooping()){
					play_music_looping.setSelected(false);
				}else{
					play_music_looping.setSelected(true);
				}
				
				if(index == -1){
					groupName = mMediaBinder.getGroupName();
					music = mMediaBinder.getMusic();
					if(Resolve.isCollectionMusic(collectionMusics, music)){
						play_music_collection.setSelected(true);
					}else{
						play_music_collection.setSelected(false);
					}
				}else{
					// The new list is set before play so that play(index) addresses this list;
					// stop comes first so the previous track is halted before the new one starts.
					mMediaBinder.setData(musics, index);
					mMediaBinder.stop();
					mMediaBinder.play(index);
					mMediaBinder.setGroupName(groupName);
				}
				
				titleTv.setText(mMediaBinder.getTitle());
				
				// Pulls the current sleep-timer state so the label reflects a timer set earlier,
				// possibly from another screen.
				onStopTime();
			}
			changeInfo();
			startHandlerProgress();
		}
	};


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the time text here; programmatic progress changes already set it
		// in changeCurrent.
		if(fromUser){
			currentText.setText(getStrTime(seekBar.getProgress()));
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTrackingTouch = true;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isTrackingTouch = false;
		if(mMediaBinder != null){
			// Seeking happens once on release, with the bar's progress in the same units as
			// getDuration, which the bar's maximum is set from.
			mMediaBinder.seek(seekBar.getProgress());
		}
	}
	
	private void changeInfo(){
		changeButton();
		changeProgress();
	}
	
	private void changeButton(){
		if(mMediaBinder != null){
			if(mMediaBinder.isPlaying()){
				playMusicFragment.setPlayType(1);
			}else{
				playMusicFragment.setPlayType(0);
			}
		}
	}
	
	private void changeProgress(){
		if(mMediaBinder != null){
			// The duration is refreshed on every tick, so the bar's maximum follows the service as
			// track metadata changes.
			changeDuration((int) mMediaBinder.getDuration());
			if(!isTrackingTouch){
				changeCurrent((int) mMediaBinder.getCurrentPosition());
			}
		}
	}
	
	private void changeDuration(int duration){
		durationText.setText(getStrTime(duration));
		seek.setMax(duration);
	}
	
	private void changeCurrent(int current){
		currentText.setText(getStrTime(current));
		seek.setProgress(current);
	}

	@Override
	public void onMediaPlay() {
		titleTv.setText(mMediaBinder.getTitle());
		changeInfo();
		startHandlerProgress();
	}

	@Override
	public void onMediaStart() {
	}

	@Override
	public void onMediaPause() {
		changeInfo();
		stopHandlerProgress();
	}

	@Override
	public void onMediaStop() {
		changeInfo();
		stopHandlerProgress();
	}

	/**
	 * On completion the service itself advances to the next track; its play then shows the new title.
	 */
	@Override
	public void onMediaCompletion() {
		stopHandlerProgress();
		changeButton();
		changeCurrent(0);
	}
	
	/**
	 * Sends a tick only when the service is playing; handleMessage then reschedules itself every
	 * 1000 ms until stopHandlerProgress removes the pending message.
	 */
	private void startHandlerProgress(){
		if(mMediaBinder != null){
			if(mMediaBinder.isPlaying()){
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	private void stopHandlerProgress(){
		mHandler.removeMessages(0);
	}

	/**
	 * Each tick refreshes the progress and posts the next one a second later, forming the loop
	 * started by startHandlerProgress.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		changeProgress();
		mHandler.sendEmptyMessageDelayed(0, 1000);
		return true;
	}
	
	/**
	 * Converts milliseconds to mm:ss; for example 125000 gives 125 seconds, so 2 minutes and 5
	 * seconds, and is shown as "02:05". Minutes are not capped, so 100 or more minutes show three
	 * digits.
	 */
	public String getStrTime(int time){
		String strTime = "";
		int min,sec;
		sec = time / 1000;
		if(sec < 60){
			min = 0;
		}else{
			min = sec / 60;
			sec = sec % 60;
		}
		if(min < 10){
			strTime += "0" + min + ":";
		}else{
			strTime += min + ":";
		}
		if(sec < 10){
			strTime += "0" + sec;
		}else{
			strTime += sec;
		}
		return strTime;
	}

	/**
	 * Stops the service entirely and closes the screen after a playback error, and onDestroy then
	 * releases the binding.
	 */
	@Override
	public void onError() {
		Resolve.centerToast(getApplicationContext(), "网络异常");
		Intent intent = new Intent(this,MediaService.class);
		stopService(intent);
		finish();
	}

	@Override
	public void onStopTime() {
		if(mMediaBinder != null){
			//"不限时","10分钟","20分钟","30分钟","40分钟","50分钟","60分钟","1首","2首","3首","4首","5首","6首"
			StopMusicType = mMediaBinder.getStopMusicType();
			StopMusicTime = mMediaBinder.getResidualTime();
			StopMusicItem = mMediaBinder.getMusicStopTimeItem();
			
			// A remaining amount of zero means no timer is active, whatever the stop type.
			if(StopMusicTime ==0){
				time_tx.setVisibility(View.INVISIBLE);
			}else{		
				time_tx.setVisibility(View.VISIBLE);
				if(StopMusicType ==1){
					time_tx.setText(StopMusicTime+"分钟");
				}else if(StopMusicType ==2){
					time_tx.setText(StopMusicTime+"首");
				}
			}	
			// Keeps the popup list's highlight on the option the service reports.
			popStop.initIndex(StopMusicItem);
		}
	}

	/**
	 * Re-reads the stored collection and the service's current track, so the button reflects
	 * changes made elsewhere.
	 */
	@Override
	public void onCollection() {
		music = mMediaBinder.getMusic();
		collectionMusics = Resolve.getCollectionMusics(getApplicationContext(), "0");
		if(Resolve.isCollectionMusic(collectionMusics, music)){
			play_music_collection.setSelected(true);
		}else{
			play_music_collection.setSelected(false);
		}
	}
	
}
