/*
 * Binds a list of Type categories to grid cells, each with a remote image, an optional rotating
 * background, an optional title and a badge. getView inflates a cell only when no recycled view is
 * offered, keeps its child views in a Holder stored as the view's tag, then fills them from types
 * at the given position. The badge compares the cversion of the row that TypeDao.addOrReturn
 * returns with that of the incoming Type. changeData swaps in a new list and asks the grid to
 * redraw.
 */
package com.dalnetro.skradio.extend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.Type;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeGridViewAdapter1 extends BaseAdapter {

	private List<Type> types;
	private String cimage;
	private String ctitle;
	private Context context;
	private ImageLoader imageLoader;
	private SkRadioApplication app;
	private boolean showBackground;
	private boolean isShowText;
	private TypeDao dao;

	public HomeGridViewAdapter1(List<Type> types, Context context,
			Boolean showBackground, Boolean isShowText) {
		super();
		this.types = types;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The cast needs the passed Context to be the SkRadioApplication instance itself; an
		// Activity context throws ClassCastException here.
		app = (SkRadioApplication) context;
		this.showBackground = showBackground;
		this.isShowText = isShowText;
		dao = new TypeDao(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no cells until changeData supplies a
		// list.
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads from types directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The Holder kept in the tag spares a recycled cell repeated findViewById lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_gridview_item1, null);
			holder.home_gridview_item_bg = (ImageView) convertView
					.findViewById(R.id.home_gridview_item_bg);
			holder.home_gridview_item_imageview = (ImageView) convertView
					.findViewById(R.id.home_gridview_item_imageview);
			holder.home_gridview_item_new = (ImageView) convertView
					.findViewById(R.id.home_gridview_item_new);
			holder.home_gridview_item_name = (TextView) convertView
					.findViewById(R.id.home_gridview_item_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		cimage = types.get(position).getCimage();

		// Backgrounds cycle every three cells: positions 0, 3, 6 get bg1, 1, 4, 7 get bg2, and 2,
		// 5, 8 get bg3. When showBackground is false the background is left as it is.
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
		
		// Both branches set visibility because a recycled cell may still carry the state of the
		// item it showed before.
		if(isShowText){
		    holder.home_gridview_item_name.setVisibility(View.VISIBLE);
			holder.home_gridview_item_name.setTypeface(SkRadioApplication.getXiTextTypeface());
			holder.home_gridview_item_name.setText(types.get(position).getCtitle());
		}else{
			holder.home_gridview_item_name.setVisibility(View.GONE);
		}

		// A null result hides the badge. Otherwise it shows only when the returned cversion is
		// numerically lower: stored "2" against incoming "3" shows it, while "3" against "3" hides
		// it. A cversion that is not a decimal integer makes parseInt throw NumberFormatException.
		Type typeL = dao.addOrReturn(types.get(position));

		if (typeL == null) {
			holder.home_gridview_item_new.setVisibility(View.GONE);
		} else {
			if (Integer.parseInt(typeL.getCversion()) < Integer
					.parseInt(types.get(position).getCversion())) {
				holder.home_gridview_item_new.setVisibility(View.VISIBLE);
			} else {
				holder.home_gridview_item_new.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Keeps the passed list reference and triggers a redraw.
	 */
	public void changeData(List<Type> types) {
		this.types = types;
		notifyDataSetChanged();
	}

	class Holder {
		ImageView home_gridview_item_imageview;
		ImageView home_gridview_item_new;
		ImageView home_gridview_item_bg;
		TextView home_gridview_item_name;
	}

}
