/*
 * Backs a ListView of the user's videos with two modes. In normal mode a row tap opens the video
 * detail screen. In edit mode a row tap toggles a checkbox, and the selection is kept in a
 * position-keyed SparseBooleanArray that callers read through getMultiRecord. setMode and checkAll
 * change the mode or selection and then refresh the list. An empty list shows one placeholder row
 * instead of video rows.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.MyVideoListInfo;
import com.evnora.detail.ShortVideoDetailActivity;

import java.util.ArrayList;

public class MyVideoListAdapter extends BaseAdapter {
    private ArrayList<MyVideoListInfo> myVideoListInfos;
    /**
     * Edit flag read by getView and by each click; writing it directly skips the selection reset
     * and refresh that setMode performs.
     */
    public boolean isEdit;
    /**
     * Selected rows keyed by list position, not by video; only true values are stored, because
     * deselecting deletes the key.
     */
    private SparseBooleanArray multiRecord;
    private Context context;

    public SparseBooleanArray getMultiRecord() {
        return multiRecord;
    }

    public MyVideoListAdapter(Context context, ArrayList<MyVideoListInfo> myVideoListInfos) {
        this.context = context;
        this.myVideoListInfos = myVideoListInfos;
        multiRecord = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        // Reports one row when the list is empty so getView can show the placeholder; e.g. 0
        // videos gives 1 and 3 videos gives 3.
        return myVideoListInfos.size() == 0 ? 1 : myVideoListInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return myVideoListInfos.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the empty placeholder and type 0 a video row; with getViewTypeCount
        // returning 2, the ListView only hands back a recycled view of the same type, so a
        // placeholder never reaches the ViewHolder cast.
        return myVideoListInfos.size() == 0 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (myVideoListInfos.size() == 0) {
            // The placeholder is inflated fresh on every call and carries no ViewHolder tag.
            return LayoutInflater.from(context).inflate(R.layout.item_not_video, parent,false);
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_my_video_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //控制多选的Checkbox是否显示
            if(isEdit){
                viewHolder.cb_select.setVisibility(View.VISIBLE);
                // The checkbox is set in both branches because a recycled row may still show the
                // checked state of the row it last displayed.
                if(multiRecord.get(position)){
                    viewHolder.cb_select.setChecked(true);
                }else {
                    viewHolder.cb_select.setChecked(false);
                }
            }else {
                viewHolder.cb_select.setVisibility(View.GONE);
            }

            MyVideoListInfo myVideoListInfo = (MyVideoListInfo) getItem(position);
            //获取封面
            Glide.with(context).load(myVideoListInfo.getFrontcover()).placeholder(R.drawable.bg).into(viewHolder.iv_cover);
            //获取标题
            viewHolder.tv_title.setText(myVideoListInfo.getTitle());
            //获取视频上传日期
            viewHolder.tv_date.setText(myVideoListInfo.getCreate_time());
            //获取评论数
            viewHolder.tv_comment_count.setText(myVideoListInfo.getCount() + "");
            //获取点赞数
            viewHolder.tv_praises.setText(myVideoListInfo.getLike_count() + "");
            //获取视频时长
            viewHolder.tv_time.setBackgroundResource(R.drawable.frame_oval_white_shape);
            viewHolder.tv_time.setText(myVideoListInfo.getDuration());

            //添加点击事件
            viewHolder.rootView.setOnClickListener(new ClickListener(position,viewHolder.cb_select));
            // A new listener is attached on each bind so the captured position and checkbox match
            // the row now shown.
            return viewHolder.rootView;
        }
    }


    private class ViewHolder {

        private TextView tv_time;
        private TextView tv_title;
        private TextView tv_date;
        private TextView tv_comment_count;
        private TextView tv_praises;
        private ImageView iv_cover;
        private CheckBox cb_select;
        
        private View rootView;

        public ViewHolder(View convertView) {
            rootView = convertView;
            tv_time = rootView.findViewById(R.id.tv_time);
            tv_title = rootView.findViewById(R.id.tv_title);
            tv_date = rootView.findViewById(R.id.tv_date);
            tv_comment_count = rootView.findViewById(R.id.tv_comment_count);
            tv_praises = rootView.findViewById(R.id.tv_praises);
            iv_cover = rootView.findViewById(R.id.iv_cover);
            cb_select = rootView.findViewById(R.id.cb_select);

        }

    }


    /**
     * 切换编辑模式
     */
    public void setMode(boolean isEdit) {
        this.isEdit = isEdit;
        // Clearing on every mode switch means entering or leaving edit mode always starts with
        // nothing selected.
        multiRecord.clear();
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void checkAll(boolean checkFlag) {
        if(checkFlag) {
            for (int i = 0; i < myVideoListInfos.size(); i++) {
                // Marks positions 0 to size-1; e.g. 4 videos puts keys 0, 1, 2 and 3.
                multiRecord.put(i, true);
            }
            notifyDataSetChanged();
        }else {
            // Deselecting all reuses setMode(true), which clears the selection and refreshes while
            // keeping edit mode on.
            setMode(true);
        }
    }

    private class ClickListener implements View.OnClickListener{
        private int position;
        private CheckBox select_cb;

        public ClickListener(int position, CheckBox select_cb) {
            this.position = position;
            this.select_cb = select_cb;
        }

        @Override
        public void onClick(View v) {
            if(isEdit){
                // The checkbox is flipped first, and its new state then decides whether the
                // position is added or removed, keeping multiRecord in step with what is shown.
                select_cb.setChecked(!select_cb.isChecked());
                if(select_cb.isChecked()){
                    multiRecord.put(position,true);
                }else {
                    multiRecord.delete(position);
                }
            }else {
                Intent intent = new Intent(context, ShortVideoDetailActivity.class);
                // Outside edit mode the row opens the detail screen, passing the video's file_id
                // as the only extra.
                intent.putExtra("file_id",myVideoListInfos.get(position).getFile_id());
                context.startActivity(intent);
            }
        }
    }
}
