/*
 * Backs a list whose first row is always a fixed "new record" entry, with the records themselves
 * shifted down by one row. Row 0 shows an add icon, a placeholder image and today's month and day.
 * Every other row shows the record's optional duration, title and description, a not-released
 * marker when its status is 0, its local image, and a month and day cut from the image file name.
 * Because rows are recycled, each branch sets the visibility of the views it uses both on and off.
 * changeData swaps the record list and redraws.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.imageview.SelectableRoundedImageView;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.utils.Sk_app_record;

import java.util.List;

public class MyRecordFragmentAdapter extends BaseAdapter {

	private Context context;
	private List<Sk_app_record> sk_app_records;
	private ImageLoader imageLoader;
	private SkRadioApplication application;
	public MyRecordFragmentAdapter(Context context,List<Sk_app_record> sk_app_records
			,SkRadioApplication application) {
		this.context = context;
		this.sk_app_records = sk_app_records;
		this.imageLoader = ImageLoader.getInstance();
		this.application = application;
	}

	@Override
	public int getCount() {
		// One extra row is counted for the "new record" entry, so a null list still yields a
		// single row.
		return sk_app_records == null ? 1 : sk_app_records.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no record behind it; row n maps to record n-1.
		return position == 0 ? null : sk_app_records.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.xlistview_item_myrecord, null);
			holder.my_record_item_imageviewex = (SelectableRoundedImageView) convertView.findViewById(R.id.my_record_item_imageviewex);

			holder.myrecordfragment_iv_xiaoqi = (ImageView) convertView.findViewById(R.id.myrecordfragment_iv_xiaoqi);
			holder.myrecordfragment_iv_add = (ImageView) convertView.findViewById(R.id.myrecordfragment_iv_add);

			holder.myrecordfragment_tv_data = (TextView) convertView.findViewById(R.id.myrecordfragment_tv_data);
			holder.myrecordfragment_tv_newrecord = (TextView) convertView.findViewById(R.id.myrecordfragment_tv_newrecord);
			holder.myrecordfragment_tv_recordtitle = (TextView) convertView.findViewById(R.id.myrecordfragment_tv_recordtitle);
			holder.myrecordfragment_tv_recordresult = (TextView) convertView.findViewById(R.id.myrecordfragment_tv_recordresult);
			holder.myrecordfragment_tv_recordtime = (TextView) convertView.findViewById(R.id.myrecordfragment_tv_recordtime);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position == 0) {
			holder.myrecordfragment_tv_recordtime.setVisibility(View.GONE);
			holder.myrecordfragment_tv_recordresult.setVisibility(View.GONE);
			holder.myrecordfragment_tv_recordtitle.setVisibility(View.GONE);

			holder.myrecordfragment_iv_add.setVisibility(View.VISIBLE);
			holder.myrecordfragment_tv_newrecord.setVisibility(View.VISIBLE);
			holder.myrecordfragment_iv_add.setImageDrawable(context.getResources().getDrawable(
					R.drawable.iadd_image));
			// Cancels any image load still pending on a recycled row, so a late result cannot
			// replace the placeholder set next.
			imageLoader.cancelDisplayTask(holder.my_record_item_imageviewex);
			holder.my_record_item_imageviewex.setImageDrawable(context.getResources().getDrawable(
					R.drawable.image_bg2));
			Time t = new Time();
			t.setToNow(); // 取得系统时间。
			// Time.month counts from 0, so the +1 gives the calendar month; for 15 March the label
			// reads "3月15日".
			int month = t.month + 1;
			int date = t.monthDay;
			holder.myrecordfragment_tv_data.setText(month + "月" + date + "日");
		} else {
			// Hides the header label that a recycled row 0 view may have left visible.
			holder.myrecordfragment_tv_newrecord.setVisibility(View.GONE);
			// Each optional field is shown only when its text is non-empty and hidden otherwise,
			// so a recycled row never keeps another record's text.
			if (Resolve.strIsNotEmpty(sk_app_records.get(position - 1).getDuration())) {
				holder.myrecordfragment_tv_recordtime.setVisibility(View.VISIBLE);
				holder.myrecordfragment_tv_recordtime.setText(sk_app_records.get(position - 1).getDuration());
			} else {
				holder.myrecordfragment_tv_recordtime.setVisibility(View.GONE);
			}
			if (Resolve.strIsNotEmpty(sk_app_records.get(position - 1).getTitle())) {
				holder.myrecordfragment_tv_recordtitle.setVisibility(View.VISIBLE);
				holder.myrecordfragment_tv_recordtitle.setText(sk_app_records.get(position - 1).getTitle());
			} else {
				holder.myrecordfragment_tv_recordtitle.setVisibility(View.GONE);
			}

			if (Resolve.strIsNotEmpty(sk_app_records.get(position - 1).getDescription())) {
				holder.myrecordfragment_tv_recordresult.setVisibility(View.VISIBLE);
				holder.myrecordfragment_tv_recordresult.setText(sk_app_records.get(position - 1).getDescription());
			} else {
				holder.myrecordfragment_tv_recordresult.setVisibility(View.GONE);
			}

			// The add image view doubles as a status marker: status 0 shows the not-released
			// image, and any other status hides it.
			if (sk_app_records.get(position - 1).getStatus() == 0) {
				holder.myrecordfragment_iv_add.setVisibility(View.VISIBLE);
				holder.myrecordfragment_iv_add.setImageDrawable(context.getResources().getDrawable(
						R.drawable.not_released));
			} else {
				holder.myrecordfragment_iv_add.setVisibility(View.GONE);
			}

			final String imagePath = sk_app_records.get(position - 1).getImage();

			// The path is a local file, so it is turned into a file URI for ImageLoader.
			imageLoader.displayImage("file:///" + imagePath, holder.my_record_item_imageviewex,
					SkRadioApplication.initDisplayImageOptions());

			// The date is read from four characters of the file name, starting at the eighth
			// character after the last slash: two digits of month, then two of day. The name must
			// be long enough and hold digits there, or substring or parseInt throws. For example,
			// "0709" gives "07" and "09", both under 10, so their leading zeros are dropped and
			// the label reads "7月9日"; "1125" stays "11月25日".
			int index = imagePath.lastIndexOf("/");
			String time = imagePath.substring(index + 8, index + 12);
			String mouth = time.substring(0, 2);
			String date = time.substring(2, time.length());
			if (Integer.parseInt(mouth) < 10) {
				mouth = mouth.substring(1, mouth.length());
			}
			if (Integer.parseInt(date) < 10) {
				date = date.substring(1, date.length());

			}
			holder.myrecordfragment_tv_data.setText(mouth + "月" + date + "日");

		}
		return convertView;
	}

	class Holder {
		TextView myrecordfragment_tv_recordtime;
		TextView myrecordfragment_tv_recordtitle;
		TextView myrecordfragment_tv_recordresult;
		ImageView myrecordfragment_iv_xiaoqi;
		ImageView myrecordfragment_iv_add;
		TextView myrecordfragment_tv_data;
		TextView myrecordfragment_tv_newrecord;
		SelectableRoundedImageView my_record_item_imageviewex;
	}
	/**
	 * Replaces the record list, where null leaves only the header row, and redraws.
	 */
	public void changeData(List<Sk_app_record> sk_app_records){
		this.sk_app_records = sk_app_records;
		notifyDataSetChanged();
	}
}
