/*
 * Shows the downloaded tracks stored through DownMusicDao. onViewCreated finds the views and sets
 * the layout manager once. onResume queries the database on every return to the page, builds a
 * fresh adapter, and shows the empty-text view when there are no rows.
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
import com.dalnetro.skradio.adapter.my.MyDownloadListAdapter;
import com.dalnetro.skradio.bean.DownMusic;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.galrator.dao.DownMusicDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载 page of MyMusicActivity: the downloaded tracks of the local database, read again each
 * time the page shows, so new downloads appear.
 */
public class MyDownloadFragment extends BaseFragment {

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
        // One layout serves both music pages, so each page sets its own empty message here.
        emptyText.setText(R.string.screens_no_download);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        DownMusicDao dao = new DownMusicDao(getActivity());
        List<DownMusic> stored = dao.queryAll();
        // A null query result becomes an empty list, and a non-null result is copied into a new
        // ArrayList, so the adapter works on its own list.
        ArrayList<DownMusic> musics = stored == null ? new ArrayList<DownMusic>() : new ArrayList<>(stored);
        // Each resume replaces the adapter instead of updating the old one, and the same DAO
        // instance is handed to it.
        list.setAdapter(new MyDownloadListAdapter(getActivity(), musics, dao));
        // The empty message reflects the row count as read at this resume.
        emptyText.setVisibility(musics.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
