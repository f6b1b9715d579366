/*
 * Adapter for a fixed three-row collection screen: row 0 shows the first SongList as the default
 * group plus an add-group button, row 1 shows play lists, and row 2 shows the remaining song lists
 * in an ExpandableListView. Taps open the player or a detail screen. Long presses open a
 * confirmation popup whose button calls the API and, on a success ack, updates the nested adapter
 * in place. The network calls cast mContext to MyMusicActivity to bind to its lifecycle, so the
 * adapter needs that activity as its context. Row 2's bind stores its adapter in myCollectAdapter,
 * which the child-click and long-click handlers read later.
 */
package com.dalnetro.skradio.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.activity.home.SongListDetailActivity;
import com.dalnetro.skradio.activity.my.MyMusicActivity;
import com.dalnetro.skradio.adapter.my.MyCollectAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.data.dto.Music;
import com.dalnetro.skradio.data.dto.PlayList;
import com.dalnetro.skradio.data.dto.SongList;
import com.dalnetro.skradio.data.event.RefreshMyCollectionEvent;
import com.dalnetro.skradio.data.result.MyCollectionData;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.extend.dialog.NewGroupDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View type codes returned by getItemViewType; position n maps to type n, for positions 0 to
	 * 2.
	 */
	private final int FIRST_ITEM = 0;
	private final int SECOND_ITEM = 1;
	private final int THIRD_ITEM = 2;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Default used when the constructor receives null data.
	 */
	private MyCollectionData mData = new MyCollectionData();
	/**
	 * Each popup is inflated on first use and reused afterwards; its content view is rebound with
	 * the current item every time it is shown.
	 */
	private PopupWindow deleteGroupWindow;
	private PopupWindow deleteMusicWindow;
	private PopupWindow deleteSongListWindow;
	private PopupWindow deleteDefaultMusicWindow;
	/**
	 * Built once, on the first tap of the add-group row, then shown again on later taps.
	 */
	private NewGroupDialog newGroupDialog;
	/**
	 * Holds the last type computed by getItemViewType and is returned as-is for positions outside
	 * 0 to 2.
	 */
	private int currentType = 0;
	/**
	 * Replaced by ThirdViewHolder.bind each time row 2 is bound; the child-click listener and the
	 * group long-press handler act on whichever adapter was bound most recently.
	 */
	private MyCollectAdapter myCollectAdapter;

	/**
	 * Group and child positions index into myCollectAdapter's song lists. The whole group's music
	 * list is serialized to JSON so the player gets every song, with index marking where to start.
	 * Two analytics events follow: one carrying the song's rid, one recording that playback came
	 * from this screen.
	 */
	private class MyCollectionOnChildClickListener implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Intent in = new Intent(mContext, PlayMusicActivity.class);
			List<SongList> songLists = myCollectAdapter.getSongLists();
			in.putExtra("index", childPosition);
			in.putExtra("musicJson", GsonUtils.EntityToString(App.getApp(), songLists.get(groupPosition).getMusics()));
			in.putExtra("title", songLists.get(groupPosition).getMusics().get(childPosition).getTitle());
			in.putExtra("groupName", songLists.get(groupPosition).getName());
			mContext.startActivity(in);

			//添加Umeng统计信息
			HashMap<String, String> map = new HashMap<>();
			map.put("我的收藏点击ID", songLists.get(groupPosition).getMusics().get(childPosition).getRid());
			MobclickAgent.onEventValue(mContext, "history", map, 1);

			HashMap<String, String> map1 = new HashMap<>();
			map1.put("跳转音乐播放渠道", "我的收藏跳转");
			MobclickAgent.onEventValue(mContext, "play_music_page", map1, 1);
			// Returning true tells ExpandableListView the click was consumed.
			return true;
		}
	}

	public MyCollectionAdapter(Context context, MyCollectionData data) {
		mContext = context;
		if (data != null) {
			mData = data;
		}
		// Used only to inflate the delete popups; view holders inflate from the parent's context
		// instead.
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null for a view type other than 0 to 2; getItemViewType only produces those three
		// for the three positions.
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case FIRST_ITEM:
				holder = new FirstViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_my_collection_part1, parent, false));
				break;
			case SECOND_ITEM:
				holder = new SecondViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_my_collection_part2, null));
				break;
			case THIRD_ITEM:
				holder = new ThirdViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_my_collection_part3, parent, false));
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Switches on position rather than the holder's type; each cast matches only because
		// getItemViewType maps position n to type n.
		switch (position) {
			case 0:
				FirstViewHolder firstViewHolder = (FirstViewHolder)holder;
				// Index 0 is treated as the default group; with no song lists the row is not
				// bound, so its add-group click listener is never set.
				if (mData.getSongLists().size() > 0) {
					firstViewHolder.bind(mData.getSongLists().get(0));
				}
				break;
			case 1:
				SecondViewHolder secondViewHolder = (SecondViewHolder)holder;
				secondViewHolder.bind(mData.getPlayLists());
				break;
			case 2:
				ThirdViewHolder thirdViewHolder = (ThirdViewHolder)holder;
				// Row 2 gets every song list except index 0, which row 0 shows. With 4 lists,
				// indexes 1, 2 and 3 are copied; with 0 or 1 lists the copy is empty.
				ArrayList<SongList> songLists = new ArrayList<>();
				for (int i = 1; i < mData.getSongLists().size(); i++) {
					songLists.add(mData.getSongLists().get(i));
				}
				thirdViewHolder.bind(songLists);
				break;
		}
	}

	@Override
	public int getItemCount() {
		// Always three rows regardless of how much data there is; empty sections still get a row.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
			case 0:
				currentType = FIRST_ITEM;
				break;
			case 1:
				currentType = SECOND_ITEM;
				break;
			case 2:
				currentType = THIRD_ITEM;
				break;
		}
		return currentType;
	}

	/**
	 * Row 1: a header that collapses or expands a nested list of the user's play lists.
	 */
	private class SecondViewHolder extends RecyclerView.ViewHolder {
		ImageView expandImage;
		RecyclerView songListRec;

		SecondViewHolder(View itemView) {
			super(itemView);
			songListRec = itemView.findViewById(R.id.rec_my_song_list);
			expandImage = itemView.findViewById(R.id.img_expand_icon);
			// Tapping the header toggles the nested list between VISIBLE and GONE and swaps the
			// arrow icon to match the new state.
			itemView.findViewById(R.id.rly_my_song_list).setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void click(View v) {
					if (songListRec.getVisibility() == View.VISIBLE) {
						songListRec.setVisibility(View.GONE);
						expandImage.setImageResource(R.drawable.ic_arrow_my_collection_bottom);
					} else {
						songListRec.setVisibility(View.VISIBLE);
						expandImage.setImageResource(R.drawable.ic_arrow_my_collection_top);
					}
				}
			});
		}

		void bind(ArrayList<PlayList> playLists) {
			// A new adapter and layout manager are created on every bind, so rebinding replaces
			// the previous list contents and listeners.
			PlayListItemAdapter adapter = new PlayListItemAdapter(mContext);
			adapter.addAll(playLists);
			adapter.setItemClickListener((item, position) -> {
				Intent in = new Intent();
				// is_pay equal to 1 opens the paid detail screen; any other value opens the
				// regular one. Both receive the play list id as song_list_id.
				if (item.getIs_pay() == 1) {
					in.setClass(mContext, ChargeSongListDetailActivity.class);
					in.putExtra("song_list_id", item.getId());
				} else {
					in.setClass(mContext, SongListDetailActivity.class);
					in.putExtra("song_list_id", item.getId());
				}
				mContext.startActivity(in);
			});

			adapter.setLongItemClickListener((parent, item, position) -> {
				// The nested adapter, the long-pressed item and its position are passed through so
				// a successful delete can remove that row.
				showDeleteListPop(adapter, parent, item, position);
			});
			songListRec.setLayoutManager(new LinearLayoutManager(mContext));
			songListRec.setAdapter(adapter);
		}
	}

	/**
	 * Row 2: the custom groups, each an expandable group whose children are its songs.
	 */
	private class ThirdViewHolder extends RecyclerView.ViewHolder {
		ExpandableListView collectionList;

		ThirdViewHolder(View itemView) {
			super(itemView);
			collectionList = itemView.findViewById(R.id.list_collection);
		}

		void bind(ArrayList<SongList> songLists) {
			// Overwrites the shared field so MyCollectionOnChildClickListener reads the same
			// adapter this list shows.
			myCollectAdapter = new MyCollectAdapter(mContext, songLists);
			collectionList.setAdapter(myCollectAdapter);
			// The id is decoded with the packed-position helpers. Its type selects between a song
			// row (delete that song) and a group header (delete the whole group), and the group
			// and child indexes are unpacked from it.
			collectionList.setOnItemLongClickListener((parent, view, position, id) -> {
				boolean returnValue = false;
				//取得类型
				int type = ExpandableListView.getPackedPositionType(id);
				if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
					showDeleteGroupMusicPop(myCollectAdapter,  parent, ExpandableListView.getPackedPositionGroup(id), ExpandableListView.getPackedPositionChild(id));
					returnValue = true;
				} else if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP){
					// Passes the group's server id for the API call and its position for removing
					// it locally after success.
					showDeleteGroupPop(myCollectAdapter, parent, myCollectAdapter.getSongLists().get(ExpandableListView.getPackedPositionGroup(id)).getId(), ExpandableListView.getPackedPositionGroup(id));
					returnValue = true;
				}
				// False for any other position type leaves the long press unconsumed.
				return returnValue;
			});
			collectionList.setOnChildClickListener(new MyCollectionOnChildClickListener());
		}
	}

	/**
	 * Row 0: the add-group button and the collapsible default group with its songs.
	 */
	private class FirstViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout addCollectionLayout;
		ImageView expandImage;
		RecyclerView defaultRec;
		RelativeLayout defaultGroupLayout;
		TextView defaultGroupCount;

		FirstViewHolder(View itemView) {
			super(itemView);
			addCollectionLayout = (RelativeLayout)itemView.findViewById(R.id.rly_collection_add);
			defaultGroupLayout = (RelativeLayout)itemView.findViewById(R.id.rly_default_group);
			defaultRec = (RecyclerView)itemView.findViewById(R.id.rec_default);
			expandImage = itemView.findViewById(R.id.img_expand_icon);
			defaultGroupCount = itemView.findViewById(R.id.tv_default_group_count);

			// Same collapse and expand toggle as row 1, applied to the default group's list.
			itemView.findViewById(R.id.rly_default_group).setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void click(View v) {
					if (defaultRec.getVisibility() == View.VISIBLE) {
						defaultRec.setVisibility(View.GONE);
						expandImage.setImageResource(R.drawable.ic_arrow_my_collection_bottom);
					} else {
						defaultRec.setVisibility(View.VISIBLE);
						expandImage.setImageResource(R.drawable.ic_arrow_my_collection_top);
					}
				}
			});
		}

		void bind(SongList data) {
			addCollectionLayout.setFocusableInTouchMode(true);
			addCollectionLayout.requestFocus();
			addCollectionLayout.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void click(View view) {
					// The dialog and its shared listener are created once; the listener tells its
					// two buttons apart by view id.
					if (newGroupDialog == null) {
						View.OnClickListener listener = (v) -> {
							switch (v.getId()) {
								case R.id.btn_new_group_confirm:
									//添加
									if (Resolve.strIsNotNull(newGroupDialog.getEditContent())) {
										addGroup(newGroupDialog.getEditContent());
									} else {
										Resolve.centerToast(mContext, "列表名不能为空");
									}
									newGroupDialog.dismiss();
									break;
								case R.id.btn_new_group_exit:
									newGroupDialog.dismiss();
									break;
							}
						};
						newGroupDialog = new NewGroupDialog.Builder(mContext)
								.closeButton(listener)
								.confirmButton(listener)
								.build();
					}
					newGroupDialog.show();
				}
			});
			defaultGroupCount.setText("默认分组");
			// Fills the nested list with the default group's music; the label and the adapter both
			// use the fixed default-group name.
			SongListItemAdapter adapter = new SongListItemAdapter(mContext, "默认分组");
			adapter.addAll(data.getMusics());
			adapter.setItemClickListener((item, position) -> {
				// Same playback launch as a custom-group child click, but with the default group's
				// music list and the tapped position as the start index.
				Intent in = new Intent(mContext, PlayMusicActivity.class);
				in.putExtra("index", position);
				in.putExtra("musicJson", GsonUtils.EntityToString(App.getApp(), data.getMusics()));
				in.putExtra("title", item.getTitle());
				in.putExtra("groupName", data.getName());
				mContext.startActivity(in);

				//添加Umeng统计信息
				HashMap<String, String> map = new HashMap<>();
				map.put("我的收藏点击ID", item.getRid());
				MobclickAgent.onEventValue(mContext, "history", map, 1);

				HashMap<String, String> map1 = new HashMap<>();
				map1.put("跳转音乐播放渠道", "我的收藏跳转");
				MobclickAgent.onEventValue(mContext, "play_music_page", map1, 1);
			});

			adapter.setLongItemClickListener((parent, item, position) -> {
				showDeleteDefaultPop(adapter, parent, item, position);
			});
			defaultRec.setLayoutManager(new LinearLayoutManager(mContext));
			defaultRec.setAdapter(adapter);
		}
	}

	//分组删除POPUP
	private void showDeleteGroupPop(MyCollectAdapter adapter, View parentView, String groupId, int groupPosition) {
		// Inflated once; setGroupPop below rewires the text and buttons with the current group on
		// every call, so the buttons act on the group just pressed.
		if (deleteGroupWindow == null) {
			//加载popupwindow布局
			View view = mInflater.inflate(R.layout.pop_delete_group, null);
			deleteGroupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		}
		setGroupPop(adapter, deleteGroupWindow.getContentView(), groupId, groupPosition);
		//popupwindow的弹出方式
		deleteGroupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		deleteGroupWindow.setFocusable(true);
		//popupwindow点击非框架，应该消失
		deleteGroupWindow.setOutsideTouchable(true);
		// On older platform releases a PopupWindow closes on outside touch only if it has a
		// background, hence the empty BitmapDrawable.
		deleteGroupWindow.setBackgroundDrawable(new BitmapDrawable());
		deleteGroupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Full-screen popup centered in the window that contains parentView.
		deleteGroupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	private void setGroupPop(MyCollectAdapter adapter, View view, String groupId, int groupPosition) {
		TextView deleteContentTv = view.findViewById(R.id.tv_delete_content);
		TextView deleteSureTv = view.findViewById(R.id.tv_delete_sure);
		TextView deleteCancelTv = view.findViewById(R.id.tv_delete_cancel);

		// The group name is looked up by position in the adapter's current song lists.
		deleteContentTv.setText("确定要删除" + adapter.getSongLists().get(groupPosition).getName() + "分组？");
		deleteSureTv.setText("删除分组");
		deleteSureTv.setOnClickListener(v -> {
			// The popup stays open until deleteGroup gets a server response and dismisses it.
			deleteGroup(adapter, groupId, groupPosition); //删除分组
		});
		deleteCancelTv.setOnClickListener(v -> {
			if (null != deleteGroupWindow) {
				deleteGroupWindow.dismiss();
			}
		});
	}

	//分组歌曲删除POPUP
	private void showDeleteGroupMusicPop(MyCollectAdapter adapter, View parentView, int groupPosition, int childPosition) {
		// Same lazy create-then-rebind pattern as the group popup, with its own PopupWindow so
		// each kind of delete keeps its own listeners.
		if (deleteMusicWindow == null) {
			//加载popupwindow布局
			View view = mInflater.inflate(R.layout.pop_delete_group, null);
			deleteMusicWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		}
		setDeleteGroupMusicPop(adapter, deleteMusicWindow.getContentView(), groupPosition, childPosition);
		//popupwindow的弹出方式
		deleteMusicWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		deleteMusicWindow.setFocusable(true);
		//popupwindow点击非框架，应该消失
		deleteMusicWindow.setOutsideTouchable(true);
		deleteMusicWindow.setBackgroundDrawable(new BitmapDrawable());
		deleteMusicWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deleteMusicWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	private void setDeleteGroupMusicPop(MyCollectAdapter adapter, View view, int groupPosition, int childPosition) {
		TextView deleteContentTv = view.findViewById(R.id.tv_delete_content);
		TextView deleteSureTv = view.findViewById(R.id.tv_delete_sure);
		TextView deleteCancelTv = view.findViewById(R.id.tv_delete_cancel);

		// Title, rid and audioType are all read from the adapter by group and child position, not
		// from a captured Music object.
		deleteContentTv.setText("确定要删除" + adapter.getSongLists().get(groupPosition).getMusics().get(childPosition).getTitle() + "歌曲吗？");
		deleteSureTv.setText("删除歌曲");
		deleteSureTv.setOnClickListener(v -> {
			//删除分组音乐
			deleteMusic(adapter,
					adapter.getSongLists().get(groupPosition).getMusics().get(childPosition).getRid(),
					groupPosition,
					childPosition,
					adapter.getSongLists().get(groupPosition).getMusics().get(childPosition).getAudioType());
		});
		deleteCancelTv.setOnClickListener(v -> {
			if (null != deleteMusicWindow) {
				deleteMusicWindow.dismiss();
			}
		});
	}

	//默认分组删除POPUP
	private void showDeleteDefaultPop(SongListItemAdapter adapter, View parentView, Music data, int Position) {
		// Popup for deleting a song from the default group; the rebinding happens in
		// setDeleteDefaultPop.
		if (deleteDefaultMusicWindow == null) {
			//加载popupwindow布局
			View view = mInflater.inflate(R.layout.pop_delete_group, null);
			deleteDefaultMusicWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		}
		setDeleteDefaultPop(adapter, deleteDefaultMusicWindow.getContentView(), data, Position);
		//popupwindow的弹出方式
		deleteDefaultMusicWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		deleteDefaultMusicWindow.setFocusable(true);
		//popupwindow点击非框架，应该消失
		deleteDefaultMusicWindow.setOutsideTouchable(true);
		deleteDefaultMusicWindow.setBackgroundDrawable(new BitmapDrawable());
		deleteDefaultMusicWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deleteDefaultMusicWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	private void setDeleteDefaultPop(SongListItemAdapter adapter, View view, Music data, int position) {
		TextView deleteContentTv = view.findViewById(R.id.tv_delete_content);
		TextView deleteSureTv = view.findViewById(R.id.tv_delete_sure);
		TextView deleteCancelTv = view.findViewById(R.id.tv_delete_cancel);

		// The title comes from the adapter by position, while rid and audioType come from the
		// Music captured at long press.
		deleteContentTv.setText("确定要删除" + adapter.getData().get(position).getTitle() + "歌曲吗？");
		deleteSureTv.setText("删除歌曲");
		deleteSureTv.setOnClickListener(v -> {
			deleteDefaultGroupMusic(adapter, data.getRid(), position, data.getAudioType());
		});
		deleteCancelTv.setOnClickListener(v -> {
			if (null != deleteDefaultMusicWindow) {
				deleteDefaultMusicWindow.dismiss();
			}
		});
	}

	//歌单列表删除POPUP
	private void showDeleteListPop(PlayListItemAdapter adapter, View parentView, PlayList data, int position) {
		// Popup for removing a collected play list, built and rebound like the other three.
		if (deleteSongListWindow == null) {
			//加载popupwindow布局
			View view = mInflater.inflate(R.layout.pop_delete_group, null);
			deleteSongListWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		}
		setDeleteListPop(adapter, deleteSongListWindow.getContentView(), data, position);
		//popupwindow的弹出方式
		deleteSongListWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		deleteSongListWindow.setFocusable(true);
		deleteSongListWindow.setOutsideTouchable(true);
		deleteSongListWindow.setBackgroundDrawable(new BitmapDrawable());
		deleteSongListWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deleteSongListWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	private void setDeleteListPop(PlayListItemAdapter adapter, View view, PlayList data, int position) {
		TextView deleteContentTv = view.findViewById(R.id.tv_delete_content);
		TextView deleteSureTv = view.findViewById(R.id.tv_delete_sure);
		TextView deleteCancelTv = view.findViewById(R.id.tv_delete_cancel);

		// The title shown is read from the adapter's data at position.
		deleteContentTv.setText("确定要删除" + adapter.getData().get(position).getPlay_title() + "歌单吗？");
		deleteSureTv.setText("删除歌单");
		deleteSureTv.setOnClickListener(v -> {
			deleteSongList(adapter, data.getId(), position);
		});
		deleteCancelTv.setOnClickListener(v -> {
			if (null != deleteSongListWindow) {
				deleteSongListWindow.dismiss();
			}
		});
	}

	private void deleteSongList(PlayListItemAdapter adapter, String songListId, int position) {
		// The third argument 2 is sent with this request; RxSchedulers.compose sets the threading,
		// and bindToLifecycle ends the subscription with the activity.
		APIService.getInstance().apis.songListCollect(UserManage.getUserManage().getUserId(), songListId, 2)
				.compose(RxSchedulers.compose())
				.compose(((MyMusicActivity)mContext).bindToLifecycle())
				.doOnSubscribe(disposable -> {
				}).subscribe(new ResponseSubscriber<Result>() {
			@Override
			public void onNext(@NonNull Result result) {
				int statusCode = result.getAck();
				switch (statusCode) {
					// Only ack 2 counts as success here. The row is removed from the backing list
					// before notifyItemRemoved so the RecyclerView sees the new size; position is
					// the one captured at long press.
					case 2:
						adapter.getData().remove(position);
						adapter.notifyItemRemoved(position);
						break;
					case 0:
						// Ack 0 shows the generic network error; any other ack changes nothing.
						Resolve.centerToast(App.getApp(), mContext.getResources().getString(R.string.intent_error));
						break;
				}
				// Closed after every response that reaches onNext, whatever the ack.
				deleteSongListWindow.dismiss();
			}
		});
	}

	/**
	 * 默认分组删除
	 *
	 * @param rid
	 * @param position
	 */
	private void deleteDefaultGroupMusic(SongListItemAdapter adapter, String rid, int position, String audioType) {
		// Same deleteMusic endpoint as for custom groups; here success is ack 1 and removal
		// happens in the flat SongListItemAdapter.
		APIService.getInstance().apis.deleteMusic(UserManage.getUserManage().getUserId(), rid, audioType)
				.compose(RxSchedulers.compose())
				.compose(((MyMusicActivity)mContext).bindToLifecycle())
				.doOnSubscribe(disposable -> {
				}).subscribe(new ResponseSubscriber<Result>() {
			@Override
			public void onNext(@NonNull Result result) {
				int statusCode = result.getAck();
				switch (statusCode) {
					case 1:
						// Removes from the backing list first, then notifies, so the adapter's
						// count matches the animation.
						adapter.getData().remove(position);
						adapter.notifyItemRemoved(position);
						break;
					case 0:
						Resolve.centerToast(App.getApp(), mContext.getResources().getString(R.string.intent_error));
						break;
				}
				// Dismissed for every ack that reaches onNext.
				deleteDefaultMusicWindow.dismiss();
			}
		});
	}

	/**
	 * 删除自定义分组中选中的音乐
	 **/
	private void deleteMusic(MyCollectAdapter adapter, String rid, int groupPosition, int childPosition, String audioType) {
		// On ack 1 the nested expandable adapter removes the child locally through
		// remoteMusicItem, without reloading the collection.
		APIService.getInstance().apis.deleteMusic(UserManage.getUserManage().getUserId(), rid, audioType)
				.compose(RxSchedulers.compose())
				.compose(((MyMusicActivity)mContext).bindToLifecycle())
				.doOnSubscribe(disposable -> {
				}).subscribe(new ResponseSubscriber<Result>() {
			@Override
			public void onNext(@NonNull Result result) {
				int statusCode = result.getAck();
				switch (statusCode) {
					case 1:
						adapter.remoteMusicItem(groupPosition, childPosition);
						break;
					case 0:
						Resolve.centerToast(App.getApp(), mContext.getResources().getString(R.string.intent_error));
						break;
				}
				// Dismissed whatever the ack.
				deleteMusicWindow.dismiss();
			}
		});
	}

	/**
	 * 添加收藏的分组
	 **/
	private void addGroup(String groupName) {
		// The new group is not added locally. Ack 1 posts RefreshMyCollectionEvent for EventBus
		// subscribers to reload the data.
		APIService.getInstance().apis.addCollect(UserManage.getUserManage().getUserId(), groupName)
				.compose(RxSchedulers.compose())
				.compose(((MyMusicActivity)mContext).bindToLifecycle())
				.doOnSubscribe(disposable -> {
				}).subscribe(new ResponseSubscriber<Result>() {
			@Override
			public void onNext(@NonNull Result result) {
				int statusCode = result.getAck();
				switch (statusCode) {
					case 1:
						EventBus.getDefault().post(new RefreshMyCollectionEvent());
						break;
					// Ack 0 shows the network error; every other ack falls to the default branch,
					// which reports that the group already exists.
					case 0:
						Resolve.centerToast(App.getApp(), mContext.getResources().getString(R.string.intent_error));
						break;
					default:
						Resolve.centerToast(App.getApp(), "该分组已存在");
				}
			}
		});
	}

	/**
	 * 删除自定义分组
	 **/
	private void deleteGroup(MyCollectAdapter adapter, String cid, int position) {
		// Deletes a custom group by its server id; on ack 1 the expandable adapter drops the group
		// at position.
		APIService.getInstance().apis.deleteCollectGroup(UserManage.getUserManage().getUserId(), cid)
				.compose(RxSchedulers.compose())
				.compose(((MyMusicActivity)mContext).bindToLifecycle())
				.doOnSubscribe(disposable -> {
				}).subscribe(new ResponseSubscriber<Result>() {
			@Override
			public void onNext(@NonNull Result result) {
				int statusCode = result.getAck();
				switch (statusCode) {
					case 1:
						adapter.remoteGroupItem(position);
						break;
					case 0:
						Resolve.centerToast(App.getApp(), mContext.getResources().getString(R.string.intent_error));
						break;
				}
				// Dismissed for every ack that reaches onNext.
				deleteGroupWindow.dismiss();
			}
		});
	}

	//界面销毁时，popupwindow销毁
	public void dismissAllInDestory() {
		// Meant to be called when the host screen is destroyed. Each window may never have been
		// created, hence the null checks, and only showing windows are dismissed.
		if (newGroupDialog != null && newGroupDialog.isShowing()) {
			newGroupDialog.dismiss();
		}
		if (deleteGroupWindow != null && deleteGroupWindow.isShowing()) {
			deleteGroupWindow.dismiss();
		}
		if (deleteMusicWindow != null && deleteMusicWindow.isShowing()) {
			deleteMusicWindow.dismiss();
		}
		if (deleteDefaultMusicWindow != null && deleteDefaultMusicWindow.isShowing()) {
			deleteDefaultMusicWindow.dismiss();
		}
		if (deleteSongListWindow != null && deleteSongListWindow.isShowing()) {
			deleteSongListWindow.dismiss();
		}
	}
}
