/*
 * Binds the tracks of one category to rows with title, duration, play count, an image, a badge and
 * a collection toggle. The badge compares each track's cversion with a baseline from the Type, and
 * raises the stored version in TypeDao when a track is newer. Collections are loaded through
 * Resolve at construction and replaced through changeCollectionData. Binding records which
 * positions are already collected in collectedPositions, and a tap on the toggle uses that set to
 * choose between removing the track from collections or opening a CollectionPopWindow; both paths
 * save through Resolve and redraw.
 */
package com.dalnetro.skradio.extend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.dialog.AddGroupDialog;
import com.dalnetro.skradio.extend.popwindow.CollectionPopWindow;
import com.dalnetro.skradio.extend.popwindow.CollectionPopWindow.PopCollectionMusic;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.Type;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicListViewAdapter extends BaseAdapter {

		private List<Music> musics;
		private Context context;
		/**
		 * Shared across getView calls; each call assigns it from a new Holder or the recycled
		 * view's tag before any use.
		 */
		private Holder holder = null;

		private Drawable drawableTime;
		private Drawable drawableListen;

		private Type type;
		/**
		 * Baseline for the badge, taken from the Type at construction and replaced only by
		 * changeVersion.
		 */
		private String version;

		private TypeDao typeDao;
		
		private AddGroupDialog dialog;
		private List<CollectionMusic> collectionMusics;
		private CollectionPopWindow collectionPopWindow;
		/**
		 * Titles of the collections seen during binding; the HashSet drops repeats, and this class
		 * only adds to it before handing it to the popup.
		 */
		private Set<String> collectionTitles = new HashSet<String>();
		
		private String title;
		
		/**
		 * Positions whose track rid was found in some collection's cid set at bind time; the click
		 * handler reads it to choose between removal and the popup.
		 */
		private Set<Integer> collectedPositions = new HashSet<Integer>();
		private boolean showImage;
		/**
		 * The tapped track; onClick sets it before showPopupWindow, so the popup gets the right
		 * item.
		 */
		private Music music;
		private LinearLayout.LayoutParams para;
		
		public MusicListViewAdapter(List<Music> musics, Context context,
				Drawable drawableListen, Drawable drawableTime, Type type,AddGroupDialog dialog,String title,boolean showImage) {
			super();
			this.context = context;
			this.musics = musics;
			this.drawableListen = drawableListen;
			this.drawableTime = drawableTime;
			// type must be non-null; its cversion becomes the badge baseline.
			this.version = type.getCversion();
			this.type = type;
			this.dialog = dialog;
			this.typeDao = new TypeDao(context);
			// May be null, and the binding loop then leaves the toggle unselected.
			collectionMusics = Resolve.getCollectionMusics(context, "0");
			this.title = title;
			this.showImage = showImage;
		};

		@Override
		public int getCount() {
			return musics == null ? 0 : musics.size();
		}

		@Override
		public Object getItem(int position) {
			return musics == null ? null : musics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint({ "ResourceAsColor", "NewApi" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.musiclist_listview_item, null);
				holder.musiclist_item_listen = (Button) convertView
						.findViewById(R.id.musiclist_item_listen);
				holder.musiclist_item_time = (Button) convertView
						.findViewById(R.id.musiclist_item_time);
				holder.musiclist_item_textview = (TextView) convertView
						.findViewById(R.id.musiclist_item_textview);
				holder.musiclist_item_new = (ImageView) convertView
						.findViewById(R.id.musiclist_item_new);
				holder.musiclist_item_collection_rl = (RelativeLayout) convertView
					.findViewById(R.id.musiclist_item_collection_rl);
				holder.musiclist_item_collection = (ImageView) convertView
					.findViewById(R.id.musiclist_item_collection);
				holder.musiclist_item_image = (ImageView) convertView
					.findViewById(R.id.musiclist_item_image);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			holder.musiclist_item_textview.setTypeface(SkRadioApplication.getXiTextTypeface());
			holder.musiclist_item_textview.setText(musics.get(position)
					.getTitle());

			holder.musiclist_item_time.setCompoundDrawables(drawableTime, null,
					null, null);
			
			holder.musiclist_item_time.setTypeface(SkRadioApplication.getXiTextTypeface());
			holder.musiclist_item_time.setText(musics.get(position).getDuration());
			
			holder.musiclist_item_listen.setCompoundDrawables(drawableListen,
					null, null, null);
			
			holder.musiclist_item_listen.setTypeface(SkRadioApplication.getXiTextTypeface());
			holder.musiclist_item_listen.setText(Resolve.getNumToStr(musics
					.get(position).getCount()));

			// Example: with version "3", a track at "5" and a stored row at "4", the row is raised
			// to "5" and the badge shows. A later track at "4" still shows the badge but leaves
			// the row at "5". The stored version climbs to the highest track version bound, while
			// version itself stays "3".
			if (Integer.parseInt(version) < Integer.parseInt(musics.get(
					position).getCversion())) {

				Type type1 = typeDao.select(type.getCid());
				if (Integer.parseInt(type1.getCversion()) < Integer
						.parseInt(musics.get(position).getCversion())) {
					type1.setCversion(musics.get(position).getCversion());
					typeDao.update(type1);
				}

				holder.musiclist_item_new.setVisibility(View.VISIBLE);
			} else {
				holder.musiclist_item_new.setVisibility(View.GONE);
			}
			
			holder.musiclist_item_collection_rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads musics at click time with the position captured at bind.
					music = musics.get(position);
					// collectedPositions is filled while binding. For a position in it,
					// the track's rid is removed from each collection that contains it, the result
					// is saved, and no popup opens. Other positions open the popup.
					if(collectedPositions.contains(position)){
						for(int i = 0 ; i < collectionMusics.size() ; i++){
							List<Music> musicsC = collectionMusics.get(i).getMusics();
							Set<String> cids = collectionMusics.get(i).getCid();
							// The inner break stops at the first match in each collection, but the
							// outer loop goes on, so a track held by two collections is removed
							// from both, and the save and toast run once for each.
							for(int j = 0 ; j < musicsC.size() ; j++){
								if(music.getRid().equals(musicsC.get(j).getRid())){
									collectedPositions.remove(position);
									cids.remove(musicsC.get(j).getRid());
									musicsC.remove(j);
									collectionMusics.get(i).setMusics(musicsC);
									collectionMusics.get(i).setCid(cids);
									// The redraw rebinds the rows, and binding refills
									// collectedPositions from the updated cid sets.
									changeCollectionData(collectionMusics);
									Resolve.saveCollectionMusics(context, collectionMusics, "0");
									Resolve.centerToast(context, "已取消收藏");
									break;
								}
							}
						}
						return;
					}
					showPopupWindow(v, title);
				}
			});
			
			// Cleared first so a recycled position loses its mark once its track is in no
			// collection; the loop below adds it back on a match.
			collectedPositions.remove(position);
			if (collectionMusics == null) {
				 holder.musiclist_item_collection.setSelected(false);
		    } else {
			  // The loop stops at the first collection whose cid set holds the track's rid,
			  // leaving the toggle selected; otherwise the last collection checked leaves it
			  // unselected. Titles of collections after a match are not added on that pass.
			  for (int i = 0; i < collectionMusics.size(); i++) {
				collectionTitles.add(collectionMusics.get(i).getTitle());
				Set<String> cids = collectionMusics.get(i).getCid();
				// A collection with no cid set counts as not holding the track.
				if(cids == null){
					holder.musiclist_item_collection.setSelected(false);
					continue;
				}else{
					if(cids.contains(musics.get(position).getRid())){
						holder.musiclist_item_collection.setSelected(true);
						collectedPositions.add(position);
						break;
					}else{
						holder.musiclist_item_collection.setSelected(false);
					}
				}
			  }
		     }
			
			if(showImage){
				// The cast needs the image's parent to be a LinearLayout. Sizes and margins are in
				// pixels: a 120 by 120 image with 10 above and below.
				para = (LinearLayout.LayoutParams) holder.musiclist_item_image.getLayoutParams();  
				para.height = 120;
				para.width = 120;
				para.topMargin = 10;
				para.bottomMargin = 10;
                holder.musiclist_item_image.setLayoutParams(para);
				SkRadioApplication.getImageLoader().displayImage(musics
						.get(position).getIcon(), holder.musiclist_item_image, SkRadioApplication.initDisplayImageOptions());
			}else{
				// Without showImage, each row shows the same bundled drawable instead of the track
				// icon.
				holder.musiclist_item_image.setImageDrawable(context.getResources().getDrawable(R.drawable.record_play));
			}

			return convertView;
		}

		/**
		 * The new title goes to the next popup opened.
		 */
		public void changeData(List<Music> musics,String title) {
			this.musics = musics;
			this.title = title;
			notifyDataSetChanged();
		}

		/**
		 * Replacing the baseline redraws all rows, so the badges compare against the new version.
		 */
		public void changeVersion(String version) {
			this.version = version;
			notifyDataSetChanged();
		}
		
		/**
		 * Used by both the removal path and the popup callback; it swaps the list reference and
		 * redraws, which rebuilds collectedPositions.
		 */
		public void changeCollectionData(List<CollectionMusic> collectionMusics) {
			this.collectionMusics = collectionMusics;
			notifyDataSetChanged();
		}
		
		private class Holder {
			
			Button musiclist_item_listen;
			Button musiclist_item_time;
			TextView musiclist_item_textview;
			ImageView musiclist_item_new;
			RelativeLayout musiclist_item_collection_rl;
			ImageView musiclist_item_collection;
			ImageView musiclist_item_image;
			
		}
		
		/**
		 * Builds a new popup on each tap from the current collections, titles, dialog and tapped
		 * track, then centers it in the window that holds the tapped view.
		 */
		private void showPopupWindow(View parent , String title) {
			if (collectionPopWindow != null) {
				collectionPopWindow = null;
			}

			collectionPopWindow = new CollectionPopWindow(context, title, collectionMusics, collectionTitles , dialog , music);
			collectionPopWindow.setOnPopSaveCollectionMusic(new PopCollectionMusic() {
				@Override
				public void SaveData(List<CollectionMusic> collectionMusics) {
					changeCollectionData(collectionMusics);
					Resolve.saveCollectionMusics(context, collectionMusics, "0");
					collectionPopWindow.dismiss();
					Resolve.centerToast(context, "收藏成功");
				}
			});
			collectionPopWindow.showAtLocation(parent,
					Gravity.CENTER, 0, 0);
		}
	}
