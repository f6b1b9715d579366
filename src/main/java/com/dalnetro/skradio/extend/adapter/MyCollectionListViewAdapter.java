/*
 * Feeds an expandable list in which each group is a CollectionMusic and its children are the Music
 * entries that group holds. Group rows show the group title and a "(n)" count, and their indicator
 * is marked selected while the group is expanded. Child rows show title, duration and a formatted
 * play count next to 20-pixel icons. Tapping a child's collection area removes that music from its
 * group, saves the whole group list through Resolve and redraws the list. The fields musics,
 * childHolder and groupHolder are scratch values overwritten by getChild, getChildrenCount and the
 * view methods, so no method depends on what an earlier call left in them.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.bean.Music;

import java.util.List;

public class MyCollectionListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<CollectionMusic> collectionMusics;
	private List<Music> musics;
	private ChildHolder childHolder = null;
	private GroupHolder groupHolder = null;
	private SkRadioApplication application;
	private Drawable drawableListen ;
	private Drawable drawableTime ;
	public MyCollectionListViewAdapter(Context context,List<CollectionMusic> collectionMusics) {
		this.collectionMusics = collectionMusics;
		this.context = context;
		// The cast requires the passed context to be the SkRadioApplication instance; any other
		// Context throws ClassCastException here.
		this.application = (SkRadioApplication) context;
		drawableListen = context.getResources().getDrawable(R.drawable.music_listen);
		// setCompoundDrawables draws a drawable at its own bounds, which start empty, so without
		// these 20x20 bounds the icons would not appear.
		drawableListen.setBounds(0, 0, 20, 20);
		 drawableTime = context.getResources().getDrawable(R.drawable.music_time);
		 drawableTime.setBounds(0, 0, 20, 20);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Returns null when the group has no music list; childPosition is not range-checked here.
		musics = collectionMusics.get(groupPosition).getMusics();
		return musics == null ? null : musics.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they shift when an item is removed; hasStableIds reports
		// false to match.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The holder is stored in the view's tag, so findViewById runs only once per inflated row
		// and recycled rows reuse it.
		if(convertView ==null){
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.musiclist_listview_item, null );
			childHolder.musiclist_item_listen = (Button) convertView.findViewById(R.id.musiclist_item_listen);
			childHolder.musiclist_item_time = (Button) convertView.findViewById(R.id.musiclist_item_time);
			childHolder.musiclist_item_textview = (TextView) convertView.findViewById(R.id.musiclist_item_textview);
			childHolder.musiclist_item_new = (ImageView) convertView.findViewById(R.id.musiclist_item_new);
			childHolder.musiclist_item_collection_rl= (RelativeLayout) convertView.findViewById(R.id.musiclist_item_collection_rl);
			childHolder.musiclist_item_collection = (ImageView) convertView.findViewById(R.id.musiclist_item_collection);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}

		childHolder.musiclist_item_textview.setTypeface(SkRadioApplication.getXiTextTypeface());
		// No null check on getMusics() is needed here, because getChildrenCount reports 0 for a
		// null list and no child view is requested for such a group.
		childHolder.musiclist_item_textview.setText(collectionMusics.get(groupPosition).getMusics().get(childPosition).getTitle());

		childHolder.musiclist_item_time.setCompoundDrawables(drawableTime, null, null,
				null);
		childHolder.musiclist_item_time.setTypeface(SkRadioApplication.getXiTextTypeface());
		childHolder.musiclist_item_time.setText(collectionMusics.get(groupPosition).getMusics().get(childPosition).getDuration());

		childHolder.musiclist_item_listen.setCompoundDrawables(drawableListen, null,
				null, null);
		childHolder.musiclist_item_listen.setTypeface(SkRadioApplication.getXiTextTypeface());
		childHolder.musiclist_item_listen.setText(Resolve.getNumToStr(collectionMusics.get(groupPosition).getMusics().get(childPosition).getCount()));


		// Every row in this list is already collected, so the new badge is always hidden and the
		// collection icon is always shown as selected.
		childHolder.musiclist_item_new.setVisibility(View.GONE);
		childHolder.musiclist_item_collection.setSelected(true);
		childHolder.musiclist_item_collection_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rid is read and removed from the group's cid collection before the music
				// leaves the list, since after the removal childPosition would point at the next
				// entry. The positions were captured when the row was bound, and
				// notifyDataSetChanged below rebinds the rows with fresh listeners.
				collectionMusics.get(groupPosition).getCid().remove(collectionMusics.get(groupPosition).getMusics().get(childPosition).getRid());
				collectionMusics.get(groupPosition).getMusics().remove(childPosition);
				// The whole group list is persisted, not only the changed group, and the toast
				// tells the user the item has been removed from the collection.
				Resolve.saveCollectionMusics(context,collectionMusics,"0");
				MyCollectionListViewAdapter.this.notifyDataSetChanged();
				Resolve.centerToast(context,"已取消收藏");
			}
		});
		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose music list is null counts as having no children.
		musics = collectionMusics.get(groupPosition).getMusics();
		return musics == null ? 0 :musics.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return collectionMusics == null ? null : collectionMusics.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return collectionMusics == null ? 0 : collectionMusics.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			groupHolder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_collection_listview_item1, null);
			groupHolder.collectionBt = (ImageView) convertView.findViewById(R.id.my_collection_listview_item_bt);
			groupHolder.collectionTitle = (TextView) convertView.findViewById(R.id.my_collection_listview_item_title);
			groupHolder.collectionNum = (TextView) convertView.findViewById(R.id.my_collection_listview_item_tv);
			convertView.setTag(groupHolder);
		}else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.collectionTitle.setTypeface(SkRadioApplication.getXiTextTypeface());
		groupHolder.collectionNum.setTypeface(SkRadioApplication.getXiTextTypeface());
		groupHolder.collectionTitle.setText(collectionMusics.get(groupPosition).getTitle());
		// A null music list shows "(0)"; otherwise the size is shown in parentheses, so three
		// songs give "(3)".
		musics = collectionMusics.get(groupPosition).getMusics();
		if(musics == null){
			groupHolder.collectionNum.setText("(0)");
		}else{
			groupHolder.collectionNum.setText("("+musics.size()+")");
		}
		// The selected state follows expansion and is set in both branches, because a recycled
		// view may still carry another group's state.
		if(isExpanded){
			groupHolder.collectionBt.setSelected(true);
		}else{
			groupHolder.collectionBt.setSelected(false);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	private class ChildHolder{
		Button musiclist_item_listen;
		Button musiclist_item_time;
		TextView musiclist_item_textview;
		ImageView musiclist_item_new;
		ImageView musiclist_item_collection;
		RelativeLayout musiclist_item_collection_rl;
	}
	private class GroupHolder{
		ImageView collectionBt;
		TextView collectionTitle;
		TextView collectionNum;
	}
	/**
	 * Replaces the group list that both rendering and the remove handler's save use, then redraws.
	 */
	public void initData(List<CollectionMusic> collectionMusics){
		this.collectionMusics = collectionMusics;
		notifyDataSetChanged();
	}
}
