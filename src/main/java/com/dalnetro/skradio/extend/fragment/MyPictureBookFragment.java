/*
 * onCreateView sets up the adapter with the still-empty musics list; onResume rebuilds musics from
 * the stored collections, hands it to the adapter and shows the empty text when nothing is found.
 * The click handler reads the musics field at click time, so the list it sends to the player is
 * the one on screen.
 */
package com.dalnetro.skradio.extend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.extend.adapter.HomePictureListViewAdapter;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的绘本: the picture-book stories the user collected. Stories are played under the group name
 * "绘本故事" (PictureBookListenFragment), and collecting one keeps it in the local collection group
 * of that name, which this page lists; a tap plays the list from that story.
 */
public class MyPictureBookFragment extends Fragment {

    private static final String GROUP_NAME = "绘本故事";

    private ListView listView;
    private TextView emptyText;
    private HomePictureListViewAdapter adapter;
    private List<Music> musics = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screens_my_picture_book, container, false);
        listView = (ListView) view.findViewById(R.id.lv_screens_picture_book);
        emptyText = (TextView) view.findViewById(R.id.tv_screens_picture_book_empty);
        adapter = new HomePictureListViewAdapter(musics, getActivity().getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(getActivity(), PlayMusicActivity.class);
                intent.putExtra("index", position);
                // The whole list goes to the player as JSON, and index points at the tapped story
                // within it.
                intent.putExtra("musicJson", GsonUtils.EntityToString(getActivity().getApplicationContext(), musics));
                intent.putExtra("title", musics.get(position).getTitle());
                intent.putExtra("groupName", GROUP_NAME);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Read again on every resume, so a story collected or removed in the player shows here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new list rather than clearing the old one, so the list the adapter held before
        // changeData is not changed under it.
        musics = new ArrayList<>();
        List<CollectionMusic> groups = Resolve.getCollectionMusics(getActivity().getApplicationContext(), "0");
        // With no stored collections the list stays empty and the empty text is shown.
        if (groups != null) {
            for (CollectionMusic group : groups) {
                // Every group with this name contributes, in stored order; groups whose music list
                // is null are skipped.
                if (GROUP_NAME.equals(group.getTitle()) && group.getMusics() != null) {
                    musics.addAll(group.getMusics());
                }
            }
        }
        adapter.changeData(musics);
        emptyText.setVisibility(musics.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
