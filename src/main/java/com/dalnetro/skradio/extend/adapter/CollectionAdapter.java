/*
 * Backs a single-choice list of collections shown as radio buttons in a dialog. index tracks the
 * checked row and changes on each click or initData call. mIndex keeps the starting position given
 * to the constructor and marks the row that gets a recommendation suffix when isHaveDefault is
 * false. getIndex lets the caller read the current choice.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.CollectionMusic;

import java.util.List;

/**
 * 收藏对话框的适配器
 */
public class CollectionAdapter extends BaseAdapter{

	private List<CollectionMusic> collectionMusics;
	private Context context;
	private SkRadioApplication application;
	private int index;
	private boolean isHaveDefault;
	private int mIndex;
	
	public CollectionAdapter(Context context, List<CollectionMusic> collectionMusics,
			int currentIndex, boolean isHaveDefault){
		this.context = context;
		this.collectionMusics = collectionMusics;
		// The cast requires the passed context to be the SkRadioApplication instance, otherwise it
		// throws ClassCastException.
		application = (SkRadioApplication) context;
		index = currentIndex;
		mIndex = currentIndex;
		this.isHaveDefault = isHaveDefault;
	}
	
	@Override
	public int getCount() {
		return collectionMusics == null ? 0 : collectionMusics.size();
	}

	@Override
	public Object getItem(int position) {
		return collectionMusics == null ? null : collectionMusics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collectiondialog_listview_item, null);
			holder.button = (RadioButton) convertView.findViewById(R.id.collction_listview_item_button);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.button.setTypeface(SkRadioApplication.getXiTextTypeface());
		
		// Both branches set the checked state because a recycled row may still be checked from
		// another position.
		if(index == position){
			holder.button.setChecked(true);
		}else{
			holder.button.setChecked(false);
		}
		
		// With a starting index of 2 and isHaveDefault false, row 2 shows its title plus the
		// suffix even after the user checks a different row.
		if(mIndex == position){
			if(isHaveDefault){
				holder.button.setText(collectionMusics.get(position).getTitle());
			}else{
				holder.button.setText(collectionMusics.get(position).getTitle()+"(推荐加入)");
			}
		}else{
			holder.button.setText(collectionMusics.get(position).getTitle());
		}
		
		// A new listener per bind captures this row's position. Clicking moves the check here, and
		// the redraw unchecks the previous row.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initIndex(position);
			}
		});
		
		return convertView;
	}

	/**
	 * 加载数据
	 * @param collectionMusics 收藏列表
	 * @param currentIndex 当前位置
	 */
	public void initData(List<CollectionMusic> collectionMusics, int currentIndex){
		this.collectionMusics = collectionMusics;
		// mIndex is left unchanged, so the suffix stays on the row given to the constructor.
		this.index = currentIndex;
		notifyDataSetChanged();
	}
	
	private void initIndex(int position){
		index = position;
		notifyDataSetChanged();
	}
	
	public int getIndex(){
		return index;
	}
	/**
	 * 控件缓存
	 */
	private class Holder{
		RadioButton button;
	}
	
}
