/*
 * Feeds a ranked list of anchors into list rows. Each row shows the anchor type's image and title,
 * the play, song, fan and follow counts formatted by Resolve.getNumToStr, the introduction, and a
 * rank marker chosen by position. The constructor loads five icons once and sizes them so every
 * row shares them. getView fills a cached Holder each time a row is shown and resets every per-row
 * element, so a recycled view keeps nothing from an earlier position. initData swaps the list and
 * triggers a redraw.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Anchor;
import com.dalnetro.skradio.bean.Type;

import java.util.List;

/**
 * 主播排行榜适配器
 */
public class AnchorRankAdapter extends BaseAdapter{

	private Context context;
	private List<Anchor> anchors;
	private ImageLoader imageLoader;
	/**
	 * The icon drawables are shared by all rows, and their bounds are fixed once in the
	 * constructor.
	 */
	private Drawable drawableFans;
	/**
	 * Reused across getView calls, this only holds the rank image's layout params for the row
	 * being bound.
	 */
	private LayoutParams params;
	private Drawable drawablePlay;
	private Drawable drawableSongs;
	private Drawable drawableName;
	private Drawable drawableFollow;
	private TypeDao dao;
	
	
	/**
	 * 适配器
	 * @param context 上下文
	 * @param anchors Anchor类型的集合
	 */
	public AnchorRankAdapter(Context context, List<Anchor> anchors){
		this.context = context;
		this.anchors = anchors;
		imageLoader = ImageLoader.getInstance();
		drawableFans = context.getResources().getDrawable(R.drawable.fans);
		drawablePlay = context.getResources().getDrawable(R.drawable.play_number);
		drawableSongs = context.getResources().getDrawable(R.drawable.songs_number);
		drawableName = context.getResources().getDrawable(R.drawable.new1);
		drawableFollow = context.getResources().getDrawable(R.drawable.anchor_follow);
		dao = new TypeDao(context);
		// setCompoundDrawables draws with each drawable's own bounds, so these sizes decide how
		// the icons appear. The new badge is 36x18, wider than the 20x20 count icons.
		drawableFans.setBounds(0, 0, 20, 20);
		drawablePlay.setBounds(0, 0, 20, 20);
		drawableSongs.setBounds(0, 0, 20, 20);
		drawableName.setBounds(0, 0, 36, 18);
		drawableFollow.setBounds(0, 0, 20, 20);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return anchors == null ? 0 : anchors.size();
	}

	@Override
	public Object getItem(int position) {
		return anchors == null ? null : anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		
		//判断是否为第一次加载
		if(convertView == null){
			holder = new Holder();
			//填充view
			convertView = LayoutInflater.from(context).inflate(R.layout.anchor_rank_item, null);
			//初始化控件
			holder.play_number = (Button) convertView.findViewById(R.id.anchor_rank_item_playnum_bt);
			holder.songs_number = (Button) convertView.findViewById(R.id.anchor_rank_item_songsnum_bt);
			holder.fans = (Button) convertView.findViewById(R.id.anchor_rank_item_fans_bt);
			holder.follow = (Button) convertView.findViewById(R.id.anchor_rank_item_follow_bt);
			holder.title = (Button) convertView.findViewById(R.id.anchor_rank_item_name);
			holder.introduce = (TextView) convertView.findViewById(R.id.anchor_rank_item_introduce_tv);
			holder.image = (ImageView) convertView.findViewById(R.id.anchor_rank_item_image);
			holder.rank_image = (ImageView) convertView.findViewById(R.id.anchor_rank_image);
			holder.rank_text = (TextView) convertView.findViewById(R.id.anchor_rank_text);
			// Storing the holder in the tag lets a recycled view skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			//读取控件缓存
			holder = (Holder) convertView.getTag();
		}
		
		//加载图片
		imageLoader.displayImage(anchors.get(position).getType().getCimage(), holder.image,
				SkRadioApplication.initDisplayImageOptions());
		// The icons are attached on every bind, not only when the view is created.
		holder.play_number.setCompoundDrawables(drawablePlay, null, null, null);
		holder.songs_number.setCompoundDrawables(drawableSongs, null, null, null);
		holder.fans.setCompoundDrawables(drawableFans, null, null, null);
		holder.follow.setCompoundDrawables(drawableFollow, null, null, null);
		
		//设置字体
		holder.play_number.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.title.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.introduce.setTypeface(SkRadioApplication.getChaoXiTextTypeface());
		holder.songs_number.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.fans.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.rank_text.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.follow.setTypeface(SkRadioApplication.getXiTextTypeface());
		
		//设置各个字段的数据
		holder.play_number.setText(Resolve.getNumToStr(anchors.get(position).getPlaycount()));
		holder.songs_number.setText(Resolve.getNumToStr(anchors.get(position).getMusics()));
		holder.fans.setText(Resolve.getNumToStr(anchors.get(position).getFansCount()));
		holder.follow.setText(Resolve.getNumToStr(anchors.get(position).getStarcount()));
		
		//有新版本时在标题右侧显示new标记
		Type type = dao.addOrReturn(anchors.get(position).getType());
		if(type == null){
			holder.title.setCompoundDrawables(null, null, null, null);
		}else if(Integer.parseInt(type.getCversion()) < Integer.parseInt(anchors.get(position).getType().getCversion())){
			holder.title.setCompoundDrawables(null, null, drawableName, null);
		}else{
			holder.title.setCompoundDrawables(null, null, null, null);
		}
		
		//排行榜图标
		params = (LayoutParams) holder.rank_image.getLayoutParams();
		if(position == 0){
			//前三个
			holder.rank_image.setImageDrawable(context.getResources().getDrawable(R.drawable.rank1));
			params.width = 48;
			params.height = 96;
			params.gravity = Gravity.TOP;
			// Clearing the text matters because a recycled row may still show a number from a
			// lower rank.
			holder.rank_text.setText("");
		}else if(position == 1){
			holder.rank_image.setImageDrawable(context.getResources().getDrawable(R.drawable.rank2));
			params.width = 48;
			params.height = 96;
			params.gravity = Gravity.TOP;
			holder.rank_text.setText("");
		}else if(position == 2){
			holder.rank_image.setImageDrawable(context.getResources().getDrawable(R.drawable.rank3));
			params.width = 48;
			params.height = 96;
			params.gravity = Gravity.TOP;
			holder.rank_text.setText("");
		}else{
			holder.rank_image.setImageDrawable(context.getResources().getDrawable(R.drawable.bg2_meitu_1));
			params.height = 48;
			params.width = 48;
			params.gravity = Gravity.CENTER;
			holder.rank_text.setText(String.valueOf(position+1));
		}
		// Setting the params back makes the view apply the changed size and gravity.
		holder.rank_image.setLayoutParams(params);
		
		holder.title.setText(anchors.get(position).getType().getCtitle());
		holder.introduce.setText(anchors.get(position).getIntroduce());
		
		return convertView;
	}
	
	/**
	 * 加载数据
	 * @param anchors Anchor类型的集合
	 */
	public void initData(List<Anchor> anchors){
		// Passing null empties the list, because getCount then returns 0.
		this.anchors = anchors;
		notifyDataSetChanged();
	}
	
	/**
	 * 控件缓存
	 */
	private class Holder{
		Button fans;
		Button title;
		TextView introduce;
		ImageView image;
		ImageView rank_image;
		TextView rank_text;
		Button play_number;
		Button songs_number;
		Button follow;
	}

}
