/*
 * Shows a list of course items in a RecyclerView and gives each row one of several display states
 * and a click action. refresh replaces the whole backing list and redraws it. onCreateViewHolder
 * inflates one row layout, and onBindViewHolder passes the item at each position to
 * ViewHolder.bind. bind reads the stored access token from Hawk, then picks a state from the
 * item's title, isPublish, lessonUnique, isBought and canExperience fields: it sets view
 * visibilities, loads the cover with Glide and attaches a click listener to the background image.
 * A click opens a media screen, sends a signed-out user to the login screen, or calls a dialog
 * method on the hosting CoreCourseActivity.
 */
package com.dalnetro.skradio.ui.okya.core

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.CourseCategoryListItem
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getExternalVideoPath
import com.dalnetro.skradio.utils.getFileNameFromUrl
import java.io.File

/**
 * context inflates rows, serves as the Glide owner and starts activities. Clicks from a signed-in
 * user cast it to CoreCourseActivity, so it must be that activity or the cast throws
 * ClassCastException.
 */
class CoreCourseShowAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps its own list. refresh copies the caller's items into it, so later adds or
     * removes on the caller's list do not reach the adapter.
     */
    private val mData = ArrayList<CourseCategoryListItem>()

    fun refresh(data: ArrayList<CourseCategoryListItem>) {

        // Clearing before adding replaces the list instead of appending to it. An empty argument
        // leaves no rows. notifyDataSetChanged redraws every row because no finer change is
        // reported.
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // attachToRoot is false because the RecyclerView adds the row itself. parent is still
        // passed so the row root's layout params are applied.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_core_course_show, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        val viewHolder: ViewHolder = (holder as ViewHolder)
        // position is within mData because getItemCount reports mData.size.
        val item = mData[position]
        viewHolder.bind(item)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        var iv_lesson_cover = view.findViewById<AppCompatImageView>(R.id.iv_lesson_cover)
        var iv_lesson_bg = view.findViewById<AppCompatImageView>(R.id.iv_lesson_bg)
        var tv_lesson_name = view.findViewById<AppCompatTextView>(R.id.tv_lesson_name)
        var v_shadow = view.findViewById<View>(R.id.v_shadow)
        var tv_shadow = view.findViewById<AppCompatTextView>(R.id.tv_shadow)
        var iv_shadow = view.findViewById<AppCompatImageView>(R.id.iv_shadow)

        fun bind(data: CourseCategoryListItem) {

            // null means no token is stored and is treated as signed out. The listeners below
            // capture this value, so a click uses the token read when the row was bound.
            val token: String? = Hawk.get("AccessToken")

            // This local function is shared by the bought and trial branches. mediumType 1 opens
            // video, 2 opens audio, and any other value does nothing. For video, a null mediumUrl
            // skips the whole branch.
            fun openMedia() {
                when (data.mediumType) {
                    1 -> {
                        // 视频课
                        data.mediumUrl?.let {
                            // 根据文件下载地址，获取文件保存在本地的名字
                            val internalFileName = getFileNameFromUrl(it)
                            // 文件的全路径
                            val mediaPath = "${getExternalVideoPath()}/${internalFileName}"
                            // 根据文件全路径，生成文件对象
                            val mediaFile: File = File(mediaPath)
                            // 判断文件使用存在
                            when (mediaFile.exists()) {
                                // A local copy exists at
                                // getExternalVideoPath()/getFileNameFromUrl(mediumUrl), so the
                                // player receives that local path under mediaUrl.
                                true -> {
                                    context.startActivity(Intent(context, MCVideoPlayActivity::class.java).apply {
                                        putExtra("lessonUnique", data.lessonUnique)
                                        putExtra("mediaUrl", mediaPath)
                                        putExtra("mediaName", data.title)
                                    })
                                }
                                // With no local copy, the download screen receives the remote
                                // mediumUrl under the same mediaUrl key. What that key holds
                                // therefore depends on which screen is started.
                                false -> {

                                    context.startActivity(Intent(context, DownloadProgressActivity::class.java).apply {
                                        putExtra("lessonUnique", data.lessonUnique)
                                        putExtra("mediaUrl", data.mediumUrl)
                                        putExtra("mediaName", data.title)
                                    })
                                }
                            }
                        }
                    }
                    2 -> {
                        // 音频课
                        context.startActivity(Intent(context, MCMusicPlayActivity::class.java).apply {
                            // Unlike the video screens, this one receives the whole item under
                            // lessonUnique, not the lessonUnique string.
                            putExtra("lessonUnique", data)
                        })
                    }
                }
            }

            context.let {
                // 根据视频名称判断是否是即将推出课程
                when (data.title == "敬请期待") {
                    // When the title equals the placeholder string, the row shows a fixed wait
                    // image with 24dp rounded corners. It also shows the shadow and its text,
                    // hides iv_shadow and clears the name.
                    true -> {
                        // 敬请期待课程
                        Glide.with(context)
                            .load(R.drawable.bg_wait_main_course)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(24f))))
                            .into(iv_lesson_cover)

                        v_shadow.visibility = View.VISIBLE
                        tv_shadow.visibility = View.VISIBLE
                        iv_shadow.visibility = View.INVISIBLE

                        iv_lesson_cover.visibility = View.VISIBLE
                        iv_lesson_bg.visibility = View.VISIBLE
                        tv_lesson_name.visibility = View.VISIBLE

                        tv_lesson_name.text = ""
                        // Signed-out users go to login. Signed-in users get the coming-soon dialog
                        // from the host activity.
                        iv_lesson_bg.setOnClickListener {
                            when (token) {
                                null -> context.startActivity(
                                    Intent(context, MsgLoginActivity::class.java)
                                )

                                else -> (context as CoreCourseActivity).showComingSoonDialog()
                            }
                        }

                    }

                    false -> {

                        // 非敬请期待课程
                        when (data.isPublish) {
                            // isPublish 1 marks a published item. Any other value falls to the
                            // same look and click handling as the placeholder title.
                            1 -> {

                                // The inner when yields true for a null or empty lessonUnique and
                                // false for any non-empty one.
                                when (when (data.lessonUnique) {
                                    null -> true
                                    else -> data.lessonUnique?.isEmpty()
                                }) {
                                    // With no lesson id, every view in the row is hidden. Because
                                    // INVISIBLE is used rather than GONE, the row still takes up
                                    // its space.
                                    true -> {
                                        v_shadow.visibility = View.INVISIBLE
                                        tv_shadow.visibility = View.INVISIBLE
                                        iv_shadow.visibility = View.INVISIBLE
                                        iv_lesson_cover.visibility = View.INVISIBLE
                                        iv_lesson_bg.visibility = View.INVISIBLE
                                        tv_lesson_name.visibility = View.INVISIBLE
                                    }

                                    false -> {

                                        // For a real lesson, the cover loads from coverUrl with
                                        // the same 24dp corners, and the title is shown.
                                        Glide.with(context)
                                            .load(data.coverUrl)
                                            .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(24f))))
                                            .into(iv_lesson_cover)

                                        tv_lesson_name.text = data.title
                                        tv_lesson_name.visibility = View.VISIBLE
                                        iv_lesson_cover.visibility = View.VISIBLE
                                        iv_lesson_bg.visibility = View.VISIBLE

                                        // A bought item (isBought 1) or a trial item
                                        // (canExperience 1) hides the overlay and opens media on
                                        // click. Any other item shows v_shadow and iv_shadow, and
                                        // a click leads to login or the purchase dialog.
                                        when (data.isBought) {
                                            1 -> {
                                                // 已购买课程
                                                iv_lesson_bg.visibility = View.VISIBLE
                                                v_shadow.visibility = View.INVISIBLE
                                                tv_shadow.visibility = View.INVISIBLE
                                                iv_shadow.visibility = View.INVISIBLE

                                                // openMedia captures this bind's data, so the click
                                                // acts on the item bound at that moment.
                                                iv_lesson_bg.setOnClickListener {
                                                    openMedia()
                                                }
                                            }

                                            else -> {

                                                when (data.canExperience) {
                                                    1 -> {

                                                        v_shadow.visibility = View.INVISIBLE
                                                        tv_shadow.visibility = View.INVISIBLE
                                                        iv_shadow.visibility = View.INVISIBLE

                                                        iv_lesson_bg.setOnClickListener {
                                                            openMedia()
                                                        }
                                                    }

                                                    else -> {
                                                        // 未购买，显示购买button，或试看或购买
                                                        v_shadow.visibility = View.VISIBLE
                                                        // tv_shadow stays hidden here, unlike the
                                                        // unpublished and placeholder states, where it is
                                                        // shown.
                                                        tv_shadow.visibility = View.INVISIBLE
                                                        iv_shadow.visibility = View.VISIBLE

                                                        iv_lesson_bg.setOnClickListener {

                                                            // This follows the same token rule as the
                                                            // placeholder click, but a signed-in user gets
                                                            // showPurchaseDialog. It again needs a
                                                            // CoreCourseActivity context.
                                                            when (token) {

                                                                null -> context.startActivity(
                                                                    Intent(
                                                                        context,
                                                                        MsgLoginActivity::class.java
                                                                    )
                                                                )

                                                                else -> (context as CoreCourseActivity).showPurchaseDialog()
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }

                                    else -> {}
                                }
                            }

                            else -> {
                                // An unpublished item gets the placeholder look and click handling
                                // whatever its own title or cover.
                                Glide.with(context)
                                    .load(R.drawable.bg_wait_main_course)
                                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(24f))))
                                    .into(iv_lesson_cover)

                                v_shadow.visibility = View.VISIBLE
                                tv_shadow.visibility = View.VISIBLE
                                iv_shadow.visibility = View.INVISIBLE

                                iv_lesson_cover.visibility = View.VISIBLE
                                iv_lesson_bg.visibility = View.VISIBLE
                                tv_lesson_name.visibility = View.VISIBLE

                                tv_lesson_name.text = ""
                                iv_lesson_bg.setOnClickListener {
                                    when (token) {
                                        null -> context.startActivity(
                                            Intent(
                                                context,
                                                MsgLoginActivity::class.java
                                            )
                                        )

                                        else -> (context as CoreCourseActivity).showComingSoonDialog()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
