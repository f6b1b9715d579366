/*
 * Binds the Type categories of one module to grid cells showing a remote image, an optional
 * rotating background and a badge. Tapping a cell's image starts an activity chosen by the module
 * id, carrying the tapped Type's version, title and cid. The badge compares the cversion of the
 * row returned by TypeDao.addOrReturn with the incoming Type's cversion. Views are reused through
 * a Holder in the view tag, and changeData swaps the list and redraws.
 */
package com.dalnetro.skradio.extend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.MusicListActivity;
import com.dalnetro.skradio.activity.music.DalneTroClassActivity;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.Type;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ListenToMusicGridViewAdapter extends BaseAdapter {

	private List<Type> types;
	private String cimage;
	private String ctitle;
	private Context context;
	private ImageLoader imageLoader;
	private SkRadioApplication app;
	private boolean showBackground;
	private TypeDao dao;
	private String mid;
	private Intent intent;
	
	@SuppressLint("NewApi")
	public ListenToMusicGridViewAdapter(List<Type> types, Context context,
			Boolean showBackground,String mid) {
		super();
		this.types = types;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The cast needs the passed Context to be the SkRadioApplication instance, or it throws
		// ClassCastException.
		app = (SkRadioApplication) context;
		this.showBackground = showBackground;
		this.mid = mid;
		dao = new TypeDao(context);
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_gridview_item, null);
			holder.home_gridview_item_bg = (ImageView) convertView
					.findViewById(R.id.home_gridview_item_bg);
			holder.home_gridview_item_imageview = (ImageView) convertView
					.findViewById(R.id.home_gridview_item_imageview);
			holder.home_gridview_item_new = (ImageView) convertView
					.findViewById(R.id.home_gridview_item_new);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		cimage = types.get(position).getCimage();
		// With showBackground true, backgrounds cycle every three cells: 0 gets bg1, 1 gets bg2, 2 gets bg3,
		// 3 gets bg1 again.
		if (showBackground) {
			if (position % 3 == 0) {
				holder.home_gridview_item_bg.setImageDrawable(context
						.getResources().getDrawable(R.drawable.bg1));
			} else if (position % 3 == 1) {
				holder.home_gridview_item_bg.setImageDrawable(context
						.getResources().getDrawable(R.drawable.bg2));
	
			} else {
				holder.home_gridview_item_bg.setImageDrawable(context
						.getResources().getDrawable(R.drawable.bg3));
			}
		} 
		imageLoader.displayImage(cimage, holder.home_gridview_item_imageview,
				SkRadioApplication.initDisplayImageOptions());
		
		// A new listener is set on every bind, so a recycled cell opens the item at its current
		// position; types is read at click time, so a list swapped in by changeData before the tap
		// is the one used.
		holder.home_gridview_item_imageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Module id "15" opens DalneTroClassActivity. Every other id opens
				// MusicListActivity, with the same extras in both cases.
				if("15".equals(mid)){
			    	intent = new Intent(context, DalneTroClassActivity.class);
			    }else{
			    	intent = new Intent(context, MusicListActivity.class);
			    }
				intent.putExtra("version", types.get(position).getCversion());
				intent.putExtra("title", types.get(position).getCtitle());
				intent.putExtra("cid", types.get(position).getCid());
				// FLAG_ACTIVITY_NEW_TASK is needed because startActivity runs on the application
				// Context, not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		// A null result hides the badge. Otherwise the badge shows only when the returned cversion
		// is lower, e.g. stored "4" against incoming "5"; equal or higher hides it, and a
		// non-numeric cversion makes parseInt throw NumberFormatException.
		Type liteType = dao.addOrReturn(types.get(position));

		if (liteType == null) {
			holder.home_gridview_item_new.setVisibility(View.GONE);
		} else {
			if (Integer.parseInt(liteType.getCversion()) < Integer
					.parseInt(types.get(position).getCversion())) {
				holder.home_gridview_item_new.setVisibility(View.VISIBLE);
			} else {
				holder.home_gridview_item_new.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public void changeData(List<Type> types) {
		this.types = types;
		notifyDataSetChanged();
	}

	class Holder {
		ImageView home_gridview_item_imageview;
		ImageView home_gridview_item_new;
		ImageView home_gridview_item_bg;
	}

}
