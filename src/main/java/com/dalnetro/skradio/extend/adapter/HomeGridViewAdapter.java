/*
 * Binds a list of Type items into grid cells that show a network image, optionally a cycling
 * background and a title, and a new badge when the returned version is older. Two flags fixed at
 * construction decide whether backgrounds and titles are drawn. changeData replaces the list and
 * redraws. getItem and getItemId return null and 0 for every position, so item data has to be read
 * from the list itself.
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
import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.Type;

import java.util.List;

/**
 * 主Fragment中的GridView
 */
public class HomeGridViewAdapter extends BaseAdapter {

	private List<Type> types;
	private Context context;
	private ImageLoader imageLoader;
	private String cimage;
	private String ctitle;
	private boolean showBackground;
	private boolean isShowText;
	private TypeDao dao;

	private SkRadioApplication app;

	/**
	 * The Boolean parameters are unboxed into primitive fields, so passing null throws
	 * NullPointerException.
	 */
	public HomeGridViewAdapter(List<Type> types, Context context,
			Boolean showBackground, Boolean isShowText) {
		this.types = types;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		app = (SkRadioApplication) context;
		this.showBackground = showBackground;
		this.isShowText = isShowText;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		// 判断是否为第一次加载
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_gridview_item, null);
			// 初始化view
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
			// 缓存
			holder = (Holder) convertView.getTag();
		}

		// 图片地址
		cimage = types.get(position).getCimage();
		// 判断是否显示背景
		if (showBackground) {
			// The background cycles every three cells. Position 0 gets bg1, position 4 gets bg2 (4
			// % 3 = 1), and position 5 gets bg3. When showBackground is false, the background view
			// is not touched here.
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

		// 加载网络图片
		imageLoader.displayImage(cimage, holder.home_gridview_item_imageview,
				SkRadioApplication.initDisplayImageOptions());

		// 加载文字
		if (isShowText) {
			// Visibility is set in both branches so a recycled cell matches the current flag.
			holder.home_gridview_item_name.setVisibility(View.VISIBLE);
			holder.home_gridview_item_name.setTypeface(SkRadioApplication
					.getXiTextTypeface());
			holder.home_gridview_item_name
					.setText(types.get(position).getCtitle());
		} else {
			holder.home_gridview_item_name.setVisibility(View.GONE);
		}

		// 有新版本时显示new标记
		Type typeL = dao.addOrReturn(types.get(position));
		if(typeL == null){
			holder.home_gridview_item_new.setVisibility(View.GONE);
		}else if(Integer.parseInt(typeL.getCversion())
				< Integer.parseInt(types.get(position).getCversion())){
			holder.home_gridview_item_new.setVisibility(View.VISIBLE);
		}else{
			holder.home_gridview_item_new.setVisibility(View.GONE);
		}

		return convertView;
	}

	class Holder {
		ImageView home_gridview_item_bg;
		ImageView home_gridview_item_imageview;
		ImageView home_gridview_item_new;
		TextView home_gridview_item_name;
	}

	/**
	 * 刷新数据
	 * 
	 * @param types
	 *            Type类型的集合
	 */
	public void changeData(List<Type> types) {
		// The new list is read on the next bind, and a null list yields no cells because getCount
		// returns 0.
		this.types = types;
		notifyDataSetChanged();
	}

}
