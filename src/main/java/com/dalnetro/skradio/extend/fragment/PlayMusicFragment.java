/*
 * A play/pause button that drives a MediaService binder supplied from outside through
 * setMediaBinder; until then, taps do nothing. The button's selected state marks paused playback
 * and is set both by taps and by setPlayType.
 */
package com.dalnetro.skradio.extend.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.extend.service.MediaService;

public class PlayMusicFragment extends Fragment{
	
	private View view;
	private Button play_music_play;
	private MediaService.MediaBinder mMediaBinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_play_music, container,false);
		initView();
		return view;
	}
	
	private void initView() {
		play_music_play = (Button) view.findViewById(R.id.play_music_play);
		
		play_music_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selected means paused: a playing track is paused and the button marked selected;
				// otherwise playback starts and the mark is cleared.
				if (mMediaBinder!=null) {
					if (mMediaBinder.isPlaying()) {
						play_music_play.setSelected(true);
						mMediaBinder.pause();
					}else{
						play_music_play.setSelected(false);
						mMediaBinder.start();
					}
				}
			}
		});
	}
	
	/**
	 * Play type 1 shows the paused state and any other value shows playing. This needs
	 * onCreateView to have run, since the button is found there.
	 */
	public void setPlayType(int playType){
		if (playType==1) {
			play_music_play.setSelected(true);
		}else{
			play_music_play.setSelected(false);
		}
	}
	
	public void setMediaBinder(MediaService.MediaBinder mMediaBinder) {
		this.mMediaBinder = mMediaBinder;
	}

}
