/*
 * Shows the play history stored in Hawk under Interface.PLAY_RECORD. onViewCreated sets up the
 * list once. onResume reads the stored list again on every return to the page, gives it to a new
 * adapter, and toggles the empty-text view.
 */
package com.dalnetro.skradio.fragment.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.adapter.my.PlayRecordListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * 播放记录 page of MyMusicActivity: the last tracks played, newest first, as MediaService keeps
 * them in Hawk; read again each time the page shows.
 */
public class PlayRecordFragment extends BaseFragment {

    private RecyclerView list;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screens_music_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view.findViewById(R.id.rv_screens_music_list);
        emptyText = view.findViewById(R.id.tv_screens_music_empty);
        emptyText.setText(R.string.screens_no_play_record);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hawk returns the supplied empty list when nothing is stored under the key, so records is
        // not null on first use.
        ArrayList<Music> records = Hawk.get(Interface.PLAY_RECORD, new ArrayList<Music>());
        // A new adapter on every resume means the page always shows the list as last saved.
        list.setAdapter(new PlayRecordListAdapter(getActivity(), records));
        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
