/*
 * Shows a full-screen popup listing the user's collection groups so the given music can be saved
 * into one of them. The constructor keeps the caller's list and title set, inflates the layout and
 * calls initPop. initPop may put a suggested default group at the top, named from the title, and
 * wires the new-group dialog. Save takes the adapter's selected row, turns the default entry into
 * a real group or drops it, and adds the music. It then hands the whole list to the
 * PopCollectionMusic callback, so setOnPopSaveCollectionMusic must be called before Save is
 * pressed.
 */
package com.dalnetro.skradio.extend.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.extend.adapter.CollectionAdapter;
import com.dalnetro.skradio.extend.dialog.AddGroupDialog;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.bean.Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionPopWindow extends PopupWindow {
	private PopCollectionMusic pcm;

	private Button new_group;
	private ListView listview;

	private Button cancel, save;

	private LayoutInflater layoutInflater;
	private Context context;
	private AddGroupDialog dialog;

	private CollectionAdapter adapter;

	private List<CollectionMusic> collectionMusics;
	/**
	 * The caller's set is stored by reference, so groups added through the dialog are also added
	 * to the caller's set.
	 */
	private Set<String> collectionTitles;

	private Music music;
	private String title;
	/**
	 * True while the suggested default entry sits in collectionMusics and has not yet become a
	 * real group; Save reads it to decide whether to rename or remove that entry.
	 */
	private boolean isHaveDefault = false;
	private CollectionMusic defaultCollectionMusic;

	public CollectionPopWindow(Context context, String title,
			List<CollectionMusic> collectionMusics,
			Set<String> collectionTitles, AddGroupDialog dialog, Music music) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.collectiondialog, null);
		this.context = context;
		this.collectionMusics = collectionMusics;
		this.collectionTitles = collectionTitles;
		this.dialog = dialog;
		this.title = title;
		this.music = music;

		this.setContentView(v);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Outside taps can only dismiss a PopupWindow when it has a background drawable, so an
		// empty BitmapDrawable is set.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initPop(v, title);
	}

	public interface PopCollectionMusic {
		public abstract void SaveData(List<CollectionMusic> collectionMusics);
	}

	public void initPop(View view, String title) {
		new_group = (Button) view.findViewById(R.id.collectiob_new_group);
		listview = (ListView) view.findViewById(R.id.collectiob_listview);
		cancel = (Button) view.findViewById(R.id.collectiob_cancel);
		save = (Button) view.findViewById(R.id.collectiob_save);

		cancel.setOnClickListener(new AddCollectionMusic());
		save.setOnClickListener(new AddCollectionMusic());

		int index = 0;
		// Reuses the existing default entry if initPop runs again rather than creating a second
		// one.
		if (defaultCollectionMusic == null)
			defaultCollectionMusic = new CollectionMusic();

		// The suggestion row's title is the title plus a fixed suffix; Save compares against this
		// full string.
		defaultCollectionMusic.setTitle(title + "(推荐加入)");

		if (collectionMusics == null) {
			collectionMusics = new ArrayList<CollectionMusic>();
			collectionMusics.add(defaultCollectionMusic);
			isHaveDefault = true;
		} else {
			// A group with this exact title already exists, so no suggestion is added and that
			// group's position is preselected.
			if (collectionTitles.contains(title)) {
				isHaveDefault = false;
				index = Resolve.getContainsIndex(collectionMusics, title);
			} else {
				// Inserted at position 0 so the suggestion is the first row and matches the
				// initial index 0.
				collectionMusics.add(0, defaultCollectionMusic);
				isHaveDefault = true;
			}
		}

		adapter = new CollectionAdapter(context, collectionMusics, index,
				isHaveDefault);
		listview.setAdapter(adapter);
		listview.setSelection(index);

		new_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.show();
				dialog.showSoftInput();
				dialog.setDialogClick(new AddGroupDialog.DialogClick() {
					@Override
					public void Confirm(String groupName) {
						CollectionMusic newCollectionMusic = new CollectionMusic();
						// Empty or duplicate names only show a toast and leave the dialog open; a
						// valid name is stored and shown.
						if (Resolve.strIsNotEmpty(groupName)) {
							if (collectionTitles.contains(groupName)) {
								Resolve.centerToast(context, "该分组已经存在");
							} else {
								// Locally stored groups under key "0" get the new group at the
								// front, so storage and the on-screen list both start with it; the
								// suggestion entry is never written here.
								List<CollectionMusic> localCollectionMusic = Resolve
										.getCollectionMusics(context, "0");
								newCollectionMusic.setTitle(groupName);
								if (localCollectionMusic != null) {
									localCollectionMusic.add(0,
											newCollectionMusic);
								} else {
									localCollectionMusic = new ArrayList<CollectionMusic>();
									localCollectionMusic
											.add(newCollectionMusic);
								}
								Resolve.saveCollectionMusics(context,
										localCollectionMusic, "0");
								collectionMusics.add(0, newCollectionMusic);
								collectionTitles.add(groupName);
								// Reselects row 0, the new group; a suggestion entry, if present,
								// moves to row 1.
								adapter.initData(collectionMusics, 0);
								dialog.dismiss();
							}
						} else {
							Resolve.centerToast(context, "分组名不能为空");
						}
					}

					@Override
					public void Cancel() {
						dialog.dismiss();
					}
				});
			}
		});
	}

	public void setOnPopSaveCollectionMusic(PopCollectionMusic pcm) {
		this.pcm = pcm;
	}

	private class AddCollectionMusic implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.collectiob_cancel:
				CollectionPopWindow.this.dismiss();
				break;
			case R.id.collectiob_save:
				// Example: list [suggestion, A, B] with B selected (index 2). B's title differs,
				// so the suggestion is removed and index becomes 1. Selecting the suggestion
				// instead renames it to the plain title.
				int index = adapter.getIndex();
				CollectionMusic cheak = collectionMusics.get(index);
				if (isHaveDefault) {
					if (cheak.getTitle().equals(defaultCollectionMusic.getTitle())) {
						collectionMusics.get(index).setTitle(title);
						isHaveDefault = false;
					} else {
						collectionMusics.remove(defaultCollectionMusic);
						index = collectionMusics.indexOf(cheak);
					}
				}
				List<Music> mMusics = collectionMusics.get(index).getMusics();
				// A group with no music list gets a new list holding just this music. Otherwise
				// the music is put first only when its rid is not already in the group's cid set,
				// so repeats are not added twice.
				if (mMusics == null) {
					mMusics = new ArrayList<Music>();
					mMusics.add(music);
				} else if (collectionMusics.get(index).getCid() == null
						|| !collectionMusics.get(index).getCid()
								.contains(music.getRid())) {
					mMusics.add(0, music);
				}
				collectionMusics.get(index).setMusics(mMusics);
				Set<String> cid = collectionMusics.get(index).getCid();
				if (cid == null) {
					cid = new HashSet<String>();
				}
				// cid records every rid in the group; adding to a set makes a repeated rid a
				// no-op.
				cid.add(music.getRid());
				collectionMusics.get(index).setCid(cid);
				// Save does not dismiss the window; the callback receives the whole list,
				// including any removal of the suggestion.
				pcm.SaveData(collectionMusics);
				break;
			default:
				break;
			}
		}
	}
}
