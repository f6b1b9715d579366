/*
 * Backs a ListView of the user's groups in which each row is a ChoiceView: a frame holding a title
 * and a radio button. Because ChoiceView implements Checkable, a ListView in a choice mode can set
 * a row's checked state, and that state is forwarded to the radio button.
 */
package com.dalnetro.skradio.adapter.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.MyGroupInfo;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyGroupInfo> myGroupInfos ;

	/**
	 * Keeps a reference to the given list rather than a copy, so later changes to it appear after
	 * notifyDataSetChanged. The list must not be null, since getCount reads its size.
	 */
	public GroupListAdapter(Context context,ArrayList<MyGroupInfo> myGroupInfos) {
		this.context = context;
		this.myGroupInfos = myGroupInfos;
	}

	@Override
	public int getCount() {
		return myGroupInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return myGroupInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceView choiceView;
		// A recycled row is reused instead of inflating the layout again; only ChoiceViews are
		// returned from this method, which the cast relies on.
		if (convertView == null) {
			choiceView = new ChoiceView(context);
		} else {
			choiceView = (ChoiceView) convertView;
		}
		// group id "0" shows the title without a member count
		if("0".equals(myGroupInfos.get(position).getGroup_id())){
			choiceView.group_name_tv.setText(myGroupInfos.get(position).getTitle());
		}else {
			// Every other group shows its title and member count through the group_name_count
			// format string, which takes the title first and then the count.
			choiceView.group_name_tv.setText(context.getString(R.string.group_name_count, myGroupInfos.get(position).getTitle(),myGroupInfos.get(position).getGroup_count()));
		}
		return choiceView;
	}
	
	public class ChoiceView extends FrameLayout implements Checkable {
		private TextView group_name_tv;
		private RadioButton group_check_rb;

		public ChoiceView(Context context) {
			super(context);
			View.inflate(context, R.layout.item_live_group_list, this);
			group_name_tv = (TextView) findViewById(R.id.group_name_tv);
			group_check_rb = (RadioButton) findViewById(R.id.group_check_rb);
		}
		
		public void setText(String text) {
			group_name_tv.setText(text);
		}

		@Override
		public void setChecked(boolean checked) {
			group_check_rb.setChecked(checked);
		}

		@Override
		public boolean isChecked() {
			return group_check_rb.isChecked();
		}

		@Override
		public void toggle() {
			group_check_rb.toggle();
		}
	}
}
