/*
 * Shows a list of Media as selectable rows, each with a title, a menu title and a free or VIP tag
 * image. A row's background and title are highlighted when its id matches the current media in
 * MediaListData. Tapping a row notifies the optional click listener with the position, asks the
 * hosting MediaPlayerActivity to play that item, and rebinds every row so the highlight moves.
 */
package com.dalnetro.skradio.music

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalnetro.skradio.R
import com.dalnetro.skradio.media.Media
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerActivity

/**
 * <p>@Title: MusicSheetAdapter
 * <p>@Description: 在线音乐播放 音乐选集的Adapter
 */
class MusicSheetAdapter(var context: Context, var mData: ArrayList<Media>) : RecyclerView.Adapter<MusicSheetAdapter.ViewHolder>() {
    var mItemClickListener: OnItemClickListener? = null
    private var curChoosePos = 0
    fun refresh(data: ArrayList<Media>) {
        // The existing list is refilled rather than replaced, so the list object passed to the
        // constructor is changed as well.
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_music_sheet, parent, false)
        return ViewHolder(v)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position], position)
    }
    
    inner class ViewHolder(var rly_root: View) : RecyclerView.ViewHolder(rly_root) {
        
        var tv_bg: AppCompatTextView = rly_root.findViewById(R.id.tv_bg)
        var tv_title: AppCompatTextView = rly_root.findViewById(R.id.tv_title)
        var tv_category: AppCompatTextView = rly_root.findViewById(R.id.tv_category)
        var iv_tag: AppCompatImageView = rly_root.findViewById(R.id.iv_tag)
        fun bind(data: Media, position: Int) {
            tv_title.text = data.title
            tv_category.text = data.menuTitle
            // An experienceState of 1 shows the free tag; any other value shows the VIP tag.
            if (data.experienceState==1){
                Glide.with(context).load(R.drawable.ic_music_free_tag).into(iv_tag)
            }
            else{
                Glide.with(context).load(R.drawable.ic_music_vip_tag).into(iv_tag)
            }
            // Both branches set isSelected explicitly, because recycled views would otherwise keep
            // a stale highlight from an earlier item.
            if (MediaListData.getInstance().curMedia?.id==data.id){
                tv_bg.isSelected = true
                tv_title.isSelected = true
            }
            else{
                tv_bg.isSelected = false
                tv_title.isSelected = false
            }
            // The position is captured at bind time. The cast requires the adapter's context to be
            // a MediaPlayerActivity; any other context makes a tap throw ClassCastException.
            rly_root.setOnClickListener {
                mItemClickListener?.onClick(position)
                (context as MediaPlayerActivity).playMusicById(data.id)
                // All rows are rebound, not just this one, so that the previously highlighted row
                // is cleared too.
                notifyDataSetChanged()
            }
        }
    }
    
    override fun getItemCount(): Int {
        return mData.size
    }
    
    fun setItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }
    
    interface OnItemClickListener {
        fun onClick(pos: Int)
    }
    
    fun setCurChoosePos(position: Int) {
        curChoosePos = position
        notifyDataSetChanged()
    }
}
