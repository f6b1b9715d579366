/*
 * Shows a guide screen for music playback. Tapping the image stores is_first_open_music as false
 * through Hawk and then closes the screen.
 */
package com.dalnetro.skradio.music

import androidx.appcompat.widget.AppCompatImageView
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity

class MusicPlayGuideActivity : BaseActivity() {
    override fun init() {
        findViewById<AppCompatImageView>(R.id.iv_know).setOnClickListener {
            Hawk.put("is_first_open_music",false)
            finish()
        }
    }

    override fun equip() {
    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_music_guide
    }
}
