/*
 * Shows the saved favourites as an expandable list of groups and songs, reloading them from
 * storage under the key "0" on every resume. When nothing is stored, it shows an empty image and
 * hides the group-management button. Tapping a song opens the player with the whole group's songs.
 * Long-pressing a song loads the groups again, takes the song out of its group and opens a popup
 * for choosing a group. The popup's save callback stores the result and refreshes the list.
 */
package com.dalnetro.skradio.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.adapter.MyCollectionListViewAdapter;
import com.dalnetro.skradio.extend.dialog.AddGroupDialog;
import com.dalnetro.skradio.extend.popwindow.CollectionPopWindow;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.Music;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public class MyCollectionActivity extends Activity{
	
	private ExpandableListView my_collection_listview;
	private MyCollectionListViewAdapter adapter;
	private ImageView my_collection_null;
	private Button management_group;
	private SkRadioApplication app;
	/**
	 * Kept in step with the adapter. Child clicks index into this list, so it must match what the
	 * adapter shows.
	 */
	private List<CollectionMusic> collectionMusics;
	private CollectionMusic defaultCollectionMusic;
	private ImageButton back;
	private TextView title;
	/**
	 * A single dialog instance, handed to every popup created on long press.
	 */
	private AddGroupDialog dialog;
	private CollectionPopWindow collectionPopWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		app = (SkRadioApplication)getApplicationContext();
		initView();
		dialog = new AddGroupDialog(this);
		// Starts with no data. onResume fills it once stored favourites exist.
		adapter = new MyCollectionListViewAdapter(getApplicationContext(), null);
		my_collection_listview.setAdapter(adapter);
		my_collection_listview.setOnChildClickListener(new MyCollectionOnChildClickListener());
		my_collection_listview.setOnItemLongClickListener(new MyCollectionOnChildLongClickListener());
		
		defaultCollectionMusic = new CollectionMusic();
		
		PushAgent.getInstance(this).onAppStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume, so changes made in the group-management or player screens
		// show when the user returns.
		collectionMusics = Resolve.getCollectionMusics(getApplicationContext(), "0");
		if(collectionMusics == null){
			 my_collection_null.setVisibility(View.VISIBLE);
			 management_group.setVisibility(View.GONE);
		 }else{
			 my_collection_null.setVisibility(View.GONE);
			 management_group.setVisibility(View.VISIBLE);
			 adapter.initData(collectionMusics);
		 }
		
		MobclickAgent.onResume(getApplicationContext());
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}
	
	private void initView(){
		my_collection_null = (ImageView)findViewById(R.id.my_collection_null);
		back = (ImageButton)findViewById(R.id.my_collection_back);
		title = (TextView)findViewById(R.id.my_collection_title);
		my_collection_listview = (ExpandableListView)findViewById(R.id.my_collection_listview);
		management_group = (Button)findViewById(R.id.my_collection_management_group);
		
		management_group.setTypeface(SkRadioApplication.getXiTextTypeface());
		title.setTypeface(SkRadioApplication.getXiTextTypeface());
		
		
		title.setText("我的收藏");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCollectionActivity.this.finish();
			}
		});
	}
	
	public void ManagementGroup(View view){
		Intent intent = new Intent(MyCollectionActivity.this,ManagementGroupActivity.class);
		startActivity(intent);
	}
	
	private class MyCollectionOnChildClickListener implements ExpandableListView.OnChildClickListener{
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Intent intent = new Intent(MyCollectionActivity.this,PlayMusicActivity.class);
			// index is the song's position inside its group and matches the order of the musicJson
			// list sent with it.
			intent.putExtra("index", childPosition);
			intent.putExtra("musicJson", GsonUtils.EntityToString(getApplicationContext(), 
														collectionMusics.get(groupPosition).getMusics()));
			intent.putExtra("title", collectionMusics.get(groupPosition).getMusics().get(childPosition).getTitle());
			intent.putExtra("groupName", collectionMusics.get(groupPosition).getTitle());
			MyCollectionActivity.this.startActivity(intent);
			return true;
		}
	}
	
	private class MyCollectionOnChildLongClickListener implements 
					AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View arg1,
				int flatPos, long arg3) {
			boolean bool = false;
			// Only child rows are handled, with the row type read from the id argument. Group rows
			// return false, so their long press is not consumed.
			long packedPos = ExpandableListView.getPackedPositionType(arg3);
			if (packedPos == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// The flat row position is turned into a packed position to get the group and
				// child indexes. For example, the second song of the first group yields group 0,
				// child 1.
				packedPos = ((ExpandableListView) parent).getExpandableListPosition(flatPos);
				int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
				int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
				if(collectionPopWindow!=null){
					collectionPopWindow = null;
				}
				// The groups are loaded from storage again, and the song is removed from its
				// group's song list and from its cid list before the popup receives them.
				List<CollectionMusic> collectionMusicss = Resolve.getCollectionMusics(getApplicationContext(), "0");
				Music music = collectionMusicss.get(groupPosition).getMusics().get(childPosition);
				collectionMusicss.get(groupPosition).getMusics().remove(childPosition);
				collectionMusicss.get(groupPosition).getCid().remove(music.getRid());
				
				collectionPopWindow = new CollectionPopWindow(getApplicationContext(), 
														collectionMusicss.get(groupPosition).getTitle(),
														collectionMusicss, 
														Resolve.getCollectionTitles(collectionMusicss), 
														dialog, 
														music);
				collectionPopWindow.setOnPopSaveCollectionMusic(new CollectionPopWindow.PopCollectionMusic() {
					
					@Override
					public void SaveData(List<CollectionMusic> saveCollectionMusics) {
						// On save, the popup's list replaces the in-memory groups, then the
						// adapter data, then the stored copy. Later child clicks therefore read
						// the same data that was written.
						collectionMusics = saveCollectionMusics;
						adapter.initData(saveCollectionMusics);
						Resolve.saveCollectionMusics(getApplicationContext(), saveCollectionMusics, "0");
						collectionPopWindow.dismiss();

						//弹出toast提示
						Resolve.centerToast(getApplicationContext(), "收藏成功");
					}
				});
				collectionPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
				bool = true;
			}
			return bool;
		}
		
	}
}
