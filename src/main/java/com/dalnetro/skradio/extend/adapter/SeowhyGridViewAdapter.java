/*
 * Binds a list of Type items to grid cells that show each item's image plus a "new" badge. On each
 * bind, the item is passed to the DAO's addOrReturn. The badge appears only when a record is
 * returned and that record's cversion is numerically lower than the item's. initData replaces the
 * list and redraws the grid.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.Type;

import java.util.List;

public class SeowhyGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Type> seoWhys;
	private TypeDao typeDao;

	public SeowhyGridViewAdapter(Context context, List<Type> seoWhys) {
		this.context = context;
		this.seoWhys = seoWhys;
		this.typeDao = new TypeDao(context);
	}

	public int getCount() {
		// A null list counts as empty, so no cells are drawn until data is supplied.
		return seoWhys == null ? 0 : seoWhys.size();
	}

	public Object getItem(int position) {
		return seoWhys == null ? null : seoWhys.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_seowhy_itrm, null);
			holder.seowhy_image = (ImageView) convertView
					.findViewById(R.id.seowhy_image);
			holder.seowhy_new = (ImageView) convertView
					.findViewById(R.id.seowhy_new);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The image is requested on every bind so a recycled cell shows the picture for its
		// current item.
		SkRadioApplication.getImageLoader().displayImage(
				seoWhys.get(position).getCimage(), holder.seowhy_image,
				SkRadioApplication.initDisplayImageOptions());
		// When the DAO returns null, the badge is hidden. Otherwise both cversion strings must
		// parse as integers or parseInt throws NumberFormatException. For example, stored "3"
		// against item "5" shows the badge, while "5" against "5" hides it.
		Type type = typeDao.addOrReturn(seoWhys.get(position));
		if (type == null) {
			holder.seowhy_new.setVisibility(View.GONE);
		} else if (Integer.parseInt(type.getCversion()) < Integer
				.parseInt(seoWhys.get(position).getCversion())) {
			holder.seowhy_new.setVisibility(View.VISIBLE);
		} else {
			holder.seowhy_new.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 初始化数据
	 */
	public void initData(List<Type> seoWhys) {
		this.seoWhys = seoWhys;
		notifyDataSetChanged();
	}

	private class Holder {
		ImageView seowhy_image;
		ImageView seowhy_new;
	}
}
