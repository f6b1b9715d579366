/*
 * Lists the user's live-broadcast reservations in a ListView, or a single placeholder row when
 * there are none. Each row shows the cover, the live time and the booking count, plus a status
 * button whose label and fill color follow the reservation status, as does the visibility of a
 * play icon. Tapping a row opens LiveDetailActivity for that reservation's preview id.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.live.LiveDetailActivity;
import com.dalnetro.skradio.bean.LiveReservationInfoList;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class MyReservationListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LiveReservationInfoList.LiveReservationInfo> liveReservationInfos;

    public MyReservationListAdapter(Context context, ArrayList<LiveReservationInfoList.LiveReservationInfo> liveReservationInfos) {
        this.context = context;
        this.liveReservationInfos = liveReservationInfos;
    }

    @Override
    public int getCount() {
        // Reports one row for the placeholder when the list is empty, otherwise one per
        // reservation.
        return liveReservationInfos.size() == 0 ? 1 : liveReservationInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return liveReservationInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder is type 1 and real rows are type 0, so a placeholder view is never
        // handed back as convertView for a real row.
        return liveReservationInfos.size() == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (liveReservationInfos.size() == 0) {
            // Inflated fresh every time; convertView is not reused for the placeholder.
            view = LayoutInflater.from(context).inflate(R.layout.item_not_reservation, parent, false);
        } else {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_my_reservation_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final LiveReservationInfoList.LiveReservationInfo liveReservationInfo = (LiveReservationInfoList.LiveReservationInfo) getItem(position);
            Glide.with(context).load(liveReservationInfo.getImage()).into(viewHolder.cover_iv);
            viewHolder.live_time_tv.setText(liveReservationInfo.getLive_time());
            // The booking count is formatted into the _person string resource.
            viewHolder.booking_count_tv.setText(context.getString(R.string._person, liveReservationInfo.getBooking_count()));
            // mutate() gives this button its own drawable state, so recoloring it does not change
            // other buttons that share the same background resource.
            GradientDrawable gD = (GradientDrawable) viewHolder.booking_btn.getBackground().mutate();
            // Statuses 1 and 3 both get the grey fill with the play icon hidden; only status 2
            // uses the main color and shows the icon. Any other value leaves the text, color and
            // icon as they were last set on this view.
            switch (liveReservationInfo.getStatus()) {
                case 1:
                    viewHolder.booking_btn.setText(R.string.already_reservation);
                    gD.setColor(ContextCompat.getColor(context, R.color._bfbfbf));
                    viewHolder.play_iv.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.booking_btn.setText(R.string.living);
                    gD.setColor(ContextCompat.getColor(context, R.color.main_color));
                    viewHolder.play_iv.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    viewHolder.booking_btn.setText(R.string.already_end);
                    gD.setColor(ContextCompat.getColor(context, R.color._bfbfbf));
                    viewHolder.play_iv.setVisibility(View.GONE);
                    break;
            }

            // The listener captures the item bound now and is replaced on every bind, so a
            // recycled row opens the reservation it currently shows.
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(context, LiveDetailActivity.class);
                    intent.putExtra("preview_id", liveReservationInfo.getPreview_id());
                    context.startActivity(intent);
                }
            });
            view = convertView;
        }
        return view;
    }

    private class ViewHolder {
        private ImageView cover_iv;
        private ImageView play_iv;
        private TextView time_tv;
        private TextView booking_count_tv;
        private TextView live_time_tv;
        private Button booking_btn;

        public ViewHolder(View view) {
            cover_iv = (ImageView) view.findViewById(R.id.cover_iv);
            play_iv = (ImageView) view.findViewById(R.id.play_iv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            booking_count_tv = (TextView) view.findViewById(R.id.booking_count_tv);
            live_time_tv = (TextView) view.findViewById(R.id.live_time_tv);
            booking_btn = (Button) view.findViewById(R.id.booking_btn);
        }
    }
}
