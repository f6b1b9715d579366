/*
 * Hosts an LrcView and feeds it lyrics: initLrc parses raw text with DefaultLrcParser and hands
 * the rows to the view, and seekLrcToTime moves the view to a time position. Both rely on
 * onCreateView having run, since that sets lrcView and builder.
 */
package com.dalnetro.skradio.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.widget.lrc.DefaultLrcParser;
import com.dalnetro.skradio.widget.lrc.ILrcBuilder;
import com.dalnetro.skradio.widget.lrc.LrcRow;
import com.dalnetro.skradio.widget.lrc.LrcView;

import java.util.List;

public class MusicLrcFragment extends BaseFragment {

    private LrcView lrcView;

    private ILrcBuilder builder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_lrc, container, false);
        initView(view);
        // Assigned after initView and before the view is returned; calling initLrc before
        // onCreateView finds builder null.
        builder = new DefaultLrcParser();//歌词解析
        return view;
    }

    private void initView(View view) {
        lrcView = view.findViewById(R.id.music_lrc_view);

    }

    /**
     *
     * @param lrc 需要解析的 lrc 数据
     */
    public void initLrc(String lrc) {

        // Parsing happens on the calling thread, and the rows replace whatever the view showed
        // before.
        List<LrcRow> rows = builder.getLrcRows(lrc);
        lrcView.setLrc(rows);

    }

    /**
     * LrcView 跳转到指定的时间位置
     *
     * @param time 时间位置
     */
    public void seekLrcToTime(int time) {
        lrcView.seekLrcToTime(time);
    }
}
