/*
 * Shows a video's comments in a RecyclerView and handles two row actions. The current user can
 * delete their own comment through a confirm dialog, which hands the delete to the hosting
 * activity. Anyone can like a comment they have not voted on; this sends an API request, and on
 * success the matching row is marked as voted and its count goes up. The activity and other
 * callers change the list through addAll, addComment and deleteComment, each of which notifies the
 * adapter.
 */
package com.evnora.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.VideoCommentInfo;
import com.dalnetro.skradio.data.result.AckResult;
import com.dalnetro.skradio.extend.dialog.CustomAlertDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.LoginUtil;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShortVideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Context mContext;
	/**
	 * Newest comments sit at index 0, because addComment inserts there; indices match adapter
	 * positions.
	 */
	private ArrayList<VideoCommentInfo> mData;
	/**
	 * Only one dialog is held at a time; each delete tap replaces it, and the dialog's listener
	 * reads this field to dismiss it.
	 */
	private CustomAlertDialog customAlertDialog;
	
	public ShortVideoCommentAdapter(Context context){
		mContext = context;
		mData = new ArrayList<>();
	}
	
	public void clear(){
		mData.clear();
	}
	
	/**
	 * Replaces the whole list rather than appending; a null argument leaves the current rows
	 * unchanged.
	 */
	public void addAll(ArrayList<VideoCommentInfo> datas){
		if(datas != null){
			mData.clear();
			mData.addAll(datas);
			notifyDataSetChanged();
		}
	}
	
	public void addComment(VideoCommentInfo info){
		mData.add(0,info);
		notifyItemInserted(0);
	}
	
	/**
	 * With three comments, pos 1 removes the second and pos 3 removes the third. An empty list is
	 * left unchanged.
	 */
	public void deleteComment(int pos) {
		if(mData != null && mData.size() >0 ){
			// a position one past the end removes the last item
			if(pos ==mData.size()){
				mData.remove(pos-1);
				notifyItemRemoved(pos-1);
			}else{
				mData.remove(pos);
				notifyItemRemoved(pos);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
		// Every row uses the same layout, so itemType is ignored.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment_list,parent,false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ViewHolder)holder).bind(mData.get(position));
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
	
	/**
	 * Sends a like for the comment at pos, the row's position when tapped; likecount is the count captured at bind time.
	 * The casts here and in bind require mContext to be a ShortVideoDetailActivity, and the
	 * request follows that activity's lifecycle.
	 */
	private void likeComment(final String comment_id,final int pos,final int likecount){
		APIService.getInstance().apis.shortVideoCommentLike(LoginUtil.getUserId(),comment_id).compose(RxSchedulers.<AckResult>compose()).compose( ((ShortVideoDetailActivity)mContext).<AckResult>bindToLifecycle())
			.doOnSubscribe(new Consumer<Disposable>() {
				@Override
				public void accept(Disposable disposable) throws Exception {
				}
			})
			.subscribe(new ResponseSubscriber<AckResult>() {
				@Override
				public void onNext(@NonNull AckResult ackResult) {
					// An ack of 1 counts as success; any other value leaves the row untouched.
					if(ackResult.getAck()==1){
						// The row is found by comment id, not by the tapped position, so the right
						// comment is updated even if rows were inserted or removed while the
						// request ran.
						for (int i = 0; i < mData.size(); i++) {
							if (comment_id.equals(mData.get(i).getComment_id())) {
								mData.get(i).setVote(1);
								// The new count is built from the bind-time value: a comment bound
								// with 4 likes shows 5.
								mData.get(i).setLikecount(likecount+1);
								notifyItemChanged(i);
								break;
							}
						}
						// Records one analytics event per successful like.
						Map<String, String> eventMap = new HashMap<String, String>();
						eventMap.put("点赞评论", "点赞评论");
						MobclickAgent.onEventValue(mContext, "video_detail", eventMap, 1);
					}
				}
			});
	}
	private class ViewHolder extends RecyclerView.ViewHolder{
		ImageView iconHeadImage ;
		TextView nameText;
		TextView heartText;
		TextView timeText;
		TextView commentText;
		public ViewHolder(View itemView){
			super(itemView);
			iconHeadImage = itemView.findViewById(R.id.iv_head_icon);
			nameText = itemView.findViewById(R.id.tv_name);
			heartText = itemView.findViewById(R.id.tv_heart);
			timeText = itemView.findViewById(R.id.tv_time);
			commentText = itemView.findViewById(R.id.tv_comment);
		}
		
		void bind(final VideoCommentInfo info){
			Glide.with(mContext).load(info.getPhotoname()).transform(new GlideCircleTransform(mContext)).into(iconHeadImage);
			nameText.setText(info.getCustomername());
			heartText.setText(""+info.getLikecount());
			timeText.setText(info.getCreate_time());
			commentText.setText(info.getContent());
			// Only the current user's comments get a delete action.
			if(info.getUserid().equals(UserManage.getUserManage().getUserId())){
				itemView.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void click(View view) {
						customAlertDialog = new CustomAlertDialog(mContext,  "", mContext.getString(R.string.is_delete_comment), new NoDoubleClickListener() {
							@Override
							public void click(View view) {
								switch (view.getId()) {
									case R.id.btn_cancel:
										customAlertDialog.dismiss();
										break;
									case R.id.btn_confirm:
										((ShortVideoDetailActivity)mContext).deleteComment(info.getComment_id(),getAdapterPosition());
										customAlertDialog.dismiss();
										break;
								}
							}
						});
						customAlertDialog.show();
						customAlertDialog.setBtnText(mContext.getString(R.string.delete),mContext.getString(vn.tungdx.mediapicker.R.string.cancel))
								.setColor(ContextCompat.getColor(mContext,com.zombie.core_lib.R.color.main_font_color),ContextCompat.getColor(mContext,com.zombie.core_lib.R.color.main_font_color),ContextCompat.getColor(mContext,com.zombie.core_lib.R.color.main_font_color));
					}
				});
			}else{
				// The listener is cleared because holders are recycled; otherwise a row could keep
				// the delete action from another user's comment.
				itemView.setOnClickListener(null);
			}
			// Disabling the heart is what stops a second like. The old click listener is not
			// removed here, but a disabled view does not deliver clicks.
			if(info.getVote() == 1){
				heartText.setSelected(true);
				heartText.setEnabled(false);
			}else{
				heartText.setSelected(false);
				heartText.setEnabled(true);
				heartText.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void click(View view) {
						// Passes the count from this bind, which likeComment increments on
						// success.
						likeComment(info.getComment_id(),getAdapterPosition(),info.getLikecount());
					}
				});
			}
		}
	}
}
