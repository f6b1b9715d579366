/*
 * Grid adapter that binds each Type item to a recycled cell: a cycling background, an image loaded
 * from the item's cimage URL, and a "new" dot set by comparing the item's version with what
 * TypeDao returns for it. The constructor casts the given context to SkRadioApplication, so it
 * must be given the application context or the cast throws.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.Type;

import java.util.List;

public class AnchorGridViewAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private List<Type> types;
	private String ctitle;
	private String cimage;
	private SkRadioApplication app;
	private boolean showBackground;
	private TypeDao dao;

	/**
	 * showBackground is unboxed, so passing a null Boolean throws.
	 */
	public AnchorGridViewAdapter(List<Type> types, Context context,Boolean showBackground) {
		this.types = types;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		app = (SkRadioApplication) context;
		this.showBackground = showBackground;
		dao = new TypeDao(context);
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed here; the Type for a cell has to come from the caller's
		// own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new cells are inflated and get a Holder for the three image views; recycled cells
		// reuse their tag.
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
		if(showBackground){
			// Backgrounds rotate every three cells by position, e.g. position 4 gives 4 % 3 = 1
			// and bg2. When showBackground is false, this adapter never sets the background.
			if(position%3 == 0){
				holder.home_gridview_item_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.bg1));
			}else if(position%3 == 1){
				holder.home_gridview_item_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.bg2));
			}else{
				holder.home_gridview_item_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.bg3));
			}
		}
		// 显示gridView的每个item中的图片
		imageLoader.displayImage(cimage, holder.home_gridview_item_imageview,
				SkRadioApplication.initDisplayImageOptions());
		// 是否显示红色点点
		Type typeL = dao.addOrReturn(types.get(position));
		// Each branch sets visibility explicitly, so a recycled cell never keeps the previous
		// item's dot. The dot shows only when the returned record's cversion is numerically lower
		// than the item's, e.g. stored "2" and current "3"; both strings must parse as integers.
		if(typeL==null){
			holder.home_gridview_item_new.setVisibility(View.GONE);
		}else if(Integer.parseInt(typeL.getCversion()) < Integer.parseInt(types
				.get(position).getCversion())){
			holder.home_gridview_item_new.setVisibility(View.VISIBLE);
		}else{
			holder.home_gridview_item_new.setVisibility(View.GONE);
		}
		return convertView;
	}

	/* 改变数据源并刷新UI */
	public void changeData(List<Type> types) {
		this.types = types;
		this.notifyDataSetChanged();
	}

	class Holder {
		ImageView home_gridview_item_imageview;
		ImageView home_gridview_item_new;
		ImageView home_gridview_item_bg;
	}
}
