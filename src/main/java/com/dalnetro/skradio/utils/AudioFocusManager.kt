package com.dalnetro.skradio.utils

import android.content.Context
import android.media.AudioManager

/**
 * Asks for audio focus for music; losing it calls pause(), gaining it play(). The last request is
 * kept app-wide, so any instance can release it.
 */
class AudioFocusManager(context: Context) {
    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    interface AudioListener {
        fun play()
        fun pause()
    }

    fun requestAudioFocus(listener: AudioListener): Boolean {
        val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
            when (change) {
                AudioManager.AUDIOFOCUS_GAIN -> listener.play()
                AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> listener.pause()
            }
        }
        current = focusListener
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun releaseAudioFocus() {
        current?.let { audioManager.abandonAudioFocus(it) }
        current = null
    }

    companion object {
        private var current: AudioManager.OnAudioFocusChangeListener? = null
    }
}
