/*
 * Binds a list of DalneTroClass items to grid cells. Each cell shows an icon fetched
 * asynchronously by the Universal Image Loader and a caption taken from the item's key, drawn in
 * the app's shared typeface. Cells are recycled through a Holder kept as the view tag. changeData
 * swaps in a whole new list and tells the grid to redraw.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.DalneTroClass;

import java.util.List;

public class DalneTroClassGridViewAdapter extends BaseAdapter {
	private List<DalneTroClass> dalneTroClasses;
	private Context context;
	private ImageLoader imageLoader;
	private SkRadioApplication app;

	public DalneTroClassGridViewAdapter(Context context,
			List<DalneTroClass> list) {
		this.dalneTroClasses = list;
		this.context = context;
		// 这里加载图片需要用到
		this.imageLoader = ImageLoader.getInstance();
		// The passed context must be the SkRadioApplication instance itself, not an Activity, or
		// this cast throws ClassCastException.
		this.app = (SkRadioApplication) context;
	}

	public int getCount() {
		// A null list counts as empty, so the grid shows no cells until data is supplied.
		return dalneTroClasses == null ? 0 : dalneTroClasses.size();
	}

	public Object getItem(int position) {
		return dalneTroClasses == null ? null : dalneTroClasses
				.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The layout is inflated only when no recycled view is offered, and the child lookups are
		// cached in the tag, so scrolling does not repeat findViewById for every cell.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dalnetro_class_gridview_item, null);
			holder.dalnetro_class_gridview_item = (ImageView) convertView
					.findViewById(R.id.dalnetro_class_gridview_item_iv);
			holder.dalnetro_class_gridview_item_tx = (TextView) convertView
					.findViewById(R.id.dalnetro_class_gridview_item_tx);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The image is requested again on every bind, so a recycled ImageView shows the icon for
		// its new position.
		imageLoader.displayImage(dalneTroClasses.get(position).getIcon(),
				holder.dalnetro_class_gridview_item,
				SkRadioApplication.initDisplayImageOptions());
		holder.dalnetro_class_gridview_item_tx.setTypeface(SkRadioApplication
				.getXiTextTypeface());
		holder.dalnetro_class_gridview_item_tx
				.setText(dalneTroClasses.get(position).getKey());
		return convertView;
	}

	public void changeData(List<DalneTroClass> dalneTroClasses) {
		// The reference is stored as given, so later changes to the passed list appear on the next
		// redraw.
		this.dalneTroClasses = dalneTroClasses;
		notifyDataSetChanged();
	}

	class Holder {
		ImageView dalnetro_class_gridview_item;
		TextView dalnetro_class_gridview_item_tx;
	}
}
