/*
 * Adapts a list of song lists to an ExpandableListView. Each song list is a group whose title
 * shows its name and track count, and each of its tracks is a child row showing the title and
 * duration. Group and child data are read straight from the list passed in, which is held by
 * reference. initData and the two removal methods change what the view shows and then call
 * notifyDataSetChanged to bind it again.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.data.dto.Music;
import com.dalnetro.skradio.data.dto.SongList;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends BaseExpandableListAdapter {


    private Context mContext;
    private List<SongList> songLists;
    /**
     * Overwritten with the current group's tracks on each getGroupView call.
     */
    private List<Music> musics;

    public MyCollectAdapter(Context context, List<SongList> songLists) {
        this.songLists = new ArrayList<>();
        this.musics = new ArrayList<>();
        this.songLists = songLists;
        mContext = context;
    }

    public List<SongList> getSongLists() {
        return songLists;
    }

    @Override
    public int getGroupCount() {
        return songLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return songLists.get(groupPosition).getMusics().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return songLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return songLists.get(groupPosition).getMusics().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, and hasStableIds returns false, so ids do not hold across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The holders live in fields and are reassigned on every view call, so each one points only at
     * the row currently being bound.
     */
    private ChildHolder childHolder = null;
    private GroupHolder groupHolder = null;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection_group, null);
            groupHolder.groupTitleText = ((TextView) convertView.findViewById(R.id.tv_collection_group_title));
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        musics = songLists.get(groupPosition).getMusics();
        if (musics.size() == 0) {
            // Both branches give the name followed by the track count in full-width parentheses,
            // so a group with no tracks shows 0.
            groupHolder.groupTitleText.setText(songLists.get(groupPosition).getName() + " （0首）");
        } else {
            groupHolder.groupTitleText.setText(songLists.get(groupPosition).getName() + " （" + songLists.get(groupPosition).getMusics().size() + "首）");
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            childHolder = new ChildHolder();
            // Child rows use the non-clickable item layout, and the holder caches the name and
            // duration views in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection_item_noclick, null);
            childHolder.musicNameText = (TextView) convertView.findViewById(R.id.tv_my_collection_name);
            childHolder.musicLengthText = (TextView) convertView.findViewById(R.id.tv_collection_time);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.musicNameText.setText(songLists.get(groupPosition).getMusics().get(childPosition).getTitle());
        childHolder.musicLengthText.setText(songLists.get(groupPosition).getMusics().get(childPosition).getDuration());
        return convertView;
    }


    @Override

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ChildHolder {

        TextView musicNameText, musicLengthText;
    }


    private class GroupHolder {

        TextView groupTitleText;
    }


    /**
     * Replaces the list reference instead of copying the list, then binds the view again.
     */
    public void initData(List<SongList> collectionMusics) {
        this.songLists = collectionMusics;
        notifyDataSetChanged();
    }


    /**
     * Does nothing for a null list or when pos is not below the size; a removal moves each later
     * group down by one.
     */
    public void remoteGroupItem(int pos) {
        if (songLists != null && songLists.size() > pos) {
            songLists.remove(pos);
            notifyDataSetChanged();
        }
    }

    public void remoteMusicItem(int groupPos, int musicPos) {
        // Each check guards the next one: the list, the group index, the group's track list and
        // the track index must all be valid before the removal.
        if (songLists != null && songLists.size() > groupPos && songLists.get(groupPos).getMusics() != null && songLists.get(groupPos).getMusics().size() > musicPos) {
            songLists.get(groupPos).getMusics().remove(musicPos);
            notifyDataSetChanged();
        }
    }
}
